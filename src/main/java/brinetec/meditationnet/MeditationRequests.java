/*
 * Applies server replies for the three meditation request ids to the shared GameState2. Each of
 * the three reloads the player's progress from the myMeditation node through loadProgress. 7401
 * (change) and 7402 (finish) also apply the user node to playerData. Other ids are ignored, and
 * the method returns null in every case.
 */
package brinetec.meditationnet;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

//打坐相关网络
public final class MeditationRequests
{
	public static Response handleRequest(int requestId, DataNode data)
	{
		GameState2 state;
		switch (requestId)
		{
		case 7400:
			//开始打坐
			state = GameState2.getInstance();
			TextString key = new TextString("myMeditation");
			DataNode node = data.getNode(key);
			state.meditationData.loadProgress(node);
			break;
		
		case 7401:
			//改变排列方式
			state = GameState2.getInstance();
			
			key = new TextString("myMeditation");
			node = data.getNode(key);
			state.meditationData.loadProgress(node);
			
			key.setValue("user");
			node = data.getNode(key);
			state.playerData.applyDataMap(node, true);
			break;
		
		case 7402:
			//完成请求
			state = GameState2.getInstance();
			
			key = new TextString("myMeditation");
			node = data.getNode(key);
			state.meditationData.loadProgress(node);
			
			key.setValue("user");
			node = data.getNode(key);
			state.playerData.applyDataMap(node, true);
			break;
		}
		return null;
	}
	
}
