/*
 * Plain data holder for one announcement: its title, content, link, and start and end times.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class Announcement extends Element
{
	public TextString title;
	public TextString content;
	public TextString link;
	public int startTime;
	public int endTime;
}
