package brinetec.config;

import brinetec.graphics.Board;
import brinetec.util.TextString;

public final class ColorTheme {
    public int colorCommon = -16731640;
    public int colorRare = -16750650;
    public int colorEpic = -391502;
    public int colorLegend = -569080;
    public int colorNormal = -569080;
    public int colorGray = -11184811;
    public int colorBlack = -16777216;
    /** Shop buy button: green while it can be bought, gray once sold out. */
    public int buyColor = colorCommon;
    public int soldOutColor = colorGray;
    public TextString blueHex = new TextString("0000ff");
    public TextString yellowHex = new TextString("ffff00");
    public TextString highlightHex = new TextString("ffff00");
    public TextString greenHex = new TextString("245000");
    public TextString redHex = new TextString("ff0000");
    /** Colour of a goal's target name in the quest and goal texts (buildingNameTable.getName). */
    public TextString locale = highlightHex;
    public TextString level = highlightHex;
    /** Name put in place of the user tag in quest texts; none means the player's own name. */
    public TextString fallback;

    public static TextString qualityColor(int q) {
        TextString hexText = new TextString();
        switch (q) {
            case 1 -> hexText.setValue("00b208");
            case 2 -> hexText.setValue("0067c6");
            case 3 -> hexText.setValue("fa06b2");
            case 4 -> hexText.setValue("fa9354");
            case 5 -> hexText.setValue("ffff00");
            default -> hexText.setValue("000000");
        }

        return hexText;
    }

    public final int colorForLevel(int level) {
        return switch (level) {
            case 1 -> colorCommon;
            case 2 -> colorRare;
            case 3 -> colorEpic;
            case 4 -> colorLegend;
            case 5 -> colorNormal;
            default -> colorNormal;
        };
    }

    /** The star badge of a star level: the "star" board on action level - 1; none below level 1. */
    public final Board getStarImage(int level) {
        if (level <= 0) {
            return null;
        }
        Board star = GameState2.getInstance().tileLayer.getDesc(new TextString("star"), null);
        star.select(level - 1);
        return star;
    }

}
