/*
 * Adapts TencentAwards.AwardCallback results to an ActivityEventListener: success data is turned
 * into a string for onPutAwards, errors pass their code and message to onFailed unchanged, and a
 * null listener drops both.
 */
package com.dornero.android.activity.v3.tencent;

import com.dornero.android.activity.v3.impl.ActivityEventListener;

final class AwardCallbackAdapter implements TencentAwards.AwardCallback {
    final ActivityEventListener callback;

    AwardCallbackAdapter(ActivityEventListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data) {
        if (callback != null) {
            // String.valueOf turns null data into "null" rather than throwing.
            callback.onPutAwards(String.valueOf(data));
        }
    }

    @Override
    public final void onError(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
