package com.veldato.universal.tedlwp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
