# Client script that the legend tree's Properties runs on a database entry, and with the argument "surveys" on a survey
# entry (the tree has named the entry to the engine first, ServerSetSelectedLegendItem): the styles to draw it with;
# Apply names them in a message.
set styles databases
if {[info exists argv] && [llength $argv] > 0} {
    set styles [lindex $argv 0]
}
GuidoForm editstyles {
    -label "Edit styles: $styles"
    -layout GridLayout 0 2
    GuidoColourBrowserField face {
        -label "Face colour"
        -width 12
    }
    GuidoColourBrowserField line {
        -label "Line colour"
        -width 12
    }
    GuidoComboBox pattern {
        -label "Face pattern"
        $pattern setValues solid ## || // {\\} <><> :: == {[][]}
    }
    $editstyles addDefaultButtons
}
if {[$editstyles interact] == "apply"} {
    GuidoMessage message "Styles of %1: face %2, line %3, pattern %4" $styles [$face getCurrentValue] [$line getCurrentValue] [$pattern getCurrentValue]
}
