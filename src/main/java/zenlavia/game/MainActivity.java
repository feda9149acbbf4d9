/*
 * Sets up the window, the GL view inside a touch-dispatching frame and the screen broadcast
 * receiver, then forwards each lifecycle callback to GameLifecycle and to the audio, location and
 * error reporting hooks. onShown and onHidden keep a visibility count fed by both resume/pause and
 * the screen receiver, so audio events 19 and 18 follow whether the game is both in front and
 * unlocked.
 */
package zenlavia.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import brinetec.base.AppBase;
import brinetec.location.PhotoPicker;
import brinetec.location2.LocationTracker;
import brinetec.receiver.ReceiverRegistry;
import brinetec.util.SpriteCache;
import brinetec.render2.SpriteList;
import brinetec.util.ErrorReporter;
import brinetec.util.ScreenMetrics;

public class MainActivity extends Activity {
	public GameLifecycle lifecycle = new GameLifecycle();	
	boolean screenOff = false;
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);	

	/**
	 * Show signals minus hide signals from resume/pause and the screen receiver; it can drop below
	 * 0.
	 */
	int visibleCount;
	
	{
		 visibleCount = 0;
	}
	
	final void onShown() {

		visibleCount ++;
		
		// Only reaching exactly 1 sends 19, and not while a back is pending. If the screen goes
		// off and the activity also pauses, the count goes 1, 0, -1; onResume brings it to 0, and
		// only the user-present broadcast reaches 1.
		if(visibleCount == 1)
		{
			if(AppBase.audio != null)
			{
				if(!((GameSurfaceView)AppBase.getGlView()).backPending)
				{
					AppBase.audio.store(19, null);
				}				
			}
		}
	}

	final void onHidden() {

		visibleCount--;

		if(AppBase.audio != null)
		{	
			AppBase.audio.store(18, null);
		}
	}

	private static FrameLayout.LayoutParams createContentParams()
		{
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		params.gravity = Gravity.CENTER;
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 10 and 11 also go to PhotoPicker; every code still reaches the platform
		// lifecycle below.
		switch (requestCode) {
		case 10:
		case 11:
			PhotoPicker.onActivityResult(requestCode, resultCode);
			break;

		default:
			break;
		}
		
		lifecycle.dispatchActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede the GameSurfaceView constructor, which starts the loop thread only when
		// vsync is off.
		AppBase.vsyncEnabled = false;
		SpriteList.reset();
		SpriteCache.clearPackage();		
		
		// requestWindowFeature has to come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		Display display = getWindowManager().getDefaultDisplay();		
		ScreenMetrics.setScreenSize(display.getWidth(), display.getHeight());		
		Log.i("view", "height:" + display.getHeight());
		Log.i("view", "width:" + display.getWidth());
		// Bytes to whole megabytes, e.g. 268435456 / 1024 / 1024 = 256.
		AppBase.maxMemoryMb = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		System.out.println("maxMemory:" + AppBase.maxMemoryMb);
		 

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		// Set before dispatchCreate, which passes getActivity() to PlatformManager.onCreate.
		AppBase.setActivity(this);
		
		lifecycle.dispatchCreate();

		// The view is held here only weakly; being added as a child of rootLayout keeps it
		// reachable.
		AppBase.glViewRef = new WeakReference<>(new GameSurfaceView(this));		
		AppBase.rootLayout = new TouchOverlayView(this);
		AppBase.rootLayout.addView(AppBase.getGlView(), createContentParams());
		
		this.setContentView(AppBase.rootLayout,
				createContentParams());

		ErrorReporter.report();

		/* 注册广播接收器 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		lifecycle.dispatchDestroy();

		unregisterReceiver(screenReceiver);
		ReceiverRegistry.unregisterReceivers();
		SpriteList.reset();
		SpriteCache.clearPackage();
		
		if(AppBase.audio != null)
		{
			AppBase.audio.store(20, null);
		}

		ErrorReporter.report();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		lifecycle.dispatchPause();
		super.onPause();
		
		((GameSurfaceView)AppBase.getGlView()).paused = true;		
		onHidden();		
		ErrorReporter.report();
		
		if(LocationTracker.locator != null)
		{
			LocationTracker.locator.pause();
		}
	}

	@Override
	protected void onResume() {
		lifecycle.dispatchResume();
		super.onResume();
		
		((GameSurfaceView)AppBase.getGlView()).paused = false;
		onShown();	
		
		if(LocationTracker.locator != null)
		{
			LocationTracker.locator.resume();
		}
	}

	@Override
	protected void onStart() {
		lifecycle.dispatchStart();
		super.onStart();
		ErrorReporter.report();
	}

	@Override
	protected void onStop() {
		lifecycle.dispatchStop();
		super.onStop();
		
		if(AppBase.audio != null)
		{
			AppBase.audio.store(16, null);
		}
		
		ErrorReporter.report();
	}
}
