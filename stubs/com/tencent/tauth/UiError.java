/*
 * Stand-in for the QQ Connect SDK's UiError (com.tencent.tauth), which can't be had here: why a
 * sign-in failed.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
