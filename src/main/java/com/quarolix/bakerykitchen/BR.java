/*
 * Exposes one public int constant, _all, set to zero.
 */
package com.quarolix.bakerykitchen;

public class BR {
  public static final int _all = 0;
}
