package com.dornero.android.activity.v3.manager;

import com.s1.lib.util.Logger;

/**
 * Runs when the user's event info has loaded (or failed to); the page reads the new status through
 * WishPoolJs.getActivityStatus.
 */
final class UserInfoLoadedCallback implements WishPoolActivity.InfoCallback {

    final WishPoolActivity owner;

    UserInfoLoadedCallback(WishPoolActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        // Nothing is pushed to the page; it sees the new status when it next calls
        // getActivityStatus.
        Logger.debug("WishPoolActivity", "user event info loaded, status:" + owner.getActivityStatus());
    }
}
