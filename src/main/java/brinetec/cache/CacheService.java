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

	void flush(Request request);

	void flushEntry(Request request, DataNode dataNode);
}
