/*
 * Drives the town attack-and-defence screen. The first update pushes a tile layer, loads layout
 * 156 and reads the rectangles for the two lists. After that, pendingMode moves the screen between
 * states. Mode 0 disables button 28 and sends getInfo (9502); on success ResponseHandler stores
 * the page and sets pendingMode to 1. Mode 1 then builds the enemy list and the report list, and
 * offers the reward dialog once the reward time is reached. Later mode 1 frames refresh the labels
 * and timers and react to buttons 18 and 28. Attacks go through startBattle, which may first take
 * a cooldown-clear confirmation and wait for its 9504 reply.
 */
package brinetec.fight;

import brinetec.base.Element;
import brinetec.combat.Duration;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.csfight.FightEnemy;
import brinetec.csfight.FightEnemyPage;
import brinetec.csfight.FightText;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.messaging.MessageSender;
import brinetec.scene6.Scene;
import brinetec.travel.TravelLookup;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.villageupgrade.ResourceCalculator;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 村落-城镇攻防场景
 */
public final class FightScene extends Scene
{
	public Layout layout;
	public Container container;
	public ElasticScrollArea left,right;
	@Override
	public Rect getSlot(int index)
	{
		return null;
	}
	@Override
	public View2 findView(TextString name, boolean deep)
	{
		return brinetec.view.Scene.findView(this, name, deep);
	}
	@Override
	public void dispose()
	{
		// container is created only by the first update, so dispose expects update to have run at
		// least once.
		container.dispose();
		brinetec.view.Scene.dispose(this);
		// This pops the pak layer pushed on the first update.
		game.tileLayer.popLayer();
	}
	@Override
	public void setTexture(Element element)
	{
		
	}
	public boolean inited;
	public FightEnemyPage page;
	@Override
	public void draw(Canvas2 canvas)
	{
		// The layout is moved to the scene's screen position on every frame, so moving the scene
		// moves the drawn layout with it.
		int color=Canvas2.blend(alpha, parentAlpha);
		layout.x=(short)View2.getScreenX(this);
		layout.y=(short)View2.getScreenY(this);
		layout.alpha=color;
		layout.paint(canvas);
		// List bounds are set again on every frame from the rectangles read at init; both lists
		// stay null until mode 1 builds them.
		if(left!=null)
		{
			View2.setBounds(left, area_cp.x, area_cp.y, area_cp.width, area_cp.height);
		}
		if(right!=null)
		{
			View2.setBounds(right, area_cejun.x, area_cejun.y, area_cejun.width, area_cejun.height);
		}
		brinetec.view.Scene.paint(this, canvas);
	}
	@Override
	public void attachListener(Event event)
	{
		View2.queueEvent(this, event);
	}
	@Override
	public void attach(View2 view, Event event)
	{
		brinetec.view.Scene.attach(this, view, event);
	}
	@Override
	public void detach(View2 view, Event event)
	{
		brinetec.view.Scene.detach(this, view, event);
	}
	public Rect area_cp,area_cejun;
	/**
	 * Fills child 6 from text 1136528. money and exStone are each put into the inline format
	 * string at param0, and the two results fill the template's param0 and param1.
	 */
	private void updateLabel()
	{
		// 设置资源文字
		CardSprite sprite=(CardSprite)layout.getChild(6);
		TextString str=FightText.getText(1136528);
		TextString format=new TextString("`cE6D9C0`b996633`sA$0`C`B`S");
		TextString str2=format.replaceAll(game.param0, TextString.ofInt(page.money));
		sprite.text=str.replaceAll(game.param0, str2).replaceAll(game.param1, format.replaceAll(game.param0, TextString.ofInt(page.exStone)));
	}
	@Override
	public void update()
	{
		boolean init=!inited;
		if(init)
		{
			// inited is set at once, so the layer push and layout load run only once for each
			// scene instance.
			inited=true;
			// 取得数据
			game.tileLayer.pushLayer();
			container=game.createContainer();
			this.page=game.csFight.enemyPage;
			
			container.load(156, -1);
			layout=container.getLayout(156);
			layout.width=(short)width;
			layout.height=(short)height;
			area_cp=layout.getBounds(5);// 左边列表区域
			area_cejun=layout.getBounds(11);// 右边列表区域
		}
		brinetec.view.Scene.beginUpdate(this);
		// The click id is read once per frame, before the mode handling, and is acted on only in
		// the mode 1 branch further down.
		int clicked=layout.getClickedId();
		// pendingMode is consumed and reset to -1, so a mode's one-time setup runs once for each
		// time the mode is requested.
		if(pendingMode>=0)
		{
			currentMode=pendingMode;
			pendingMode=-1;
			switch(currentMode)
			{
				case 0:
					{
						((Button) layout.getChild(28)).enabled=false;
						// Button 28 stays disabled until the 9502 reply switches the screen to
						// mode 1, which enables it again.
						ResponseHandler action=new ResponseHandler();
						action.owner=FightScene.this;
						MessageSender sender = game.mapNodes.messageSender;
						GameState2 state = GameState2.getInstance();
						TextString app = new TextString("villagecp");
						TextString service = new TextString("csfight");
						TextString command = new TextString("getInfo");
						DataNode node = new DataNode();
						GameState gameState = GameState.getInstance();
						state.mapNodes.sendRequest(gameState.serverHost, app, service, command, 9502, node, false, true, true, action);
					}
					break;
				case 1:
					{
						((Button) layout.getChild(28)).enabled=true;
						this.updateLabel();
						int v2;
						// 设置剩余次数
						CardSprite sprite=(CardSprite)layout.getChild(13);
						TextString str=FightText.getText(1136541);
						TextString str2=TextString.ofInt(this.page.leftTimes);
						v2=this.page.freeRevTimes;
						sprite.text=str.replaceAll(game.param0, str2).replaceAll(game.param1, TextString.ofInt(v2));
						// 设置左边列表
						if(left!=null)
						{
							// An earlier list is detached before a new one is built, so entering
							// mode 1 again replaces the lists instead of stacking them.
							brinetec.view.Scene.detach(this, left, null);
							left=null;
						}
						ObjectList enemies=this.page.enemies;
						// The row view gets its own container with layout 156 and sends its events
						// back to this scene through handler.
						VillageEntryScene leftItem=new VillageEntryScene();
						leftItem.scene=leftItem.game.createContainer();
						leftItem.scene.load(156, -1);
						leftItem.setLayout(leftItem.scene.getLayout(156));
						leftItem.handler=this;
						left=new ElasticScrollArea();
						ElasticScrollArea.init(left, false, enemies, leftItem, null);
						// Each rebuild scrolls to the top; enemy rows have no spacing and report
						// rows have spacing 2.
						left.scrollPosition=0;
						left.spacing=0;
						brinetec.view.Scene.attach(this, left, null);
						// 设置右边列表
						if(right!=null)
						{
							brinetec.view.Scene.detach(this, right, null);
							right=null;
						}
						ObjectList records=game.csFight.reportList;
						VillageActionScene rightItem=new VillageActionScene();
						rightItem.scene=rightItem.game.createContainer();
						rightItem.scene.load(156, -1);
						rightItem.setLayout(rightItem.scene.getLayout(156));
						rightItem.handler=this;
						right=new ElasticScrollArea();
						ElasticScrollArea.init(right, false, records, rightItem, null);
						right.scrollPosition=0;
						right.spacing=2;
						brinetec.view.Scene.attach(this, right, null);
						FightEnemyPage info=this.page;
						int now=info.resources.calendarEnd.getTime();
						// A gap of zero or fewer seconds from now to rewardTime opens the claim
						// dialog with a mode 3 callback. For example, rewardTime equal to now
						// gives 0 and opens it.
						if(Duration.between(info.rewardTime, now).seconds<=0)
						{
							DialogWindow dlg = new DialogWindow();
							FightCallback call = new FightCallback();
							call.setup(this, 3);
							TextString title = FightText.getText(1136530);
							TextString content = FightText.getText(1136527);
							TextString money = TextString.ofInt(this.page.money);
							TextString exStone = TextString.ofInt(this.page.exStone);
							dlg.show(title, content.replaceAll(game.param0, money).replaceAll(game.param1, exStone), 3, call);
						}
					}
					break;
				default:
					break;
			}
		}
		// Only mode 1 has work on every frame; in any other mode the update only runs the begin
		// and end hooks.
		switch(currentMode)
		{
			case 1:
				{
					this.updateLabel();
					FightEnemyPage info=this.page;
					int now=info.resources.calendarEnd.getTime();
					Duration rewardLeft=Duration.between(info.rewardTime, now);
					// A negative remainder is clamped to 0 before formatting; if format returns
					// null, the label keeps only the base text 1136534.
					rewardLeft.seconds=MathUtil.max(0, rewardLeft.seconds);
					TextString rewardText=rewardLeft.format(true);
					Label rewardLabel=(Label)layout.getChild(24);
					rewardLabel.text=FightText.getText(1136534);
					if(rewardText!=null)
					{
						rewardLabel.text=rewardLabel.text.append(rewardText);
					}
					TextString endText= null;
					info=this.page;
					now=info.resources.calendarEnd.getTime();
					Duration endLeft=Duration.between(info.endTime, now);
					// The end timer is formatted only while its seconds are positive. Label 14 and
					// button 18 are shown or hidden together by the isEmpty check on endText.
					if(endLeft.seconds>0)
					{
						endText= endLeft.format(false);
					}
					Label endLabel=(Label)layout.getChild(14);
					Button endButton=(Button)layout.getChild(18);
					if(GameState2.isEmpty(endText))
					{
						endLabel.visible=false;
						endButton.visible=false;
					}
					else
					{
						endLabel.visible=true;
						endButton.visible=true;
						endLabel.text=FightText.getText(1136531).replaceAll(game.param0, endText);
					}
					switch(clicked)
					{
						// Button 18 calls tryAttack(false), whose confirmation uses mode 1 and so
						// only clears the cooldown.
						case 18:
							tryAttack(false);
							break;
						case 28:
							game.sound.playEffect(0);
							showDialog();
							break;
					}
				}
				break;
		}
		brinetec.view.Scene.endUpdate(this);
	}
	public void showDialog()
	{
		// The 9502 and 9508 failure paths in ResponseHandler also open this dialog scene before
		// showing their error.
		game.dialogLayer.createScene(4, 1, true);// 进入商城
	}
	/**
	 *	清除冷却时间
	 * @param clear true-清除后发起攻击; false-只清除冷却
	 */
	public void clearCooldown(boolean clear)
	{
		// The request is clearcd with an empty node under code 9504; the result is handled in
		// ResponseHandler.
		ResponseHandler action = new ResponseHandler();
		action.owner = FightScene.this;
		// reopen makes a successful 9504 reply call startBattle again with csFight.fightEnemy.
		action.reopen = clear;
		MessageSender sender = game.mapNodes.messageSender;
		GameState2 state = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString service = new TextString("csfight");
		TextString clearcd = new TextString("clearcd");
		DataNode node = new DataNode();
		GameState gameState = GameState.getInstance();
		state.mapNodes.sendRequest(gameState.serverHost, app, service, clearcd, 9504, node, true, true, true, action);
	}
	private void tryAttack(boolean force)
	{
		game.sound.playEffect(0);
		
		DialogWindow dlg=new DialogWindow();
		FightCallback call=new FightCallback();
		if(force)
		{
			call.setup(this, 2);
		}
		else
		{
			call.setup(this, 1);
		}
		TextString str=TravelLookup.getText(1232626);
		TextString str2=new TextString();
		// page.getPageCount() is used as the cooldown value passed to the price calculation.
		int cooldown=page.getPageCount();
		ResourceCalculator calculator=game.rules.resourceCalculator;
		cost=ResourceCalculator.computeAmount(cooldown, game.csFight.priceInfo);// 清除冷却所需资源
		if(cost>game.playerData.attributes.getAmount(0))
		{
			TextString str3=TextTable.getTextByIndex(922050);
			CardPopup popup=new CardPopup();
			popup.show(str3, 6, 1, null);
		}
		else
		{
			str2=TravelLookup.getText(1232634);
			str2=str2.replaceAll(game.param0, TextString.ofInt(cost));
			dlg.showWithCancel(str, str2, 3, call, null);
		}
	}
	public final void startBattle(FightEnemy enemy)
	{
		// The target is stored before any check, because the cooldown-clear reply restarts the
		// battle from csFight.fightEnemy.
		game.csFight.fightEnemy =enemy;
		int cooldown=page.getPageCount();
		// 检测是否有剩余次数
		FightEnemyPage info=page;
		int n=info.leftTimes;
		// This check runs on every call, including the call made from a successful 9504 reply, so
		// a fight is never requested with zero attempts left.
		if(n<=0)
		{
			TextString str=FightText.getText(1136529);
			CardPopup popup=new CardPopup();
			popup.show(str, 6, 1, null);
			return;
		}
		// Any positive cooldown sends the player to the forced confirmation; the fight2 request is
		// sent only when cooldown is zero or less.
		if(cooldown>0)
			tryAttack(true);
		else// 无冷却，直接攻击
		{
			ResponseHandler action=new ResponseHandler();
			action.owner=FightScene.this;
			MessageSender sender = game.mapNodes.messageSender;
			// index is read back from csFight.fightEnemy, which was just set from enemy, and is
			// sent as the "index" field of request 9511.
			int index=game.csFight.fightEnemy.index;
			GameState2 state = GameState2.getInstance();
			TextString app = new TextString("villagecp");
			TextString service = new TextString("csfight");
			TextString command = new TextString("fight2");
			DataNode node = new DataNode();
			TextString key = new TextString();
			key.setValue("index");
			node.put(key, index);
			GameState gameState = GameState.getInstance();
			state.mapNodes.sendRequest(gameState.serverHost, app, service, command, 9511, node, true, true, true, action);
		}
	}
	public int cost;
	@Override
	public boolean isActive4()
	{
		return View2.isShown(this);
	}
	@Override
	public Element getTexture()
	{
		return null;
	}
	@Override
	public boolean showBackButton()
	{
		return false;
	}
	@Override
	public boolean showHomeButton()
	{
		return false;
	}
	@Override
	public boolean showRefreshButton()
	{
		return false;
	}
	@Override
	public void reset()
	{
		
	}
	@Override
	public int getNextSceneId()
	{
		return -1;
	}
	@Override
	public boolean isFinished()
	{
		return false;
	}
}
