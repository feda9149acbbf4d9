/*
 * Draws one guild member (a MemberDetail) as a list tile. It shows name, level, rank icon,
 * experience, last activity, an online or offline state with an info line, and a gender layer.
 * Management buttons are shown by comparing the player's own rank with the member's rank.
 * Selecting another member's tile expands an action panel. While the panel is expanded, a click
 * either closes the screen and broadcasts, or opens a confirmation dialog carrying a
 * GuildActionHandler with an action code.
 */
package brinetec.screen4;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.effect.ColorEffect;
import brinetec.guild.GuildManager;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.profile.MainScene;
import brinetec.avatar.AvatarLoadTask;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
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

public final class VillageMenuScreen extends Tile {
   public Label stateLabel;
   /**
    * True while the action panel is expanded; click handling runs only then.
    */
   public boolean effectsOn;
   /**
    * Selection state seen by the previous update, used to detect a change.
    */
   public boolean lastSelected;
   public Layout scene;
   /**
    * onEffect expands the tile and offEffect collapses it. Each is created on first use and stops
    * the other when started.
    */
   public ColorEffect onEffect;
   public ColorEffect offEffect;
   /**
    * Written only by onShow, so the avatar reloads whenever the bound userId differs from it.
    */
   public int lastMemberId;
   public Button transferButton;
   public Button promoteButton;
   public Button demoteButton;
   public Button kickButton;
   public Button viewButton;
   public Counter panelA;
   public Frame panelB;
   public Banner avatarBanner;
   public Container container;
   public Layer buttonA;
   public Layer buttonB;
   public GuildScreen handler;
   public Label nameLabel;
   public Label levelLabel;
   public Label rankLabel;
   public MemberDetail member;
   public Label expLabel;
   public Label lastActivityLabel;
   public Label infoLabel;

   public VillageMenuScreen() {
      this.handler = (GuildScreen)VillageMenuScreen.nullElement;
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
      // Throws for any element that is not a MemberDetail; update needs member set before it runs.
      this.member = (MemberDetail)element;
   }

   @Override
   public final void draw(Canvas2 canvas) {
      Scene.drawChildren(this, canvas);
      // The layout takes the tile's position and size each frame. Unlike GuildApplicantTile, no
      // clip is set around painting.
      this.scene.x = (short)View2.screenX(this);
      this.scene.y = (short)View2.screenY(this);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.alpha = Canvas2.scaleAlpha(this.alpha, this.parentAlpha);
      this.scene.paint(canvas);
      Scene.drawChildren(this, canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
   }

   /**
    * Must run before update or draw, since every widget field comes from findById. The tile keeps
    * the layout's own height, because it is not forced as in GuildApplicantTile.
    */
   public final void initScene(Layout layout, GuildScreen handler) {
      this.handler = handler;
      this.scene = layout;
      this.scene.page = 6;
      layout.init();
      this.nameLabel = (Label)this.scene.findById(84);
      this.levelLabel = (Label)this.scene.findById(83);
      this.rankLabel = (Label)this.scene.findById(82);
      this.expLabel = (Label)this.scene.findById(44);
      this.lastActivityLabel = (Label)this.scene.findById(93);
      this.buttonA = (Layer)this.scene.findById(90);
      this.buttonB = (Layer)this.scene.findById(91);
      this.transferButton = (Button)this.scene.findById(87);
      this.promoteButton = (Button)this.scene.findById(86);
      this.demoteButton = (Button)this.scene.findById(89);
      this.kickButton = (Button)this.scene.findById(88);
      this.viewButton = (Button)this.scene.findById(85);
      this.panelA = (Counter)this.scene.findById(43);
      this.panelB = (Frame)this.scene.findById(81);
      this.avatarBanner = (Banner)this.scene.findById(92);
      this.infoLabel = (Label)this.scene.findById(107);
      this.stateLabel = (Label)this.scene.findById(73);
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
      // onShow records the id in lastMemberId itself, so the avatar reloads once per newly bound
      // member.
      if (this.lastMemberId != this.member.userId) {
         this.onShow();
      }

      // A lastActivity of 0 always shows the offline state and its fixed info text.
      if (this.member.lastActivity == 0) {
         this.stateLabel.text = ItemNames.itemName(1112517);
         this.infoLabel.text = ItemNames.itemName(1112519);
      } else {
         int now = game.calendarEnd.now();
         // dayStart is the start of the current day in seconds. The last activity is moved by
         // timeZone hours, 3600 seconds each, before the comparison.
         int dayStart = game.dayOf(now) * 86400;
         int loginTime = this.member.lastActivity + game.timeZone * 3600;
         if (loginTime < dayStart) {
            // whole days since the last login
            int days = (dayStart - loginTime) / 86400;
            if (days <= 0) {
               this.infoLabel.text = TextTable.getTextByIndex(922140);
            } else {
               TextString template = ItemNames.itemName(1112516);
               TextString daysText = TextString.ofInt(days);
               template = template.replaceAll(game.firstArg, daysText);
               this.infoLabel.text = template;
            }

            this.stateLabel.text = ItemNames.itemName(1112517);
         } else {
            // Activity within the current day counts as online. A state of 0 or more puts the
            // score in the info text; a negative state puts its absolute value in, for example -3
            // shows 3.
            if (this.member.state >= 0) {
               TextString template = ItemNames.itemName(1112520);
               TextString scoreText = TextString.ofInt(this.member.score);
               template = template.replaceAll(game.firstArg, scoreText);
               this.infoLabel.text = template;
            } else {
               TextString template = ItemNames.itemName(1112521);
               TextString stateText = TextString.ofInt(MathUtil.abs(this.member.state));
               template = template.replaceAll(game.firstArg, stateText);
               this.infoLabel.text = template;
            }

            this.stateLabel.text = ItemNames.itemName(1112518);
         }
      }

      this.nameLabel.text = this.member.userName;
      this.levelLabel.text = TextString.ofInt(this.member.level);
      Label label = this.rankLabel;
      GuildManager manager = game.guilds;
      // The rank label gets the icon text for the member's position from
      // GuildManager.iconForIndex.
      label.text = GuildManager.iconForIndex(this.member.position);
      this.lastActivityLabel.text = GuildManager.formatTimeLeft(this.member.lastActivity);
      this.expLabel.text = TextString.ofInt(this.member.exp);
      // Odd gender shows buttonB and even shows buttonA; a negative odd value gives -1 and counts
      // as even.
      if (this.member.gender % 2 == 1) {
         this.buttonB.visible = true;
         this.buttonA.visible = false;
      } else {
         this.buttonB.visible = false;
         this.buttonA.visible = true;
      }

      // available actions depend on the own rank and the member's rank
      this.promoteButton.visible = false;
      this.demoteButton.visible = false;
      this.kickButton.visible = false;
      this.transferButton.visible = false;
      // Rank 1 gets only kick, and only on rank-0 members. Rank 2 always gets kick and transfer, plus
      // promote on rank 0 and demote on rank 1. Any other own rank sees none of these buttons.
      switch (game.guilds.getSelfGuildMember().position) {
         case 1:
            switch (this.member.position) {
               case 0:
                  this.kickButton.visible = true;
               default:
                  break;
            }
            break;
         case 2:
            this.kickButton.visible = true;
            this.transferButton.visible = true;
            switch (this.member.position) {
               case 0:
                  this.promoteButton.visible = true;
                  break;
               case 1:
                  this.demoteButton.visible = true;
            }
      }

      if (this.lastSelected != this.selected) {
         this.lastSelected = this.selected;
         // Deselecting collapses the panel, and so does selecting the player's own entry (userId
         // equal to uid). The player's own row therefore never expands or offers actions.
         if (!this.selected) {
            this.resetJoinState();
         } else if (this.member.userId == game.playerData.uid) {
            this.resetJoinState();
         } else if (!this.effectsOn) {
            this.effectsOn = true;
            this.panelA.visible = true;
            this.panelB.visible = true;
            if (this.offEffect != null) {
               this.offEffect.stopped = true;
            }

            if (this.onEffect == null) {
               this.onEffect = new ColorEffect();
            }

            this.onEffect.stopped = false;
            // The expand effect is given 70 as its last argument, while the collapse in
            // resetJoinState uses 40.
            ColorEffect.start(this.onEffect, this, 5, this.width, this.height, this.width, 70);
            View2.addEvent(this, this.onEffect);
         }
      }

      int clicked = this.scene.clickedId();
      if (this.effectsOn) {
         switch (clicked) {
            case 85:
               game.sound.playEffect(0);
               this.handler.closeScreen();
               // The view action passes the player's server id and this member's userId to
               // MainScene.broadcastCityLevel.
               MainScene.broadcastCityLevel(game.playerData.serverId, this.member.userId);
               break;
            case 86: {
               game.sound.playEffect(0);
               // Each management click opens a dialog whose message has the member's name in place
               // of firstArg. The dialog carries a GuildActionHandler set up with the userId, the
               // screen and a code: 8 promote, 10 transfer, 11 kick, 9 demote.
               DialogWindow dialog = new DialogWindow();
               TextString title = game.texts.promoteTitle;
               TextString message = ItemNames.itemName(1112473).replaceAll(game.firstArg, this.member.userName);
               GuildActionHandler action = new GuildActionHandler();
               action.setup(this.member.userId, this.handler, 8);
               dialog.showWithCancel(title, message, 6, action, null);
               break;
            }
            case 87: {
               game.sound.playEffect(0);
               DialogWindow dialog = new DialogWindow();
               TextString title = game.texts.transferTitle;
               TextString message = ItemNames.itemName(1112456).replaceAll(game.firstArg, this.member.userName);
               GuildActionHandler action = new GuildActionHandler();
               action.setup(this.member.userId, this.handler, 10);
               dialog.showWithCancel(title, message, 6, action, null);
               break;
            }
            case 88: {
               game.sound.playEffect(0);
               DialogWindow dialog = new DialogWindow();
               TextString title = game.texts.kickTitle;
               TextString message = ItemNames.itemName(1112492).replaceAll(game.firstArg, this.member.userName);
               GuildActionHandler action = new GuildActionHandler();
               action.setup(this.member.userId, this.handler, 11);
               dialog.showWithCancel(title, message, 6, action, null);
               break;
            }
            case 89: {
               game.sound.playEffect(0);
               DialogWindow dialog = new DialogWindow();
               TextString title = game.texts.demoteTitle;
               TextString message = ItemNames.itemName(1112460).replaceAll(game.firstArg, this.member.userName);
               GuildActionHandler action = new GuildActionHandler();
               action.setup(this.member.userId, this.handler, 9);
               dialog.showWithCancel(title, message, 6, action, null);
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
      // Each copy owns a copied layout, so tiles never share widgets. A copy shows nothing until
      // setData binds a member.
      Layout layout = this.scene.copy();
      VillageMenuScreen copy = new VillageMenuScreen();
      copy.initScene(layout, this.handler);
      return copy;
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onShow() {
      // The id is recorded before the avatar is loaded; update relies on this to avoid reloading
      // every frame.
      this.lastMemberId = this.member.userId;
      AvatarLoadTask def = game.formationData.loadAvatar(this.member.avatar, game.panelTable.defaultAvatar);
      this.avatarBanner.image = def.process();
   }

   /**
    * Collapses the panel when it is expanded and does nothing otherwise. Deselection and the
    * own-entry case share it.
    */
   private void resetJoinState() {
      if (this.effectsOn) {
         this.effectsOn = false;
         this.panelA.visible = false;
         this.panelB.visible = false;
         if (this.onEffect != null) {
            this.onEffect.stopped = true;
         }

         if (this.offEffect == null) {
            this.offEffect = new ColorEffect();
         }

         this.offEffect.stopped = false;
         ColorEffect.start(this.offEffect, this, 5, this.width, this.height, this.width, 40);
         View2.addEvent(this, this.offEffect);
      }
   }
}
