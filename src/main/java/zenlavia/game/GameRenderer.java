/*
 * Draws each GL frame in one of two modes chosen by AppBase.vsyncEnabled. With vsync on,
 * onDrawFrame runs input, cache flush, paint and scene drawing itself, then pads the frame to
 * GameConfig.frameMillis. With vsync off, it takes turns with GameSurfaceView.runGameLoop through
 * the inherited lock, running and stopRequested fields, so logic ticks and painting alternate.
 * CacheManager.init runs once on the first frame, gated by needsInit, which the loop thread also
 * reads.
 */
package zenlavia.game;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import brinetec.base.AppBase;
import brinetec.cache.CacheManager;
import brinetec.gl2.GLStateCache;
import brinetec.render.GLRenderer;
import brinetec.render2.Scene;
import brinetec.util.Canvas2;
import brinetec.util.GameConfig;
import brinetec.util.InputState;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.ScreenMetrics;

public final class GameRenderer extends GLRenderer {	
	/**
	 * Physical surface size in pixels from the last onSurfaceChanged, used for viewport and
	 * scissor; 0 until then.
	 */
	public static int screenWidth;	
	public static int screenHeight;
	
	static {
		 screenWidth = 0;
		 screenHeight = 0;
	}

	public long markTime; // 时间片段起始时间

	long lastTick; // 最近一次循环的时间

	{
		markTime = 0;
	}

	int frameIndex;

	{
		 frameIndex = 0;
	}

	long startTime;

	{
		 startTime = 0;
	}
	
	Scene scene;

	{
		scene = Scene.EMPTY;;
	}
	
	long frameDuration;
	
	{
		frameDuration = 0;
	}
	
	ObjectList eventQueue;
	{
		 eventQueue = new ObjectList(10000);
	}
	
	int skipCount;

	{
		 skipCount = 0;
	}

	long unusedPlaceholderRemoved;

	/**
	 * True until the first frame has run CacheManager.init; while it is true, the non-vsync loop
	 * thread only idles.
	 */
	boolean needsInit;

	{
		needsInit = true;
	}

	/**
	 * 渲染函数
	 */
	public final void onDrawFrame(GL10 gl) {
		String threadName = Thread.currentThread().getName();
		// The case-insensitive check renames the thread only when it is not already called
		// glthread.
		if (threadName == null || (!threadName.equalsIgnoreCase("glthread"))) {
			Thread.currentThread().setName("glthread");
		}
		
		frameDuration = System.currentTimeMillis();
		
		AppBase.gl = gl;

		// glClear obeys the scissor test enabled in onSurfaceCreated, which is why the scissor is
		// reset to the full surface at the end of each frame.
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);				
			
		if (AppBase.vsyncEnabled) { // [垂直同步开启]
			
			// Restarting the timer here leaves glClear out of the measured frame time.
			frameDuration = System.currentTimeMillis();			
			this.markTime = System.currentTimeMillis();
			lastTick = System.currentTimeMillis();
			
			/* 主循环 */
			this.markTime = System.currentTimeMillis();

			Canvas2.scale = 1024.0F;
			
			Canvas2 canvas = new Canvas2();
			canvas.gl = gl;			
			
			deleteQueuedTextures();
			loadPendingTextures();

			if (needsInit) {			
				CacheManager.init();
				needsInit = false;
			}

			if (LoadingProgress.isLoading()) {			
				CacheManager.storeEntry(canvas);
			} else {				
				
				InputState.update();
				
				CacheManager.flushAll();
				lastTick = System.currentTimeMillis();
				this.markTime = System.currentTimeMillis();
	
				CacheManager.paint(canvas);
				lastTick = System.currentTimeMillis();
				this.markTime = System.currentTimeMillis();
			}
	
			scene.draw(canvas);			
			lastTick = System.currentTimeMillis();
			this.markTime = System.currentTimeMillis();
			
			// Pads the frame to GameConfig.frameMillis ms. At 50 ms with 12 ms of work it sleeps 38
			// ms; overruns only yield.
			frameDuration = System.currentTimeMillis() - frameDuration; 
			if(frameDuration < GameConfig.frameMillis)
			{
				try {
					Thread.sleep(GameConfig.frameMillis - frameDuration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
			else 
			{
				Thread.yield();
			}								
		}
		else 
		{ // [垂直同步关闭]，该模式下逻辑由单独线程处理

			Canvas2.scale = 1024.0F;
			
			Canvas2 canvas = new Canvas2();
			canvas.gl = gl; // 绘制对象的底层操作句柄
				
			// Unlike vsync mode, the first frame also flushes here, before clearing needsInit lets
			// the loop thread start ticking.
			if (needsInit) {			
				CacheManager.init();
				CacheManager.flushAll();
				needsInit = false;
			}
	
			// While loading, drawing does not wait for the loop thread, and setting running lets
			// the loop thread's next check pass without waiting.
			if (LoadingProgress.isLoading()) {			
				CacheManager.storeEntry(canvas);
				scene.draw(canvas);						
				running = true;				
			} else {				
				// 同步线程状态
				synchronized (lock) {
					// If stopRequested is set, the loop thread has already finished a tick or is
					// idling, so there is nothing to wait for.
					if (!stopRequested) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				deleteQueuedTextures();
				loadPendingTextures();
				
				if (CacheManager.isAvailable()) {
					if (LoadingProgress.isLoading()) {
						CacheManager.storeEntry(canvas);
					} else {
						synchronized (lock) {
							// Painted under lock so it cannot overlap the loop thread's
							// CacheManager.flushAll.
							CacheManager.paint(canvas);
						}
					}
				}				

				scene.draw(canvas);
										
				// Hands the turn back: running releases the loop thread's wait, and clearing
				// stopRequested makes the next frame wait for a fresh tick.
				synchronized (lock) {
					running = true;
					stopRequested = false;
					lock.notifyAll();
				}				
			}
		}
   
		GLStateCache.setScissor(0, 0, screenWidth, screenHeight);
	}

	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		
		gl.glViewport(0, 0, screenWidth, screenHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Projects layout units with y growing downward, so a 540x960 layout on a 1080x1920
		// surface makes each unit two pixels; depth spans ±1024.
		gl.glOrthof(0, ScreenMetrics.getLayoutWidth(), ScreenMetrics.getLayoutHeight(), 0,
				1024.0F,
				-1024.0F);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		GLStateCache.setScissor(0, 0, screenWidth, screenHeight);
		gl.glClearColor(0, 0, 0, 0);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	}

	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		AppBase.gl = gl;
		
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
