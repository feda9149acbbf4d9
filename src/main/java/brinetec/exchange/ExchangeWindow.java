package brinetec.exchange;

import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Souvenir exchange window (layout 100): the souvenir buildings the exchange asks for, in a list,
 * with the selected one's name in the title (label 22) and its owned and required counts in label
 * 23. It closes on its close button (58).
 */
public final class ExchangeWindow extends Scene {
    public Container loader = game.createContainer();
    public Layout layout;
    /** Label 22's text as the layout gives it; placeholder0 takes the selected building's name. */
    public TextString titleText;
    public Label countField;
    /** Count template: placeholder0 takes the owned count, placeholder1 the required one. */
    public TextString countFormat;
    public ElasticScrollArea listView;
    public ExchangeEntry selected;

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

    @Override
    public void update() {
        Scene.beginUpdate(this);
        if (layout.update() == 58) {
            game.sound.playEffect(0);
            Transition transition = new Transition();
            Transition.setup(transition, this, true, 6, 255, 0);
            View2.close(this, transition);
        }
        Scene.endUpdate(this);
    }

    @Override
    public void render(Canvas2 canvas) {
        layout.x = (short) View2.absoluteX(this);
        layout.y = (short) View2.absoluteY(this);
        layout.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        layout.draw(canvas);
        Scene.render(this, canvas);
    }

    @Override
    public void dispose() {
        loader.release();
        Scene.release(this);
    }
}
