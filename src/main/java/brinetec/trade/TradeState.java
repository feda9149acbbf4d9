/*
 * Holds the village trade status shared through GameState2. TradeProtocol fills it from server
 * replies, and the trade views read and adjust it. getTradeState turns isAward and endDate into a
 * phase code by comparing them with the current calendar time. The reward methods fetch the npc at
 * index (npc id minus 161) in tradeNpcs, so that list must be ordered by id starting from 161 and
 * must reach the id being looked up.
 */
package brinetec.trade;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.ObjectList;

// 村集市 , 交易状态

public final class TradeState extends Element {
	public int isAward;       // 0 = 未抽奖 , 1 = 已经抽奖

	public int	tradeTimes;
	
	public int endDate;       // 该状态保持的日期

	public TradeInvite		tradeInvite;

	public ObjectList		tradeUserIds;

	public boolean			tradeLoaded;

	public int				npcId;				// 现在npc
	
	//////////////////////////////////////////////////////
	// 邀请
	
	public int		tradeInviteTimes;		// 邀请次数
	public int		tradeTime;				// 交易时间

	public int		tradeInviteUserNum;		// 一次邀请多少人
	
	public int		tradeNpcCount;
	public ObjectList		tradeNpcs;				// 交易npc列表


	public int		refreshNpcTimes;		// 已经刷新npc 的次数

	public int		tradeBaseMoney;
	public int		tradeBaseReputation;
	public int		tradeFbPrice;
	public int		tradeInviteTime;


	public int		fbPrice;
	public int		fbPriceSpan;
	public int		fbPriceHighNpc;

	public int		tradeProgress;

	/** Calendar time after which the village polls for trade invites again. */
	public int		nextCheck;
	
	/**
	 * Returns 0 unless isAward is 0 and endDate is set. It then returns 1 once endDate is strictly
	 * before now, and 2 otherwise; for example, with endDate 500, a time of 500 gives 2 and a time
	 * of 501 gives 1.
	 */
	public final int getTradeState() {
		int state = 0;
		GameState2 config = GameState2.getInstance();
	
		if (isAward == 0) {
			// 未收获 , 此时 , 可能处于两种状态 , 一种是交易中 , 一种是交易完成
			if (endDate != 0) {
				int curTime = config.calendarEnd.getTime();
				
				// 小于0 => 交易完成
				if ((endDate - curTime) < 0) {
					state = 1;
				} else {
					// 时间未到 , 交易中
					state = 2;
				}
			}
		} else if (isAward == 1) {
			// 已抽奖 , 交易结束
		}

		return state;
	}

	/** 计算 , 一次交易 可以返回 金钱 多少 
	 * 交易奖励 = ( 玩家等级 * 玩家等级 * 4 + 2000 ) * 调整等级 * 收益百分比 / 100
	 */
	public final int calcInviteIncome(int times) {
		int result = 1;
		GameState2 config = GameState2.getInstance();
		
		int playerLevel = config.playerData.getLevel();
		
		int tradeLevel = 1;

		// npc id 从 161 开始
		int tmpIdx	= times - 161;

		TradeNpc trade	= (TradeNpc) tradeNpcs.get(tmpIdx);

		// At level 10 this is 10*10*4+2000 = 2400; tradeLevel is fixed at 1, and an npc ratio of
		// 150 then yields 2400 * 150 / 100 = 3600.
		result	= playerLevel * playerLevel*4  +  2000;
		result	= result * tradeLevel;

		result	= trade.incomeRatioMoney * result;
		result	= result / 100;
		
		return result;
	}
	
	
	/** 交易获得的 钱  */
	public final int calcMoneyReward() {
		// A zero count is written back to the field as 1. With a base of 100, three trades and a
		// ratio of 120, the result is 100 * 3 * 120 / 100 = 360.
		if (tradeTimes == 0) {
			tradeTimes	= 1;
		}
		
		int		tmpIdx	= npcId - 161;
		TradeNpc	trade	= (TradeNpc) tradeNpcs.get(tmpIdx);
		
		int	result = tradeBaseMoney * tradeTimes;
	
		result = trade.incomeRatioMoney * result;
		result = result / 100;
		
		return result;
	}

	public final int calcReputationReward() {
		if (tradeTimes == 0) {
			tradeTimes	= 1;
		}
		
		int		tmpIdx	= npcId - 161;
		TradeNpc	trade	= (TradeNpc) tradeNpcs.get(tmpIdx);

		int	result = tradeBaseReputation * tradeTimes;
	
		result = trade.incomeRatioRep * result;
		result = result / 100;
		
		return result;
	}
	

	public TradeState() {
		tradeUserIds = new ObjectList();
		tradeNpcs = new ObjectList();
		// Minus one matches neither branch of getTradeState, so a state that has not been loaded
		// yet reports 0.
		isAward = - 1;

		// Starting at 161 makes the reward lookups use index 0 until a reply supplies another npc
		// id.
		npcId = 161;
	}

}
