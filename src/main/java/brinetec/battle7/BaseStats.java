/*
 * Holds a fixed set of stat values in public fields and hands each one back through the matching
 * StatSource getter. Nothing is computed, so whatever code fills the fields decides what every
 * reader sees.
 */
package brinetec.battle7;

public final class BaseStats extends StatSource
{
    /**
     * No ranges are checked and nothing is defaulted here, so a field never assigned reads as 0
     * through its getter.
     */
    public int hpAdd;
    public int atkAdd;
    public int defAdd;
    public int magicAtkAdd;
    public int magicDefAdd;
    public int speedAdd;
    public int hp;
    public int atk;
    public int def;
    public int magicAtk;
    public int magicDef;
    public int speed;
    public int crit;
    public int dodge;
    public int hit;
    public int accuracy;
    
    @Override
    public final int getHpAdd() { return hpAdd; }
    @Override
    public final int getAtkAdd() { return atkAdd; }
    @Override
    public final int getDefAdd() { return defAdd; }
    @Override
    public final int getMagicAtkAdd() { return magicAtkAdd; }
    @Override
    public final int getMagicDefAdd() { return magicDefAdd; }
    @Override
    public final int getHp() { return hp; }
    @Override
    public final int getAtk() { return atk; }
    @Override
    public final int getDef() { return def; }
    @Override
    public final int getMagicAtk() { return magicAtk; }
    @Override
    public final int getMagicDef() { return magicDef; }
    @Override
    public final int getSpeed() { return speed; }
    @Override
    public final int getCrit() { return crit; }
    @Override
    public final int getDodge() { return dodge; }
    @Override
    public final int getHit() { return hit; }
    @Override
    public final int getAccuracy() { return accuracy; }
    @Override
    public final int getSpeedAdd() { return speedAdd; }
}
