/*
 * Holds the custom messaging permission name as a compile-time string constant.
 */
package com.privonex.areyouin.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.privonex.areyouin.android.permission.C2D_MESSAGE";
    }
}
