/*
 * Holds one player's profile as named fields plus a SecureIntList of stats by slot, and converts
 * it to and from a key-value DataNode. toDataMap builds a new node and puts its fixed key set on
 * each call. applyDataMap copies back only the keys a node contains, so a partial node updates
 * only part of the profile. A few keys belong to the GameState2 singleton rather than to this
 * object (friend count, radar level, pet trade deadline), so both methods read or change shared
 * state. After copying, applyDataMap compares the level before and after and may set a fight
 * threshold and show a level-up animation. The name helpers resolve serverId through GameState's
 * account manager.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.effects.PakAnimation;
import brinetec.location2.GeoPoint;
import brinetec.login3.ServerInfo;
import brinetec.view.View2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.ScreenMetrics;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class PlayerData extends Element {
    public int cityId;
    public TextString userName;
    public TextString nation;
    public int fightForce;
    public int lastLoginTime;
    public TextString serverId;
    public boolean hide;
    public int uniFrag;
    public int manaLastGetDate;
    public int manaLastReceiveDate;
    public int registerDate;
    public int uid;
    public byte sex;
    public int expDelta;
    public int manaDelta;
    public int extraValue;
    public int extraCount;
    /** When the fortune-god draws began: they run for caiShenState.extraCount seconds from it (CaiShenScene, the village's hint 21). */
    public int energy;
    public int reputationDelta;
    public int exStone;
    public int mentorMorality;
    public int usedCGTimes;
    public int orange;
    /**
     * Starts null, but the constructor replaces it with an empty ObjectMap; applyDataMap and
     * isGateClean call methods on it with no null check, so both depend on that constructor step.
     */
    public ObjectMap moduleStatus = null;
    public int lastCheckedIndex = -1;
    public GeoPoint location = new GeoPoint();
    // player stats stored by slot index (3 money, 6 reputation, 9 level, 12 vip level, ...)
    public SecureIntList attributes = new SecureIntList();
    /** The account scene's confirm text, kept with the account pair it was entered with. */
    public TextString confirmText;
    /** Account flags the account scene reads before linking an account. */
    public int playerFlags;
    /** The same stat list under the names the screens read it by (items, currencies, stock, wallet). */
    public final SecureIntList items = attributes;
    public final SecureIntList currencies = attributes;
    public final SecureIntList stock = attributes;
    public final SecureIntList wallet = attributes;
    public TextString defaultAvatar;
    public TextString avatar;
    /** The chosen server's retry count, kept in GameState with the server choice and copied back on a restart. */
    public int retryCount;
    /** Set while the game runs without the server: the nearby-user queries (home2) are skipped. */
    public boolean offline;
    /** The account mode and channel chosen when the account was registered (account2); registration shows the mode again. */
    public byte mode;
    public TextString channel;

    /** The online goal (condition.OnlineTask) holds while the player is not offline. */
    public final boolean isOnline() {
        return !offline;
    }

    /**
     * Every key is put unconditionally, so a node from this method is full even when values are at
     * their defaults. One TextString is reused as the key, and its value is reset before each put.
     * Several values that applyDataMap reads are not written here: manaDelta, reputationDelta,
     * exStone, uniFrag, mentorMorality, usedCGTimes, Orange and moduleStatus. A round trip through
     * the two methods does not carry them.
     */
    public final DataNode toDataMap() {
        GameState2 gameState2 = GameState2.getInstance();
        DataNode dataNode = new DataNode();
        TextString textString = new TextString();
        textString.setValue("uid");
        dataNode.putInt(textString, this.uid);
        textString.setValue("sex");
        dataNode.putInt(textString, this.sex);
        textString.setValue("money");
        // The key-to-slot pairs here must match those in applyDataMap. In both methods money is
        // slot 3, FBMoney 0, goodsNum 2, YueLi 7, level 9 and levelExp 1. A mismatch would move a
        // value into another stat on the next apply.
        dataNode.putInt(textString, this.attributes.get(3));
        textString.setValue("FBMoney");
        dataNode.putInt(textString, this.attributes.get(0));
        textString.setValue("goodsNum");
        dataNode.putInt(textString, this.attributes.get(2));
        textString.setValue("YueLi");
        dataNode.putInt(textString, this.attributes.get(7));
        textString.setValue("level");
        dataNode.putInt(textString, this.attributes.get(9));
        textString.setValue("levelExp");
        dataNode.putInt(textString, this.attributes.get(1));
        textString.setValue("cityId");
        dataNode.putInt(textString, this.cityId);
        textString.setValue("uName");
        dataNode.putText(textString, this.userName);
        textString.setValue("uAvatar");
        dataNode.putText(textString, this.avatar);
        textString.setValue("mana");
        dataNode.putInt(textString, this.attributes.get(4));
        textString.setValue("manaMax");
        dataNode.putInt(textString, this.attributes.get(19));
        textString.setValue("populationNumMax");
        dataNode.putInt(textString, this.attributes.get(10));
        textString.setValue("nation");
        dataNode.putText(textString, this.nation);
        textString.setValue("fightForce");
        dataNode.putInt(textString, this.fightForce);
        textString.setValue("lat");
        // Latitude and longitude go out as the GeoPoint's int fields, with no conversion in either
        // direction.
        dataNode.putInt(textString, this.location.latitude);
        textString.setValue("lng");
        dataNode.putInt(textString, this.location.longitude);
        textString.setValue("lastLogin");
        dataNode.putInt(textString, this.lastLoginTime);
        textString.setValue("addFriendNum");
        // addFriendNum, radarLevel and tradePetDateline come from the GameState2 singleton, not
        // from this object, so the node reflects shared state at the moment of the call.
        dataNode.putInt(textString, gameState2.personalMessageState.secondaryCount);
        textString.setValue("serverId");
        dataNode.putText(textString, this.serverId);
        textString.setValue("radarLevel");
        dataNode.putInt(textString, gameState2.profile.radar.level);
        textString.setValue("monBallNum");
        dataNode.putInt(textString, this.attributes.get(5));
        textString.setValue("vipLevel");
        dataNode.putInt(textString, this.attributes.get(12));
        textString.setValue("vipExp");
        dataNode.putInt(textString, this.attributes.get(13));
        textString.setValue("isHide");
        // The hide flag is sent as 1 or 0; applyDataMap turns the int back into a boolean through
        // MathUtil.toFlag.
        if (this.hide) {
            dataNode.putInt(textString, 1);
        } else {
            dataNode.putInt(textString, 0);
        }
        textString.setValue("reputation");
        dataNode.putInt(textString, this.attributes.get(6));
        textString.setValue("usedGoldTTimes");
        dataNode.putInt(textString, this.attributes.get(14));
        textString.setValue("usedManaTTimes");
        dataNode.putInt(textString, this.attributes.get(15));
        textString.setValue("usedDayLTimes");
        dataNode.putInt(textString, this.attributes.get(16));
        textString.setValue("manaLastGetDate");
        dataNode.putInt(textString, this.manaLastGetDate);
        textString.setValue("manaLastReceiveDate");
        dataNode.putInt(textString, this.manaLastReceiveDate);
        textString.setValue("registerDate");
        dataNode.putInt(textString, this.registerDate);
        textString.setValue("stuffNumMax");
        dataNode.putInt(textString, this.attributes.get(17));
        textString.setValue("soul");
        dataNode.putInt(textString, this.attributes.get(8));
        textString.setValue("tradePetDateline");
        dataNode.putInt(textString, gameState2.petTrade.tradePetDateline);
        textString.setValue("Yellow");
        dataNode.putInt(textString, this.attributes.get(18));
        textString.setValue("expDelta");
        dataNode.putInt(textString, this.expDelta);
        return dataNode;
    }

    /**
     * Copies each key the node holds and leaves every other field as it was. With a null node
     * nothing is copied, the old and new levels are equal, and the method returns at the level
     * check. Passing false for notifyLevelUp applies the data without any level-up handling.
     */
    public final void applyDataMap(DataNode dataNode, boolean notifyLevelUp) {
        GameState2 gameState2 = GameState2.getInstance();
        // Read before any copying, so the check at the end compares the level the node brought
        // with the one held before the call.
        int oldLevel = this.attributes.get(9);
        TextString textString = new TextString();
        if (dataNode != null) {
            // Both "uId" and "uid" set the id. "uid" is checked second, so when a node has both,
            // its value is the one kept.
            textString.setValue("uId");
            if (dataNode.has(textString)) {
                this.uid = dataNode.getInt(textString);
            }
            textString.setValue("uid");
            if (dataNode.has(textString)) {
                this.uid = dataNode.getInt(textString);
            }
            textString.setValue("sex");
            if (dataNode.has(textString)) {
                // The int is narrowed to a byte, which keeps its low 8 bits: 1 stays 1, while 257
                // would become 1.
                this.sex = (byte) dataNode.getInt(textString);
            }
            textString.setValue("money");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(3, value);
            }
            textString.setValue("FBMoney");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(0, value);
            }
            textString.setValue("goodsNum");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(2, value);
            }
            textString.setValue("YueLi");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(7, value);
            }
            textString.setValue("level");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(9, value);
            }
            textString.setValue("levelExp");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(1, value);
            }
            textString.setValue("cityId");
            if (dataNode.has(textString)) {
                this.cityId = dataNode.getInt(textString);
            }
            textString.setValue("uName");
            if (dataNode.has(textString)) {
                this.userName = dataNode.getText(textString);
            }
            // An avatar text that GameState2.isEmpty reports as empty falls back to defaultAvatar,
            // the constructor's "noavatar" text. "uAvatar" is checked after "avatarthumb", so it
            // wins when both are present.
            textString.setValue("avatarthumb");
            if (dataNode.has(textString)) {
                if (GameState2.isEmpty(dataNode.getText(textString))) {
                    this.avatar = this.defaultAvatar;
                } else {
                    this.avatar = dataNode.getText(textString);
                }
            }
            textString.setValue("uAvatar");
            if (dataNode.has(textString)) {
                if (GameState2.isEmpty(dataNode.getText(textString))) {
                    this.avatar = this.defaultAvatar;
                } else {
                    this.avatar = dataNode.getText(textString);
                }
            }
            textString.setValue("mana");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(4, value);
            }
            // manaDelta, like reputationDelta and expDelta, is taken as sent. toDataMap writes
            // expDelta back but not the other two.
            textString.setValue("manaDelta");
            if (dataNode.has(textString)) {
                this.manaDelta = dataNode.getInt(textString);
            }
            textString.setValue("manaMax");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(19, value);
            }
            textString.setValue("populationNumMax");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(10, value);
            }
            textString.setValue("nation");
            if (dataNode.has(textString)) {
                this.nation = dataNode.getText(textString);
            }
            textString.setValue("fightForce");
            if (dataNode.has(textString)) {
                this.fightForce = dataNode.getInt(textString);
            }
            textString.setValue("lat");
            if (dataNode.has(textString)) {
                this.location.latitude = dataNode.getInt(textString);
            }
            textString.setValue("lng");
            if (dataNode.has(textString)) {
                this.location.longitude = dataNode.getInt(textString);
            }
            textString.setValue("lastLogin");
            if (dataNode.has(textString)) {
                this.lastLoginTime = dataNode.getInt(textString);
            }
            textString.setValue("addFriendNum");
            dataNode.has(textString);
            if (dataNode.has(textString)) {
                gameState2.personalMessageState.secondaryCount = dataNode.getInt(textString);
            }
            // This clamp runs whether or not the key was present, so a negative count already in
            // the shared state is also reset. For example, -3 becomes 0 and 4 stays 4.
            if (gameState2.personalMessageState.secondaryCount < 0) {
                gameState2.personalMessageState.secondaryCount = 0;
            }
            textString.setValue("serverId");
            if (dataNode.has(textString)) {
                this.serverId = dataNode.getText(textString);
            }
            // "sId" is read after "serverId" and overrides it when both exist. getServerName and
            // the other name helpers look the server up by this value.
            textString.setValue("sId");
            if (dataNode.has(textString)) {
                this.serverId = dataNode.getText(textString);
            }
            textString.setValue("radarLevel");
            if (dataNode.has(textString)) {
                gameState2.profile.radar.level = dataNode.getInt(textString);
            }
            textString.setValue("monBallNum");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(5, value);
            }
            textString.setValue("vipLevel");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(12, value);
            }
            textString.setValue("vipExp");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(13, value);
            }
            textString.setValue("isHide");
            if (dataNode.has(textString)) {
                this.hide = MathUtil.toFlag(dataNode.getInt(textString), 0);
            }
            textString.setValue("reputation");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(6, value);
            }
            // Both "reputation" and "rep" write slot 6; "rep" comes second and wins.
            textString.setValue("rep");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(6, value);
            }
            textString.setValue("reputationDelta");
            if (dataNode.has(textString)) {
                this.reputationDelta = dataNode.getInt(textString);
            }
            textString.setValue("usedGoldTTimes");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(14, value);
            }
            textString.setValue("usedManaTTimes");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(15, value);
            }
            textString.setValue("usedDayLTimes");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(16, value);
            }
            textString.setValue("manaLastGetDate");
            if (dataNode.has(textString)) {
                this.manaLastGetDate = dataNode.getInt(textString);
            }
            textString.setValue("manaLastReceiveDate");
            if (dataNode.has(textString)) {
                this.manaLastReceiveDate = dataNode.getInt(textString);
            }
            textString.setValue("registerDate");
            if (dataNode.has(textString)) {
                this.registerDate = dataNode.getInt(textString);
            }
            textString.setValue("stuffNumMax");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(17, value);
            }
            textString.setValue("soul");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(8, value);
            }
            textString.setValue("tradePetDateline");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                gameState2.petTrade.tradePetDateline = value;
            }
            textString.setValue("Yellow");
            if (dataNode.has(textString)) {
                int value = dataNode.getInt(textString);
                this.attributes.set(18, value);
            }
            textString.setValue("expDelta");
            if (dataNode.has(textString)) {
                this.expDelta = dataNode.getInt(textString);
            }
            // These five fields are read here but not written by toDataMap.
            textString.setValue("exStone");
            if (dataNode.has(textString)) {
                this.exStone = dataNode.getInt(textString);
            }
            textString.setValue("uniFrag");
            if (dataNode.has(textString)) {
                this.uniFrag = dataNode.getInt(textString);
            }
            textString.setValue("mentorMorality");
            if (dataNode.has(textString)) {
                this.mentorMorality = dataNode.getInt(textString);
            }
            textString.setValue("usedCGTimes");
            if (dataNode.has(textString)) {
                this.usedCGTimes = dataNode.getInt(textString);
            }
            textString.setValue("Orange");
            if (dataNode.has(textString)) {
                this.orange = dataNode.getInt(textString);
            }
            // The text is a comma-separated list, and each name is stored as both key and value. A
            // non-empty text replaces the whole set: "gateclean,shop" leaves the two entries
            // gateclean and shop. An empty text keeps the previous set.
            textString.setValue("moduleStatus");
            if (dataNode.has(textString)) {
                TextString statusText = dataNode.getText(textString);
                if (!GameState2.isEmpty(statusText)) {
                    this.moduleStatus.clear();
                    ObjectList split = statusText.split(',');
                    int size = split.size();
                    for (int i = 0; i < size; i++) {
                        TextString moduleName = (TextString) split.get(i);
                        this.moduleStatus.putValue(moduleName, moduleName);
                    }
                }
            }
        }
        // The method continues only when the caller asked for it, a level was already held and the
        // level rose. The oldLevel above 0 test skips the first fill from 0. For example, 0 to 5
        // returns, 5 to 5 returns, and 5 to 6 continues.
        int newLevel = this.attributes.get(9);
        if (!notifyLevelUp || oldLevel <= 0 || newLevel <= oldLevel) {
            return;
        }
        // the level went up: update the threshold state and show the level-up effect
        if (oldLevel < gameState2.newFightState.minLevel && newLevel >= gameState2.newFightState.minLevel) {
            // Reached only on the call that crosses minLevel. With a threshold of 10, going
            // 9 to 10 or 8 to 12 sets pendingLevel, while 10 to 11 does not.
            gameState2.newFightState.pendingLevel = gameState2.newFightState.currentLevel;
        }
        // The threshold update above happens regardless of this flag; the sound and animation play
        // only while gameState2.needsRefresh is set.
        if (gameState2.needsRefresh) {
            TextString effectName = new TextString("playerLevelup");
            // The animation is centred on the layout: for an 800 by 480 layout it is placed at
            // 400, 240. Integer division drops the half pixel on odd sizes.
            int centerX = ScreenMetrics.getLayoutWidth() / 2;
            int centerY = ScreenMetrics.getLayoutHeight() / 2;
            gameState2.sound.playEffect(10);
            PakAnimation pakAnimation = new PakAnimation();
            pakAnimation.configure(effectName, 0, centerX, centerY);
            View2.add(gameState2.mainSceneLayer, pakAnimation);
        }
    }

    /**
     * Looks serverId up in the account manager's item map. An unknown id gives a new empty text
     * rather than null.
     */
    public final TextString getServerName() {
        ServerInfo server = (ServerInfo) GameState.getInstance().accountManager.itemMap.getByKey(this.serverId);
        return server != null ? server.name : new TextString();
    }

    /**
     * With a known server the result is the user name, then " - ", then the server name: Hero on
     * North gives "Hero - North". With no server it is the user name alone.
     */
    public final TextString getNameWithServer() {
        ServerInfo server = (ServerInfo) GameState.getInstance().accountManager.itemMap.getByKey(this.serverId);
        TextString textString = this.userName;
        return server != null ? textString.appendString(" - ").append2(server.name) : textString;
    }

    /**
     * Uses the same lookup as getNameWithServer, but joins the parts with "|" and two full-width
     * spaces (U+3000). With no server it returns the user name alone.
     */
    public final TextString getPaddedNameWithServer() {
        ServerInfo server = (ServerInfo) GameState.getInstance().accountManager.itemMap.getByKey(this.serverId);
        TextString textString = this.userName;
        return server != null ? textString.appendString("|\u3000\u3000").append2(server.name) : textString;
    }

    /**
     * The four getters read the same slots the map methods use: 9 for level, 12 for vip level, 6
     * for reputation and 3 for money.
     */
    public final int getLevel() {
        return this.attributes.get(9);
    }

    public final int getVipLevel() {
        return this.attributes.get(12);
    }

    public final int getReputation() {
        return this.attributes.get(6);
    }

    public final int getMoney() {
        return this.attributes.get(3);
    }

    /**
     * True when "gateclean" was among the names in the last non-empty moduleStatus text that
     * applyDataMap copied.
     */
    public final boolean isGateClean() {
        TextString textString = new TextString("gateclean");
        return this.moduleStatus.containsKey(textString);
    }

    /**
     * setSize(20) provides the slots up to 19 that the map methods index. avatar starts as the
     * default text until a node supplies one.
     */
    public PlayerData() {
        this.attributes.setSize(20);
        this.defaultAvatar = new TextString("noavatar");
        this.avatar = this.defaultAvatar;
        this.moduleStatus = new ObjectMap();
    }
}
