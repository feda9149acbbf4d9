/*
 * Process-wide session state, created once and kept in slot 1 of the GameConfig pool. getInstance
 * builds it on first use and attaches a fresh ItemCache and RankBook before storing it, so those
 * two fields are null only while the constructor runs. The constructor creates the task list and
 * the user role store. It loads the saved roles when their file exists and writes a new file
 * otherwise. It adds a login request object only on platform 11.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.items2.ItemCache;
import brinetec.bpaccount.BpLoginRequest;
import brinetec.player.RankBook;
import brinetec.resource.ResourceBuffer;
import brinetec.userrole.UserRoleStore;
import brinetec.sdk.LoginResult;
import brinetec.util.GameConfig;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GameState extends Element {
    public boolean enabled = true;
    public RankBook dataStore;
    public LoginResult cacheStore;

    public TextString serverHost;
    public int serverId;

    public TextString loginToken;
    public int retryCount;
    public TextString sessionKey;

    public TextString ticket;

    public ItemCache accountManager;

    public TextString nickname;

    /** The channel user name that the role list answer carries on platform 28. */
    public TextString accountName;

    public TextString region;

    public BpLoginRequest gemEngine;

    public UserRoleStore messageCenter;

    /** Players of the friend list answer (561), by uid; chat sessions look their user up here first. */
    public DataCache playerCache = new DataCache();

    public boolean paused;

    public TextString deviceId;

    public TextString version;
    public TextString platform;
    public TextString channel;
    public TextString packageName;

    public ObjectList pendingTasks = null;

    public TextString buffer = new TextString();
    /** Given a fresh empty text each time the login router starts. */
    public TextString path;
    public int state;

    public boolean initialized;

    public boolean loggingOut;

    public boolean firstRun = true;

    public TextString locale;


    public GameState() {
        pendingTasks = new ObjectList();
        // Reads GameState2 during construction, so GameState2 must be obtainable before the first
        // GameState.getInstance call.
        if (GameState2.getInstance().platformId == 11) {
            gemEngine = new BpLoginRequest();
        }

        messageCenter = new UserRoleStore();
        UserRoleStore store = messageCenter;
        ResourceBuffer userRoleSav = new ResourceBuffer();
        userRoleSav.mode = 2;
        // Load the saved roles if present, otherwise write a fresh file.
        if (ResourceBuffer.isStored(store.fileName)) {
            userRoleSav.load(store.fileName);
            // The old entries are cleared first so that the saved roles replace them rather than
            // add to them.
            store.store.clear();
            store.store.readFields(userRoleSav);
        } else {
            store.saveToFile();
        }
        locale = new TextString("zh-Hans");
    }

    public static GameState getInstance() {
        ObjectList pool = GameConfig.getPool();
        GameState GameState = (GameState) pool.get(1);
        // The pool slot is filled only after construction, so code reached from the constructor
        // must not call getInstance, or it would build a second instance.
        if (GameState == null) {
            GameState = new GameState();
            GameState.accountManager = new ItemCache();
            GameState.dataStore = new RankBook();
            pool.set(1, GameState);
        }
        return GameState;
    }
}
