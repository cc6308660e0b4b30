# Client script (menu "script"): asks for a name in a form of its own and greets it, naming the script's arguments.
GuidoForm greet {
    -label "Greeting"
    -layout GridLayout 0 2
    GuidoField who {
        -label "Name"
        -width 16
        $who setNullAllowed false
    }
    $greet addDefaultButtons
}
set result [$greet interact]
if {$result == "apply"} {
    GuidoMessage message "Hello %1, from greet.tcl with %2 argument(s): %3" [$who getCurrentValue] [llength $argv] $argv
} else {
    GuidoMessage message "greet.tcl ended with %1" $result
}
