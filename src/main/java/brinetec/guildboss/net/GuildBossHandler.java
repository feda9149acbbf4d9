/*
 * Decodes guild boss server replies by request id and writes their values into the player data and
 * the guild boss fields of state.redPacketState. Each known case first applies the user node to
 * the player data, then copies the keys it carries, and ends with applyRewards. Every case except
 * 10202 also refreshes the server time offset. applyRewards clears all reward fields before
 * reading, so after any reply they show only that reply's rewards. sendEnter sends a request
 * tagged 10200, the id whose case rebuilds the full boss state.
 */
package brinetec.guildboss.net;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.guildboss.DamageEntry;
import brinetec.util.TextString;

public final class GuildBossHandler {
    /**
     * Returns null for every id, known or unknown; its only effect is the state it writes, and an
     * unknown id leaves the state untouched.
     */
    public static Response parseReply(int requestId, DataNode reply) {
        GameState2 state = GameState2.getInstance();
        switch (requestId) {
            // Sets the top-level counters without checking whether they exist, while the boss
            // block is read only when the gboss node is present.
            case 10200: {
                DataNode user = reply.getNode(new TextString("user"));
                state.playerData.applyDataMap(user, true);
                state.redPacketState.cooldownTime = reply.getInt(new TextString("cooldown_time"));
                state.redPacketState.userDamage = reply.getInt(new TextString("user_damage"));
                state.redPacketState.challengeCount = reply.getInt(new TextString("challenge_count"));
                state.redPacketState.topNum = reply.getInt(new TextString("top_num"));
                state.redPacketState.bufferDmg = reply.getInt(new TextString("buffer_dmg"));
                state.redPacketState.nextBufferDmg = reply.getInt(new TextString("next_buffer_dmg"));
                state.redPacketState.fightBufferCount = reply.getInt(new TextString("fight_buffer_count"));
                TextString gbossName = new TextString("gboss");
                // Without a gboss node, the boss fields, fight log and ranking keep the values
                // from earlier replies.
                if (reply.has(gbossName)) {
                    DataNode gboss = reply.getNode(gbossName);
                    state.redPacketState.bossId = gboss.getInt(new TextString("boss_id"));
                    // The boss id becomes a text key into gbossBosses. That node is set by
                    // GuildBossFight.load, so load must have run first.
                    TextString bossIdKey = TextString.ofInt(state.redPacketState.bossId);
                    DataNode bossData = state.redPacketState.gbossBosses.getNode(bossIdKey);
                    state.redPacketState.bossData = bossData;
                    // The anim key of that boss entry gives the animation name.
                    state.redPacketState.bossAnimName = bossData.getText(new TextString("anim"));
                    state.redPacketState.beginTime = gboss.getInt(new TextString("begin_time"));
                    state.redPacketState.challengerCount = gboss.getInt(new TextString("challenger_count"));
                    state.redPacketState.bossLevel = gboss.getInt(new TextString("boss_level"));
                    state.redPacketState.bossHp = gboss.getInt(new TextString("boss_hp"));
                    state.redPacketState.hpMax = gboss.getInt(new TextString("hp_max"));
                    TextString fightlogName = new TextString("fightlog");
                    // When fightlog is absent, the fight log from the previous reply stays in
                    // place.
                    if (gboss.has(fightlogName)) {
                        DataArray fightlog = gboss.getArray(fightlogName);
                        state.redPacketState.fightLog = fightlog;
                    }
                    // The ranking is cleared even when no data node follows, which leaves it empty
                    // in that case.
                    state.redPacketState.topDamages.clear();
                    TextString dataName = new TextString("data");
                    if (gboss.has(dataName)) {
                        DataNode dataNode = gboss.getNode(dataName);
                        state.redPacketState.playerCount = dataNode.getInt(new TextString("player_count"));
                        DataArray topDamages = dataNode.getArray(new TextString("top_damages"));
                        int index = 0;
                        int length = topDamages.size();
                        while (index < length) {
                            // Each row is positional: name, avatar, damage, rank and level. Damage
                            // sits at index 2, before rank at index 3.
                            DataArray row = topDamages.getArray(index);
                            DamageEntry entry = new DamageEntry();
                            entry.playerName = row.getText(0);
                            entry.avatar = row.getText(1);
                            entry.damage = row.getInt(2);
                            entry.rank = row.getInt(3);
                            entry.level = row.getInt(4);
                            state.redPacketState.topDamages.add(entry);
                            index++;
                        }
                    }
                }
                // Rewards are applied before the server time offset, and both run only after the
                // boss fields are set.
                applyRewards(reply);
                applyServerTime(reply);
                break;
            }
            // Every value here is optional; a missing key keeps the previous cooldown and hp.
            case 10201: {
                DataNode user = reply.getNode(new TextString("user"));
                state.playerData.applyDataMap(user, true);
                TextString cooldownKey = new TextString("cooldown_time");
                if (reply.has(cooldownKey)) {
                    state.redPacketState.cooldownTime = reply.getInt(cooldownKey);
                }
                TextString bossHpKey = new TextString("boss_hp");
                if (reply.has(bossHpKey)) {
                    state.redPacketState.bossHp = reply.getInt(bossHpKey);
                }
                TextString gbossKey = new TextString("gboss");
                if (reply.has(gbossKey)) {
                    // When both keys are present, the integer under gboss overwrites the boss_hp
                    // value written just above.
                    state.redPacketState.bossHp = reply.getInt(gbossKey);
                }
                // dreputation falls back to 0 in this case, but to -1 in the 10206 case.
                state.redPacketState.dreputation = 0;
                TextString dreputationKey = new TextString("dreputation");
                if (reply.has(dreputationKey)) {
                    state.redPacketState.dreputation = reply.getInt(dreputationKey);
                }
                // The report is cleared first, so one from an earlier reply never carries over.
                state.redPacketState.report = null;
                TextString reportKey = new TextString("report");
                if (reply.has(reportKey)) {
                    DataNode report = reply.getNode(reportKey);
                    state.redPacketState.report = report;
                }
                applyRewards(reply);
                applyServerTime(reply);
                break;
            }
            // The boss hp is read from gboss_hp here, not from boss_hp.
            case 10202: {
                DataNode user = reply.getNode(new TextString("user"));
                state.playerData.applyDataMap(user, true);
                TextString fightBufferKey = new TextString("fight_buffer");
                if (reply.has(fightBufferKey)) {
                    state.redPacketState.fightBuffer = reply.getInt(fightBufferKey);
                }
                TextString bossHpKey = new TextString("gboss_hp");
                if (reply.has(bossHpKey)) {
                    state.redPacketState.bossHp = reply.getInt(bossHpKey);
                }
                TextString bufferDmgKey = new TextString("buffer_dmg");
                if (reply.has(bufferDmgKey)) {
                    state.redPacketState.bufferDmg = reply.getInt(bufferDmgKey);
                }
                TextString nextBufferDmgKey = new TextString("next_buffer_dmg");
                if (reply.has(nextBufferDmgKey)) {
                    state.redPacketState.nextBufferDmg = reply.getInt(nextBufferDmgKey);
                }
                TextString fightBufferCountKey = new TextString("fight_buffer_count");
                if (reply.has(fightBufferCountKey)) {
                    state.redPacketState.fightBufferCount = reply.getInt(fightBufferCountKey);
                }
                // A value of -1 means the reply carried no success key.
                state.redPacketState.success = -1;
                TextString successKey = new TextString("success");
                if (reply.has(successKey)) {
                    state.redPacketState.success = reply.getInt(successKey);
                }
                // This case does not call applyServerTime, so serverTimeOffset keeps its last
                // value.
                applyRewards(reply);
                break;
            }
            case 10203: {
                DataNode user = reply.getNode(new TextString("user"));
                state.playerData.applyDataMap(user, true);
                TextString bossHpKey = new TextString("gboss_hp");
                if (reply.has(bossHpKey)) {
                    state.redPacketState.bossHp = reply.getInt(bossHpKey);
                }
                // The cooldown is zeroed whether or not the reply carries any other data.
                state.redPacketState.cooldownTime = 0;
                applyRewards(reply);
                applyServerTime(reply);
                break;
            }
            // This case uses the same hp keys as 10201, and boss_hp is overridden by gboss when
            // both are present.
            case 10206: {
                DataNode user = reply.getNode(new TextString("user"));
                state.playerData.applyDataMap(user, true);
                TextString cooldownKey = new TextString("cooldown_time");
                if (reply.has(cooldownKey)) {
                    state.redPacketState.cooldownTime = reply.getInt(cooldownKey);
                }
                TextString bossHpKey = new TextString("boss_hp");
                if (reply.has(bossHpKey)) {
                    state.redPacketState.bossHp = reply.getInt(bossHpKey);
                }
                TextString gbossKey = new TextString("gboss");
                if (reply.has(gbossKey)) {
                    state.redPacketState.bossHp = reply.getInt(gbossKey);
                }
                // Both dreputation and damage fall back to -1, which marks a value not sent in
                // this reply.
                state.redPacketState.dreputation = -1;
                TextString dreputationKey = new TextString("dreputation");
                if (reply.has(dreputationKey)) {
                    state.redPacketState.dreputation = reply.getInt(dreputationKey);
                }
                state.redPacketState.damage = -1;
                TextString damageKey = new TextString("damage");
                if (reply.has(damageKey)) {
                    state.redPacketState.damage = reply.getInt(damageKey);
                }
                applyRewards(reply);
                applyServerTime(reply);
                break;
            }
            default:
                return null;
        }
        return null;
    }

    /**
     * Sends an empty body under request id 10200, the id whose reply case fills the boss state.
     */
    public static void sendEnter(Action callback) {
        GameState2 state = GameState2.getInstance();
        TextString villagecp = new TextString("villagecp");
        TextString gboss = new TextString("gboss");
        TextString enter = new TextString("enter");
        DataNode data = new DataNode();
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, villagecp, gboss, enter, 10200, data, true, true, true, callback);
    }

    /**
     * Resets the money, YueLi, killer rewards, gem id, killer name and killer flag first, so each
     * reply shows only its own rewards. bossClose is not reset and keeps its last value when
     * gboss_close is absent.
     */
    private static void applyRewards(DataNode data) {
        GameState2 state = GameState2.getInstance();
        state.redPacketState.money = -1;
        state.redPacketState.yueLi = -1;
        state.redPacketState.killerMoney = -1;
        state.redPacketState.killerYueLi = -1;
        state.redPacketState.gemId = -1;
        state.redPacketState.killerName = null;
        state.redPacketState.killerFlag = 0;
        TextString killerFlagKey = new TextString("killer_flag");
        if (data.has(killerFlagKey)) {
            state.redPacketState.killerFlag = data.getInt(killerFlagKey);
        }
        TextString bossCloseKey = new TextString("gboss_close");
        if (data.has(bossCloseKey)) {
            state.redPacketState.bossClose = data.getInt(bossCloseKey);
        }
        TextString killerNameKey = new TextString("killer_name");
        if (data.has(killerNameKey)) {
            state.redPacketState.killerName = data.getText(killerNameKey);
        }
        TextString userRewardsKey = new TextString("user_rewards");
        // The null check also covers a present key whose node cannot be read.
        if (data.has(userRewardsKey)) {
            DataNode rewards = data.getNode(userRewardsKey);
            if (rewards != null) {
                TextString topRewardKey = new TextString("top_reward");
                // topNum changes here only when top_reward is present; otherwise it keeps the
                // value from the enter reply.
                if (rewards.has(topRewardKey)) {
                    DataNode topReward = rewards.getNode(topRewardKey);
                    state.redPacketState.topNum = topReward.getInt(new TextString("top_num"));
                    state.redPacketState.money = topReward.getInt(new TextString("money"));
                    // The reward keys use a capitalised YueLi, which differs from the lowercase
                    // keys around them.
                    state.redPacketState.yueLi = topReward.getInt(new TextString("YueLi"));
                }
                TextString killerRewardKey = new TextString("killer_reward");
                // The killer reward carries the gem id; without it, gemId stays at -1.
                if (rewards.has(killerRewardKey)) {
                    DataNode killerReward = rewards.getNode(killerRewardKey);
                    state.redPacketState.killerMoney = killerReward.getInt(new TextString("money"));
                    state.redPacketState.killerYueLi = killerReward.getInt(new TextString("YueLi"));
                    state.redPacketState.gemId = killerReward.getInt(new TextString("gemid"));
                }
            }
        }
    }

    /**
     * Stores the server clock minus the local clock. For example, a server time of 5000 and a
     * local time of 4970 give an offset of 30.
     */
    private static void applyServerTime(DataNode data) {
        GameState2 state = GameState2.getInstance();
        // The offset drops back to 0 when a reply carries no serverTime.
        state.redPacketState.serverTimeOffset = 0;
        TextString serverTimeKey = new TextString("serverTime");
        if (data.has(serverTimeKey)) {
            int serverTime = data.getInt(serverTimeKey);
            int localTime = state.calendarEnd.now();
            state.redPacketState.serverTimeOffset = serverTime - localTime;
        }
    }
}
