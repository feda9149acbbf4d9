/*
 * Routes drawing, queued commands and network results to one shared GameScreen held in a static
 * field. init must run first: it installs a CacheManager as AppBase.audio when none is set,
 * registers the two BaseWorker callbacks and creates the screen. Until then store is null and
 * isAvailable returns false. paint, flushAll, flush and flushEntry hold cacheLock around the
 * screen call; storeEntry, evict and store call it without the lock.
 */
package brinetec.cache;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.data.DataNode;
import brinetec.resconfig.GameScreen;
import brinetec.net.BaseWorker;
import brinetec.net.Request;

/**
 * All state is static, so every instance drives the one GameScreen that init creates.
 */
public final class CacheManager implements CacheService {
	static int maxSize;
	static CacheConstants constants;
	static Element cache;
	public static GameScreen store;
	private static Object cacheLock; // synchronization lock

	public static void paint(Canvas2 canvas) {
		synchronized (cacheLock) {
			store.drawFrame(canvas);
		}
	}

	public static void storeEntry(Canvas2 canvas) {
		store.drawLoading(canvas);
	}

	public static boolean isAvailable() {
		return store != null;
	}

	public static void init() {
		// An audio object that is already installed is kept, so the callbacks below route through
		// whichever instance was installed first.
		if (AppBase.audio == null) {
			AppBase.audio = new CacheManager();
		}
		BaseWorker.resultCallback = new PairCallback();
		BaseWorker.requestCallback = new ItemCallback();
		store = new GameScreen();
		store.showLogo();
	}

	public static int flushAll() {
		synchronized (cacheLock) {
			store.processCommands();
		}
		// The result is always 0, whatever processCommands did.
		return 0;
	}

	public final Element getCache() {
		return store;
	}

	public final void evict(int index) {
		store.postCommand(index);
	}

	public final void store(int index, Element value) {
		store.postCommandWithData(index, value);
	}

	public final void flush(Request request) {
		synchronized (cacheLock) {
			store.sendRequest(request);
		}
	}

	public final void flushEntry(Request request, DataNode dataNode) {
		synchronized (cacheLock) {
			store.sendRequestWithData(request, dataNode);
		}
	}

	static {
		constants = null;
		cache = null;
		maxSize = 40;
		// The lock is built in the static initializer, so it exists before any synchronized block
		// can run.
		cacheLock = new Object();
	}
}
