# Second frame the engine opens with FRAME OPEN (command OPEN SECOND FRAME); its result is the frame. Closed by the user,
# it asks the engine with its shutdown callback, and the engine closes it (FRAME CLOSE).
GuidoFrame second_frame {
    -label SECOND_FRAME
    -shutdown_callback "CLOSE FRAME second_frame"
    GuidoPanel second_body {
        -layout BorderLayout
        GuidoLabel second_info {
            -label SECOND_FRAME_INFO
            $second_info setLayoutConstraint North
        }
        GuidoButton second_close {
            -caption SECOND_FRAME_CLOSE
            $second_close addCommand client "CLOSE FRAME"
            $second_close setLayoutConstraint South
        }
    }
}
