/*
 * Shows the upgrade screen for the guild's current building, where the player either starts an
 * upgrade or donates toward it. show pushes a tile layer, loads page 3 of layout 152, binds
 * widgets by id and fades the scene in. refreshInfo then fills the labels and the progress bar
 * from cached app.guilds data. update polls clicks: button 19 either calls upgradeBuilding
 * directly or first asks for confirmation through a BuildingActionListener, and button 29 closes
 * the scene. upgradeBuilding sends the build request with a GuildResponseHandler, whose reply
 * either refreshes this scene or closes it.
 */
package brinetec.guildpet;

import brinetec.transition.Transition;
import brinetec.battle5.Action;
import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class GuildBuildingScene extends Scene {
   public Container root;
   public Layout canvas;
   public Listener closeCallback;
   public Label titleImage;
   public TextString doneText;
   public Label totalLabel;
   public TextString totalText;
   public TextString titleText;
   public ListItem buildingMap;
   /**
    * Bounds of element 13, read once in show. refreshInfo places the progress region at this
    * rectangle's origin and scales its width from this width.
    */
   public Rect bounds;
   public Label capacityLabel;
   public Button buttonRow;
   /**
    * Sprite button whose image loads asynchronously. It stays hidden until update sees that the
    * resource has loaded.
    */
   public Button2 donationList;
   public CardSprite statusImage;

   @Override
   public final Rect getChildBounds(int id) {
      return null;
   }

   @Override
   public final View2 findView(TextString name, boolean recursive) {
      return Scene.findView(this, name, recursive);
   }

   @Override
   public final void dispose() {
      // The container is released and the children disposed before closeCallback is notified. The
      // tile layer pushed in show is popped last, keeping that push and this pop paired.
      this.root.release();
      Scene.dispose(this);
      if (this.closeCallback != null) {
         // show sets closeCallback to null, so this only fires if other code assigns a callback
         // after show.
         this.closeCallback.onResult((Element)null);
      }

      app.tileLayer.popLayer();
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Position and alpha are copied from the view on every frame, so movement and fade
      // transitions apply to the whole page before the children are drawn over it.
      this.canvas.x = (short)View2.getX(this);
      this.canvas.y = (short)View2.getY(this);
      this.canvas.alpha = Canvas2.blendAlpha(parentAlpha, alpha);
      this.canvas.draw(canvas);
      Scene.drawChildren(this, canvas);
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   public final void upgradeBuilding(int amount) {
      // guildKey and buildingKey both index the same buildings map. Both entries are re-read on
      // each call, so the check uses current data.
      OtherGuilds guild = (OtherGuilds)app.guilds.myGuild.buildings.get(app.guilds.guildKey);
      OtherGuilds building = (OtherGuilds)app.guilds.myGuild.buildings.get(app.guilds.buildingKey);
      // When the building is already at the guild entry's level and one more step would reach
      // progressMax, no request is sent and only a popup appears. For example, level 3 on both
      // entries with progress 9 of 10 gives 9 + 1 >= 10, so the popup is shown.
      if (building.level == guild.level && building.progress + 1 >= building.progressMax) {
         (new CardPopup()).showVariant(ItemNames.itemName(1112450), 6, 1, (Listener)null);
      } else {
         GuildResponseHandler handler = new GuildResponseHandler();
         handler.owner = this;
         // isBulk is true only for a positive amount. The donation path passes the confirmed cost,
         // while the direct upgrade path passes 0.
         handler.isBulk = MathUtil.greater(amount, 0);
         // The reply arrives in GuildResponseHandler.onResponse, which calls back into refreshInfo
         // or openDialog on this scene.
         app.mapNodes.guildApi.build(app.guilds.buildingKey, amount, handler);
      }
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isActive() {
      return View2.isActive(this);
   }

   public final void show() {
      // Popped again in dispose.
      app.tileLayer.pushLayer();
      this.root = app.createContainer();
      this.closeCallback = null;
      this.root.load(152, -1);
      this.canvas = this.root.getLayout(152);
      // Page 3 holds the building widgets. Each id looked up below is cast straight to its widget
      // type.
      this.canvas.page = 3;
      this.canvas.width = (short)width;
      this.canvas.height = (short)height;
      this.titleImage = (Label)this.canvas.findById(1);
      this.titleText = ItemNames.itemName(1112508);
      this.totalLabel = (Label)this.canvas.findById(3);
      this.totalText = ItemNames.itemName(1112480);
      this.capacityLabel = (Label)this.canvas.findById(18);
      this.buildingMap = (ListItem)this.canvas.findById(13);
      this.bounds = this.canvas.getBounds(13);
      this.buttonRow = (Button)this.canvas.findById(19);
      this.statusImage = (CardSprite)this.canvas.findById(22);
      this.doneText = ItemNames.itemName(1112451);
      TextString levelText = TextString.ofInt(app.guilds.status.level);
      // The guild status level replaces placeholder1 once, at show time; refreshInfo does not
      // update this text.
      this.statusImage.text = this.doneText.replaceAll(app.placeholder1, levelText);
      this.donationList = (Button2)this.canvas.findById(16);
      TextString spriteName = new TextString("guild_new");
      this.donationList.image = app.tileLayer.getDesc(spriteName, null);
      this.donationList.image.anchor = 3;
      // Kept hidden until update finds the image resource loaded.
      this.donationList.visible = false;
      Transition trans = new Transition();
      Transition.setup(trans, this, false, 6, 0, 255);
      View2.present(this, trans, 0, 0, this.canvas.width, this.canvas.height);
      // refreshInfo below runs at once on the data already cached in app.guilds.
      app.mapNodes.guildApi.requestGuild(null, false);
      this.refreshInfo();
   }

   public final void refreshInfo() {
      // Called from show and after a successful build reply. If there is no building entry,
      // nothing is changed and the previous texts stay.
      OtherGuilds guild = (OtherGuilds)app.guilds.myGuild.buildings.get(app.guilds.guildKey);
      OtherGuilds building = (OtherGuilds)app.guilds.myGuild.buildings.get(app.guilds.buildingKey);
      if (building != null) {
         TextString levelText = TextString.ofInt(building.level);
         this.titleImage.text = this.titleText.append2(levelText);
         TextString progressText = TextString.ofInt(building.progress);
         TextString maxText = TextString.ofInt(building.progressMax);
         // placeholder1 takes progress and placeholder2 takes progressMax; for example, 4 and 10
         // fill the template with 4 and 10.
         TextString totalLine = this.totalText.replaceAll(app.placeholder1, progressText).replaceAll(app.placeholder2, maxText);
         this.totalLabel.text = totalLine;
         MemberDetail member = app.guilds.getSelfGuildMember();
         TextString format = ItemNames.itemName(1112470);
         // Members with a positive position see the building's upgrade cost. Everyone else sees
         // their own donateCost with a different unit text.
         if (member.position > 0) {
            TextString capacityLine;
            // Costs above 10000 are shown in units of 10000 using integer division, with an extra
            // unit text in front. For example, 25000 shows 2, while exactly 10000 takes the plain
            // branch and shows 10000.
            if (building.upgradeCost > 10000) {
               TextString amountText = TextString.ofInt(building.upgradeCost / 10000);
               TextString unit = TextTable.getTextByIndex(922092).append2(TextTable.getTextByIndex(922044));
               capacityLine = format.replaceAll(app.placeholder1, amountText).replaceAll(app.placeholder2, unit);
            } else {
               TextString amountText = TextString.ofInt(building.upgradeCost);
               TextString unit = TextTable.getTextByIndex(922044);
               capacityLine = format.replaceAll(app.placeholder1, amountText).replaceAll(app.placeholder2, unit);
            }

            this.capacityLabel.text = capacityLine;
         } else {
            TextString amountText = TextString.ofInt(member.donateCost);
            TextString unit = TextTable.getTextByIndex(922063);
            TextString capacityLine = format.replaceAll(app.placeholder1, amountText).replaceAll(app.placeholder2, unit);
            this.capacityLabel.text = capacityLine;
         }

         // The action row is shown only while the guild status level equals the guild entry's
         // level.
         this.buttonRow.visible = MathUtil.isEqual(app.guilds.status.level, guild.level);
         ButtonView map = this.buildingMap;
         Rect rect = this.bounds;
         int progress = building.progress;
         int progressMax = building.progressMax;
         // bar width follows the upgrade progress
         int barWidth = progressMax > 0 ? MathUtil.scale(progress, 0, 15, progressMax, rect.width) : 0;
         // The region gets the full canvas size, plus the stored bounds' origin and height with
         // the computed width.
         map.setRegion(this.canvas.width, this.canvas.height, rect.x, rect.y, barWidth, rect.height);
         // With zero progress the region is hidden rather than drawn with zero width.
         map.visible = MathUtil.notEqual(progress, 0);
      }

   }

   /**
    * Closes this scene through the parent, using the reverse of the fade in show: the flag is true
    * and alpha runs from 255 to 0.
    */
   public final void openDialog() {
      Transition trans = new Transition();
      Transition.setup(trans, this, true, 6, 255, 0);
      parent.close(this, trans);
   }

   @Override
   public final void update() {
      Scene.updateChildren(this);
      // Checked every frame until the image has loaded. Once the sprite is visible this branch is
      // skipped, so the anchor and the 10000 scales are set only once.
      if (!this.donationList.visible) {
         if (this.donationList.image.resource.isLoaded()) {
            this.donationList.image.anchor = 3;
            this.donationList.image.scaleX = 10000;
            this.donationList.image.scaleY = 10000;
            this.donationList.visible = true;
         } else {
            this.donationList.visible = false;
         }
      }

      // The polled id is matched against 19 and 29; any other value is ignored.
      switch(this.canvas.pollClicked()) {
      case 19:
         app.sound.playEffect(0);
         MemberDetail member = app.guilds.getSelfGuildMember();
         // A positive position takes the direct upgrade path; otherwise the player donates
         // member.donateCost.
         if (member.position > 0) {
            OtherGuilds building = (OtherGuilds)app.guilds.myGuild.buildings.get(app.guilds.buildingKey);
            if (building != null) {
               // Money must be strictly greater than upgradeCost, so an equal amount still shows
               // the shortfall popup.
               if (app.getMoney() > building.upgradeCost) {
                  this.upgradeBuilding(0);
               } else {
                  TextString notEnough = TextTable.getTextByIndex(922066);
                  (new CardPopup()).showVariant(notEnough, 6, 1, (Listener)null);
               }
            }
         } else {
            int cost = member.donateCost;
            // Attribute 0 must be at least the cost; an equal amount passes.
            if (cost > app.playerData.attributes.get(0)) {
               TextString notEnough = TextTable.getTextByIndex(922050);
               (new CardPopup()).showVariant(notEnough, 6, 1, (Listener)null);
            } else {
               DialogWindow dialog = new DialogWindow();
               TextString title = app.texts.common.noticeTitle;
               new TextString();
               // The upgrade is deferred: the dialog's listener calls upgradeBuilding(cost) only
               // when its onResult fires. The positive amount then marks the request as bulk.
               BuildingActionListener listener = new BuildingActionListener();
               listener.owner = this;
               listener.actionId = 12;
               listener.amount = cost;
               TextString message = ItemNames.itemName(1112484);
               TextString costText = TextString.ofInt(cost);
               message = message.replaceAll(app.placeholder1, costText);
               dialog.show(title, message, 3, listener, (Listener)null);
            }
         }
         break;
      case 29:
         app.sound.playEffect(0);
         this.openDialog();
         break;
      default:
         break;
      }

      // Runs after click handling on every frame, including the frame that closes the scene.
      Scene.finishUpdate(this);
   }
}
