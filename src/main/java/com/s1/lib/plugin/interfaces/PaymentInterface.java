package com.s1.lib.plugin.interfaces;

public interface PaymentInterface {

    boolean isEnabled();

    /** Calls the public method of that name and parameter types on the plugin. */
    Object invoke(String method, Class<?>[] types, Object[] args);
}
