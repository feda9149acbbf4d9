/*
 * Passes each failed request to AppBase.audio.flush, which in CacheManager hands it to the shared
 * screen under the lock.
 */
package brinetec.cache;

import brinetec.base.AppBase;
import brinetec.net.Request;
import brinetec.net.RequestCallback;

final class ItemCallback implements RequestCallback {
	public final void onFailure(Request request) {
		AppBase.audio.flush(request);
	}
}
