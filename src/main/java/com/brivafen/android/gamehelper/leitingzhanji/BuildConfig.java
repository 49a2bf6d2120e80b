package com.brivafen.android.gamehelper.leitingzhanji;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
