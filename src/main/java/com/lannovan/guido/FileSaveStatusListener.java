/*
 * Callback that receives a saved file's path and a status text.
 */
package com.lannovan.guido;

import java.nio.file.Path;

interface FileSaveStatusListener {
    void onFileSaveComplete(Path filePath, String status);
}
