/*
 * Represents an enemy combatant whose stats come straight from a data record. loadRecord fills the
 * fields, and the stat getters return them unchanged, except that the three attack-bonus getters
 * and getToughness always return 0. loadRecord first runs the shared BattleUnit loader and then
 * copies each keyed value that is present. It then resolves the name and model from global tables
 * keyed by templateId and finally seeds power from hpBase. The getters only read fields, so they
 * reflect whatever the last loadRecord left.
 */
package brinetec.battle7;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class EnemyUnit extends BattleUnit
{
    public TextString enemyId;
    public int critRate;
    public int toughness;
    public int accuracy;
    public int dodgeRate;
    public int armorPierce;
    public int blockRate;
    public int killRate;
    public int morale;
    public int hpBase;
    public int physAtk;
    public int skillAtk;
    public int magicAtk;
    public int physDef;
    public int skillDef;
    public int magicDef;
    /**
     * Set by loadRecord from getTemplateName, so it holds the name as of loading and does not
     * follow later changes to templateId.
     */
    public TextString template;
    
    @Override
    public final int getProfession() { return profession; }
    @Override
    public final int getBaseHp() { return hpBase; }
    /**
     * For enemies the attack bonuses stay 0; the stored physAtk, skillAtk and magicAtk are served
     * by their own getters instead.
     */
    @Override
    public final int getPhysAtkBonus() { return 0; }
    @Override
    public final int getSkillAtkBonus() { return 0; }
    @Override
    public final int getMagicAtkBonus() { return 0; }
    @Override
    public final int getCritRate() { return critRate; }
    @Override
    public final int getAccuracy() { return accuracy; }
    @Override
    public final int getArmorPierce() { return armorPierce; }
    @Override
    public final int getKillRateBonus() { return killRate; }
    @Override
    public final int getDodgeRate() { return dodgeRate; }
    @Override
    public final int getBlockRate() { return blockRate; }
    @Override
    public final int getKillRate() { return killRate; }
    @Override
    public final int getMorale() { return morale; }
    @Override
    public final int getPhysAtk() { return physAtk; }
    @Override
    public final int getSkillAtk() { return skillAtk; }
    @Override
    public final int getMagicAtk() { return magicAtk; }
    @Override
    public final int getPhysDef() { return physDef; }
    @Override
    public final int getSkillDef() { return skillDef; }
    @Override
    public final int getMagicDef() { return magicDef; }
    @Override
    public final int getToughness() { return 0; }
    
    @Override
    public final TextString getTemplateName()
    {
        // The name is looked up in the global table on every call, keyed by the inherited
        // templateId.
        GameState2 tmpl = GameState2.getInstance();
        return tmpl.buildingNameTable.getName(templateId);
    }
    
    public final void loadRecord(DataNode rec)
    {
        // The shared BattleUnit loader runs before the enemy-specific keys. The lookups at the end
        // read templateId, which this method does not set itself.
        BattleUnit.loadRecord(this, rec);
        // One key object is reused for every lookup. Each field is read only when its key is
        // present, so a missing key leaves the field at its prior value (0 on a fresh object).
        TextString _k = new TextString();
        _k.setValue("EnemyId");
        if (rec.hasKey(_k))
        {
            enemyId = rec.getText(_k);
        }
        _k.setValue("ZhiYe");
        if (rec.hasKey(_k))
        {
            profession = rec.getInt(_k);
        }
        _k.setValue("PuTongGongJi");
        if (rec.hasKey(_k))
        {
            physAtk = rec.getInt(_k);
        }
        _k.setValue("JueJiGongJi");
        if (rec.hasKey(_k))
        {
            skillAtk = rec.getInt(_k);
        }
        _k.setValue("FaShuGongJi");
        if (rec.hasKey(_k))
        {
            magicAtk = rec.getInt(_k);
        }
        _k.setValue("PuTongFangYu");
        if (rec.hasKey(_k))
        {
            physDef = rec.getInt(_k);
        }
        _k.setValue("JueJiFangYu");
        if (rec.hasKey(_k))
        {
            skillDef = rec.getInt(_k);
        }
        _k.setValue("FaShuFangYu");
        if (rec.hasKey(_k))
        {
            magicDef = rec.getInt(_k);
        }
        _k.setValue("BaoJi");
        if (rec.hasKey(_k))
        {
            critRate = rec.getInt(_k);
        }
        _k.setValue("RenXing");
        if (rec.hasKey(_k))
        {
            toughness = rec.getInt(_k);
        }
        _k.setValue("MingZhong");
        if (rec.hasKey(_k))
        {
            accuracy = rec.getInt(_k);
        }
        _k.setValue("ShanBi");
        if (rec.hasKey(_k))
        {
            dodgeRate = rec.getInt(_k);
        }
        _k.setValue("PoJi");
        if (rec.hasKey(_k))
        {
            armorPierce = rec.getInt(_k);
        }
        _k.setValue("GeDang");
        if (rec.hasKey(_k))
        {
            blockRate = rec.getInt(_k);
        }
        _k.setValue("BiSha");
        if (rec.hasKey(_k))
        {
            killRate = rec.getInt(_k);
        }
        _k.setValue("QiShi");
        if (rec.hasKey(_k))
        {
            morale = rec.getInt(_k);
        }
        _k.setValue("HP");
        if (rec.hasKey(_k))
        {
            hpBase = rec.getInt(_k);
        }
        // templateId must name a roster entry, because the result of getPetById is dereferenced at
        // once to read its model.
        template = getTemplateName();
        GameState2 gs = GameState2.getInstance();
        int tmplId = templateId;
        modelId = gs.petTable.roster.getPetById(tmplId).template.model;
        // power starts as the raw hpBase. For example, HP 1200 gives power 1200; if the record has
        // no HP key, power takes the earlier hpBase.
        power = hpBase;
    }
}
