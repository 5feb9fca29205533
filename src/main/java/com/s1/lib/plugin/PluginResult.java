package com.s1.lib.plugin;

/**
 * The result a plugin hands to its caller: a status and an optional payload.
 */
public class PluginResult {

    /**
     * The status a plugin reports to its caller.
     */
    public enum ResultStatus {
        OK, ERROR, CANCEL
    }

    private final ResultStatus status;
    private final Object data;

    public PluginResult(ResultStatus status) {
        this(status, null);
    }

    public PluginResult(ResultStatus status, Object data) {
        this.status = status;
        this.data = data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    /** The payload as text: a String as it is, any other payload through its toString(). */
    public String getMessage() {
        // Null when there is no payload.
        return data == null ? null : data.toString();
    }

    /** The payload as it was given. */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        // For example "CANCEL" or "ERROR: timeout".
        return status + (data == null ? "" : ": " + data);
    }
}
