package com.calbevik.spbet3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
