package brinetec.menu;

import brinetec.accountlist.AccountListWindow;
import brinetec.actionqueue.ActionQueue;
import brinetec.transition.Transition;
import brinetec.mentor.MentorManager;
import brinetec.calendar.CalendarItem;
import brinetec.calendar.CalendarWindow;
import brinetec.calendarstate.CalendarState;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.core.Browser;
import brinetec.util.DateTime;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.dailyshop.DailyShopCallback;
import brinetec.dailyshop.DailyShopItem;
import brinetec.dailyshop.DailyShopListener;
import brinetec.dailyshop.DailyShopWindow;
import brinetec.dailyshopservice.DailyShopService;
import brinetec.guide2.Quest;
import brinetec.entrylist.EntryListItem;
import brinetec.entrylist.EntryListWindow;
import brinetec.guide2.QuestOrderComparator;
import brinetec.base.Element;
import brinetec.exchange.ExchangeCost;
import brinetec.exchange.ExchangeEntry;
import brinetec.exchange.ExchangeItem;
import brinetec.exchange.ExchangeListener;
import brinetec.exchange.ExchangeWindow;
import brinetec.feature0.Feature0Window;
import brinetec.feature1.Feature1Window;
import brinetec.feature11.Feature11Entry;
import brinetec.feature11.Feature11Item;
import brinetec.feature11.Feature11Listener;
import brinetec.feature11.Feature11Window;
import brinetec.feature13.Feature13Window;
import brinetec.feature16.Feature16Dialog;
import brinetec.feature2.Feature2Window;
import brinetec.feature21.Feature21Window;
import brinetec.feature25.Feature25Window;
import brinetec.feature29.Feature29Window;
import brinetec.feature3.Feature3Window;
import brinetec.feature32.Feature32Window;
import brinetec.feature35.Feature35Window;
import brinetec.feature39.Feature39Service;
import brinetec.feature4.Feature4Item;
import brinetec.feature4.Feature4Window;
import brinetec.feature40.Feature40Window;
import brinetec.feature42.Feature42Window;
import brinetec.feature5.Feature5Item;
import brinetec.feature5.Feature5Listener;
import brinetec.feature5.Feature5Window;
import brinetec.feature5sync.Feature5Sync;
import brinetec.features.Features;
import brinetec.furniture.FurnitureShop;
import brinetec.guide.GuideWindow;
import brinetec.guidestep.GuideStep;
import brinetec.home.HomeAction;
import brinetec.home.HomeDialog;
import brinetec.items.ItemDef;
import brinetec.levelrush.LevelRushCallback;
import brinetec.levelrush.LevelRushWindow;
import brinetec.levelrushservice.LevelRushService;
import brinetec.marriage.Marriage;
import brinetec.login.LoginWindow;
import brinetec.config.TextTable;
import brinetec.names.NameEntry;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.text.Arranger;
import brinetec.tool42.Tool42Service;
import brinetec.tool43.Tool43Window;
import brinetec.tool9.Tool9Window;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village.VillageScene;
import brinetec.village37.ConfigState;
import brinetec.view.Scene;
import brinetec.views.GridView;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.DialogWindow;
import brinetec.wheel.WheelWindow;
import brinetec.widgets.Component;
import brinetec.widgets.ControlBox;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.RichLabel;
import brinetec.widgets.StretchBox;

/**
 * Routes the menu, hotspot, hint and shortcut picks of the village scene, choosing the branch by mode.
 */
public final class ActionHandler extends Listener
{
  public int mode;
  public VillageScene scene;

  public ActionHandler()
  {
    // The scene is only a placeholder until setup() runs, so onEvent must not be called before
    // setup().
    this.scene = ((VillageScene)nullElement);
  }

  /**
   * Binds the handler to a scene and picks which event family onEvent handles.
   */
  public final void setup(VillageScene scene, int mode)
  {
    this.scene = scene;
    this.mode = mode;
  }

  @Override
  public final void onEvent(Element event)
  {
    // The popup is closed for every event, even in modes that no case handles.
    this.scene.closeDialogs();
    // Only modes 0, 1, 2, 9 and 10 are handled, and any other mode falls through to the default
    // case after the popup closes.
    switch (this.mode)
    {
    case 0:
      {
        // In mode 0 the event must be an IntValue, or this cast throws ClassCastException.
        IntValue menuEvent = (IntValue)event;
        // The index is recorded before dispatch, even when no case matches it.
        this.scene.activeAction = menuEvent.value;
        switch (menuEvent.value)
        {
        case 5:
          this.scene.select(-1);
          break;
        // Indexes 8, 23 to 26 and 39 behave the same way. With an account they open the account
        // centre, and without one they show the same notice text.
        case 8:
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
          this.scene.gameState.dialogLayer.createScene(35, 1, false);
          break;
        case 11:
          // Opens only when Features.isAvailable(). Otherwise the event is still recorded and
          // forwarded.
          if (Features.isAvailable())
            this.scene.gameState.dialogLayer.createScene(36, 1, false);
          break;
        case 13:
          // Resets the message cursor to the first page and row, so the dialog always opens at the
          // top.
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
            EntryListWindow window = new EntryListWindow();
            window.listener = null;
            window.loader.load(25, -1);
            window.layout = window.loader.inflate(25);
            // The window size is cast to short, so sizes above 32767 would wrap.
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.listRect = window.layout.getRect(6);
            // The list is built only if the window does not already have one.
            if (window.listView == null)
            {
              ObjectList entries = window.gameState.entryState.entries;
              // Sorts the list held by entryState itself, without making a copy here, before
              // binding it to the view. Other readers of entries see the new order.
              Sorter.sort(entries, new QuestOrderComparator(), false);
              EntryListItem item = new EntryListItem();
              item.loader = item.gameState.newLoader();
              item.loader.load(25, -1);
              item.setLayout(item.loader.inflate(25));
              window.listView = new ElasticScrollArea();
              window.listView.scrollable = false;
              ElasticScrollArea.init(window.listView, false, entries, item, null);
              window.listView.scrollOffset = 0;
              window.listView.spacing = 0;
            }
            window.target = window.listView;
            Scene.addChild(window, window.target, null);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 22:
          {
            GameState state = GameState.getInstance();
            // The channel is compared case-insensitively. Anything starting with "http", including
            // "https", opens in the browser, and everything else goes to the app store.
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
          // Without an account, the notice text is shown instead of opening the account switch.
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
          // Only platform 12 reacts to this entry, and other platforms ignore it.
          if (this.scene.gameState.platformId == 12)
            this.scene.gameState.userConfig.openAccountCenter();
          break;
        case 32:
          // Only platform 3 opens the board page, and other platforms ignore it.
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
          // furnitureState.selected must be set before this entry is used, because its id is read
          // directly.
          FurnitureShop.open(this.scene.gameState.guilds.selected.id);
          break;
        case 36:
          this.scene.gameState.dialogLayer.createScene(43, 1, false);
          break;
        case 37:
          this.scene.gameState.dialogLayer.createScene(42, 1, false);
          break;
        case 38:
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
            SceneCallback callback = new SceneCallback();
            callback.scene = this.scene;
            Tool42Service service = this.scene.gameState.mapNodes.tool42Service;
            Tool42Service.request(callback);
            break;
          }
        case 43:
          new Tool43Window().open(true);
          break;
        default:
          break;
        }
        // The listener gets every mode-0 event after local handling, including indexes no case
        // handles. Mode 2 never forwards.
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
        client.entryState.update(entryEvent);
        break;
      }
    case 2:
      {
        if (this.scene.target != null)
          this.scene.target.dismiss(null);
        // Mode 2 dismisses any open target before recording and handling the index.
        IntValue menuEvent = (IntValue)event;
        this.scene.activeAction = menuEvent.value;
        switch (menuEvent.value)
        {
        case 0:
          new Feature0Window().show();
          break;
        case 1:
          {
            Feature1Window window = new Feature1Window();
            window.loader.load(88, -1);
            window.layout = window.loader.inflate(88);
            window.layout.setBounds(0, 0, window.width, window.height);
            window.icon = (ImageBox)window.layout.findView(10);
            window.iconRect = window.layout.getRect(10);
            window.icon.image = window.game.images.get(522, null);
            window.icon.autoSize = false;
            window.selection = null;
            TextString first = TextString.valueOf(window.game.record.values.first);
            TextString second = TextString.valueOf(window.game.record.values.getSecond());
            TextString third = TextString.valueOf(window.game.record.values.getThird());
            ((RichLabel)window.layout.findView(1)).text = TextTable.getTextByIndex(943157).replace(window.game.placeholder0, first).replace(window.game.placeholder1, second)
                .replace(window.game.placeholder2, third);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            // The panel is centred in the window. For example, a window of 800 with a 400-wide
            // layout is placed at x = 200.
            View2.present(window, transition, (window.width - window.layout.width) / 2, (window.height - window.layout.height) / 2, window.layout.width, window.layout.height);
            break;
          }
        case 2:
          new Feature2Window().show();
          break;
        case 3:
          new Feature3Window().show();
          break;
        case 4:
          {
            Feature4Window window = new Feature4Window();
            window.loader.load(69, -1);
            window.layout = window.loader.inflate(69);
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.tabs = (ControlBox)window.layout.findView(52);
            window.listener = null;
            Rect listRect = window.layout.getRect(2);
            Feature4Item item = new Feature4Item();
            item.loader = item.gameState.newLoader();
            item.loader.load(69, -1);
            item.setLayout(item.loader.inflate(69));
            ElasticScrollArea listView = new ElasticScrollArea();
            ElasticScrollArea.init(listView, true, window.gameState.feature4State.entries, item, null);
            listView.spacing = 12;
            listView.scrollOffset = 0;
            View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, listView, null);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 5:
          {
            Feature5Window window = new Feature5Window();
            window.listener = null;
            window.snapshot = window.gameState.feature5State.snapshot;
            window.gameState.feature5State.refresh();
            window.loader.load(96, -1);
            window.layout = window.loader.inflate(96);
            window.layout.alignment = 0;
            window.layout.setBounds(0, 0, window.width, window.height);
            window.titleRect = window.layout.getRect(2);
            window.iconRect = window.layout.getRect(8);
            window.icon = (ImageBox)window.layout.findView(8);
            window.icon.image = window.gameState.images.get(501, null);
            window.icon.autoSize = false;
            window.gridRect = window.layout.getRect(7);
            Rect frameRect = window.layout.getRect(5);
            // The margin is taken from the grid width before it is rounded down below. Moving this
            // line after that step would change the frame padding.
            int margin = frameRect.width - window.gridRect.width;
            window.infoField = (Label)window.layout.findView(11);
            window.updateInfo();
            Rect listRect = window.layout.getRect(21);
            ObjectList items = window.gameState.feature5State.store.items;
            int itemCount = items.size();
            // Width of one cell so that all items fit the grid exactly
            int cellWidth = window.gridRect.width / itemCount;
            // Rounds the grid width down to a whole multiple of cellWidth. For example, a 500-wide
            // grid with 3 items gives 166-wide cells and a 498-wide grid.
            window.gridRect.width = itemCount * cellWidth;
            listRect.width = window.gridRect.width;
            // The list starts half a cell to the right of the grid. With 166-wide cells that is an
            // offset of 83.
            listRect.x = window.gridRect.x + cellWidth / 2;
            Component frame = (StretchBox)window.layout.findView(5);
            // The frame keeps its original padding around the narrowed grid. For example, a frame
            // of 540 around a grid of 500 gives a margin of 40, and a 498 grid then gets a 538
            // frame.
            int frameWidth = window.gridRect.width + margin;
            frame.setFrame(window.layout.width, window.layout.height, frameRect.x, frameRect.y, frameWidth, frameRect.height);
            Feature5Listener listener = new Feature5Listener();
            listener.bind(window, 3);
            Feature5Item item = new Feature5Item();
            item.loader = item.gameState.newLoader();
            item.loader.load(96, -1);
            item.setLayout(item.loader.inflate(96), cellWidth);
            window.target = new ElasticScrollArea();
            ElasticScrollArea.init(window.target, true, items, item, listener);
            window.target.scrollOffset = 0;
            window.target.spacing = 0;
            View2.setBounds(window.target, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, window.target, null);
            window.updateButtons();
            window.updateSelection();
            // The window is centred using the layout size, which is set before this point.
            int x = (window.width - window.layout.width) / 2;
            int y = (window.height - window.layout.height) / 2;
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, x, y, window.layout.width, window.layout.height);
            Feature5Sync sync = window.gameState.services.feature5Sync;
            // Sync starts only after the window is presented, so the first frame shows the state
            // read above.
            Feature5Sync.sync();
            break;
          }
        case 6:
          this.scene.gameState.dialogLayer.createScene(5, 1, false);
          break;
        case 7:
          this.scene.gameState.dialogLayer.createScene(41, 1, false);
          break;
        case 8:
          {
            // The dialog found by homeDialogId must be a HomeDialog or this cast throws. The
            // action is posted to a new queue rather than run right away.
            HomeDialog homeDialog = (HomeDialog)Scene.findChild(this.scene.gameState.dialogLayer, this.scene.gameState.homeDialogId, true);
            HomeAction action = new HomeAction();
            action.bind(homeDialog, 16);
            new ActionQueue().post(action);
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
            window.layout = window.loader.inflate(100);
            window.layout.alignment = 0;
            window.layout.setBounds(0, 0, window.width, window.height);
            window.titleText = ((Label)window.layout.findView(22)).text;
            window.countField = (Label)window.layout.findView(23);
            window.countFormat = TextTable.getTextByIndex(933152);
            // Removes any list left from an earlier build, so at most one list is attached to the
            // window.
            if (window.listView != null)
            {
              Scene.removeChild(window, window.listView, null);
              window.listView = null;
            }
            Rect listRect = window.layout.getRect(3);
            ObjectList entries = new ObjectList();
            int costCount = window.gameState.activityState.exchange.costs.items.size();
            for (int index = 0; index < costCount; index++)
            {
              ExchangeCost cost = (ExchangeCost)window.gameState.activityState.exchange.costs.get(index);
              ItemDef itemDef = window.gameState.inventory.findItem(cost.itemId);
              // A cost whose item id has no definition in the inventory is skipped and never
              // listed.
              if (itemDef != null)
              {
                ExchangeEntry entry = new ExchangeEntry();
                entry.item = itemDef;
                entry.required = cost.amount;
                entry.owned = window.gameState.inventory.countItem(itemDef.id);
                // insufficient is cleared only when the owned count covers the cost. Items the
                // player cannot afford still get listed, keeping whatever default the entry has.
                if (entry.owned >= cost.amount)
                  entry.insufficient = false;
                entries.add(entry);
              }
            }
            // With no entries, no list is built and selected is left as it was. The window is
            // still refreshed and presented.
            if (entries.size() > 0)
            {
              ExchangeListener listener = new ExchangeListener();
              listener.window = window;
              listener.type = 1;
              ExchangeItem item = new ExchangeItem();
              item.loader = item.gameState.newLoader();
              item.loader.load(100, -1);
              item.setLayout(item.loader.inflate(100));
              window.listView = new ElasticScrollArea();
              ElasticScrollArea.init(window.listView, true, entries, item, listener);
              window.listView.spacing = 18;
              window.listView.scrollOffset = 0;
              View2.setBounds(window.listView, listRect.x, listRect.y, listRect.width, listRect.height);
              Scene.addChild(window, window.listView, null);
              window.listView.refresh();
              // The view selection and window.selected are both set to the first entry so they
              // agree from the start.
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
            Feature11Window window = new Feature11Window();
            window.listener = null;
            window.loader.load(103, -1);
            window.layout = window.loader.inflate(103);
            window.layout.alignment = 0;
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.label = (RichLabel)window.layout.findView(1);
            window.labelText = window.label.text;
            // Removes any list left from an earlier build before a new one is attached.
            if (window.listView != null)
            {
              Scene.removeChild(window, window.listView, null);
              window.listView = null;
            }
            Rect listRect = window.layout.getRect(3);
            ObjectList entries = new ObjectList();
            ItemDef itemDef = window.gameState.inventory.findItem(5027);
            if (itemDef != null)
            {
              Feature11Entry entry = new Feature11Entry();
              entry.item = itemDef;
              // At most one entry can exist here. It is marked sufficient once the player owns at
              // least one of the item.
              if (window.gameState.inventory.countItem(itemDef.id) > 0)
                entry.insufficient = false;
              entries.add(entry);
            }
            if (entries.size() > 0)
            {
              Feature11Listener listener = new Feature11Listener();
              listener.window = window;
              listener.type = 1;
              Feature11Item item = new Feature11Item();
              item.loader = item.gameState.newLoader();
              item.loader.load(103, -1);
              item.setLayout(item.loader.inflate(103));
              window.listView = new ElasticScrollArea();
              ElasticScrollArea.init(window.listView, true, entries, item, listener);
              window.listView.spacing = 18;
              window.listView.scrollOffset = 0;
              View2.setBounds(window.listView, listRect.x, listRect.y, listRect.width, listRect.height);
              Scene.addChild(window, window.listView, null);
              window.listView.refresh();
              window.listView.select(0);
              window.selected = (Feature11Entry)entries.get(0);
            }
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 12:
          this.scene.gameState.dialogLayer.createScene(8, 1, false);
          break;
        case 13:
          new Feature13Window().show();
          break;
        case 14:
          // Gated by the map settings flag. When it is off, the entry does nothing.
          if (this.scene.gameState.mapSettings.featureEnabled)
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
          ((HomeDialog)Scene.findChild(this.scene.gameState.dialogLayer, this.scene.gameState.homeDialogId, true)).refresh();
          break;
        case 19:
          this.scene.gameState.dialogLayer.createScene(40, 1, false);
          break;
        case 20:
          // Opens only when Features.isAvailable().
          if (Features.isAvailable())
            this.scene.gameState.dialogLayer.createScene(24, 1, false);
          break;
        case 21:
          new Feature21Window().show();
          break;
        case 22:
          this.scene.gameState.dialogLayer.createScene(46, 1, false);
          break;
        case 23:
          {
            CalendarWindow window = new CalendarWindow();
            window.loader.load(68, -1);
            window.layout = window.loader.inflate(68);
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.tabs = (ControlBox)window.layout.findView(52);
            window.listener = null;
            Rect listRect = window.layout.getRect(2);
            CalendarItem item = new CalendarItem();
            item.loader = item.gameState.newLoader();
            item.loader.load(68, -1);
            item.setLayout(item.loader.inflate(68));
            ElasticScrollArea listView = new ElasticScrollArea();
            ElasticScrollArea.init(listView, true, window.gameState.calendarState.days, item, null);
            listView.spacing = 12;
            View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(window, listView, null);
            // The list is refreshed before the scroll position is worked out.
            listView.refresh();
            CalendarState calendarState = window.gameState.calendarState;
            int now = calendarState.game.clock.now();
            // Index of the day whose 24-hour span contains the current time, or 0
            int day = 0;
            while (true)
            {
              // If the time is before the base or past the last configured day, the calendar falls
              // back to day 0.
              if (day >= calendarState.game.calendarState.dayCount)
              {
                day = 0;
                break;
              }
              // Day N starts N * 86400 seconds after the fixed base. Day 2 covers base + 172800
              // through base + 259199 inclusive, so the end check includes the last second.
              int dayStart = 1360425600 + 86400 * day;
              if (now >= dayStart && now <= 86400 + dayStart - 1)
                break;
              day++;
            }
            // Scroll so that the current day is centered, clamped to the list bounds
            int centered = listRect.width / 2 - (day * (listView.spacing + item.width) + item.width / 2);
            // This is the most negative scroll allowed, so the last item lines up with the right
            // edge. It is positive when the content is narrower than the list.
            int scroll = listRect.width - listView.contentSize;
            // A positive centered value means the day sits in the first half-screen, so the list
            // stays at the start. A value below the minimum keeps the minimum. For example, a list
            // 600 wide with items 100 wide, spacing 12 and day 5 gives 300 - 610 = -310. With
            // contentSize 1000 the minimum is -400, so the result is -310.
            if (centered > 0)
              scroll = 0;
            else if (centered >= scroll)
              scroll = centered;
            // The pixel scroll is stored multiplied by 100, so -310 becomes -31000.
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
            DailyShopWindow window = new DailyShopWindow();
            window.listener = null;
            window.loader.load(116, -1);
            window.layout = window.loader.inflate(116);
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            RichLabel periodLabel = (RichLabel)window.layout.findView(4);
            // The template placeholders are filled in a fixed order: start month and day, last
            // month and day, daily limit, refresh month and day, then end month and day. Each
            // month is shown as getMonth() + 1.
            TextString template = window.gameState.shopInfo.template;
            // Turns seconds into the millisecond text that fromMillis takes by appending three
            // zeros, so 12 becomes "12000".
            DateTime startDate = DateTime.fromMillis(TextString.valueOf(window.gameState.activityState.shopPeriod.getStart()).concat("000"));
            startDate.setZone(DateTime.localZone());
            TextString startMonth = TextString.valueOf(startDate.getMonth() + 1);
            TextString withStartMonth = template.replace(window.gameState.placeholder0, startMonth);
            TextString startDay = TextString.valueOf(startDate.getDay());
            TextString withStartDay = withStartMonth.replace(window.gameState.placeholder1, startDay);
            // One second is subtracted so the date shown is the day holding the last second before
            // the refresh. A refresh at local midnight therefore shows the previous day.
            DateTime lastDate = DateTime.fromMillis(TextString.valueOf(window.gameState.shopInfo.refreshTime - 1).concat("000"));
            lastDate.setZone(DateTime.localZone());
            TextString lastMonth = TextString.valueOf(lastDate.getMonth() + 1);
            TextString withLastMonth = withStartDay.replace(window.gameState.placeholder2, lastMonth);
            TextString lastDay = TextString.valueOf(lastDate.getDay());
            TextString withLastDay = withLastMonth.replace(window.gameState.placeholder3, lastDay);
            TextString limit = TextString.valueOf(window.gameState.shopInfo.dailyLimit);
            TextString withLimit = withLastDay.replace(window.gameState.placeholder4, limit);
            DateTime refreshDate = DateTime.fromMillis(TextString.valueOf(window.gameState.shopInfo.refreshTime).concat("000"));
            refreshDate.setZone(DateTime.localZone());
            TextString refreshMonth = TextString.valueOf(refreshDate.getMonth() + 1);
            TextString withRefreshMonth = withLimit.replace(window.gameState.placeholder5, refreshMonth);
            TextString refreshDay = TextString.valueOf(refreshDate.getDay());
            TextString withRefreshDay = withRefreshMonth.replace(window.gameState.placeholder6, refreshDay);
            // The period end is also reduced by one second, so an end at local midnight shows the
            // last day that is fully included.
            DateTime endDate = DateTime.fromMillis(TextString.valueOf(window.gameState.activityState.shopPeriod.getEnd() - 1).concat("000"));
            endDate.setZone(DateTime.localZone());
            TextString endMonth = TextString.valueOf(endDate.getMonth() + 1);
            TextString withEndMonth = withRefreshDay.replace(window.gameState.placeholder7, endMonth);
            TextString endDay = TextString.valueOf(endDate.getDay());
            periodLabel.text = withEndMonth.replace(window.gameState.placeholder8, endDay);
            window.countField = (Label)window.layout.findView(2);
            window.countFormat = TextTable.getTextByIndex(1354960);
            // The count stays empty while the window is shown. The request below goes out only
            // after present(), and its callback owns filling in the count.
            window.countField.text = new TextString();
            DailyShopItem item = new DailyShopItem();
            item.loader = item.gameState.newLoader();
            item.loader.load(116, -1);
            item.setLayout(item.loader.inflate(116));
            DailyShopListener listener = new DailyShopListener();
            listener.window = window;
            listener.type = 0;
            Rect gridRect = window.layout.getRect(7);
            window.target = new GridView();
            GridView.init(window.target, false, window.goods, item, listener);
            View2.setBounds(window.target, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
            window.target.scrollOffset = 0;
            window.target.columns = 2;
            window.target.spacing = 4;
            Scene.addChild(window, window.target, null);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            DailyShopCallback callback = new DailyShopCallback();
            callback.window = window;
            DailyShopService service = window.gameState.services.dailyShopService;
            GameState2 client = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("shopping");
            TextString action = new TextString("getDailyShopping");
            DataNode params = new DataNode();
            GameState state = GameState.getInstance();
            client.mapNodes.call(state.serverHost, module, controller, action, 8300, params, false, true, true, callback);
            break;
          }
        case 27:
          {
            LevelRushWindow window = new LevelRushWindow();
            window.loader.load(118, -1);
            // The loader is inflated twice. The first result is stretched over the whole window as
            // the background, and the second is the panel that gets sized to the text.
            window.background = window.loader.inflate(118);
            window.background.alignment = 3;
            window.background.setBounds(0, 0, window.width, window.height);
            window.layout = window.loader.inflate(118);
            window.layout.applyLayout();
            TextString description = window.game.rushInfo.description;
            RichLabel descriptionLabel = (RichLabel)window.layout.findView(1);
            descriptionLabel.text = description;
            Rect descriptionRect = window.layout.getRect(1);
            // Resize the panel to fit the measured description text
            Arranger textLayout = new Arranger();
            textLayout.setSize(descriptionRect.width, descriptionRect.height);
            textLayout.setStyle(descriptionLabel.font, 0, 0, descriptionLabel.color, descriptionLabel.outlineColor, descriptionLabel.shadowColor, 6, descriptionLabel.align);
            textLayout.setText(description);
            textLayout.measure();
            // The layout width gives up the description rect width and takes the measured text
            // width instead. For example, a layout of 400 with a rect of 300 and text of 250
            // becomes 350. The short cast truncates results above 32767.
            window.layout.width = (short)(window.layout.width - descriptionRect.width + textLayout.width);
            Layout layout = window.layout;
            int extraHeight = window.layout.height - descriptionRect.height;
            // The height works the same way. A layout of 200 with a rect of 120 and text of 80
            // becomes 160.
            layout.height = (short)(textLayout.height + extraHeight);
            Label endField = (Label)window.layout.findView(4);
            TextString endFormat = TextTable.getTextByIndex(1151557);
            TextString endText = GameState2.formatDate(window.game.activityState.rushPeriod.getEnd());
            endField.text = endFormat.replace(window.game.placeholder0, endText);
            window.statusField = (Label)window.layout.findView(2);
            window.statusFormat = TextTable.getTextByIndex(1151558);
            window.statusField.text = new TextString();
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            // This centres the panel using the resized layout, so it must stay after the measuring
            // steps. For example, a window of 800 with a panel of 350 is placed at x = 225.
            View2.present(window, transition, (window.width - window.layout.width) / 2, (window.height - window.layout.height) / 2, window.layout.width, window.layout.height);
            LevelRushCallback callback = new LevelRushCallback();
            callback.window = window;
            LevelRushService service = window.game.services.levelRushService;
            GameState2 client = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("activities");
            TextString action = new TextString("getMyLevelRushRank");
            DataNode params = new DataNode();
            GameState state = GameState.getInstance();
            // The rank request is sent after the window is presented, so the status field starts
            // empty until the callback runs.
            client.mapNodes.call(state.serverHost, module, controller, action, 8500, params, false, true, true, callback);
            break;
          }
        case 28:
          {
            WheelWindow window = new WheelWindow();
            window.listener = null;
            window.loader.load(111, -1);
            window.layout = window.loader.inflate(111);
            window.layout.width = (short)window.width;
            window.layout.height = (short)window.height;
            window.wheelImage = (ImageBox)window.layout.findView(5);
            TextString imageName = new TextString("tmWheel");
            window.wheelImage.image = window.gameState.images.getNamed(imageName, null);
            window.refresh();
            window.wheelRect = window.layout.getRect(5);
            Transition transition = new Transition();
            Transition.setup(transition, window, false, 6, 0, 255);
            View2.present(window, transition, 0, 0, window.width, window.height);
            break;
          }
        case 29:
          new Feature29Window().show();
          break;
        case 30:
          GameState2.getInstance().dialogLayer.createScene(66, 1, false);
          break;
        case 32:
          new Feature32Window().show();
          break;
        case 33:
          // Platforms 0, 9 and 29 open the saved-account list when at least one account is saved.
          // Every other case, including no saved accounts, opens the login window.
          switch (this.scene.gameState.platformId)
          {
          case 0:
          case 9:
          case 29:
            if (GameState.getInstance().savedAccounts.size() > 0)
            {
              new AccountListWindow().show();
              break;
            }
            new LoginWindow().show();
            break;
          default:
            new LoginWindow().show();
            break;
          }
          break;
        case 35:
          new Feature35Window().show();
          break;
        case 36:
          {
            GuideWindow window = new GuideWindow();
            window.show();
            // These fields are set after show() has already been called.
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
            // Once the three days have passed, this menu entry shows nothing.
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
          GameState2.getInstance().lifeSkillState.reload();
          break;
        case 39:
          {
            // The callback holds this scene so the response can be delivered back to it.
            SceneCallback callback = new SceneCallback();
            callback.scene = this.scene;
            Feature39Service service = this.scene.gameState.mapNodes.feature39Service;
            Feature39Service.request(callback, true);
            break;
          }
        case 40:
          new Feature40Window().open();
          break;
        case 41:
          this.scene.gameState.dialogLayer.createScene(58, 1, false);
          break;
        case 42:
          new Feature42Window().show();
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
        // Mode 9 ignores the event's contents. It reloads the name label from the cache for the
        // current player and server.
        NameEntry entry = this.scene.gameState.nameCache.get(this.scene.gameState.playerData.id, this.scene.gameState.mapNodes.id);
        ((Label)this.scene.villageView.findWidget(2)).text = entry.getName();
        break;
      }
    case 10:
      {
        // In mode 10 the event must be a ConfigState, whose version is the shortcut index. Only indexes 33 to 35 do anything here,
        // the same as in mode 0.
        ConfigState shortcutEvent = (ConfigState)event;
        this.scene.activeAction = shortcutEvent.version;
        // Only shortcut indexes above 0 dismiss the open target. Index 0 and negative indexes
        // leave it on screen.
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
          FurnitureShop.open(this.scene.gameState.guilds.selected.id);
          break;
        default:
          break;
        }
        // Shortcut events are forwarded to the listener just as mode-0 events are.
        if (this.scene.callback != null)
          this.scene.callback.onEvent(event);
        break;
      }
    default:
      break;
    }
  }
}
