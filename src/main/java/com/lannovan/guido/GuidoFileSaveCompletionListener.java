/*
 * Callback for code that needs notice once a file save has finished.
 */
package com.lannovan.guido;

public interface GuidoFileSaveCompletionListener {
    void onFileSave();
}
