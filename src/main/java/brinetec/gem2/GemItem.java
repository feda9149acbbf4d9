/*
 * Represents one owned gem: its level, exp, owner pet and slot, read from a data node by load,
 * with its stats worked out from a shared template. Each stat getter fetches the template through
 * getGemInfo and returns base plus growth times (level - 1), so level 1 gives the bare base.
 * getStatChanges builds display rows for the stats whose template base is positive, briefly
 * raising level to get each next-level value. The exp helpers read the template's exp table from
 * the same game-state data that getGemInfo uses.
 */
package brinetec.gem2;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.DungeonText;
import brinetec.battle7.StatSource;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GemItem extends StatSource {
    /**
     * Game-state singleton, read by getGemInfo and the exp helpers for template data and by
     * getStatChanges for stat labels.
     */
    public GameState2 player;
    /**
     * Starts at 1; each level above 1 adds one growth step to every stat, and isMaxLevel treats 12
     * and above as the cap.
     */
    public int level;
    public int exp;
    public int ownGemId;
    /**
     * Owner pet id from "mypId"; GemPanel.load treats 0 as unowned and puts such gems in slots,
     * and gemsForPet matches against it.
     */
    public int ownerId;
    /**
     * Read from "index"; gemsForPet uses it as the key for the pet's gems.
     */
    public int slotIndex;
    // The template's id; getGemInfo looks the template up by it.
    public int gemId;
    /** How many of this gem a shop or reward slot (slot2) holds. */
    public int count;

    /**
     * Binds player to the game-state singleton at creation; level, exp and the ids stay 0 until
     * initGem or load sets them.
     */
    public GemItem() {
        player = (GameState2) GemItem.nullElement;
        player = GameState2.getInstance();
    }

    /**
     * Example: lifeBase 100, lifeGrowth 20 and level 3 give 100 + 20 * 2 = 140.
     */
    @Override
    public int getLife() {
        PetStats gem = getGemInfo();
        return gem.lifeBase + gem.lifeGrowth * (level - 1);
    }

    /**
     * Starts a fresh gem at level 1 with no exp; owner and slot fields keep whatever values they
     * had.
     */
    public void initGem(int gemId) {
        this.gemId = gemId;
        level = 1;
        exp = 0;
    }

    /**
     * Sets a field only when its key is present, so a missing key leaves the current value, 0 on a
     * new gem or what initGem set. One key object is reused and reset before each lookup.
     */
    public void load(DataNode node) {
        TextString key = new TextString();
        key.setValue("gLevel");
        if (node.contains(key)) {
            level = node.getInt(key);
        }
        key.setValue("GemId");
        if (node.contains(key)) {
            gemId = node.getInt(key);
        }
        key.setValue("exp");
        if (node.contains(key)) {
            exp = node.getInt(key);
        }
        key.setValue("myGemId");
        if (node.contains(key)) {
            ownGemId = node.getInt(key);
        }
        key.setValue("mypId");
        if (node.contains(key)) {
            ownerId = node.getInt(key);
        }
        key.setValue("index");
        if (node.contains(key)) {
            slotIndex = node.getInt(key);
        }
    }

    /**
     * Same base-plus-growth rule as getLife, with the attack columns; the getters below follow it
     * for their own columns.
     */
    @Override
    public int getAttack() {
        PetStats gem = getGemInfo();
        return gem.attackBase + gem.attackGrowth * (level - 1);
    }

    @Override
    public int getDefense() {
        PetStats gem = getGemInfo();
        return gem.defenseBase + gem.defenseGrowth * (level - 1);
    }

    @Override
    public int getSpeed() {
        PetStats gem = getGemInfo();
        return gem.speedBase + gem.speedGrowth * (level - 1);
    }

    @Override
    public int getCritRate() {
        PetStats gem = getGemInfo();
        return gem.critRateBase + gem.critRateGrowth * (level - 1);
    }

    @Override
    public int getCritDamage() {
        PetStats gem = getGemInfo();
        return gem.critDamageBase + gem.critDamageGrowth * (level - 1);
    }

    @Override
    public int getDodge() {
        PetStats gem = getGemInfo();
        return gem.dodgeBase + gem.dodgeGrowth * (level - 1);
    }

    @Override
    public int getHitRate() {
        PetStats gem = getGemInfo();
        return gem.hitRateBase + gem.hitRateGrowth * (level - 1);
    }

    @Override
    public int getResist() {
        PetStats gem = getGemInfo();
        return gem.resistBase + gem.resistGrowth * (level - 1);
    }

    @Override
    public int getBlock() {
        PetStats gem = getGemInfo();
        return gem.blockBase + gem.blockGrowth * (level - 1);
    }

    @Override
    public int getMagic() {
        PetStats gem = getGemInfo();
        return gem.magicBase + gem.magicGrowth * (level - 1);
    }

    @Override
    public int getMagicAttack() {
        PetStats gem = getGemInfo();
        return gem.magicAttackBase + gem.magicAttackGrowth * (level - 1);
    }

    @Override
    public int getMagicDefense() {
        PetStats gem = getGemInfo();
        return gem.magicDefenseBase + gem.magicDefenseGrowth * (level - 1);
    }

    @Override
    public int getHpPercent() {
        PetStats gem = getGemInfo();
        return gem.hpPercentBase + gem.hpPercentGrowth * (level - 1);
    }

    @Override
    public int getMpPercent() {
        PetStats gem = getGemInfo();
        return gem.mpPercentBase + gem.mpPercentGrowth * (level - 1);
    }

    /**
     * Plain integer division on raw exp that reads neither level nor the exp table: exp 85 gives
     * 85 / 40 = 2.
     */
    @Override
    public int getExpLevel() {
        return (exp / 40) + 0;
    }

    /**
     * Looks the template up on every call, so changing gemId at once changes every stat getter and
     * the exp helpers.
     */
    public PetStats getGemInfo() {
        return player.gemData.gemAt(gemId);
    }

    /**
     * Returns the exp table entry at index level minus the current exp: a table of 0, 50, 120 with
     * level 1 and exp 30 gives 50 - 30 = 20.
     */
    public int getExpToNext() {
        PetStats gemData = getGemInfo();
        IntList expTable = player.gemData.itemAt(gemData.id);
        return expTable.get(level) - exp;
    }

    /**
     * Levels at or above 12 count as maxed, and getStatChanges then gives no next-level value.
     */
    public boolean isMaxLevel() {
        return level >= 12;
    }

    /**
     * Adds the table's first entry to the current exp: a first entry of 10 and exp 30 give 40.
     */
    public int getTotalExp() {
        return exp + player.gemData.itemAt(getGemInfo().id).get(0);
    }

    // Lists each stat the gem grants, with its value at the next level unless already maxed
    public ObjectList getStatChanges() {
        ObjectList result = new ObjectList();
        // Only stats whose template base is positive get a row, in the fixed order below, so a
        // stat with base 0 is never listed even if its growth is positive.
        PetStats mw = getGemInfo();
        if (mw.attackBase > 0) {
            StatRow row = new StatRow();
            // The row is added before its fields are set; the list holds the same object, so the
            // later assignments still show through it.
            result.add(row);
            row.label = player.netRequest.texts.attackLabel;
            // A getter result of 140 gives the text "+140".
            row.value = new TextString("+").appendInt(getAttack());
            if (isMaxLevel()) {
                // Maxed gems get a null nextValue instead of a number.
                row.nextValue = null;
            } else {
                // Raises level only to evaluate the getter one level up, then lowers it again;
                // every getter and isMaxLevel read this field, so the decrement must follow at
                // once and nothing else should read the gem between the two steps.
                level++;
                row.nextValue = new TextString("+").appendInt(getAttack());
                level--;
            }
        }
        if (mw.defenseBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.defenseLabel;
            row.value = new TextString("+").appendInt(getDefense());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getDefense());
                level--;
            }
        }
        if (mw.speedBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.speedLabel;
            row.value = new TextString("+").appendInt(getSpeed());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getSpeed());
                level--;
            }
        }
        if (mw.critRateBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.critRateLabel;
            row.value = new TextString("+").appendInt(getCritRate());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getCritRate());
                level--;
            }
        }
        if (mw.critDamageBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.critDamageLabel;
            row.value = new TextString("+").appendInt(getCritDamage());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getCritDamage());
                level--;
            }
        }
        if (mw.dodgeBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.dodgeLabel;
            row.value = new TextString("+").appendInt(getDodge());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getDodge());
                level--;
            }
        }
        if (mw.hitRateBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.hitRateLabel;
            row.value = new TextString("+").appendInt(getHitRate());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getHitRate());
                level--;
            }
        }
        if (mw.magicBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.magicLabel;
            row.value = new TextString("+").appendInt(getMagic());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getMagic());
                level--;
            }
        }
        if (mw.magicDefenseBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.magicDefenseLabel;
            row.value = new TextString("+").appendInt(getMagicDefense());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getMagicDefense());
                level--;
            }
        }
        if (mw.hpPercentBase > 0) {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.hpPercentLabel;
            row.value = new TextString("+").appendInt(getHpPercent());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getHpPercent());
                level--;
            }
        }
        if (mw.resistBase > 0)  {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.resistLabel;
            row.value = new TextString("+").appendInt(getResist());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getResist());
                level--;
            }
        }
        if (mw.blockBase > 0)  {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.blockLabel;
            row.value = new TextString("+").appendInt(getBlock());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getBlock());
                level--;
            }
        }
        if (mw.magicAttackBase > 0)  {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.magicAttackLabel;
            row.value = new TextString("+").appendInt(getMagicAttack());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getMagicAttack());
                level--;
            }
        }
        // Life is checked after magic attack, so its row comes near the end of the list even
        // though getLife is the first getter.
        if (mw.lifeBase > 0)  {
            StatRow row = new StatRow();
            result.add(row);
            row.label = player.netRequest.texts.lifeLabel;
            row.value = new TextString("+").appendInt(getLife());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getLife());
                level--;
            }
        }
        if (mw.mpPercentBase > 0)  {
            StatRow row = new StatRow();
            result.add(row);
            // Unlike the other rows, this label comes from DungeonText rather than the texts table
            // on player.netRequest.
            row.label = DungeonText.getText(1438186);
            row.value = new TextString("+").appendInt(getMpPercent());
            if (isMaxLevel()) {
                row.nextValue = null;
            } else {
                level++;
                row.nextValue = new TextString("+").appendInt(getMpPercent());
                level--;
            }
        }
        return result;
    }
}
