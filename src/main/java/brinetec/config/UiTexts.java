/*
 * Gathers the texts a screen needs into one object reached as GameState2.texts. Each named field
 * holds a TextString built from that field's own name, and numbered entries come from the static
 * TextTable through get. Seven alias fields point back at this instance, so texts.ui.confirmTitle
 * or texts.table.get(3) reach the same field and the same lookup as texts.confirmTitle and
 * texts.get(3). getText and getTextByIndex forward to get, so every numeric lookup goes through
 * one method and one table. The shown code loads nothing after construction, so a named text keeps
 * its initial content unless a caller assigns the public field.
 */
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

    /**
     * Each alias is final and set to this while the object is built, so the aliases chain without
     * end: texts.common.ui.labels is still this object. Anything that walks these fields
     * recursively meets a reference cycle here.
     */
    public final UiTexts common = this;
    /**
     * An alias is not a copy, so assigning texts.strings.emptyText replaces texts.emptyText for
     * every reader.
     */
    public final UiTexts strings = this;
    public final UiTexts ui = this;
    public final UiTexts labels = this;
    public final UiTexts login = this;
    public final UiTexts titles = this;
    public final UiTexts table = this;

    /**
     * Each text starts as its own field name, so a screen showing actionText shows the word
     * "actionText". A screen that reads a field gets this one TextString object, shared through
     * every alias.
     */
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
    /**
     * The stat labels form one plain series of fields with no order and no index; the numeric
     * table reached through get is separate from them.
     */
    public TextString hpLabel = new TextString("hpLabel");
    /** The pvp goal's text (condition.ResourceGoal). */
    public TextString label = new TextString("label");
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
    /**
     * kickTitle and demoteTitle are plain named texts like promoteTitle; nothing ties the three
     * together beyond the screens that read them.
     */
    public TextString kickTitle = new TextString("kickTitle");
    public TextString demoteTitle = new TextString("demoteTitle");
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
    /** The names of a gem's bonus stats (village12). */
    public TextString attackLabel = new TextString("attackLabel");
    public TextString blockLabel = new TextString("blockLabel");
    public TextString critDamageLabel = new TextString("critDamageLabel");
    public TextString critRateLabel = new TextString("critRateLabel");
    public TextString defenseLabel = new TextString("defenseLabel");
    public TextString dodgeLabel = new TextString("dodgeLabel");
    public TextString hitRateLabel = new TextString("hitRateLabel");
    public TextString hpPercentLabel = new TextString("hpPercentLabel");
    public TextString lifeLabel = new TextString("lifeLabel");
    public TextString magicDefenseLabel = new TextString("magicDefenseLabel");
    public TextString magicLabel = new TextString("magicLabel");
    public TextString mpPercentLabel = new TextString("mpPercentLabel");
    public TextString resistLabel = new TextString("resistLabel");
    public TextString speedLabel = new TextString("speedLabel");
    /** Titles and stat names that screens take through netRequest and tileLayer. */
    public TextString accuracyLabel = new TextString("accuracyLabel");
    public TextString actionDisabledLabel = new TextString("actionDisabledLabel");
    public TextString actionLabel = new TextString("actionLabel");
    public TextString antiCritLabel = new TextString("antiCritLabel");
    public TextString antiDodgeLabel = new TextString("antiDodgeLabel");
    public TextString confirmText = new TextString("confirmText");
    public TextString critPenetrationLabel = new TextString("critPenetrationLabel");
    public TextString criticalLabel = new TextString("criticalLabel");
    public TextString crossLabel = new TextString("crossLabel");
    public TextString defenseRateLabel = new TextString("defenseRateLabel");
    public TextString dialogTitle = new TextString("dialogTitle");
    /**
     * Despite their names, divorceTitleId and errorTitleId hold TextStrings, not numbers; their
     * content is the field name, the same as every other named text.
     */
    public TextString divorceTitleId = new TextString("divorceTitleId");
    public TextString errorTitleId = new TextString("errorTitleId");
    public TextString evasionLabel = new TextString("evasionLabel");
    public TextString guildFightTitle = new TextString("guildFightTitle");
    public TextString guildLabel = new TextString("guildLabel");
    public TextString guildMarker = new TextString("guildMarker");
    public TextString heroText = new TextString("heroText");
    public TextString homeTitle = new TextString("homeTitle");
    public TextString infoTitle = new TextString("infoTitle");
    public TextString instantKillLabel = new TextString("instantKillLabel");
    public TextString invitationsTitle = new TextString("invitationsTitle");
    public TextString joinFailedTitle = new TextString("joinFailedTitle");
    public TextString levelLabel = new TextString("levelLabel");
    public TextString magicAttackLabel = new TextString("magicAttackLabel");
    public TextString magicHpLabel = new TextString("magicHpLabel");
    public TextString magicPenetrationLabel = new TextString("magicPenetrationLabel");
    public TextString magicPowerLabel = new TextString("magicPowerLabel");
    public TextString otherEscortText = new TextString("otherEscortText");
    public TextString ownEscortText = new TextString("ownEscortText");
    public TextString petLabel = new TextString("petLabel");
    public TextString physAttackLabel = new TextString("physAttackLabel");
    public TextString physDefenseLabel = new TextString("physDefenseLabel");
    public TextString physPenetrationLabel = new TextString("physPenetrationLabel");
    public TextString playerLevelLabel = new TextString("playerLevelLabel");
    public TextString refreshTitle = new TextString("refreshTitle");
    public TextString resourceTip = new TextString("resourceTip");
    public TextString safeUpgradeTitle = new TextString("safeUpgradeTitle");
    public TextString skillLabel = new TextString("skillLabel");
    public TextString spellPenetrationLabel = new TextString("spellPenetrationLabel");
    public TextString tipTitle = new TextString("tipTitle");
    /** The gacha screen's entry list (name, description) and its help title. */
    public TextString nameText = new TextString("nameText");
    public TextString descText = new TextString("descText");
    public TextString gachaTitle = new TextString("gachaTitle");
    public TextString todayLabel = new TextString("todayLabel");
    /**
     * The fields from toughnessLabel on are named texts of the same kind as the earlier stat
     * labels; they are only listed here by name order.
     */
    public TextString toughnessLabel = new TextString("toughnessLabel");
    public TextString ultimateDefenseLabel = new TextString("ultimateDefenseLabel");
    public TextString ultimatePenetrationLabel = new TextString("ultimatePenetrationLabel");
    public TextString ultimatePowerLabel = new TextString("ultimatePowerLabel");
    public TextString unlockTitle = new TextString("unlockTitle");
    public TextString venationLabel = new TextString("venationLabel");
    public TextString worldLabel = new TextString("worldLabel");

    /** The text table's entry of that number. */
    public TextString get(int id) {
        // This object keeps no table of its own; the call goes to the static TextTable, so
        // common.get(5) and table.get(5) return the same entry. A range check or fallback on an
        // unknown number can only come from TextTable.getTextByIndex.
        return TextTable.getTextByIndex(id);
    }

    /**
     * getText passes id through unchanged, so getText(12) and get(12) read the same entry; a
     * change to get changes both.
     */
    public TextString getText(int id) {
        return get(id);
    }

    /**
     * Also forwards to get, so it matches the static TextTable.getTextByIndex for any id,
     * whichever alias it is called through.
     */
    public TextString getTextByIndex(int id) {
        return get(id);
    }
}
