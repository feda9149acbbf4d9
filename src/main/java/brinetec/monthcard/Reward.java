/*
 * Month-card reward amounts for one level, turned into display text by filling a template.
 */
package brinetec.monthcard;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class Reward extends Element {

    public int level;
    public int money;
    public int reputation;
    public int mana;

    public final TextString buildDescription(TextString iconTag) {
        GameState2 game = GameState2.getInstance();
        // Fetches the template by id, then swaps the four shared placeholders for the icon tag,
        // money, reputation and mana, in that order.
        TextString s = StringTable.lookupText(1318846).replaceAll(game.placeholder0, iconTag);
        s = s.replaceAll(game.placeholder1, TextString.ofInt(money));
        s = s.replaceAll(game.placeholder2, TextString.ofInt(reputation));
        s = s.replaceAll(game.placeholder3, TextString.ofInt(mana));
        return s;
    }
}
