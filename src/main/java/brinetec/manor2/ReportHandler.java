package brinetec.manor2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.result2.ProfileScreen;
import brinetec.util.TextString;
import brinetec.vip.VipTable;

// 城镇战报
public final class ReportHandler extends Action
{
	public ManorScene scene = (ManorScene) nullElement;

	@Override
	public final void onStep( int step_2 )
	{
		 
	}

	@Override
	public final void onResponse( Response resp_1 )
	{
		switch (resp_1.code)
		{
			// Only code 6608 is handled, the code ManorScene sends for finishRob. The response is
			// cast to ScreenModelC, so any other type fails here.
			case 6608:
			{
				ScreenModelC res_1 = (ScreenModelC)resp_1;
				DataNode node = res_1.controller;
				ProfileScreen scr_1 = new ProfileScreen();
				scr_1.loadData(node.getNode(new TextString("report")));
				
				scr_1.title = new TextString("jiebiao.pak");
				
				scene.showDialog();

				// The report is played after the scene transition starts. The daily rob target
				// advances by one for each handled reply.
				BattleSimulator.dispatchBattleEvent(scr_1, null, VipTable.hasVipBonus());
				
				scene.game.activity.addProgress(scene.game.activity.interceptKey, 1);
				break;
			}

		}
	}
}
