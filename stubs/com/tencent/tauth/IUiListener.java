/*
 * Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth), which can't be had here: the
 * answer of a sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** The sign-in's response, a JSON object. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
