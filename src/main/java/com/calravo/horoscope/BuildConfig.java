package com.calravo.horoscope;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
