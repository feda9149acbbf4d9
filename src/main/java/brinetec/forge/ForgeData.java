/*
 * ForgeData parses the forge config from one DataNode: root prices, the pipe-separated level
 * lists, three 900FBPrice tiers, the Level array into LevelConfig entries keyed by level text, and
 * the Forge array into ForgeRecipe objects. It also keeps the artifact inventory in a registry
 * keyed by ownerArtifactId text, and loadArtifacts upserts entries into it. The private getStat
 * and setStat share one stat-ID mapping. groupByLevel uses them to copy the per-star values for an
 * artifact's three slots into its bonus fields, so loadConfig must run before any call that reads
 * a non-negative star level.
 */
package brinetec.forge;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * Forge / artifact-forging system data model.
 *
 * <p>Holds the forge prices, the per-level configuration, the forging
 * recipes and the artifact inventory.</p>
 *
 * <p>The private stat helpers read a stat value from a level config and
 * write it into the matching field of an artifact.</p>
 */
public final class ForgeData extends Element {

    /**
     * Rebuilt on every loadConfig call, because that method clears it before adding the parsed
     * Forge entries.
     */
    public ObjectList recipes;
    /**
     * Maps each Level entry's aLevel, written as decimal text, to its LevelConfig; getLevelConfig
     * and getGradeColor look entries up with the same key form.
     */
    public ObjectMap levelConfigs;
    /**
     * Registry of Artifact objects keyed by the decimal text of ownerArtifactId; positional access
     * through getAt is used for the scans below.
     */
    public ObjectRegistry artifacts;

    // Forge cost config (from root-level keys)
    public int unlockPrice;       // unlockFBPrice
    /**
     * Filled by loadConfig from the needLevel pipe list; values are appended and never cleared, so
     * a second loadConfig call adds the new values after the old ones.
     */
    public SecureIntList needLevels;
    public SecureIntList needPetLevels;
    public int stuffPrice;        // StuffFBPrice
    public int yueLiPrice;        // YueLiFBPrice
    public int refreshPrice;      // refreshFBPrice
    public int safePrice;         // safeFBPrice
    // 900FBPrice tiers
    public int price900Tier1;     // 900FBPrice[0]
    /**
     * Taken from the num key of the first 900FBPrice node, alongside price900Tier1 from the same
     * node.
     */
    public int count900Tier1;
    public int price900Tier2;     // 900FBPrice[1]
    public int count900Tier2;
    public int price900Tier3;     // 900FBPrice[2]
    public int count900Tier3;

    public Artifact currentArtifact;
    /** Set by the 7303 reply: whether the artifact gained a level; changeType 0 when it was updated, 1 when removed. */
    public boolean leveledUp;
    public int changeType;
    public int stuffCount;
    public boolean enabled;

    /** Constructor: allocates recipe list, config map, artifact registry and level lists. */
    public ForgeData() {
        recipes = null;
        levelConfigs = null;
        artifacts = null;
        // All containers start empty; the lists only grow in loadConfig and the registry only
        // through addArtifact and removeArtifact.
        recipes = new ObjectList();
        levelConfigs = new ObjectMap();
        artifacts = new ObjectRegistry();
        needLevels = new SecureIntList();
        needPetLevels = new SecureIntList();
    }

    /** Sets the bonus field on an artifact based on stat ID. */
    private static void setStat(Artifact artifact, int statId, int value) {
        // Each ID from 50051 to 50064 writes exactly one bonus field, and any other ID leaves the
        // artifact unchanged; for example, 50057 writes hpBonus. This mapping must stay in step
        // with getStat, since groupByLevel passes the same ID to both methods.
        switch(statId) {
            case 50051: // PG
                artifact.pgBonus = value;
                break;
            case 50052: // PF
                artifact.pfBonus = value;
                break;
            case 50053: // FG
                artifact.fgBonus = value;
                break;
            case 50054: // FF
                artifact.ffBonus = value;
                break;
            case 50055: // JG
                artifact.jgBonus = value;
                break;
            case 50056: // JF
                artifact.jfBonus = value;
                break;
            case 50057: // HP
                artifact.hpBonus = value;
                break;
            case 50058: // BJ
                artifact.bjBonus = value;
                break;
            case 50059: // MZ
                artifact.mzBonus = value;
                break;
            case 50060: // PJ
                artifact.pjBonus = value;
                break;
            case 50061: // BS
                artifact.bsBonus = value;
                break;
            case 50062: // RX
                artifact.rxBonus = value;
                break;
            case 50063: // SB
                artifact.sbBonus = value;
                break;
            case 50064: // GD
                artifact.gdBonus = value;
                break;
            default:
                break;
        }
    }

    /** Reads a stat value from LevelConfig by stat ID and star-level. */
    private int getStat(int statId, int starLevel) {
        // Returns 0 for a negative star level or an unknown stat ID. For a non-negative level, a
        // LevelConfig for that level must already be loaded, since its fields are read directly.
        int value = 0;
        if(starLevel >= 0) {
            LevelConfig config = getLevelConfig(starLevel);
            switch(statId) {
                case 50051:
                    value = config.pg;
                    break;
                case 50052:
                    value = config.pf;
                    break;
                case 50053:
                    value = config.fg;
                    break;
                case 50054:
                    value = config.ff;
                    break;
                case 50055:
                    value = config.jg;
                    break;
                case 50056:
                    value = config.jf;
                    break;
                case 50057:
                    value = config.hp;
                    break;
                case 50058:
                    value = config.bj;
                    break;
                case 50059:
                    value = config.mz;
                    break;
                case 50060:
                    value = config.pj;
                    break;
                case 50061:
                    value = config.bs;
                    break;
                case 50062:
                    value = config.rx;
                    break;
                case 50063:
                    value = config.sb;
                    break;
                case 50064:
                    value = config.gd;
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    /** Counts artifacts not assigned to any pet. */
    public final int countUnassigned() {
        // An ownerPetId of 0 counts as unassigned; any other value, even one naming no known pet,
        // counts as assigned.
        int count = 0;
        int size = artifacts.list.size();
        for(int i = 0; i < size; i++) {
            Artifact artifact = (Artifact) artifacts.getAt(i);
                if(artifact.ownerPetId == 0) {
                    count++;
                }
            }
            return count;
    }

    /** Finds an artifact by its ownerArtifactId. Returns null if not found. */
    public final Artifact findArtifactById(int artifactId) {
        // Linear scan that returns the first match on ownerArtifactId, the same value the registry
        // key is built from.
        int size = artifacts.list.size();
        for(int i = 0; i < size; i++) {
            Artifact artifact = (Artifact) artifacts.getAt(i);
            if(artifact.ownerArtifactId == artifactId) return artifact;
        }
        return null;
    }

    /** Formats a stat bonus value as "+N" text. */
    public final TextString formatBonus(int statId, int starLevel) {
        // Derives the value through getStat, so an unknown stat ID or a negative level gives "+0".
        // For example, a config value of 120 gives "+120".
        int value = getStat(statId, starLevel);
        return new TextString("+").append2(TextString.ofInt(value));
    }

    /** Appends an artifact to the inventory registry. */
    public final void addArtifact(Artifact artifact) {
        // The key must match the text loadArtifacts looks up (the myArtifactsId string), or
        // upserts would add duplicates instead of updating.
        TextString key = TextString.ofInt(artifact.ownerArtifactId);
        artifacts.register(artifact, key);
    }

    /** Loads artifact inventory from a data array. Upserts by ownerArtifactId. */
    public final boolean loadArtifacts(DataArray source) {
        // The shown code returns true both for a null source and after a full load.
        if(source == null || source == null) return true;
        TextString key = new TextString();
        int count = source.size();
        for(int i = 0; i < count; i++) {
            DataNode node = source.getNode(i);
            // The field name is set again on every pass, because key is replaced below by the
            // looked-up value text. That text then serves as the registry key.
            key.setValue("myArtifactsId");
            key = node.getString(key);
            // An existing artifact is updated in place, so other references to it see the new
            // values. Artifact.loadConfig sets only ids, stars and slot IDs; bonus fields stay as
            // they were until groupByLevel refreshes them.
            Artifact existing = (Artifact) artifacts.getByKey(key);
            if(existing == null) {
                Artifact artifact = new Artifact();
                artifact.loadConfig(node);
                addArtifact(artifact);
            } else {
                existing.loadConfig(node);
            }
        }
        return true;
    }

    /** Parses the full Forge config: root-level costs, Level array, Forge array. */
    public final boolean loadConfig(DataNode source) {
        // Steps run in this order: root prices, level lists, price tiers, the Level array, then
        // the Forge array. Only recipes is cleared first.
        unlockPrice = source.getInt(new TextString("unlockFBPrice"));
        // Splits on '|' and parses each piece; for example, "10|20|30" appends 10, 20 and 30.
        ObjectList lvParts = source.getString(new TextString("needLevel")).split('|');
        int lvCount = lvParts.size();
        for(int i = 0; i < lvCount; i++) {
            int lv = ((TextString)lvParts.get(i)).toInt();
            needLevels.add(lv);
        }
        ObjectList petLvParts = source.getString(new TextString("needPetLevel")).split('|');
        int petLvCount = petLvParts.size();
        for(int i = 0; i < petLvCount; i++) {
            int plv = ((TextString)petLvParts.get(i)).toInt();
            needPetLevels.add(plv);
        }
        stuffPrice = source.getInt(new TextString("StuffFBPrice"));
        yueLiPrice = source.getInt(new TextString("YueLiFBPrice"));
        refreshPrice = source.getInt(new TextString("refreshFBPrice"));
        safePrice = source.getInt(new TextString("safeFBPrice"));
        // 900FBPrice tiers
        DataArray priceArr = source.getArray(new TextString("900FBPrice"));
        DataNode tier = priceArr.getNode(0);
        price900Tier1 = tier.getInt(new TextString("FBPrice"));
        count900Tier1 = tier.getInt(new TextString("num"));
        tier = priceArr.getNode(1);
        price900Tier2 = tier.getInt(new TextString("FBPrice"));
        count900Tier2 = tier.getInt(new TextString("num"));
        tier = priceArr.getNode(2);
        price900Tier3 = tier.getInt(new TextString("FBPrice"));
        count900Tier3 = tier.getInt(new TextString("num"));

        DataArray levelsArr = source.getArray(new TextString("Level"));
        int levelCount = levelsArr.size();
        for(int i = 0; i < levelCount; i++) {
            DataNode entry = levelsArr.getNode(i);
            LevelConfig lc = new LevelConfig();
            // aLevel becomes the map key below, so a later entry with the same aLevel is stored
            // under the same key.
            lc.level = entry.getInt(new TextString("aLevel"));
            lc.chances = entry.getInt(new TextString("chances"));
            lc.gold = entry.getInt(new TextString("gold"));
            lc.yueLi = entry.getInt(new TextString("YueLi"));
            lc.punish = entry.getInt(new TextString("punish"));
            lc.resolve = entry.getInt(new TextString("resolve"));
            lc.color = entry.getInt(new TextString("color"));
            // Materials use the form id|count;id|count. A segment with fewer than two pipe parts
            // is skipped, so "3001|2;3002|5" yields two ingredients, 3001×2 and 3002×5.
            ObjectList stuffParts = entry.getString(new TextString("stuff")).split(';');
            int sPartCount = stuffParts.size();
            for(int j = 0; j < sPartCount; j++) {
                ObjectList parts = ((TextString)stuffParts.get(j)).split('|');
                if(parts.size() > 1) {
                    Ingredient ing = new Ingredient();
                    ing.itemId = ((TextString)parts.get(0)).toInt();
                    ing.count = ((TextString)parts.get(1)).toInt();
                    lc.materials.add(ing);
                }
            }
            // These values are what getStat returns for each stat ID, and through it what
            // groupByLevel copies onto artifacts.
            lc.hp = entry.getInt(new TextString("HP"));
            lc.pg = entry.getInt(new TextString("PG"));
            lc.pf = entry.getInt(new TextString("PF"));
            lc.jg = entry.getInt(new TextString("JG"));
            lc.jf = entry.getInt(new TextString("JF"));
            lc.fg = entry.getInt(new TextString("FG"));
            lc.ff = entry.getInt(new TextString("FF"));
            lc.bj = entry.getInt(new TextString("BJ"));
            lc.rx = entry.getInt(new TextString("RX"));
            lc.gd = entry.getInt(new TextString("GD"));
            lc.pj = entry.getInt(new TextString("PJ"));
            lc.mz = entry.getInt(new TextString("MZ"));
            lc.bs = entry.getInt(new TextString("BS"));
            lc.sb = entry.getInt(new TextString("SB"));
            // Built from the parsed aLevel, so getLevelConfig(n) finds this entry only when aLevel
            // equals n.
            TextString key = TextString.ofInt(lc.level);
            levelConfigs.putValue(key, lc);
        }
        DataArray forgeArr = source.getArray(new TextString("Forge"));
        recipes.clear();
        int forgeCount = forgeArr.size();
        for(int i = 0; i < forgeCount; i++) {
            DataNode entry = forgeArr.getNode(i);
            ForgeRecipe recipe = new ForgeRecipe();
            recipe.forgeId = entry.getInt(new TextString("id"));
            // In the recipe stuff string, the first segment holds only successRate (its first part
            // is unused) and later segments become ingredients. For example, "0|80;4001|3" gives
            // successRate 80 and one ingredient, 4001×3.
            ObjectList stuffParts = entry.getString(new TextString("stuff")).split(';');
            int sPartCount = stuffParts.size();
            for(int si = 0; si < sPartCount; si++) {
                ObjectList pair = ((TextString)stuffParts.get(si)).split('|');
                if(pair.size() < 2) continue;
                TextString text0 = (TextString)pair.get(0);
                TextString text1 = (TextString)pair.get(1);
                // si counts segments, not accepted pairs. A malformed first segment therefore
                // leaves successRate at 0, and later pairs still go to ingredients.
                switch(si) {
                    case 0:
                        recipe.successRate = text1.toInt();
                        break;
                    default:
                        Ingredient ing = new Ingredient();
                        ing.itemId = text0.toInt();
                        ing.count = text1.toInt();
                        recipe.ingredients.add(ing);
                        break;
                }
            }
            // Hole fields are kept as the raw ';'-split text pieces, with no further parsing.
            recipe.hole1Items = entry.getString(new TextString("hole1")).split(';');
            recipe.hole2Items = entry.getString(new TextString("hole2")).split(';');
            recipe.hole3Items = entry.getString(new TextString("hole3")).split(';');
            recipes.add(recipe);
        }
        return true;
    }

    /** Removes an artifact from the inventory registry. */
    public final void removeArtifact(Artifact artifact) {
        // Removes by object identity through the registry. findArtifactById and the pet scans stop
        // returning this artifact afterwards.
        artifacts.remove(artifact);
    }

    /** Looks up a per-star-level config entry. */
    public final LevelConfig getLevelConfig(int starLevel) {
        // Same decimal-text key form that loadConfig used when it stored the entry.
        TextString key = TextString.ofInt(starLevel);
        return (LevelConfig) levelConfigs.getValue(key);
    }

    /** Maps the color grade of a level's config to an ARGB display color. */
    public final int getGradeColor(int level) {
        TextString key = TextString.ofInt(level);
        // A LevelConfig for this level must be loaded, since its color field is read without a
        // check.
        LevelConfig config = (LevelConfig) levelConfigs.getValue(key);
        int color;
        // Grades 1 to 6 map to fixed ARGB constants; any other grade falls back to -1.
        switch(config.color) {
            case 1:
            	color = -16731640;
                break;
            case 2:
                color = -16750650;
                break;
            case 3:
                color = -391502;
                break;
            case 4:
                color = 0xFFFF8000;//-32768
                break;
            case 5:
                color = -1947128;
                break;
            case 6:
                color = -65536;//0xFFFF0000
                break;
            default:
                color = -1;
                break;
        }
        return color;
    }

    /**
     * Collects all artifacts belonging to a given pet, keyed by their ID,
     * after refreshing their three slot stats from the level config.
     */
    public final ObjectMap groupByLevel(int petId) {
        // Despite the name, this filters by ownerPetId. The result is keyed by ownerArtifactId
        // text, so the map holds one entry per matching artifact.
        ObjectMap result = new ObjectMap();
        int total = artifacts.list.size();
        for(int i = 0; i < total; i++) {
            Artifact artifact = (Artifact) artifacts.getAt(i);
                if(artifact.ownerPetId == petId) {
                    // For example, a 4-star artifact with slots 50057, 50051 and 50064 gets
                    // hpBonus, pgBonus and gdBonus from the level-4 config. Its other bonus fields
                    // keep their previous values.
                    int stars = artifact.getStars();
                    int base = getStat(artifact.slotAId, stars);
                    setStat(artifact, artifact.slotAId, base);
                    int jf = getStat(artifact.slotBId, stars);
                    setStat(artifact, artifact.slotBId, jf);
                    int jg = getStat(artifact.slotCId, stars);
                    setStat(artifact, artifact.slotCId, jg);
                    result.putValue(TextString.ofInt(artifact.ownerArtifactId), artifact);
                }
            }
            return result;
    }

    /** Counts artifacts belonging to a specific pet by pet ID. */
    public final int countByLevel(int petId) {
        // Uses the same pet filter as groupByLevel, without touching any bonus fields.
        int count = 0;
        int total = artifacts.list.size();
        for(int i = 0; i < total; i++) {
            Artifact artifact = (Artifact) artifacts.getAt(i);
            if(artifact.ownerPetId == petId) {
                count++;
            }
        }
        return count;
    }

}
