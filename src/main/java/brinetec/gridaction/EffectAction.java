/*
 * Base type for actions bound to map grid cells, together with the factory and loader that build
 * them. create turns a grid type code into a subclass and then writes gridType and roadType
 * itself, so code 13 still records 13 even though it builds the same class as 12. load fills an
 * existing action's two type codes from a DataNode and then calls restoreState for the rest. The
 * base methods are inert defaults: a null saved state and description, always active, neither
 * instant nor persistent, and an empty execute. Subclasses override them.
 */
package brinetec.gridaction;

import brinetec.base.Element;
import brinetec.battle6.MapScene;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.MapBoard;
import brinetec.view.Scene;
import brinetec.graphics.Board;

public class EffectAction extends Element {
    /**
     * Numeric grid type code. create dispatches on it, and the reward actions use it as the key
     * for the reward lookup.
     */
    public int gridType;
    public int roadType;
    /**
     * Starts as the shared nullElement cast to MapBoard. Subclasses read layout.seed, cursor and
     * currentEffect from it, so it must be set to the real board before getDescription or execute
     * runs.
     */
    public MapBoard gameContext = (MapBoard) EffectAction.nullElement;
    public Board primarySprite = null;
    public Board secondarySprite = null;
    public int position;
    /**
     * Subclasses that use this field treat 0 or below as active and store 1 for inactive.
     */
    public int toggleState;
    public int extraValue;

    /**
     * Codes 0 to 28 each map to one subclass, with 12 and 13 sharing TimedBuffSkill. The two
     * assignments after the switch override whatever the subclass constructor set.
     */
    public static EffectAction create(int gridType, int roadType) {
        EffectAction action = null;
        switch (gridType) {
            case 0:
                action = new NoOpSkill();
                break;
            case 1:
                action = new ShowDialogAction();
                break;
            case 2:
                action = new ToggleAuraAction();
                break;
            case 3:
                action = new ToggleShieldAction();
                break;
            case 4:
                action = new RandomRewardAction();
                break;
            case 5:
                action = new CounterSkill();
                break;
            case 6:
                action = new SummonSkill();
                break;
            case 7:
                action = new XianjingEffectAction();
                break;
            case 8:
                action = new GridTeleportSkill();
                break;
            case 9:
                action = new RecoveryBuffAction();
                break;
            case 10:
                action = new TimedHasteSkill();
                break;
            case 11:
                action = new StaminaBuffAction();
                break;
            case 12:
            case 13:
                action = new TimedBuffSkill();
                break;
            case 14:
                action = new TimedDebuffSkill();
                break;
            case 15:
                action = new TimedShieldSkill();
                break;
            case 16:
                action = new TimedSlowSkill();
                break;
            case 17:
                action = new TimedSilenceSkill();
                break;
            case 18:
                action = new CapacityBuffAction();
                break;
            case 19:
                action = new GrowthBuffAction();
                break;
            case 20:
                action = new SpeedBuffAction();
                break;
            case 21:
                action = new ProductionBuffAction();
                break;
            case 22:
                action = new MoraleBuffAction();
                break;
            case 23:
                action = new TimedStunSkill();
                break;
            case 24:
                action = new RemoveAction();
                break;
            case 25:
                action = new ToggleSkill();
                break;
            case 26:
                action = new TimedRootSkill();
                break;
            case 27:
                action = new GridMoveSkill();
                break;
            case 28:
                action = new FortuneBuffAction();
                break;
        }
        action.gridType = gridType;
        action.roadType = roadType;
        return action;
    }

    /**
     * Fills an action that already exists. It reads the two type codes first, under the keys
     * "gridType" and "roadType", and then calls restoreState for anything specific to the
     * subclass.
     */
    public static void load(EffectAction action, DataNode state) {
        TextString key = new TextString();
        key.setValue("gridType");
        action.gridType = state.getInt(key);
        key.setValue("roadType");
        action.roadType = state.getInt(key);
        action.restoreState(state);
    }

    public DataNode saveState() {
        return null;
    }

    public void restoreState(DataNode state) {
    }

    public TextString getDescription() {
        return null;
    }

    public boolean isInstant() {
        return false;
    }

    public boolean isActive() {
        return true;
    }

    public void setActive(boolean active) {
    }

    public boolean isPersistent() {
        return false;
    }

    /**
     * Subclass execute methods queue their visual effects on the map scene returned here.
     */
    public static MapScene getWorld() {
        GameState2 state = GameState2.getInstance();
        return (MapScene) Scene.lookup(state.dialogLayer, state.cfgSlotI, false);
    }

    public void execute() {
    }
}
