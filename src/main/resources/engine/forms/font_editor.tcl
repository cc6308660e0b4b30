# Form the engine shows (SSIFORM DISPLAY FORM) for FONT EDITOR (Options > Menu Font): the font it makes the menu font.
GuidoForm font_editor {
    -label "Menu font"
    -layout GridLayout 0 2
    GuidoField family {
        -label "Font name"
        -width 20
        $family setNullAllowed false
    }
    GuidoComboBox style {
        -label "Style"
        $style setValues PLAIN BOLD ITALIC BOLDITALIC
    }
    GuidoField size {
        -label "Size (6-48)"
        -width 4
        $size setFormat integer
        $size setLowBound 6
        $size setHighBound 48
    }
    $font_editor addDefaultButtons
}
