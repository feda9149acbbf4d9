/*
 * Draws and drives one row of the village reward list for the RewardEntry given through setData.
 * Selection expands or collapses the row with an effect; once the effect ends, an expanded row
 * lazily builds a scroll area of its reward items, which is detached after collapse. A click on
 * action 58 checks that pets, gems, stored items and artifacts have room, then sends a receive or
 * receiveEntire request, runs a CommandTask and removes the entry from the manager. For "e"
 * entries the draw step shows time left to endDateline and removes the entry once it has passed.
 */
package brinetec.villagereward;

import brinetec.village4.TextLookup;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.Tile;
import brinetec.effect.ColorEffect;
import brinetec.gem2.GemNames;
import brinetec.mine.MineConfigs;
import brinetec.companion.PetNameLookup;
import brinetec.reward2.RewardEntry;
import brinetec.reward2.RewardManager;
import brinetec.reward2.RewardText;
import brinetec.rewardhandler.RewardResponseHandler;
import brinetec.grant.CommandTask;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageRewardPanel extends Tile {

	public ButtonView rewardButton;

	/**
	 * Replaced through setData before the row is used; draw, update and onShow all read it.
	 */
	public RewardEntry rewardData = (RewardEntry)nullElement;
	
	public Rect anchor;
	/**
	 * Id object last shown by onShow, compared by reference in draw.
	 */
	public TextString lastReward;
	public Container viewData;

	public Layout sprite;
	public ButtonView icon;
	public CardSprite infoText;

	public ElasticScrollArea cardPanel;

	/**
	 * wasActive tracks whether the row is expanded; lastActive holds the selected value seen on
	 * the previous update, so an effect starts only on a change.
	 */
	public boolean wasActive;
	public boolean lastActive;
	public VillageRewardPanel() {
	}
	@Override
	public final Rect getChildRect(int index) {
		return null;
	}
	@Override
	public final View2 findView(TextString name, boolean flag) {
		return Scene.findChild(this, name, flag);
	}
	/**
	 * Only a panel given its own container, as the scene's panel is, has viewData to release;
	 * copies made by createCopy leave it null.
	 */
	@Override
	public final void onExit() {
		if (viewData != null) {
			viewData.release();
		}
		Scene.releaseChildren(this);
	}
	@Override
	public final void setData(Element data) {
		rewardData = (RewardEntry)data;
	}
	@Override
	public final void draw(Canvas2 g) {
		// A different id object, even with equal text, reruns onShow so the labels follow the
		// current entry.
		if (lastReward != rewardData.reward) {
			onShow();
		}
		sprite.x = (short)View2.getX(this);
		sprite.y = (short)View2.getY(this);
		sprite.left = (short)offsetX;
		sprite.top = (short)offsetY;
		sprite.size = Canvas2.getViewport(screenWidth, screenHeight);
		if (rewardData.isExpired()) {
			int endDateline = rewardData.endDateline;
			int today = game.calendarEnd.currentTime();
			// Times are compared as plain ints from calendarEnd; e.g. endDateline 5000 at time
			// 4000 shows 1000 formatted with arguments 1 and 3, while at 5000 or later the entry
			// is removed from the shared list instead.
			if (endDateline > today) {
				int remainDays = endDateline - today;
				int dd = 1;
				int mode = 3;
				infoText.text = RewardText.getTextEntry(1368992).append2(TextString.formatTime(remainDays, dd, mode));

			} else {
				game.rewardManager.entries.remove(rewardData);
			}
		}
		sprite.draw(g);
		Scene.drawChildren(this, g);
	}
	@Override
	public final void drawExtra(Canvas2 g, int x, int y) {
	}
	/**
	 * Pages the layout to 3 and picks its parts by index: child 7 for the info text, 2 for the
	 * icon, 43 for the claim button and rect 1 as the anchor for the card list; the layout's left
	 * and top become this row's offsets.
	 */
	public final void bindLayout(final Layout a) {
		sprite = a;
		sprite.page = 3;
		sprite.refresh();
		infoText = (CardSprite)sprite.getChild(7);
		icon = sprite.getChild(2);
		anchor = sprite.getRect(1);
		rewardButton = sprite.getChild(43);
		offsetX = sprite.left;
		offsetY = sprite.top;
	}
	@Override
	public final void postEvent(Event event) {
		View2.queueEvent(this, event);
	}
	@Override
	public final void addView(View2 child, Event event) {
		Scene.attachChild(this, child, event);
	}
	@Override
	public final void update() {
		Scene.updateChildren(this);
		// The collapse effect ends at 54 and the expand effect at 120, both starting from the
		// current offsets, and the claim button is hidden while expanded.
		if (lastActive != selected) {
			lastActive = selected;
			if (!selected) {
				if (wasActive) {
					wasActive = false;
					rewardButton.visible = true;
					//隐藏列表
					ColorEffect e1 = new ColorEffect();
					e1.looping = false;
					ColorEffect.setup(e1, this, 4, this.offsetX, this.offsetY, this.offsetX, 54);
					View2.queueEvent(this, e1);
				}
			} else {
				if (!wasActive) {
					wasActive = true;
					rewardButton.visible = false;
					//显示列表
					ColorEffect e1 = new ColorEffect();
					e1.looping = false;
					ColorEffect.setup(e1, this, 4, this.offsetX, this.offsetY, this.offsetX, 120);
					View2.queueEvent(this, e1);
				}
			}
		}
		if (wasActive) {
			if (!View2.isAnimating(this)) {
				// The card list is built once per expansion, only after the effect has finished,
				// from a fresh layout 119 with the entry's rewardList as items.
				if (cardPanel == null) {
					ScreenCommand screenCommand = new ScreenCommand();
					screenCommand.screen = this;
					screenCommand.command = 1;
					ScreenController controller = new ScreenController();
					controller.enabled = true;
					controller.layout = controller.game.createContainer();
					controller.layout.init(119, -1);
					controller.bindScene(controller.layout.loadLayout(119));
					ObjectList items = rewardData.rewardList;
					cardPanel = new ElasticScrollArea();
					ElasticScrollArea.init(cardPanel, true, items, controller, screenCommand);
					cardPanel.scrollPosition = 0;
					cardPanel.spacing = 12;
					cardPanel.applyContentSize();

					Scene.attachChild(this, cardPanel, null);

					Rect r1 = sprite.getRect(1);
					// Clamped width and centring: with r1.width 300 and a list width of 260, the
					// list sits 20 to the right of the anchor's x.
					cardPanel.offsetY = anchor.height;
					cardPanel.offsetX = MathUtil.min(cardPanel.offsetX, r1.width);
					cardPanel.x = anchor.x + (r1.width - cardPanel.offsetX) / 2;
					cardPanel.y = (r1.height - cardPanel.offsetY) / 2 + anchor.y;
				}
				cardPanel.visible = true;
				cardPanel.enabled = true;
			}
		} else if (!View2.isAnimating(this) && cardPanel != null) {
			Scene.detachChild(this, cardPanel, null);
			cardPanel = null;
		}
		int action = sprite.getAction();
		if (InputState.isClicked()) {
			switch (action) {
				case 58: {
					RewardManager rewardManager = game.rewardManager;
					RewardEntry reward = rewardData;
					boolean bCanPickUp = true;
					GameState2 g3 = GameState2.getInstance();
					int cPets = 0;
					int cGems = 0;
					int cStuff = 0;
					int cArti = 0;
					// Counts items needing room: every gem, pet and artifact item, and each stuff
					// item whose id the gift store holds none of; other types need none.
					int count = reward.rewardList.size();
					for (int i = 0; i < count; i++) {
						TextString entry = (TextString)reward.rewardList.get(i);
						ObjectList details = entry.split(':');
						TextString typeStr = (TextString)details.get(0);
						switch (RewardEntry.parseRewardType(typeStr)) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7: {
								break;
							}
							case 8: {
								cGems++;
								break;
							}
							case 9: {
								cPets++;
								break;
							}
							case 10:
							case 11: {
								break;
							}
							case 12: {
								TextString text2 = (TextString)details.get(1);
								ObjectList params1 = text2.split(',');
								TextString text3 = (TextString)params1.get(0);
								int id = text3.toInt();
								int containCount = g3.giftStore.getCount(id);
								if (containCount == 0) {
									cStuff++;
								}
								break;
							}
							case 13: {
								cArti++;
								break;
							}
						}
					}
					// Room is checked in the order stuff, pets, gems, artifacts, and the first
					// shortage shows its popup and plays effect 13 instead of sending anything.
					// Example: 2 new stuff items with remaining() of 1 fails at the first check.
					int myStuffCount = g3.giftStore.remaining();
					if (cStuff <= 0 || myStuffCount >= cStuff) {
						int myPetCount = g3.petTable.petList.activeCount();
						if (cPets <= 0 || myPetCount >= cPets) {
							int myGemCount = g3.gemData.items.size();
							if (cGems <= 0 || myGemCount >= cGems) {
								//神器栏位上限为 12
								int freeArtiSlots = 12 - g3.artifactsData.countUnassigned();
								// With 9 unassigned artifacts, freeArtiSlots is 3, so at most 3
								// artifact items pass.
								if (cArti <= 0 || freeArtiSlots >= cArti) {
									int rewardId;
									if (reward.isExpired()) {
										// "e" ids drop the prefix before parsing, so "e42" sends
										// id 42 with receiveEntire; other ids are parsed whole and
										// sent with receive.
										TextString rewardIdText = reward.reward.substringFrom(1);
										rewardId = rewardIdText.toInt();
										//请求领取全部
										RewardResponseHandler rewardHandler = g3.mapNodes.rewardResponseHandler;
										GameState2 g4 = GameState2.getInstance();
										TextString param1 = new TextString("villagecp");
										TextString param2 = new TextString("reward");
										TextString cmd1 = new TextString("receiveEntire");//8602
										DataNode data = new DataNode();
										TextString ref = new TextString("id");
										data.put(ref, rewardId);
										GameState2 server = GameState2.getInstance();
										g4.mapNodes.sendRequest(server.serverHost,param1, param2, cmd1, 8602, data, true, true, true, null);
									} else {
										rewardId = reward.reward.toInt();
										//请求领取
										RewardResponseHandler h1 = g3.mapNodes.rewardResponseHandler;
										GameState2 g4 = GameState2.getInstance();
										TextString param1 = new TextString("villagecp");
										TextString param2 = new TextString("reward");
										TextString cmd1 = new TextString("receive");//8601
										DataNode data = new DataNode();
										TextString ref = new TextString("id");
										data.put(ref, rewardId);
										GameState2 server = GameState2.getInstance();
										g4.mapNodes.sendRequest(server.serverHost,param1, param2, cmd1, 8601, data, true, true, true, null);
									}
									// The entry is removed locally right after the request is
									// sent, without waiting for the 8601 or 8602 response.
									CommandTask task = new CommandTask();
									task.reward = reward;
									task.listener = null;
									task.execute();
									if (bCanPickUp) {
										rewardManager.entries.remove(reward);
									}

								} else {
									bCanPickUp = false;

									TextString text1 = TextLookup.getText(1079383);
									CardPopup p1 = new CardPopup();
									p1.showVariant(text1, 6, 1, null);
								}
							} else {
								bCanPickUp = false;
								TextString text1 = GemNames.textFor(1096415);
								CardPopup p1 = new CardPopup();
								p1.showVariant(text1, 6, 1, null);
							}
						} else {
							bCanPickUp = false;
							TextString text1 = PetNameLookup.lookupName(1340910);
							CardPopup p1 = new CardPopup();
							p1.showVariant(text1, 6, 1, null);
						}
					} else {
						bCanPickUp = false;
						TextString text2 = MineConfigs.getConfigSheet(1301803);
						TextString h = TextString.ofInt(cStuff);
						text2 = text2.replaceAll(g3.placeholder0, h);
						CardPopup p1 = new CardPopup();
						p1.showVariant(text2, 6, 1, null);
					}
					if (bCanPickUp) {
						game.sound.playEffect(0);
					} else {
						game.sound.playEffect(13);
					}
					break;

				}
			}
		}
		Scene.finishUpdate(this);
	}
	@Override
	public final void removeView(View2 child, Event event) {
		Scene.detachChild(this, child, event);
	}
	@Override
	public final boolean isBusy() {
		return View2.isAnimating(this);
	}
	@Override
	public final boolean isPinned() {
		return false;
	}
	@Override
	public final Element getData() {
		return rewardData;
	}
	@Override
	public final Tile createCopy() {
		Layout layout = sprite.copy();
		VillageRewardPanel panel = new VillageRewardPanel();
		panel.bindLayout(layout);
		return panel;
	}
	@Override
	public final void onHide() {
	}
	@Override
	public final void onShow() {
		// Records the shown id for draw's check and writes the description into child 5. Only
		// entries without the "e" prefix show their formatted dateline here, since draw fills the
		// info text for the others.
		lastReward = rewardData.reward;
		((CardSprite)sprite.getChild(5)).text = rewardData.descText;
		TextString text1 = null;
		infoText.visible = true;
		if (!rewardData.isExpired()) {
			text1 = Game.formatDateTime(rewardData.dateline);
			text1 = RewardText.getTextEntry(1368993).append2(text1);
			infoText.text = text1;
		}

	}

}
