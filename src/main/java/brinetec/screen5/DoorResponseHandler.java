/*
 * Handles the server replies for the door world screen, choosing a branch by response code. Code
 * 11203 answers the fight request that DunFightEnterAction sends. A failed reply shows a card
 * popup. A successful one reloads shop data and, if the reply carries a battle report, fills a
 * popup screen with both sides and the rewards and starts the battle display. Code 11204 answers
 * the gate info request from DoorWorldScreen mode 3 and moves that screen on to door placement.
 */
package brinetec.screen5;

import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.pet.ConfigKeys;
import brinetec.protocol.DataResponse;
import brinetec.arena.LevelSlot;
import brinetec.util.TextString;

public final class DoorResponseHandler extends Action
{
    /**
     * The screen that an 11204 reply moves forward. Callers assign it right after construction,
     * before the request is sent.
     */
    public DoorWorldScreen scene;
    
    public DoorResponseHandler() {
        this.scene = (DoorWorldScreen)DoorResponseHandler.nullElement;
    }
    
    @Override
    public final void onStep(final int n) {
    }
    
    @Override
    public final void onResponse(final Response response) {
        final GameState2 state = GameState2.getInstance();
        switch (response.code) {
            case 11203: {
                // Any nonzero status counts as a failure. The reply's path goes to the popup and
                // no game state changes.
                if (response.status != 0) {
                    new CardPopup().show(response.path, 6, 1, null);
                    break;
                }
                final DataResponse dataResponse = (DataResponse)response;
                // Shop data is loaded for every successful reply, whether or not a report follows.
                state.worldState.loadShop(dataResponse.data);
                final TextString reportKey = new TextString("report");
                if (dataResponse.data.has(reportKey)) {
                    final DataNode report = dataResponse.data.getNode(reportKey);
                    // A report key with no node behind it ends the handling here, after the shop
                    // data has already been loaded.
                    if (report == null) {
                        break;
                    }
                    final PopupScreen levelSlot = new PopupScreen();
                    GameState2.getInstance();
                    // One key object serves every lookup, so each set must come before the reads
                    // that use it. levelA and levelB are both read while the key holds uLv, and
                    // both names while it holds uName.
                    final TextString key = new TextString();
                    key.set("Init");
                    final DataNode init = report.getNode(key);
                    key.set("A");
                    final DataNode sideA = init.getNode(key);
                    key.set("B");
                    final DataNode sideB = init.getNode(key);
                    key.set("uId");
                    sideA.getInt(key);
                    key.set("uLv");
                    final int levelA = sideA.getInt(key);
                    final int levelB = sideB.getInt(key);
                    key.set("uName");
                    final TextString nameA = sideA.getString(key);
                    final TextString nameB = sideB.getString(key);
                    key.set("uAvatar");
                    TextString avatarA = sideA.getString(key);
                    // An empty avatar string falls back to the noavatar name for each side on its
                    // own.
                    if (GameState2.isEmpty(avatarA)) {
                        avatarA = new TextString("noavatar");
                    }
                    TextString avatarB = sideB.getString(key);
                    if (GameState2.isEmpty(avatarB)) {
                        avatarB = new TextString("noavatar");
                    }
                    // The rewards node and its result flag are read without a presence check, so a
                    // successful report must contain them.
                    final DataNode rewards = report.getNode(ConfigKeys.rewardsKey());
                    final boolean result = rewards.getBoolean(ConfigKeys.getResult());
                    levelSlot.frame = new LevelSlot();
                    final TextString rewardKey = new TextString();
                    rewardKey.set("money");
                    // Money, reputation and score are copied only when they are present. Otherwise
                    // those fields keep whatever LevelSlot and PopupScreen start with.
                    if (rewards.has(rewardKey)) {
                        levelSlot.frame.gridX = rewards.getInt(rewardKey);
                    }
                    rewardKey.set("reputation");
                    if (rewards.has(rewardKey)) {
                        levelSlot.frame.gridY = rewards.getInt(rewardKey);
                    }
                    rewardKey.set("score");
                    if (report.has(rewardKey)) {
                        levelSlot.pageIndex = report.getInt(rewardKey);
                    }
                    // Side A fills playerName, level and avatar. Side B fills caption, priority
                    // and subtitle.
                    levelSlot.playerName = nameA;
                    levelSlot.level = levelA;
                    levelSlot.caption = nameB;
                    levelSlot.priority = levelB;
                    (levelSlot.info = new SessionData()).profile = report;
                    levelSlot.info.visible = result;
                    levelSlot.avatar = avatarA;
                    levelSlot.subtitle = avatarB;
                    levelSlot.visible2 = true;
                    // canOpen (gate info needed) is cleared only after a battle starts, so the next
                    // pass through mode 3 skips the request.
                    BattleSimulator.dispatchBattleEvent(levelSlot, null, true);
                    state.worldState.canOpen = false;
                    break;
                }
                break;
            }
            case 11204: {
                // The gate info reply lets the screen leave mode 3. It goes to door placement
                // (mode 1) on its next update.
                this.scene.nextMode = 1;
                break;
            }
        }
    }
}
