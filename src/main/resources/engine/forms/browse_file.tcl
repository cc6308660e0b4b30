# Form the engine shows (SSIFORM DISPLAY FORM) for the command BROWSE FILE: its field browses the engine's files.
GuidoForm browse_file {
    -label "Browse file"
    -layout GridLayout 0 1
    GuidoFileBrowserField file {
        -label "File"
        -width 30
        $file setFileAccess read
        $file setFileMask "*.csv"
    }
    $browse_file addDefaultButtons
}
