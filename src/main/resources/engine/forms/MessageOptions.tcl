# Message options (client function MESSAGE OPTIONS, message panel Properties): the messager's settings, applied on Apply.
GuidoConfig message_options {}
set current [$message_options saveToString]
proc setting {name} {
    global current
    set value off
    regexp -- "-$name (\[a-z\]+)" $current all value
    return $value
}
GuidoForm message_form {
    -label "Message options"
    -layout GridLayout 0 1
    foreach {box name caption} {
        informational informational "Show informational messages"
        warning warning "Show warnings"
        debug debug "Show debug messages"
        beep beep_on_error "Beep on error"
        report use_report_dialog "Show reports in a dialog"
    } {
        GuidoCheckBox $box {
            -caption $caption
            -selected_value on
            -unselected_value off
        }
        [set $box] setCurrentValue [setting $name]
    }
    $message_form addDefaultButtons
}
if {[$message_form interact] == "apply"} {
    $message_options setInformationalEnabled [$informational getCurrentValue]
    $message_options setWarningEnabled [$warning getCurrentValue]
    $message_options setDebugEnabled [$debug getCurrentValue]
    $message_options setBeepEnabled [$beep getCurrentValue]
    $message_options useReportDialog [$report getCurrentValue]
}
