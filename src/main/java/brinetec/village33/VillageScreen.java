/*
 * Screen that shows a VIP tier's rewards and lets the player claim them. setup loads layout 138,
 * shows the claim button or the recharge button depending on the player's level, previews the
 * first pet reward and lists the gem rewards in a grid. update then polls the clicked widget id
 * each frame: 44 closes the screen, and 53 checks the recharge target and closes. 52 first checks
 * free pet and gem storage, then sends the claim request with id 9000 (the id RewardPacketHandler
 * applies pets and gems for) and queues one popup message per reward. setup must run before update
 * or paint, because both use scene and eggView.
 */
package brinetec.village33;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.gemfusion.GemSlotWidget;
import brinetec.radar2.MapPanel;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.companion.PetTitleLookup;
import brinetec.reward7.RewardPacketHandler;
import brinetec.shop2.TradeHistory;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip2.VipInfo;
import brinetec.vip2.VipLoader;
import brinetec.vip2.VipRewards;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScreen extends Scene {
   /**
    * Container that loads layout 138 in setup; it is cleared in dispose.
    */
   public Container uiManager = app.createContainer();
   public Layout scene;
   /**
    * Grid of gem slot widgets. It is built only while null, so it survives repeated setup calls,
    * and it is disposed in dispose.
    */
   public GridPanel petList;
   public Button2 eggView;
   /**
    * Set to null in setup; if it is set when the screen is disposed, it is notified with a null
    * result.
    */
   public Listener dialog;
   /**
    * Roster item for the first pet reward, looked up by the id in that reward's value.
    */
   public Item location;
   /**
    * Layout area 2 as captured in setup; its x and y place the grid view on every update.
    */
   public Rect bounds;
   public View2 view = (View2)VillageScreen.nullElement;

   @Override
   public final Rect getChildBounds(int index) {
      return null;
   }

   @Override
   public final View2 findChild(TextString name, boolean deep) {
      return Scene.findChildImpl(this, name, deep);
   }

   /**
    * The grid is released first, then the container, then the base scene, and only after that is
    * the listener told the screen is gone.
    */
   @Override
   public final void dispose() {
      if(this.petList != null) {
         this.petList.dispose();
      }

      this.uiManager.clear();
      Scene.disposeImpl(this);
      if(this.dialog != null) {
         this.dialog.onComplete(null);
      }

   }

   /**
    * The layout is moved to the screen's current position on every frame, so it follows the scene
    * while its bounds animate; its alpha combines the parent's alpha with the screen's own.
    */
   @Override
   public final void paint(Canvas2 canvas) {
      int tint = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
      this.scene.x = (short)View2.screenX(this);
      this.scene.y = (short)View2.screenY(this);
      this.scene.alpha = tint;
      this.scene.draw(canvas);
      Scene.paintImpl(this, canvas);
   }

   @Override
   public final void handleEvent(Event event) {
      View2.handleEventImpl(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      Scene.addChildImpl(this, child, event);
   }

   /**
    * Each branch of the switch handles one clicked widget id from the layout, and at most one id
    * is handled per frame.
    */
   @Override
   public final void update() {
      Scene.updateBegin(this);
      switch(this.scene.pollClickedId()) {
      // Close button: reset the scene state and fade the screen out.
      case 44:
         app.sceneState.set(0);
         this.openDialog();
         break;
      // Claim button. Example: with rewards "gem:101|gem:102|pet:5,3" the count loop gives
      // gemCount 2 and petCount 1, which are then compared with free pet slots and empty gem
      // slots.
      case 52:
         VipLoader loader = app.vipLoader;
         VipRewards rewards = loader.info.rewards;
         GameState2 state = GameState2.getInstance();
         boolean canClaim = true;
         int gemCount = 0;
         int petCount = 0;
         int rewardCount = rewards.items.size();

         // count gem and pet rewards to check the free storage first
         for(int i = 0; i < rewardCount; ++i) {
            ObjectList parts = ((TextString)rewards.items.get(i)).split(':');
            int kind = VipRewards.resourceIndex((TextString)parts.get(0));
            switch(kind) {
            case 8:
               ++gemCount;
               break;
            case 9:
               ++petCount;
               break;
            default:
            }
         }

         TextString message;
         // Pet space is checked before gem space, so when both are short only the pet message is
         // shown; either shortage blocks the claim.
         if(petCount > 0 && petCount > state.petTable.getRemainingSlots()) {
            message = PetTitleLookup.lookupName(1340940);
            CardPopup popup = new CardPopup();
            popup.showVariant(message, 6, 1, (Listener)null);
            canClaim = false;
         } else if(gemCount > 0 && gemCount > state.gemData.inventory.countEmpty()) {
            message = GemNames.textFor(1096415);
            CardPopup popup = new CardPopup();
            popup.showVariant(message, 6, 1, (Listener)null);
            canClaim = false;
         }

         boolean claimed;
         if(canClaim) {
            RewardPacketHandler handler = GameState2.getInstance().mapNodes.rewardPacketHandler;
            GameState2 requestState = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("vipreward");
            TextString action = new TextString("receiveVip1");
            DataNode params = new DataNode();
            GameState gameState = GameState.getInstance();
            // The claim request is sent before the messages below are built, and the messages are
            // shown without waiting for the server's reply.
            requestState.mapNodes.sendRequest(gameState.serverHost, module, controller, action, 9000, params, true, true, true, null);
            VipRewardClaimer claimer = new VipRewardClaimer();
            VipRewards claimRewards = loader.info.rewards;
            ObjectList messages = new ObjectList();
            int claimCount = claimRewards.items.size();

            // build one message per reward entry
            for(int i = 0; i < claimCount; ++i) {
               GameState2 textState = GameState2.getInstance();
               ObjectList parts = ((TextString)claimRewards.items.get(i)).split(':');
               int kind = VipRewards.resourceIndex((TextString)parts.get(0));
               TextString amount = (TextString)parts.get(1);
               TextString text;
               switch(kind) {
               case 0:
                  text = TextTable.getTextByIndex(922083).replaceAll(textState.placeholder0, amount);
                  break;
               case 1:
                  text = TextTable.getTextByIndex(922068).replaceAll(textState.placeholder0, amount);
                  break;
               case 2:
                  text = TextTable.getTextByIndex(922077).replaceAll(textState.placeholder0, amount);
                  break;
               case 3:
                  text = TextTable.getTextByIndex(922010).replaceAll(textState.placeholder0, amount);
                  break;
               case 4:
                  text = TextTable.getTextByIndex(922003).replaceAll(textState.placeholder0, amount);
                  break;
               case 5:
                  text = TextTable.getTextByIndex(922069).replaceAll(textState.placeholder0, amount);
                  break;
               case 6:
                  text = TextTable.getTextByIndex(922134).replaceAll(textState.placeholder0, amount);
                  break;
               case 7:
                  text = TextTable.getTextByIndex(922025).replaceAll(textState.placeholder0, amount);
                  break;
               // For a gem the value is a gem id; its name is looked up in buildingNameTable and
               // inserted at placeholder0.
               case 8:
                  int gemId = amount.toInt();
                  TextString gemTemplate = TextTable.getTextByIndex(922060);
                  TextString gemName = textState.buildingNameTable.getName(gemId);
                  text = gemTemplate.replaceAll(textState.placeholder0, gemName);
                  break;
               // A pet value is "id,stars". For "5,3" the name of id 5 goes into placeholder1 and
               // the stars, parsed and turned back into integer text as "3", go into placeholder0.
               case 9:
                  TextString petTemplate = TextTable.getTextByIndex(922078);
                  ObjectList petParts = amount.split(',');
                  int petId = ((TextString)petParts.get(0)).toInt();
                  TextString petName = textState.buildingNameTable.getName(petId);
                  TextString withName = petTemplate.replaceAll(textState.placeholder1, petName);
                  TextString stars = TextString.ofInt(((TextString)petParts.get(1)).toInt());
                  text = withName.replaceAll(textState.placeholder0, stars);
                  break;
               case 10:
                  text = TextTable.getTextByIndex(922057).replaceAll(textState.placeholder0, amount);
                  break;
               // An unknown type adds a null entry to the message list.
               default:
                  text = null;
               }

               messages.add(text);
            }

            // The claimer shows the messages one popup at a time; the flag marks this tier as
            // claimed in the loader, the same flag loadRewardStatus sets from the server.
            claimer.start(messages);
            loader.rewardClaimed = true;
            claimed = true;
         } else {
            claimed = false;
         }

         // A successful claim closes the screen. A blocked claim sets scene state 13 and keeps the
         // screen open behind the warning popup.
         if(claimed) {
            app.sceneState.set(0);
            this.openDialog();
            break;
         }

         app.sceneState.set(13);
         break;
      // Recharge button: reset the scene state, check the recharge target and close.
      case 53:
         app.sceneState.set(0);
         TradeHistory.checkRechargeTarget();
         this.openDialog();
         break;
      default:
      }

      // start the egg animation once it has loaded
      if(!this.eggView.visible && this.eggView.image.resource.isLoaded()) {
         this.eggView.image.setState(3);
         this.eggView.image.frameDelay = 20000;
         this.eggView.image.loopDelay = 20000;
         this.eggView.visible = true;
      }

      // The grid view is resized every frame to the current size of layout area 2, at the position
      // stored in bounds.
      if(this.view != null) {
         Rect area = this.scene.getBounds(2);
         View2.setBounds(this.view, this.bounds.x, this.bounds.y, area.width, area.height);
      }

      Scene.updateEnd(this);
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      Scene.removeChildImpl(this, child, event);
   }

   @Override
   public final boolean isBlocking() {
      return View2.isBlockingImpl(this);
   }

   /**
    * Builds the screen's content; it ends by adding a fade-in transition.
    */
   public final void setup() {
      this.dialog = null;
      this.uiManager.load(138, -1);
      this.scene = this.uiManager.getLayout(138);
      // The layout is stretched to the screen's own width and height.
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      Button rechargeButton = (Button)this.scene.findWidget(53);
      Button claimButton = (Button)this.scene.findWidget(52);
      VipInfo info = app.vipLoader.info;
      // Player stat 12 is compared with the tier's required level. When it is equal or higher the
      // claim button is shown; otherwise the recharge button is shown.
      int vipLevel = GameState2.getInstance().playerData.attributes.getStat(12);
      int requiredLevel = info.level;
      boolean reached;
      if(vipLevel >= requiredLevel) {
         reached = true;
      } else {
         reached = false;
      }

      if(reached) {
         claimButton.visible = true;
         rechargeButton.visible = false;
      } else {
         claimButton.visible = false;
         rechargeButton.visible = true;
      }

      // Requires at least one pet reward, since the first entry from collectPets is read with no
      // size check; each entry has the form "id,stars".
      ObjectList petEntry = ((TextString)app.vipLoader.info.rewards.collectPets().get(0)).split(',');
      int petId = ((TextString)petEntry.get(0)).toInt();
      petEntry.get(1);
      this.location = app.petTable.roster.getPetById(petId);
      this.eggView = (Button2)this.scene.findWidget(5);
      TextString eggName = new TextString("showegg");
      this.eggView.image = app.tileLayer.getDesc(eggName, null);
      this.eggView.visible = false;
      // The same first pet entry is read again, this time for both its template id and its star
      // level.
      ObjectList starEntry = ((TextString)app.vipLoader.info.rewards.collectPets().get(0)).split(',');
      int templateId = ((TextString)starEntry.get(0)).toInt();
      int starLevel = ((TextString)starEntry.get(1)).toInt();
      this.location = app.petTable.roster.getPetById(templateId);
      // A preview pet at level 1 with the reward's star level is shown in a MapPanel placed on
      // layout area 4.
      Pet pet = new Pet();
      pet.item = this.location;
      pet.setLevel(1);
      pet.setStarLevel(starLevel);
      MapPanel petPanel = new MapPanel();
      petPanel.showPet(pet);
      Rect petArea = this.scene.getBounds(4);
      View2.setBounds(petPanel, petArea.x, petArea.y, petArea.width, petArea.height);
      Scene.addChildImpl(this, petPanel, null);
      ((CardSprite)this.scene.findWidget(12)).text = app.vipLoader.info.description;
      this.bounds = this.scene.getBounds(2);
      // On the first setup only, every gem reward is turned into a GemItem by its id, and the
      // items fill an unclipped grid with 12-pixel padding and spacing.
      if(this.petList == null) {
         VipRewards rewards = app.vipLoader.info.rewards;
         ObjectList gems = new ObjectList();
         int count = rewards.items.size();

         for(int i = 0; i < count; ++i) {
            ObjectList parts = ((TextString)rewards.items.get(i)).split(':');
            switch(VipRewards.resourceIndex((TextString)parts.get(0))) {
            case 8:
               int gemId = ((TextString)parts.get(1)).toInt();
               GemItem gem = new GemItem();
               gem.initGem(gemId);
               gems.add(gem);
               break;
            default:
            }
         }

         GemSlotWidget slotWidget = new GemSlotWidget();
         slotWidget.createLayout();
         this.petList = new GridPanel();
         this.petList.clipped = false;
         GridPanel.attach(this.petList, false, gems, slotWidget, null);
         this.petList.scrollOffset = 0;
         this.petList.padding = 12;
         this.petList.spacing = 12;
      }

      // The grid is added as a child on every setup, including the ones that reuse an existing
      // grid.
      this.view = this.petList;
      Scene.addChildImpl(this, this.view, null);
      // Fades the screen in, with alpha going from 0 to 255.
      Transition transition = new Transition();
      Transition.setup(transition, this, false, 6, 0, 255);
      View2.setBoundsAnimated(this, transition, 0, 0, this.width, this.height);
   }

   /**
    * Closes the screen: the parent closes it with a fade-out transition, alpha going from 255 to
    * 0.
    */
   private void openDialog() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      parent.close(this, transition);
   }
}
