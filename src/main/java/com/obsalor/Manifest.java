/*
 * Exposes the JPUSH_MESSAGE custom permission name as one compile-time string constant.
 */
package com.obsalor;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.sollefen.monv2u5.permission.JPUSH_MESSAGE";
  }
}
