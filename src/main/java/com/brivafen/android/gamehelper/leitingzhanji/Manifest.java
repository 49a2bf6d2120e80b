/*
 * Exposes the app's JPUSH_MESSAGE permission name as a constant for code to reference.
 */
package com.brivafen.android.gamehelper.leitingzhanji;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brivafen.android.gamehelper.leitingzhanji.permission.JPUSH_MESSAGE";
    }
}
