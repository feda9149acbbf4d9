/*
 * Keeps a static loading percentage. start turns loading on and shows 0. While loading,
 * setProgress refreshes the overlay, stores the value clamped to 0..100 and requests a GL render,
 * and loading ends once 100 is reached. Calls made while not loading are ignored.
 */
package brinetec.util;

public final class LoadingProgress extends brinetec.base.AppBase
{
    public static int getProgress()
    {
        return progress;
    }

    public static void setProgress(int progress2)
    {
        if (loading)
        {
            brinetec.base.AppBase.getOverlay().refresh();
            progress = progress2;
            if (progress > 100)
                progress =100;
            else if (progress < 0)
                progress =0;
            brinetec.base.AppBase.getGlView().requestRender();
            if (progress >= 100)
                loading = false;
        }
    }

    public static boolean isLoading()
    {
        return loading;
    }

    public static void start()
    {
        loading = true;
        progress = -1;
        setProgress(0);
    }

    // set and reset are the other names callers use for setProgress and start.
    public static void set(int progress2)
    {
        setProgress(progress2);
    }

    public static void reset()
    {
        start();
    }

    static int progress;
    static boolean loading;
}
