/*
 * Holds settings for a version-update flow: two integer indices that start at 1 and a force-update
 * flag that starts false, all read and written through plain accessors.
 */
package com.ralbenix.hnpuser.helper;

public class VersionUpHelper {
    private int customVersionDialogIndex = 1 ;
    private int customDownloading = 1 ;
    private boolean isForceUpdate = false ;

    public int getCustomDownloading() {
        return customDownloading;
    }

    public void setCustomDownloading(int customDownloading) {
        this.customDownloading = customDownloading;
    }

    public int getCustomVersionDialogIndex() {
        return customVersionDialogIndex;
    }

    public void setCustomVersionDialogIndex(int customVersionDialogIndex) {
        this.customVersionDialogIndex = customVersionDialogIndex;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }
}
