// Stand-in for JIDE LayoutPersistence (com.jidesoft.swing, not in jide-oss), written from this project's callers; not the vendor's code.
package com.jidesoft.swing;

/** A manager whose layout can be saved as raw data and applied again. */
public interface LayoutPersistence {
	void setProfileKey(String key);
	void setUseFrameBounds(boolean b);
	void setUseFrameState(boolean b);
	void beginLoadLayoutData();
	void loadLayoutData();
	void saveLayoutData();
	byte[] getLayoutRawData();
	void setLayoutRawData(byte[] data);
}
