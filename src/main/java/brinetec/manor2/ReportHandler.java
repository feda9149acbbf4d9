/*
 * Handles the reply to a rob request. For code 6608 it reads the report node, builds a report
 * screen from it, closes the manor panel, starts battle playback and adds one to the activity's
 * intercept progress; other codes are ignored.
 */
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
	public final void onStep( int step )
	{
		 
	}

	@Override
	public final void onResponse( Response response )
	{
		switch (response.code)
		{
			case 6608:
			{
				ScreenModelC result = (ScreenModelC)response;
				DataNode node = result.controller;
				ProfileScreen report = new ProfileScreen();
				report.loadData(node.getNode(new TextString("report")));
				
				report.title = new TextString("jiebiao.pak");
				
				// scene must be set before a reply arrives, since it is read here.
				scene.showDialog();

				BattleSimulator.dispatchBattleEvent(report, null, VipTable.hasVipBonus());
				
				scene.game.activity.addProgress(scene.game.activity.interceptKey, 1);
				break;
			}

		}
	}
}
