# Tcl form the engine shows (SSIGUI TCL FORM) for SCL SETUP: its sclLibraryPath field is the list that
# SCL Library Setup... (client SCL LIBRARY SETUP) edits; Apply sends it to the engine.
GuidoForm scl_setup {
    -label "SCL libraries"
    -layout GridLayout 0 2
    GuidoField sclLibraryPath {
        -label "Library paths"
        -width 40
    }
    GuidoButton scl_edit {
        -caption "Edit list..."
        $scl_edit addCommand client "SCL LIBRARY SETUP"
    }
    $scl_setup addDefaultButtons
}
