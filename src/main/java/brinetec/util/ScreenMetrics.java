/*
 * Stores the raw screen size and orientation and derives a logical layout size from them: one axis
 * is fixed and the other is scaled by the screen's aspect ratio, rounded up. With orientation 1
 * the width is fixed at 320. Otherwise the height is 320, or 384 when the raw height is above 720.
 * Low-resolution mode sets the scaled axis to 240 instead. The many short getters at the end
 * return either the layout values or the raw ones under other names.
 */
package brinetec.util;

import android.util.Log;

import brinetec.base.AppBase;

public final class ScreenMetrics extends AppBase
{
	public static int rawWidth;
	public static int rawHeight;
	public static int orientation;

	public static int getLayoutWidth()
	{
		// The two layout getters call each other only on opposite orientation branches, so they
		// never recurse in a loop.
		if (ScreenMetrics.orientation == 1)
		{
			return 320;
		}
		else if (AppBase.lowResMode)
		{
			return 240;
		}

		// Ceiling division, which needs setScreenSize to have set a nonzero height. Raw 1280x720
		// gives height 320 and width (1280*320+719)/720 = 569.
		return (ScreenMetrics.rawWidth * getLayoutHeight() + ScreenMetrics.rawHeight - 1) / ScreenMetrics.rawHeight;
	}

	public static void setScreenSize(int width, int height)
	{
		ScreenMetrics.rawWidth = width;
		ScreenMetrics.rawHeight = height;
		Log.d("aa", "屏幕尺寸：width:" + ScreenMetrics.rawWidth + " height:" + ScreenMetrics.rawHeight);
	}

	public static int getLayoutHeight()
	{
		int layoutHeight = 320;

		if (ScreenMetrics.orientation == 1)
		{
			if (AppBase.lowResMode)
			{
				layoutHeight = 240;
			}
			else
			{
				// Raw 720x1280 gives width 320 and height (1280*320+719)/720 = 569.
				layoutHeight = (ScreenMetrics.rawHeight * getLayoutWidth() + ScreenMetrics.rawWidth - 1) / ScreenMetrics.rawWidth;
			}
		}
		else if (!AppBase.lowResMode)
		{
			if (ScreenMetrics.rawHeight > 720)
			{
				layoutHeight = 384;
			}
			else
			{
				layoutHeight = 320;
			}
		}

		return layoutHeight;
	}

	public static int getScreenWidth()
	{
		return ScreenMetrics.rawWidth;
	}

	public static int getScreenHeight()
	{
		return ScreenMetrics.rawHeight;
	}

	public static int getRawWidth()
	{
		return ScreenMetrics.rawWidth;
	}

	public static int getRawHeight()
	{
		return ScreenMetrics.rawHeight;
	}

	// The names below are the other names callers use for the ones above.

	public static int getWidth()
	{
		return getLayoutWidth();
	}

	public static int getHeight()
	{
		return getLayoutHeight();
	}

	public static int width()
	{
		return getLayoutWidth();
	}

	public static int height()
	{
		return getLayoutHeight();
	}

	public static int screenWidth()
	{
		return getScreenWidth();
	}

	public static int screenHeight()
	{
		return getScreenHeight();
	}

	public static int deviceWidth()
	{
		return getScreenWidth();
	}

	public static int deviceHeight()
	{
		return getScreenHeight();
	}

	public static int getDisplayWidth()
	{
		return getScreenWidth();
	}

	public static int getDisplayHeight()
	{
		return getScreenHeight();
	}
}
