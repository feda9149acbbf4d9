package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.fight2.LevelScreen;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.map.WorldMap;

/**
 * Base class for skill system.
 */
public class BaseSkill extends brinetec.base.Element
{
    public int skillId;
    public int level;       // requirement tier
    public int cost;
    public int range;
    public int cooldown;
    public int duration;

    /** Whether the skill is disabled */
    public boolean disabled;

    /** World map state this skill acts on */
    public WorldMap data = (WorldMap)nullElement;

    public brinetec.graphics.Board targetA = null;
    public brinetec.graphics.Board targetB = null;

    // ========== FACTORY ==========

    public static BaseSkill create(int skillId, int level)
    {
        // Ids 0 through 28 each build one class. Ids 19 and 20 both build GrantBossRewardAction.
        BaseSkill skill = null;

        switch (skillId)
        {
            case 0:
                skill = new NoOpAction();
                break;

            case 1:
                skill = new ReturnToTownAction();
                break;

            case 2:
                skill = new MoveSkill();
                break;

            case 3:
                skill = new ObserveSkill();
                break;

            case 4:
                skill = new EvadeSkill();
                break;

            case 5:
                skill = new CounterSkill();
                break;

            case 6:
                skill = new GiveYellowKeyAction();
                break;

            case 7:
                skill = new GiveBlueKeyAction();
                break;

            case 8:
                skill = new GiveRedKeyAction();
                break;

            case 9:
                skill = new MarkSkill();
                break;

            case 10:
                skill = new SaveAreaResAction();
                break;

            case 11:
                skill = new AreaSkill();
                break;

            case 12:
                skill = new DialogueEventAction();
                break;

            case 13:
                skill = new PassiveSkill();
                break;

            case 14:
                skill = new RandomBuffSkill();
                break;

            case 15:
                skill = new TeleportSkill();
                break;

            case 16:
                skill = new GrantQuestRewardAction();
                break;

            case 17:
                skill = new GrantMapRewardAction();
                break;

            case 18:
                skill = new ShieldSkill();
                break;

            case 19:
                skill = new GrantBossRewardAction();
                break;

            case 20:
                skill = new GrantBossRewardAction();
                break;

            case 21:
                skill = new GrantChestRewardAction();
                break;

            case 22:
                skill = new GrantShopRewardAction();
                break;

            case 23:
                skill = new GrantCoinRewardAction();
                break;

            case 24:
                skill = new GridEffectSkill();
                break;

            case 25:
                skill = new GrantRewardAction();
                break;

            case 26:
                skill = new GiveTaskItemAction();
                break;

            case 27:
                skill = new StatusSkill();
                break;

            case 28:
                skill = new LootSkill();
                break;
        }

        // Overwrites the id set by the constructor, so id 20 yields a GrantBossRewardAction with
        // skillId 20. It also stores the requirement tier that checkRequirement reads.
        skill.skillId = skillId;
        skill.level = level;
        return skill;
    }

    /**
     * Clears a tile off its map: a plain floor tile (type 0) takes its cell, keeping the
     * position, road type and boards, as an opened door leaves an empty floor behind.
     */
    public static void remove(BaseSkill skill) {
        BaseSkill floor = create(0, skill.level);
        floor.data = skill.data;
        floor.cost = skill.cost;
        floor.range = skill.range;
        floor.targetA = skill.targetA;
        floor.targetB = skill.targetB;
        if (floor.targetA != null) {
            floor.targetA.setFrame(floor.skillId);
        }
        ((brinetec.util.ObjectList) skill.data.tileRows.get(skill.range)).set(skill.cost, floor);
        if (skill.data.cursor != null && skill.data.cursor.tile == skill) {
            skill.data.cursor.tile = floor;
        }
    }

    /**
     * Increments the cooldown unless the skill is disabled with no cooldown pending.
     *
     * @param skill The skill to affect
     */
    public static void applyEffect(BaseSkill skill) {
        // A disabled skill with cooldown 0 stays at 0. A pending cooldown keeps counting up even
        // while the skill is disabled.
        if (!skill.disabled || skill.cooldown > 0) {
            skill.cooldown++;
        }
    }

    /**
     * Pass an event to the current level screen.
     * @param effect The event to send
     */
    public static void sendEffect(Event effect) {
        GameState2 gs = GameState2.getInstance();
        // The level screen is looked up on every call, so events go to whichever screen the dialog
        // layer holds at that moment.
        View2.addEvent((LevelScreen) Scene.lookup(gs.dialogLayer, gs.cfgSlotJ, false), effect);
    }

    /**
     * Check if a requirement tier is met.
     * @param requirement The requirement tier
     * @return true if the requirement is met
     */
    public static boolean checkRequirement(int requirement) {
        // Tier 0 always passes and tier 1 never does. Tiers 2 and 3 pass only while the count of
        // item 609 is zero or less. Any other tier fails.
        switch (requirement) {
            case 0: return true;
            case 1: return false;
            case 2: return GameState2.getInstance().jowerState.messageBox.getCount(609) <= 0;
            case 3: return GameState2.getInstance().jowerState.messageBox.getCount(609) <= 0;
            default: return false;
        }
    }

    /** Serialize this skill to a DataNode */
    public DataNode save() { return null; }

    /** Deserialize this skill from a DataNode */
    public void load(DataNode data) { }

    /** Enable or disable this skill */
    public void setEnabled(boolean enabled) { }

    /** Query whether this skill is currently enabled */
    public boolean isEnabled() { return true; }

    /** Query whether this skill can currently be cast */
    public boolean canCast() { return false; }

    /** Execute the skill effect */
    public void execute() { }

    /** Query whether this skill is passive */
    public boolean isPassive() { return false; }
}
