package com.raldeno.xysg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
