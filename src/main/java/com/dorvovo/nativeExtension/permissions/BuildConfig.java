package com.dorvovo.nativeExtension.permissions;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
