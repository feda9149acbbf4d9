/*
 * A trade log entry: its dateline value and formatted text line.
 */
package brinetec.shop2;

import brinetec.util.TextString;

public final class TradeRecord extends brinetec.base.Element
{
	public int timestamp;
	public TextString balance;
}
