package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * The dialog titles and labels that screens take by name (GameState2.texts), and the text table
 * by number. The named texts are not in the game's files, so each stands as its own name, as a
 * table entry stands as its number. Callers reach the one set through group names too (common,
 * strings, ui, labels, login, titles, table): each of them is this same set.
 */
public final class UiTexts extends Element {

    public final UiTexts common = this;
    public final UiTexts strings = this;
    public final UiTexts ui = this;
    public final UiTexts labels = this;
    public final UiTexts login = this;
    public final UiTexts titles = this;
    public final UiTexts table = this;

    public TextString actionText = new TextString("actionText");
    public TextString chatOptionLabel = new TextString("chatOptionLabel");
    public TextString claimStateHint = new TextString("claimStateHint");
    public TextString claimStateText = new TextString("claimStateText");
    public TextString confirmTitle = new TextString("confirmTitle");
    public TextString dismissGuildTitle = new TextString("dismissGuildTitle");
    public TextString emptyText = new TextString("emptyText");
    public TextString energyFormat = new TextString("energyFormat");
    public TextString errorTitle = new TextString("errorTitle");
    public TextString extraTradeTitle = new TextString("extraTradeTitle");
    public TextString fullText = new TextString("fullText");
    public TextString hpLabel = new TextString("hpLabel");
    public TextString magicAtkLabel = new TextString("magicAtkLabel");
    public TextString magicDefLabel = new TextString("magicDefLabel");
    public TextString marketLabel = new TextString("marketLabel");
    public TextString mentorLabel = new TextString("mentorLabel");
    public TextString noEntriesText = new TextString("noEntriesText");
    public TextString noneText = new TextString("noneText");
    public TextString noticeTitle = new TextString("noticeTitle");
    public TextString physAtkLabel = new TextString("physAtkLabel");
    public TextString physDefLabel = new TextString("physDefLabel");
    public TextString preview = new TextString("preview");
    public TextString promoteTitle = new TextString("promoteTitle");
    public TextString proposalTitle = new TextString("proposalTitle");
    public TextString purchase = new TextString("purchase");
    public TextString quitGuildTitle = new TextString("quitGuildTitle");
    public TextString rateLabel = new TextString("rateLabel");
    public TextString ringTitle = new TextString("ringTitle");
    public TextString selectServerHint = new TextString("selectServerHint");
    public TextString skillAtkLabel = new TextString("skillAtkLabel");
    public TextString skillDefLabel = new TextString("skillDefLabel");
    public TextString speedUpTitle = new TextString("speedUpTitle");
    public TextString titleText = new TextString("titleText");
    public TextString transferTitle = new TextString("transferTitle");

    /** The text table's entry of that number. */
    public TextString get(int id) {
        return TextTable.getTextByIndex(id);
    }

    public TextString getText(int id) {
        return get(id);
    }
}
