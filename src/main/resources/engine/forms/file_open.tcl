# Form the engine shows (SSIFORM DISPLAY FORM) for the command FILE OPEN.
GuidoForm file_open {
    -label "Open file"
    -layout GridLayout 0 2
    GuidoField file {
        -label "File"
        -width 24
        $file setNullAllowed false
    }
    GuidoField copies {
        -label "Copies (1-10)"
        -width 4
        $copies setFormat integer
        $copies setLowBound 1
        $copies setHighBound 10
    }
    GuidoComboBox mode {
        -label "Mode"
        $mode setValues read write
    }
    $file_open addDefaultButtons
}
