/*
 * Holds process-wide state in static fields that every subclass inherits: the root layout, GL
 * handle, resources, audio cache, touch callback and display flags. The static initializer sets
 * running and vsync on and low-resolution mode off before any code reads them. The activity, GL
 * view and overlay are held through weak references, so their getters return null once those
 * objects are collected. getActivity needs setActivity to have run first, since activityRef starts
 * null.
 */
package brinetec.base;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

import brinetec.assets.GameResources;
import brinetec.cache.CacheService;
import brinetec.render.GLRenderer;
import brinetec.sdk.GameCallback;

public abstract class AppBase extends Element
{
	public static FrameLayout rootLayout;
	public static WeakReference<Activity> activityRef;
	public static WeakReference<GLSurfaceView> glViewRef;
	public static WeakReference<GLRenderer> overlayRef;
	public static GL10 gl;
	public static GameResources resources;
	public static CacheService audio;
	public static View mainView;
	public static GameCallback touchInput;
	public static boolean running;
	public static long maxMemoryMb;
	public static Handler mainHandler;
	public static boolean vsyncEnabled;
	public static boolean lowResMode;


	static
	{
		AppBase.running = true;
		// Taken as 32 MB of heap until MainActivity reads the real size.
		AppBase.maxMemoryMb = 32L;
		AppBase.vsyncEnabled = true;
		AppBase.lowResMode = false;
	}

	public static void setActivity(Activity activity)
	{
		AppBase.activityRef = new WeakReference<Activity>(activity);
	}

	public static Activity getActivity()
	{
		return AppBase.activityRef.get();
	}

	public static GLSurfaceView getGlView()
	{
		return AppBase.glViewRef.get();
	}

	public static GLRenderer getOverlay()
	{
		return AppBase.overlayRef.get();
	}
}
