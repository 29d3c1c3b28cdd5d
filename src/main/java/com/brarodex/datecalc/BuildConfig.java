package com.brarodex.datecalc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
