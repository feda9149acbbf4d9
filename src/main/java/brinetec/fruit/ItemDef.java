/*
 * Describes one configured fruit reward and turns it into display text. describe picks a
 * text-table template by kind and replaces placeholder0 with the count. For kind 9 it uses a name
 * looked up from count in buildingNameTable instead.
 */
package brinetec.fruit;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;

public final class ItemDef extends Element
{
    /**
     * Server item id, which is also the text key this definition is registered under.
     */
    public int fruitId;
    public int kind;
    /**
     * Shared by every use of this fruit; for kind 10, callers overwrite it with a record's own
     * amount just before calling describe.
     */
    public int count;

    public ItemDef()
    {
    }

    /**
     * Returns an empty TextString for any kind outside 0 to 10.
     */
    public final TextString describe()
    {
        GameState2 gameState2 = GameState2.getInstance();
        TextString textString = new TextString();
        switch(kind)
        {
        case 0:
            textString = TextTable.getTextByIndex(922068).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 1:
            textString = TextTable.getTextByIndex(922010).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 2:
            textString = TextTable.getTextByIndex(922083).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 3:
            textString = TextTable.getTextByIndex(922077).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 4:
            textString = TextTable.getTextByIndex(922025).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 5:
            textString = TextTable.getTextByIndex(922003).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 6:
            textString = TextTable.getTextByIndex(922134).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 7:
            textString = TextTable.getTextByIndex(922135).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        case 8:
            textString = TextTable.getTextByIndex(922136).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        // Kind 9 shows a name rather than a number, so count serves as the lookup index into
        // buildingNameTable.
        case 9:
            textString = TextTable.getTextByIndex(922060).replaceAll(gameState2.placeholder0, gameState2.buildingNameTable.getName(count));
            break;

        case 10:
            textString = TextTable.getTextByIndex(922137).replaceAll(gameState2.placeholder0, TextString.ofInt(count));
            break;

        default:
            break;
        }
        return textString;
    }
}
