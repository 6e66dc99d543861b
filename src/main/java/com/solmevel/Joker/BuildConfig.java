package com.solmevel.Joker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
