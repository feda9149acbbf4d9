/*
 * Holds one gem recipe: the gem it makes, the level it requires, and its list of material entries,
 * which the formula loader fills in.
 */
package brinetec.gem;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.ObjectList;

public final class GemFormula extends Element {
    public ObjectList ingredients;

    public int gemId;

    public int reqLevel;
    public GameState2 gameRef;

    public GemFormula() {
        this.gameRef = (GameState2) Element.nullElement;

        this.gameRef = GameState2.getInstance();

        this.ingredients = new ObjectList();
    }
}
