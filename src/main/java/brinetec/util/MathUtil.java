package brinetec.util;

import java.util.Random;

import brinetec.base.AppBase;

/**
 * Integer helpers of the game code. Callers name the same helper in several ways; each name
 * below is one of those and does what the plain one beside it does.
 */
public final class MathUtil extends AppBase
{
	static Random random = new Random();

	// --- comparisons -------------------------------------------------------------------------

	public static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	public static boolean matches(int a, int b)
	{
		return a == b;
	}

	public static boolean isSame(int a, int b)
	{
		return a == b;
	}

	public static boolean equal(int a, int b)
	{
		return a == b;
	}

	public static boolean sameValue(int a, int b)
	{
		return a == b;
	}

	public static boolean isSameIndex(int a, int b)
	{
		return a == b;
	}

	public static boolean hasFlag(int value, int flag)
	{
		return value == flag;
	}

	public static boolean toBoolean(int value, int trueValue)
	{
		return value == trueValue;
	}

	public static boolean lacksFlag(int value, int flag)
	{
		return value != flag;
	}

	public static boolean isNotEqual(int a, int b)
	{
		return a != b;
	}

	public static boolean notEqual(int a, int b)
	{
		return a != b;
	}

	public static boolean differs(int a, int b)
	{
		return a != b;
	}

	public static boolean isDifferent(int a, int b)
	{
		return a != b;
	}

	public static boolean intToBool(int value, int falseValue)
	{
		return value != falseValue;
	}

	public static boolean toFlag(int value, int falseValue)
	{
		return value != falseValue;
	}

	public static boolean isNonZero(int value)
	{
		return value != 0;
	}

	public static boolean isGreater(int a, int b)
	{
		return a > b;
	}

	public static boolean greater(int a, int b)
	{
		return a > b;
	}

	public static boolean exceeds(int a, int b)
	{
		return a > b;
	}

	public static boolean isAbove(int a, int b)
	{
		return a > b;
	}

	public static boolean isBeyond(int a, int b)
	{
		return a > b;
	}

	public static boolean isValid(int a, int b)
	{
		return a > b;
	}

	public static boolean isBelow(int a, int b)
	{
		return a < b;
	}

	public static boolean isAtLeast(int a, int b)
	{
		return a >= b;
	}

	/** Bit number bit of value, e.g. isBitSet(6, 1) is true. */
	public static boolean isBitSet(int value, int bit)
	{
		return (value >> bit & 1) != 0;
	}

	public static boolean hasBit(int value, int bit)
	{
		return isBitSet(value, bit);
	}

	public static boolean isValid(Object value)
	{
		return value != null;
	}

	// --- booleans ----------------------------------------------------------------------------

	public static boolean toBoolean(boolean value)
	{
		return value;
	}

	public static boolean flag(boolean value)
	{
		return value;
	}

	public static boolean isSet(boolean value)
	{
		return value;
	}

	public static boolean resolveFlag(boolean value)
	{
		return value;
	}

	public static boolean toggle(boolean value)
	{
		return !value;
	}

	public static boolean negate(boolean value)
	{
		return !value;
	}

	public static boolean invert(boolean value)
	{
		return !value;
	}

	public static boolean not(boolean value)
	{
		return !value;
	}

	public static boolean toFlag(boolean value)
	{
		return !value;
	}

	public static boolean check(boolean value)
	{
		return !value;
	}

	public static boolean isZero(boolean value)
	{
		return !value;
	}

	public static boolean isFinished(boolean active)
	{
		return !active;
	}

	public static boolean differ(boolean a, boolean b)
	{
		return a != b;
	}

	public static boolean differs(boolean a, boolean b)
	{
		return a != b;
	}

	/** Whether two images are different objects (an avatar chosen other than the current one). */
	public static boolean differs(Object a, Object b)
	{
		return a != b;
	}

	/** Sets or clears the bits of mask in flags. */
	public static int setFlag(int flags, boolean on, int mask)
	{
		return on ? flags | mask : flags & ~mask;
	}

	// --- arithmetic --------------------------------------------------------------------------

	/** The value, or the fallback when the value is not set yet (zero). */
	public static int resolveIndex(int fallback, int value)
	{
		return value != 0 ? value : fallback;
	}

	public static int abs(int value)
	{
		return value < 0 ? -value : value;
	}

	public static int sign(int value)
	{
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}

	/** Two-argument clamp: the value is held at or above the bound, e.g. clamp(0, alpha - 20). */
	public static int clamp(int a, int b)
	{
		return max(a, b);
	}

	public static int mix(int a, int b)
	{
		return max(a, b);
	}

	public static int bound(int a, int b)
	{
		return max(a, b);
	}

	/** Two-argument scale: the amount, but never less than the given minimum. */
	public static int scale(int value, int minimum)
	{
		return max(value, minimum);
	}

	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}

	public static int limit(int a, int b)
	{
		return min(a, b);
	}

	/** Of two scales (10000 is 1:1) the smaller, so that a picture fits both ways. */
	public static int ratio(int scaleA, int scaleB)
	{
		return min(scaleA, scaleB);
	}

	public static int computeRatio(int scaleA, int scaleB)
	{
		return min(scaleA, scaleB);
	}

	public static int percent(int scaleA, int scaleB)
	{
		return min(scaleA, scaleB);
	}

	/** value over total, with 10000 as the whole; 0 when total is 0. */
	public static int ratioOf(int value, int total)
	{
		return total == 0 ? 0 : (int) ((long) value * 10000 / total);
	}

	public static int clamp(int value, int low, int high)
	{
		return value < low ? low : (value > high ? high : value);
	}

	public static int clampOffset(int value, int low, int high)
	{
		return clamp(value, low, high);
	}

	public static int wrap(int value, int count)
	{
		return value % count;
	}

	public static int pow(int base, int exponent)
	{
		int result = 1;
		for (int i = 0; i < exponent; i++)
		{
			result *= base;
		}
		return result;
	}

	public static int half(int value)
	{
		return value / 2;
	}

	public static int toWorld(int value)
	{
		return value / 2;
	}

	/** Isometric tiles are 80 units: 80 * n + 40 gives n. */
	public static int toTile(int value)
	{
		return value / 80;
	}

	/** A random int from 0 up to but not including bound. */
	public static int randomInt(int bound)
	{
		return random.nextInt(bound);
	}

	/**
	 * The value that goes from y0 at x0 to y1 at x1 in a straight line, e.g. frame 5 of 0..10 from
	 * 0 to 255 gives 127. Not clamped: x outside x0..x1 goes beyond the ends. x1 == x0 gives y1.
	 */
	public static int interpolate(int x, int x0, int y0, int x1, int y1)
	{
		if (x1 == x0)
		{
			return y1;
		}
		return y0 + (int) ((long) (x - x0) * (y1 - y0) / (x1 - x0));
	}

	public static int lerp(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	public static int map(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	public static int mapRange(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	public static int remap(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	public static int scale(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	public static int scaleInto(int x, int x0, int y0, int x1, int y1)
	{
		return interpolate(x, x0, y0, x1, y1);
	}

	/** interpolate, held within y0..y1. */
	public static int clamp(int x, int x0, int y0, int x1, int y1)
	{
		return clamp(interpolate(x, x0, y0, x1, y1), min(y0, y1), max(y0, y1));
	}

	public static int clampIndex(int x, int x0, int y0, int x1, int y1)
	{
		return clamp(x, x0, y0, x1, y1);
	}

	public static int clampValue(int x, int x0, int y0, int x1, int y1)
	{
		return clamp(x, x0, y0, x1, y1);
	}

	/** Scales value's distance from center by num / (den * 1024), 1024 being 1:1. */
	public static int scale(int value, int center, int num, int den)
	{
		return center + (int) ((long) (value - center) * num / 1024 / den);
	}

	/**
	 * One step of current towards target: the distance divided by divisor (at least 1 while not
	 * there), at most maxStep.
	 */
	public static int approach(int current, int target, int maxStep, int divisor)
	{
		int step = (target - current) / divisor;
		if (step == 0 && target != current)
		{
			step = target > current ? 1 : -1;
		}
		return current + clamp(step, -maxStep, maxStep);
	}

	public static int approach(short current, int target, int maxStep, int divisor)
	{
		return approach((int) current, target, maxStep, divisor);
	}

	public static int easeTo(int current, int target, int maxStep, int divisor)
	{
		return approach(current, target, maxStep, divisor);
	}

	public static int easeTowards(int current, int target, int maxStep, int divisor)
	{
		return approach(current, target, maxStep, divisor);
	}

	public static int clamp(int current, int target, int maxStep, int divisor)
	{
		return approach(current, target, maxStep, divisor);
	}

	/** A shake offset: amplitude scaled down over the frames left, its sign flipping each frame. */
	public static int shakeOffset(int amplitude, int direction, int length, int framesLeft)
	{
		int offset = length > 0 ? amplitude * framesLeft / length : amplitude;
		if (direction < 0)
		{
			offset = -offset;
		}
		return (framesLeft & 1) == 0 ? offset : -offset;
	}

	/** base, pushed by amount to one side or the other as the frame count flips. */
	public static int interpolate(int base, int amount, int unused, int frame)
	{
		return (frame & 1) == 0 ? base + amount : base - amount;
	}

	/** Sine and cosine of an angle in degrees, times 10000. */
	public static int sin(int degrees)
	{
		return (int) Math.round(Math.sin(Math.toRadians(degrees)) * 10000);
	}

	public static int cos(int degrees)
	{
		return (int) Math.round(Math.cos(Math.toRadians(degrees)) * 10000);
	}

	/** Sine and cosine of an angle in ten-thousandths of a degree (2700000 is 270 degrees), times 10000. */
	public static int sine(int angle)
	{
		return (int) Math.round(Math.sin(Math.toRadians(angle / 10000.0)) * 10000);
	}

	public static int cosine(int angle)
	{
		return (int) Math.round(Math.cos(Math.toRadians(angle / 10000.0)) * 10000);
	}

	/**
	 * Left edge of something w wide placed in the span x..x+width by anchor bits: 1 centres it, 8
	 * puts it against the right end, otherwise it starts at x.
	 */
	public static int alignX(int w, int x, int width, int anchor)
	{
		if ((anchor & 1) != 0)
		{
			return x + (width - w) / 2;
		}
		return (anchor & 8) != 0 ? x + width - w : x;
	}

	/** Top edge likewise: anchor bit 2 centres, 32 puts it against the bottom. */
	public static int alignY(int h, int y, int height, int anchor)
	{
		if ((anchor & 2) != 0)
		{
			return y + (height - h) / 2;
		}
		return (anchor & 32) != 0 ? y + height - h : y;
	}

	/** A packed tile id holds the kind in its low 16 bits and one-byte extras above them. */
	public static int unpackId(int packed)
	{
		return packed & 0xFFFF;
	}

	/** Extra number index (from 0) of a packed tile id. */
	public static int unpackExtra(int packed, int index)
	{
		return packed >>> 16 >> 8 * index & 0xFF;
	}
}
