# Legacy form the engine shows (SSIGUI FORM) for the command POINT ENTRY: its callbacks go to the engine.
GuidoForm point_entry {
    -label "Point entry"
    -layout GridLayout 0 2
    GuidoField name {
        -label "Name"
        -width 16
        $name setLegacyValidation
    }
    GuidoField x {
        -label "X"
        -width 10
        $x setFormat double
        $x setLegacyAction
    }
    GuidoField y {
        -label "Y"
        -width 10
        $y setFormat double
        $y setLegacyAction
    }
    GuidoField status {
        -label "Engine"
        -width 24
        -input_allowed false
    }
    $point_entry setLegacyValidation
    $point_entry addDefaultButtons
}
