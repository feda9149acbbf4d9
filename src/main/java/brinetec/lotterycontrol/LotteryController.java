/*
 * Talks to the server for the daily village lottery and turns its replies into shared state in
 * GameState2's dayLotteryState. startLottery snapshots the player data into lotteryOdds and sends
 * a request that carries the draw count. settleLottery then reapplies that snapshot and any user
 * update it still holds, keeps the new one in lotteryTimes, and rebuilds goodsPrizes from the
 * reply. loadPrizes fills villagePrizes, the pool the screen deals its nine face-down slots from.
 * Both prize lists map an influence key to an itemType index in the same order.
 */
package brinetec.lotterycontrol;

import brinetec.battle5.Action;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.lotterymodel.GoodsEntry;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LotteryController {

    public static void startLottery(Action action, int times) {
        GameState2 state = GameState2.getInstance();
        TextString paramCp = new TextString("villagecp");
        TextString paramDaylottery = new TextString("daylottery");
        TextString paramLottery = new TextString("lottery");
        DataNode data = new DataNode();

        TextString paramTimes = new TextString("times");
        // The server gets the number of draws under "times": the screen passes 1 for a single pick
        // and the whole remaining allowance for a draw-all.
        data.put(paramTimes, times);

        // The player data is snapshotted before the request so settleLottery can reapply it and
        // start from the pre-draw values.
        state.dayLotteryState.lotteryOdds = state.playerData.toDataMap();
        GameState state2 = GameState.getInstance();

        // The action passed in gets the reply; MissionListener acts only on a response code of
        // 4000, the value passed here.
        state.mapNodes.sendRequest(state2.serverHost, paramCp,
                paramDaylottery, paramLottery, 4000, data, true, true, true,
                action);
    }

    public static void settleLottery(DataNode response) {
        GameState2 state = GameState2.getInstance();
        // First the pre-request snapshot is reapplied, then any user update kept from the previous
        // reply, and only then is the new one stored; the screen also applies and clears
        // lotteryTimes before it checks counts or leaves.
        state.playerData.applyDataMap(state.dayLotteryState.lotteryOdds, true);
        if (state.dayLotteryState.lotteryTimes != null) {
            state.playerData.applyDataMap(state.dayLotteryState.lotteryTimes, true);
        }

        TextString paramUser = new TextString("user");
        state.dayLotteryState.lotteryTimes = response.getNode(paramUser);

        TextString paramLottery = new TextString("lottery");
        DataArray lotteryArray = response.getArray(paramLottery);

        // goodsPrizes is replaced, not appended to, because the screen takes its entries from
        // index 0, one per revealed prize.
        state.dayLotteryState.goodsPrizes.clear();
        int count = lotteryArray.size();

        for (int i = 0; i < count; ++i) {
            GoodsEntry goods = new GoodsEntry();
            DataNode goodsNode = lotteryArray.get(i);

            TextString paramInfluence = new TextString("influence");
            goods.influence = goodsNode.getText(paramInfluence);

            TextString paramNum = new TextString("num");
            goods.num = goodsNode.getInt(paramNum);

            TextString paramMoney = new TextString("money");
            // Each check runs on its own, so an influence that matches none of the five keys keeps
            // itemType 0, the same value as money.
            if (goods.influence.equalsText(paramMoney)) {
                goods.itemType = 0;
            }

            TextString paramGoodsNum = new TextString("goodsNum");
            if (goods.influence.equalsText(paramGoodsNum)) {
                goods.itemType = 1;
            }

            TextString paramFBMoney = new TextString("FBMoney");
            if (goods.influence.equalsText(paramFBMoney)) {
                goods.itemType = 2;
            }

            TextString paramMonBallNum = new TextString("monBallNum");
            if (goods.influence.equalsText(paramMonBallNum)) {
                goods.itemType = 3;
            }

            TextString paramReputution = new TextString("reputation");
            if (goods.influence.equalsText(paramReputution)) {
                goods.itemType = 4;
            }

            state.dayLotteryState.goodsPrizes.add(goods);
        }

    }

    /**
     * The prizes the nine places are dealt from (villagePrizes): each entry's influence and num, its
     * itemType the place of its influence among money, goodsNum, FBMoney, monBallNum and reputation,
     * as settleLottery reckons it.
     */
    public static void loadPrizes(DataArray prizes) {
        GameState2 state = GameState2.getInstance();
        ObjectList kinds = new TextString("money|goodsNum|FBMoney|monBallNum|reputation").split('|');
        state.dayLotteryState.villagePrizes.clear();
        for (int i = 0; i < prizes.size(); ++i) {
            GoodsEntry goods = new GoodsEntry();
            goods.influence = prizes.get(i).getText(new TextString("influence"));
            goods.num = prizes.get(i).getInt(new TextString("num"));
            // For "FBMoney" the loop sets itemType to 2, matching settleLottery's numbering, and
            // an unknown key leaves it at 0.
            for (int k = 0; k < kinds.size(); ++k) {
                if (goods.influence.equalsText((TextString) kinds.get(k))) {
                    goods.itemType = k;
                }
            }
            state.dayLotteryState.villagePrizes.add(goods);
        }
    }
}
