/*
 * Exposes one permission name as a string constant for this package.
 */
package com.galratix.games.android.dxp.common;

public final class Manifest {
    
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.override.games.lorrinia.permission.C2D_MESSAGE";
    }
}
