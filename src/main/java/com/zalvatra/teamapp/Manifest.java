/*
 * Holds the app's custom permission names as string constants, grouped under the nested permission
 * class so code can reference them by field.
 */
package com.zalvatra.teamapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvatra.teamapp.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.zalvatra.teamapp.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zalvatra.teamapp.permission.MIPUSH_RECEIVE";
    }
}
