/*
 * Maps activity indices up to 45 to short names and to display text from the text table, and finds
 * an index from a short name by scanning those names in order; all three lookups are static and
 * share one numbering. The instance side only holds state: two banks of boolean flags, feature
 * switches that start on or off, and an ActivityData entry list. None of the methods here read or
 * write any of that state, so it is filled and read by code elsewhere.
 */
package brinetec.activity2;

import brinetec.config.TextTable;
import brinetec.util.TextString;

/**
 * Game activity flags and activity name lookups.
 */
public final class ActivityRegistry {

    /**
     * Eighteen flags, flagCapA through flagCapR, all start false because Java defaults boolean
     * fields to false; nothing in this class reads or sets them.
     */
    public boolean flagCapA;
    public boolean flagCapB;
    public boolean flagCapC;
    public boolean flagCapD;
    public boolean flagCapE;
    public boolean flagCapF;
    public boolean flagCapG;
    public boolean flagCapH;
    public boolean flagCapI;
    public boolean flagCapJ;
    public boolean flagCapK;
    public boolean flagCapL;
    public boolean flagCapM;
    public boolean flagCapN;
    public boolean flagCapO;
    public boolean flagCapP;
    public boolean flagCapQ;
    public boolean flagCapR;

    /**
     * Twenty-six flags, flagA through flagZ, also start false and are likewise never touched by
     * any method in this class.
     */
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public boolean flagQ;
    public boolean flagR;
    public boolean flagS;
    public boolean flagT;
    public boolean flagU;
    public boolean flagV;
    public boolean flagW;
    public boolean flagX;
    public boolean flagY;
    public boolean flagZ;

    /**
     * The village hints of features that no activity above unlocks (friends, the shop exchange,
     * the festival, the membership and the cross-server fight): on unless something turns them off.
     */
    public boolean friendsEnabled = true;
    public boolean shopExchangeEnabled = true;
    public boolean festivalEnabled = true;
    public boolean membershipEnabled = true;
    public boolean csFightEnabled = true;

    /**
     * Switches that no activity index above stands for; off until a server answer sets them:
     * the teleport of building 3001 and the city-level tip guide (enabled), the guide conditions
     * of modes 50, 110 and 160 (dungeonsEnabled) and 90 and 100 (dialog36Enabled), the village
     * menu's timed screen (timedScreenUnlocked) and the four result tips.
     */
    public boolean enabled;
    public boolean dungeonsEnabled;
    public boolean dialog36Enabled;
    public boolean timedScreenUnlocked;
    public boolean firstTipEnabled;
    public boolean secondTipEnabled;
    public boolean thirdTipEnabled;
    public boolean fourthTipEnabled;

    /**
     * Built when the registry is constructed, so it is never null afterwards; the static lookups
     * below do not use it.
     */
    public ActivityData activityData = new ActivityData();

    /**
     * Find the activity index by its short name.
     *
     * @param name  activity name to search for
     * @return  the activity index, or 0 if not found
     */
    public static int findIndex(TextString name) {
        // The bound 46 covers indices 0 through 45, the highest case in getActivityName, so an
        // activity numbered 46 or above is never found until this bound is raised. Example: for
        // "bounty" the loop builds the names for 0 to 34 and returns 34 on the match.
        for(int i = 0; i < 46; i++) {
            // Throws NullPointerException when name is null, since equalsText is called on it.
            // Each pass gets a newly built TextString from getActivityName, so one search creates
            // up to 46 of them; the first matching index wins.
            if (name.equalsText(getActivityName(i))) {
                return i;
            }
        }
        // Index 0 has no activity name, so 0 serves as the not-found result, and callers cannot
        // tell it apart from a real index 0.
        return 0;
    }

    /**
     * Look up the display text of an activity in the text table.
     *
     * @param key  activity index
     * @return  the display text, or empty if the index is unmapped
     */
    public static TextString lookupName(int key) {
        // Starts as an empty TextString, so every key without its own assignment, including 0,
        // negatives and values above 45, returns empty rather than null.
        TextString name = new TextString();
        // Indices match getActivityName: key 34 is "bounty" there and text table entry 922052
        // here. Only the number passed to TextTable.getTextByIndex differs from case to case, and
        // those numbers do not follow index order, so a new activity needs its own entry in both
        // switches.
        switch(key) {
            case 1:
                name = TextTable.getTextByIndex(922067);
                break;
            case 2:
                name = TextTable.getTextByIndex(922034);
                break;
            case 3:
                name = TextTable.getTextByIndex(922002);
                break;
            case 4:
                name = TextTable.getTextByIndex(922124);
                break;
            case 5:
                name = TextTable.getTextByIndex(922116);
                break;
            case 6:
                name = TextTable.getTextByIndex(922028);
                break;
            case 7:
                name = TextTable.getTextByIndex(922061);
                break;
            case 8:
                name = TextTable.getTextByIndex(922020);
                break;
            case 9:
                name = TextTable.getTextByIndex(922027);
                break;
            case 10:
                name = TextTable.getTextByIndex(922053);
                break;
            case 11:
                name = TextTable.getTextByIndex(922045);
                break;
            case 12:
                name = TextTable.getTextByIndex(922111);
                break;
            case 13:
                name = TextTable.getTextByIndex(922051);
                break;
            case 14:
                name = TextTable.getTextByIndex(922023);
                break;
            case 15:
                name = TextTable.getTextByIndex(922024);
                break;
            case 16:
                name = TextTable.getTextByIndex(922037);
                break;
            case 17:
                name = TextTable.getTextByIndex(922108);
                break;
            case 18:
                name = TextTable.getTextByIndex(922029);
                break;
            case 19:
                name = TextTable.getTextByIndex(922030);
                break;
            case 20:
                name = TextTable.getTextByIndex(922054);
                break;
            case 21:
                name = TextTable.getTextByIndex(922086);
                break;
            case 22:
                name = TextTable.getTextByIndex(922042);
                break;
            case 23:
                name = TextTable.getTextByIndex(922107);
                break;
            case 24:
                name = TextTable.getTextByIndex(922065);
                break;
            case 25:
                name = TextTable.getTextByIndex(922022);
                break;
            case 26:
                name = TextTable.getTextByIndex(922125);
                break;
            case 27:
                name = TextTable.getTextByIndex(922120);
                break;
            case 28:
                name = TextTable.getTextByIndex(922087);
                break;
            case 29:
                name = TextTable.getTextByIndex(922049);
                break;
            case 30:
                name = TextTable.getTextByIndex(922079);
                break;
            case 31:
                name = TextTable.getTextByIndex(922105);
                break;
            case 32:
                name = TextTable.getTextByIndex(922059);
                break;
            case 33:
                name = TextTable.getTextByIndex(922064);
                break;
            case 34:
                name = TextTable.getTextByIndex(922052);
                break;
            case 35:
                name = TextTable.getTextByIndex(922031);
                break;
            case 36:
                name = TextTable.getTextByIndex(922072);
                break;
            case 37:
                name = TextTable.getTextByIndex(922085);
                break;
            case 38:
                name = TextTable.getTextByIndex(922033);
                break;
            case 39:
                name = TextTable.getTextByIndex(922102);
                break;
            // Case 40 shares the default body and returns the empty text; Java matches case labels
            // rather than their position, so cases 41 to 45 below are still reached normally.
            case 40:
            default:
                break;
            case 41:
                name = TextTable.getTextByIndex(922047);
                break;
            case 42:
                name = TextTable.getTextByIndex(922062);
                break;
            case 43:
                name = TextTable.getTextByIndex(922141);
                break;
            // Key 44 breaks without a lookup and returns the empty text.
            case 44:
                break;
            case 45:
                name = TextTable.getTextByIndex(922145);
                break;
        }
        // Unmapped keys get the fresh empty object built above; mapped keys return whatever
        // TextTable.getTextByIndex gives for their entry.
        return name;
    }

    /**
     * Get the short name of an activity by its index.
     *
     * @param i  activity index
     * @return  the activity's short name string, or empty for unknown indices
     */
    public static TextString getActivityName(int i) {
        // With this empty default, index 0, index 40 and any value outside 1 to 45 give an empty
        // name.
        TextString retval = new TextString();
        // These short names are what findIndex compares against, so renaming one here changes
        // which input resolves to that index; they should stay distinct, since findIndex returns
        // the first match in index order.
        switch(i) {
            case 1:
                retval = new TextString("train");
                break;
            case 2:
                retval = new TextString("hunt");
                break;
            case 3:
                retval = new TextString("gift");
                break;
            case 4:
                retval = new TextString("evolution");
                break;
            case 5:
                retval = new TextString("darkportal");
                break;
            case 6:
                retval = new TextString("trade");
                break;
            case 7:
                retval = new TextString("formation");
                break;
            case 8:
                retval = new TextString("arena");
                break;
            case 9:
                retval = new TextString("fusion");
                break;
            case 10:
                retval = new TextString("gemhunt");
                break;
            case 11:
                retval = new TextString("goldtrade");
                break;
            case 12:
                retval = new TextString("radarscanhighlevel");
                break;
            case 13:
                retval = new TextString("petdetail");
                break;
            case 14:
                retval = new TextString("bag");
                break;
            case 15:
                retval = new TextString("tech");
                break;
            case 16:
                retval = new TextString("extramana");
                break;
            case 17:
                retval = new TextString("dailytarget");
                break;
            case 18:
                retval = new TextString("flytreasurechest");
                break;
            case 19:
                retval = new TextString("monstertrade");
                break;
            case 20:
                retval = new TextString("escort");
                break;
            case 21:
                retval = new TextString("worship");
                break;
            case 22:
                retval = new TextString("succession");
                break;
            case 23:
                retval = new TextString("furnace");
                break;
            case 24:
                retval = new TextString("magicspace");
                break;
            case 25:
                retval = new TextString("treasure");
                break;
            case 26:
                retval = new TextString("contract");
                break;
            case 27:
                retval = new TextString("breed");
                break;
            case 28:
                retval = new TextString("meditation");
                break;
            case 29:
                retval = new TextString("artifacts");
                break;
            case 30:
                retval = new TextString("potions");
                break;
            case 31:
                retval = new TextString("mining");
                break;
            case 32:
                retval = new TextString("gemmachine");
                break;
            case 33:
                retval = new TextString("vipreward");
                break;
            case 34:
                retval = new TextString("bounty");
                break;
            case 35:
                retval = new TextString("rename");
                break;
            case 36:
                retval = new TextString("gacha");
                break;
            case 37:
                retval = new TextString("firstcharge");
                break;
            case 38:
                retval = new TextString("mcard");
                break;
            case 39:
                retval = new TextString("newgacha");
                break;
            // Index 40 falls into the default body and gets no name; as in lookupName, this label
            // placement does not stop 41 to 45 from matching.
            case 40:
            default:
                break;
            case 41:
                retval = new TextString("marry");
                break;
            case 42:
                retval = new TextString("securitycode");
                break;
            case 43:
                retval = new TextString("roleskill");
                break;
            // Unlike lookupName, index 44 gets a short name here, so findIndex can resolve "gate"
            // to 44 even though lookupName(44) is empty.
            case 44:
                retval = new TextString("gate");
                break;
            case 45:
                retval = new TextString("sky");
                break;
        }
        // Every path returns a newly built TextString, so no two calls share a result object.
        return retval;
    }
}
