/*
 * Holds a zone's base level, level step and growth curve; loadCurve fetches the curve from the
 * seed state's items registry with the level, as text, as key.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ZoneInfo extends Element {
    public int baseLevel;
    public int levelStep;
    public GrowthCurve curve;

    public final void loadCurve(int level) {
        GameState2 game = GameState2.getInstance();
        TextString key = TextString.ofInt(level);
        curve = (GrowthCurve) (game.seedState.items.getByKey(key));
    }
}
