/*
 * Handles a tap on the world boss screen. In mode 0 it prices clearing the remaining cooldown by
 * the minute and compares that price with the player's balance in attribute slot 0. If the balance
 * is short, it plays a fail sound and shows a notice popup; otherwise it plays the confirm sound
 * and sends the clear-cooldown request with code 10203.
 */
package brinetec.screen6;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.guildboss.net.GuildBossHandler;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.Listener;

// 世界boss - 清除冷却按钮处理
public final class VillageBossAction extends Listener {
    // 类型: int
    // 功能: 点击类型
    // 0-清除冷却
    public int mode;

    // 类型: WorldBossScene
    // 功能: 世界boss场景
    public WorldBossScene host = (WorldBossScene) VillageBossAction.nullElement;

    @Override
    public final void onEvent(final Element _data) {
        final GameState2 su = GameState2.getInstance();

        // Only mode 0 does anything; any other mode falls through to the empty default.
        switch (this.mode) {
            case 0: // 清除冷却
            {
                final int now = su.calendarEnd.getTime();
                final int cooldownEnd = su.redPacketState.cooldownTime;
                // 剩余冷却分钟数（向上取整）
                final int d = ((cooldownEnd - now) + 59) / 60;
                // d rounds the seconds left up to whole minutes: 61 s gives (61 + 59) / 60 = 2,
                // and exactly 60 s gives 1. The cost is minutes times clearCdCost, so 2 minutes at
                // 5 each is 10.
                final int a = d * su.redPacketState.clearCdCost;
                // 判断是否足够
                if (su.playerData.attributes.get(0) < a) {
                    // A balance in attribute slot 0 below the cost ends here with sound 13 and
                    // text 922050, so no request is sent.
                    su.sound.playEffect(13);
                    TextString tip = TextTable.getTextByIndex(922050);
                    new CardPopup().showVariant(tip, 6, 1, null);
                    return;
                }
                su.sound.playEffect(0);

                final GuildBossHandler handler = su.mapNodes.guildBossHandler;
                final TextString module = new TextString("villagecp");
                final TextString action = new TextString("gboss");
                final TextString op = new TextString("clearcd");
                final DataNode params = new DataNode();

                su.mapNodes.sendRequest(
                        GameState.getInstance().serverHost, module, action, op, 10203, params, true, true, true, null);
            }
            break;

            default:
                break;
        }
    }
}
