/*
 * Turns a text key into a reward of type 10 that switches on one boolean in the shared config
 * data. parse looks the lowercased key up in ActivityRegistry and keeps the index it returns.
 * toText and apply both turn that index back into a name for their messages. apply first sets the
 * flag through applyFlag and only then shows the popup, which gets the listener.
 */
package brinetec.action3;

import brinetec.activity2.ActivityRegistry;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.MessageText;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.ErrorReporter;
import brinetec.util.TextString;

/**
 * Sets a named flag; the name is resolved to an index by the activity registry.
 */
public final class FlagAction extends QuestReward {

    /**
     * Set by parse to a registry index of at least 1; applyFlag acts on 1 to 39 and 41 to 45.
     */
    public int flagIndex;

    public FlagAction() {
        this.type = 10;
    }

    /**
     * Returns null for a key the registry does not know, so callers must check the result before
     * using it.
     */
    public static FlagAction parse(TextString key) {
        key = key.toLowerCase();
        int idx = ActivityRegistry.findIndex(key);
        // Zero and negative indices both count as unrecognised, so a parsed action never holds an
        // index below 1.
        if (idx <= 0) {
            new TextString("未识别激活 ").appendText(key);
            ErrorReporter.report();
            return null;
        } else {
            FlagAction action = new FlagAction();
            action.flagIndex = idx;
            return action;
        }
    }

    @Override
    public TextString toText() {
        // If the registry has no name for the index, the null is returned unchanged; otherwise the
        // name fills placeholder0 of message 1420126.
        TextString name = ActivityRegistry.lookupName(this.flagIndex);
        if (name != null) {
            GameState2 gs = GameState2.getInstance();
            name = MessageText.findMessage(1420126).replaceAll(gs.placeholder0, name);
        }
        return name;
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;
        // The flag is written before the popup opens, so it is already set while the message is on
        // screen and before the listener is handed over.
        this.applyFlag();
        TextString cap = ActivityRegistry.lookupName(this.flagIndex);
        TextString msg = MessageText.findMessage(1420125);
        msg = msg.replaceAll(gs.placeholder0, cap);
        CardPopup dlg = new CardPopup();
        dlg.showVariant(msg, 6, 1, listener);
    }

    // Sets the config flag matching the index; 40 and unknown indices do nothing.
    public void applyFlag() {
        // Flags are written to configData of the shared GameState2 instance, so every reader of
        // that instance sees the change.
        GameState2 gs = GameState2.getInstance();
        // Index n sets the flag that FlagTask reads for n. A new registry index needs its own
        // case, or apply shows the popup but sets nothing.
        switch (this.flagIndex) {
            case 1:
                gs.configData.flagA = true;
                break;
            case 2:
                gs.configData.flagB = true;
                break;
            case 3:
                gs.configData.flagC = true;
                break;
            case 4:
                gs.configData.flagD = true;
                break;
            case 5:
                gs.configData.flagE = true;
                break;
            case 6:
                gs.configData.flagF = true;
                break;
            case 7:
                gs.configData.flagG = true;
                break;
            case 8:
                gs.configData.flagH = true;
                break;
            case 9:
                gs.configData.flagI = true;
                break;
            case 10:
                gs.configData.flagJ = true;
                break;
            case 11:
                gs.configData.flagK = true;
                break;
            case 12:
                gs.configData.flagL = true;
                break;
            case 13:
                gs.configData.flagM = true;
                break;
            case 14:
                gs.configData.flagN = true;
                break;
            case 15:
                gs.configData.flagO = true;
                break;
            case 16:
                gs.configData.flagP = true;
                break;
            case 17:
                gs.configData.flagQ = true;
                break;
            case 18:
                gs.configData.flagR = true;
                break;
            case 19:
                gs.configData.flagS = true;
                break;
            case 20:
                gs.configData.flagT = true;
                break;
            case 21:
                gs.configData.flagU = true;
                break;
            case 22:
                gs.configData.flagV = true;
                break;
            case 23:
                gs.configData.flagW = true;
                break;
            case 24:
                gs.configData.flagX = true;
                break;
            case 25:
                gs.configData.flagY = true;
                break;
            case 26:
                gs.configData.flagZ = true;
                break;
            case 27:
                gs.configData.flagCapA = true;
                break;
            case 28:
                gs.configData.flagCapB = true;
                break;
            case 29:
                gs.configData.flagCapC = true;
                break;
            case 30:
                gs.configData.flagCapD = true;
                break;
            case 31:
                gs.configData.flagCapE = true;
                break;
            case 32:
                gs.configData.flagCapF = true;
                break;
            case 33:
                gs.configData.flagCapG = true;
                break;
            case 34:
                gs.configData.flagCapH = true;
                break;
            case 35:
                gs.configData.flagCapI = true;
                break;
            case 36:
                gs.configData.flagCapJ = true;
                break;
            case 37:
                gs.configData.flagCapK = true;
                break;
            case 38:
                gs.configData.flagCapL = true;
                break;
            // From here on the letters no longer follow the index: 39 sets flagCapN, 41 to 44 set
            // flagCapO to flagCapR, and 45 sets flagCapM.
            case 39:
                gs.configData.flagCapN = true;
                break;
            case 41:
                gs.configData.flagCapO = true;
                break;
            case 42:
                gs.configData.flagCapP = true;
                break;
            case 43:
                gs.configData.flagCapQ = true;
                break;
            case 44:
                gs.configData.flagCapR = true;
                break;
            case 45:
                gs.configData.flagCapM = true;
                break;
            default:
                break;
        }
    }
}
