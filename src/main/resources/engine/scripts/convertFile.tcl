# Client script the navigator's Convert File(s) runs with the selected files joined by ";": this engine converts no files.
GuidoMessage message "Convert File(s) is not performed by this engine (received %1)" [join $argv]
