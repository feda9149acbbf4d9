/*
 * Turns a list selection into a follow-up request, with messageType picking both the element type
 * expected and the action taken. The heat panel binds it with type 3 and the status panel with
 * type 4. bind must run before any selection arrives, because owner supplies the game object that
 * types 2 and 3 use.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guild.HeatStep;
import brinetec.guild.StepRecord;
import brinetec.view.Listener;
import brinetec.util.IntValue;
import brinetec.util.TextString;
import brinetec.profile.MainScene;

// 处理军团战子面板列表的选中回调，按类型发起后续请求。
public final class GuildFightRequestHandler extends Listener {

    /**
     * Selects the branch in onResponse. Any value other than 2, 3 or 4 makes a selection do
     * nothing.
     */
    public int messageType;
    public GuildFightSubscreen owner = (GuildFightSubscreen) GuildFightRequestHandler.nullElement;

    public void bind(GuildFightSubscreen owner, int messageType) {
        this.owner = owner;
        this.messageType = messageType;
    }

    @Override
    public void onResponse(Element data) {
        // data is cast to the class the branch expects, so a different element type throws
        // ClassCastException, and null data fails on the first field read.
        switch (this.messageType) {
            case 2: {
                // 选中的值与当前玩家不同时通知主场景
                IntValue value = (IntValue) data;
                if (value.value != this.owner.game.userId) {
                    MainScene.broadcastCityLevel(this.owner.game.playerData.serverId, value.value);
                }
                break;
            }
            case 3: {
                // 请求所选条目对应的战报
                HeatStep step = (HeatStep) data;
                GuildFightCallback callback = new GuildFightCallback();
                this.owner.game.mapNodes.guildApi.requestGuildFightReport(step.reportId, callback, true);
                break;
            }
            case 4: {
                // 按战报 ID 请求战报详情
                StepRecord record = (StepRecord) data;
                GuildFightCallback callback = new GuildFightCallback();
                // Unlike type 3, which goes through guildApi, type 4 builds the request itself. It
                // uses module villagecp, controller guild and action gFightGetUReport, and puts
                // the record's report id under rId.
                int reportId = record.reportId;
                GameState2 state = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("guild");
                TextString action = new TextString("gFightGetUReport");
                DataNode params = new DataNode();
                params.put(new TextString("rId"), reportId);
                GameState config = GameState.getInstance();
                state.mapNodes.sendRequest(config.serverHost, module, controller, action, 7031, params, false, true, true, callback);
                break;
            }
            default:
                break;
        }
    }
}
