/*
 * Plain record of one progress entry: its id, message, bouncy flag and a lastUpdate value that
 * starts at -1.
 */
package com.lannovan.client;

class ProgressElem {
    int id;
    String message;
    boolean isBouncy;
    int lastUpdate = -1;
    ProgressElem(int id, String message, boolean isBouncy) {
        this.id = id;
        this.message = message;
        this.isBouncy = isBouncy;
    }
}
