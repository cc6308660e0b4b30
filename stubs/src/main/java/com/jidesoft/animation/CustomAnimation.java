// Stand-in for JIDE animation (com.jidesoft.animation), written from this project's callers; not the vendor's code.
package com.jidesoft.animation;

import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Window;
import javax.swing.Timer;

/** Shows (type 0) or hides (type 1) a window by flying it in from below (effect 100) or fading it (effect 201). */
public class CustomAnimation {
	public static final int TYPE_ENTRANCE = 0, TYPE_EXIT = 1, EFFECT_FLY = 100, EFFECT_FADE = 201;
	private int type = TYPE_ENTRANCE, effect = EFFECT_FLY, smoothness = 10, speed = 25;

	public void setType(int t) { type = t; }
	public void setEffect(int e) { effect = e; }
	public void setSmoothness(int s) { smoothness = s; }
	public void setSpeed(int s) { speed = s; }

	/** Runs the animation on the window in steps of speed ms, then calls done. */
	public void start(Window w, Runnable done) {
		boolean fade = effect == EFFECT_FADE && w.getGraphicsConfiguration().getDevice()
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
		Point target = w.getLocation();
		int steps = Math.max(1, smoothness);
		Timer t = new Timer(Math.max(1, speed), null);
		int[] step = { 0 };
		t.addActionListener(e -> {
			step[0]++;
			float f = type == TYPE_ENTRANCE ? step[0] / (float) steps : 1 - step[0] / (float) steps;
			if (fade)
				w.setOpacity(Math.max(0f, Math.min(1f, f)));
			else if (effect != EFFECT_FADE)
				w.setLocation(target.x, target.y + Math.round((1 - f) * w.getHeight()));
			if (step[0] >= steps) {
				t.stop();
				if (fade && type == TYPE_ENTRANCE)
					w.setOpacity(1f);
				if (type == TYPE_ENTRANCE)
					w.setLocation(target);
				if (done != null)
					done.run();
			}
		});
		if (fade)
			w.setOpacity(type == TYPE_ENTRANCE ? 0f : 1f);
		t.start();
	}
}
