/*
 * Renders one player card in the bainian list and turns a tap on its button into a listener call.
 * setup binds a layout and a listener, and setData supplies the PlayerData. onShow derives the
 * button state, the name label and the avatar from that player and from residenceState. draw
 * reruns onShow whenever the second-window flag or the player's recorded status differs from the
 * values cached by the last onShow, so cards refresh without any event. createCopy clones the
 * layout and keeps the same listener.
 */
package brinetec.bainianui;

import brinetec.bainian.TextLookup;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

// 百年页每条玩家卡片（Tile 子类，嵌入 ElasticScrollArea）
public final class BaiNianHongbaoScreen extends Tile {
	// fields
	public Container panel;	// 当前 Tile 的 Container
	public Layout layout;	// 每一条卡片布局句柄
	public PlayerData rewardInfo;		// 每条数据(PlayerData)
	public boolean lastDayOpen;  // 上次刷新时 isInSecondWindow() 的结果
	public boolean lastEligible; // 上次刷新时 containsUId(rewardInfo.uid) 的结果
	public Listener callback;		// 点击回调对象

	public BaiNianHongbaoScreen() {

	}

	@Override
	public final Rect getControlBounds(int id) {
		return null;
	}

	@Override
	public final View2 findView(TextString name, boolean recursive) {
		return Scene.findViewDefault(this, name, recursive);
	}

	@Override
	public final void dispose() {
		// Only the card built by the response handler has a panel; copies made by createCopy leave
		// it null.
		if (this.panel != null) {
			this.panel.release();
		}
		Scene.disposeDefault(this);
	}

	@Override
	public final void setData(Element data) {
		this.rewardInfo = (PlayerData) data;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		Scene.drawDefault(this, canvas);
		// push bounds
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.alpha = Canvas2.mixAlpha(this.parentAlpha, this.alpha);

		// 状态变化时刷新显示
		boolean open = Game.residenceState.isInSecondWindow();
		// Eligibility is checked only when the window flag is unchanged; if both changed, the one
		// onShow call refreshes both cached values anyway. rewardInfo must already be set, or
		// reading its uid fails.
		if (this.lastDayOpen != open) {
			this.onShow();
		} else {
			boolean eligible = Game.residenceState.containsUId(this.rewardInfo.uid);
			if (this.lastEligible != eligible) {
				this.onShow();
			}
		}

		this.layout.draw(canvas);
	}

	@Override
	public final void drawExtra(Canvas2 canvas, int x, int y) {

	}

	public final void setup(Layout layout, Listener callback) {
		this.layout = layout;
		this.callback = callback;
		// Page 2 is selected before measure, so the tile takes the measured size of that page.
		this.layout.page = 2;
		this.layout.measure();
		this.width = this.layout.width;
		this.height = this.layout.height;
	}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void addChild(View2 view, Event event) {
		Scene.addChildDefault(this, view, event);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);
		// Control 1 is the card's button. Its click id is read first but acted on only while
		// InputState reports a click.
		int eventType = this.layout.getClickedId();
		if (InputState.isClicked()) {
			switch (eventType) {
				case 1: {
					if (this.callback != null) {
						// The whole PlayerData goes to the listener, which decides what request to
						// send.
						this.callback.onAction(this.rewardInfo);
					}
					break;
				}
			}
		}
		Scene.endUpdate(this);
	}

	@Override
	public final void removeChild(View2 view, Event event) {
		Scene.removeChildDefault(this, view, event);
	}

	@Override
	public final boolean isVisible() {
		return View2.checkVisible(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Element getData() {
		return this.rewardInfo;
	}

	@Override
	public final Tile createCopy() {
		// The copy gets its own layout and the same listener; rewardInfo and panel stay unset on
		// it.
		Layout copyLayout = this.layout.copy();
		BaiNianHongbaoScreen copy = new BaiNianHongbaoScreen();
		copy.setup(copyLayout, this.callback);
		return copy;
	}

	@Override
	public final void onHide() {

	}

	@Override
	public final void onShow() {
		// Both cached flags are refreshed here so that draw can detect the next change.
		this.lastEligible = Game.residenceState.containsUId(this.rewardInfo.uid);
		this.lastDayOpen = Game.residenceState.isInSecondWindow();
		Button button = (Button) this.layout.getControl(1);
		// A recorded player gets no button. Otherwise the button is shown but disabled during the
		// second window or when bnLeftTimes is 0. For example, bnLeftTimes 2 outside that window
		// enables it.
		if (this.lastEligible) {
			button.visible = false;
		} else {
			button.visible = true;
			if (this.lastDayOpen) {
				button.enabled = false;
			}
			else if (Game.residenceState.bnLeftTimes == 0) {
				button.enabled = false;
			}
			else {
				button.enabled = true;
			}
		}

		// set label
		CardSprite card = (CardSprite) this.layout.getControl(83);
		TextString cardName = TextLookup.getText(953177);
		// Text 953177 gets the player's name in place of placeholder0.
		cardName = cardName.replaceAll(Game.placeholder0, this.rewardInfo.userName);
		card.text = cardName;

		// set image
		Banner banner = (Banner) this.layout.getControl(84);
		banner.image = Game.formationData.loadAvatar(this.rewardInfo.avatar, null).process();
	}
}
