package brinetec.dragon;

import brinetec.battle7.StatSource;

// Stats of one dragon, filled from the "myVenation" array.
//
// Field-name mapping (data keys → local):
//   mypId          → partId
//   vId            → venationId
//   vBeiDongId     → venationPassiveId
//   HP             → hp
//   WuLi           → physAttack
//   JueJi          → ultimatePower
//   FaShu          → magicPower
//   PG / FG / JG   → physDefense / magicDefense / ultimateDefense
//   PF / FF / JF   → physPenetration / magicPenetration / ultimatePenetration
//   GeDang / MingZhong / ShanBi → block / accuracy / evasion
//   BaoJi / PoJi / RenXing / BiSha → critical / critPenetration / toughness / instantKill
//   JueZhaoId      → skillId
//   BeiDong1..4    → passive1..passive4
public final class DragonStats extends StatSource {
  public int partId;
  /**
   * DragonState.findDragon keeps venationId at least 1 and venationPassiveId at least 1001.
   */
  public int venationId;
  public int venationPassiveId;
  public int hp;
  public int physAttack;
  public int magicPower;
  public int ultimatePower;
  public int physDefense;
  public int magicDefense;
  public int ultimateDefense;
  public int physPenetration;
  public int magicPenetration;
  public int ultimatePenetration;
  public int critical;
  public int critPenetration;
  public int toughness;
  public int accuracy;
  public int evasion;
  public int block;
  public int instantKill;
  public int skillId;
  public int passive1;
  public int passive2;
  public int passive3;
  public int passive4;

  /**
   * The StatSource getters cover hp, defences, penetrations and secondary stats; attack, magic and
   * ultimate power, skillId and the passives are read only through the fields.
   */
  @Override
  public final int getHp() { return this.hp; }
  @Override
  public final int getPhysDefense() { return this.physDefense; }
  @Override
  public final int getUltimateDefense() { return this.ultimateDefense; }
  @Override
  public final int getMagicDefense() { return this.magicDefense; }
  @Override
  public final int getPhysPenetration() { return this.physPenetration; }
  @Override
  public final int getUltimatePenetration() { return this.ultimatePenetration; }
  @Override
  public final int getMagicPenetration() { return this.magicPenetration; }
  @Override
  public final int getCritical() { return this.critical; }
  @Override
  public final int getToughness() { return this.toughness; }
  @Override
  public final int getAccuracy() { return this.accuracy; }
  @Override
  public final int getEvasion() { return this.evasion; }
  @Override
  public final int getCritPenetration() { return this.critPenetration; }
  @Override
  public final int getInstantKill() { return this.instantKill; }
  @Override
  public final int getBlock() { return this.block; }
  /**
   * Dragons add no move power or rage; both getters always return 0.
   */
  @Override
  public final int getMovePower() { return 0; }
  @Override
  public final int getRage() { return 0; }
}
