package brinetec.cache;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.net.Request;

/**
 * Implemented by CacheManager, which forwards every call to its GameScreen.
 */
public interface CacheService {
	Element getCache();

	void evict(int index);

	void store(int index, Element value);

	/** store, under the name the channel's login listener posts its results (70, 71, 73) with. */
	default void dispatch(int index, Element value) {
		store(index, value);
	}

	/** store and evict, under the message names the billing code posts its results (12, 13) with. */
	default void sendMessage(int index, Element value) {
		store(index, value);
	}

	default void sendEmptyMessage(int index) {
		evict(index);
	}

	void flush(Request request);

	void flushEntry(Request request, DataNode dataNode);
}
