/*
 * Adapts a TencentAwards.AwardCallback to the ResultListener given by TencentAwardsHandler.
 * Success calls onOk and discards the response object, while an error calls onError with only the
 * message, dropping the code.
 */
package com.dornero.android.activity.v3.manager;

import com.dornero.android.activity.v3.impl.ResultListener;
import com.dornero.android.activity.v3.tencent.TencentAwards;

final class ResultAdapter implements TencentAwards.AwardCallback {

    final TencentAwardsHandler owner;
    final ResultListener listener;

    ResultAdapter(TencentAwardsHandler owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object response) {
        listener.onOk();
    }

    @Override
    public final void onError(int code, String msg) {
        listener.onError(msg);
    }
}
