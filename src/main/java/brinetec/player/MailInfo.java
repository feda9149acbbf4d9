/*
 * Plain data holder for a mail entry: its id, type, title, content, and start and end times.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class MailInfo extends Element
{
	public int id;
	public int type;
	public TextString title;
	public TextString content;
	public int startTime;
	public int endTime;
}
