/*
 * Pairs an image URL with the Unix time its cache record was written.
 */
package brinetec.avatar;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class CacheEntry extends Element {
	public TextString url;
	public int createDate;
}
