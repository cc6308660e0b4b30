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
                GuidoMenu help_menu {
                    -label MENU_HELP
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
            }
        }
        GuidoPanel work_area {
            -layout BorderLayout
            GuidoCommandChooser chooser {
                $chooser setLayoutConstraint North
            }
            GuidoMessager messages {
                $messages setLayoutConstraint Center
            }
            GuidoStatusBar status_bar {
                GuidoStatusBarButton status_cwd {
                    -status_item cwd
                }
            }
        }
    }
}
