package com.s1.lib.plugin.interfaces;

public interface PaymentInterface {

    boolean isEnabled();

    /** Calls the public method of that name and parameter types on the plugin. */
    default Object invoke(String method, Class<?>[] types, Object[] args) {
        try {
            return getClass().getMethod(method, types).invoke(this, args);
        } catch (Exception e) {
            throw new RuntimeException("invoke " + method + " failed", e);
        }
    }
}
