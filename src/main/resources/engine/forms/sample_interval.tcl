# Tcl form the engine shows (SSIGUI TCL FORM) for SAMPLE INTERVAL and plays back unseen (TCL FORM VALIDATE) for
# REPEAT SAMPLE INTERVAL; its form validation goes to the engine.
GuidoForm sample_interval {
    -label "Sample interval"
    -layout GridLayout 0 2
    GuidoField hole {
        -label "Hole"
        -width 12
    }
    GuidoField from {
        -label "From (m)"
        -width 8
        $from setFormat double
        $from setLowBound 0
    }
    GuidoField to {
        -label "To (m)"
        -width 8
        $to setFormat double
        $to setLowBound 0
    }
    GuidoField grade {
        -label "Grade"
        -width 8
        $grade setFormat double
    }
    $sample_interval setLegacyValidation
    $sample_interval addDefaultButtons
}
