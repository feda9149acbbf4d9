/*
 * Dispatches the picks made in the village scene's menus to screens, scenes and server requests,
 * with the branch chosen by the mode given to setup. Each onEvent call first closes the scene's
 * dialogs, then reads the event as an IntValue in modes 0 and 2, a Quest in mode 1 or a
 * ConfigState in mode 10, while mode 9 ignores it and refreshes the player's name label. Modes 0,
 * 2 and 10 record the picked index in scene.activeAction, and modes 0 and 10 then hand the event
 * on to scene.callback. Many mode 2 entries build their window inline: load a layout, size it,
 * attach a scroll list or grid, and present it with a transition, and some then send a server
 * request whose reply goes to a listener that holds the window. openFeature makes a short-lived
 * mode 2 handler so that other menus can reach the same windows.
 */
package brinetec.menu;

import brinetec.offer.OfferDialog;
import brinetec.transition.Transition;
import brinetec.mentor.MentorManager;
import brinetec.villagebonus.RewardItemScene;
import brinetec.villagebonus.VillageBonusScene;
import brinetec.village23.VillageState;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.core.Browser;
import brinetec.util.DateTime;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.rewardui.RewardPacketListener;
import brinetec.rewardui.RewardPage;
import brinetec.rewardui.RewardMessageTask;
import brinetec.rewardui.RewardScreen;
import brinetec.rewardparse.RewardParser;
import brinetec.guide2.Quest;
import brinetec.questui.QuestPanel;
import brinetec.entrylist.EntryListWindow;
import brinetec.quest.QuestOrderComparator;
import brinetec.base.Element;
import brinetec.city2.CounterData;
import brinetec.exchange.ExchangeEntry;
import brinetec.exchange.ExchangeItem;
import brinetec.exchange.ExchangeListener;
import brinetec.exchange.ExchangeWindow;
import brinetec.gift2.GiftReward;
import brinetec.gift2.GiftPanel;
import brinetec.gift2.GiftStage;
import brinetec.gift2.GiftScreen;
import brinetec.feature16.Feature16Dialog;
import brinetec.goldtrade.VillageTradeScreen;
import brinetec.feature25.Feature25Window;
import brinetec.feature35.Feature35Window;
import brinetec.fight3.FightRequests;
import brinetec.rewards.FbPriceScreen;
import brinetec.rewards.LoginRewardScreen;
import brinetec.wedding4.WeddingSetup;
import brinetec.village8.ResourceRewardView;
import brinetec.village8.VillageScreen;
import brinetec.requests.ServerRequests;
import brinetec.scodescreen.CardScreen;
import brinetec.guildentry.GuildEntry;
import brinetec.guide.GuideWindow;
import brinetec.guidestep.GuideStep;
import brinetec.island.ManorTask;
import brinetec.building.BuildingType;
import brinetec.arena2.ArenaEventHandler;
import brinetec.arena2.ArenaScene;
import brinetec.ranking2.RankingConfig;
import brinetec.marriage.Marriage;
import brinetec.config.TextTable;
import brinetec.names.NameEntry;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.text.Arranger;
import brinetec.mfight.MasterFightRequests;
import brinetec.notice.ui.NoticeScreen;
import brinetec.tool9.Tool9Window;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village.VillageScene;
import brinetec.village37.ConfigState;
import brinetec.view.Scene;
import brinetec.ui.dialog.GridPanel;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.DialogWindow;
import brinetec.village37.MenuActionListener;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.RichLabel;

/**
 * Routes the menu, hotspot, hint and shortcut picks of the village scene, choosing the branch by mode.
 */
public final class ActionHandler extends Listener
{
  /**
   * Selects the branch of onEvent. Modes 0, 1, 2, 9 and 10 each have one, and each reads the event
   * as a different type; any other value only closes the scene's dialogs.
   */
  public int mode;
  /**
   * The scene every branch works on: its dialogs, target, activeAction, callback and gameState.
   */
  public VillageScene scene;

  public ActionHandler()
  {
    // Holds nullElement until setup supplies the real scene. onEvent calls scene.closeDialogs on
    // every path, so setup must run before any event arrives.
    this.scene = ((VillageScene)nullElement);
  }

  /**
   * Binds the scene and the mode. A handler can be bound again, and each later event then follows
   * the new mode.
   */
  public final void setup(VillageScene scene, int mode)
  {
    this.scene = scene;
    this.mode = mode;
  }

  /**
   * Opens one of the menu's feature windows (mode 2) from another scene's menu, such as the
   * island's: 5 the activity rewards, 11 the gift event. The village menu must be open.
   */
  public static void openFeature(int index)
  {
    // The menu scene is looked up on the dialog layer by menuViewName and cast to VillageScene; if
    // that view is of another type, the cast throws ClassCastException.
    GameState2 state = GameState2.getInstance();
    ActionHandler handler = new ActionHandler();
    handler.setup((VillageScene)state.dialogLayer.getChildView(state.menuViewName, true), 2);
    // The index is wrapped in an IntValue because mode 2 reads every event as one. For example,
    // openFeature(5) runs the case 5 branch and leaves 5 in scene.activeAction.
    IntValue pick = new IntValue();
    pick.value = index;
    handler.onEvent(pick);
  }

  @Override
  public final void onEvent(Element event)
  {
    // Runs before the mode switch, so open dialogs close even when the mode has no branch.
    this.scene.closeDialogs();
    switch (this.mode)
    {
    case 0:
      {
        // In mode 0 the event must be an IntValue, or this cast throws ClassCastException.
        IntValue menuEvent = (IntValue)event;
        // Recorded before the switch, so activeAction holds the index even for entries with no
        // case or whose condition fails.
        this.scene.activeAction = menuEvent.value;
        switch (menuEvent.value)
        {
        case 5:
          // Entry 5 only changes the scene's selection through select(-1), then reaches the
          // forwarding at the end of this mode.
          this.scene.select(-1);
          break;
        case 8:
          // Entries 8, 23 to 26 and 39 share this shape: with an account the account center opens,
          // without one tempText gets the same table text. Entry 29 has the same shape but opens
          // the account switch instead.
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 9:
          new Tool9Window().show();
          break;
        case 10:
          // Entries 10, 14, 16, 17, 36, 37 and 40 only open a dialog-layer scene by its id; 36 and
          // 40 open the same one.
          this.scene.gameState.dialogLayer.createScene(35, 1, false);
          break;
        case 11:
          // Opens only when CardScreen.checkPending(). Otherwise the event is still recorded and
          // forwarded.
          if (CardScreen.checkPending())
            this.scene.gameState.dialogLayer.createScene(36, 1, false);
          break;
        case 13:
          // The message cursor goes back to page 0, row 0 before scene 22 opens, so the view
          // starts at its first row rather than at a position kept from earlier use.
          this.scene.gameState.messageState.cursor.page = 0;
          this.scene.gameState.messageState.cursor.row = 0;
          this.scene.gameState.dialogLayer.createScene(22, 1, false);
          break;
        case 14:
          this.scene.gameState.dialogLayer.createScene(11, 1, false);
          break;
        case 16:
          this.scene.gameState.dialogLayer.createScene(25, 1, false);
          break;
        case 17:
          this.scene.gameState.dialogLayer.createScene(31, 1, false);
          break;
        case 19:
          {
            // Builds the quest list window inline: layout 25 sized to the whole window, with rect
            // 6 as the list area. The scroll list is made only while window.listView is null. It
            // shows missionState.viewGroups after they are sorted by QuestOrderComparator, with a
            // QuestPanel loaded from the same layout as the row template.
            EntryListWindow window = new EntryListWindow();
            window.listener = null;
            window.loader.load(25, -1);
            window.layout = window.loader.getLayout(25);
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.listRect = window.layout.getRect(6);
            if (window.listView == null)
            {
              ObjectList entries = window.gameState.missionState.viewGroups;
              Sorter.sort(entries, new QuestOrderComparator(), false);
              QuestPanel item = new QuestPanel();
              item.sprite = item.gameState.createContainer();
              item.sprite.load(25, -1);
              item.setLayout(item.sprite.getLayout(25));
              window.listView = new ElasticScrollArea();
              window.listView.scrollable = false;
              ElasticScrollArea.init(window.listView, false, entries, item, null);
              window.listView.scrollOffset = 0;
              window.listView.spacing = 0;
            }
            // Whether it was built here or was already present, the list becomes the window's
            // target and is added as its child before the window is presented.
            window.target = window.listView;
            Scene.addChild(window, window.target, null);
            // Each window built inline in this class ends the same way: a Transition set up with
            // these same arguments, then View2.present with the window's position and size.
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 22:
          {
            GameState state = GameState.getInstance();
            if (state.channel.toLowerCase().startsWith(new TextString("http")))
            {
              Browser.open(state.channel);
              break;
            }
            Browser.open(state.channel);
            break;
          }
        case 23:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 24:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 25:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 26:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 29:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountSwitch();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 30:
          if (!this.scene.gameState.userConfig.hasAccount())
            this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 31:
          // Entry 31 does something only on platformId 12; on any other platform it goes straight
          // to the forwarding below.
          if (this.scene.gameState.platformId == 12)
            this.scene.gameState.userConfig.openAccountCenter();
          break;
        case 32:
          // Entry 32 opens the board page in the browser only on platformId 3.
          if (this.scene.gameState.platformId == 3)
            Browser.open(new TextString("http://forum.example/board.html"));
          break;
        case 33:
          {
            Marriage lifeSkillState = this.scene.gameState.lifeSkillState;
            Marriage.showWeddingDialog();
            break;
          }
        case 34:
          {
            MentorManager breedState = this.scene.gameState.mentor;
            MentorManager.requestSync();
            break;
          }
        case 35:
          // The player's guild, or the guild list while he has none (id 0).
          GuildEntry.openGuild(this.scene.gameState.guilds.myGuild.guildId);
          break;
        case 36:
          this.scene.gameState.dialogLayer.createScene(43, 1, false);
          break;
        case 37:
          this.scene.gameState.dialogLayer.createScene(42, 1, false);
          break;
        case 38:
          // Unlike entry 29, entry 38 opens the account switch without checking hasAccount.
          this.scene.gameState.userConfig.openAccountSwitch();
          break;
        case 39:
          if (this.scene.gameState.userConfig.hasAccount())
          {
            this.scene.gameState.userConfig.openAccountCenter();
            break;
          }
          this.scene.gameState.tempText = TextTable.getTextByIndex(1280779);
          break;
        case 40:
          this.scene.gameState.dialogLayer.createScene(43, 1, false);
          break;
        case 41:
          Browser.open(GameState.getInstance().channel);
          break;
        case 42:
          {
            // The listener carries the scene to the code that handles the reply. The request is
            // only sent here, and its answer arrives later through MenuActionListener.
            MenuActionListener callback = new MenuActionListener();
            callback.scene = this.scene;
            MasterFightRequests service = this.scene.gameState.mapNodes.masterFightRequests;
            MasterFightRequests.requestCanJoin(callback);
            break;
          }
        case 43:
          new NoticeScreen().open(true);
          break;
        default:
          break;
        }
        // Reached after every mode 0 entry, including those with no case, so the scene's callback
        // sees each pick after this handler has acted on it.
        if (this.scene.callback != null)
          this.scene.callback.onEvent(event);
        break;
      }
    case 1:
      {
        GameState2 client = GameState2.getInstance();
        if (this.scene.target != null)
          this.scene.target.dismiss(null);
        // In mode 1 the event must be a Quest. Any open target is dismissed before the entry
        // state is updated.
        Quest entryEvent = (Quest)event;
        // The quest itself is handed to missionState.startGuide. Mode 1 neither records
        // activeAction nor calls scene.callback.
        client.missionState.startGuide(entryEvent);
        break;
      }
    case 2:
      {
        // Mode 2 dismisses an open target before every entry; mode 10 does so only for positive
        // indexes.
        if (this.scene.target != null)
          this.scene.target.dismiss(null);
        IntValue menuEvent = (IntValue)event;
        this.scene.activeAction = menuEvent.value;
        switch (menuEvent.value)
        {
        case 0:
          new brinetec.lotteryscreen.MissionScreen().initStage();
          break;
        case 1:
          {
            // The arena's award (hint 1 while arenaState.data.isAward): its place, then the money and reputation its claim adds.
            brinetec.village.VillageScreen window = new brinetec.village.VillageScreen();
            // Layout 88 is given the whole window as bounds, but the window is presented centred
            // at the layout's own size. A window 800 wide with a layout 400 wide puts it at x 200.
            window.container.load(88, -1);
            window.layout = window.container.getLayout(88);
            window.layout.setBounds(0, 0, window.width, window.height);
            window.button = (Button2)window.layout.findView(10);
            window.rect = window.layout.getRect(10);
            window.button.image = window.gameState.tileLayer.getDescByIndex(522, null);
            window.button.inited = false;
            window.listener = null;
            TextString first = TextString.valueOf(window.gameState.arenaState.data.awardRanking);
            TextString second = TextString.valueOf(window.gameState.arenaState.data.getTierLimit());
            TextString third = TextString.valueOf(window.gameState.arenaState.data.getTierBonus());
            ((RichLabel)window.layout.findView(1)).text = TextTable.getTextByIndex(943157).replace(window.gameState.placeholder0, first).replace(window.gameState.placeholder1, second)
                .replace(window.gameState.placeholder2, third);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, (window.width - window.layout.width) / 2, (window.height - window.layout.height) / 2, window.layout.width, window.layout.height);
            break;
          }
        case 2:
          new VillageTradeScreen().open();
          break;
        case 3:
          new brinetec.village5.VillageScene().init();
          break;
        case 4:
          {
            LoginRewardScreen window = new LoginRewardScreen();
            window.controller.load(69, -1);
            window.packetSender = window.controller.getLayout(69);
            window.packetSender.width = (short)window.width;
            window.packetSender.height = (short)window.height;
            window.view = (Button)window.packetSender.findView(52);
            window.subPanel = null;
            Rect listRect = window.packetSender.getRect(2);
            FbPriceScreen item = new FbPriceScreen();
            item.controller = item.gameState.createContainer();
            item.controller.load(69, -1);
            item.init(item.controller.getLayout(69));
            ElasticScrollArea listView = new ElasticScrollArea();
            ElasticScrollArea.init(listView, true, window.gameState.loginRewardState.dailyList, item, null);
            listView.spacing = 12;
            listView.scrollOffset = 0;
            View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, listView, null);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        // A reward tier reached and not yet taken (42) opens the day's targets, whose claim takes it.
        case 42:
        case 5:
          {
            VillageScreen window = new VillageScreen();
            window.listener = null;
            // Read before updateRewardStates runs, so any change that call makes to rewardLevel is
            // not in lastCounter.
            window.lastCounter = window.gameState.activity.rewardLevel;
            window.gameState.activity.updateRewardStates();
            window.manager.load(96, -1);
            window.layout = window.manager.getLayout(96);
            window.layout.alignment = 0;
            window.layout.setBounds(0, 0, window.width, window.height);
            window.barBounds = window.layout.getRect(8);
            window.progressView = (Button2)window.layout.findView(8);
            window.progressView.image = window.gameState.tileLayer.getDescByIndex(501, null);
            window.progressView.inited = false;
            window.baseRect = window.layout.getRect(7);
            Rect frameRect = window.layout.getRect(5);
            // margin is how much wider the frame is than the bar area. It is kept so the frame can
            // be resized around the new bar width further down.
            int margin = frameRect.width - window.baseRect.width;
            window.label = (Label)window.layout.findView(11);
            window.updateLabels();
            Rect listRect = window.layout.getRect(21);
            ObjectList items = window.gameState.activity.rewardTiers.list;
            // rewardTiers.list must not be empty: with zero tiers, the division below throws
            // ArithmeticException.
            int itemCount = items.size();
            // Width of one cell so that all items fit the grid exactly
            int cellWidth = window.baseRect.width / itemCount;
            // Rounds the bar down to whole cells. A bar 500 wide with 6 tiers gives cells of 83
            // and a bar of 498, and the list starts 41 to the right of the bar's x, half a cell
            // in.
            window.baseRect.width = itemCount * cellWidth;
            listRect.width = window.baseRect.width;
            listRect.x = window.baseRect.x + cellWidth / 2;
            window.anchorRect = listRect;
            ButtonView frame = window.layout.findView(5);
            // In that example the frame becomes 498 plus margin wide, so it keeps its margin
            // around the shortened bar.
            int frameWidth = window.baseRect.width + margin;
            frame.setFrame(window.layout.width, window.layout.height, frameRect.x, frameRect.y, frameWidth, frameRect.height);
            brinetec.village8.ActionHandler listener = new brinetec.village8.ActionHandler();
            listener.setScreenAndMode(window, 3);
            ResourceRewardView item = new ResourceRewardView();
            item.manager = item.gameState.createContainer();
            item.manager.load(96, -1);
            // Each tier cell is bound with the cell width computed above, so the cells together
            // span the bar exactly.
            item.bindView(item.manager.getLayout(96), cellWidth);
            ElasticScrollArea tierList = new ElasticScrollArea();
            window.overlay = tierList;
            // The tier hint (village8.ActionHandler mode 3) finds the tapped tier's cell here.
            window.tooltip = tierList;
            ElasticScrollArea.init(tierList, true, items, item, listener);
            tierList.scrollOffset = 0;
            tierList.spacing = 0;
            View2.setBounds(window.overlay, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, window.overlay, null);
            window.updateProgressMarker();
            window.showPopup();
            int x = (window.width - window.layout.width) / 2;
            int y = (window.height - window.layout.height) / 2;
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, x, y, window.layout.width, window.layout.height);
            // Sent after the window is presented, so the window appears without waiting for the
            // reply.
            ServerRequests.refreshManor();
            break;
          }
        case 6:
          // Entries 6, 7, 9, 15, 17, 19, 22, 24, 30, 41 and 43 only open a dialog-layer scene by
          // id; entry 30 reaches the dialog layer through GameState2.getInstance rather than the
          // scene's gameState.
          this.scene.gameState.dialogLayer.createScene(5, 1, false);
          break;
        case 7:
          this.scene.gameState.dialogLayer.createScene(41, 1, false);
          break;
        case 8:
          {
            // The child found by homeDialogId must be the island VillageScene, or this cast throws
            // ClassCastException.
            brinetec.island.VillageScene homeDialog = (brinetec.island.VillageScene)Scene.findChild(this.scene.gameState.dialogLayer, this.scene.gameState.homeDialogId, true);
            ManorTask action = new ManorTask();
            action.bind(homeDialog, 16);
            new OfferDialog().show(action);
            break;
          }
        case 9:
          this.scene.gameState.dialogLayer.createScene(44, 1, false);
          break;
        case 10:
          {
            ExchangeWindow window = new ExchangeWindow();
            window.listener = null;
            window.loader.load(100, -1);
            window.layout = window.loader.getLayout(100);
            window.layout.alignment = 0;
            window.layout.setBounds(0, 0, window.width, window.height);
            window.titleText = ((Label)window.layout.findView(22)).text;
            window.countField = (Label)window.layout.findView(23);
            window.countFormat = TextTable.getTextByIndex(933152);
            // Any list already attached is removed first, so the one built below replaces it.
            if (window.listView != null)
            {
              Scene.removeChild(window, window.listView, null);
              window.listView = null;
            }
            Rect listRect = window.layout.getRect(3);
            ObjectList entries = new ObjectList();
            // Each souvenir cost becomes one entry: zCount names the building type to look up,
            // xCount is the amount needed, and owned is the player's count of that type. A cost
            // whose type is not found is left out.
            int costCount = window.gameState.openingTimeState.souvenir.items.size();
            for (int index = 0; index < costCount; index++)
            {
              CounterData cost = (CounterData)window.gameState.openingTimeState.souvenir.items.getAt(index);
              BuildingType itemDef = window.gameState.buildingState.findType(cost.zCount);
              if (itemDef != null)
              {
                ExchangeEntry entry = new ExchangeEntry();
                entry.item = itemDef;
                entry.required = cost.xCount;
                entry.owned = window.gameState.buildingState.getCount(itemDef.count);
                // With 5 needed and 7 owned, insufficient is cleared. With 7 needed and 5 owned,
                // the entry keeps the value it was created with.
                if (entry.owned >= cost.xCount)
                  entry.insufficient = false;
                entries.add(entry);
              }
            }
            // With no entries, no list is built and nothing is selected, but the window is still
            // refreshed and presented.
            if (entries.size() > 0)
            {
              ExchangeListener listener = new ExchangeListener();
              listener.window = window;
              listener.type = 1;
              ExchangeItem item = new ExchangeItem();
              item.loader = item.gameState.createContainer();
              item.loader.load(100, -1);
              item.setLayout(item.loader.getLayout(100));
              window.listView = new ElasticScrollArea();
              ElasticScrollArea.init(window.listView, true, entries, item, listener);
              window.listView.spacing = 18;
              window.listView.scrollOffset = 0;
              View2.setBounds(window.listView, listRect.x, listRect.y, listRect.width, listRect.height);
              Scene.addChild(window, window.listView, null);
              window.listView.refresh();
              // The first row is selected in the list and its entry stored in window.selected, so
              // the list and the window start on the same item.
              window.listView.select(0);
              window.selected = (ExchangeEntry)entries.get(0);
            }
            window.refresh();
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 11:
          {
            GiftScreen window = new GiftScreen();
            window.callback = null;
            window.layout.load(103, -1);
            window.view = window.layout.getLayout(103);
            window.view.alignment = 0;
            window.view.width = (short)window.width;
            window.view.height = (short)window.height;
            window.caption = (CardSprite)window.view.findView(1);
            window.countdownText = window.caption.text;
            if (window.label != null)
            {
              Scene.removeChild(window, window.label, null);
              window.label = null;
            }
            Rect listRect = window.view.getRect(3);
            ObjectList entries = new ObjectList();
            // The gift list has at most one entry, for building type 5027. Its active flag is
            // cleared when the player already holds at least one of that type.
            BuildingType itemDef = window.gameState.buildingState.findType(5027);
            if (itemDef != null)
            {
              GiftReward entry = new GiftReward();
              entry.resource = itemDef;
              if (window.gameState.buildingState.getCount(itemDef.count) > 0)
                entry.active = false;
              entries.add(entry);
            }
            if (entries.size() > 0)
            {
              GiftStage listener = new GiftStage();
              listener.giftScreen = window;
              listener.stage = 1;
              GiftPanel item = new GiftPanel();
              item.layout = item.gameState.createContainer();
              item.layout.load(103, -1);
              item.attach(item.layout.getLayout(103));
              window.label = new ElasticScrollArea();
              ElasticScrollArea.init(window.label, true, entries, item, listener);
              window.label.spacing = 18;
              window.label.scrollOffset = 0;
              View2.setBounds(window.label, listRect.x, listRect.y, listRect.width, listRect.height);
              Scene.addChild(window, window.label, null);
              window.label.refresh();
              // As in entry 10, the first row is selected and its reward stored, here through
              // selectIndex.
              window.label.selectIndex(0);
              window.reward = (GiftReward)entries.get(0);
            }
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        // The escort under way (13) opens the procession, which counts down the player's escort.
        case 13:
        case 12:
          this.scene.gameState.dialogLayer.createScene(8, 1, false);
          break;
        // The gacha's markers (31 no free draw yet, 34 a free draw ready) open the gacha as its entry does.
        case 31:
        case 34:
        case 14:
          // Gated by the gacha's unlock (activity "gacha"). When it is off, the entry does nothing.
          if (this.scene.gameState.configData.flagCapJ)
            this.scene.gameState.dialogLayer.createScene(39, 1, false);
          break;
        case 15:
          this.scene.gameState.dialogLayer.createScene(30, 1, false);
          break;
        case 16:
          Feature16Dialog.open();
          break;
        case 17:
          this.scene.gameState.dialogLayer.createScene(26, 1, false);
          break;
        case 18:
          ((brinetec.island.VillageScene)Scene.findChild(this.scene.gameState.dialogLayer, this.scene.gameState.homeDialogId, true)).refresh();
          break;
        case 19:
          this.scene.gameState.dialogLayer.createScene(40, 1, false);
          break;
        case 20:
          // Opens only when CardScreen.checkPending().
          if (CardScreen.checkPending())
            this.scene.gameState.dialogLayer.createScene(24, 1, false);
          break;
        case 21:
          new brinetec.caishenui.CaiShenScene().setUp();
          break;
        case 22:
          this.scene.gameState.dialogLayer.createScene(46, 1, false);
          break;
        case 23:
          {
            VillageBonusScene window = new VillageBonusScene();
            window.layout.load(68, -1);
            window.sceneData = window.layout.getLayout(68);
            window.sceneData.width = (short)window.width;
            window.sceneData.height = (short)window.height;
            window.villagePanel = (Button)window.sceneData.findView(52);
            window.ticker = null;
            Rect listRect = window.sceneData.getRect(2);
            RewardItemScene item = new RewardItemScene();
            item.ticker = item.gameState.createContainer();
            item.ticker.load(68, -1);
            item.bind(item.ticker.getLayout(68));
            ElasticScrollArea listView = new ElasticScrollArea();
            ElasticScrollArea.init(listView, true, window.gameState.redPacketData.entries, item, null);
            listView.spacing = 12;
            View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, listView, null);
            listView.refresh();
            VillageState calendarState = window.gameState.redPacketData;
            int now = calendarState.game.calendarEnd.getSeconds();
            // Index of the day whose 24-hour span contains the current time, or 0
            int day = 0;
            while (true)
            {
              if (day >= calendarState.game.redPacketData.days)
              {
                day = 0;
                break;
              }
              // Day d covers dayStart to dayStart + 86399 seconds from the fixed base. If now is
              // the base plus 2 days and 100 seconds, the loop stops at day 2. A time before the
              // base or after the last day, or a day count of zero, gives day 0.
              int dayStart = 1360425600 + 86400 * day;
              if (now >= dayStart && now <= 86400 + dayStart - 1)
                break;
              day++;
            }
            // Scroll so that the current day is centered, clamped to the list bounds
            int centered = listRect.width / 2 - (day * (listView.spacing + item.viewWidth) + item.viewWidth / 2);
            int scroll = listRect.width - listView.contentSize;
            if (centered > 0)
              scroll = 0;
            else if (centered >= scroll)
              scroll = centered;
            // The clamped scroll is stored multiplied by 100, so -310 becomes -31000.
            listView.scrollOffset = scroll * 100;
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 24:
          this.scene.gameState.dialogLayer.createScene(12, 1, false);
          break;
        case 25:
          new Feature25Window().show();
          break;
        case 26:
          {
            RewardScreen window = new RewardScreen();
            window.task = null;
            window.ticker.load(116, -1);
            window.pageData = window.ticker.getLayout(116);
            window.pageData.width = (short)window.width;
            window.pageData.height = (short)window.height;
            RichLabel periodLabel = (RichLabel)window.pageData.findView(4);
            // The period text fills placeholders 0 to 8 in order: start month and day, last month
            // and day, the reward rate, refresh month and day, end month and day.
            TextString template = window.gameState.seedData.desc;
            // Times are kept in seconds. Appending "000" to their decimal text gives the
            // milliseconds fromMillis reads, so 12345 becomes "12345000". Each date is moved to
            // the local zone before its month and day are read.
            DateTime startDate = DateTime.fromMillis(TextString.valueOf(window.gameState.openingTimeState.shoppingRange.getMin()).concat("000"));
            startDate.setZone(DateTime.localZone());
            // getMonth is shown plus one, so a month value of 0 prints as 1.
            TextString startMonth = TextString.valueOf(startDate.getMonth() + 1);
            TextString withStartMonth = template.replace(window.gameState.placeholder0, startMonth);
            TextString startDay = TextString.valueOf(startDate.getDay());
            TextString withStartDay = withStartMonth.replace(window.gameState.placeholder1, startDay);
            // One second is taken off the settlement end, so a period ending exactly at the start
            // of a day shows the previous day as its last day. The refresh date below uses the end
            // itself.
            DateTime lastDate = DateTime.fromMillis(TextString.valueOf(window.gameState.seedData.settlementEndTime - 1).concat("000"));
            lastDate.setZone(DateTime.localZone());
            TextString lastMonth = TextString.valueOf(lastDate.getMonth() + 1);
            TextString withLastMonth = withStartDay.replace(window.gameState.placeholder2, lastMonth);
            TextString lastDay = TextString.valueOf(lastDate.getDay());
            TextString withLastDay = withLastMonth.replace(window.gameState.placeholder3, lastDay);
            TextString limit = TextString.valueOf(window.gameState.seedData.rewardRate);
            TextString withLimit = withLastDay.replace(window.gameState.placeholder4, limit);
            DateTime refreshDate = DateTime.fromMillis(TextString.valueOf(window.gameState.seedData.settlementEndTime).concat("000"));
            refreshDate.setZone(DateTime.localZone());
            TextString refreshMonth = TextString.valueOf(refreshDate.getMonth() + 1);
            TextString withRefreshMonth = withLimit.replace(window.gameState.placeholder5, refreshMonth);
            TextString refreshDay = TextString.valueOf(refreshDate.getDay());
            TextString withRefreshDay = withRefreshMonth.replace(window.gameState.placeholder6, refreshDay);
            // The shopping range's max is handled the same way, one second back.
            DateTime endDate = DateTime.fromMillis(TextString.valueOf(window.gameState.openingTimeState.shoppingRange.getMax() - 1).concat("000"));
            endDate.setZone(DateTime.localZone());
            TextString endMonth = TextString.valueOf(endDate.getMonth() + 1);
            TextString withEndMonth = withRefreshDay.replace(window.gameState.placeholder7, endMonth);
            TextString endDay = TextString.valueOf(endDate.getDay());
            periodLabel.text = withEndMonth.replace(window.gameState.placeholder8, endDay);
            window.label = (Label)window.pageData.findView(2);
            window.messageKey = TextTable.getTextByIndex(1354960);
            // The request at the end of this entry is sent only after the screen is presented, so
            // the screen opens with this empty label while the reply is pending.
            window.label.text = new TextString();
            RewardPage item = new RewardPage();
            item.ticker = item.gameState.createContainer();
            item.ticker.load(116, -1);
            item.bindLayout(item.ticker.getLayout(116));
            RewardMessageTask listener = new RewardMessageTask();
            listener.screen = window;
            listener.state = 0;
            Rect gridRect = window.pageData.getRect(7);
            window.parentPage = new GridPanel();
            View2.setBounds(window.parentPage, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
            GridPanel.attach(window.parentPage, false, window.itemList, item, listener);
            window.parentPage.scrollOffset = 0;
            window.parentPage.spacing = 4;
            Scene.addChild(window, window.parentPage, null);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            RewardPacketListener callback = new RewardPacketListener();
            callback.screen = window;
            RewardParser service = window.gameState.mapNodes.rewardParser;
            GameState2 client = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("shopping");
            TextString action = new TextString("getDailyShopping");
            DataNode params = new DataNode();
            GameState state = GameState.getInstance();
            // Names module villagecp, controller shopping and action getDailyShopping, with an
            // empty DataNode as params. The reply goes to callback, which holds this screen.
            client.mapNodes.sendRequest(state.serverHost, module, controller, action, 8300, params, false, true, true, callback);
            break;
          }
        case 27:
          {
            ArenaScene window = new ArenaScene();
            window.scene.load(118, -1);
            // panelState is a copy of layout 118, aligned with 3 and sized to the whole window.
            // state keeps the layout itself, which is laid out here and then fitted to the text
            // below.
            window.panelState = window.scene.getLayout(118).copy();
            window.panelState.alignment = 3;
            window.panelState.setBounds(0, 0, window.width, window.height);
            window.state = window.scene.getLayout(118);
            window.state.applyLayout();
            RichLabel descriptionLabel = (RichLabel)window.state.findView(1);
            // The description is the text that layout 118 gives the label.
            TextString description = descriptionLabel.text;
            Rect descriptionRect = window.state.getRect(1);
            // Resize the panel to fit the measured description text
            Arranger textLayout = new Arranger();
            textLayout.setSize(descriptionRect.width, descriptionRect.height);
            textLayout.setStyle(descriptionLabel.font, 0, 0, descriptionLabel.color, descriptionLabel.outlineColor, descriptionLabel.shadowColor, 6, descriptionLabel.align);
            textLayout.setText(description);
            textLayout.measure();
            // Swaps the description rect's width for the measured text width. With a state 400
            // wide, a rect 300 wide and text 250 wide, the panel becomes 350 wide.
            window.state.width = (short)(window.state.width - descriptionRect.width + textLayout.width);
            Layout layout = window.state;
            // The height outside the description rect is kept. With a state 200 high and a rect
            // 120 high, that is 80, so text 90 high makes the panel 170 high.
            int extraHeight = window.state.height - descriptionRect.height;
            layout.height = (short)(textLayout.height + extraHeight);
            Label endField = (Label)window.state.findView(4);
            TextString endFormat = TextTable.getTextByIndex(1151557);
            TextString endText = GameState2.formatDate(window.game.openingTimeState.levelRushRange.getMax());
            endField.text = endFormat.replace(window.game.placeholder0, endText);
            window.panel = (Label)window.state.findView(2);
            window.label = TextTable.getTextByIndex(1151558);
            window.panel.text = new TextString();
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            // Centred at the fitted size, so the measuring above must finish before this call.
            View2.present(window, transition, (window.width - window.state.width) / 2, (window.height - window.state.height) / 2, window.state.width, window.state.height);
            ArenaEventHandler callback = new ArenaEventHandler();
            callback.scene = window;
            RankingConfig service = window.game.mapNodes.rankingConfig;
            GameState2 client = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("activities");
            TextString action = new TextString("getMyLevelRushRank");
            DataNode params = new DataNode();
            GameState state = GameState.getInstance();
            // Asks for the player's level rush rank under module villagecp and controller
            // activities. The reply goes to ArenaEventHandler, which holds this scene.
            client.mapNodes.sendRequest(state.serverHost, module, controller, action, 8500, params, false, true, true, callback);
            break;
          }
        case 28:
          {
            brinetec.village12.VillageScene window = new brinetec.village12.VillageScene();
            window.listener = null;
            window.stage.load(111, -1);
            window.uiLayer = window.stage.getLayout(111);
            window.uiLayer.width = (short)window.width;
            window.uiLayer.height = (short)window.height;
            window.session = (Button2)window.uiLayer.findView(5);
            TextString imageName = new TextString("tmWheel");
            window.session.image = window.gameState.tileLayer.getDesc(imageName, null);
            window.refreshLabels();
            window.bounds = window.uiLayer.getRect(5);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 29:
          new brinetec.villagereward.VillageRewardScene().openRewardScene();
          break;
        case 30:
          GameState2.getInstance().dialogLayer.createScene(66, 1, false);
          break;
        case 32:
          new brinetec.village30.VillageScene().setupScene();
          break;
        case 33:
          // Platforms 0, 9 and 29 open the saved-account list when at least one account is saved.
          // Every other case, including no saved accounts, opens the login window. Both are the start
          // menu's login screen, whose saved-account list shows the accounts saved.
          switch (this.scene.gameState.platformId)
          {
          case 0:
          case 9:
          case 29:
            if (this.scene.gameState.accountStore.accounts.size() > 0)
            {
              AccountChange.open();
              break;
            }
            AccountChange.open();
            break;
          default:
            AccountChange.open();
            break;
          }
          break;
        case 35:
          new Feature35Window().show();
          break;
        case 36:
          {
            GuideWindow window = new GuideWindow();
            // show runs before active, stage and the new GuideStep are set, so the window is
            // already open when its guide state is replaced.
            window.show();
            window.active = true;
            window.stage = 2;
            window.gameState.guideState.currentStep = new GuideStep();
            break;
          }
        case 37:
          {
            GameState2 client = GameState2.getInstance();
            int now = client.calendarEnd.now();
            // Time left of the first 3 days (259200 s) after creation
            int remaining = client.playerData.registerDate + 259200 - now;
            // With registerDate 1000 and now 100000, 1000 + 259200 - 100000 leaves 160200 seconds,
            // so the dialog shows. At 0 or less nothing opens.
            if (remaining > 0)
            {
              TextString duration = TextString.formatDuration(remaining, 1, 3);
              TextString title = TextTable.getTextByIndex(1280780);
              TextString message = TextTable.getTextByIndex(1280778).replace(client.placeholder0, duration);
              new DialogWindow().show(title, message, 6, null);
            }
            break;
          }
        case 38:
          this.scene.gameState.lifeSkillState.processNextAction();
          break;
        case 39:
          {
            // Like entry 42 of mode 0, but the join request goes through requestFightJoin with
            // true, and the reply reaches MenuActionListener holding the scene.
            MenuActionListener callback = new MenuActionListener();
            callback.scene = this.scene;
            FightRequests service = this.scene.gameState.mapNodes.fightJoinRequests;
            FightRequests.requestFightJoin(callback, true);
            break;
          }
        case 40:
          new WeddingSetup().buildScene();
          break;
        case 41:
          this.scene.gameState.dialogLayer.createScene(58, 1, false);
          break;
        case 43:
          this.scene.gameState.dialogLayer.createScene(59, 1, false);
          break;
        default:
          break;
        }
        break;
      }
    case 9:
      {
        // The name is looked up by the player's uid and the current serverId. get must return an
        // entry, since getName is called on it directly.
        NameEntry entry = this.scene.gameState.nameCache.get(this.scene.gameState.playerData.uid, GameState.getInstance().serverId);
        ((Label)this.scene.villageView.findWidget(2)).text = entry.getName();
        break;
      }
    case 10:
      {
        // In mode 10 the event must be a ConfigState, whose version is the shortcut index. Only indexes 33 to 35 do anything here,
        // the same as in mode 0.
        ConfigState shortcutEvent = (ConfigState)event;
        this.scene.activeAction = shortcutEvent.version;
        // An index of 0 or less leaves the target open.
        if ((shortcutEvent.version > 0) && (this.scene.target != null))
          this.scene.target.dismiss(null);
        switch (shortcutEvent.version)
        {
        case 33:
          {
            Marriage lifeSkillState = this.scene.gameState.lifeSkillState;
            Marriage.showWeddingDialog();
            break;
          }
        case 34:
          {
            MentorManager breedState = this.scene.gameState.mentor;
            MentorManager.requestSync();
            break;
          }
        case 35:
          GuildEntry.openGuild(this.scene.gameState.guilds.myGuild.guildId);
          break;
        default:
          break;
        }
        // As in mode 0, every shortcut, handled or not, is passed on to scene.callback after this
        // handler acts on it.
        if (this.scene.callback != null)
          this.scene.callback.onEvent(event);
        break;
      }
    default:
      break;
    }
  }
}
