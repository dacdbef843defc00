package com.valberen.dispensary.screen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
