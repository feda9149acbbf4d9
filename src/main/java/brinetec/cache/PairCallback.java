/*
 * Casts the untyped result pair to Request and DataNode and passes both to
 * AppBase.audio.flushEntry; other argument types throw ClassCastException.
 */
package brinetec.cache;

import brinetec.base.AppBase;
import brinetec.data.DataNode;
import brinetec.net.Request;
import brinetec.net.ResultCallback;

final class PairCallback implements ResultCallback {
	public final void onResult(Object request, Object node) {
		AppBase.audio.flushEntry((Request)request, (DataNode)node);
	}
}
