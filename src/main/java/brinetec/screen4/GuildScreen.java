/*
 * Shows the player's guild: info, funds and notice cards, buttons that depend on the member's
 * role, and a tab bar switching between a member list and a join-application list. buildScreen
 * must run first. It loads layout 154, binds the widgets and formats, builds the tabs, fades the
 * screen in and requests guild data and join applications before filling the cards through
 * refreshInfo. After that, update handles either a pressed button or, while the notice is being
 * edited, the text input result. Buttons open confirm dialogs whose GuildActionHandler sends
 * requests, and GuildResponseHandler then calls refreshInfo or closeScreen on the reply.
 */
package brinetec.screen4;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guild.GuildInfo;
import brinetec.guild.ItemNames;
import brinetec.guild.JoinComparator;
import brinetec.guild.MemberDetail;
import brinetec.guildapi.GuildApi;
import brinetec.input.TextInput;
import brinetec.registry.Sorter;
import brinetec.config.TextTable;
import brinetec.player.TextLookupTwo;
import brinetec.time.Period;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GuildScreen extends Scene {
   /**
    * True from the edit-notice press until the input returns confirm or cancel. While it is true,
    * update skips the button visibility rules and button presses.
    */
   public boolean          editingNotice;
   public Container        container;
   public Layout           layout;
   public Label            nameLabel;
   public CardSprite       infoCard;
   public CardSprite       noticeCard;
   public CardSprite       fundsCard;
   public ImageItem        membersTabImage;
   public ImageItem        guildsTabImage;
   public TextString       infoFormat;
   public TextString       fundsFormat;
   public Button           quitButton;
   public Button           dismissButton;
   public Button           usurpButton;
   public Button           editNoticeButton;
   public Listener         closeListener;
   public SnapScrollArea   tabs;
   public SnapScrollArea   memberList;
   public SnapScrollArea   guildList;
   public Rect             listRect;
   /**
    * The tab bar's measured width at build time; update narrows the tabs to layout rect 20 when
    * that rect is narrower.
    */
   public int              tabsWidth;
   /**
    * Text given to the input field. It starts as the current notice, is cleared after a notice is
    * sent or the edit is cancelled, and is kept otherwise.
    */
   public TextString       noticeDraft;
   /**
    * The list view now attached as a child; switchList removes it before another list is added.
    */
   public SnapScrollArea   currentList = (SnapScrollArea)GuildScreen.nullElement;
   /**
    * refreshInfo clears and refills this same list object, which updateTabs hands to the member
    * list view.
    */
   public ObjectList       members = null;

   public GuildScreen() {
      super();
      this.members = new ObjectList();
   }

   // Removes the shown list unless it is the given one; returns whether a switch is needed.
   private boolean switchList(View2 list) {
      // With nothing shown, it returns true and removes nothing. For example, if memberList is
      // shown, asking for memberList returns false, while asking for guildList detaches memberList
      // and returns true.
      if (this.currentList != null) {
         if (this.currentList == list) {
            return false;
         }

         Scene.removeChild(this, this.currentList, null);
         this.currentList = null;
      }

      return true;
   }

   @Override
   public final Rect childRect(int id) {
      return null;
   }

   @Override
   public final View2 findChild(TextString name, boolean deep) {
      return Scene.findChild(this, name, deep);
   }

   @Override
   public final void dispose() {
      // Both lists are disposed, including the one not attached as a child at the time.
      if (this.memberList != null) {
         this.memberList.dispose();
         this.memberList = null;
      }

      if (this.guildList != null) {
         this.guildList.dispose();
         this.guildList = null;
      }

      this.container.dispose();
      Scene.dispose(this);
      // The listener is called with a null element after disposal; buildScreen sets it to null, so
      // it fires only if a caller assigns one later.
      if (this.closeListener != null) {
         this.closeListener.onEvent(null);
      }
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Each frame, the layout is moved to this scene's screen position and given its blended
      // color and alpha before the child views draw over it.
      this.layout.x = (short)View2.screenX(this);
      this.layout.y = (short)View2.screenY(this);
      this.layout.alpha = Canvas2.blend(this.color,
         this.alpha);
      this.layout.draw(canvas);
      Scene.draw(this, canvas);
   }

   @Override
   public final void handle(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   @Override
   public final void update() {
      Scene.update(this);
      GuildInfo info = this.game.guilds.myGuild;
      if (!this.editingNotice) {
         // Role 2 shows dismiss and edit-notice. Role 1 shows quit and edit-notice, and any other
         // role shows quit only; usurp is added for roles other than 2 under the rule below.
         int role = this.game.guilds.getSelfGuildMember()
            .position;
         if (role == 2) {
            this.quitButton.visible = false;
            this.dismissButton.visible = true;
            this.usurpButton.visible = false;
            this.editNoticeButton.visible = true;
         } else {
            this.quitButton.visible = true;
            this.dismissButton.visible = false;
            this.usurpButton.visible = false;
            if (role == 1) {
               this.editNoticeButton.visible = true;
            } else {
               this.editNoticeButton.visible = false;
            }

            // The usurp button appears only for roles other than 2, when the leader id is found in
            // the member map and days exceed cdrExpireTime. For example, with a limit of 7, 8
            // days shows it and 7 does not.
            TextString leaderKey = TextString.valueOf(
               this.game.guilds.myGuild.userId);
            MemberDetail leader = (MemberDetail)this.game.guilds.myGuild.memberMap.get(leaderKey);
            if (leader != null) {
               Period sinceLogin =
                  Period.between(
                     this.game.calendarEnd.now(), leader.lastActivity);
               if (sinceLogin.days > this.game.guilds.cdrExpireTime) {
                  this.usurpButton.visible = true;
               }
            }
         }

         // Presses are read by widget id: 26, 33, 79 and 28 are the quit, dismiss, usurp and
         // edit-notice buttons bound in buildScreen, and 27 closes the screen.
         switch (this.layout.pressedId()) {
            case 26: {
               this.game.sound.playEffect(0);
               DialogWindow dialog =
                  new DialogWindow();
               TextString title = this.game.texts.strings.quitGuildTitle;
               TextString text = ItemNames.itemName(1112483);
               GuildActionHandler handler = new GuildActionHandler();
               // The dialog gets a handler with action 1, which sends the quit request; the member
               // id is not used, so 0 is passed.
               handler.setup(0, this, 1);
               dialog.show(title, text, 6, handler, null);
               break;
            }
            case 27:
               this.game.sound.playEffect(0);
               this.closeScreen();
               break;
            case 28:
               this.game.sound.playEffect(0);
               this.editingNotice = true;
               // A draft kept from an earlier edit is reused; the current notice is used only when
               // no draft exists.
               if (this.noticeDraft == null) {
                  this.noticeDraft = info.notice;
               }

               TextInput.open(0, false,
                  this.noticeDraft);
               break;
            case 33: {
               this.game.sound.playEffect(0);
               DialogWindow dialog =
                  new DialogWindow();
               TextString title = this.game.texts.strings.dismissGuildTitle;
               TextString text = ItemNames.itemName(1112477);
               GuildActionHandler handler = new GuildActionHandler();
               handler.setup(0, this, 3);
               dialog.show(title, text, 6, handler, null);
               break;
            }
            case 79: {
               this.game.sound.playEffect(0);
               DialogWindow dialog = new DialogWindow();
               TextString title = ItemNames.itemName(1112435);
               TextString format = ItemNames.itemName(1112442);
               // The cost usurpFb replaces argToken1 in the message. If it exceeds attribute
               // amount 0, for example 500 against 300, the dialog gets extra text and no handler,
               // so no request can be sent.
               TextString cost = TextString.valueOf(
                  this.game.guilds.usurpFb);
               TextString text = format.replace(
                  this.game.argToken1, cost);
               int available = this.game.playerData.attributes
                  .amount(0);
               if (this.game.guilds.usurpFb > available) {
                  dialog.show(title, text.concat(
                     TextTable.get(922050)),
                     6, null);
                  break;
               }

               GuildActionHandler handler = new GuildActionHandler();
               handler.setup(0, this, 4);
               dialog.show(title, text, 6, handler, null);
               break;
            }
            default:
               break;
         }
      } else {
         // 8: the notice input was confirmed, 9: it was cancelled
         switch (this.game.inputResult) {
            case 8: {
               // Resetting to -1 keeps the same result from being handled again on the next
               // update.
               this.game.inputResult = -1;
               TextString notice = this.game.inputValue;
               int length = notice.length();
               // An empty notice sends nothing, and one longer than 300 characters only shows an
               // error popup; a 300-character notice is sent and a 301-character one is not. In
               // all cases editing ends below.
               if (length > 0) {
                  if (length > 300) {
                     new CardPopup().showVariant(
                        TextLookupTwo.lookupTextAlt(
                           1456242),
                        6, 1, null);
                  } else {
                     GuildResponseHandler responseHandler =
                        new GuildResponseHandler();
                     responseHandler.screen = this;
                     GuildApi overlay = this.game.mapNodes.guildApi;
                     GameState2 s = GameState2.getInstance();
                     TextString module = new TextString(
                        "villagecp");
                     TextString section = new TextString("guild");
                     TextString command = new TextString("updateInfo");
                     DataNode dataNode = new DataNode();
                     TextString key = new TextString(
                        "notice");
                     dataNode.put(key, notice);
                     key.set("desc");
                     dataNode.put(key, (TextString)null);
                     GameState gameState1 = GameState.getInstance();
                     // Reply 7017 refreshes the info on success and closes the screen with an
                     // error dialog on failure; this request passes false as the first of its
                     // three flags.
                     s.mapNodes.request(gameState1.serverHost,
                        module, section, command, 7017, dataNode, false, true, true, responseHandler);
                     this.noticeDraft = null;
                  }
               }

               this.editingNotice = false;
               break;
            }
            case 9:
               this.game.inputResult = -1;
               this.editingNotice = false;
               this.noticeDraft = null;
               break;
            default:
               break;
         }
      }

      // Shrinks the tab bar when layout rect 20 is narrower than the measured width; a wider rect
      // leaves it unchanged.
      Rect u = this.layout.rect(20);
      if (u.width < this.tabsWidth) {
         this.tabs.width = u.width;
      }

      Scene.finishUpdate(this);
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isReady(this);
   }

   /**
    * Must be called before update, refreshInfo or updateTabs, because they all read the widgets,
    * formats and tabs set here.
    */
   public final void buildScreen() {
      this.container = this.game.createContainer();
      this.closeListener = null;
      this.container.load(154, -1);
      this.layout = this.container.layout(154);
      this.layout.page = 1;
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.infoCard = (CardSprite)this.layout.widget(18);
      this.infoFormat = ItemNames.itemName(1112471);
      this.fundsCard = (CardSprite)this.layout.widget(68);
      this.fundsFormat = ItemNames.itemName(1112463);
      this.noticeCard = (CardSprite)this.layout.widget(21);
      this.nameLabel = (Label)this.layout.widget(71);
      this.quitButton = (Button)this.layout.widget(26);
      this.dismissButton = (Button)this.layout.widget(33);
      this.usurpButton = (Button)this.layout.widget(79);
      this.editNoticeButton = (Button)this.layout.widget(28);
      this.membersTabImage = (ImageItem)this.layout.widget(94);
      this.guildsTabImage = (ImageItem)this.layout.widget(95);
      this.listRect = this.layout.rect(32);
      Rect tabsRect = this.layout.rect(20);
      GuildActionHandler tabHandler = new GuildActionHandler();
      // The tab handler uses action 5, so each tab selection calls updateTabs.
      tabHandler.setup(0, this, 5);
      ObjectList tabNames = new ObjectList();
      tabNames.add(ItemNames.itemName(1112458));
      tabNames.add(ItemNames.itemName(1112445));
      InputPanel tabRenderer = new InputPanel();
      tabRenderer.show(true);
      this.tabs = new SnapScrollArea();
      SnapScrollArea.init(this.tabs, true, tabNames, tabRenderer, tabHandler);
      this.tabs.orientation = 0;
      this.tabs.layoutMode = 1;
      this.tabs.x = tabsRect.x;
      this.tabs.y = tabsRect.y;
      // measure sets the tabs' natural width, saved in tabsWidth before the height is taken from
      // rect 20.
      this.tabs.measure();
      this.tabsWidth = this.tabs.width;
      this.tabs.height = tabsRect.height;
      this.tabs.scrollOffset = 0;
      // Starting at index 0 makes the updateTabs call below attach the member list.
      this.tabs.selectedIndex = 0;
      Scene.addChild(this, this.tabs, null);
      this.updateTabs();
      Transition t1 = new Transition();
      Transition.init(t1, this, false, 6, 0, 255);
      View2.applyTransition(this, t1, 0, 0, this.layout.width,
         this.layout.height);
      GuildApi amValue = this.game.mapNodes.guildApi;
      // Guild data and join applications are both requested while the screen opens.
      GuildApi.requestGuild(null, false);
      amValue = this.game.mapNodes.guildApi;
      GuildApi.requestJoinApplys();
      // Fills the cards from the guild data already held in game.guilds.
      this.refreshInfo();
   }

   public final void refreshInfo() {
      GuildInfo info = this.game.guilds.myGuild;
      TextString level = TextString.valueOf(info.guildLevel);
      TextString memberCount = TextString.valueOf(info.memCount);
      TextString maxMembers = TextString.valueOf(info.memMax);
      TextString funds = TextString.valueOf(info.funds);
      // infoFormat takes level for argToken1, leader name for argToken2, member count for
      // argToken3 and maximum members for argToken4, so level 3 with 12 of 20 members fills all
      // four tokens.
      TextString infoText = this.infoFormat
         .replace(this.game.argToken1, level);
      infoText = infoText.replace(this.game.argToken2,
         info.userName);
      infoText = infoText.replace(this.game.argToken3, memberCount);
      infoText = infoText.replace(this.game.argToken4, maxMembers);
      this.infoCard.text = infoText;
      this.nameLabel.text = info.guildName;
      this.noticeCard.text = info.notice;
      this.fundsCard.text = this.fundsFormat
         .replace(this.game.argToken1, funds);
      // members is rebuilt from memberMap, sorted with JoinComparator, and each member's index is
      // set to its sorted position.
      this.members.clear();
      ObjectList memberValues = this.game.guilds.myGuild.memberMap.toList();
      this.members.addAll(memberValues);
      JoinComparator comparator = new JoinComparator();
      Sorter.sort(this.members, comparator, true);
      int count = this.members.size();

      for (int index = 0; index < count; index++) {
         MemberDetail member = (MemberDetail)this.members.get(index);
         member.index = index;
      }
   }

   public final void closeScreen() {
      Transition t = new Transition();
      // Runs a transition from 0xff to 0 with its flag set, and the parent closes this screen with
      // it.
      Transition.init(t, this, true, 6, 0xff, 0);
      this.parent.close(this, t);
   }

   public final void updateTabs() {
      // Index 0 shows members and 1 shows join applications. Each list view is built on its first
      // selection and reused afterwards.
      switch (this.tabs.selectedIndex) {
         case 0:
            if (this.switchList(this.memberList)) {
               this.membersTabImage.visible = true;
               this.guildsTabImage.visible = false;
               if (this.memberList == null) {
                  VillageMenuScreen row = new VillageMenuScreen();
                  // Each row view gets its own container loading layout 154 and is tied to this
                  // screen.
                  row.container = row.game.createContainer();
                  row.container.load(154, -1);
                  row.initScene(row.container.layout(154),
                     this);
                  this.memberList = new SnapScrollArea();
                  this.memberList.focusable = false;
                  GuildActionHandler handler = new GuildActionHandler();
                  // Member list events use action 6, which does nothing in GuildActionHandler.
                  handler.setup(0, this, 6);
                  SnapScrollArea.init(this.memberList, false,
                     this.members, row,
                     handler);
                  this.memberList.scrollOffset = 0;
                  this.memberList.layoutMode = 0;
               }

               this.currentList = this.memberList;
               // Every list is placed in layout rect 32 before it is attached.
               View2.setBounds(
                  this.currentList,
                  this.listRect.x,
                  this.listRect.y,
                  this.listRect.width,
                  this.listRect.height);
               Scene.addChild(this, this.currentList,
                  null);
            }
            break;
         case 1: {
            if (this.switchList(this.guildList)) {
               this.membersTabImage.visible = false;
               this.guildsTabImage.visible = true;
               if (this.guildList == null) {
                  // The guild list is built over game.guilds.joinApplys as it stands at the first
                  // selection of this tab.
                  ObjectList otherGuilds = this.game.guilds.joinApplys;
                  GuildApplicantTile info = new GuildApplicantTile();
                  info.container = info.game.createContainer();
                  info.container.load(154, -1);
                  info.initScene(info.container.layout(154),
                     this);
                  this.guildList = new SnapScrollArea();
                  this.guildList.focusable = false;
                  GuildActionHandler handler = new GuildActionHandler();
                  handler.setup(0, this, 7);
                  SnapScrollArea.init(this.guildList, false,
                     otherGuilds, info, handler);
                  this.guildList.scrollOffset = 0;
                  this.guildList.layoutMode = 0;
               }

               this.currentList = this.guildList;
               View2.setBounds(
                  this.currentList,
                  this.listRect.x,
                  this.listRect.y,
                  this.listRect.width,
                  this.listRect.height);
               Scene.addChild(this, this.currentList,
                  null);
            }

            // The join applications are requested on every guilds-tab selection, even when that
            // tab was already shown.
            GuildApi overlay = this.game.mapNodes.guildApi;
            GuildApi.requestJoinApplys();
            break;
         }
         default:
            break;
      }
   }
}
