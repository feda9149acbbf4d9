/*
 * Grid action for grid type 1 that clears the board cursor highlight and shows a card popup with a
 * fixed DungeonText message. It is always active and ignores setActive. It reports itself as
 * instant. It describes itself by its grid type, so the text is "1".
 */
package brinetec.gridaction;

import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.dungeon.DungeonText;

public final class ShowDialogAction extends EffectAction {
    public ShowDialogAction() {
        this.gridType = 1;
    }

    @Override
    public final DataNode saveState() {
        return new DataNode();
    }

    @Override
    public final void restoreState(DataNode state) {
    }

    @Override
    public final TextString getDescription() {
        return TextString.ofInt(this.gridType);
    }

    @Override
    public final void setActive(boolean active) {
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isInstant() {
        return true;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        this.gameContext.cursor.highlight = -1;
        TextString message = DungeonText.getText(1438164);
        GameState2.getInstance();
        new CardPopup().showVariant(message, 6, 1, null);
    }
}
