package com.s1.lib.internal;

/** A failed request: the server's error code and detail, or -1 when the server was not reached. */
public class ServerError {
    /**
     * execute also gives -1 when a reply from the server cannot be read or bound.
     */
    public int err_code;
    public String err_detail;

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }

    @Override
    public String toString() {
        // For example, "timeout (-1)".
        return err_detail + " (" + err_code + ")";
    }
}
