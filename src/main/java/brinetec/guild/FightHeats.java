/*
 * Holds a guild fight's heat steps in a list that is created empty, so callers can add to it at
 * once.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class FightHeats extends Element {
    public ObjectList heatSteps;

    public FightHeats() {
        this.heatSteps = null;
        this.heatSteps = new ObjectList();
    }
}
