/*
 * Runs one of several one-shot UI and cache actions when handle() is called, choosing the action
 * by actionType. Callers set actionType and the target view together through setTarget before the
 * listener fires. Cases 0, 7 and 8 cast target to a specific panel type, while the other cases
 * ignore it and work on shared GameState2 singletons and cached files in ResourceBuffer. Case 3
 * and any unlisted value fall through to default and do nothing.
 */
package brinetec.panel;

import brinetec.base.Element;
import brinetec.resconfig.ResourceUpdater;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.invite2.ItemLookup;
import brinetec.chat3.ChatSession;
import brinetec.chat3.SessionManager;
import brinetec.popup.PopupMessageStore;
import brinetec.sysmsg.SysMessageStore;
import brinetec.screen7.MapScreen;
import brinetec.player.SettingsStore;
import brinetec.dispatch.PacketDispatcher;
import brinetec.util.TextString;
import brinetec.widget.Label;
import brinetec.data.DataNode;
import brinetec.resource.ResourceBuffer;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class ActionTask extends Listener {

    public int actionType;
    /**
     * Starts as nullElement cast to View2; cases 0, 7 and 8 cast it to a concrete panel, so a
     * wrong or unset target there throws ClassCastException.
     */
    public View2 target = (View2)ActionTask.nullElement;

    @Override
    public final void handle(Element element) {
        switch(this.actionType) {
        case 0:
            // Only sets the panel's mode field to 1; what that mode means is left to LogoutPanel.
            LogoutPanel panel = (LogoutPanel)this.target;
            panel.mode = 1;
            break;
        case 1:
            // Builds and wires a MapScreen from layout 17, page 0: children 18 and 5 become labels
            // and rect 21 becomes the view bounds, before the dialog is shown.
            MapScreen dialog = new MapScreen();
            dialog.drawContext = dialog.mapLayer.getLayout(17);
            dialog.drawContext.page = 0;
            dialog.drawContext.reset();
            dialog.mapTitle = ((Label)dialog.drawContext.getChild(18));
            dialog.footerBar = ((Label)dialog.drawContext.getChild(5));
            dialog.viewBounds = dialog.drawContext.getRect(21);
            dialog.downloadingText = ItemLookup.getItem(1387012);
            dialog.finishedText = ItemLookup.getItem(1387015);
            // Centres the layout inside the dialog with integer division; for example, a 240x320
            // dialog with a 200x300 layout gives x = 20 and y = 10, and y is then raised to 28.
            int localizedX = (dialog.width - dialog.drawContext.width) / 2;
            int localizedY = (dialog.height - dialog.drawContext.height) / 2;
            // Clamps only the top edge; x is not clamped and goes negative when the layout is
            // wider than the dialog.
            if(localizedY < 28) {
                localizedY = 28;
            }

            Transition transition = new Transition();
            // The transition is configured before show() receives it, so the dialog opens with it
            // already applied.
            Transition.apply(transition, dialog, false, 6, 0, 255);
            View2.show(dialog, transition, localizedX, localizedY, dialog.drawContext.width, dialog.drawContext.height);
            break;
        case 2:
            // Passes the ".pak" extension string to clearCache, then removes the two cached files
            // named by fieldKeys.
            ResourceBuffer.clearCache(new TextString(".pak"));
            GameState2 config = GameState2.getInstance();
            ResourceBuffer.deleteCached(config.fieldKeys.first);
            ResourceBuffer.deleteCached(config.fieldKeys.second);
            // reset the updater state and drop its cached file
            ResourceUpdater updater = config.configStore;
            updater.paths = null;
            updater.loadedCount = 0;
            ResourceBuffer.deleteCached(ResourceUpdater.versionFileName());
            // The updater's store may be null; only an existing store has its read position
            // rewound to 0.
            if(updater.store != null) {
                updater.store.readPos = 0;
            }
            break;
        case 4:
            GameState2 state = GameState2.getInstance();
            SessionManager sessionMgr = state.personalMessageState.sessionManager;
            // Each session's file name is read before the list is cleared, so the per-session
            // files are deleted first, then the shared save file, then the in-memory list.
            int count = sessionMgr.sessions.size();
            for(int i = 0; i < count; ++i) {
                ResourceBuffer.deleteCached(((ChatSession)sessionMgr.sessions.get(i)).getFileName());
            }

            ResourceBuffer.deleteCached(SessionManager.getSaveFile());
            sessionMgr.sessions.clear();
            // System and popup messages follow the same order: delete the cached file, then empty
            // the in-memory collection.
            SysMessageStore sysMgr = state.personalMessageState.sysMessageStore;
            ResourceBuffer.deleteCached(SysMessageStore.getFileName());
            sysMgr.items.clear();
            PopupMessageStore popupMgr = state.personalMessageState.popupStore;
            ResourceBuffer.deleteCached(popupMgr.getFileName());
            popupMgr.messages.clear();
            break;
        case 5:
            SettingsStore ornamentalMgr = GameState2.getInstance().friendList;
            // The saved file is removed before load() is called on the same store.
            ResourceBuffer.deleteCached(ornamentalMgr.saveFileName);
            ornamentalMgr.load();
            break;
        case 6:
            // Clears cached entries for both image extensions in one action.
            ResourceBuffer.clearCache(new TextString(".png"));
            ResourceBuffer.clearCache(new TextString(".jpg"));
            break;
        case 7:
            // Calls refresh() on the screen that issued this action, so its server label is
            // recomputed after the login or editor step ends.
            ServerNameScreen serverDialog = (ServerNameScreen)this.target;
            serverDialog.refresh();
            break;
        case 8:
            RewardPanel rewardPanel = (RewardPanel)this.target;
            // The handler keeps a reference to the reward panel and is passed as the last argument
            // of sendRequest.
            ItemClickHandler event = new ItemClickHandler();
            event.panel = rewardPanel;
            GameState2 state1 = GameState2.getInstance();
            // The request sends the reward's place in the invite list as "index".
            int index = rewardPanel.reward.getProgress();
            PacketDispatcher dispatcher = state1.mapNodes.packetDispatcher;
            GameState2 state2 = GameState2.getInstance();
            // The reward flag is disabled before the request is sent.
            state2.rewardFlagState.enabled = false;
            TextString cat1 = new TextString("villagecp");
            TextString cat2 = new TextString("invi");
            TextString cat3 = new TextString("receive");
            // The request body carries a single entry keyed "index" whose value comes from
            // getProgress().
            DataNode arg = new DataNode();
            TextString key = new TextString();
            key.setValue("index");
            arg.put(key, index);
            GameState config1 = GameState.getInstance();
            // Sends with the host taken from GameState, the three path parts built above and code
            // 10701, through state2.mapNodes.
            state2.mapNodes.sendRequest(config1.serverHost, cat1, cat2, cat3, 10701, arg, false, true, true, event);
            break;
        default:
            break;
        }
    }

    /**
     * Sets both fields used by handle(); the view must match the type that the chosen command
     * casts it to.
     */
    public final void setTarget(View2 view, int command) {
        this.target = view;
        this.actionType = command;
    }
}
