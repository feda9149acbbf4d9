/*
 * Carries out the choice made in a confirm dialog of the town attack-and-defence scene, picking
 * one action by the mode given to setup. Modes 1 and 2 ask the owning scene to clear the attack
 * cooldown, mode 3 shows the reward lines and sends getReward, and mode 4 sends a revenge request
 * for the current fight record. Every request made here gets a ResponseHandler bound to the same
 * scene, which receives the reply by its request code.
 */
package brinetec.fight;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.messaging.MessageSender;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.view.Listener;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 *	确认对话框回调
 */
public final class FightCallback extends Listener
{
	/**
	 * The instance initializer takes owner from current; setup then overwrites it with the scene
	 * that opened the dialog.
	 */
	public FightScene owner;{owner=(FightScene)(current);}
	public int mode;
	public final void setup(FightScene scene,int mode)
	{
		owner=scene;
		this.mode=mode;
	}
	@Override
	public final void run(Element element)
	{
		// Any mode other than 1 to 4 does nothing, so the dialog closes without a request.
		switch(mode)
		{
			case 3:
				{
					FightScene scene=owner;
					// 领取奖励
					VipRewardClaimer view=new VipRewardClaimer();
					ObjectList lines=new ObjectList();
					
					// Each reward line puts one number into a text-table template at game.param0:
					// money first, then exStone.
					TextString str=TextString.ofInt(scene.page.money);
					str=TextTable.getTextByIndex(922068).replaceAll(scene.game.param0, str);
					lines.add(str);
					
					str=TextString.ofInt(scene.page.exStone);
					str=TextTable.getTextByIndex(922021).replaceAll(scene.game.param0, str);
					lines.add(str);
					view.start(lines);
					
					ResponseHandler action=new ResponseHandler();
					action.owner=scene;
					MessageSender sender = scene.game.mapNodes.messageSender;
					GameState2 state = GameState2.getInstance();
					TextString app = new TextString("villagecp");
					TextString service = new TextString("csfight");
					TextString command = new TextString("getReward");
					DataNode node = new DataNode();
					GameState gameState = GameState.getInstance();
					// Code 9508 sends the reply to the reward branch of ResponseHandler, which
					// acts only on failure; the request node is sent empty.
					state.mapNodes.sendRequest(gameState.serverHost, app, service, command, 9508, node, true, true, true, action);
				}
				break;
			case 2:
				// Mode 2 comes from startBattle, so the handler restarts the attack after a
				// successful clear; mode 1 only clears.
				owner.clearCooldown(true);
				break;
			case 1:
				owner.clearCooldown(false);
				break;
			case 4:
				{
					// 请求复仇
					FightScene scene=owner;
					ResponseHandler action=new ResponseHandler();
					action.owner=scene;
					MessageSender sender = scene.game.mapNodes.messageSender;
					// csFight.fightRecord must be set before a mode 4 callback runs.
					int id=scene.game.csFight.fightRecord.id;
					GameState2 state = GameState2.getInstance();
					TextString app = new TextString("villagecp");
					TextString service = new TextString("csfight");
					TextString command = new TextString("revenge2");
					DataNode node = new DataNode();
					TextString key = new TextString();
					key.setValue("Id");
					node.put(key, id);
					GameState gameState = GameState.getInstance();
					// Code 9512 makes the handler parse csFight.reportNode and dispatch the
					// revenge battle.
					state.mapNodes.sendRequest(gameState.serverHost, app, service, command, 9512, node, true, true, true, action);
				}
				break;
		}
	}
}
