package com.lanridor.masyarakat;

/**
 * Permission name for C2D messages, scoped under this app's package name.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanridor.masyarakat.permission.C2D_MESSAGE";
  }
}
