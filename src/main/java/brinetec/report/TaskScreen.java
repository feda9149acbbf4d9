/*
 * Starts a shop purchase and then watches shared game state until the purchase is done. start
 * records the item and listener, sends the purchase for the current platform and shows the screen.
 * Platforms 0, 9 and 29 send it to billing; every other platform fills a PayOrder. On later frames
 * update either closes the screen at once or, on the billing platforms, waits for taskId to
 * change. Taking taskId 13 settles every pending purchase, and the last purchase's ScreenCallback
 * closes the screen.
 */
package brinetec.report;

import brinetec.billing.BillingHelper;
import brinetec.billing.PurchaseInfo;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.sdk.PayOrder;
import brinetec.shop2.CurrencyShopItem;
import brinetec.shop2.ShopItem;
import brinetec.shop2.TextResource;
import brinetec.shop2.TradeHistory;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class TaskScreen extends View2 {
	public TaskScreen() {
		this.state = GameState2.getInstance();
	}

	/**
	 * The field initializer runs before the constructor body, which then replaces this value with
	 * GameState2.getInstance().
	 */
	public GameState2 state = app;
	public Listener listener;
	public ShopItem target;

	public final Rect getRect(int n) {
		return null;
	}

	public final View2 findView(TextString textString, final boolean b) {
		return null;
	}

	/**
	 * Closing the screen tells the listener with a null event.
	 */
	public final void onHide() {
		if (this.listener != null) {
			this.listener.onEvent(null);
		}
	}

	/**
	 * Platforms 0, 9 and 29 check the product with billing directly; all others submit a PayOrder.
	 */
	public final void start(final ShopItem target, final Listener listener) {
		this.target = target;
		this.listener = listener;
		final TradeHistory shopState = this.state.shopState;
		GameState2 current = GameState2.getInstance();
		TextString textString = new TextString();
		switch (current.platformId) {
		case 39: {
			// The uid is left-padded with zeros to 8 characters.
			TextString userIdText = TextString.ofInt(current.playerData.uid).padLeftWith(8, '0');
			int elapsed = current.calendarEnd.getTime() - 1431360000;
			// encodes the time offset in base 62
			TextString encoded = new TextString();
			TextString digits = new TextString("0123456789ABCDEFGHIJKLMNOPORSTUVWXYZabcdefghijklmnopqrstuvwxyz");
			// Repeated division builds the base-62 digits from least to most significant. For
			// example, 125 gives digit 1 and quotient 2, then digit 2, so the text is "21", padded
			// to "00021". An offset of 0 skips the loop and becomes "00000".
			while (elapsed != 0) {
				int digit = elapsed % 62;
				elapsed /= 62;
				encoded = TextString.ofChar(digits.charAt(digit)).append2(encoded);
			}
			TextString paddedTime = encoded.padLeftWith(5, '0');
			// The order is server id (3 wide), then uid (8), then time (5). For example, server 7,
			// uid 1234 and offset 125 give "0070000123400021".
			textString = current.playerData.serverId.padLeftWith(3, '0').append2(userIdText).append2(paddedTime);
			break;
		}
		default:
			textString = current.playerData.serverId.appendString(",").appendInt(current.playerData.uid).appendString(",").append2(target.itemId);
			break;
		}
		switch (current.platformId) {
		case 0:
		case 9:
		case 29: {
			// The cast assumes every item sold on these platforms is a CurrencyShopItem.
			BillingHelper.verifyProduct(((CurrencyShopItem) target).dataStore);
			break;
		}
		default: {
			final GameState app = GameState.getInstance();
			final PayOrder order = new PayOrder();
			order.amount = target.itemPrice;
			order.productId = target.itemId;
			order.productName = target.itemName;
			order.productDesc = target.itemDesc;
			order.userId = current.playerData.uid;
			order.userName = current.playerData.userName;
			order.serverId = current.playerData.serverId.toInt();
			order.serverName = current.playerData.getServerName();
			// Platforms not listed here send only the common fields set above.
			switch (current.platformId) {
			case 5: {
				// Without a guild (id 0) a text resource stands in for the guild name.
				final TextString partyName = current.guilds.myGuild.guildId == 0 ? TextResource.getText(978262)
						: current.guilds.myGuild.guildName;
				order.fbMoney = current.getFbBalance();
				order.gamerVip = current.playerData.attributes.get(0);
				order.userLevel = current.playerData.getLevel();
				order.partyName = partyName;
				break;
			}
			case 11: {
				order.accessToken = app.gemEngine.accessToken;
				order.platformUserId = app.gemEngine.id;
				order.notifyUrl = app.gemEngine.notifyUri;
				break;
			}
			case 16: {
				order.notifyUrl = app.packageName;
				break;
			}
			case 30: {
				order.notifyUrl = app.packageName;
				order.appSecret = app.platform;
				break;
			}
			case 39: {
				// The default description is replaced by the packed server, uid and time text
				// built above.
				order.productDesc = textString;
				break;
			}
			case 40: {
				order.userLevel = current.playerData.getLevel();
				order.notifyUrl = current.payments.redPacketData;
				break;
			}
			}
			order.productCount = 1;
			current.userConfig.submit(order);
			break;
		}
		}
		// The screen is shown on both paths, so update can follow the purchase's progress.
		View2.show(this, null, 0, 0, this.posX, this.posY);
	}

	public final void onEnter(final Canvas2 canvas) {
	}

	public final void onEvent(final Event event) {
		View2.queueEvent(this, event);
	}

	public final void update() {
		// Only the billing platforms poll for a result; on any other platform the first update
		// closes the screen.
		switch (this.state.platformId) {
		case 0:
		case 9:
		case 29: {
			switch (this.state.taskId) {
			// Waits until selectedPetIndex reaches 13, then clears taskId and closes.
			case -2: {
				if (this.state.selectedPetIndex == 13) {
					this.state.taskId = -1;
					this.finish();
				}
				break;
			}
			case 13: {
				// taskId is cleared first so the next update does not handle the same batch again.
				this.state.taskId = -1;
				final GameState gameState = GameState.getInstance();
				final ObjectList tasks = new ObjectList();
				tasks.addAll(gameState.pendingTasks);
				// The batch is copied and the shared list cleared before handling, so tasks added
				// while handlers run stay for a later pass.
				gameState.pendingTasks.clear();
				// With no pending tasks no callback is created, so this branch leaves the screen
				// open.
				for (int count = tasks.size(), i = 0; i < count; ++i) {
					ScreenCallback callback;
					// only the last purchase closes the screen when it is done
					if (i == count - 1) {
						callback = new ScreenCallback();
						callback.owner = this;
					} else {
						callback = null;
					}
					final PurchaseInfo purchase = (PurchaseInfo) tasks.get(i);
					final CurrencyShopItem item = (CurrencyShopItem) this.state.shopState.itemList.findItem(purchase.productId);
					// Currency type 1 goes to the CNY handler and every other type to the TWD
					// handler. Both get the item's price and extraPrice.
					switch (item.currencyType) {
					case 1:
						this.state.payments.cnyHandler.handle(callback, purchase, item.dataStore.price, item.extraPrice);
						break;
					default:
						this.state.payments.twdHandler.handle(callback, purchase, item.dataStore.price, item.extraPrice);
					}
				}
				break;
			}
			}
			break;
		}
		default:
			this.finish();
		}
	}

	public final boolean isVisible() {
		return View2.isVisible(this);
	}

	public final void finish() {
		// The closed guard keeps repeated calls from closing the screen twice.
		if (!this.closed) {
			View2.close(this, null);
		}
	}
}
