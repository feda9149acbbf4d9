/*
 * The current wall-clock time as whole seconds since the Unix epoch, cast to int.
 */
package brinetec.util;

import brinetec.base.AppBase;

public final class Clock extends AppBase
{
	public static final int currentTimeSeconds()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}
}
