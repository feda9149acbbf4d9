package brinetec.util;

import java.util.Random;

import brinetec.base.AppBase;

/**
 * A random sequence of its own, unlike FastMath's shared one: set a seed and the same draws come
 * again, so a route or list laid out from a server seed looks the same each time.
 */
public final class WeightedList extends AppBase
{
	private final Random generator = new Random();

	public final void setSeed(int seed)
	{
		generator.setSeed(seed);
	}

	/** The next int from low up to but not including high; low when the range is empty. */
	public final int nextInt(int low, int high)
	{
		return high <= low ? low : low + generator.nextInt(high - low);
	}
}
