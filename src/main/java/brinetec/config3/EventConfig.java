/*
 * Reads an event configuration node and spreads its values over this object and the shared
 * GameState2 instance. Each of five keys holds a "min|max" string that an IntRange parses, and
 * those bounds are then copied into one event window's start and end times. The CatchCat and
 * BaiNian entries fill the catch and residence state, and the Souvenir entry rebuilds the souvenir
 * item registry together with the sale window's goal list. Keys that are absent leave earlier
 * values untouched, so a repeated load only overwrites what the new node contains.
 */
package brinetec.config3;

import brinetec.config.GameState2;
import brinetec.catching.CatchState;
import brinetec.bainian.BaiNianState;
import brinetec.city2.CounterData;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.sale.SaleGoal;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.base.Element;

/**
 * Keeps the parsed ranges and the souvenir settings; the constructor creates every holder up front
 * so load can write into them without null checks.
 */
public final class EventConfig extends Element {

    /** Fruit collect range */
    public IntRange fruitRange;
    /** Shopping reward range */
    public IntRange shoppingRange;
    /** Level rush range */
    public IntRange levelRushRange;
    /** Festive pets range */
    public IntRange festivePetsRange;
    /** Fight range */
    public IntRange fightRange;
    /** Souvenir config */
    public SouvenirConfig souvenir;

    public EventConfig() {
        super();
        this.fruitRange = new IntRange();
        this.shoppingRange = new IntRange();
        this.levelRushRange = new IntRange();
        this.festivePetsRange = new IntRange();
        this.fightRange = new IntRange();
        this.souvenir = new SouvenirConfig();
    }

    /**
     * Load event config from DataNode
     */
    public final boolean load(DataNode e) {
        // A null node is the only case that returns false; any other node returns true even if it
        // holds none of the keys.
        if (e == null)
            return false;

        GameState2 s = GameState2.getInstance();
        // One TextString serves as the lookup key and is retargeted with setValue before each
        // has/get pair, so every check must set it first.
        TextString keyToken = new TextString("fruit");

        // Fruit
        if (e.has(keyToken)) {
            TextString value = e.getString(keyToken);
            // For a value of "5|20", min becomes 5 and max 20, and those two numbers become the
            // raid window's start and end.
            fruitRange.parseRange(value);
            // The village lists its fruit machine entry (22) within this window.
            s.events.raidWindow.startTime = fruitRange.getMin();
            s.events.raidWindow.endTime = fruitRange.getMax();
        }

        // Shopping reward
        keyToken.setValue("shoppingReward");
        if (e.has(keyToken)) {
            TextString value = e.getString(keyToken);
            shoppingRange.parseRange(value);
            // The village lists its spending reward entry (26) within this window.
            s.events.seasonWindow.startTime = shoppingRange.getMin();
            s.events.seasonWindow.endTime = shoppingRange.getMax();
        }

        // Level rush
        keyToken.setValue("levelRush");
        if (e.has(keyToken)) {
            TextString value = e.getString(keyToken);
            levelRushRange.parseRange(value);
            // The village lists its level rush entry (27) within this window.
            s.events.dailyWindow.startTime = levelRushRange.getMin();
            s.events.dailyWindow.endTime = levelRushRange.getMax();
        }

        // Festive pets
        keyToken.setValue("festivePets");
        if (e.has(keyToken)) {
            TextString value = e.getString(keyToken);
            festivePetsRange.parseRange(value);
            // The pet shop (village22) offers its festive slot within this window.
            s.events.festive.startTime = festivePetsRange.getMin();
            s.events.festive.endTime = festivePetsRange.getMax();
        }

        // Fight
        keyToken.setValue("gFight");
        if (e.has(keyToken)) {
            TextString value = e.getString(keyToken);
            fightRange.parseRange(value);
            // The village lists its guild fight entry (37) within this window.
            s.events.friendWindow.startTime = fightRange.getMin();
            s.events.friendWindow.endTime = fightRange.getMax();
        }

        // CatchCat
        keyToken.setValue("CatchCat");
        if (e.has(keyToken)) {
            // Unlike the souvenir items, these eight fields are read without has checks, so
            // whatever getInt and getString return for a missing key is stored.
            DataNode catchData = e.getNode(keyToken);
            CatchState catchState = s.catchState;
            if (catchData != null) {
                catchState.offsetX = catchData.getInt(new TextString("ExchangeStart"));
                catchState.offsetY = catchData.getInt(new TextString("ExchangeEnd"));
                catchState.gridCol = catchData.getInt(new TextString("ExchangePet"));
                catchState.gridRow = catchData.getInt(new TextString("TimesFBPrice"));
                catchState.spanX = catchData.getInt(new TextString("CatchStart"));
                catchState.spanY = catchData.getInt(new TextString("CatchEnd"));
                catchState.frameCount = catchData.getInt(new TextString("Duration"));
                catchState.label = catchData.getString(new TextString("Desc"));
            }
        }

        // BaiNian
        BaiNianState baiNian = s.residenceState;
        if (e != null) {
            keyToken = new TextString("BaiNian");
            if (e.has(keyToken)) {
                TextString value = e.getString(keyToken);
                // Trimmed before splitting so padding around the whole string does not reach
                // toInt; "100|200|300|4" gives windowStart 100, windowEnd 200, secondWindowStart
                // 300 and extraCount 4.
                value = value.trim();
                ObjectList parts = value.split('|');
                parts.size();
                baiNian.windowStart = ((TextString) parts.get(0)).toInt();
                baiNian.windowEnd = ((TextString) parts.get(1)).toInt();
                baiNian.secondWindowStart = ((TextString) parts.get(2)).toInt();
                baiNian.extraCount = ((TextString) parts.get(3)).toInt();
            }
        }

        // Souvenir
        SouvenirConfig souvenirCfg = souvenir;
        if (e != null) {
            keyToken = new TextString("Souvenir");
            if (e.has(keyToken)) {
                DataNode souvenirBlob = e.getNode(keyToken);
                if (souvenirBlob != null) {
                    keyToken.setValue("Items");
                    if (souvenirBlob.has(keyToken)) {
                        // Both lists are emptied only when an Items array is present, so a
                        // Souvenir node without Items keeps the previous items and goals.
                        souvenirCfg.items.clear();
                        s.events.saleWindow.goals.items.clear();
                        DataArray itemArray = souvenirBlob.getArray(keyToken);
                        int itemCount = itemArray.size();

                        for (int i = 0; i < itemCount; i++) {
                            DataNode tdi = itemArray.getNode(i);
                            CounterData into2 = new CounterData();
                            // A null array entry or a missing key leaves that count at its
                            // CounterData default, and the entry is still registered and turned
                            // into a goal.
                            if (tdi != null) {
                                TextString k = new TextString();
                                k.setValue("maxNum");
                                if (tdi.has(k))
                                    into2.xCount = tdi.getInt(k);
                                k.setValue("type");
                                if (tdi.has(k))
                                    into2.yCount = tdi.getInt(k);
                                k.setValue("id");
                                if (tdi.has(k))
                                    into2.zCount = tdi.getInt(k);
                            }

                            // The registry key is the item id rendered as text, so id 7 is stored
                            // under "7"; entries sharing an id each still add their own goal to
                            // the sale list.
                            keyToken = TextString.ofInt(into2.zCount);
                            souvenirCfg.items.register(into2, keyToken);
                            // The village's souvenir hint (10) rises while one of these is short.
                            SaleGoal goal = new SaleGoal();
                            // Each goal pairs the item id with maxNum as the amount needed, so {id
                            // 7, maxNum 3} becomes a goal for item 7 requiring 3.
                            goal.itemId = into2.zCount;
                            goal.required = into2.xCount;
                            s.events.saleWindow.goals.items.add(goal);
                        }
                    }

                    keyToken.setValue("Start");
                    // Start and End go to the souvenir config and the sale window in one chained
                    // assignment, so the two always hold the same value.
                    if (souvenirBlob.has(keyToken))
                        souvenirCfg.startTime = s.events.saleWindow.startTime = souvenirBlob.getInt(keyToken);

                    keyToken.setValue("End");
                    if (souvenirBlob.has(keyToken))
                        souvenirCfg.endTime = s.events.saleWindow.endTime = souvenirBlob.getInt(keyToken);
                }
            }
        }

        return true;
    }
}
