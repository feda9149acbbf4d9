/*
 * Hosts the GL surface, translates key and touch input, and, when vsync is off, runs game logic on
 * its own thread. runGameLoop and GameRenderer.onDrawFrame take turns through the renderer's lock:
 * the loop updates input and flushes the cache, then releases the renderer to paint, then waits
 * again. backPending, paused and the renderer's needsInit each make the loop idle instead.
 */
package zenlavia.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import brinetec.base.AppBase;
import brinetec.cache.CacheManager;
import brinetec.channel.ChannelSettings;
import brinetec.location2.LocationTracker;
import brinetec.assets.GameResources;
import brinetec.util.GameConfig;
import brinetec.util.InputState;

import platform.PlatformManager;

public final class GameSurfaceView extends GLSurfaceView {	
	Thread loopThread;	
	public GameRenderer renderer;
	public boolean backPending = false;
	public boolean paused = false;	
	boolean stopped = false;	
	long frameStart = 0;	
	boolean backHandled = false;
	
	public GameSurfaceView(Context context) {
		super(context);
		AppBase.resources = new GameResources();
		
		AppBase.mainView = this;
		AppBase.mainHandler = new UiMessageHandler(this);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setZOrderOnTop(true);

		// RGBA with 8 bits each, 16-bit depth and no stencil; GLSurfaceView requires this before
		// setRenderer, and with the translucent format and setZOrderOnTop the surface keeps its
		// alpha.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0); 
		this.renderer = new GameRenderer();
		AppBase.overlayRef = new WeakReference<>(this.renderer);

		this.setRenderer(this.renderer);
		
		this.loopThread = new GameLoopThread(this);
		// MainActivity clears AppBase.vsyncEnabled before building this view, so the loop thread
		// starts here; in vsync mode onDrawFrame does the logic itself.
		if (!AppBase.vsyncEnabled) {
			this.loopThread.start();
		}
		
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	private static int mapKeyCode(int keyCode) {
		// Each mapped key is a distinct power of two, so keys combine as bits; 7 and 8 keep this
		// 256, and unmapped keys return Integer.MIN_VALUE.
		int key = 256;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			key = 131072; // 返回键
			break;
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			key = 1;
			break;
		case KeyEvent.KEYCODE_1:
			key = 2;
			break;
		case KeyEvent.KEYCODE_2:
			key = 4;
			break;
		case KeyEvent.KEYCODE_3:
			key = 8;
			break;
		case KeyEvent.KEYCODE_4:
			key = 16;
			break;
		case KeyEvent.KEYCODE_5:
			key = 32;
			break;
		case KeyEvent.KEYCODE_6:
			key = 64;
			break;
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
			break;
		case KeyEvent.KEYCODE_9:
			key = 512;
			break;
		case KeyEvent.KEYCODE_STAR:
			key = 1024;
			break;
		case KeyEvent.KEYCODE_POUND:
			key = 2048;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			key = 4096; // 导航方向
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			key = 8192;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			key = 16384;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			key = 32768;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			key = 262144;
			break;
		case KeyEvent.KEYCODE_MENU:
			key = 65536;
			break;
		default:
			key = Integer.MIN_VALUE; // 未映射的按键
			break;
		}
		return key;
	}
	
	public final void runGameLoop() {
		
		while (!stopped) {			
			frameStart = System.currentTimeMillis();
			
			// Idling still sets stopRequested and notifies, so onDrawFrame finds its turn done and
			// draws without waiting on a loop that is not ticking.
			if (backPending || this.paused || this.renderer.needsInit) {
				
				InputState.resetState();
				/* 同步引擎状态 */
				synchronized (renderer.lock) { 
					renderer.stopRequested = true;
					renderer.running = false;
					renderer.lock.notifyAll();
				}
				Thread.yield(); // 充许其他线程执行
				continue;
			}			
			
			//同步引擎状态
			synchronized (renderer.lock) { 
				// Waits for onDrawFrame to set running, meaning the previous tick has been
				// painted.
				if (!renderer.running) {
					try {
						renderer.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}			

			InputState.update();
			CacheManager.flushAll();
			
			/* 同步引擎状态 */
			synchronized (renderer.lock) { 
				renderer.stopRequested = true;
				renderer.running = false;
				renderer.lock.notifyAll();
			}
			
			// Same pacing as vsync mode: sleeps out the rest of GameConfig.frameMillis.
			frameStart = System.currentTimeMillis() - frameStart; 
			if(frameStart < GameConfig.frameMillis)
			{
				try {
					Thread.sleep(GameConfig.frameMillis - frameStart);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
			else 
			{
				Thread.yield(); // 充许其他线程执行
			}
					
		}
	}

	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		int key = mapKeyCode(keyCode);
		// Every key, mapped or not, reaches InputState; only the return value marks unmapped keys
		// so the system can handle them.
		InputState.press(key);

		boolean matched = true;

		if (key == Integer.MIN_VALUE) {
			matched = false;
		} else {
			if (key == 131072) {
				// The platform is asked only when no handled back is pending; a true result sends
				// 18 to AppBase.audio and sets backPending, idling the loop until
				// BackPressListener.onCancel clears it.
				if (!backPending || !backHandled) {					
					backHandled = PlatformManager.getPlatform(ChannelSettings.channelName).back(new BackPressListener(this));
					if (backHandled) {
						AppBase.audio.store(18, null);
						backPending = true;
					}
				}
			}
		}

		return matched;
	}

	public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {

		int key = mapKeyCode(keyCode);
		InputState.release(key);

		// Back and unmapped key-ups return false, leaving them to default handling.
		return key != Integer.MIN_VALUE && key != 131072;
	}

	public final boolean onTouchEvent(MotionEvent motionEvent) {
		// Touches are consumed unless LocationTracker.running is set.
		if(LocationTracker.running)
		{
			return false;
		}
		else
		{
			return true;
		}		
	}
}
