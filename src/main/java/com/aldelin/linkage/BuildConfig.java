package com.aldelin.linkage;

/**
 * Written by hand: the Maven build has no Android Gradle plugin to generate it.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.aldelin.linkage";
}
