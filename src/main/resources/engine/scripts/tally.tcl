# Persistent client script: its frame keeps this interpreter alive; each press of Count adds one to the tally.
set tally 0
proc tally_press {} {
    global tally
    incr tally
    GuidoMessage message "Tally: %1" $tally
    return 1
}
GuidoFrame tally_frame {
    -label "Tally"
    GuidoButton tally_count {
        -caption "Count"
        $tally_count setActionCallback valueChanged {[tally_press]}
    }
}
$tally_frame interact
