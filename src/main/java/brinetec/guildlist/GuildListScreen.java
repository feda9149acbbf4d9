/*
 * Shows the paged guild list with its create button and hands off to the create screen. buildItems
 * runs first: it loads layout 154, opens this view with a fade-in, sets button visibility from the
 * player's guild and level, places a scroll area of GuildListPanel rows over the list area and
 * asks for page 0. Each update redraws the page counter from game.guilds, then reacts to one
 * click: closing, opening a VillageScreen to create a guild, or requesting the next or previous
 * page. openGuildPanel fades this view out and is also called by GuildListClickHandler once a
 * guild is created.
 */
package brinetec.guildlist;

import brinetec.guildapi.GuildApi;
import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.guild.ItemNames;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village13.VillageScreen;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GuildListScreen extends Scene {
   public Container sceneManager = this.game.createContainer();
   public Layout pageView;
   public Button guildInfoView;
   public Header listButton;
   public Listener dialogListener;
   /**
    * Pattern for the page counter; the game's two placeholders in it are replaced by the current
    * page and the page count.
    */
   public TextString formatPattern = new TextString("$0=$1");

   public GuildListScreen() {
      this.name = new TextString("GuildListForm");
   }

   @Override
   public final View2 createChild(TextString name, boolean flag) {
      return Scene.createChildFor(this, name, flag);
   }

   @Override
   public final void dispose() {
      // Loaded layouts are released before the children are disposed, then any dialog listener is
      // told with null; buildItems clears that listener, so after it runs nobody is notified.
      this.sceneManager.release();
      Scene.disposeChildren(this);
      if(this.dialogListener != null) {
         this.dialogListener.onResult((Element)null);
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.pageView.x = (short)View2.getX(this);
      this.pageView.y = (short)View2.getY(this);
      this.pageView.size = Canvas2.packSize(this.width, this.height);
      this.pageView.paint(canvas);
      // Children such as the scroll area are painted after the page layout, so they appear on top
      // of it.
      Scene.paintChildren(this, canvas);
   }

   @Override
   public final void onEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void onChildEvent(View2 child, Event event) {
      Scene.handleChildEvent(this, child, event);
   }

   @Override
   public final void update() {
      Scene.updateChildren(this);
      TextString pattern = this.formatPattern;
      // guildPage is zero-based but shown one-based; e.g. guildPage 0 with guildPageCount 3 puts 1
      // and 3 into the pattern.
      TextString page = TextString.ofInt(this.game.guilds.guildPage + 1);
      TextString pages = TextString.ofInt(this.game.guilds.guildPageCount);
      TextString pageText = pattern.replaceAll(this.game.placeholder0, page).replaceAll(this.game.placeholder1, pages);
      this.listButton.setText(pageText, '0');
      switch(this.pageView.pollClick()) {
      case 1:
         this.game.sound.playEffect(0);
         this.openGuildPanel();
         break;
      case 10:
         this.game.sound.playEffect(0);
         GuildListClickHandler handler = new GuildListClickHandler();
         handler.screen = this;
         handler.page = 0;
         // The create screen is opened on top while this list stays open until the click handler
         // closes it.
         VillageScreen createScreen = new VillageScreen();
         // no dialog listener, so closing the create screen notifies nobody; after a successful
         // create closeListener closes this list and opens the new guild
         createScreen.guildDialogListener = null;
         createScreen.closeListener = handler;
         createScreen.sceneManager.load(154, -1);
         createScreen.pageView = createScreen.sceneManager.getLayout(154);
         createScreen.pageView.page = 11;
         createScreen.pageView.width = (short)createScreen.layoutWidth;
         createScreen.pageView.height = (short)createScreen.layoutHeight;
         Label costLabel = (Label)createScreen.pageView.findWidget(13);
         // A cost above 10000 is shown divided by 10000 with a table text appended, e.g. 25000
         // gives 2 plus that text since integer division drops the rest; exactly 10000 is not
         // above the limit and shows as 10000.
         TextString cost = createScreen.gameState.guilds.createMoney > 10000?TextString.ofInt(createScreen.gameState.guilds.createMoney / 10000).append2(TextTable.getTextByIndex(922092)):TextString.ofInt(createScreen.gameState.guilds.createMoney);
         TextString level = TextString.ofInt(createScreen.gameState.guilds.reqLv);
         // The create screen's cost label gets the cost in the first placeholder and the required
         // level in the second.
         costLabel.text = ItemNames.itemName(1112479).replaceAll(createScreen.gameState.placeholder0, cost).replaceAll(createScreen.gameState.placeholder1, level);
         Transition transition = new Transition();
         Transition.setup(transition, createScreen, false, 6, 0, 255);
         View2.open(createScreen, transition, 0, 0, createScreen.pageView.width, createScreen.pageView.height);
         break;
      case 49:
         // A next page is requested only while one exists: on page 2 of 3 lastPage is 2 and
         // nothing is sent, and a count of 0 gives lastPage -1 so nothing is sent. guildPage
         // itself is not changed here.
         int lastPage = this.game.guilds.guildPageCount - 1;
         if(this.game.guilds.guildPage < lastPage) {
            this.game.sound.playEffect(0);
            int nextPage = this.game.guilds.guildPage + 1;
            GuildApi.requestGuilds(nextPage);
         }
         break;
      case 50:
         // On page 0 there is no earlier page, so the click is ignored with no sound.
         if(this.game.guilds.guildPage > 0) {
            this.game.sound.playEffect(0);
            int previousPage = this.game.guilds.guildPage - 1;
            GuildApi.requestGuilds(previousPage);
         }
      default:
      }

      Scene.finishUpdate(this);
   }

   @Override
   public final void onChildEventEnd(View2 child, Event event) {
      Scene.handleChildEventEnd(this, child, event);
   }

   @Override
   public final boolean isFinished() {
      return View2.checkFinished(this);
   }

   @Override
   public final Rect findControl(int id) {
      return null;
   }

   public final void buildItems() {
      this.dialogListener = null;
      this.sceneManager.load(154, -1);
      this.pageView = this.sceneManager.getLayout(154);
      this.pageView.page = 8;
      this.pageView.width = (short)this.layoutWidth;
      this.pageView.height = (short)this.layoutHeight;
      Transition transition = new Transition();
      Transition.setup(transition, this, false, 6, 0, 255);
      View2.open(this, transition, 0, 0, this.pageView.width, this.pageView.height);
      // createButton and guildInfoView both read widget 10, so the assignments below override this
      // hide.
      Button createButton = (Button)this.pageView.findWidget(10);
      if(this.game.guilds.myGuild.guildId > 0) {
         createButton.visible = false;
      }

      this.listButton = (Header)this.pageView.findWidget(67);
      this.guildInfoView = (Button)this.pageView.findWidget(10);
      int playerLevel = this.game.playerData.getLevel();
      this.guildInfoView.visible = false;
      // the button shows only when the player meets reqLv and myGuild.guildId equals 0
      if(playerLevel >= this.game.guilds.reqLv) {
         this.guildInfoView.visible = MathUtil.isEqual(this.game.guilds.myGuild.guildId, 0);
      }

      // Rect 3 of the page marks where the scroll area of guild rows is placed.
      Rect listArea = this.pageView.getRect(3);
      // This panel is the template handed to the scroll area; it owns its own container with a
      // second load of layout 154, released when the panel is disposed.
      GuildListPanel panel = new GuildListPanel();
      panel.sceneManager = panel.game.createContainer();
      panel.sceneManager.load(154, -1);
      Layout itemLayout = panel.sceneManager.getLayout(154);
      panel.screen = this;
      panel.bindView(itemLayout);
      ElasticScrollArea scrollArea = new ElasticScrollArea();
      // The scroll area is bound to the shared guilds.guildList, so its rows come from whatever
      // that list holds once the page request below is answered.
      ElasticScrollArea.init(scrollArea, false, this.game.guilds.guildList, panel, (Listener)null);
      scrollArea.scrollPosition = 0;
      scrollArea.spacing = 0;
      View2.setBounds(scrollArea, listArea.x, listArea.y, listArea.width, listArea.height);
      Scene.addChild(this, scrollArea, null);
      // The first page is requested only after the view and scroll area are set up.
      GuildApi.requestGuilds(0);
   }

   // fades this view out and closes it
   public final void openGuildPanel() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      this.parent.close(this, transition);
   }
}
