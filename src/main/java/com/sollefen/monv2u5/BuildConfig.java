package com.sollefen.monv2u5;

public final class BuildConfig
{
  public static final boolean DEBUG = false;
}
