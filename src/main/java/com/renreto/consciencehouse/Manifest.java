/*
 * Defines four custom permission names as string constants: three under the app package's
 * permission namespace and one under its push namespace.
 */
package com.renreto.consciencehouse;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.renreto.consciencehouse.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.renreto.consciencehouse.push.permission.MESSAGE";
        public static final String RECEIVE_MSG = "com.renreto.consciencehouse.permission.RECEIVE_MSG";
        public static final String MIPUSH_RECEIVE = "com.renreto.consciencehouse.permission.MIPUSH_RECEIVE";
    }
}
