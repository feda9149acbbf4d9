package brinetec.sdk;

import brinetec.base.AppBase;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public class ChannelBase extends AppBase {
    /**
     * instances and instanceIds are parallel lists filled only by registerInstance, with no
     * duplicate check.
     */
    private static ObjectList instances = new ObjectList();
    private static IntList instanceIds = new IntList();
    private ObjectList supportedFunctions = new ObjectList();

    protected ChannelBase() {}

    public static void onSdkInit() {
    }

    public static void onSdkStart() {
    }

    public static void onSdkExit() {
    }

    public static void registerInstance(int id, ChannelBase instance) {
        instanceIds.add(id);
        instances.add(instance);
    }

    public void enterGame(TextString loginInfo) {

    }

    public void updateLoginInfo(TextString area, TextString name)
    {

    }

    public final void setSupportedFunctions(ObjectList functions) {
        supportedFunctions = functions;
    }

    /**
     * Matches with equalsText; returns false for an empty list. name must not be null.
     */
    public final boolean supportsFunction(TextString name) {
        boolean ret = false;
        for (int i = 0; i < supportedFunctions.size(); i++) {
            if (name.equalsText((TextString)supportedFunctions.get(i))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first registered instance, or null if none; ids are not consulted.
     */
    public static ChannelBase getInstance() {
        ChannelBase ret = null;
        if (instances.size() > 0) {
            ret = (ChannelBase)instances.get(0);
        }
        return ret;
    }

    /**
     * Same fallback name PlatformAdapter returns for an unknown channel.
     */
    public TextString getPlatformName() {
        return new TextString("HF");
    }

    // 默认登录：直接回报固定的用户ID
    public void login() {
        // Reports success at once with no platform call. resultCode 2 matches LoginListener's
        // success result.
        LoginResult result = new LoginResult();
        result.userId = new TextString("OOXX");
        result.resultCode = 2;
        audio.store(70, result);
    }

    /**
     * Callers start the channel login under these names; the result arrives as task 70 or 71.
     */
    public final void reload() {
        login();
    }

    public final void refresh() {
        login();
    }

    public final void load() {
        login();
    }

    public final void startLogin() {
        login();
    }

    public final void begin() {
        login();
    }

    public final void start() {
        login();
    }

    public final void show() {
        login();
    }

    /**
     * The login scenes poll these under other names: StartupScene asks isInitialized before it
     * opens the login scene, and the login flow waits for the stored result.
     */
    public final boolean needsLogin() {
        return isInitialized();
    }

    public final boolean isFinished() {
        return isLoggedIn();
    }

    /**
     * Callers ask for a channel function by key ("IsLogined", "Logout", "IsMusicEnabled",
     * "FindbackButton") before they call it.
     */
    public final boolean contains(TextString name) {
        return supportsFunction(name);
    }

    public final boolean hasKey(TextString name) {
        return supportsFunction(name);
    }

    public final boolean supports(TextString name) {
        return supportsFunction(name);
    }

    public final boolean hasFeature(TextString name) {
        return supportsFunction(name);
    }

    public final boolean hasFlag(TextString name) {
        return supportsFunction(name);
    }

    /**
     * Called after hasFeature("EnterGameWithServerID") with the chosen server's id.
     */
    public final void submitServerId(TextString serverId) {
        enterGame(serverId);
    }

    /**
     * Called once the login has picked a server by itself and entered it; the channel gets the
     * entered server's id, as submitServerId gives it.
     */
    public final void onEnterServer() {
        enterGame(brinetec.config.GameState2.getInstance().playerData.serverId);
    }

    /**
     * Read after contains("IsMusicEnabled").
     */
    public final boolean readBoolean() {
        return isMusicEnabled();
    }

    /**
     * Called after contains("Logout").
     */
    public final void clear() {
        logout();
    }

    /**
     * The channel name that pay actions and account names are built from.
     */
    public final TextString getChannelName() {
        return getPlatformName();
    }

    public final TextString channelName() {
        return getPlatformName();
    }

    public final TextString getChannel() {
        return getPlatformName();
    }

    public final TextString copy() {
        return getPlatformName();
    }

    public final void submit(PayOrder order) {
        pay(order);
    }

    /**
     * An account exists once the channel login has succeeded.
     */
    public final boolean hasAccount() {
        return isLoggedIn();
    }

    public final void openAccountCenter() {
        enterPlatform();
    }

    /**
     * Switching accounts logs out; the logout result returns the game to its login.
     */
    public final void openAccountSwitch() {
        logout();
    }

    /**
     * Hands the token and info of the server's login answer to the channel; channels that use them
     * override this.
     */
    public void setCredentials(TextString accessToken, TextString info) {
    }

    public void logout()
    {

    }

    public boolean isLoggedIn()
    {
        return true;
    }

    public void enterPlatform()
    {

    }

    public void resume()
    {

    }

    public void pause()
    {

    }

    public void enterBBS()
    {

    }

    /**
     * Asked after hasFlag("HideBar"): channels whose SDK floats a toolbar over the game hide it
     * here; the stand-in channels show none.
     */
    public void hideBar()
    {

    }

    public boolean isMusicEnabled()
    {
        return true;
    }

    public boolean isInitialized()
    {
        return true;
    }

    // 计费接口
    public void pay(PayOrder paramInfo)
    {

    }

    public int getPlatformId()
    {
        return 0;
    }

}
