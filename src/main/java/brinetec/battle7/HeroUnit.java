/*
 * Computes a player hero's combat stats on demand from three sources: the roster template found by
 * templateId, the StatSource members held in the nested emptyList groups, and per-stat effects
 * from the TechTree in rng. Most getters start from a template base, add one StatSource getter
 * summed over every member, and add one tech effect index. Some also add a level-scaled share of
 * the three attack-bonus getters. Morale and physical defence add calcPowerBonus, and base HP uses
 * its own banded level growth. Getters recompute on every call, while power changes here only
 * through refreshPower.
 */
package brinetec.battle7;

import brinetec.config.GameState2;
import brinetec.companion.Item;
import brinetec.tech.TechTree;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class HeroUnit extends BattleUnit
{
    /**
     * Global game state captured in the constructor. getTemplateName uses it, while getTemplate
     * fetches the instance anew.
     */
    public GameState2 game;
    /**
     * Stored in emptyList under the newTianFuKey key, so any StatSource put here feeds every
     * summing stat getter.
     */
    public ObjectMap skillList = null;
    public int extraCrit;
    /**
     * bonusAtk, bonusSpeed and bonusDef are added to the physical, skill and magic attack bonuses
     * respectively.
     */
    public int bonusAtk;
    public int bonusDef;
    public int bonusSpeed;
    public int extraMisc;
    /**
     * Supplies tech effects by index. Each tech-using getter reads one fixed index from 0 to 12;
     * getKillRateBonus, getMagicDef and getToughness read none.
     */
    public TechTree rng;
    /**
     * A two-level structure. Its values are ObjectMaps whose own values must each be a StatSource,
     * because every summing getter casts them that way.
     */
    public ObjectMap emptyList = null;
    
    public HeroUnit()
    {
        skillList = null;
        this.emptyList = null;
        this.game = (GameState2)nullElement;
        this.game = GameState2.getInstance();
        this.emptyList = new ObjectMap();
        skillList = new ObjectMap();
        
        ItemRef.newEquipKey();
        TextString _tf_k = ItemRef.newTianFuKey();
        // Without this entry, members added to skillList would reach none of the stat getters.
        this.emptyList.putValue(_tf_k, skillList);
        this.rng = new TechTree();
    }

    /**
     * Banded level growth. Each completed band (levels 1–9, then 10–19, 20–29 and so on) adds its
     * length times the current rate. The rate starts at 1 and rises by the profession multiplier
     * after each band. Levels in the open band add remainder times rate, and level 10 or more adds
     * multiplier + 1 once.
     */
    private int calcPowerBonus(boolean isMagical)
    {
        int profession = this.getTemplate().profession;
        int multiplier = 3;

        // Professions 5 and 6 return 0 for the magical call. Any profession outside 1–6 gives
        // multiplier 0, so the rate stays 1 and the result equals the level.
        switch (profession)
        {
            case 1:
                multiplier = 5;
                break;
            case 2:
                multiplier = 7;
                break;
            case 3:
                multiplier = 3;
                break;
            case 4:
                multiplier = 3;
                break;
            case 5:
                if (isMagical) return 0;
                multiplier = 4;
                break;
            case 6:
                if (isMagical) return 0;
                multiplier = 4;
                break;
            default:
                multiplier = 0;
                break;
        }

        int result = 0;
        int baseRate = 1;
        int levelCheck = 10;

        // Profession 1 at level 23: bands 10 and 20 add 9 × 1 and 10 × 6, giving 69 with rate 11.
        // The remainder of 3 adds 33 for 102, and the level-10 bonus adds 6 for 108.
        while (this.level >= levelCheck)
        {
            if (levelCheck == 10)
            {
                result = result + baseRate * 9;
            }
            else
            {
                result = result + baseRate * 10;
            }
            baseRate = baseRate + multiplier;
            levelCheck = levelCheck + 10;
        }

        // levelCheck - 10 is the first level of the open band, so below level 10 the result is
        // simply the level times 1.
        int remainder = this.level - (levelCheck - 10);
        result = result + remainder * baseRate;

        if (this.level > 9)
        {
            result = result + multiplier + 1;
        }

        return result;
    }

    @Override
    public final TextString getTemplateName()
    {
        // Uses the game reference cached by the constructor; the name table is keyed by
        // templateId.
        return this.game.buildingNameTable.getName(this.templateId);
    }

    @Override
    public final int getProfession()
    {
        return this.getTemplate().profession;
    }

    @Override
    public final int getBaseHp()
    {
        // Template baseHp plus each member's getDef, plus banded growth that uses the profession's
        // per-level step as both the starting rate and the increase, plus one extra step, plus
        // tech effect 0.
        HeroTemplate tmpl = this.getTemplate();
        int baseHpVal = tmpl.baseHp;

        int total = baseHpVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        // Walks every group and then every member. An empty emptyList, or a group with no members,
        // adds nothing.
        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                total = total + member.getDef();
            }
        }

        HeroTemplate tmpl2 = this.getTemplate();
        int profession = tmpl2.profession;

        int perLevel = 0;
        // Professions outside 1–6 keep perLevel 0, leaving only the template, member and tech
        // parts.
        switch (profession)
        {
            case 1:
                perLevel = 16;
                break;
            case 2:
                perLevel = 16;
                break;
            case 3:
                perLevel = 22;
                break;
            case 4:
                perLevel = 30;
                break;
            case 5:
                perLevel = 10;
                break;
            case 6:
                perLevel = 15;
                break;
        }

        int result = 0;
        int levelCheck = 10;
        int growth = perLevel;

        // Profession 3 (step 22) at level 15: band 10 adds 22 × 9 = 198 and growth becomes 44. The
        // remainder of 5 adds 220 and the extra step adds 44, giving 462 plus the template and
        // member total.
        while (this.level >= levelCheck)
        {
            if (levelCheck == 10)
            {
                result = result + growth * 9;
            }
            else
            {
                result = result + growth * 10;
            }
            growth = growth + perLevel;
            levelCheck = levelCheck + 10;
        }

        int remainder = this.level - (levelCheck - 10);
        // The extra + growth applies at every level, so level 1 already gets two steps (44 for
        // profession 3) and level 0 gets one.
        result = result + remainder * growth + growth + total;

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(0);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getPhysAtkBonus()
    {
        // Template baseAtk plus bonusAtk. getMorale and getPhysAtk scale this by level, and
        // getToughness averages it in.
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseAtk;

        return baseVal + this.bonusAtk + 0;
    }

    @Override
    public final int getSkillAtkBonus()
    {
        // Template baseSkill plus bonusSpeed. It feeds getSkillAtk, getMagicAtk and getToughness.
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseSkill;

        return baseVal + this.bonusSpeed + 0;
    }

    @Override
    public final int getMagicAtkBonus()
    {
        // Template baseMagic plus bonusDef. It feeds getPhysDef, getSkillDef and getToughness.
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseMagic;

        return baseVal + this.bonusDef + 0;
    }

    @Override
    public final int getCritRate()
    {
        // Template base, plus each member's getHpAdd, plus tech effect 7. The following getters
        // keep this base + members + tech shape, each with its own member getter and index.
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseCrit;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getHpAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(7);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getAccuracy()
    {
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseAccuracy;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getDefAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(12);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getArmorPierce()
    {
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseArmorPierce;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getMagicDefAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(10);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getKillRateBonus()
    {
        // Adds each member's getHp to the template value with no tech effect, whereas getKillRate
        // adds getSpeedAdd and tech 9.
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseKillRate;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getHp();
            }
        }

        return result;
    }

    @Override
    public final int getDodgeRate()
    {
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseDodge;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getAtkAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(8);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getBlockRate()
    {
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseBlock;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getMagicAtkAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(11);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getKillRate()
    {
        HeroTemplate tmpl = this.getTemplate();
        int base = tmpl.baseKill;

        int result = base;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getSpeedAdd();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(9);
        result = result + bonus;

        return result;
    }

    @Override
    public final int getMorale()
    {
        // Includes calcPowerBonus(true), so professions 5 and 6 get no banded bonus here. It also
        // adds a tenth of physAtkBonus per level.
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseMorale;

        int powerBonus = this.calcPowerBonus(true);
        int result = baseVal + powerBonus;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getMagicAtk();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(1);
        result = result + bonus;
        int scalar = this.getPhysAtkBonus();

        // The product is taken before the truncating division: physAtkBonus 55 at level 23 adds
        // 1265 / 10 = 126.
        result = result + scalar * this.level / 10;
        return result;
    }

    @Override
    public final int getPhysAtk()
    {
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.basePhysAtk;

        int result = baseVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getCrit();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(2);
        result = result + bonus;
        int scalar = this.getPhysAtkBonus();

        // Here the level share is 7 per cent: 55 × 23 × 7 / 100 = 8855 / 100 = 88.
        result = result + scalar * this.level * 7 / 100;
        return result;
    }

    @Override
    public final int getSkillAtk()
    {
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseSkillAtk;

        int result = baseVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getMagicDef();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(3);
        result = result + bonus;
        // Skill attack and magic attack share skillAtkBonus. They use the same tenth and
        // 7-per-cent shares that morale and physical attack apply to physAtkBonus.
        int scalar = this.getSkillAtkBonus();

        result = result + scalar * this.level / 10;
        return result;
    }

    @Override
    public final int getMagicAtk()
    {
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseMagicAtk;

        int result = baseVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getDodge();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(4);
        result = result + bonus;
        int scalar = this.getSkillAtkBonus();

        result = result + scalar * this.level * 7 / 100;
        return result;
    }

    @Override
    public final int getPhysDef()
    {
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.basePhysDef;

        // The non-magical call keeps multiplier 4 for professions 5 and 6. Here magicAtkBonus is
        // scaled by a tenth per level, and getSkillDef takes the 7-per-cent share of the same
        // bonus.
        int powerBonus = this.calcPowerBonus(false);
        int result = baseVal + powerBonus;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getSpeed();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(5);
        result = result + bonus;
        int scalar = this.getMagicAtkBonus();

        result = result + scalar * this.level / 10;
        return result;
    }

    @Override
    public final int getSkillDef()
    {
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseSkillDef;

        int result = baseVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getHit();
            }
        }

        TechTree rng = this.rng;
        int bonus = rng.getTechEffect(6);
        result = result + bonus;
        int scalar = this.getMagicAtkBonus();

        result = result + scalar * this.level * 7 / 100;
        return result;
    }

    @Override
    public final int getMagicDef()
    {
        // Template value plus each member's getAtk only, with no tech effect and no level scaling.
        HeroTemplate tmpl = this.getTemplate();
        int baseVal = tmpl.baseMagicDef;

        int result = baseVal;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getAtk();
            }
        }

        return result;
    }

    @Override
    public final int getToughness()
    {
        // Starts from 5 per level, adds each member's getAccuracy, then the truncated average of
        // the three attack bonuses. For example, level 10 with bonuses 30, 40 and 50 and no
        // members gives 50 + 40 = 90.
        int result = this.level * 5;
        ObjectMap slots = this.emptyList;
        ObjectList groups = slots.values();
        int groupCount = groups.size();

        for (int gi = 0; gi < groupCount; ++gi)
        {
            ObjectMap group = (ObjectMap)groups.get(gi);
            ObjectList members = group.values();
            int memberCount = members.size();

            for (int mi = 0; mi < memberCount; ++mi)
            {
                StatSource member = (StatSource)members.get(mi);
                result = result + member.getAccuracy();
            }
        }

        int phys = this.getPhysAtkBonus();
        int magic = this.getSkillAtkBonus();
        int skill = this.getMagicAtkBonus();
        int total = phys + magic + skill;

        result = total / 3 + result;
        return result;
    }

    public final HeroTemplate getTemplate()
    {
        // The roster is queried on every call. A missing entry yields a fresh default
        // HeroTemplate, so callers never receive null.
        GameState2 data = GameState2.getInstance();
        int tplId = this.templateId;
        Item item = data.petTable.roster.getPetById(tplId);
        
        if (item == null)
        {
            return new HeroTemplate();
        }
        
        return item.template;
    }

    public final void refreshPower()
    {
        // Run this again after the level, template, groups or tech change so that power matches
        // getBaseHp.
        int hp = this.getBaseHp();
        this.power = hp;
    }
}
