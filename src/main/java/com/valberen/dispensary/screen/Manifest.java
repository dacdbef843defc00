/*
 * Exposes one permission-name string as a compile-time constant inside a nested class.
 */
package com.valberen.dispensary.screen;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.valberen.dispensary.screen.permission.MAPS_RECEIVE";
  }
}
