package brinetec.util;

import java.util.Random;

import brinetec.base.AppBase;

/**
 * Fixed-point arithmetic with 6 fraction bits (64 is 1.0), small enough for the short velocity
 * fields that hold its values. Angles are fixed-point degrees (toFixed(360) is a full turn).
 * Callers name the same helper in several ways; each name does what the plain one beside it does.
 *
 * It is also the game's random source (GameState2 keeps instances of it as random, timeTracker,
 * ...): the random draws share one generator.
 */
public final class FastMath extends AppBase
{
	static final Random generator = new Random();

	public static final int SHIFT = 6;
	public static final int ONE = 1 << SHIFT;

	public static int toFixed(int value)
	{
		return value << SHIFT;
	}

	public static int fromInt(int value)
	{
		return toFixed(value);
	}

	public static int degreesToAngle(int degrees)
	{
		return toFixed(degrees);
	}

	public static int random(int value)
	{
		return toFixed(value);
	}

	public static int nextInt(int value)
	{
		return toFixed(value);
	}

	public static int randomInt(int value)
	{
		return toFixed(value);
	}

	public static int randomBelow(int value)
	{
		return toFixed(value);
	}

	public static int randomSpread(int value)
	{
		return toFixed(value);
	}

	public static int clampStep(int value)
	{
		return toFixed(value);
	}

	/** Whole part, floored: toInt(toFixed(5) + 10) is 5. */
	public static int toInt(int fixed)
	{
		return fixed >> SHIFT;
	}

	public static int fromFixed(int fixed)
	{
		return toInt(fixed);
	}

	/** Rounded to the nearest whole number, still in fixed point. */
	public static int round(int fixed)
	{
		return (fixed + (ONE >> 1)) & ~(ONE - 1);
	}

	/** A whole part and thousandths, e.g. fromParts(5, 250) is 5.25. */
	public static int fromParts(int whole, int thousandths)
	{
		return toFixed(whole) + thousandths * ONE / 1000;
	}

	public static int fixed(int whole, int thousandths)
	{
		return fromParts(whole, thousandths);
	}

	public static int toFixedFraction(int whole, int thousandths)
	{
		return fromParts(whole, thousandths);
	}

	public static int signedBound(int whole, int thousandths)
	{
		return fromParts(whole, thousandths);
	}

	public static int mul(int a, int b)
	{
		return (int) ((long) a * b >> SHIFT);
	}

	public static int multiply(int a, int b)
	{
		return mul(a, b);
	}

	/** a / b as a fixed-point value, e.g. ratio(1, 200) is 1/200. */
	public static int ratio(int a, int b)
	{
		return (int) (((long) a << SHIFT) / b);
	}

	public static int fraction(int a, int b)
	{
		return ratio(a, b);
	}

	public static int abs(int fixed)
	{
		return fixed < 0 ? -fixed : fixed;
	}

	/** Square root of a fixed-point value, in fixed point. */
	public static int sqrt(int fixed)
	{
		return fixed <= 0 ? 0 : (int) Math.sqrt((double) ((long) fixed << SHIFT));
	}

	public static int roundFixed(int fixed)
	{
		return sqrt(fixed);
	}

	public static int sin(int angle)
	{
		return (int) Math.round(Math.sin(Math.toRadians((double) angle / ONE)) * ONE);
	}

	public static int cos(int angle)
	{
		return (int) Math.round(Math.cos(Math.toRadians((double) angle / ONE)) * ONE);
	}

	/** The angle of the vector (x, y), y first, in fixed-point degrees from -180 to 180. */
	public static int atan2(int y, int x)
	{
		return (int) Math.round(Math.toDegrees(Math.atan2(y, x)) * ONE);
	}

	// --- random draws ------------------------------------------------------------------------

	/** A random int from low up to but not including high; low when the range is empty. */
	public static int nextInt(int low, int high)
	{
		return high <= low ? low : low + generator.nextInt(high - low);
	}

	/** A random int from low to high, both included, whichever way round they are given. */
	public static int randomInclusive(int low, int high)
	{
		return low <= high ? low + generator.nextInt(high - low + 1) : high + generator.nextInt(low - high + 1);
	}

	public static int random(int low, int high) { return randomInclusive(low, high); }
	public static int randomRange(int low, int high) { return randomInclusive(low, high); }
	public static int randomInt(int low, int high) { return randomInclusive(low, high); }
	public static int pick(int low, int high) { return randomInclusive(low, high); }
	public static int rollRange(int low, int high) { return randomInclusive(low, high); }
	public static int nextRange(int low, int high) { return randomInclusive(low, high); }
	public static int between(int low, int high) { return nextInt(low, high); }
	public static int range(int low, int high) { return nextInt(low, high); }
	public static int randomBetween(int low, int high) { return nextInt(low, high); }
	public static int randRange(int low, int high) { return nextInt(low, high); }
	public static int nextRandom(int low, int high) { return nextInt(low, high); }
	public static int span(int low, int high) { return nextInt(low, high); }
	public static int jitter(int low, int high) { return nextInt(low, high); }

	/** A random int from 0 up to but not including bound. */
	public static int next(int bound)
	{
		return nextInt(0, bound);
	}

	public static int lookup(int bound) { return next(bound); }
}
