/*
 * Static builders for requests on route user/couple, plus a shared reply processor. Each request
 * builds a DataNode of parameters and passes the server host, method name, a numeric code, three
 * flags and the caller's Action to mapNodes.send. handleResponse applies per-code side effects to
 * lifeSkillState and then loads the node into it. requestPartakeWedding nulls partakeDelta before
 * sending and requestBePropose clears beProposes first, so the previous values are gone as soon as
 * the request is made.
 */
package brinetec.wedding2;

import brinetec.pmdispatch.PmPacketHandler;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.marriage.Dimensions;
import brinetec.util.DateTime;
import brinetec.util.TextString;

public final class WeddingApi {

    /**
     * The per-code side effects run only when the reply's "code" field is 0. lifeSkillState.loadState(node)
     * runs for every reply, and the method always returns null.
     */
    public static Response handleResponse(final int code, final DataNode node) {
        final GameState2 state = GameState2.getInstance();
        if( node.getInt(new TextString("code")) == 0 ) {
            switch(code) {
            case 9802:
                // Codes 9802, 9803 and 9804 only request new messages, while 9806 and 9817 clear
                // the couple before doing the same.
                PmPacketHandler.requestNewPm();
                break;
            case 9803: // 同意求婚
                PmPacketHandler.requestNewPm();
                break;
            case 9804: // 拒绝求婚
                PmPacketHandler.requestNewPm();
                break;
            case 9806:
                state.lifeSkillState.clearCouple();
                PmPacketHandler.requestNewPm();
                break;
            case 9815:
                {
                    // The single key object is reused through setValue, so after this block it
                    // holds "repDelta", not "user".
                    final TextString key = new TextString("user");
                    if( node.has(key) ) {
                        // A fresh Dimensions is made before reading, so a subfield missing from
                        // this reply keeps the Dimensions default rather than a value from an
                        // earlier reply.
                        state.lifeSkillState.partakeDelta = new Dimensions();

                        DataNode user = node.getNode(key);

                        key.setValue("YueLiDelta");
                        if( user.has(key) ) {
                            state.lifeSkillState.partakeDelta.width = user.getInt(key);
                        }

                        key.setValue("repDelta");
                        if( user.has(key) ) {
                            state.lifeSkillState.partakeDelta.height = user.getInt(key);
                        }
                    }
                }
                break;
            case 9817:
                state.lifeSkillState.clearCouple();
                PmPacketHandler.requestNewPm();
                break;
            }
        }

        // This runs even when the reply's code is nonzero, after any per-code side effects.
        state.lifeSkillState.loadState( node );

        return null;
    }

    public static void requestPartakeWedding(final int cId, final Action action) {
        final GameState2 state1 = GameState2.getInstance();
        // partakeDelta stays null unless a successful 9815 reply contains a "user" node.
        state1.lifeSkillState.partakeDelta = null;
        final TextString userRoot = new TextString("user");
        final TextString route = new TextString("couple");
        final TextString method = new TextString("partakeWedding");
        final DataNode params = new DataNode();
        params.putInt(new TextString("cId"), cId);
        final GameState state2 = GameState.getInstance();
        // This request passes true in the sixth send argument where the other requests here pass
        // false.
        state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9815, params, true, true, true, action);
    }

    public static void requestBePropose(final Action action) {
        final GameState2 state1 = GameState2.getInstance();
        // The shared list is emptied in place before sending, so any view built over it loses the
        // old entries whether or not the request succeeds.
        state1.lifeSkillState.beProposes.clear();
        final TextString userRoot = new TextString("user");
        final TextString route = new TextString("couple");
        final TextString method = new TextString("getBePropose");
        final DataNode params = new DataNode();
        final GameState state2 = GameState.getInstance();
        // The ninth send argument is false here, true in the other requests, and the caller's
        // skipHall in requestInfo.
        state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9812, params, false, true, false, action);
    }

    /**
     * skipHall is forwarded unchanged as the ninth send argument.
     */
    public static void requestInfo(final Action action, final boolean skipHall) {
        final GameState2 state1 = GameState2.getInstance();
        final TextString userRoot = new TextString("user");
        final TextString route = new TextString("couple");
        final TextString method = new TextString("getInfo");
        final DataNode params = new DataNode();
        final GameState state2 = GameState.getInstance();
        state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9805, params, false, true, skipHall, action);
    }

    public static void requestWedding(final int cId, final Action action) {
        final GameState2 state1 = GameState2.getInstance();
        final TextString userRoot = new TextString("user");
        final TextString route = new TextString("couple");
        final TextString method = new TextString("getWedding");
        final DataNode params = new DataNode();
        // The couple id is sent as an int under "cId", as in requestPartakeWedding.
        params.putInt(new TextString("cId"), cId);
        final GameState state2 = GameState.getInstance();
        state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9816, params, false, true, true, action);
    }

    /**
     * 结婚大厅-婚礼时间
     */
    public static void requestWeddingTimes(final Action action) {
        // The local zone offset in whole hours is sent as an int under "timezone".
        final int timezone = DateTime.getZoneOffsetHours();
        final GameState2 state1 = GameState2.getInstance();
        final TextString userRoot = new TextString("user");
        final TextString route = new TextString("couple");
        final TextString method = new TextString("getWeddingTimes");
        final DataNode params = new DataNode();
        params.putInt(new TextString("timezone"), timezone);
        final GameState state2 = GameState.getInstance();
        state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9808, params, false, true, true, action);
    }
}
