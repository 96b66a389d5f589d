package com.norsafen.rapidcleaner;

public final class Manifest {
  /**
   * The value must equal the platform permission name exactly, or checks against it never match.
   */
  public static final class permission {
    /**
     * Allows an application to write to external storage.
     */
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  }
}
