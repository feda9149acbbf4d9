/*
 * Receives results from the pickers and confirm dialogs opened by WeddingScreen and applies them
 * according to the mode given to bind. Mode 0 stores a picked MemberList as the screen's couple,
 * and mode 1 stores a picked slot index; both ignore a null result. Mode 2 sends a reserveWedding
 * request (code 9807) built from the selected tier and slot, answered through a
 * WeddingEventListener. Mode 3 closes the screen and sends rmEngagement (code 9806) with no
 * listener. Modes 2 and 3 act whatever the result is.
 */
package brinetec.wedding;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.wedding2.WeddingApi;
import brinetec.marriage.Flags;
import brinetec.marriage.Marriage;
import brinetec.marriage.MemberList;
import brinetec.marriage.SlotEntry;
import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.util.IntValue;
import brinetec.util.TextString;

public final class WeddingCallback extends Listener {
    public WeddingScreen screen;
    /**
     * Modes 0 to 3 are handled; any other value makes onResult do nothing.
     */
    public int mode;

    public WeddingCallback() {
        this.screen = (WeddingScreen) WeddingCallback.nullElement;
    }

    public final void bind(WeddingScreen screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public final void onResult(Element result) {
        MemberList members;
        WeddingScreen owner;
        Flags flags;
        WeddingEventListener listener;
        TextString timeKey;
        TextString module;
        TextString group;
        TextString action;
        DataNode params;
        WeddingApi dispatcher;
        GameState2 gameContext;
        GameState gameState;
        switch (this.mode) {
            case 0:
                if (null != result) {
                    members = (MemberList) result;
                    this.screen.couple = members;
                }
                break;
            case 1:
                if (null != result) {
                    IntValue slotValue = (IntValue) result;
                    this.screen.slot = slotValue.value;
                }
                break;
            case 2:
                owner = this.screen;
                // Mode 2 assumes that couple, slot and selected are all set and that the slot's
                // Flags exist. The confirm path in WeddingScreen checks these before it binds this
                // mode.
                flags = (Flags) owner.couple.members.get(owner.slot);
                listener = new WeddingEventListener();
                listener.screen = owner;
                dispatcher = owner.context.mapNodes.weddingApi;
                SlotEntry entry = owner.selected;
                // The slot's count is sent as the start time; the same value feeds createRingInfo
                // on the screen.
                int startTime = flags.count;
                gameContext = GameState2.getInstance();
                module = new TextString("user");
                group = new TextString("couple");
                action = new TextString("reserveWedding");
                params = new DataNode();
                // One key object serves both entries: it is put as sTime with the slot's count,
                // then set to size and put with the selected tier's slot.
                timeKey = new TextString("sTime");
                params.put(timeKey, startTime);
                timeKey.set("size");
                params.put(timeKey, entry.slot);
                gameState = GameState.getInstance();
                // The reply to 9807 goes to the WeddingEventListener above, which reports the
                // outcome and closes the screen.
                gameContext.mapNodes.request(gameState.serverHost, module, group, action, 9807, params, true, true, true, listener);
                break;
            case 3:
                owner = this.screen;
                // The screen is closed before the request is sent. With no listener, the 9806
                // reply is not handled here.
                owner.openDialog();
                Marriage marriage = owner.context.lifeSkillState;
                dispatcher = GameState2.getInstance().mapNodes.weddingApi;
                gameContext = GameState2.getInstance();
                module = new TextString("user");
                group = new TextString("couple");
                action = new TextString("rmEngagement");
                params = new DataNode();
                gameState = GameState.getInstance();
                gameContext.mapNodes.request(gameState.serverHost, module, group, action, 9806, params, true, true, true, null);
        }

    }
}
