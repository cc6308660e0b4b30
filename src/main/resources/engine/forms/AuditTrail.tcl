# Client script the navigator's View Audit runs on a .mdl file with "VIEW_AUDIT <file>": this engine keeps no audit trail.
GuidoMessage message "View Audit is not performed by this engine (received %1)" [join $argv]
