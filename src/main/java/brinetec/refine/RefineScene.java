package brinetec.refine;

import brinetec.transition.Transition;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.text.TextHelper;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Purchase screen for refine stones with three price tiers. The title shows the current stock of
 * item 900.
 */
public final class RefineScene extends Scene {
    public int cost;
    public int stoneCost;
    public TextString costText;
    public Container layout;
    public Layout sceneData;
    public Label titleLabel;
    public Listener ticker;

    public RefineScene() {
        this.layout = game.createContainer();
    }

    /**
     * n from 1 to 3 selects a tier. Any other value keeps the cost and stoneCost from the previous
     * call.
     */
    private void confirmPurchase(final int n) {
        switch (n) {
            case 1: {
                this.cost = game.refinePrices.cost1;
                this.stoneCost = game.refinePrices.stones1;
                break;
            }
            case 2: {
                this.cost = game.refinePrices.cost2;
                this.stoneCost = game.refinePrices.stones2;
                break;
            }
            case 3: {
                this.cost = game.refinePrices.cost3;
                this.stoneCost = game.refinePrices.stones3;
                break;
            }
        }
        // Only cost is checked, against currency 0. A balance equal to the cost passes. When
        // short, a popup is shown and nothing is requested.
        if (this.cost > game.playerData.currencies.amount(0)) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
            return;
        }
        final RefineAction refineAction = new RefineAction();
        refineAction.owner = this;
        refineAction.action = 2;
        // The purchase itself runs only when this dialog is confirmed, through RefineAction with
        // action 2.
        new DialogWindow().showWithCancel(TextHelper.getText(1362983), TextHelper.getText(1362988).replaceAll(game.firstPlaceholder, TextString.ofInt(this.cost)).replaceAll(game.secondPlaceholder, TextString.ofInt(this.stoneCost)), 6, refineAction, null);
    }

    @Override
    public final Rect getBounds(final int n) {
        return null;
    }

    @Override
    public final View2 findView(final TextString s, final boolean b) {
        return Scene.findView(this, s, b);
    }

    @Override
    public final void dispose() {
        this.layout.release();
        Scene.dispose(this);
        if (this.ticker != null) {
            this.ticker.onResult(null);
        }
    }

    @Override
    public final void draw(final Canvas2 canvas2) {
        this.sceneData.x = (short)View2.getX(this);
        this.sceneData.y = (short)View2.getY(this);
        this.sceneData.alpha = Canvas2.blend(alpha, parentAlpha);
        // Rebuilt every frame, so the count reflects the local inventory update RefineAction makes
        // right after confirmation.
        this.titleLabel.text = this.costText.replaceAll(game.firstPlaceholder, TextString.ofInt(game.giftStore.getCount(900)));
        this.sceneData.draw(canvas2);
        Scene.draw(this, canvas2);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleChildEvent(final View2 view, final Event event) {
        Scene.handleChildEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Buttons 2, 4 and 5 map to tiers 1, 2 and 3. Button 44 closes the screen.
        switch (this.sceneData.getPressedId()) {
            case 2: {
                this.confirmPurchase(1);
                break;
            }
            case 4: {
                this.confirmPurchase(2);
                break;
            }
            case 5: {
                this.confirmPurchase(3);
                break;
            }
            case 44: {
                game.sound.playEffect(0);
                final Transition transition = new Transition();
                Transition.setup(transition, this, true, 6, 255, 0);
                parent.startTransition(this, transition);
                break;
            }
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void finishChildEvent(final View2 view, final Event event) {
        Scene.finishChildEvent(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}
