// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.awt.Shape;

/** Holds an autohidden frame that slides out over the workspace. */
public interface SlidingOverFrameContainer {
	void setMixingCutoutShape(Shape shape);
}
