/*
 * Holds binding ids; the only one, _all, is 0, which the mapper turns back into its name.
 */
package com.norsafen.rapidcleaner;

public class BR {
  public static final int _all = 0;
}
