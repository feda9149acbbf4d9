/*
 * For type 8200 it copies the FBMoney and Yellow integers from the data node into player
 * attributes 0 and 18 of the shared game state; other types change nothing. Each call returns
 * null.
 */
package brinetec.reward4;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RewardGranter
{
	public static Response grant(int type, DataNode data)
	{
		switch (type)
		{
		case 8200:
			GameState2 state = GameState2.getInstance();
			TextString key = new TextString("FBMoney");
			int fbMoney = data.getInt(key);
			state.playerData.attributes.set(0, fbMoney);
			// The one key object is reused by changing its value before the second read.
			key.setValue("Yellow");
			int yellow = data.getInt(key);
			state.playerData.attributes.set(18, yellow);
			break;
		default:
			break;
		}

		return null;
	}
}
