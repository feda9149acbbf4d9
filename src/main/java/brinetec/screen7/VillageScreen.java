/*
 * Menu scene with a list of entries and a content panel. openWindow builds the layout, fills the
 * list from fixed entries plus ones gated by server and player flags, opens the first entry and
 * shows the scene. Choosing an entry goes through InviteTask, which calls selectMenu either
 * directly or after a server reply. selectMenu builds each ScrollPanel on first use, caches it in
 * its field and attaches it as currentMenu, using canOpenMenu to detach the previous one. update
 * keeps the attached panel sized to the layout. dispose saves login preferences and disposes every
 * panel that was built.
 */
package brinetec.screen7;

import brinetec.config.GameState;
import brinetec.invite2.ItemLookup;
import brinetec.invite2.RewardItem;
import brinetec.panel.ActionTask;
import brinetec.panel.AutoTogglePanel;
import brinetec.panel.BaseScreen;
import brinetec.panel.BattlePanel;
import brinetec.panel.FeedPanel;
import brinetec.panel.GiftPanel;
import brinetec.panel.ItemUsePanel;
import brinetec.panel.LogoutPanel;
import brinetec.panel.MusicTogglePanel;
import brinetec.panel.NurseryPanel;
import brinetec.panel.RewardPanel;
import brinetec.panel.ServerNameScreen;
import brinetec.panel.HatchPanel;
import brinetec.panel.ShopPanel;
import brinetec.panel.ShowAlertOption;
import brinetec.panel.ShowChatOption;
import brinetec.panel.ShowOrnamentalOption;
import brinetec.panel.ShowFriendsOption;
import brinetec.panel.ShowHealthOption;
import brinetec.panel.ShowMapOption;
import brinetec.panel.ShowMinimapOption;
import brinetec.panel.ShowNamesOption;
import brinetec.panel.ShowPingOption;
import brinetec.panel.ShowStatusOption;
import brinetec.panel.ShowTeamOption;
import brinetec.panel.ShowTimerOption;
import brinetec.session.SessionFlush;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.ScrollPanel;
import brinetec.ui.dialog.SnapScrollArea;

public final class VillageScreen extends Scene {
   /**
    * The single panel attached next to the list, or null; canOpenMenu clears it before selectMenu
    * attaches another, so at most one panel is attached at a time.
    */
   public View2 currentMenu;
   public Container layer; 
   /**
    * List whose dataSource entries selectMenu and InviteTask compare against, using selectedIndex
    * for the current choice.
    */
   public SnapScrollArea menuWindow;
   /**
    * Layout rect 6 as read in openWindow; update places the attached panel at its x and y.
    */
   public Rect panelBounds;
   public Layout drawContext;
   public ScrollPanel logoutMenu;
   public ScrollPanel storeMenu;
   public ScrollPanel optionsMenu;
   public ScrollPanel helpMenu;
   public ScrollPanel inventoryMenu;
   public ScrollPanel rankingMenu;
   /**
    * Width of the list right after applyContentSize in openWindow, used by update as the upper
    * bound for narrowing.
    */
   public int menuWidth;
   /**
    * Cleared in openWindow; if it is set afterwards, dispose calls it with a null element.
    */
   public Listener dialogHandler;

   /**
    * Each branch matches the selected text and, if canOpenMenu allows it, builds that panel on
    * first use, then attaches it. Selecting the panel that is already open changes nothing. Text
    * that matches no branch leaves the previous panel attached.
    */
   public final void selectMenu() {
		TextString textString = (TextString) this.menuWindow.dataSource
				.get(this.menuWindow.selectedIndex);
		Object panel;
		// The entries were added in openWindow from the same ItemLookup ids, so matching is by
		// text equality with those items.
		if (textString.equalsText(ItemLookup.getItem(1387021))) {

			if (this.canOpenMenu(this.logoutMenu)) {
				if (this.logoutMenu == null) {
					this.logoutMenu = new ScrollPanel();
					// Every panel here gets the same setup: not focusable, vertical, and with no
					// scroll offset, margin, padding or spacing.
					this.logoutMenu.focusable = false;
					ScrollPanel.setHorizontal(this.logoutMenu, false);
					this.logoutMenu.scrollOffset = 0;
					this.logoutMenu.margin = 0;
					this.logoutMenu.padding = 0;
					this.logoutMenu.spacing = 0;
					panel = new AutoTogglePanel();
					// Rows appear in the order they are added; the first two rows of this panel
					// are unconditional.
					Scene.addChild(this.logoutMenu, (View2) panel, null);
					ShowFriendsOption v = new ShowFriendsOption();
					Scene.addChild(this.logoutMenu, v, null);
					TextString logoutKey = new TextString("Logout");
					// Only when the channel has the "Logout" function does a third row appear: GiftPanel
					// for login mode 1, LogoutPanel for any other mode.
					if (game.userConfig.contains(logoutKey)) {
						if (game.loginPrefs.mode == 1) {
							panel = new GiftPanel();
							Scene.addChild(this.logoutMenu, (View2) panel, null);
						} else {
							LogoutPanel p = new LogoutPanel();
							Scene.addChild(this.logoutMenu, p, null);
						}
					}

					SessionFlush.flush();
					// Platform 28 adds one more ItemUsePanel row; no other platform value adds
					// anything.
					switch (game.platform) {
					case 28:
						panel = new ItemUsePanel();
						Scene.addChild(this.logoutMenu, (View2) panel, null);
					}
					int i = 0;
					// alternate the row backgrounds
					for (int xlen = this.logoutMenu.children.size(); i < xlen; ++i) {
						// Each child is cast to BaseScreen and its first content child to
						// ImageItem, so any row added to a panel must have that shape or the cast
						// fails.
						panel = (BaseScreen) this.logoutMenu.children.get(i);
						ImageItem imageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						// Even rows (0, 2, ...) get frame 41 and odd rows get frame 40; every
						// panel below shades its rows the same way.
						if (i % 2 == 0) {
							imageItem.frame = 41;
						} else {
							imageItem.frame = 40;
						}
					}
				}
				// Reached both after the first build and on later selections, so the cached panel
				// is reattached without being rebuilt.
				this.currentMenu = this.logoutMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		} else if (textString.equalsText(ItemLookup.getItem(1387013))) {
			// Three fixed rows, set up and shaded like the first panel.
			if (this.canOpenMenu(this.optionsMenu)) {
				if (this.optionsMenu == null) {
					this.optionsMenu = new ScrollPanel();
					this.optionsMenu.focusable = false;
					ScrollPanel.setHorizontal(this.optionsMenu, false);
					this.optionsMenu.scrollOffset = 0;
					this.optionsMenu.margin = 0;
					this.optionsMenu.padding = 0;
					this.optionsMenu.spacing = 0;
					panel = new ShowNamesOption();
					Scene.addChild(this.optionsMenu, (View2) panel, null);
					panel = new ShowOrnamentalOption();
					Scene.addChild(this.optionsMenu, (View2) panel, null);
					HatchPanel settingsPanel = new HatchPanel();
					Scene.addChild(this.optionsMenu, settingsPanel, null);
					int i = 0;
					for (int xlen = this.optionsMenu.children.size(); i < xlen; ++i) {
						panel = (BaseScreen) this.optionsMenu.children.get(i);
						ImageItem imageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						if (i % 2 == 0) {
							imageItem.frame = 41;
						} else {
							imageItem.frame = 40;
						}
					}
				}
				this.currentMenu = this.optionsMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		} else if (textString.equalsText(ItemLookup.getItem(1387020))) {
			// Nine fixed rows; indexes 0 to 8 shade as 41, 40, ... and end on 41 for the ninth
			// row.
			if (this.canOpenMenu(this.storeMenu)) {
				if (this.storeMenu == null) {
					this.storeMenu = new ScrollPanel();
					this.storeMenu.focusable = false;
					ScrollPanel.setHorizontal(this.storeMenu, false);
					this.storeMenu.scrollOffset = 0;
					this.storeMenu.margin = 0;
					this.storeMenu.padding = 0;
					this.storeMenu.spacing = 0;
					panel = new ShowTeamOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowTimerOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowMinimapOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowChatOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowMapOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowPingOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowStatusOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowHealthOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					panel = new ShowAlertOption();
					Scene.addChild(this.storeMenu, (View2) panel, null);
					int i = 0;

					for (int xlen = this.storeMenu.children.size(); i < xlen; ++i) {
						panel = (BaseScreen) this.storeMenu.children.get(i);
						ImageItem xImageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						if (i % 2 == 0) {
							xImageItem.frame = 41;
						} else {
							xImageItem.frame = 40;
						}
					}
				}
				this.currentMenu = this.storeMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		} else if (textString.equalsText(ItemLookup.getItem(1387014))) {
			// Two fixed rows, so the shading gives frame 41 and then 40.
			if (this.canOpenMenu(this.helpMenu)) {
				if (this.helpMenu == null) {
					this.helpMenu = new ScrollPanel();
					this.helpMenu.focusable = false;
					ScrollPanel.setHorizontal(this.helpMenu, false);
					this.helpMenu.scrollOffset = 0;
					this.helpMenu.margin = 0;
					this.helpMenu.padding = 0;
					this.helpMenu.spacing = 0;
					panel = new ServerNameScreen();
					Scene.addChild(this.helpMenu, (View2) panel, null);
					panel = new MusicTogglePanel();
					Scene.addChild(this.helpMenu, (View2) panel, null);
					int i = 0;

					for (int xlen = this.helpMenu.children.size(); i < xlen; ++i) {
						panel = (BaseScreen) this.helpMenu.children.get(i);
						ImageItem xImageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						if (i % 2 == 0) {
							xImageItem.frame = 41;
						} else {
							xImageItem.frame = 40;
						}
					}
				}
				this.currentMenu = this.helpMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		} else if (textString.equalsText(ItemLookup.getItem(1387019))) {
			// Four fixed rows, set up and shaded like the others.
			if (this.canOpenMenu(this.rankingMenu)) {
				if (this.rankingMenu == null) {
					this.rankingMenu = new ScrollPanel();
					this.rankingMenu.focusable = false;
					ScrollPanel.setHorizontal(this.rankingMenu, false);
					this.rankingMenu.scrollOffset = 0;
					this.rankingMenu.margin = 0;
					this.rankingMenu.padding = 0;
					this.rankingMenu.spacing = 0;
					panel = new NurseryPanel();
					Scene.addChild(this.rankingMenu, (View2) panel, null);

					panel = new BattlePanel();
					Scene.addChild(this.rankingMenu, (View2) panel, null);
					panel = new FeedPanel();
					Scene.addChild(this.rankingMenu, (View2) panel, null);
					panel = new ShopPanel();
					Scene.addChild(this.rankingMenu, (View2) panel, null);
					int i = 0;

					for (int xlen = this.rankingMenu.children.size(); i < xlen; ++i) {
						panel = (BaseScreen) this.rankingMenu.children.get(i);
						ImageItem xImageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						if (i % 2 == 0) {
							xImageItem.frame = 41;
						} else {
							xImageItem.frame = 40;
						}
					}
				}
				this.currentMenu = this.rankingMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		} else if (textString.equalsText(game.tileLayer.strings.invitationsTitle)) {
			// Unlike the other panels, this one depends on server data held in luckyState, which
			// InviteTask fetches before this branch runs when it is not yet loaded.
			if (this.canOpenMenu(this.inventoryMenu)) {
				// Rows are created from luckyState.rewards only on the first build; after that the
				// cached panel is reused as it is.
				if (this.inventoryMenu == null) {
					this.inventoryMenu = new ScrollPanel();
					this.inventoryMenu.focusable = false;
					ScrollPanel.setHorizontal(this.inventoryMenu, false);
					this.inventoryMenu.scrollOffset = 0;
					this.inventoryMenu.margin = 0;
					this.inventoryMenu.padding = 0;
					this.inventoryMenu.spacing = 0;
					RewardPanel rewardPanel = new RewardPanel();
					Scene.addChild(this.inventoryMenu, rewardPanel, null);
					// The header row uses page 31, while reward rows use page 32.
					rewardPanel.container.page = 31;
					int i = 0;

					// Example: with 3 rewards the panel has 4 children, and the shading gives the
					// header 41 and the rewards 40, 41 and 40.
					for (int count = game.luckyState.rewards.size(); i < count; ++i) {
						rewardPanel = new RewardPanel();
						Scene.addChild(this.inventoryMenu, rewardPanel, null);
						rewardPanel.container.page = 32;
						rewardPanel.reward = (RewardItem) game.luckyState.rewards.get(i);
						// Each reward row gets its own ActionTask, aimed at that row with value 8,
						// as its confirm action.
						ActionTask action = new ActionTask();
						action.setTarget(rewardPanel, 8);
						rewardPanel.onConfirm = action;
					}

					i = 0;

					for (int count = this.inventoryMenu.children.size(); i < count; ++i) {
						panel = (BaseScreen) this.inventoryMenu.children.get(i);
						ImageItem xImageItem = (ImageItem) ((BaseScreen) panel).container.getContent()
								.getChild(0);
						if (i % 2 == 0) {
							xImageItem.frame = 41;
						} else {
							xImageItem.frame = 40;
						}
					}
				}
				this.currentMenu = this.inventoryMenu;
				Scene.addChild(this, this.currentMenu, null);
			}
		}

	}
@Override
public final void removeChild(View2 view, Event event) {
      Scene.removeChild(this, view, event);
   }

   @Override
   public final boolean isActive() {
      return View2.isActive(this);
   }

   @Override
   public final Rect getArea(int index) {
      return null;
   }

   @Override
   public final View2 findView(TextString name, boolean flag) {
      return Scene.findView(this, name, flag);
   }

   @Override
   public final void dispose() {
	   // Saves login preferences first, then disposes each panel that was built, whether attached
	   // or not, then releases the layer, notifies dialogHandler and disposes the scene.
	   game.loginPrefs.save();
	      if(this.logoutMenu != null) {
	         Scene.dispose(this.logoutMenu);
	      }

	      if(this.storeMenu != null) {
	         Scene.dispose(this.storeMenu);
	      }

	      if(this.optionsMenu != null) {
	         Scene.dispose(this.optionsMenu);
	      }

	      if(this.helpMenu != null) {
	         Scene.dispose(this.helpMenu);
	      }

	      if(this.rankingMenu != null) {
	         Scene.dispose(this.rankingMenu);
	      }

	      if(this.inventoryMenu != null) {
	         Scene.dispose(this.inventoryMenu);
	         // Clearing loaded makes the next selection of the invitationsTitle entry send the
	         // request again through InviteTask.
	         game.luckyState.loaded = false;
	      }

	      this.layer.release();
	      // The handler is called with a null element.
	      if(this.dialogHandler != null) {
	         this.dialogHandler.handle(null);
	      }

	      Scene.dispose(this);
   }

   @Override
   public final void paint(Canvas2 canvas) {
      // The combined parent and own alpha is applied to drawContext, which is moved to the scene's
      // screen position and drawn before Scene.paint.
      int color = Canvas2.blend(parentAlpha, alpha);
      this.drawContext.x = (short)View2.getScreenX(this);
      this.drawContext.y = (short)View2.getScreenY(this);
      this.drawContext.alpha = color;
      this.drawContext.paint(canvas);
      Scene.paint(this, canvas);
   }

   /**
    * layer is created here but loaded only in openWindow, which must run before update or paint
    * because both read drawContext.
    */
   public VillageScreen() {
      this.currentMenu = (View2)nullElement;
      this.layer = game.createContainer();
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 view, Event event) {
      Scene.addChild(this, view, event);
   }

   @Override
   public final void update() {
      Scene.update(this);
      // Action 8 resets mapState and closes the scene through showPopup.
      switch(this.drawContext.pollAction()) {
      case 8:
         game.mapState.reset();
         this.showPopup();
      }

      // The list is narrowed to layout rect 20 when that rect is narrower than menuWidth, and it
      // is never widened back here. Example: with menuWidth 120, a rect width of 100 sets the list
      // to 100, and a later width of 130 leaves it at 100.
      Rect menuArea = this.drawContext.getRect(20);
      if(menuArea.width < this.menuWidth) {
         this.menuWindow.width = menuArea.width;
      }

      // Every frame resizes the attached panel to the current size of rect 6, while keeping the x
      // and y saved from openWindow.
      if(this.currentMenu != null) {
         Rect contentArea = this.drawContext.getRect(6);
         View2.setBounds(this.currentMenu, this.panelBounds.x, this.panelBounds.y, contentArea.width, contentArea.height);
      }

      Scene.finishUpdate(this);
   }

   public final void openWindow() {
		this.dialogHandler = null;
		// The layout is loaded, given page 37 and built before rects 6 and 20 are read for the
		// panel and list bounds.
		layer.load(17, -1);
		drawContext = layer.getLayout(17);
		drawContext.page = 37;
		drawContext.build();
		panelBounds = drawContext.getRect(6);
		Rect menuBounds = drawContext.getRect(20);
		// Step 0 is the only step InviteTask handles.
		InviteTask selectHandler = new InviteTask();
		selectHandler.screen = this;
		selectHandler.step = 0;
		// The list order is ItemLookup 1387021, then 1387013, then the two optional entries, and
		// 1387019 comes last.
		ObjectList dataSource = new ObjectList();
		dataSource.add(ItemLookup.getItem(1387021));
		dataSource.add(ItemLookup.getItem(1387013));
		SessionFlush.flush();
		// The security code's entry is listed only when the server has the security code open and
		// the player has unlocked it (activity "securitycode"). Invitations are listed only when
		// invites are enabled. The other three entries are always present.
		if (GameState.getInstance().initialized && game.configData.flagCapP) {
			dataSource.add(ItemLookup.getItem(1387014));
		}

		if (game.luckyState.enabled) {
			dataSource.add(game.tileLayer.strings.invitationsTitle);
		}

		dataSource.add(ItemLookup.getItem(1387019));
		InputPanel inputPanel = new InputPanel();
		inputPanel.show(true);
		menuWindow = new SnapScrollArea();
		SnapScrollArea.init(menuWindow, true, dataSource, inputPanel, selectHandler);
		menuWindow.scrollbarWidth = 0;
		menuWindow.spacing = 1;
		menuWindow.x = menuBounds.x;
		menuWindow.y = menuBounds.y;
		// menuWidth records the width after applyContentSize, before the height is forced to the
		// rect 20 height.
		menuWindow.applyContentSize();
		menuWidth = menuWindow.width;
		menuWindow.height = menuBounds.height;
		menuWindow.scrollOffset = 0;
		// Index 0 is selected, so the selectMenu call below opens logoutMenu directly, without
		// going through InviteTask.
		menuWindow.selectedIndex = 0;
		Scene.addChild(this, menuWindow, null);
		this.selectMenu();
		// Centres the scene on the layout size; for example, a width of 480 and a layout width of
		// 400 give left 40.
		int left = (width - this.drawContext.width) / 2;
		int top = (height - this.drawContext.height) / 2;
		Transition transition = new Transition();
		// The transition runs from 0 to 255, the reverse of the one showPopup closes with.
		Transition.init(transition, this, false, 6, 0, 255);
		View2.show(this, transition, left, top, this.drawContext.width, this.drawContext.height);
	}

   /**
    * Returns false only when menu is already the current panel. Otherwise any other attached panel
    * is removed and currentMenu is set to null, so the caller must attach the new panel itself.
    * With no current panel it returns true, even when menu is null.
    */
   public final boolean canOpenMenu(View2 menu) {

      boolean canOpen = true;
      if(this.currentMenu != null) {
         if(this.currentMenu != menu) {
            Scene.removeChild(this, this.currentMenu, null);
            this.currentMenu = null;
         } else {
            canOpen = false;
         }
      }

      return canOpen;
   }

   /**
    * Closes this scene through its parent with a 255-to-0 transition; update calls it on action 8.
    */
   public final void showPopup() {
		Transition transition = new Transition();
		Transition.init(transition, this, true, 6, 255, 0);
		parent.close(this, transition);
	}
}
