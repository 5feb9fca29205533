package com.s1.lib.internal;

/** The answer to a request, on the main thread. */
public interface RequestListener {
    /**
     * data is the reply text, or the bound bean, which may be null.
     */
    void onSuccess(Object data);

    /**
     * deliver calls exactly one of these two methods per request.
     */
    void onError(ServerError error);
}
