/*
 * Reacts to world boss server responses by their code, reading results already stored in the
 * game's redPacketState and updating the host scene. Code 10200 loads the boss animation and 10201
 * turns the stored battle report into a ScreenState and starts the battle view. Code 10202 shows a
 * popup that matches the result, and 10206 shows damage and reputation icons. onStep does nothing,
 * so all the work happens in onResponse.
 */
package brinetec.screen6;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guildboss.GuildBossText;
import brinetec.pet.ConfigKeys;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

// 世界boss - 网络消息处理
public final class VillageMsgHandler extends Action {
    // 类型: WorldBossScene
    // 功能: 世界boss场景
    public WorldBossScene host = (WorldBossScene) VillageMsgHandler.nullElement;

    @Override
    public final void onStep(final int _delta) {
    }

    /**
     * This dispatches on the response code. Every path returns to refreshState, except 10201 when
     * arena data is present.
     */
    @Override
    public final void onResponse(final Response _response) {
        switch (_response.code) {
            case 10200: {
                // 加载boss动画
                this.host.bossPanel.image = this.host.game.tileLayer.load(this.host.game.redPacketState.bossAnimName, null);
                this.host.refreshState();
            }
            break;

            case 10201: // 进入战斗
            {
                final WorldBossScene scene = this.host;
                // Without a report there is nothing to replay, so the scene only refreshes and no
                // battle starts.
                if (scene.game.redPacketState.report == null) {
                    scene.refreshState();
                    return;
                }

                // 初始化
                final ScreenState state = new ScreenState(); // 战斗场景数据
                final DataNode data = scene.game.redPacketState.report; // 协议消息

                final GameState2 su = GameState2.getInstance();

                final TextString ae = new TextString();
                ae.setValue("Init");
                // The report holds an Init node with one child per side, A and B. Only side A's
                // id, level, name and avatar feed the battle state.
                final DataNode init = data.getNode(ae);

                ae.setValue("A");
                final DataNode sideA = init.getNode(ae); // A
                ae.setValue("B");
                final DataNode sideB = init.getNode(ae); // B

                ae.setValue("uId");
                final int uid = sideA.getInt(ae);
                ae.setValue("uLv");
                final int level = sideA.getInt(ae);
                sideB.getInt(ae);
                ae.setValue("uName");
                final TextString name = sideA.getText(ae);
                sideB.getText(ae);
                ae.setValue("uAvatar");
                TextString avatar = sideA.getText(ae);
                // An empty avatar falls back to the key noavatar, so state.avatar is never empty.
                if (GameState2.isEmpty(avatar)) {
                    avatar = new TextString("noavatar");
                }
                if (GameState2.isEmpty(sideB.getText(ae))) {
                    new TextString("noavatar");
                }

                final DataNode result = data.getNode(ConfigKeys.getResult());
                // Win is taken as side A's result: it is kept when A is the local player and
                // inverted otherwise. For example, if A is the opponent and Win is true, false is
                // stored.
                boolean bool = result.getBool(ConfigKeys.getWin());

                // 判断胜利的是我还是敌人
                if (uid == su.playerData.uid) {

                } else if (bool) {
                    bool = false;
                } else {
                    bool = true;
                }

                state.playerName = name; // uName
                state.level = level; // uLv
                state.info = new SessionData();
                state.info.profile = data;
                // info.visible carries the result as seen from the local player, worked out above.
                // The battle view starts right after this, and refreshState is not called on this
                // path.
                state.info.visible = bool;
                state.avatar = avatar;
                state.background = scene.backgroundSprite;
                state.info.profile = scene.game.redPacketState.report;
                state.damage = scene.game.redPacketState.damage;

                // 启动战斗
                BattleSimulator.dispatchBattleEvent(state, null, true);
            }
            break;

            case 10202: // 战斗结果提示
            {
                this.host.refreshState();
                this.host.showEntryHint();
                // Text 1485271 is used for any success value other than 1 or -1, such as 0.
                TextString ae = GuildBossText.lookup(1485271);
                if (this.host.game.redPacketState.success == 1) {
                    ae = GuildBossText.lookup(1485268);
                } else if (this.host.game.redPacketState.success == -1) {
                    ae = GuildBossText.lookup(1485272);
                }
                new CardPopup().showVariant(ae, 6, 1, null);
            }
            break;

            case 10206: {
                // With dreputation at -1 the icon screen is skipped, and the refresh below runs in
                // either case. A fresh PlayScreen is built and initialised with nulls each time
                // before its icons are set.
                if (this.host.game.redPacketState.dreputation != -1) {
                    final PlayScreen playScreen = new PlayScreen();
                    playScreen.init(null, null, null);
                    playScreen.updateIcons(this.host.game.redPacketState.damage,
                            this.host.game.redPacketState.dreputation);
                }
                this.host.refreshState();
            }
            break;

            default:
                break;
        }
    }
}
