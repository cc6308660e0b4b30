package com.lannovan.guido.experience;

/**
 * Overlay states drawn on top of a base icon; Base means no overlay.
 */
public enum IconOverlay {
    // this is the generic icon, representing the base type
    Base,
    Uploading,
    Downloading,
    CheckingIn,
    CheckingOut,
    Syncing,
    // this is for when all contents are up to date with the remote's latest version
    Synced,
    // this is for when a file's contents have been modified locally; it is concurrent also with SyncOldVersion
    // note: it is the caller's responsiblity to remove/replace the overlay when some other state is triggered
    SyncLocalModified,
    // this is for when a file's contents are known to be out of sync with the remote version
    // note: it is the caller's responsiblity to remove/replace the overlay when some other state is triggered
    SyncOldVersion,
    /**
     * Result and lock states, with no ordering implied.
     */
    Success,
    Error,
    Locked,
    LockedAndOwned;
}
