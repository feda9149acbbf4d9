/*
 * Shows the guild village building: level, progress text, price or join cost, and a progress bar
 * sized from progress. A button's image animation starts once its source is ready. Click 59 either
 * builds at once for a guild member who has enough money, or asks to confirm the cost, after which
 * ReturnCallback calls sendBuildOrder. sendBuildOrder sends GuildApi.build with a ConfirmCallback,
 * whose success path calls refreshStatus and whose failure path calls openHelpDialog. Click 60
 * runs openHelpDialog directly.
 */
package brinetec.screen4;

import brinetec.guildapi.GuildApi;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.transition.Transition;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class VillageScreen extends Scene {
   public Layout scene;
   public Container task;
   public TextString levelPrefix;
   public Button2 mainLayout;
   public TextString progressFormat;
   public Label villageInfo;
   /**
    * When set, it is called with null as the screen is destroyed.
    */
   public Listener listener;
   public ListItem resourceBar;
   /**
    * Area inside the layout that the progress bar is fitted into.
    */
   public Rect cityData;
   public Label timer;
   public Label statusLabel;

   @Override
   public final View2 createView(TextString text, boolean flag) {
      return Scene.createView(this, text, flag);
   }

   @Override
   public final void onDestroy() {
      // task is disposed without a null check, so it must be set before the screen is destroyed.
      this.task.dispose();
      Scene.destroy(this);
      if (this.listener != null) {
         this.listener.onEvent(null);
      }

      // Map state is reset after the listener is notified, as the last step of teardown.
      game.mapState.reset();
   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.scene.x = (short)View2.screenX(this);
      this.scene.y = (short)View2.screenY(this);
      this.scene.alpha = Canvas2.scaleAlpha(this.alpha, this.parentAlpha);
      this.scene.paint(canvas);
      Scene.drawChildren(this, canvas);
   }

   @Override
   public final void addEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void eventStarted(View2 view, Event event) {
      Scene.eventStarted(this, view, event);
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      // start the button animation once its source is ready
      if (!this.mainLayout.visible) {
         // The image is set up once: hold and fade 7000, shift -10, played once. Because visible
         // then stays true, this block stops running after the source is ready.
         if (this.mainLayout.image.source.isReady()) {
            this.mainLayout.image.holdTime = 7000;
            this.mainLayout.image.fadeTime = 7000;
            this.mainLayout.image.shift(-10);
            this.mainLayout.visible = true;
            this.mainLayout.image.playCount = 1;
         } else {
            this.mainLayout.visible = false;
         }
      }

      switch (this.scene.clickedId()) {
         case 59:
            game.sound.playEffect(0);
            MemberDetail self = game.guilds.getSelfGuildMember();
            // A positive guildId means the player is in a guild and pays the building price. The
            // money must be strictly greater: with price 500 and money 500 the popup is shown.
            if (self.guildId > 0) {
               OtherGuilds village = (OtherGuilds)game.guilds.myGuild.buildings.get(game.guilds.tabMain);
               // If the current tab has no building, the click does nothing.
               if (village != null) {
                  if (game.playerData.getMoney() > village.price) {
                     this.sendBuildOrder(0);
                  } else {
                     (new CardPopup()).showVariant(TextTable.getTextByIndex(922066), 6, 1, null);
                  }
               }
            } else {
               int cost = self.cost;
               // Outside a guild the cost is checked against attribute 0, and an equal amount is
               // enough. With cost 200 and attribute 200 the confirmation dialog opens.
               if (cost > game.playerData.attributes.get(0)) {
                  (new CardPopup()).showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
               } else {
                  DialogWindow dialog = new DialogWindow();
                  TextString title = game.texts.confirmTitle;
                  new TextString();
                  ReturnCallback callback = new ReturnCallback();
                  callback.screen = this;
                  // Action 12 makes ReturnCallback call sendBuildOrder with this cost when the
                  // dialog is confirmed.
                  callback.action = 12;
                  callback.param = cost;
                  TextString template = ItemNames.itemName(1112484);
                  TextString costText = TextString.ofInt(cost);
                  dialog.showWithCancel(title, template.replaceAll(game.firstArg, costText), 3, callback, null);
               }
            }
            break;
         case 60:
            game.sound.playEffect(0);
            this.openHelpDialog();
      }

      Scene.endUpdate(this);
   }

   public final void sendBuildOrder(int count) {
      ConfirmCallback callback = new ConfirmCallback();
      callback.screen = this;
      // The guild path passes 0 and the confirmation path passes the cost. ConfirmCallback uses
      // the resulting flag to pick its popup text.
      callback.joinRequested = MathUtil.differs(count, 0);
      GuildApi api = game.mapNodes.guildApi;
      GuildApi.build(game.guilds.tabMain, count, callback);
   }

   @Override
   public final void eventEnded(View2 view, Event event) {
      Scene.eventEnded(this, view, event);
   }

   @Override
   public final boolean isVisible() {
      return View2.isVisible(this);
   }

   public final void refreshStatus() {
      // Called by ConfirmCallback after a successful reply. It does nothing when the current tab
      // has no building.
      OtherGuilds village = (OtherGuilds)game.guilds.myGuild.buildings.get(game.guilds.tabMain);
      if (village != null) {
         TextString levelText = TextString.ofInt(village.level);
         this.villageInfo.text = this.levelPrefix.append2(levelText);
         TextString progressText = TextString.ofInt(village.progress);
         TextString progressMaxText = TextString.ofInt(village.progressMax);
         // firstArg becomes the progress and secondArg the maximum.
         this.timer.text = this.progressFormat.replaceAll(game.firstArg, progressText).replaceAll(game.secondArg, progressMaxText);
         MemberDetail self = game.guilds.getSelfGuildMember();
         TextString template = ItemNames.itemName(1112470);
         if (self.guildId > 0) {
            // large prices are shown in units of ten thousand
            if (village.price > 10000) {
               TextString amount = TextString.ofInt(village.price / 10000);
               TextString unit = TextTable.getTextByIndex(922044);
               TextString bigUnit = TextTable.getTextByIndex(922092).append2(unit);
               template = template.replaceAll(game.firstArg, amount).replaceAll(game.secondArg, bigUnit);
            } else {
               TextString amount = TextString.ofInt(village.price);
               TextString unit = TextTable.getTextByIndex(922044);
               template = template.replaceAll(game.firstArg, amount).replaceAll(game.secondArg, unit);
            }

            this.statusLabel.text = template;
         } else {
            // Outside a guild the template shows the player's join cost with a different unit
            // text.
            TextString amount = TextString.ofInt(self.cost);
            TextString unit = TextTable.getTextByIndex(922063);
            template = template.replaceAll(game.firstArg, amount).replaceAll(game.secondArg, unit);
            this.statusLabel.text = template;
         }

         ButtonView bar = this.resourceBar;
         Rect area = this.cityData;
         int progress = village.progress;
         int progressMax = village.progressMax;
         // When progressMax is 0 or less the bar width is 0 and MathUtil.scaleInto is not called.
         // The bar's visibility comes from MathUtil.exceeds(progress, 0).
         int barWidth = progressMax > 0 ? MathUtil.scaleInto(progress, 0, 15, progressMax, area.width) : 0;
         bar.setFrame(this.scene.width, this.scene.height, area.x, area.y, barWidth, area.height);
         bar.visible = MathUtil.exceeds(progress, 0);
      }

   }

   @Override
   public final Rect getPanel(int index) {
      return null;
   }

   /**
    * Builds a transition for this screen and hands it to the parent's applyTransition. Click 60
    * and the failure path of ConfirmCallback both use it.
    */
   public final void openHelpDialog() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      parent.applyTransition(this, transition);
   }
}
