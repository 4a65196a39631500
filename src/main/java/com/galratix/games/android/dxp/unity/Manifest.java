/*
 * Holds one permission-name constant, grouped under a nested permission class.
 */
package com.galratix.games.android.dxp.unity;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.override.games.lorrinia.permission.C2D_MESSAGE";
  }
}
