/*
 * Sets started on the first start call; later calls change nothing.
 */
package brinetec.location;

import brinetec.base.AppBase;

public final class StartupGuard extends AppBase
{
  private static boolean started = false;

  public static void start()
  {
    if (!started)
      started = true;
  }
}
