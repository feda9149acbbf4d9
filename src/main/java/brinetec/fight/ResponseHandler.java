/*
 * Handles replies to the csfight requests, choosing a branch by the request code given to
 * sendRequest. For 9502 it stores the enemy page and moves the owning scene to mode 1. For 9504 it
 * may restart the attack. For 9507, 9511 and 9512 it parses csFight.reportNode and dispatches a
 * battle. For 9508 it acts only on failure. For each handled code, a non-zero status shows
 * response.path in a dialog.
 */
package brinetec.fight;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

/**
 *	响应处理器
 */
public final class ResponseHandler extends Action
{
	/**
	 * owner starts from current; the callers in the scene and in the callback then set it to the
	 * requesting scene.
	 */
	public FightScene owner;{owner=(FightScene)(current);}
	/**
	 * reopen is read only in the 9504 branch; clearCooldown sets it true only when the clear was
	 * started by startBattle.
	 */
	public boolean reopen;
	@Override
	public final void onResponse(Response response)
	{
		GameState2 state= GameState2.getInstance();
		// Codes not listed here are ignored.
		switch(response.code)
		{
			case 9502:// 取得信息
				if(response.status == 0)
				{
					// The page is read again from shared state, and pendingMode 1 makes the next
					// scene update rebuild both lists and the labels.
					owner.page=state.csFight.enemyPage;
					owner.pendingMode=1;
				}
				else
				{
					owner.showDialog();
					DialogWindow dlg=new DialogWindow();
					dlg.show(owner.game.texts.common.errorTitle, response.path, 3, null);
				}
				break;
			case 9504:// 清除CD
				if(response.status==0)
				{
					if(reopen)
					{
						// startBattle checks leftTimes and the cooldown again, so a second
						// cooldown confirmation appears if the cooldown is still above zero.
						owner.startBattle(state.csFight.fightEnemy);
					}
				}
				else
				{
					DialogWindow dlg=new DialogWindow();
					dlg.show(owner.game.texts.common.errorTitle, response.path, 3, null);
				}
				break;
			case 9507:
				if(response.status==0)
				{
					// 9507 parses the report with false, while 9511 and 9512 pass true.
					BattleSimulator.dispatchBattleEvent(BattleInfoParser.parseBattleInfo(state.csFight.reportNode, false), null,true);
				}
				else
				{
					DialogWindow dlg=new DialogWindow();
					dlg.show(new TextString(""), response.path, 3, null);
				}
				break;
			case 9511:// 攻击
				if(response.status==0)
				{
					BattleSimulator.dispatchBattleEvent(BattleInfoParser.parseBattleInfo(state.csFight.reportNode, true), null,true);
				}
				else
				{
					DialogWindow dlg=new DialogWindow();
					dlg.show(new TextString(""), response.path, 3, null);
				}
				break;
			case 9512:// 复仇
				if(response.status==0)
				{
					BattleSimulator.dispatchBattleEvent(BattleInfoParser.parseBattleInfo(state.csFight.reportNode, true), null,true);
				}
				else
				{
					DialogWindow dlg=new DialogWindow();
					dlg.show(new TextString(""), response.path, 3, null);
				}
				break;
			case 9508:// 领取奖励
				// A successful claim needs no work here, because the reward lines were already
				// shown when the request was sent.
				if(response.status!=0)
				{
					owner.showDialog();
					DialogWindow dlg=new DialogWindow();
					dlg.show(owner.game.texts.common.errorTitle, response.path, 3, null);
				}
				break;
		}
	}
	@Override
	public final void onStep(int i)
	{
		
	}
}
