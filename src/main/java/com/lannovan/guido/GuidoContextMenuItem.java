package com.lannovan.guido;

/**
 * A menu entry of a context menu: it is shown only while its selection context is current (no
 * context: always).
 */
public interface GuidoContextMenuItem {
    public void setContext(String context);
    public String getContext();
}
