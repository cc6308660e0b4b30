# Form the engine shows (SSIFORM DISPLAY FORM) for the command UPLOAD SCRIPT: the script to upload to the cloud platform.
GuidoForm upload_script {
    -label "Upload script"
    -layout GridLayout 0 2
    GuidoField scriptPath {
        -label "Script file"
        -width 32
        $scriptPath setNullAllowed false
    }
    $upload_script addDefaultButtons
}
