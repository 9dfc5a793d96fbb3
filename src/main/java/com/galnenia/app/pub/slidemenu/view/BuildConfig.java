package com.galnenia.app.pub.slidemenu.view;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
