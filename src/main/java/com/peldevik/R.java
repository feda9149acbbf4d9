package com.peldevik;

public final class R
{
  public static final class style
  {
    public static final int Theme_UPPay = 2131361832;
  }

  public static final class string
  {
    public static final int app_name = 2131296692;
  }

  public static final class drawable
  {
    public static final int app_icon = 2130837504;
    public static final int icon = 2130837505;
  }
}
