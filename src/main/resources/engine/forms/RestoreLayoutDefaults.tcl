# Form the control bars' popup Restore shows (Profiles.restoreDefaultLayout): Apply restores the saved default layout.
GuidoForm restore_layout {
    -label "Restore layout"
    -layout GridLayout 0 1
    GuidoLabel question {
        -label "Restore the default layout?"
    }
    $restore_layout addDefaultButtons
}
