/*
 * Shows the month card's state: a grid of day cells, a progress bar, reward captions, and buttons
 * to claim the daily reward or open the purchase dialog. initLayout must run first; it builds the
 * widgets, fades the panel in and sends getInfo with code 9100. Server replies to these requests
 * go to VillageInfoResponse, which finds this panel by its name and calls refreshState to redraw
 * from the shared card state in game.artifactState. update polls button events each frame and, on
 * platforms other than 0, 9 and 29, periodically sends buyMonth.
 */
package brinetec.village20;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.monthcard.DayEntry;
import brinetec.monthcard.MonthCard;
import brinetec.monthcard.Reward;
import brinetec.monthcard.StringTable;
import brinetec.data.DataNode;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.shop2.CurrencyShopItem;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class VillageInfoPanel extends Scene
{
	public Container uiLayer;
	public Layout scene;
	/**
	 * Called with null at the end of dispose; initLayout resets it to null.
	 */
	public Listener closeListener;
	
	/**
	 * View that update places inside the list bounds every frame; initLayout sets it to
	 * historyList.
	 */
	public View2 currentPanel;
	public GridPanel historyList;
	public Rect listBounds;
	public Rect titleItem;
	
	public TextString savedValue;
	/**
	 * Original text of the count label, kept as a template whose placeholders 0 and 1 refreshState
	 * fills with exp and expMax.
	 */
	public TextString savedCount;
	public ListItem descriptionText;
	public CardSprite titleText;
	public CardSprite valueText;
	public Label countText;
	public Button rewardButton;
	
	/**
	 * Calendar value at or after which the next buyMonth poll may go out. Because it starts at 0,
	 * the first update with no request pending sends a poll at once for any non-negative calendar
	 * value.
	 */
	public int nextRefreshTime;
	
	public VillageInfoPanel()
	{
		this.currentPanel = (View2)VillageInfoPanel.nullElement;
		// This name lets VillageInfoResponse find the panel through Scene.connect with the same
		// cfgSlotN.
		this.name = this.game.cfgSlotN;
		uiLayer = game.createContainer();
	}

	/**
	 * Takes the reward at index level in the card's reward list and builds its description with an
	 * indent prefix. A level at or beyond the list size yields empty text.
	 */
	private TextString currentDescription()
	{
		var g = game;
		var mcard = g.artifactState;
		int i = mcard.level;
		var reward = i >= mcard.rewards.size()? null: (Reward)mcard.rewards.get(i);
		return reward == null? new TextString(): reward.buildDescription(new TextString("　　"));
	}
	
	@Override
	public final Rect getRect(int index)
	{
		return null;
	}
	
	@Override
	public final View2 connect(TextString name, boolean reverse)
	{
		return Scene.connect(this, name, reverse);
	}
	
	@Override
	public final void dispose()
	{
		{
			// The grid is disposed before the layer and the scene are released, and the close
			// listener runs last, after all of these are gone.
			var _historyList = historyList;
			if (_historyList != null)
				_historyList.dispose();
		}
		uiLayer.release();
		Scene.release(this);
		if (closeListener != null)
			closeListener.handle(null);
	}
	
	@Override
	public final void draw(Canvas2 canvas)
	{
		// Each frame the layout is moved to this view's current left and top and given the
		// combined alpha before drawing. Attached child views such as the grid are then drawn over
		// it.
		var render = Canvas2.renderFlags(this.alpha, this.parentAlpha);
		
		var _mainScene = scene;
		_mainScene.x = (short)View2.getLeft(this);
		_mainScene.y = (short)View2.getTop(this);
		_mainScene.size = render;
		_mainScene.draw(canvas);
		Scene.draw(this, canvas);
	}
	
	@Override
	public final void onEvent(Event event)
	{
		dispatchEvent(this, event);
	}
	
	@Override
	public final void attachSession(View2 view, Event event)
	{
		Scene.attachSession(this, view, event);
	}
	
	@Override
	public final void update()
	{
		Scene.flush(this);
		var g = game;
		// pollEvent gives the id of the item that fired this frame: 52 starts the reward claim, 53
		// opens the purchase dialog and 44 fades the panel out.
		int i = scene.pollEvent();
		switch (i)
		{
		case 52:
			game.sound.playEffect(0);
			// The claim screen gets three texts, with the current reward's money, reputation and
			// mana each filled into placeholder 0. getReward then goes to the server with code
			// 9102, and its reply refreshes the panel.
			var config = new VipRewardClaimer();
			var mcard = game.artifactState;
			var reward = mcard.currentReward();
			var g2 = GameState2.getInstance();
			var mylist = new ObjectList();
			var money = TextString.ofInt(reward.money);
			mylist.add(TextTable.getTextByIndex(922083).replaceAll(g2.placeholder0, money));
			var reputation = TextString.ofInt(reward.reputation);
			mylist.add(TextTable.getTextByIndex(922077).replaceAll(g2.placeholder0, reputation));
			var mana = TextString.ofInt(reward.mana);
			mylist.add(TextTable.getTextByIndex(922069).replaceAll(g2.placeholder0, mana));
			var closeListener = mylist;
			config.start(closeListener);
			{
				var action = new VillageInfoResponse();

				{
					var controller = game.mapNodes.paymentHandler;
					{
						var g3 = GameState2.getInstance();
						var tableFile = new TextString("villagecp");
						var opcode = new TextString("mcard");
						var functionName = new TextString("getReward");
						var params = new DataNode();
						var g4 = GameState.getInstance();
						g3.mapNodes.sendRequest(g4.serverHost, tableFile, opcode, functionName, 9102, params, true, true, true, action);
					}
				}
				
			}
			break;
		case 53:
			game.sound.playEffect(0);
			int result;
			// Only platform 9 requires a current shop item with a data store; every other platform
			// goes straight to the dialog.
			switch (game.platformId)
			{
			case 9:
				var v = (CurrencyShopItem)g.shopState.getCurrent();
				result = v != null && v.dataStore != null? 1: 0;
				break;
			default:
				result = 1;
			}
			if (result == 0)
			{
				var msg = StringTable.lookupText(1318847);
				new CardPopup().showVariant(msg, 6, 1, null);
				break;
			}
			else
			{
				// The trigger becomes the dialog's close listener, so disposing that VillageView
				// calls refreshState on this panel.
				var trigger = new InfoRefreshTrigger();
				trigger.infoView = this;
				trigger.step = 0;
				var view = new VillageView();
				view.setupView(trigger);
				break;
			}
		case 44:
			game.sound.playEffect(0);
			var trans = new Transition();
			// Fades alpha from 255 to 0 and passes the panel to its parent's show with that
			// transition.
			Transition.init(trans, this, true, 6, 255, 0);
			parent.show(this, trans);
			break;
		}
		Rect bounds;
		// Keeps the grid at the position saved in listBounds, sized to rect 2 of the layout, on
		// every frame.
		if (currentPanel != null)
		{
			bounds = scene.getRect(2);
			View2.place(currentPanel, listBounds.x, listBounds.y, bounds.width, bounds.height);
		}

		Scene.end(this);
		var g5 = game;
		var _msgRef = g5.mapNodes;
		
		// while no request is pending, re-send the purchase query every 5 time units
		if (_msgRef.pendingCount() <= 0)
		
		{
			// Example: with a calendar value of 100 and nextRefreshTime at 100, a request goes out
			// and nextRefreshTime becomes 105. Values 101 to 104 then send nothing.
			int refreshTime = nextRefreshTime;
			int currentTime = g5.calendarEnd.getValue();
			if (refreshTime <= currentTime)
			
			{
				nextRefreshTime = currentTime + 5;
				{
					// Platforms 0, 9 and 29 send no poll here; PaymentHandler handles the buyMonth
					// replies for those platforms.
					switch (g5.platformId)
					{
					case 0:
					case 9:
					case 29:
						break;
					default:
						{
							var action = new VillageInfoResponse();
							var controller = g5.mapNodes.paymentHandler;
							
							{
								var g7 = GameState2.getInstance();
								var tableNo = new TextString("villagecp");
								var opcode = new TextString("mcard");
								var funcName = new TextString("buyMonth");
								
								var data = new DataNode();
								var buffer = new TextString("platform");
								var c0 = new TextString();
								// The platform field is a fixed tag for each platformId. Ids
								// without a case, such as 13, send a copy of userConfig instead.
								switch (g7.platformId)
								{
								case 1:
									c0.setValue("91");
									break;
								case 2:
									c0.setValue("TB");
									break;
								case 3:
									c0.setValue("PP");
									break;
								case 4:
									c0.setValue("EGame");
									break;
								case 5:
									c0.setValue("MI");
									break;
								case 6:
									c0.setValue("WA");
									break;
								case 7:
									c0.setValue("UC");
									break;
								case 8:
									c0.setValue("CMGE");
									break;
								case 9:
									c0.setValue("App");
									break;
								case 10:
									c0.setValue("91_android");
									break;
								case 11:
									c0.setValue("360");
									break;
								case 12:
									c0.setValue("ITools");
									break;
								case 14:
									c0.setValue("Baidu");
									break;
								case 15:
									c0.setValue("Kuaiyong");
									break;
								case 16:
									c0.setValue("OPPO");
									break;
								case 17:
									c0.setValue("WDJ");
									break;
								case 18:
									c0.setValue("SINA");
									break;
								case 19:
									c0.setValue("DK");
									break;
								case 20:
									c0.setValue("LENOVO");
									break;
								case 21:
									c0.setValue("ANZHI");
									break;
								case 22:
									c0.setValue("DL");
									break;
								case 23:
									c0.setValue("SOUGOU");
									break;
								case 24:
									c0.setValue("MUZHIWAN");
									break;
								case 25:
									c0.setValue("3G");
									break;
								case 26:
									c0.setValue("MMIAP");
									break;
								case 27:
									c0.setValue("CMGE_IOS");
									break;
								case 28:
									c0.setValue("TW_CMGE");
									break;
								case 29:
									c0.setValue("AppTW");
									break;
								case 30:
									c0.setValue("VIVO");
									break;
								case 31:
									c0.setValue("17173");
									break;
								default:
									c0 = g7.userConfig.copy();
									break;
								}
								data.put(buffer, c0);
								var g8 = GameState.getInstance();
								// The reply also goes to VillageInfoResponse, so each poll
								// refreshes the panel.
								g7.mapNodes.sendRequest(g8.serverHost, tableNo, opcode, funcName, 9101, data, true, true, false, action);
							}
							
						}
						break;
					}
				}
			}
		}
	}
	
	@Override
	public final void detachSession(View2 view, Event event)
	{
		Scene.detachSession(this, view, event);
	}
	
	@Override
	public final boolean isReady()
	{
		return View2.isReady(this);
	}

	/**
	 * Must run before the panel draws or updates, because it sets scene, the widget fields,
	 * listBounds and historyList.
	 */
	public final void initLayout()
	{
		closeListener = null;
		
		var g0 = uiLayer;
		g0.load(139, -1);
		{
			scene = g0.getLayout(139);
			scene.width = (short)this.width;
			scene.height = (short)this.height;
			
			this.titleItem = scene.getRect(14);
			this.descriptionText = (ListItem)scene.getItem(14);
			this.countText = (Label)scene.getItem(16);
			// The count label's designed text is kept in savedCount, and the label stays empty
			// until refreshState fills the template.
			var text = countText.text;
			countText.text = game.emptyText;
			savedCount = text;
			this.titleText = (CardSprite)scene.getItem(6);
			this.valueText = (CardSprite)scene.getItem(13);
			this.rewardButton = (Button)scene.getItem(52);
			
			savedValue = valueText.text;
			{
				var _scene = scene;
				{
					var items = _scene.getRect(4);
					{
						// Seven static texts fill a scroll area placed at layout rect 4 and drawn
						// through a Pane that loads its own copy of layout 139.
						var mylist = new ObjectList();
						{
							mylist.add(TextTable.getTextByIndex(922096));
							mylist.add(TextTable.getTextByIndex(922099));
							mylist.add(TextTable.getTextByIndex(922007));
							mylist.add(TextTable.getTextByIndex(922089));
							mylist.add(TextTable.getTextByIndex(922114));
							mylist.add(TextTable.getTextByIndex(922001));
							mylist.add(TextTable.getTextByIndex(922016));
							{
								var fn = new Pane();
								{
									var container = fn.game.createContainer();
									fn.task = container;
									container.load(139, -1);
									fn.setLayout(container.getLayout(139));
								}
								{
									var scrollBar = new ElasticScrollArea();
									ElasticScrollArea.init(scrollBar, true, mylist, fn, null);
									{
										scrollBar.scrollPosition = 0;
										scrollBar.spacing = 0;
										ElasticScrollArea.place(scrollBar, items.x, items.y, items.width, items.height);
										Scene.attachSession(this, scrollBar, null);
										{
											var rect = scene.getRect(2);
											this.listBounds = rect;
											// The grid is built only once and reused on later
											// calls. It starts with an empty model, which
											// refreshState replaces.
											if (this.historyList == null)
											{
												mylist = new ObjectList();
												{
													var listView = new VillageListView();
													listView.uiLayer = listView.game.createContainer();
													listView.uiLayer.load(139, -1);
													listView.setScene(listView.uiLayer.getLayout(139));
													var cellDesc = new GridPanel();
													{
														cellDesc.clipped = false;
														GridPanel.attach(cellDesc, false, mylist, listView, null);
														{
															cellDesc.scrollOffset = 0;
															cellDesc.padding = 0;
															cellDesc.spacing = 0;
															this.historyList = cellDesc;
														}
														
													}
													
												}
												
											}
											this.currentPanel = this.historyList;
											Scene.attachSession(this, this.currentPanel, null);
										
											{
												var trans = new Transition();
												Transition.init(trans, this, false, 6, 0, 255);
												// Fades in from 0 to 255 over the full panel size.
												View2.show(this, trans, 0, 0, width, height);
											}
											{
												var action = new VillageInfoResponse();
												var controller = game.mapNodes.paymentHandler;
												{
													var g2 = GameState2.getInstance();
													var tableFile = new TextString("villagecp");
													var opcode = new TextString("mcard");
													var functionName = new TextString("getInfo");
													var params = new DataNode();
													var g3 = GameState.getInstance();
													// getInfo goes out with code 9100; its reply calls
													// refreshState, which fills the grid and texts for
													// the first time.
													g2.mapNodes.sendRequest(g3.serverHost, tableFile, opcode, functionName, 9100, params, false, true, true, action);
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Rebuilds the grid and texts from game.artifactState. The grid step is skipped if historyList
	 * is unset, but the text step expects the widgets from initLayout.
	 */
	public final void refreshState()
	{
		{
			var _historyList = historyList;
			if (_historyList != null)
			{
				var dayFlags = new ObjectList();
				var card = game.artifactState;
				if (card.isActive())
				{
					// day0 is the number of blank cells placed before the card's first day. For
					// example, a value of 3 adds three null cells before the first entry. Values
					// of 7 or more add no padding.
					var day0 = MonthCard.parseDayTime(card.startTime);
					// leading empty cells before the first day
					if (day0 < 7)
					{
						int offset = 0;
						while (offset < day0)
						{
							dayFlags.add(null);
							offset++;
						}
					}
					dayFlags.addAll(card.dayFlags);
				}
				else
				{
					// Without an active card the grid shows 30 fresh DayEntry cells, days 0 to 29,
					// offset by the start of today in the game's time zone.
					var g = GameState2.getInstance();
					int day1 = MonthCard.parseDayTime(MonthCard.dayStart(g.calendarEnd.getValue(), g.timeZoneOffset));
					if (day1 < 7)
					{
						int offset = 0;
						while (offset < day1)
						{
							dayFlags.add(null);
							offset++;
						}
					}
					for (int i = 0; i < 30; i++)
					{
						var e = new DayEntry();
						e.day = i;
						dayFlags.add(e);
					}
				}
				
				_historyList.model = dayFlags;
			}
			
		}
		TextString caption = null;
		TextString buffer = null;
		// At level 0 or below claiming is disabled, and the caption describes the reward at index
		// level.
		if (game.artifactState.level <= 0)
		{
			rewardButton.enabled = false;
			
			{
				var o1 = StringTable.lookupText(1318842);
				var o0 = currentDescription();
				caption = o1.replaceAll(game.placeholder0, o0);
				buffer = StringTable.lookupText(1318845);
			}
		}
		else
		{
			var _rewardBut = rewardButton;
			boolean isEnabled = false;
			{
				var mcard = game.artifactState;
				{
					int result;
					if (!mcard.isActive())
					{
						result = 0;
						isEnabled = result != 0;
					}
					else
					{
						// Claiming is enabled only while the card is active and its active flag is
						// false.
						boolean isTodayClaimed = mcard.active;
						result = !isTodayClaimed? 1: 0;
						isEnabled = result != 0;
					}
				}
			}
			_rewardBut.enabled = isEnabled;
			
			// When exp equals expMax the fixed pair of texts is used. Otherwise placeholder 2 gets
			// expMax minus exp; for example, exp 40 of 100 gives 60.
			if (game.artifactState.exp == game.artifactState.expMax)
			{
				var o2 = StringTable.lookupText(1318841);
				var o3 = StringTable.lookupText(1318844);
				caption = o2;
				buffer = o3;
			}
			else
			{
				var o4 = StringTable.lookupText(1318840);
				var o5 = StringTable.lookupText(1318843);
				var o6 = currentDescription();
				caption = o4.replaceAll(game.placeholder1, o6);
				var remainingExp = TextString.ofInt(game.artifactState.expMax - game.artifactState.exp);
				buffer = o5.replaceAll(game.placeholder2, remainingExp);
			}
			// Both branches then fill caption placeholder 0 with the current reward, and
			// placeholders 0 and 1 of the second text with level and remainingDays.
			var reward = game.artifactState.currentReward();
			var description = reward == null? new TextString(): reward.buildDescription(new TextString("　　"));
			caption = caption.replaceAll(game.placeholder0, description);
			var remainingDays = TextString.ofInt(game.artifactState.level);
			buffer = buffer.replaceAll(game.placeholder0, remainingDays);
			remainingDays = TextString.ofInt(game.artifactState.remainingDays());
			buffer = buffer.replaceAll(game.placeholder1, remainingDays);
		}
		this.titleText.text = caption;
		this.valueText.text = buffer;
		// With expMax 0 or less the counter is blank instead of showing 0/0. Otherwise, for
		// example, exp 40 and expMax 100 fill the saved template with 40 and 100.
		if (game.artifactState.expMax > 0)
		{
			caption = TextString.ofInt(game.artifactState.exp);
			buffer = savedCount.replaceAll(game.placeholder0, caption);
			var value = TextString.ofInt(game.artifactState.expMax);
			buffer = buffer.replaceAll(game.placeholder1, value);
			this.countText.text = buffer;
		}
		else
		{
			this.countText.text = game.emptyText;
		}
		{
			Rect thumbnail = this.scene.getRect(7);
			var texture = descriptionText;
			// Bar geometry is relative to rect 7. A full bar uses the whole titleItem width, which
			// also covers the case where exp and expMax are both 0, so the scaled width is
			// computed only when they differ.
			if (game.artifactState.exp == game.artifactState.expMax)
			{
				texture.layout(thumbnail.width, thumbnail.height, titleItem.x - thumbnail.x, titleItem.y - thumbnail.y, titleItem.width, titleItem.height);
			}
			else
			{
				int w = MathUtil.scale(game.artifactState.exp, 0, 14, game.artifactState.expMax, titleItem.width);
				texture.layout(thumbnail.width, thumbnail.height, titleItem.x - thumbnail.x, titleItem.y - thumbnail.y, w, titleItem.height);
			}
		}
	}

}
