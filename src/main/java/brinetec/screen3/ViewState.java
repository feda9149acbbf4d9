/*
 * Holds view state in public fields; level starts at 1, and MainScreen reads flags to decide
 * whether enrolling is allowed.
 */
package brinetec.screen3;

import brinetec.base.Element;

public final class ViewState extends Element {

	public int level = 1;
	public int mode;
	public int pageCount;
	public int pageIndex;
	public boolean ready;
	public boolean active;
	public int flags;
}
