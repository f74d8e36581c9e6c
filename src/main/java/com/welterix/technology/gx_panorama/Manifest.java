/*
 * Holds the app package's permission names as compile-time string constants.
 */
package com.welterix.technology.gx_panorama;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
