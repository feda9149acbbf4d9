/*
 * Holds the tech definitions and the player's upgrade entries, each in an ObjectRegistry keyed by
 * the text form of the tech id. loadTechs rebuilds the definitions from data nodes, turning each
 * effect code into a number, and loadUpgrades then rebuilds the entries, looking each definition
 * up by id, so loadTechs must run first. getTechEffect takes the first entry with a given effect
 * type and multiplies its value by its level. techCount and upgradeCount hold the id and level
 * from the last upgrade reply.
 */
package brinetec.tech;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class TechTree extends Element {
    public ObjectRegistry techList;
    public ObjectRegistry upgradeList;
    public int techCount;
    public int upgradeCount;

    public TechTree() {
        this.techList = null;
        this.upgradeList = null;
        this.techList = new ObjectRegistry();
        this.upgradeList = new ObjectRegistry();
    }

    public final int getTechEffect(int effectType) {
        int count = this.upgradeList.list.size();
        TechEntry found = null;
        for (int i = 0; i < count; i++) {
            TechEntry entry = (TechEntry) this.upgradeList.getAt(i);
            // Only the first entry with the type counts. Example: effectValue 5 at level 3 gives
            // 15; no match gives 0.
            if (entry.def.effectType == effectType) {
                found = entry;
                break;
            }
        }
        if (found == null) {
            return 0;
        }
        int level = found.getLevel();
        return found.def.effectValue * level;
    }

    public final boolean loadTechs(DataArray overrideData) {
        // The definitions are cleared first, so each call replaces them.
        this.techList.clear();
        int count = overrideData.size();
        for (int i = 0; i < count; i++) {
            DataNode techData = overrideData.getNode(i);
            TechDef def = new TechDef();
            def.costA = techData.getInt(new TextString("A"));
            def.costB = techData.getInt(new TextString("B"));
            def.costC = techData.getInt(new TextString("C"));
            def.techId = techData.getInt(new TextString("techId"));
            def.requiredLevel = techData.getInt(new TextString("level"));
            def.description = techData.getText(new TextString("desc"));
            // "effect" holds "<code>:<value>"
            ObjectList effectFields = techData.getText(new TextString("effect")).split(':');
            TextString effectType = (TextString) effectFields.get(0);
            // Lowercasing lets the code match in any case, so HP and hp both map to 0.
            effectType = effectType.toLowerCase();
            TextString hp = new TextString("hp");
            TextString pg = new TextString("pg");
            TextString pf = new TextString("pf");
            TextString jg = new TextString("jg");
            TextString jf = new TextString("jf");
            TextString fg = new TextString("fg");
            TextString ff = new TextString("ff");
            TextString bj = new TextString("bj");
            TextString rx = new TextString("rx");
            TextString gd = new TextString("gd");
            TextString pj = new TextString("pj");
            TextString sb = new TextString("sb");
            TextString mz = new TextString("mz");
            TextString xgName = new TextString("xg");
            // Codes map in order to 0 through 13; a code matching none leaves effectType as the
            // new TechDef holds it.
            boolean matched = false;
            if (effectType.equalsText(hp)) {
                def.effectType = 0;
                matched = true;
            }
            if (!matched && effectType.equalsText(pg)) {
                def.effectType = 1;
                matched = true;
            }
            if (!matched && effectType.equalsText(pf)) {
                def.effectType = 2;
                matched = true;
            }
            if (!matched && effectType.equalsText(jg)) {
                def.effectType = 3;
                matched = true;
            }
            if (!matched && effectType.equalsText(jf)) {
                def.effectType = 4;
                matched = true;
            }
            if (!matched && effectType.equalsText(fg)) {
                def.effectType = 5;
                matched = true;
            }
            if (!matched && effectType.equalsText(ff)) {
                def.effectType = 6;
                matched = true;
            }
            if (!matched && effectType.equalsText(bj)) {
                def.effectType = 7;
                matched = true;
            }
            if (!matched && effectType.equalsText(rx)) {
                def.effectType = 8;
                matched = true;
            }
            if (!matched && effectType.equalsText(gd)) {
                def.effectType = 9;
                matched = true;
            }
            if (!matched && effectType.equalsText(pj)) {
                def.effectType = 10;
                matched = true;
            }
            if (!matched && effectType.equalsText(sb)) {
                def.effectType = 11;
                matched = true;
            }
            if (!matched && effectType.equalsText(mz)) {
                def.effectType = 12;
                matched = true;
            }
            if (!matched && effectType.equalsText(xgName)) {
                def.effectType = 13;
            }
            // The second field is the value; example: "HP:20" gives effectType 0 and effectValue
            // 20. Each effect text needs at least two ':'-separated fields.
            def.effectValue = ((TextString) effectFields.get(1)).toInt();
            TextString key = TextString.ofInt(def.techId);
            this.techList.register(def, key);
        }
        // Returns true in every case.
        return true;
    }

    public final void loadUpgrades(DataArray techdata) {
        // A null array leaves the current entries in place.
        if (techdata != null) {
            this.upgradeList.clear();
            int count = techdata.size();
            for (int i = 0; i < count; i++) {
                DataNode node = techdata.getNode(i);
                TextString techIdKey = new TextString("techId");
                TextString techIdValue = node.getText(techIdKey);
                // The node's techId text is both the lookup key and the registry key, so it must
                // match the text form loadTechs used when registering the definition.
                TechDef def = (TechDef) this.techList.getByKey(techIdValue);
                TextString levelKey = new TextString("techLevel");
                int level = node.getInt(levelKey);
                TechEntry entry = new TechEntry();
                entry.def = def;
                entry.setLevel(level);
                // Entries start at the node's techLevel; ResearchScreen later adds level-0 entries
                // for unlocked ids missing here.
                this.upgradeList.register(entry, techIdValue);
            }
        }
    }
}
