package brinetec.exchange;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.TextString;
import brinetec.view.LayoutWindow;
import brinetec.widget.Label;

/**
 * Souvenir exchange window (layout 100): the souvenir buildings the exchange asks for, in a list,
 * with the selected one's name in the title (label 22) and its owned and required counts in label
 * 23. It closes on its close button (58).
 */
public final class ExchangeWindow extends LayoutWindow {
    /** Label 22's text as the layout gives it; placeholder0 takes the selected building's name. */
    public TextString titleText;
    public Label countField;
    /** Count template: placeholder0 takes the owned count, placeholder1 the required one. */
    public TextString countFormat;
    public ElasticScrollArea listView;
    public ExchangeEntry selected;

    public ExchangeWindow() {
        super(100);
    }

    /** Shows the selected entry in the title and count labels; nothing selected shows them empty. */
    public final void refresh() {
        Label title = (Label) layout.findView(22);
        if (selected == null) {
            title.text = titleText;
            countField.text = new TextString();
            return;
        }
        title.text = titleText.replace(game.placeholder0, selected.item.nameText);
        countField.text = countFormat.replace(game.placeholder0, TextString.valueOf(selected.owned))
                .replace(game.placeholder1, TextString.valueOf(selected.required));
    }
}
