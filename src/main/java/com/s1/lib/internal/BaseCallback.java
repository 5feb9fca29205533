package com.s1.lib.internal;

/** Marks the classes that take the SDK's callbacks. */
public interface BaseCallback {
}
