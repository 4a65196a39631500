/*
 * Exposes a single permission name as a compile-time string constant.
 */
package android.support.constraint;

public final class Manifest {
    
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.override.games.lorrinia.permission.C2D_MESSAGE";
    }
}
