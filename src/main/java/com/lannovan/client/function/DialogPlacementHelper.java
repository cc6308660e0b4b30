package com.lannovan.client.function;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Keeps the shared dialog centre: dialogs open centred where the last one was moved to, and
 * windows are kept on the usable part of a screen.
 */
public class DialogPlacementHelper {

    /**
     * This is replaced by setupDefaultDialogPlacementHelper, so fetch it anew rather than keeping
     * it.
     */
    private static DialogPlacementHelper sharedInstance = new DialogPlacementHelper();

    private Point dialogCenter = null;

    public static DialogPlacementHelper getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Forgets the recalled centre, so dialogs open in the middle of the screen again.
     */
    public static void setupDefaultDialogPlacementHelper() {
        sharedInstance = new DialogPlacementHelper();
    }

    public synchronized Point getDialogCenter() {
        // Points are copied in and out, so no caller can move the stored centre through a Point it
        // holds.
        return dialogCenter == null ? null : new Point(dialogCenter);
    }

    public synchronized void setDialogCenter(Point center) {
        dialogCenter = center == null ? null : new Point(center);
    }

    /**
     * Records the centre of a dialog on screen; a dialog not showing yet leaves the centre alone.
     */
    public void updateDialogCenter(Component dialog) {
        // Moves made before the dialog shows leave the recalled centre alone.
        if (dialog.isShowing()) {
            Rectangle b = dialog.getBounds();
            setDialogCenter(new Point(b.x + b.width / 2, b.y + b.height / 2));
        }
    }

    /**
     * Centres the dialog on the shared centre (the middle of the screen when there is none) and
     * keeps it on the screen.
     */
    public void applyDialogCenter(Component dialog) {
        Point center = getDialogCenter();
        if (center == null) {
            Rectangle screen = safeScreenBounds(null);
            // E.g. a 1920x1080 screen with a 40 pixel bottom inset gives a usable 1920x1040 and
            // the centre (960, 520).
            center = new Point(screen.x + screen.width / 2, screen.y + screen.height / 2);
        }
        Rectangle b = dialog.getBounds();
        // A 400x300 dialog on the centre (960, 520) goes to (760, 370) before clamping.
        b.x = center.x - b.width / 2;
        b.y = center.y - b.height / 2;
        clampToSafeScreenLocation(dialog, b, center);
    }

    /**
     * Moves the window to bounds, shifted so they lie within the usable area of the screen that
     * holds center (the default screen if none does). Bounds larger than that area keep their top
     * left corner on it.
     */
    public static void clampToSafeScreenLocation(Component window, Rectangle bounds, Point center) {
        Rectangle screen = safeScreenBounds(center);
        // min keeps the far edge on screen, then max keeps the near edge, so the near edge wins.
        // E.g. width 2000 on a 1920 wide screen at x 0 ends at x 0.
        int x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        int y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        window.setLocation(x, y);
    }

    /**
     * Shrinks the window to fit the usable area of the screen that holds its centre.
     */
    public static void clampToSafeScreenDimensions(Component window) {
        Rectangle b = window.getBounds();
        // The screen is chosen by the window's centre. The location is not changed.
        Rectangle screen = safeScreenBounds(new Point(b.x + b.width / 2, b.y + b.height / 2));
        if (b.width > screen.width || b.height > screen.height) {
            // This only shrinks, so a window that fits keeps its size.
            window.setSize(Math.min(b.width, screen.width), Math.min(b.height, screen.height));
        }
    }

    private static Rectangle safeScreenBounds(Point p) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
        if (p != null) {
            // Picks the first screen whose full bounds hold p. A point off every screen falls back
            // to the default screen.
            for (GraphicsDevice gd : ge.getScreenDevices()) {
                if (gd.getDefaultConfiguration().getBounds().contains(p)) {
                    gc = gd.getDefaultConfiguration();
                    break;
                }
            }
        }
        Rectangle r = gc.getBounds();
        Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Screen insets are taken off all four sides.
        return new Rectangle(r.x + in.left, r.y + in.top, r.width - in.left - in.right, r.height - in.top - in.bottom);
    }
}
