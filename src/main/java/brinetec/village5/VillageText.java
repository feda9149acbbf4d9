package brinetec.village5;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class VillageText extends Element
{
    /**
     * Returns the text stored under id in the shared game state's text table.
     */
    public static TextString getText(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
