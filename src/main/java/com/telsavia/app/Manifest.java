/*
 * Holds one custom permission name as a string constant.
 */
package com.telsavia.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fanjianz.app.permission.JPUSH_MESSAGE";
    }
}
