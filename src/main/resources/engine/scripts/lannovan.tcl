# Start script of the product "lannovan": the engine serves it as scripts/lannovan.tcl and ClientManager runs it.
# The labels are message keys, translated through the engine's catalogue (mlt/messages.properties).
# Commands: "server <function>" goes to the engine as MENU SELECT, "client <function>" runs a client function.
GuidoConfig lannovan {
    GuidoFrame main_frame {
        -label PRODUCT_VERSION
        GuidoControlPanel control_panel {
            GuidoMenuBar main_menu {
                -label MENU_BAR
                GuidoMenu file_menu {
                    -label MENU_FILE
                    GuidoMenuItem file_open {
                        -label MENU_FILE_OPEN
                        $file_open addCommand server "FILE OPEN"
                    }
                    GuidoSeparator {}
                    GuidoMenuItem file_exit {
                        -label MENU_FILE_EXIT
                        $file_exit addCommand client "EXIT FRAME"
                    }
                }
                GuidoMenu view_menu {
                    -label MENU_VIEW
                    GuidoMenuItem view_messages {
                        -label MENU_VIEW_MESSAGES
                        $view_messages addCommand client "TOGGLE MESSAGE LOG"
                    }
                }
                GuidoMenu commands_menu {
                    -label MENU_COMMANDS
                    GuidoMenuItem cmd_point { -label MENU_POINT_ENTRY; $cmd_point addCommand server "POINT ENTRY" }
                    GuidoMenuItem cmd_sample { -label MENU_SAMPLE_INTERVAL; $cmd_sample addCommand server "SAMPLE INTERVAL" }
                    GuidoMenuItem cmd_repeat { -label MENU_REPEAT_SAMPLE_INTERVAL; $cmd_repeat addCommand server "REPEAT SAMPLE INTERVAL" }
                    GuidoMenuItem cmd_alert { -label MENU_SHOW_ALERT; $cmd_alert addCommand server "SHOW ALERT" }
                    GuidoMenuItem cmd_palert { -label MENU_SHOW_PERSISTENT_ALERT; $cmd_palert addCommand server "SHOW PERSISTENT ALERT" }
                    GuidoMenuItem cmd_progress { -label MENU_RUN_PROGRESS; $cmd_progress addCommand server "RUN PROGRESS" }
                    GuidoMenuItem cmd_bar { -label MENU_RUN_PROGRESSBAR; $cmd_bar addCommand server "RUN PROGRESSBAR" }
                    GuidoMenuItem cmd_frame { -label MENU_OPEN_SECOND_FRAME; $cmd_frame addCommand server "OPEN SECOND FRAME" }
                    GuidoMenuItem cmd_title { -label MENU_SET_TITLE; $cmd_title addCommand server "SET TITLE" }
                    GuidoMenuItem cmd_dockable { -label MENU_DOCKABLE_STATUS; $cmd_dockable addCommand server "DOCKABLE STATUS" }
                    GuidoMenuItem cmd_confirm { -label MENU_CONFIRM_SUMMARY; $cmd_confirm addCommand server "CONFIRM SUMMARY" }
                    GuidoMenuItem cmd_assist { -label MENU_ASSIST; $cmd_assist addCommand server "ASSIST" }
                    GuidoMenuItem cmd_bell { -label MENU_RING_BELL; $cmd_bell addCommand server "RING BELL" }
                    GuidoMenuItem cmd_summary { $cmd_summary addCommand action "SHOW SUMMARY"; -label MENU_SHOW_SUMMARY }
                    GuidoSeparator {}
                    GuidoMenuItem cmd_greet { -label MENU_GREET; $cmd_greet addCommand script scripts/greet.tcl "alpha beta" }
                    GuidoMenuItem cmd_tally { -label MENU_TALLY; $cmd_tally addCommand persistent scripts/tally.tcl }
                    GuidoMenuItem cmd_abort { -label MENU_ABORT; $cmd_abort addCommand client "SEND ABORT MESSAGE" }
                    GuidoMenuItem cmd_upload { -label MENU_UPLOAD_SCRIPT; $cmd_upload addCommand server "UPLOAD SCRIPT" }
                }
                GuidoMenu options_menu {
                    -label MENU_OPTIONS
                    GuidoMenuItem opt_language {
                        -label MENU_OPTIONS_LANGUAGE
                        $opt_language addCommand client "CHANGE LANGUAGE" french
                    }
                    GuidoMenuItem opt_language_default {
                        -label MENU_OPTIONS_LANGUAGE_DEFAULT
                        $opt_language_default addCommand client "CHANGE LANGUAGE" default
                    }
                    GuidoMenuItem opt_laf {
                        -label MENU_OPTIONS_LOOK_AND_FEEL
                        $opt_laf addCommand client "CHANGE LOOK AND FEEL" slate
                    }
                    GuidoMenuItem opt_menu_font {
                        -label MENU_OPTIONS_MENU_FONT
                        $opt_menu_font addCommand client "CHANGE MENU FONT"
                    }
                    GuidoMenuItem opt_messages {
                        -label MENU_OPTIONS_MESSAGES
                        $opt_messages addCommand client "MESSAGE OPTIONS"
                    }
                    GuidoMenuItem opt_settings {
                        -label MENU_OPTIONS_SETTINGS
                        $opt_settings addCommand client "EDIT SETTINGS"
                    }
                    GuidoMenuItem opt_customise {
                        -label MENU_OPTIONS_CUSTOMISE
                        $opt_customise addCommand client "CUSTOMISE CONTROL PANEL"
                    }
                    GuidoMenuItem opt_scl_form { -label MENU_OPTIONS_SCL_FORM; $opt_scl_form addCommand server "SCL SETUP" }
                    GuidoMenuItem opt_dockable {
                        -label MENU_OPTIONS_DOCKABLE
                        $opt_dockable addCommand client "DOCKABLE FRAME OPTIONS" notes,toggle
                    }
                    GuidoMenuItem opt_viewer {
                        -label MENU_OPTIONS_VIEWER
                        $opt_viewer addCommand client "VIEWER" zoom
                    }
                    GuidoMenuItem opt_abort {
                        -label MENU_OPTIONS_ABORT
                        $opt_abort addCommand client "SEND ABORT MESSAGE"
                    }
                    GuidoMenuItem opt_close {
                        -label MENU_OPTIONS_CLOSE
                        $opt_close addCommand client "CLOSE FRAME"
                    }
                }
                GuidoMenu data_menu {
                    -label MENU_DATA
                    GuidoMenuItem data_report { -label MENU_REPORT; $data_report addCommand server "REPORT samples" }
                    GuidoMenuItem data_chart { -label MENU_CHART; $data_chart addCommand server "CHART samples" }
                    GuidoMenuItem data_save { -label MENU_SAVE_CHARTS; $data_save addCommand server "SAVE CHARTS" }
                    GuidoMenuItem data_close { -label MENU_CLOSE_CHARTS; $data_close addCommand server "CLOSE CHARTS" }
                    GuidoMenuItem data_browse { -label MENU_BROWSE_FILE; $data_browse addCommand server "BROWSE FILE" }
                }
                GuidoMenu help_menu {
                    -label MENU_HELP
                    GuidoMenuItem help_index { -label MENU_HELP_INDEX; $help_index addCommand help index.html }
                    GuidoMenuItem help_about {
                        -label MENU_HELP_ABOUT
                        $help_about addCommand client "ABOUT BOX"
                    }
                }
            }
            GuidoToolBar main_tools {
                -label TOOLBAR_MAIN
                GuidoButton tool_open {
                    -caption TOOL_OPEN
                    $tool_open addCommand server "FILE OPEN"
                }
                GuidoButton tool_exit {
                    -caption TOOL_EXIT
                    $tool_exit addCommand client "EXIT FRAME"
                }
                GuidoButton tool_abort {
                    -caption TOOL_ABORT
                    $tool_abort addCommand client "SEND ABORT MESSAGE"
                    $tool_abort setStatusItem enabled busy
                }
                GuidoButton tool_cloud {
                    -caption TOOL_CLOUD_PLATFORM
                    $tool_cloud addCommand server "CLOUD PLATFORM"
                }
            }
        }
        GuidoPanel work_area {
            -layout BorderLayout
            GuidoCommandChooser chooser {
                $chooser setLayoutConstraint North
            }
            GuidoSplitPane work_split {
                -orientation VERTICAL_SPLIT
                -divider_location 78%
                -resize_weight 0.8
                $work_split setLayoutConstraint Center
            GuidoPanel side_panes {
                -layout BorderLayout
                GuidoLayersPane layers {
                    -height 5
                    $layers setLayoutConstraint North
                }
                GuidoScrollPane properties_scroll {
                    $properties_scroll setLayoutConstraint Center
                    GuidoPropertiesPane properties {}
                }
                GuidoToolPropertiesPane tool_properties {
                    -height 8
                    $tool_properties setLayoutConstraint South
                    $tool_properties setContext main
                }
                GuidoPanel data_panes {
                    -layout BorderLayout
                    $data_panes setLayoutConstraint West
                    GuidoDataBasesPane databases {
                        -height 3
                        -width 12
                        $databases setLayoutConstraint North
                    }
                    GuidoScrollPane legends_scroll {
                        -width 12
                        $legends_scroll setLayoutConstraint Center
                        GuidoLegendTree legends {}
                    }
                    GuidoScrollPane layer_tree_scroll {
                        -width 12
                        $layer_tree_scroll setLayoutConstraint West
                        GuidoLayerTree layer_tree {}
                    }
                    GuidoBlockModelsPane block_models {
                        -height 3
                        -width 12
                        $block_models setLayoutConstraint South
                    }
                }
                GuidoPlanesTree planes {
                    $planes setLayoutConstraint East
                }
            }
            GuidoMessager messages {}
            }
            GuidoNavigator navigator {
                $navigator setLayoutConstraint West
            }
            GuidoStatusBar status_bar {
                GuidoStatusBarButton status_cwd {
                    -status_item cwd
                }
                GuidoStatusBarButton status_command {
                    -status_item command
                }
                GuidoProgressPanel progress {}
            }
        }
        GuidoDocumentPane documents {
            $documents setLayoutConstraint East
        }
        GuidoDockableFrame notes {
            $notes setCaption NOTES
            $notes setInitState autohide
            $notes setTrackable true
            GuidoLabel notes_text { -label NOTES_TEXT }
        }
        GuidoDockableFrame browser_pwd_docker {
            $browser_pwd_docker setCaption CLOUD_PLATFORM
            $browser_pwd_docker setInitState hidden
            GuidoCEFBrowser cloud_browser {}
        }
        $main_frame setContext statistics
    }
}
