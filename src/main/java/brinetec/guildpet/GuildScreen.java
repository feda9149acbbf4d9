/*
 * Draws one pet slot as a selectable tile keyed by a numeric string. A key that is not positive
 * shows an empty panel. Otherwise the tile shows the Pet stored under that key in the active pet
 * list, with its image and a cooldown countdown or a level notice. init binds page 6 of layout 152
 * and stores the GuildPetSubscreen that receives actions. update both refreshes the widgets and
 * handles clicks: element 11 forwards the Pet to handlePetClick, and button 27 offers to pay the
 * getDonationCost price through a confirmation dialog.
 */
package brinetec.guildpet;

import brinetec.battle5.Action;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.guild.ItemNames;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Layout;

public final class GuildScreen extends Tile {
   public Container root;
   public Layout layout;
   /**
    * update parses this key with toInt and also uses it to look up the Pet.
    */
   public TextString dataKey;
   public Button2 guildList;
   public CardSprite leaderLabel;
   public CardSprite memberLabel;
   public Pet guildData;
   public Button joinButton;
   public Counter noGuildPanel;
   public Counter hasGuildPanel;
   /**
    * Id whose image is currently loaded into guildList. The starting value of -1 makes the first
    * positive id load its image.
    */
   public int shownId = -1;
   public GuildPetSubscreen actionHandler = (GuildPetSubscreen)GuildScreen.nullElement;

   public final void init(GuildPetSubscreen handler) {
      this.actionHandler = handler;
      this.root = app.createContainer();
      this.root.load(152, -1);
      this.layout = this.root.getLayout(152);
      this.layout.page = 6;
      this.layout.build();
      this.guildList = (Button2)this.layout.findById(11);
      this.leaderLabel = (CardSprite)this.layout.findById(12);
      this.memberLabel = (CardSprite)this.layout.findById(33);
      this.noGuildPanel = (Counter)this.layout.findById(2);
      this.hasGuildPanel = (Counter)this.layout.findById(26);
      this.joinButton = (Button)this.layout.findById(27);
      width = this.layout.width;
      height = this.layout.height;
   }

   @Override
   public final Tile createCopy() {
      GuildScreen copy = new GuildScreen();
      // The copy builds its own container and layout and shares the action handler; it has no
      // dataKey until setData is called.
      copy.init(this.actionHandler);
      return copy;
   }

   @Override
   public final Rect getChildBounds(int id) {
      return null;
   }

   @Override
   public final Element getData() {
      return this.dataKey;
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isActive() {
      return View2.isActive(this);
   }

   @Override
   public final boolean isSelectable() {
      return true;
   }

   @Override
   public final void setData(Element data) {
      this.dataKey = (TextString)data;
   }

   @Override
   public final View2 findView(TextString name, boolean recursive) {
      return Scene.findView(this, name, recursive);
   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.width = (short)width;
      this.layout.height = (short)height;
      this.layout.alpha = Canvas2.blendAlpha(parentAlpha, alpha);
      this.layout.draw(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
      // While hovered, the image is drawn at the given point with this tile's alpha. update hides
      // the in-layout sprite while hovered, so only this copy shows.
      if (hovered && this.dataKey != null && this.guildList.image.resource.isLoaded()) {
         this.guildList.image.alpha = alpha;
         this.guildList.image.drawAt(canvas, x, y);
      }

   }

   @Override
   public final void dispose() {
      if (this.root != null) {
         this.root.release();
      }

      Scene.dispose(this);
   }

   @Override
   public final void update() {
      // Keys that parse to zero or less show the empty-slot panel and clear both labels.
      int id = this.dataKey.toInt();
      if (id <= 0) {
         this.leaderLabel.text = new TextString();
         this.memberLabel.text = new TextString();
         this.guildList.visible = false;
         this.joinButton.visible = false;
         this.noGuildPanel.visible = true;
         this.hasGuildPanel.visible = false;
      } else {
         // The Pet is re-read from the active list every frame, but its image is reloaded only
         // when the id changes.
         this.guildData = (Pet)app.petTable.petList.activePets.getByKey(this.dataKey);
         if (this.shownId != id) {
            this.shownId = id;
            this.guildList.visible = false;
            this.guildList.image = app.tileLayer.getDesc(this.guildData.item.imageName, null);
         }

         this.noGuildPanel.visible = false;
         this.hasGuildPanel.visible = true;
         int now = app.calendarEnd.now();
         // Clamped at zero; for example, an end time of 1000 with now at 1200 gives 0.
         int remaining = this.guildData.cdEndTime - now;
         if (remaining <= 0) {
            remaining = 0;
         }

         // A running cooldown shows a colour prefix chosen by cdRed, then the formatted time, and
         // makes the join button visible.
         if (MathUtil.greater(remaining, 0)) {
            // cooldown still running: show the remaining time
            this.guildData.clearExpiredCd();
            TextString text = new TextString();
            TextString colored;
            if (this.guildData.cdRed == 1) {
               colored = text.append2(new TextString("`cff0000"));
            } else {
               colored = text.append2(new TextString("`cffffff"));
            }

            TextString timeText = TextString.formatTime(remaining, 1, 3);
            colored = colored.append2(timeText);
            this.leaderLabel.text = colored;
            this.leaderLabel.visible = true;
            this.memberLabel.visible = false;
            this.joinButton.visible = true;
         } else if (app.getLevel() <= this.guildData.getLevel()) {
            this.memberLabel.text = ItemNames.itemName(1112485);
            this.memberLabel.visible = true;
            this.leaderLabel.visible = false;
         } else {
            this.memberLabel.visible = false;
            this.leaderLabel.visible = false;
            this.joinButton.visible = false;
         }

         // The image is centred in element 11's bounds and shown only once its resource has loaded
         // and the tile is not hovered.
         if (!hovered) {
            if (!this.guildList.visible) {
               if (this.guildList.image.resource.isLoaded()) {
                  Rect bounds = this.layout.getBounds(11);
                  GameState2.centerCameraY(this.guildList, bounds, 3);
                  this.guildList.visible = true;
               } else {
                  this.guildList.visible = false;
               }
            }
         } else {
            this.guildList.visible = false;
         }
      }

      int clicked = this.layout.pollClicked();
      // Clicks count only when a key is set and InputState reports a click.
      if (this.dataKey != null && InputState.hasClick()) {
         switch(clicked) {
         case 11:
            this.actionHandler.handlePetClick(this.guildData);
            break;
         case 27:
            app.sound.playEffect(0);
            // The offer is made only while the Pet has a positive cdEndTime, priced by
            // getDonationCost.
            if (MathUtil.greater(this.guildData.cdEndTime, 0)) {
               int cost = this.getDonationCost();
               if (app.playerData.attributes.get(0) < cost) {
                  // If attribute 0 is below the cost, effect 13 plays and a popup is shown; an
                  // equal amount passes.
                  app.sound.playEffect(13);
                  TextString notEnough = TextTable.getTextByIndex(922050);
                  (new CardPopup()).showVariant(notEnough, 6, 1, (Listener)null);
                  break;
               }

               TextString title = PetNameLookup.lookupName(1340922);
               TextString message = TextTable.getTextByIndex(922093);
               // The cost is computed again for the message text, using the clock at this moment.
               TextString costText = TextString.ofInt(this.getDonationCost());
               message = message.replaceAll(app.placeholder1, costText);
               GuildPetClickHandler clickHandler = new GuildPetClickHandler();
               // The click handler is set up with the subscreen and code 7, carries the Pet's
               // petId, and is passed to the dialog as its result listener.
               clickHandler.setup(this.actionHandler, 7);
               clickHandler.petId = this.guildData.petId;
               (new DialogWindow()).show(title, message, 0, clickHandler, (Listener)null);
            }
            break;
         default:
            break;
         }
      }
   }

   @Override
   public final void show() {
   }

   @Override
   public final void refresh() {
   }

   /**
    * Prices the remaining cooldown through the cooldownCost table. Remaining time is clamped at
    * zero, so an expired cooldown is priced at 0 remaining.
    */
   private int getDonationCost() {
      int now = app.calendarEnd.now();
      int remaining = MathUtil.max(0, this.guildData.cdEndTime - now);
      return app.tables.cooldownCost.getCost(remaining);
   }
}
