/*
 * Carries one deferred phase action for a fight scene: setState stores an action code and the
 * target FightScene, and a later update call performs that action. Code 0 leaves the fight, 1
 * clears the field's waiting flag and queues phase 1, and 2 queues phase 3. Code 3 replaces every
 * occupied unit slot on both sides with its pending counterpart and resets the field to phase 1.
 * Any other code does nothing, and setState must run before update because target starts as the
 * shared null element.
 */
package brinetec.combat;

import brinetec.battle8.Battler;
import brinetec.battle8.GameScene;
import brinetec.base.Element;
import brinetec.view.Listener;

public final class PhaseController extends Listener {
    /**
     * Read each time update runs, not when setState is called.
     */
    public int state;
    public FightScene target = (FightScene) PhaseController.nullElement;

    public final void setState(int state, FightScene target) {
        this.state = state;
        this.target = target;
    }

    @Override
    public final void update(Element event) {
        // The event argument is ignored; only state and target decide the action.
        switch (state) {
            case 0:
                target.leaveFight();
                break;
            case 1:
                target.battleField.waiting = false;
                target.pendingPhase = 1;
                break;
            case 2:
                target.pendingPhase = 3;
                break;
            case 3:
                // swap the pending units in and reset the field
                GameScene scene = target.battleField;
                // The size is taken once; slots are overwritten in place, so the list length stays
                // fixed. pendingLeft is read by the same slot index, so it needs at least as many
                // entries as leftUnits.
                int i1 = scene.leftUnits.size();
                int idx1 = 0;
                while (idx1 < i1) {
                    Battler e = (Battler) scene.leftUnits.get(idx1);
                    // A null slot stays null even when pendingLeft holds a unit at that index.
                    if (e != null) {
                        // A spawned unit loses its slot and its animation leaves the map, and its
                        // pending replacement enters if there is one. A unit that was not spawned
                        // is replaced too, and its replacement enters if there is one.
                        if (e.isSpawned) {
                            scene.leftUnits.set(idx1, null);
                            Battler e2 = (Battler) scene.pendingLeft.get(idx1);
                            scene.leftUnits.set(idx1, e2);
                            // The animation is removed through the old unit e, which was read
                            // before its slot was overwritten.
                            scene.map.remove(e.animation);
                            if (e2 != null) {
                                e2.onEnter();
                            }
                        } else {
                            Battler e2 = (Battler) scene.pendingLeft.get(idx1);
                            scene.leftUnits.set(idx1, e2);
                            if (e2 != null) {
                                e2.onEnter();
                            }
                        }
                    }
                    idx1++;
                }
                // The right side is replaced the same way, using pendingRight by slot index.
                int i2 = scene.rightUnits.size();
                int idx2 = 0;
                while (idx2 < i2) {
                    Battler e3 = (Battler) scene.rightUnits.get(idx2);
                    if (e3 != null) {
                        if (e3.isSpawned) {
                            scene.rightUnits.set(idx2, null);
                            Battler e4 = (Battler) scene.pendingRight.get(idx2);
                            scene.rightUnits.set(idx2, e4);
                            scene.map.remove(e3.animation);
                            if (e4 != null) {
                                e4.onEnter();
                            }
                        } else {
                            Battler e4 = (Battler) scene.pendingRight.get(idx2);
                            scene.rightUnits.set(idx2, e4);
                            if (e4 != null) {
                                e4.onEnter();
                            }
                        }
                    }
                    idx2++;
                }
                scene.leftLayer.resetLevels();
                scene.rightLayer.resetLevels();
                scene.leftSlots.clearHighlights();
                scene.rightSlots.clearHighlights();
                // Clears the step cursor, the running task and the finished flag. It then sets
                // both the field's next phase and the scene's phase to 1, so the swapped-in units
                // start from phase 1.
                scene.stepIndex = 0;
                scene.activeTask = null;
                scene.finished = false;
                scene.nextPhase = 1;
                target.phase = 1;
                break;
            default:
                break;
        }
    }
}
