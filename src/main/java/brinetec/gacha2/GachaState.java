/*
 * Parses gacha data from a DataNode into three lists: pool entries, the player's slots and
 * formatted log lines. loadGacha checks the "gacha", "mygacha" and "logs" keys one at a time, so
 * any of them may be absent, and each section present changes only its own list. Entries and logs
 * are rebuilt from scratch, while slots are created once and then updated in place. Log lines are
 * built from a template fetched through GachaText, with backtick markup around names and pet data
 * read from the shared GameState2.
 */
package brinetec.gacha2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Item;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GachaState extends Element {
    /**
     * Holds GachaEntry items, exactly three after a "gacha" section is parsed.
     */
    public ObjectList entries;

    /**
     * Holds GachaSlot items, at least three once "mygacha" has been seen; this list is never
     * cleared.
     */
    public ObjectList slots;

    /**
     * Holds formatted TextString lines, with the last element of the logs array first.
     */
    public ObjectList logs;

    /**
     * Each list starts empty so that loadGacha can clear and add to it without null checks.
     */
    public GachaState() {
        entries = null;
        slots = null;
        logs = null;
        entries = new ObjectList();
        slots = new ObjectList();
        logs = new ObjectList();
    }

    /**
     * Each section is read only when its key exists and its node or array is non-null. The single
     * gachaKey object is reused through setValue, so each key's test and fetch finish before the
     * key changes.
     */
    public final void loadGacha(DataNode root) {
        // Parse gacha pool data
        TextString gachaKey = new TextString("gacha");
        if (root.has(gachaKey)) {
            DataNode gachaNode = root.getNode(gachaKey);
            if (gachaNode != null) {
                // Entries are cleared only here, so a root without "gacha" keeps the previous
                // entries.
                entries.clear();

                // Entry 0
                GachaEntry entry0 = new GachaEntry();
                TextString key_fbm1 = new TextString("FBMoney1");
                if (gachaNode.has(key_fbm1)) {
                    entry0.fbMoneyFirst
                            = gachaNode.getInt(key_fbm1);
                }
                TextString key_fbm101 = new TextString("FBMoney101");
                if (gachaNode.has(key_fbm101)) {
                    entry0.fbMoneyRepeat
                            = gachaNode.getInt(key_fbm101);
                }
                TextString key_fd1 = new TextString("firstDesc1");
                if (gachaNode.has(key_fd1)) {
                    entry0.firstDesc
                            = gachaNode.getText(key_fd1);
                }
                TextString key_d1 = new TextString("desc1");
                if (gachaNode.has(key_d1)) {
                    entry0.desc = gachaNode.getText(key_d1);
                }
                TextString key_n1 = new TextString("name1");
                if (gachaNode.has(key_n1)) {
                    entry0.name = gachaNode.getText(key_n1);
                }
                entries.add(entry0);

                // Entry 1
                GachaEntry entry1 = new GachaEntry();
                TextString key_fbm2 = new TextString("FBMoney2");
                if (gachaNode.has(key_fbm2)) {
                    entry1.fbMoneyFirst
                            = gachaNode.getInt(key_fbm2);
                }
                TextString key_fbm102 = new TextString("FBMoney102");
                if (gachaNode.has(key_fbm102)) {
                    entry1.fbMoneyRepeat
                            = gachaNode.getInt(key_fbm102);
                }
                TextString key_fd2 = new TextString("firstDesc2");
                if (gachaNode.has(key_fd2)) {
                    entry1.firstDesc
                            = gachaNode.getText(key_fd2);
                }
                TextString key_d2 = new TextString("desc2");
                if (gachaNode.has(key_d2)) {
                    entry1.desc = gachaNode.getText(key_d2);
                }
                TextString key_n2 = new TextString("name2");
                if (gachaNode.has(key_n2)) {
                    entry1.name = gachaNode.getText(key_n2);
                }
                entries.add(entry1);

                // Entry 2
                GachaEntry entry2 = new GachaEntry();
                TextString key_fbm3 = new TextString("FBMoney3");
                if (gachaNode.has(key_fbm3)) {
                    entry2.fbMoneyFirst
                            = gachaNode.getInt(key_fbm3);
                }
                TextString key_fbm103 = new TextString("FBMoney103");
                if (gachaNode.has(key_fbm103)) {
                    entry2.fbMoneyRepeat
                            = gachaNode.getInt(key_fbm103);
                }
                TextString key_fd3 = new TextString("firstDesc3");
                if (gachaNode.has(key_fd3)) {
                    entry2.firstDesc
                            = gachaNode.getText(key_fd3);
                }
                TextString key_d3 = new TextString("desc3");
                if (gachaNode.has(key_d3)) {
                    entry2.desc = gachaNode.getText(key_d3);
                }
                TextString key_n3 = new TextString("name3");
                if (gachaNode.has(key_n3)) {
                    entry2.name = gachaNode.getText(key_n3);
                }
                entries.add(entry2);

                // Optional array overrides
                TextString key_fda = new TextString("firstDesc");
                // Array element i replaces the field of entries[i] after the suffixed keys are
                // read, so the arrays win when both are sent; an array of two elements changes
                // only the first two entries.
                if (gachaNode.has(key_fda)) {
                    DataArray fdArray = gachaNode.getArray(key_fda);
                    int fdCount = fdArray.size();
                    for (int idx_fda = 0;
                            idx_fda < fdCount; idx_fda++) {
                        GachaEntry fdEntry
                                = (GachaEntry) entries.get(idx_fda);
                        fdEntry.firstDesc
                                = fdArray.getText(idx_fda);
                    }
                }

                TextString key_da = new TextString("desc");
                if (gachaNode.has(key_da)) {
                    DataArray deArray = gachaNode.getArray(key_da);
                    int deCount = deArray.size();
                    for (int idx_da = 0;
                            idx_da < deCount; idx_da++) {
                        GachaEntry deEntry
                                = (GachaEntry) entries.get(idx_da);
                        deEntry.desc
                                = deArray.getText(idx_da);
                    }
                }

                TextString key_na = new TextString("name");
                if (gachaNode.has(key_na)) {
                    DataArray nmArray = gachaNode.getArray(key_na);
                    int nmCount = nmArray.size();
                    for (int idx_na = 0;
                            idx_na < nmCount; idx_na++) {
                        GachaEntry nmEntry
                                = (GachaEntry) entries.get(idx_na);
                        nmEntry.name
                                = nmArray.getText(idx_na);
                    }
                }
            }
        }

        // Parse my gacha slot data
        gachaKey.setValue("mygacha");
        if (root.has(gachaKey)) {
            DataNode mgNode = root.getNode(gachaKey);
            if (mgNode != null) {
                // Ensure 3 slots
                for (int slotIdx = slots.size();
                        slotIdx < 3; slotIdx++) {
                    GachaSlot newSlot = new GachaSlot();
                    newSlot.slotIndex = slotIdx;
                    slots.add(newSlot);
                }

                for (int idx = 0; idx < 3; idx++) {
                    // Keys are 1-based: slot 0 reads freeTime1, fbCount1 and freeTimes1.
                    int slotNum = idx + 1;
                    GachaSlot gslot
                            = (GachaSlot) slots.get(idx);

                    TextString key_ft = new TextString(
                            "freeTime").appendInt(slotNum);
                    if (mgNode.has(key_ft)) {
                        gslot.freeTime
                                = mgNode.getInt(key_ft);
                    }

                    TextString key_fc = new TextString(
                            "fbCount").appendInt(slotNum);
                    if (mgNode.has(key_fc)) {
                        // fbCount itself is not stored. A value of 0 or less marks the slot
                        // exhausted (0 gives true, 2 gives false), and an absent key leaves
                        // fbExhausted unchanged.
                        if (mgNode.getInt(key_fc) <= 0) {
                            gslot.fbExhausted = true;
                        } else {
                            gslot.fbExhausted = false;
                        }
                    }

                    TextString key_ftimes = new TextString(
                            "freeTimes").appendInt(slotNum);
                    if (mgNode.has(key_ftimes)) {
                        gslot.freeTimes
                                = mgNode.getInt(key_ftimes);
                    }
                }
            }
        }

        // Parse logs (reverse order)
        gachaKey.setValue("logs");
        if (root.has(gachaKey)) {
            DataArray logsArray = root.getArray(gachaKey);
            if (logsArray != null) {
                GameState2 game = GameState2.getInstance();
                // Logs are replaced as a whole whenever the array is present, even when it is
                // empty.
                logs.clear();
                int logsCount = logsArray.size();
                // Iterating backwards puts the last array element first: with 3 elements, logs
                // holds elements 2, 1, 0.
                for (int idx_logs = logsCount - 1;
                        idx_logs >= 0; idx_logs--) {
                    DataNode logNode
                            = logsArray.getNode(idx_logs);
                    // A fresh template is fetched for each line; placeholders 0, 1 and 2 become
                    // the marked-up user name, the star level and the marked-up pet name.
                    TextString logFmt
                            = GachaText.textById(1092406);

                    TextString logKey
                            = new TextString("uName");
                    TextString uName
                            = logNode.getText(logKey);
                    TextString uNameColor
                            = new TextString(
                                    "`c0000ff").append2(uName
                                            ).appendString("`C");
                    logFmt = logFmt.replace(
                            game.placeholder0,
                            uNameColor);

                    logKey.setValue("starLevel");
                    TextString starStr = TextString.ofInt(
                            logNode.getInt(logKey));
                    logFmt = logFmt.replace(
                            game.placeholder1, starStr);

                    logKey.setValue("pId");
                    int pId = logNode.getInt(logKey);
                    // pId chooses both the pet whose tier sets the quality colour and the name
                    // that is shown.
                    Item pBuild
                            = game.petTable.roster.getPetById(pId);
                    TextString buildColor
                            = new TextString("`c").append2(
                                    game.mapSettings
                                    .qualityColor(pBuild.tier)).append2(
                                            game.buildingNameTable.getName(
                                                    pId)).appendString("`C");
                    logFmt = logFmt.replace(
                            game.placeholder2,
                            buildColor);

                    logs.add(logFmt);
                }
            }
        }
    }
}
