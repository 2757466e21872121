package com.ixvavia.express.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
