/*
 * Reads the minimum exchange amount and the rate from the ExchangeFB child of a data node; given
 * null, loadExchange returns false and leaves both fields unchanged.
 */
package brinetec.exchange;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ExchangeFbData extends Element
{
	public int minAmt;
	public int rate;


	public final boolean loadExchange(DataNode node)
	{
		boolean exchange = false;
		if (node != null)
		{
			DataNode info = node.getNode(new TextString("ExchangeFB"));
			this.minAmt = info.getInt(new TextString("MinAmt"));
			this.rate = info.getInt(new TextString("Rate"));
			exchange = true;
		}
		else
		{
			exchange = false;
		}

		return exchange;
	}
}
