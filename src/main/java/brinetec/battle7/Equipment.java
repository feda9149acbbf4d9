/*
 * Models one piece of equipment with a level, a star tier and an attribute type from 1 to 7 that
 * selects the single stat it grants. The seven per-type getters read the star's row from the
 * global vipState stat table, grow its base value linearly with level, and return 0 unless
 * attrType matches. The add getters, getHp and getAtk are always 0, and accuracy depends only on
 * star and level. getDisplayText and getNameText dispatch on the same type numbers, and
 * typeFromFlags and flagKeyForType translate between those numbers and two-letter keys. Until
 * loadRecord runs, the defaults are level 1, star 1 and type 0.
 */
package brinetec.battle7;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.evolve.StatTable;
import brinetec.util.TextString;

public final class Equipment extends StatSource
{
    public int resId;
    public int level;
    /**
     * Read from the Color key, star indexes both the stat table and the tier name id. It must stay
     * a valid table index for each of the seven type getters.
     */
    public int star;
    /**
     * Chooses the one stat this item grants. The default 0, or any value outside 1–7, makes all
     * seven type getters return 0.
     */
    public int attrType;
    
    public Equipment()
    {
        // With level 1 the linear formulas return the table's base value unchanged, and
        // getAccuracy returns 2.
        level = 1;
        star = 1;
    }

    /**
     * For equipment, the add getters, getHp and getAtk are fixed at 0.
     */
    @Override
    public final int getHpAdd() { return 0; }
    @Override
    public final int getAtkAdd() { return 0; }
    @Override
    public final int getDefAdd() { return 0; }
    @Override
    public final int getMagicAtkAdd() { return 0; }
    @Override
    public final int getMagicDefAdd() { return 0; }
    @Override
    public final int getSpeedAdd() { return 0; }
    @Override
    public final int getHp() { return 0; }
    @Override
    public final int getAtk() { return 0; }
    @Override
    public final int getDef() 
    { 
        // The value grows linearly from the star's row as base + (level - 1) * step. For example,
        // hp 30, hpAdd 4 and level 5 give 30 + 4 * 4 = 46.
        LevelStats stats = getStatTable();
        int base = stats.hp;
        int lvl = level;
        int wantedType = 1;
        int steps = lvl - 1;
        int value = base + steps * stats.hpAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getMagicAtk() 
    { 
        // Same pattern for type 2 with pg and pgAdd. Each of the seven type getters pairs one type
        // number with one column pair from the row.
        LevelStats stats = getStatTable();
        int base = stats.pg;
        int lvl = level;
        int wantedType = 2;
        int steps = lvl - 1;
        int value = base + steps * stats.pgAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getMagicDef() 
    { 
        LevelStats stats = getStatTable();
        int base = stats.jg;
        int lvl = level;
        int wantedType = 4;
        int steps = lvl - 1;
        int value = base + steps * stats.jgAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getSpeed() 
    { 
        LevelStats stats = getStatTable();
        int base = stats.fg;
        int lvl = level;
        int wantedType = 7;
        int steps = lvl - 1;
        int value = base + steps * stats.fgAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getCrit() 
    { 
        LevelStats stats = getStatTable();
        int base = stats.pf;
        int lvl = level;
        int wantedType = 3;
        int steps = lvl - 1;
        int value = base + steps * stats.pfAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getDodge() 
    { 
        LevelStats stats = getStatTable();
        int base = stats.jf;
        int lvl = level;
        int wantedType = 5;
        int steps = lvl - 1;
        int value = base + steps * stats.jfAdd;
        return attrType == wantedType ? value : 0; 
    }
    @Override
    public final int getHit() 
    { 
        LevelStats stats = getStatTable();
        int base = stats.ff;
        int lvl = level;
        int wantedType = 6;
        int steps = lvl - 1;
        int value = base + steps * stats.ffAdd;
        return attrType == wantedType ? value : 0; 
    }
    /**
     * 20 per star above 1 plus 2 per level. For example, star 3 at level 10 gives 40 + 20 = 60.
     */
    @Override
    public final int getAccuracy() { return (star - 1) * 20 + level * 2; }
    
    public final int getAttrValue()
    {
        GameState2 data = GameState2.getInstance();
        StatTable vipState = data.vipState;
        int key = level;
        TextString _k = TextString.ofInt(key);
        // The price entry is keyed by the level written as text and parsed to int. It is then
        // scaled by attrType: 80% for 1, 55% for 3 and 6, 50% for 5, doubled for 4, and unchanged
        // for 2, 7 and any other type.
        int rawVal = ((TextString)vipState.prices.getValue(_k)).toInt();
        
        int factor;
        switch (attrType)
        {
            case 1:
                factor = 80;
                // Multiplying before dividing keeps precision, and the division truncates: raw 125
                // at 80% is 10000 / 100 = 100, and at 55% it is 6875 / 100 = 68. Raw values above
                // about 26 million overflow the product.
                rawVal = rawVal * factor / 100;
                break;
            case 3:
                factor = 55;
                rawVal = rawVal * factor / 100;
                break;
            case 4:
                rawVal = rawVal * 2;
                break;
            case 5:
                factor = 50;
                rawVal = rawVal * factor / 100;
                break;
            case 6:
                factor = 55;
                rawVal = rawVal * factor / 100;
                break;
        }
        
        return rawVal;
    }

    public final TextString getTierRow()
    {
        GameState2 data = GameState2.getInstance();
        int base = 50101;
        // Name ids run consecutively from 50101 for star 1, so star 3 reads id 50103.
        int id = base + star - 1;
        return data.buildingNameTable.getName(id);
    }

    public final TextString getDisplayText()
    {
        TextString result = new TextString();

        // Only the getter matching attrType is called, and it is the one that returns a nonzero
        // value. An unmatched type leaves the text empty.
        switch (attrType)
        {
            case 1:
                result = result.appendInt(this.getDef());
                break;
            case 2:
                result = result.appendInt(this.getMagicAtk());
                break;
            case 3:
                result = result.appendInt(this.getCrit());
                break;
            case 4:
                result = result.appendInt(this.getMagicDef());
                break;
            case 5:
                result = result.appendInt(this.getDodge());
                break;
            case 6:
                result = result.appendInt(this.getHit());
                break;
            case 7:
                result = result.appendInt(this.getSpeed());
                break;
        }

        return result;
    }

    public final TextString getNameText()
    {
        GameState2 data = GameState2.getInstance();
        TextString result = new TextString();

        // For types 1–7 the label object held in the shared text table is returned itself; any
        // other type gets a new empty text.
        switch (attrType)
        {
            case 1:
                result = data.texts.labels.hpLabel;
                break;
            case 2:
                result = data.texts.labels.physAtkLabel;
                break;
            case 3:
                result = data.texts.labels.physDefLabel;
                break;
            case 4:
                result = data.texts.labels.skillAtkLabel;
                break;
            case 5:
                result = data.texts.labels.skillDefLabel;
                break;
            case 6:
                result = data.texts.labels.magicDefLabel;
                break;
            case 7:
                result = data.texts.labels.magicAtkLabel;
                break;
        }

        return result;
    }

    public final void loadRecord(DataNode data)
    {
        // ResId, Level and Color are read unconditionally. Type is read only when present, so a
        // record without it keeps the current attrType, which on a fresh object is 0 and zeroes
        // every type getter.
        TextString kResId = new TextString();
        kResId.setValue("ResId");
        this.resId = data.getInt(kResId);
        
        TextString kLevel = new TextString();
        kLevel.setValue("Level");
        this.level = data.getInt(kLevel);
        
        TextString kColor = new TextString();
        kColor.setValue("Color");
        this.star = data.getInt(kColor);
        
        TextString kType = new TextString();
        kType.setValue("Type");
        if (data.hasKey(kType))
        {
            this.attrType = data.getInt(kType);
        }
    }

    public static int typeFromFlags(TextString flags)
    {
        // HP=1, PG=2, PF=3, JG=4, JF=5, FF=6, FG=7; every key is checked and the last match wins
        TextString key = new TextString();

        // A flag equal to none of the seven keys keeps 0, the type that zeroes every type getter.
        key.setValue("HP");
        int result = flags.equalsText(key) ? 1 : 0;

        key.setValue("PG");
        result = flags.equalsText(key) ? 2 : result;

        key.setValue("PF");
        result = flags.equalsText(key) ? 3 : result;

        key.setValue("JG");
        result = flags.equalsText(key) ? 4 : result;

        key.setValue("JF");
        result = flags.equalsText(key) ? 5 : result;

        key.setValue("FG");
        result = flags.equalsText(key) ? 7 : result;

        key.setValue("FF");
        return flags.equalsText(key) ? 6 : result;
    }

    public static TextString flagKeyForType(int type)
    {
        // For 1 to 7 this inverts typeFromFlags, since both methods use the same key and number
        // pairs. Any other type returns an empty text.
        TextString result = new TextString();

        switch (type)
        {
            case 1:
                result.setValue("HP");
                return result;
            case 2:
                result.setValue("PG");
                return result;
            case 3:
                result.setValue("PF");
                return result;
            case 4:
                result.setValue("JG");
                return result;
            case 5:
                result.setValue("JF");
                return result;
            case 6:
                result.setValue("FF");
                return result;
            case 7:
                result.setValue("FG");
                return result;
        }

        return result;
    }

    private LevelStats getStatTable()
    {
        // The row for the current star is fetched from the global vipState table on every call;
        // nothing is cached.
        GameState2 data = GameState2.getInstance();
        StatTable table = data.vipState;
        int starIndex = star;
        return table.getStat(starIndex);
    }
}
