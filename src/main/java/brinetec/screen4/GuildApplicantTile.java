/*
 * Draws one pending guild applicant (a MemberInfo) as a list tile: name, level, join time, a layer
 * chosen by gender, and an avatar. initScene binds the widget fields from a Layout, and createCopy
 * builds each further tile from a copy of that layout. Each update reloads the avatar when the
 * bound member id changes, and grows or shrinks the tile when the selection flips. It also shows
 * agree and refuse only to own positions 1 and 2. While the tile is expanded, clicks close the
 * screen and broadcast, or send a villagecp guild RPC answered through GuildResponseHandler.
 */
package brinetec.screen4;

import brinetec.guildapi.GuildApi;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.effect.ColorEffect;
import brinetec.guild.GuildInfo;
import brinetec.guild.GuildManager;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberInfo;
import brinetec.profile.MainScene;
import brinetec.avatar.AvatarLoadTask;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Frame;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

public final class GuildApplicantTile extends Tile {
   public Button agreeButton;
   public Layout scene;
   /**
    * Selection state seen by the previous update; comparing it with selected detects a change.
    */
   public boolean wasSelected;
   public MemberInfo member;
   public Button viewButton;
   public Button refuseButton;
   public Counter panelA;
   public Frame panelB;
   public Banner avatarBanner;
   public Label joinTimeLabel;
   /**
    * True while the action panel is expanded; click handling in update runs only then.
    */
   public boolean effectsOn;
   /**
    * Both effects are created on first use and reused, and starting one stops the other so they
    * never run against each other.
    */
   public ColorEffect expandEffect;
   public ColorEffect collapseEffect;
   public Layer buttonD;
   public Layer buttonE;
   public Container container;
   public GuildScreen handler;
   /**
    * Id of the member whose avatar was last loaded. It starts at 0, so a member whose id is 0 does
    * not trigger onShow on the first update.
    */
   public int lastMemberId;
   public Label nameLabel;
   public Label levelLabel;

   public GuildApplicantTile() {
      // handler holds the shared placeholder until initScene stores the real screen.
      this.handler = (GuildScreen)GuildApplicantTile.nullElement;
   }

   @Override
   public final View2 createView(TextString text, boolean flag) {
      return Scene.createView(this, text, flag);
   }

   @Override
   public final void onDestroy() {
      if (this.container != null) {
         this.container.dispose();
      }

      Scene.destroy(this);
   }

   @Override
   public final void setData(Element element) {
      // The cast throws for any element that is not a MemberInfo. update reads member without a
      // null check, so setData must run before the first update.
      this.member = (MemberInfo)element;
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // The layout takes the tile's screen position and size each frame, narrowed to short, before
      // it is painted.
      this.scene.x = (short)View2.screenX(this);
      this.scene.y = (short)View2.screenY(this);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.alpha = Canvas2.scaleAlpha(this.alpha, this.parentAlpha);
      canvas.save();
      // The clip keeps the layout inside the tile bounds while the tile is resized; save and
      // restore keep it from reaching the children drawn afterwards.
      canvas.clip(this.scene.x, this.scene.y, this.width, this.height);
      this.scene.paint(canvas);
      canvas.restore();
      Scene.drawChildren(this, canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
   }

   /**
    * Must run before update or draw, because every widget field is looked up here by id.
    */
   public final void initScene(Layout layout, GuildScreen handler) {
      this.handler = handler;
      this.scene = layout;
      this.scene.page = 4;
      layout.init();
      // The height is forced to 20 after init, and the width and height are then copied from the
      // layout. The tile therefore starts at 20, the same height the collapse effect is given.
      this.scene.height = 20;
      this.nameLabel = (Label)this.scene.findById(34);
      this.levelLabel = (Label)this.scene.findById(35);
      this.joinTimeLabel = (Label)this.scene.findById(31);
      this.viewButton = (Button)this.scene.findById(39);
      this.agreeButton = (Button)this.scene.findById(41);
      this.refuseButton = (Button)this.scene.findById(40);
      this.panelA = (Counter)this.scene.findById(96);
      this.panelB = (Frame)this.scene.findById(57);
      this.buttonD = (Layer)this.scene.findById(100);
      this.buttonE = (Layer)this.scene.findById(101);
      this.avatarBanner = (Banner)this.scene.findById(97);
      this.width = layout.width;
      this.height = layout.height;
   }

   @Override
   public final void eventStarted(View2 view, Event event) {
      Scene.eventStarted(this, view, event);
   }

   @Override
   public final void addEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      if (this.lastMemberId != this.member.id) {
         // onShow runs before lastMemberId is stored, so a new member loads its avatar exactly
         // once.
         this.onShow();
         this.lastMemberId = this.member.id;
      }

      // expand or collapse the action panel when the selection changes
      if (this.wasSelected != this.selected) {
         this.wasSelected = this.selected;
         if (!this.selected) {
            // Collapsing hides both panels, stops a running expand effect, and starts the collapse
            // effect. That effect gets the current width and height, then the width with 20; the
            // expand branch passes 50 instead.
            if (this.effectsOn) {
               this.effectsOn = false;
               this.panelA.visible = false;
               this.panelB.visible = false;
               if (this.expandEffect != null) {
                  this.expandEffect.stopped = true;
               }

               if (this.collapseEffect == null) {
                  this.collapseEffect = new ColorEffect();
               }

               this.collapseEffect.stopped = false;
               ColorEffect.start(this.collapseEffect, this, 5, this.width, this.height, this.width, 20);
               // The effect must be added as an event each time it is restarted, or it does not
               // run.
               View2.addEvent(this, this.collapseEffect);
            }
         } else if (!this.effectsOn) {
            this.effectsOn = true;
            this.panelA.visible = true;
            this.panelB.visible = true;
            if (this.collapseEffect != null) {
               this.collapseEffect.stopped = true;
            }

            if (this.expandEffect == null) {
               this.expandEffect = new ColorEffect();
            }

            this.expandEffect.stopped = false;
            ColorEffect.start(this.expandEffect, this, 5, this.width, this.height, this.width, 50);
            View2.addEvent(this, this.expandEffect);
         }
      }

      this.nameLabel.text = this.member.avatarName;
      this.levelLabel.text = TextString.ofInt(this.member.level);
      this.joinTimeLabel.text = GuildManager.formatTimeLeft(this.member.joinTime);
      // Java's % keeps the sign. Gender 3 gives 1 and shows buttonE, while gender -1 gives -1 and
      // shows buttonD like an even value.
      if (this.member.gender % 2 == 1) {
         this.buttonE.visible = true;
         this.buttonD.visible = false;
      } else {
         this.buttonE.visible = false;
         this.buttonD.visible = true;
      }

      this.viewButton.visible = true;
      // Only own positions 1 and 2 see agree and refuse. getSelfGuildMember must return a member
      // here, since its position is read directly.
      switch (game.guilds.getSelfGuildMember().position) {
         case 1:
            this.agreeButton.visible = true;
            this.refuseButton.visible = true;
            break;
         case 2:
            this.agreeButton.visible = true;
            this.refuseButton.visible = true;
            break;
         default:
            this.agreeButton.visible = false;
            this.refuseButton.visible = false;
      }

      // The clicked id is read every frame, but it is acted on only while the tile is expanded.
      int clicked = this.scene.clickedId();
      if (this.effectsOn) {
         switch (clicked) {
            case 39:
               game.sound.playEffect(0);
               this.handler.closeScreen();
               // The view action passes the player's server id and the applicant's id to
               // MainScene.broadcastCityLevel.
               MainScene.broadcastCityLevel(game.playerData.serverId, this.member.id);
               break;
            case 40: {
               game.sound.playEffect(0);
               // Refusing closes the screen before the request is sent; the callback still gets
               // the handler so it can act on the reply.
               this.handler.closeScreen();
               GuildResponseHandler callback = new GuildResponseHandler();
               callback.screen = this.handler;
               GuildApi api = game.mapNodes.guildApi;
               int memberId = this.member.id;
               GameState state = GameState.getInstance();
               TextString module = new TextString("villagecp");
               TextString group = new TextString("guild");
               TextString command = new TextString("refuseJoin");
               DataNode args = new DataNode();
               // The member id is sent as uId2. The reply is handled by GuildResponseHandler with
               // code 7006.
               args.put(new TextString("uId2"), memberId);
               GameState2 session = GameState2.getInstance();
               session.mapNodes.sendRpc(session.serverHost, module, group, command, 7006, args, true, true, true, callback);
               break;
            }
            case 41: {
               GuildInfo guild = game.guilds.myGuild;
               // Accepting is allowed only while memCount is below memMax. The break sits
               // inside this check, so the full-guild dialog is reached only when no request was
               // sent.
               if (guild.memCount < guild.memMax) {
                  game.sound.playEffect(0);
                  GuildResponseHandler callback = new GuildResponseHandler();
                  callback.screen = this.handler;
                  GuildApi api = game.mapNodes.guildApi;
                  int memberId = this.member.id;
                  GameState state = GameState.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString group = new TextString("guild");
                  TextString command = new TextString("agreeJoin");
                  DataNode args = new DataNode();
                  args.put(new TextString("uId2"), memberId);
                  GameState2 session = GameState2.getInstance();
                  session.mapNodes.sendRpc(session.serverHost, module, group, command, 7005, args, true, true, true, callback);
                  break;
               }

               (new DialogWindow()).show(ItemNames.itemName(1112457), ItemNames.itemName(1112454), 6, null);
            }
         }
      }

      Scene.endUpdate(this);
   }

   @Override
   public final void eventEnded(View2 view, Event event) {
      Scene.eventEnded(this, view, event);
   }

   @Override
   public final boolean isVisible() {
      return View2.isVisible(this);
   }

   @Override
   public final boolean isSelectable() {
      // Tiles report themselves as not selectable, yet update still reacts to the inherited
      // selected flag.
      return false;
   }

   @Override
   public final Element getData() {
      return this.member;
   }

   @Override
   public final Rect getPanel(int index) {
      return null;
   }

   @Override
   public final Tile createCopy() {
      // Each copy gets its own copied layout, so tiles never share widgets. The copy has no member
      // until setData is called.
      Layout layout = this.scene.copy();
      GuildApplicantTile copy = new GuildApplicantTile();
      copy.initScene(layout, this.handler);
      return copy;
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onShow() {
      // Loads the member's avatar, with the table's default avatar as fallback; the result of
      // process becomes the banner image.
      AvatarLoadTask def = game.formationData.loadAvatar(this.member.avatar, game.panelTable.defaultAvatar);
      this.avatarBanner.image = def.process();
   }
}
