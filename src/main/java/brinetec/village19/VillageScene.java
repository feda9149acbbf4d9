/*
 * Runs a five-tab messaging screen: a scrollable tab list on top and one panel below for the
 * chosen tab. openScene loads the layout, builds the tab list, opens the starting tab through
 * switchPanel and fades in. VillageSceneCallback calls switchPanel again whenever the tab list
 * reports a switch. Each tab panel is built on first use, kept in its own field and reused later,
 * while activeComponent tracks which one is attached. onUpdate handles layout actions, refreshes
 * tab badges, polls the server for the open tab at most every 60 seconds and fits the open panel
 * to the layout.
 */
package brinetec.village19;

import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.village27.FriendApi;
import brinetec.player.TextLookupOne;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.ButtonView;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends Scene {

	public Layout layout;
	/**
	 * Owns the asset set that layout 26 is created from; released in dispose.
	 */
	public Container resources = game.createContainer();
	public ButtonView view;

	public Rect origin;
	/**
	 * The attached tab panel, or null when none is attached; switchPanel and replaceActive keep it
	 * in step with the tab list's selection.
	 */
	public View2 activeComponent = (View2) nullElement;

	public SnapScrollArea window;
	public ElasticScrollArea friendPanel;
	public ElasticScrollArea secondPanel;
	public brinetec.friendsearch.FriendLoadScene giftPanel;
	public SnapScrollArea rankPanel;
	public brinetec.shopping.VillageShopPage timerPanel;
	/**
	 * Width of the tab list after measuring its tabs, before any narrowing in onUpdate.
	 */
	public int measuredWidth;
	/**
	 * Clock time after which onUpdate may next poll the server for the open tab.
	 */
	public int nextTick;

	/**
	 * Cleared in openScene; if set when the scene is disposed, it receives a null result.
	 */
	public Listener pendingTask;

	// ── GENERIC ─────────────────────────────────────────────────

	private void setIconBadge(int panelIndex, int total) {
		// The tab list's children are the tabs in order; a positive total shows the number as the
		// tab's icon, and zero or less clears it.
		InputPanel panel = (InputPanel) window.children.get(panelIndex);
		if (total > 0) {
			panel.setIconIfAny(TextString.ofInt(total));
		} else {
			panel.setIconIfAny(null);
		}
	}

	// Detaches the open tab unless it is newComp; returns false when
	// newComp is already the open tab.
	private boolean replaceActive(View2 newComp) {
		// With no open tab it returns true; with another tab open it detaches that one first, so
		// at most one panel is attached at a time.
		boolean needsReplace = true;
		if (activeComponent != null) {
			if (activeComponent != newComp) {
				Scene.forwardEventOn(this, activeComponent, null);
				activeComponent = null;
			} else {
				needsReplace = false;
			}
		}
		return needsReplace;
	}

	@Override
	public Rect getChildRect(int index) {
		return null;
	}

	@Override
	public View2 findComponent(TextString panelName, boolean panelType) {
		return Scene.findComponentIn(this, panelName, panelType);
	}

	@Override
	public void dispose() {
		if (friendPanel != null) {
			friendPanel.dispose();
		}
		if (secondPanel != null) {
			secondPanel.dispose();
		}
		if (giftPanel != null) {
			giftPanel.dispose();
		}
		if (rankPanel != null) {
			rankPanel.dispose();
		}
		if (timerPanel != null) {
			timerPanel.dispose();
		}
		// Panels are disposed only if their tab was ever opened; the scene's own assets are
		// released every time.
		resources.release();
		if (pendingTask != null) {
			pendingTask.onResult(null);
		}
		Scene.disposeScene(this);
	}

	@Override
	public void draw(Canvas2 canvas) {
		int mixedAlpha = Canvas2.mixAlpha(alpha, parentAlpha);
		layout.x = (short) View2.absoluteX(this);
		layout.y = (short) View2.absoluteY(this);
		layout.alpha = mixedAlpha;
		layout.draw(canvas);
		Scene.layoutScene(this, canvas);
	}

	@Override
	public void handleEvent(Event e) {
		View2.handleEventOn(this, e);
	}

	@Override
	public void dispatchEvent(View2 panel, Event e) {
		Scene.dispatchEventOn(this, panel, e);
	}

	@Override
	public void onUpdate() {
		Scene.beginUpdate(this);
		Rect rect;
		VillageSceneCallback callback;
		TextString title, msg;

		// Layout type 44 fades the scene from alpha 255 to 0 and asks the parent to close it. Type
		// 52 opens a confirmation dialog whose callback, with code 3, rejects all friend requests.
		switch (layout.getType()) {

			case 44: { // fade out
				game.sound.playEffect(0);
				Transition fade = new Transition();
				Transition.init(fade, this, true, 6, 255, 0);
				parent.close(this, fade);
				break;
			}

			case 52: { // ask before rejecting all friend requests
				game.sound.playEffect(0);
				callback = new VillageSceneCallback();
				callback.setOwner(this, 3);
				title = brinetec.config.TextTable.get(1288786);
				msg = brinetec.config.TextTable.get(1288783);
				DialogWindow dlg = new DialogWindow();
				dlg.showCentered(title, msg, 6, callback, null);
				break;
			}
		}

		// Refresh all badge indicators.
		setIconBadge(0, game.personalMessageState.sessionManager.unreadCount);
		setIconBadge(1, game.personalMessageState.secondaryCount);
		setIconBadge(3, game.personalMessageState.sysMessageStore.unreadCount);

		// Refresh the open tab's data periodically.
		if (InputState.isActive()) {
			// Polling happens only while input is active and the clock has passed nextTick.
			// nextTick then moves 60 seconds ahead, and only tabs 0 and 1 have a refresh request.
			int now = game.calendarEnd.now();
			if (nextTick < now) {
				nextTick = now + 60;
				switch (window.selectedIndex) {
					case 0:
						PmPacketHandler.requestNewPm();
						break;
					case 1: // Friend-request tab
						FriendApi.getFriendInvites();
						break;
					default:
						break;
				}
			}
		}

		// Narrow the tab list when the layout area is narrower than
		// its measured width.
		rect = layout.getRect(20);
		if (rect.width < measuredWidth) {
			window.width = rect.width;
		}

		// If a tab is open, fit it to the layout panel region. The
		// control entry is shown only on the friend-request tab
		// (index 1) while there are at least two requests.
		if (activeComponent != null) {
			rect = layout.getRect(6);
			// The panel keeps the corner captured at open time but takes the region's current
			// width and height.
			View2.setBounds(activeComponent, origin.x, origin.y, rect.width, rect.height);
			switch (window.selectedIndex) {
				case 1: {
					if (game.personalMessageState.secondaryList.size() >= 2) {
						view.visible = true;
					} else {
						view.visible = false;
					}
					break;
				}
				default:
					view.visible = false;
					break;
			}
		}
		Scene.endUpdate(this);
	}

	public void openScene(int initialTab) {
		Rect rect;
		VillageSceneCallback cb;
		InputPanel headerRow;

		// Order matters: the asset set must load before layout 26 is created, and the elements and
		// rects below are read from that layout.
		pendingTask = null;
		resources.load(26, -1);
		layout = resources.createLayout(26);
		layout.width = (short) width;
		layout.height = (short) height;

		// Cache sub-component refs for per-frame resize.
		view = layout.getElement(52);
		// origin is read once here, so later layout changes resize the open panel but do not move
		// its corner.
		origin = layout.getRect(6);

		// Build the scrollable tab list inside the layout.
		rect = layout.getRect(20);
		cb = new VillageSceneCallback();
		// Code 0 makes selections in the tab list call switchPanel.
		cb.setOwner(this, 0);

		// Five tab titles, in the order of the tab indexes 0 to 4 that switchPanel and the badges
		// use.
		ObjectList tabs = new ObjectList();
		tabs.add(brinetec.config.TextTable.get(1456225));
		tabs.add(brinetec.config.TextTable.get(1288787));
		tabs.add(brinetec.config.TextTable.get(1288784));
		tabs.add(brinetec.config.TextTable.get(1288782));
		tabs.add(brinetec.config.TextTable.get(1288781));

		headerRow = new InputPanel();
		headerRow.enabled = true;
		headerRow.show(true);

		window = new SnapScrollArea();
		SnapScrollArea.init(window, true, tabs, headerRow, cb);
		window.scrollOffset = 0;
		window.scrollMode = 1;
		window.x = rect.x;
		window.y = rect.y;
		// The list is measured at its natural width before its height is set from the region; that
		// width is kept in measuredWidth for onUpdate.
		window.measure();
		measuredWidth = window.width;
		window.height = rect.height;
		window.velocity = 0;
		// An initialTab outside 0 to 4 opens no panel, since switchPanel has no case for it.
		window.selectedIndex = initialTab;

		// The tab list is attached before switchPanel attaches the first panel.
		Scene.dispatchEventOn(this, window, null);
		switchPanel();

		// Fade in.
		Transition fade = new Transition();
		Transition.init(fade, this, false, 6, 0, 255);
		// The fade child covers the whole scene from its origin and runs alpha from 0 to 255.
		View2.addChildAt(this, fade, 0, 0, width, height);

		// The first poll is due 60 seconds after opening.
		nextTick = game.calendarEnd.now() + 60;
	}

	@Override
	public void forwardEvent(View2 target, Event e) {
		Scene.forwardEventOn(this, target, e);
	}

	@Override
	public boolean isReady() {
		return View2.isReadyOn(this);
	}

	public void switchPanel() {
		VillageSceneCallback cb;
		Rect rect;

		// Every case follows the same steps: skip when the tab's panel is already open, build the
		// panel on first use, then attach it and make it activeComponent.
		switch (window.selectedIndex) {
			case 0:
				if (replaceActive(friendPanel)) {
					if (friendPanel == null) {
						ObjectList entries = game.personalMessageState.sessionManager.sessions;
						cb = new VillageSceneCallback();
						cb.setOwner(this, 1);
						// A PageScene built from layout 58 is the item view over the chat
						// sessions; picks on this list go to callback code 1.
						brinetec.pm.PageScene p = new brinetec.pm.PageScene();
						p.view = p.game.createContainer();
						p.view.load(58, -1);
						p.bindState(p.view.createLayout(58));
						friendPanel = new ElasticScrollArea();
						friendPanel.standalone = false;
						ElasticScrollArea.init(friendPanel, false, entries, p, cb);
						friendPanel.scrollMode = 2;
						// New messages are requested once when the tab is first built; later
						// requests come from the polling in onUpdate.
						PmPacketHandler.requestNewPm();
					}
					activeComponent = friendPanel;
					Scene.dispatchEventOn(this, activeComponent, null);
				}
				break;

			case 1: // ── Friend requests tab ───────────────────
				if (replaceActive(secondPanel)) {
					if (secondPanel == null) {
						brinetec.friendrequests.FriendAcceptScene p2 = new brinetec.friendrequests.FriendAcceptScene();
						p2.view = p2.game.createContainer();
						p2.view.load(62, -1);
						p2.bindState(p2.view.createLayout(62));
						secondPanel = new ElasticScrollArea();
						secondPanel.standalone = false;
						// Friend-request rows get no list callback; this is the same list that
						// reject-all in VillageSceneCallback clears.
						ElasticScrollArea.init(secondPanel, false,
							game.personalMessageState.secondaryList, p2, null);
						secondPanel.scrollMode = 2;
						FriendApi.getFriendInvites();
					}
					activeComponent = secondPanel;
					Scene.dispatchEventOn(this, activeComponent, null);
				}
				break;

			case 2:
				if (replaceActive(giftPanel)) {
					if (giftPanel == null) {
						giftPanel = new brinetec.friendsearch.FriendLoadScene();
						Scene.dispatchEventOn(this, giftPanel, null);
						// The gift panel is attached before it is sized and its loader is started;
						// when reused, it is only attached again.
						rect = layout.getRect(6);
						View2.setBounds(giftPanel, origin.x, origin.y,
							rect.width, rect.height);
						giftPanel.focusable = false;
						giftPanel.initLoader();
					} else {
						Scene.dispatchEventOn(this, giftPanel, null);
					}
					activeComponent = giftPanel;
				}
				break;

			case 3: // ── Mentor messages tab ───────────────────
				if (replaceActive(rankPanel)) {
					if (rankPanel == null) {
						// A MentorScene bound to layout 56 is the item view over the store's
						// system messages, and its answers remove items from that same store.
						brinetec.mentor4.MentorScene p3 = new brinetec.mentor4.MentorScene();
						p3.resources = p3.game.createContainer();
						p3.resources.load(56, -1);
						p3.bindLayout(p3.resources.createLayout(56));
						rankPanel = new SnapScrollArea();
						rankPanel.standalone = false;
						SnapScrollArea.init(rankPanel, false,
							game.personalMessageState.sysMessageStore.items, p3, null);
						rankPanel.scrollMode = 2;
					}
					activeComponent = rankPanel;
					Scene.dispatchEventOn(this, activeComponent, null);
				}
				break;

			case 4:
				if (replaceActive(timerPanel)) {
					if (timerPanel == null) {
						timerPanel = new brinetec.shopping.VillageShopPage();
						Scene.dispatchEventOn(this, timerPanel, null);
						rect = layout.getRect(6);
						View2.setBounds(timerPanel, origin.x, origin.y,
							rect.width, rect.height);
						timerPanel.focusable = false;

						brinetec.shopping.VillageShopPage p4 = timerPanel;
						// The shop page takes its frame from layout 132, and a VillagePage from
						// the same layout is the row view over the shop records.
						p4.cache.load(132, -1);
						p4.layout = p4.cache.createLayout(132);
						p4.layout.update();
						p4.height = p4.layout.height;
						p4.bounds = p4.layout.getRect(3);
						p4.content = (Label) p4.layout.getElement(6);

						ObjectList records = p4.game.shopState.recordList;
						brinetec.shopping.VillagePage villagePage =
							new brinetec.shopping.VillagePage();
						villagePage.scene = villagePage.game.createContainer();
						villagePage.scene.load(132, -1);
						villagePage.bindLayout(villagePage.scene.createLayout(132));
						p4.panel = new ElasticScrollArea();
						Scene.dispatchEventOn(p4, p4.panel, null);
						ElasticScrollArea.init(p4.panel, false,
							records, villagePage, null);
						p4.panel.scrollMode = 2;
						p4.panel.scrollOffset = 0;

						// Start of the current local day, in seconds.
						p4.endTime = (((p4.game.calendarEnd.now()
							+ p4.game.timeZoneOffset * 3600) / 86400) * 24
							- p4.game.timeZoneOffset) * 3600;
						// For example, with now at 100000 and timeZoneOffset 2: (100000 + 7200) /
						// 86400 is 1 day, times 24 is 24, minus 2 is 22, and times 3600 gives
						// 79200, the second at which that local day began. elapsed starts from the
						// same value.
						p4.elapsed = p4.endTime;
						p4.content.text = brinetec.shopping.VillageShopPage.buildTimeText(p4.elapsed);
						// The shopping log is requested once, when this tab is first built.
						p4.requestShoppingLog();
					} else {
						Scene.dispatchEventOn(this, timerPanel, null);
					}
					activeComponent = timerPanel;
				}
				break;
		}
	}
}
