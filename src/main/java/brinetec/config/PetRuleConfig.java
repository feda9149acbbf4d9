package brinetec.config;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.util.IntList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.villageupgrade.UpgradeProgress;

/**
 * The rules and prices of the pet and manor features that screens read through
 * GameState2.petRuleConfig: the margin kept free around buildings and the reach of a building
 * area, the claim price and the time a reserved pet stays, the feeding cooldown and level cap,
 * the cooldown prices, the mana well, the timed screen's opening and the daily reset times.
 */
public final class PetRuleConfig extends Element {
    public int margin;
    public int range;
    public int claimCost;
    /** Seconds a reserved (temp) pet stays after it is got (its dateline). */
    public int reserveTime;
    public int maxLevel;
    public int cooldownStep;
    public int cooldownLimit;
    /** The exp an eaten pet gives: the same kind's bonus in percent, then a multiplier (seed petLevel). */
    public int primaryRate;
    public int secondaryRate;

    public CostTable escortClearCostTable = new CostTable();
    public CostTable feedCostTable = new CostTable();
    public CostTable speedUpCostTable = new CostTable();
    public CostTable costs = new CostTable();
    public CostTable clearCostTable = new CostTable();
    public CostTable cost = new CostTable();
    public CostTable clearCdCost = new CostTable();

    public BuildLimits buildLimits = new BuildLimits();
    public ManaWell mana = new ManaWell();
    public TimedRule rule = new TimedRule();
    public ResetSchedule schedule = new ResetSchedule();

    /** Seconds left before a reserved pet goes; 0 or less once its time has run out. */
    public int getRemaining(Pet pet) {
        return pet.dateline + reserveTime - GameState2.getInstance().calendarEnd.now();
    }

    public int remainingSeconds(Pet pet) {
        return getRemaining(pet);
    }

    /** The upgrade limits of each building kind, by kind. */
    public static final class BuildLimits extends Element {
        public ObjectMap byKind = new ObjectMap();

        public UpgradeProgress find(int kind) {
            return (UpgradeProgress) byKind.getValue(TextString.ofInt(kind));
        }
    }

    /**
     * The mana well (village5): what a collection gives (AllSeed mana's income), the most mana the
     * player holds and when he may collect again, interval seconds after his last collection.
     */
    public static final class ManaWell extends Element {
        public int readyTime;
        public int income;
        public int interval;
        public Capacity capacity = new Capacity();
        public Regen regen = new Regen();
        /** The most of each mana item the player may hold, by item id. */
        public final brinetec.mission.MissionLimit.Table limits = new brinetec.mission.MissionLimit.Table();

        /** Also sets readyTime from the last collection (manaLastReceiveDate, which the server keeps). */
        public boolean canCollect() {
            GameState2 game = GameState2.getInstance();
            readyTime = game.playerData.manaLastReceiveDate + interval;
            return game.calendarEnd.now() >= readyTime;
        }
    }

    /** The most mana the player holds: his manaMax (stat 19), to which the village's take fills it. */
    public static final class Capacity extends Element {
        public int getValue() {
            return GameState2.getInstance().playerData.attributes.get(19);
        }
    }

    /**
     * The mana that comes by itself: amount for every full interval (seconds, positive) since the
     * player's manaLastGetDate (the server keeps it from manaFree).
     */
    public static final class Regen extends Element {
        public int interval = 300;
        public int amount = 1;

        public boolean isReady() {
            GameState2 game = GameState2.getInstance();
            return game.calendarEnd.now() - game.playerData.manaLastGetDate >= interval;
        }
    }

    /** A feature that opens at a time (limit, unix seconds). */
    public static final class TimedRule extends Element {
        public int limit;

        public boolean isOpen() {
            return GameState2.getInstance().calendarEnd.now() >= limit;
        }
    }

    /** The times of day (seconds from the day's start) at which the daily counts reset. */
    public static final class ResetSchedule extends Element {
        public IntList resetTimes = new IntList();
    }
}
