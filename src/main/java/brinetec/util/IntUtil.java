package brinetec.util;

import brinetec.base.AppBase;

/**
 * Small int and flag helpers of the placement code.
 */
public final class IntUtil extends AppBase
{
	/** The condition as it is. */
	public static boolean check(boolean condition)
	{
		return condition;
	}

	/** Length of the vector dx, dy, rounded down: 3, 4 gives 5. */
	public static int distance(int dx, int dy)
	{
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	public static boolean isBitSet(int value, int bit)
	{
		return MathUtil.isBitSet(value, bit);
	}
}
