/*
 * Runs docking commands and queries on frames of the active GuidoFrame's docking manager. Both
 * invoke and queryDockableFrame split options into a frame name and an action. They do nothing, or
 * return false, when there are fewer than two parts, the active window has no manager or the name
 * matches no frame. Before a frame is shown or queried as shown, applyJideBugWorkaround shows and
 * then hides any frame with init mode 0 once. It records the key in a static list shared by all
 * instances.
 */
package com.lannovan.client.function;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.guido.GuidoDockableFrame;
import com.lannovan.guido.GuidoFrame;

import java.util.Vector;

import javax.swing.JFrame;

public class ShowDockableFrame implements Invokable {
    // Function Key
    public static final String SHOW_DOCKABLE_FRAME = "DOCKABLE FRAME OPTIONS";

    // Keys of frames that have already had the workaround applied
    private static Vector<String> initialisedFrames = new Vector<String>();

    public ShowDockableFrame() {
        super();
        // The shared static set is kept across instances, so each frame gets the workaround at
        // most once.
        if (initialisedFrames == null) {
            initialisedFrames = new Vector<String>();
        }
    }

    @Override
    public String[] getAllOptions() {
        return null;
    }

    @Override
    public void invoke(String key, String options) {
        // Stays null unless the active window is a GuidoFrame; in that case the request is
        // ignored.
        DockingManager dockingManager = null;
        JFrame activeFrame = ClientManager.getActiveFrame();
        if (activeFrame instanceof GuidoFrame) {
            dockingManager = ((GuidoFrame) activeFrame).getDockingManager();
        }

        // Split command details
        String[] splits = options.split(",");
        // For example "Layers,show" splits into a name and an action, while "Layers" alone returns
        // here; parts after the second are ignored.
        if (splits.length < 2)
            return;

        // Do Docking action if docking manager available
        if (dockingManager != null) {
            // Get Requested Frame
            DockableFrame frame = dockingManager.getFrame(splits[0]);
            if (frame != null) {
                // Get frame key
                String frameKey = frame.getKey();

                // Perform requested action
                if (splits[1].equalsIgnoreCase("show")) {
                    // Runs before showFrame so the one-time show and hide cannot leave the frame
                    // hidden after this request.
                    applyJideBugWorkaround(dockingManager, frame);
                    dockingManager.showFrame(frameKey);
                } else if (splits[1].equalsIgnoreCase("hide")) {
                    dockingManager.hideFrame(frameKey);
                } else if (splits[1].equalsIgnoreCase("pin")) {
                    // pin toggles autohide only when the frame is not docked, and unpin only when
                    // it is, so repeating either command does nothing.
                    if (!frame.isDocked()) {
                        dockingManager.toggleAutohideState(frameKey);
                    }
                } else if (splits[1].equalsIgnoreCase("unpin")) {
                    if (frame.isDocked()) {
                        dockingManager.toggleAutohideState(frameKey);
                    }
                } else if (splits[1].equalsIgnoreCase("toggle")) {
                    // toggle cycles the frame: hidden becomes shown, and autohidden again if that
                    // was its last state; an open autohide popup closes at once; otherwise a
                    // floated frame is docked first and autohide is toggled.
                    if (frame.isHidden()) {
                        dockingManager.showFrame(frameKey);
                        if (frame instanceof GuidoDockableFrame) {
                            GuidoDockableFrame.FrameState lastState = ((GuidoDockableFrame) frame).getLastState();
                            if (lastState == GuidoDockableFrame.FrameState.AUTOHIDDEN) {
                                dockingManager.toggleAutohideState(frameKey);
                            }
                        }
                    } else if (frame.isAutohideShowing()) {
                        dockingManager.stopShowingAutohideFrameImmediately();
                    } else {
                        if (frame.isFloated()) {
                            dockingManager.dockFrame(frameKey, 4, 0);
                        }
                        dockingManager.toggleAutohideState(frameKey);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every step succeeds and the frame has the queried state; actions
     * match case-insensitively.
     */
    public static boolean queryDockableFrame(String options) {
        // Get docking manager
        DockingManager dockingManager = null;
        JFrame activeFrame = ClientManager.getActiveFrame();
        if (activeFrame instanceof GuidoFrame)
            dockingManager = ((GuidoFrame) activeFrame).getDockingManager();

        // Split command details
        String[] splits = options.split(",");
        if (splits.length < 2)
            return false;

        // Query only if docking manager available
        if (dockingManager == null)
            return false;

        // Get Requested Frame
        DockableFrame frame = dockingManager.getFrame(splits[0]);
        if (frame == null)
            return false;

        // Perform query and return value
        if (splits[1].equalsIgnoreCase("shown")) {
            // A "shown" query can itself show and hide the frame on first use, before reading its
            // hidden flag.
            applyJideBugWorkaround(dockingManager, frame);
            return !frame.isHidden();
        } else if (splits[1].equalsIgnoreCase("pinned")) {
            return frame.isDocked();
        } else if (splits[1].equalsIgnoreCase("active")) {
            return frame.isActive();
        } else {
            // Unknown query
            return false;
        }
    }

    // Shows and hides a frame with init mode 0 once, the first time it is used
    private static void applyJideBugWorkaround(DockingManager dockingManager, DockableFrame frame) {
        String frameKey = frame.getKey();
        // Checked first, so once a key is recorded later calls return without reading the frame's
        // init mode.
        if (initialisedFrames.contains(frameKey))
            return;
        if (frame.getInitMode() != 0)
            return;
        // The key is recorded before the show and hide calls, so the step is not retried if they
        // fail.
        initialisedFrames.add(frameKey);
        dockingManager.showFrame(frameKey);
        dockingManager.hideFrame(frameKey);
    }

}
