package brinetec.fruit;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;

/**
 * Reward definition. kind picks the text template and count fills it.
 */
public final class ItemDef extends Element
{
    public int fruitId;
    public int kind;
    public int count;

    public ItemDef()
    {
    }

    /**
     * Puts count into placeholder0 of the template that kind selects. An unknown kind returns an
     * empty TextString.
     */
    public final TextString describe()
    {
        GameState2 gameState2 = GameState2.getInstance();
        TextString textString = new TextString();
        switch(kind)
        {
        case 0:
            TextString textString1 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922068).replaceAll(gameState2.placeholder0, textString1);
            break;

        case 1:
            TextString textString2 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922010).replaceAll(gameState2.placeholder0, textString2);
            break;

        case 2:
            TextString textString3 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922083).replaceAll(gameState2.placeholder0, textString3);
            break;

        case 3:
            TextString textString10 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922077).replaceAll(gameState2.placeholder0, textString10);
            break;

        case 4:
            TextString textString5 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922025).replaceAll(gameState2.placeholder0, textString5);
            break;

        case 5:
            TextString textString6 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922003).replaceAll(gameState2.placeholder0, textString6);
            break;

        case 6:
            TextString textString7 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922134).replaceAll(gameState2.placeholder0, textString7);
            break;

        case 7:
            TextString textString8 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922135).replaceAll(gameState2.placeholder0, textString8);
            break;

        case 8:
            TextString textString9 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922136).replaceAll(gameState2.placeholder0, textString9);
            break;

        case 9:
            // Kind 9 uses count as an index into the building name table, not as a number to
            // print.
            TextString textString4 = gameState2.buildingNameTable.getName(count);
            textString = TextTable.getTextByIndex(922060).replaceAll(gameState2.placeholder0, textString4);
            break;

        case 10:
            TextString textString11 = TextString.ofInt(count);
            textString = TextTable.getTextByIndex(922137).replaceAll(gameState2.placeholder0, textString11);
            break;

        default:
            break;
        }
        return textString;
    }
}
