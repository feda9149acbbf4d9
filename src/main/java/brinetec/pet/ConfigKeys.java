/*
 * Supplies fixed key texts, one static method per key. Each call builds a new TextString, so a
 * caller may change the one it gets, e.g. with setValue or an append, without changing what later
 * calls return.
 */
package brinetec.pet;

import brinetec.util.TextString;

public final class ConfigKeys {
	
	public static TextString getGeDang() {
		return new TextString("GeDang");
	}
	
	public static TextString getFanJi() {
		return new TextString("FanJi");
	}
	
	public static TextString getWuZhiBaTi() {
		return new TextString("WuZhiBaTi");
	}
	
	public static TextString getYingZhiBaTi() {
		return new TextString("YingZhiBaTi");
	}

	public static TextString getTianLei() {
		return new TextString("TianLei");
	}

	public static TextString getJiFeng() {
		return new TextString("JiFeng");
	}

	public static TextString getLiZhiBaTi() {
		return new TextString("LiZhiBaTi");
	}

	public static TextString getTianZhiBaTi() {
		return new TextString("TianZhiBaTi");
	}

	public static TextString getRenXing() {
		return new TextString("RenXing");
	}
	
	public static TextString getYun() {
		return new TextString("Yun");
	}
	
	public static TextString getShui() {
		return new TextString("Shui");
	}
	
	public static TextString getZhongDu() {
		return new TextString("ZhongDu");
	}
	
	public static TextString getJueDuiFangYu() {
		return new TextString("JueDuiFangYu");
	}
	
	public static TextString getYinShen() {
		return new TextString("YinShen");
	}
	
	public static TextString getJueJiGongJi() {
		return new TextString("JueJiGongJi");
	}
	
	public static TextString getRecovery() {
		return new TextString("Recovery");
	}
	
	public static TextString getKongZhi() {
		return new TextString("KongZhi");
	}
	
	public static TextString getNoDamage() {
		return new TextString("NoDamage");
	}
	
	public static TextString getWin() {
		return new TextString("Win");
	}
	
	public static TextString getXianGong() {
		return new TextString("XianGong");
	}
	
	public static TextString getZhiYeId() {
		return new TextString("ZhiYeId");
	}
	
	/**
	 * Casing is not uniform across keys: "HpRemain" here, but "HP" and "HPMax" further down.
	 */
	public static TextString getHpRemain() {
		return new TextString("HpRemain");
	}
	
	public static TextString getRSId() {
		return new TextString("RSId");
	}
	
	public static TextString getCD() {
		return new TextString("CD");
	}
	
	public static TextString getId() {
		return new TextString("Id");
	}
	
	public static TextString getSilence() {
		return new TextString("Silence");
	}

	/**
	 * Single-letter keys; getAAll and getBAll below return these same letters followed by "All".
	 */
	public static TextString getA() {
		return new TextString("A");
	}

	public static TextString getB() {
		return new TextString("B");
	}
	
	public static TextString getInit() {
		return new TextString("Init");
	}

	public static TextString getProcess() {
		return new TextString("Process");
	}

	public static TextString getResult() {
		return new TextString("Result");
	}

	public static TextString getMonsters() {
		return new TextString("Monsters");
	}

	/**
	 * "ResId" is its own key, separate from getId's "Id" and getRSId's "RSId".
	 */
	public static TextString getResId() {
		return new TextString("ResId");
	}

	public static TextString getName() {
		return new TextString("Name");
	}

	public static TextString getLevel() {
		return new TextString("Level");
	}

	public static TextString getHP() {
		return new TextString("HP");
	}

	public static TextString getHPMax() {
		return new TextString("HPMax");
	}

	public static TextString getQiShi() {
		return new TextString("QiShi");
	}

	public static TextString getFrom() {
		return new TextString("From");
	}

	public static TextString getTo() {
		return new TextString("To");
	}

	public static TextString getState() {
		return new TextString("State");
	}

	/**
	 * The only key here with an underscore: "Dot_" followed by the same text that getZhongDu
	 * returns.
	 */
	public static TextString getDotZhongDu() {
		return new TextString("Dot_ZhongDu");
	}

	public static TextString getTarget() {
		return new TextString("Target");
	}

	public static TextString getBAll() {
		return new TextString("BAll");
	}

	public static TextString getAAll() {
		return new TextString("AAll");
	}

	public static TextString getBX() {
		return new TextString("BX");
	}

	public static TextString getBY() {
		return new TextString("BY");
	}

	public static TextString getJueZhaoId() {
		return new TextString("JueZhaoId");
	}

	public static TextString getSide() {
		return new TextString("Side");
	}

	public static TextString getIndex() {
		return new TextString("Index");
	}

	public static TextString getShanBi() {
		return new TextString("ShanBi");
	}

	public static TextString getBaoJi() {
		return new TextString("BaoJi");
	}

	/**
	 * Keys of the round and attack entries in a fight report, and of a door fight's rewards.
	 */
	public static TextString getNoRoll() {
		return new TextString("NoRoll");
	}

	/**
	 * From here on, method names and texts differ: unitVariant gives "Variant", the
	 * effect-prefixed methods drop "effect" (effectParam1 gives "Param1", effectKind1 gives
	 * "Kind1"), and rewardsKey gives "Rewards".
	 */
	public static TextString unitVariant() {
		return new TextString("Variant");
	}

	public static TextString attack() {
		return new TextString("Attack");
	}

	public static TextString damage() {
		return new TextString("Damage");
	}

	public static TextString attackMode() {
		return new TextString("AttackMode");
	}

	public static TextString extra() {
		return new TextString("Extra");
	}

	public static TextString effect() {
		return new TextString("Effect");
	}

	public static TextString effectParam1() {
		return new TextString("Param1");
	}

	public static TextString effectParam2() {
		return new TextString("Param2");
	}

	public static TextString effectKind1() {
		return new TextString("Kind1");
	}

	public static TextString effectKind2() {
		return new TextString("Kind2");
	}

	public static TextString effectKind3() {
		return new TextString("Kind3");
	}

	public static TextString effectKind4() {
		return new TextString("Kind4");
	}

	public static TextString effectKind5() {
		return new TextString("Kind5");
	}

	public static TextString effectKind6() {
		return new TextString("Kind6");
	}

	/**
	 * Kind numbering jumps from 6 to 100 and 101; no key text exists for the numbers in between.
	 */
	public static TextString effectKind100() {
		return new TextString("Kind100");
	}

	public static TextString effectKind101() {
		return new TextString("Kind101");
	}

	/**
	 * These keep the full name as their text: "SkillId", "SkillLevel", "SkillParam".
	 */
	public static TextString skillId() {
		return new TextString("SkillId");
	}

	public static TextString skillLevel() {
		return new TextString("SkillLevel");
	}

	public static TextString skillParam() {
		return new TextString("SkillParam");
	}

	public static TextString rewardsKey() {
		return new TextString("Rewards");
	}
}
