/*
 * Runs the meditation screen as a frame-driven state machine over the six slots in
 * game.meditationData. The first update builds the layout and the figures. After that, each frame
 * applies a pending nextState once (entry actions) and then runs the current state's per-frame
 * handling, so a state set during handling takes effect on the next frame. The states are: 1 wait
 * for start, 2 wait for the start reply, 3 place figures, 4 fade in the center, 5 active, 6 wait
 * for the change reply, 7 play queued moves, 8 finish animation. MeditationClickHandler ends
 * states 2 and 6, and the animation states advance once View2 reports no effects left.
 */
package brinetec.meditationui;

import brinetec.anim2.FadeIn;
import brinetec.anim2.FadeOut;
import brinetec.anim2.MoveTint;
import brinetec.anim2.TintTween;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.meditation.MeditationConfig;
import brinetec.meditation.MeditationText;
import brinetec.meditation.ResourceReward;
import brinetec.meditationnet.MeditationRequests;
import brinetec.requests.ServerRequests;
import brinetec.scene6.Scene;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 庄园打坐
 */
public final class MeditationScreen extends Scene
{
	/**
	 * Set by the first update, which does the one-time setup that dispose later undoes.
	 */
	public boolean initialized;
	public Container scene;//大容器
	public Layout root;//打坐界面布局
	
	public Label timeLabel;//时间
	public CardSprite priceLabel;//次数
	public Button startButton;//开始按钮
	public TextString timeFormat;//时间文字格式
	public TextString priceFormat;//次数文字格式
	public TextString changePriceFormat;//改变所需金币文字格式
	/**
	 * The six slot figures, in the same order as slotRects and the progress indices.
	 */
	public ObjectList meditationSprites;//打坐icon
	/**
	 * A second set of six figures in the same index order, used as the source of each slot's
	 * MoveTint.
	 */
	public ObjectList pendingSprites;
	public ImageItem centerImage;//中心图片
	public Label durationLabel;//时间长短
	public CardSprite infoLabel;//奖励说明
	public Button changeButton;//改变按钮
	/**
	 * MoveTint effects built by placeSprites with anim true, held here until state 7 hands them to
	 * the parent.
	 */
	public ObjectList moveQueue;//等待播放的移动动画
	
	public MeditationScreen()
	{
		this.meditationSprites = null;
		this.pendingSprites = null;
		this.moveQueue = null;
	}
	
	
	//1.初始化和状态机
	@Override
	public final void update()
	{
		if (!this.initialized)
		{
			this.initialized = true;
			this.background = game.defaultBackground;
			
			// Pushes a tile layer that dispose pops again, so the two calls must stay paired.
			game.tileLayer.pushLayer();
			this.scene = game.createContainer();
			this.moveQueue = new ObjectList();
			
			// The child ids below refer to this layout: 2 change, 3 time, 4 count, 5 center, 6
			// info, 8 start, 9 duration, 10 to 16 except 13 waiting figures, 17 to 22 slots.
			this.scene.load(105, -1);
			this.root = this.scene.getLayout(105);
			this.root.x = (short) screenX(this);
			this.root.y = (short) screenY(this);
			
			this.timeLabel = (Label) this.root.getChild(3);
			this.timeFormat = MeditationText.getString(1263728);
			
			this.priceLabel = (CardSprite) this.root.getChild(4);
			this.priceFormat = MeditationText.getString(1263732);
			
			this.startButton = (Button) this.root.getChild(8);
			this.centerImage = (ImageItem) this.root.getChild(5);
			this.infoLabel = (CardSprite) this.root.getChild(6);
			this.changeButton = (Button) this.root.getChild(2);
			this.changePriceFormat = MeditationText.getString(1263734);
			
			//动画特效
			TextString touch_meditation = new TextString("meditation");
			// Loads the meditation animation pack before getDesc builds an image from it for each
			// figure.
			game.tileLayer.getPak(touch_meditation);
			
			Button2 slot1 = (Button2) this.root.getChild(17);
			slot1.image = game.tileLayer.getDesc(touch_meditation, null);
			
			Button2 slot2 = (Button2) this.root.getChild(18);
			slot2.image = game.tileLayer.getDesc(touch_meditation, null);
			
			Button2 slot3 = (Button2) this.root.getChild(19);
			slot3.image = game.tileLayer.getDesc(touch_meditation, null);
			
			Button2 slot4 = (Button2) this.root.getChild(20);
			slot4.image = game.tileLayer.getDesc(touch_meditation, null);
			
			Button2 slot5 = (Button2) this.root.getChild(21);
			slot5.image = game.tileLayer.getDesc(touch_meditation, null);
			
			Button2 slot6 = (Button2) this.root.getChild(22);
			slot6.image = game.tileLayer.getDesc(touch_meditation, null);
			
			this.meditationSprites = new ObjectList();
			this.meditationSprites.add(slot1);
			this.meditationSprites.add(slot2);
			this.meditationSprites.add(slot3);
			this.meditationSprites.add(slot4);
			this.meditationSprites.add(slot5);
			this.meditationSprites.add(slot6);
			
			
			Button2 pending1 = (Button2) this.root.getChild(10);
			pending1.image = game.tileLayer.getDesc(touch_meditation, null);
			// The waiting figures get 5000 for both interval and duration, while the slot figures
			// keep what getDesc gives them.
			pending1.image.interval = 5000;
			pending1.image.duration = 5000;
			
			Button2 pending2 = (Button2) this.root.getChild(11);
			pending2.image = game.tileLayer.getDesc(touch_meditation, null);
			pending2.image.interval = 5000;
			pending2.image.duration = 5000;
			
			Button2 pending3 = (Button2) this.root.getChild(12);
			pending3.image = game.tileLayer.getDesc(touch_meditation, null);
			pending3.image.interval = 5000;
			pending3.image.duration = 5000;
			
			Button2 pending4 = (Button2) this.root.getChild(14);
			pending4.image = game.tileLayer.getDesc(touch_meditation, null);
			pending4.image.interval = 5000;
			pending4.image.duration = 5000;
			
			Button2 pending5 = (Button2) this.root.getChild(15);
			pending5.image = game.tileLayer.getDesc(touch_meditation, null);
			pending5.image.interval = 5000;
			pending5.image.duration = 5000;
			
			Button2 pending6 = (Button2) this.root.getChild(16);
			pending6.image = game.tileLayer.getDesc(touch_meditation, null);
			pending6.image.interval = 5000;
			pending6.image.duration = 5000;
			
			this.pendingSprites = new ObjectList();
			this.pendingSprites.add(pending1);
			this.pendingSprites.add(pending2);
			this.pendingSprites.add(pending3);
			this.pendingSprites.add(pending4);
			this.pendingSprites.add(pending5);
			this.pendingSprites.add(pending6);
			
			this.durationLabel = (Label) this.root.getChild(9);
			
			// Center of child 5, the center image; the slot figures are laid out on a circle
			// around it.
			Rect position = this.root.getRect(5);
			int cx = position.x + position.width / 2;
			int cy = position.y + position.height / 2;
			
			//打坐小人围绕中心排成一圈
			ObjectList slots = this.slotRects();
			int SNAP_ANGLE = FastMath.toFixed(180);
			int unit = FastMath.toFixed(360);//1圈
			int max = slots.size();
			for (int i = 0; i < max; i++)
			{
				ButtonView btn = (ButtonView) this.meditationSprites.get(i);
				Rect item = (Rect) slots.get(i);
				
				int step = i + 1;//1~6
				// mapRange turns step 1 to 6 into a fixed-point angle, giving each figure its own
				// angle on the circle.
				int angle = MathUtil.mapRange(step, 0, SNAP_ANGLE, 7, unit);//某个位置时的角度
				int sinValue = FastMath.sin(angle);
				int cosValue = FastMath.cos(angle);
				int radius = 150;//半径
				
				// sin gives the horizontal offset and cos the vertical one; toInt turns the
				// fixed-point product back into whole pixels at radius 150.
				int sx = cx + FastMath.toInt(radius * sinValue);
				int sy = cy + FastMath.toInt(radius * cosValue);
				
				// Shifts by half the slot size so the figure's center, not its corner, lies on the
				// circle.
				int x = sx - item.width / 2;
				int y = sy - item.height / 2;
				btn.setBounds(this.root.x, this.root.y, x, y, item.width, item.height);
			}
			
			//所有位置都未设置时等待开始, 否则直接摆放
			if (game.meditationData.allDone())
			{
				this.nextState = 1;
			}
			else
			{
				this.nextState = 3;
			}
		}
		brinetec.view.Scene.beginUpdate(this);
		
		//进入新状态
		if (this.nextState >= 0)
		{
			this.state = this.nextState;
			// Resetting to -1 makes the entry actions run only once per transition.
			this.nextState = -1;
			switch (this.state)
			{
			//等待开始
			case 1:
				this.startButton.visible = true;
				this.refreshUi();
				break;
			
			//摆放打坐小人
			case 3:
				this.startButton.visible = false;
				this.refreshUi();
				// Passing null moves all six slots out from the center, one after another.
				this.placeSprites(null, false);
				break;
			
			//中心图片动画
			case 4:
			{
				Rect centerRect = this.root.getRect(5);
				FadeIn fadein = new FadeIn();
				fadein.target = this.centerImage;
				this.centerImage.visible = false;
				fadein.position = centerRect;
				fadein.frame = 0;
				fadein.elapsed = 0;
				fadein.frameCount = 6;
				View2.addEffect(this, fadein);
				break;
			}
			
			//激活页面
			case 5:
				this.refreshUi();
				break;
			
			//播放改变排列的移动动画
			case 7:
				// Hands the moves queued by the change reply to the parent and clears the queue so
				// that they play only once.
				this.parent.addAll(this.moveQueue);
				this.moveQueue.clear();
				break;
			
			//完成打坐后的动画
			case 8:
			{
				int count = this.meditationSprites.size();
				for (int si = 0; si < count; si++)
				{
					Button2 btn = (Button2) this.meditationSprites.get(si);
					TintTween tween = new TintTween();
					tween.target = btn;
					
					//一个接一个开始
					tween.delay = si * 4 + 2;
					
					tween.frame = 0;
					tween.elapsed = 0;
					tween.frameCount = 8;
					if (si == count - 1)
					{
						tween.next = null;
					}
					View2.addEffect(this, tween);
				}
				Rect centerRect = this.root.getRect(5);
				FadeOut fadeout = new FadeOut();
				fadeout.target = this.centerImage;
				fadeout.position = centerRect;
				fadeout.frame = 0;
				fadeout.elapsed = 0;
				fadeout.frameCount = 6;
				View2.addEffect(this, fadeout);
				
				// In the finish path this runs after reset, so the count and reward texts show the
				// cleared slots.
				this.refreshUi();
				break;
			}
			}
		}
		
		//当前状态的处理
		switch (this.state)
		{
		//等待开始, 点击开始按钮
		case 1:
			switch (this.root.getPressedId())
			{
			case 8:
			{
				// While game events are pending, no request is sent; the manor is refreshed
				// instead and the press is refused with sound 13.
				if (game.hasPendingEvents())
				{
					game.sound.playEffect(13);
					ServerRequests serverRequests = game.mapNodes.serverRequests;
					ServerRequests.refreshManor();
					break;
				}
				// The start request is sent only while the used count is below the allowed count;
				// otherwise a message popup is shown.
				if (game.meditationData.meditationTimes < game.meditationData.times)
				{
					game.sound.playEffect(0);
					
					MeditationClickHandler handler = new MeditationClickHandler();
					handler.screen = this;
					
					//请求打坐
					MeditationRequests requests = game.mapNodes.meditationRequests;
					GameState2 gameState2 = GameState2.getInstance();
					TextString url = new TextString("villagecp");
					TextString page = new TextString("meditation2");
					TextString action = new TextString("meditation");
					DataNode qlData = new DataNode();
					GameState gameState = GameState.getInstance();
					
					// The handler gets the 7400 reply and sets nextState 3; state 2 has no
					// per-frame handling, so the screen simply waits.
					gameState2.mapNodes.sendRequest(gameState.serverHost, url, page, action, 7400, qlData, true, true, true, handler);
					//等待请求回调
					this.nextState = 2;
					break;
				}
				game.sound.playEffect(13);
				
				TextString str = MeditationText.getString(1263737);
				new CardPopup().showVariant(str, 6, 1, null);
				break;
			}
			}
			break;
		
		case 3:
			// States 3 and 4 each advance once all their effects finish: placing leads to the
			// center fade-in, which leads to the active state.
			if (!View2.hasEffects(this))
			{
				this.nextState = 4;
			}
			break;
		
		case 4:
			if (!View2.hasEffects(this))
			{
				this.nextState = 5;
			}
			break;
		
		//激活页面, 点击改变或完成
		case 5:
			switch (this.root.getPressedId())
			{
			//改变排列
			case 2:
			{
				if (game.hasPendingEvents())
				{
					game.sound.playEffect(13);
					ServerRequests serverRequests = game.mapNodes.serverRequests;
					ServerRequests.refreshManor();
					break;
				}
				//消耗金币
				int consumeCoin = game.meditationData.getChangePrice();
				// Free changes (price 0) skip the gold check; a paid change needs at least its
				// price in gold.
				if (consumeCoin > 0)
				{
					if (consumeCoin > game.getGold())
					{
						//金币不够
						game.sound.playEffect(13);
						
						TextString str = TextTable.getTextByIndex(922050);
						new CardPopup().showVariant(str, 6, 1, null);
						break;
					}
				}
				game.sound.playEffect(0);
				
				MeditationClickHandler handler = new MeditationClickHandler();
				handler.screen = this;
				
				MeditationRequests requests = game.mapNodes.meditationRequests;
				GameState2 gameState2 = GameState2.getInstance();
				TextString url = new TextString("villagecp");
				TextString page = new TextString("meditation2");
				TextString action = new TextString("change");
				DataNode qlData = new DataNode();
				GameState gameState = GameState.getInstance();
				
				// The handler gets the 7401 reply, queues moves for the changed slots in moveQueue
				// and sets nextState 7; state 6 just waits.
				gameState2.mapNodes.sendRequest(gameState.serverHost, url, page, action, 7401, qlData, true, true, true, handler);
				//等待请求回调
				this.nextState = 6;
				break;
			}
			
			//完成打坐, 领取奖励
			case 7:
			{
				if (game.hasPendingEvents())
				{
					game.sound.playEffect(13);
					ServerRequests serverRequests = game.mapNodes.serverRequests;
					ServerRequests.refreshManor();
					break;
				}
				game.sound.playEffect(0);
				
				//按资源类型汇总奖励
				IntList resKind = new IntList();
				resKind.setSize(4);
				// Rewards must be collected before the reset below, which sets every slot to -1
				// and would leave the list empty.
				ObjectList rewards = game.meditationData.collectRewards();
				int max = rewards.size();
				for (int i = 0; i < max; i++)
				{
					ResourceReward reward = (ResourceReward) rewards.get(i);
					GameState2 state2 = GameState2.getInstance();
					// Kinds 0 to 3 add to counters 8, 3, 7 and 6 respectively.
					switch (reward.kind)
					{
					case 0:
						state2.addCounter(8, reward.amount);
						break;
					
					case 1:
						state2.addCounter(3, reward.amount);
						break;
					
					case 2:
						state2.addCounter(7, reward.amount);
						break;
					
					case 3:
						state2.addCounter(6, reward.amount);
						break;
					}
					int total = resKind.get(reward.kind) + reward.amount;
					resKind.set(reward.kind, total);
				}
				
				//重置这次打坐
				game.meditationData.reset();
				// Caps changeTimes at freeChangeTimes, so the next round starts no higher than the
				// first paid price.
				if (game.meditationData.changeTimes > game.meditationData.freeChangeTimes)
				{
					game.meditationData.changeTimes = game.meditationData.freeChangeTimes;
				}
				MeditationRequests requests = game.mapNodes.meditationRequests;
				GameState2 gameState2 = GameState2.getInstance();
				TextString url = new TextString("villagecp");
				TextString page = new TextString("meditation2");
				TextString action = new TextString("finishMeditation");
				DataNode qlData = new DataNode();
				GameState gameState = GameState.getInstance();
				
				//没有请求回调
				gameState2.mapNodes.sendRequest(gameState.serverHost, url, page, action, 7402, qlData, true, true, false, null);
				
				//显示领取到的奖励
				new CardPopup().showVariant(this.infoLabel.text, 6, 1, null);
				
				this.nextState = 8;
				break;
			}
			}
			break;
		
		// After the queued moves finish, the screen returns to the active state.
		case 7:
			if (!View2.hasEffects(this))
			{
				this.nextState = 5;
			}
			break;
		
		// After the finish animation, the screen waits for a new start.
		case 8:
			if (!View2.hasEffects(this))
			{
				this.nextState = 1;
			}
			break;
		}
		brinetec.view.Scene.endUpdate(this);
	}
	
	
	//设置位置, anim为true时先放入队列, 否则直接播放
	public final void placeSprites(IntList fileFlags, boolean anim)
	{
		//默认6个位置依次摆放
		if (fileFlags == null)
		{
			fileFlags = new IntList();
			fileFlags.setSize(6);
			for (int i = 0; i < 6; i++)
			{
				fileFlags.set(i, i);
			}
		}
		Rect centerRect = this.root.getRect(5);
		int centerX = centerRect.x + centerRect.width / 2;
		int centerY = centerRect.y + centerRect.height / 2;
		
		ObjectList slots = this.slotRects();
		int max = fileFlags.size();
		int delay = 0;
		// Each listed slot gets a MoveTint from the center to its own slot center, with delays
		// growing by 4: 0, 4, 8 and so on.
		for (int i = 0; i < max; i++)
		{
			// Slot ids must be 0 to 5, because slots and both figure lists hold six entries.
			int slotId = fileFlags.get(i);
			int flag = game.meditationData.progress.get(slotId);
			
			Rect currentRect = (Rect) slots.get(slotId);
			Button2 btn = (Button2) this.meditationSprites.get(slotId);
			Button2 sprite2 = (Button2) this.pendingSprites.get(slotId);
			
			MoveTint tint = new MoveTint();
			int targetX = currentRect.x + currentRect.width / 2;
			int targetY = currentRect.y + currentRect.height / 2;
			tint.target = btn;
			tint.source = sprite2;
			
			// The slot's progress value is passed to the effect as lastStep.
			tint.lastStep = flag;
			tint.delay = delay;
			tint.frame = 0;
			tint.elapsed = 0;
			tint.frameCount = 8;
			tint.fromR = centerX;
			tint.toR = targetX;
			tint.fromY = centerY;
			tint.toY = targetY;
			
			// With anim the effect waits in moveQueue until state 7; otherwise it starts at once.
			if (anim)
			{
				this.moveQueue.add(tint);
			}
			else
			{
				View2.addEffect(this, tint);
			}
			delay += 4;
		}
	}
	
	private ObjectList slotRects()
	{
		//对应打坐格子的位置
		ObjectList list = new ObjectList();
		// Kept in the same order as meditationSprites, so index i is slot i.
		list.add(this.root.getRect(17));
		list.add(this.root.getRect(18));
		list.add(this.root.getRect(19));
		list.add(this.root.getRect(20));
		list.add(this.root.getRect(21));
		list.add(this.root.getRect(22));
		return list;
	}
	
	public final void refreshUi()
	{
		// The player's attribute 8 fills the first placeholder of the time text.
		TextString time = TextString.ofInt(game.playerData.attributes.get(8));
		this.timeLabel.text = this.timeFormat.replaceAll(game.argToken1, time);
		
		//剩余免费改变次数
		MeditationConfig config = game.meditationData;
		// Remaining free changes never show below 0: with 3 free and 5 used, the text shows 0
		// rather than -2.
		int cx = config.freeChangeTimes - config.changeTimes;
		if (cx < 0)
		{
			cx = 0;
		}
		TextString before = TextString.ofInt(game.meditationData.times - game.meditationData.meditationTimes);
		// The count text gets the remaining meditations in its first placeholder and the remaining
		// free changes in its second.
		TextString content = this.priceFormat.replaceAll(game.argToken1, before);
		
		TextString remaining = TextString.ofInt(cx);
		content = content.replaceAll(game.argToken2, remaining);
		
		this.priceLabel.text = content;
		
		// Chooses the duration text by how many slots hold 0; counts of 0 and 1 use the default
		// text.
		switch (game.meditationData.countIncomplete())
		{
		case 2:
			time = MeditationText.getString(1263738);
			break;
		
		case 3:
			time = MeditationText.getString(1263729);
			break;
		
		case 4:
			time = MeditationText.getString(1263730);
			break;
		
		case 5:
			time = MeditationText.getString(1263735);
			break;
		
		case 6:
			time = MeditationText.getString(1263731);
			break;
		
		default:
			time = MeditationText.getString(1263736);
			break;
		}
		this.durationLabel.text = time;
		
		//改变操作
		int max = game.meditationData.countIncomplete();
		int slotCount = game.meditationData.progress.size();
		
		// The change button shows only when at least one slot is not 0; with all six at 0 it is
		// hidden.
		if (max < slotCount)
		{
			this.changeButton.visible = true;
			
			int price = game.meditationData.getChangePrice();
			// A price above 0 goes into the button text; otherwise the free-change text is shown.
			if (price > 0)
			{
				content = TextString.ofInt(price);
				this.changeButton.text = this.changePriceFormat.replaceAll(game.argToken1, content);
			}
			else
			{
				this.changeButton.text = MeditationText.getString(1263733);
			}
		}
		else
		{
			//无法改变
			this.changeButton.visible = false;
		}
		
		//奖励说明文字
		CardSprite sprite = this.infoLabel;
		// Lists the current rewards as name+amount separated by spaces; a kind outside 0 to 3
		// keeps an empty name.
		ObjectList rewards = game.meditationData.collectRewards();
		content = new TextString();
		max = rewards.size();
		for (int i = 0; i < max; i++)
		{
			ResourceReward reward = (ResourceReward) rewards.get(i);
			if (content.length() > 0)
			{
				content = content.appendString(" ");
			}
			TextString name = new TextString();
			switch (reward.kind)
			{
			case 0:
				//魂魄
				name = TextTable.getTextByIndex(922009);
				break;
			
			case 1:
				//元宝
				name = TextTable.getTextByIndex(922044);
				break;
			
			case 2:
				//月利
				name = TextTable.getTextByIndex(922100);
				break;
			
			case 3:
				//威望
				name = TextTable.getTextByIndex(922058);
				break;
			}
			content = content.append2(name.appendString("+").appendInt(reward.amount));
		}
		sprite.text = content;
	}
	
	@Override
	public final Rect getRect(int id)
	{
		return null;
	}
	
	@Override
	public final View2 getLayer(TextString layerName, boolean secondary)
	{
		return brinetec.view.Scene.getLayer(this, layerName, secondary);
	}
	
	@Override
	public final void dispose()
	{
		// Undoes the first update's setup, including popping the tile layer that was pushed there.
		this.scene.release();
		brinetec.view.Scene.dispose(this);
		game.tileLayer.popLayer();
	}
	
	@Override
	public final void setTexture(Element element)
	{
	}
	
	@Override
	public final void draw(Canvas2 g)
	{
		// The layout follows this view's offset and combined alpha each frame, so moves and fades
		// of the scene carry over to it.
		this.root.x = (short) View2.getOffsetX(this);
		this.root.y = (short) View2.getOffsetY(this);
		this.root.alpha = Canvas2.fadeColor(this.alpha, this.parentAlpha);
		
		this.root.draw(g);
		brinetec.view.Scene.draw(this, g);
	}
	
	@Override
	public final void post(Event event)
	{
		View2.addEffect(this, event);
	}
	
	@Override
	public final void onEventStart(View2 view, Event event)
	{
		brinetec.view.Scene.eventStarted(this, view, event);
	}
	
	@Override
	public final void onEventEnd(View2 view, Event event)
	{
		brinetec.view.Scene.eventEnded(this, view, event);
	}
	
	@Override
	public final boolean isBusy()
	{
		// Busy while any effect is still running on this scene.
		return View2.hasEffects(this);
	}
	
	@Override
	public final Element getTexture()
	{
		return null;
	}
	
	@Override
	public final boolean isOpaque()
	{
		return true;
	}
	
	@Override
	public final boolean isFullScreen()
	{
		return true;
	}
	
	@Override
	public final boolean isPopup()
	{
		return false;
	}
	
	@Override
	public final void onResume()
	{
	}
	
	@Override
	public final int getNextSceneId()
	{
		return -1;
	}
	
	@Override
	public final boolean isClosable()
	{
		return false;
	}
}
