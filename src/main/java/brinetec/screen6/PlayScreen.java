/*
 * Shows a play screen built from layout 161 that fades in when init runs and fades out when one of
 * its elements is selected. The constructor pushes a tile layer and creates the container, and
 * init must then load the layout, store the confirm and back listeners and fill the icons. update
 * reads the selected element, starts the fade-out and fires the matching listener. dispose
 * releases the container and pops the pushed layer.
 */
package brinetec.screen6;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.result2.ScreenBase;
import brinetec.text4.TextLookup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class PlayScreen extends Scene {
    public Container stage;
    public Layout root;
    public ScreenState state;

    /**
     * Not assigned by this class; dispose fires it last, after the tile layer has been popped.
     */
    public Listener onClose;
    public Listener onConfirm;
    public Listener onBack;

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this , event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final void postChildEvent(View2 view , Event event) {
        Scene.postChildEvent(this, view, event);
    }

    @Override
    public final void dispatchChildEvent(View2 view , Event event) {
        Scene.dispatchChildEvent(this, view, event);
    }

    @Override
    public final void dispose() {
        stage.dispose();
        Scene.dispose(this);
        // Pairs with the pushLayer in the constructor, so each constructed screen must be disposed
        // once to keep pushes and pops matched.
        game.tileLayer.popLayer();
        if(onClose != null)
            onClose.fire(null);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Element 37 is the back element that init hides when there is no back listener; 22 and 42
        // both lead to confirm.
        switch (root.getSelectedId()) {
            case 37:
                showDialog();
                if(onBack != null)
                    onBack.fire(null);
                break;
            case 22:
            case 42:
                showDialog();
                if(onConfirm != null)
                    onConfirm.fire(null);
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Combines this view's alpha with the parent's, so the root layout fades with the
        // transitions and any enclosing view.
        int width = Canvas2.scale(alpha, parentAlpha);

        // The root is repositioned on every paint, so it follows the screen if the screen moves.
        root.x = (short) View2.getScreenX(this);
        root.y = (short) View2.getScreenY(this);
        root.alpha = width;

        root.paint(canvas);
        Scene.paint(this, canvas);
    }

    // Starts the fade-out transition of this screen.
    private void showDialog() {
        Transition transition = new Transition();
        // Runs from 255 down to 0; init makes the same call with 0 to 255 for the fade-in.
        Transition.configure(transition, this, true, 6, 255, 0);
        parent.play(this, transition);
    }

    @Override
    public final View2 findView(TextString text , boolean has) {
        return Scene.findView(this, text, has);
    }

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    public PlayScreen() {
        game.tileLayer.pushLayer();
        stage = game.createContainer();
    }

    /**
     * When points is zero, elements 38 and 20 on page 13 are used; any other value switches root
     * to page 14 and uses 39, 41 and 40 instead. For example, points 5 shows element 40 with text
     * 1050354 localized with 5, while points -3 switches the page but leaves 40 hidden.
     */
    public final void updateIcons(int damage, int points) {
        Button2 lightBtn = (Button2) root.findById(38);
        CardSprite cardLeft = (CardSprite) root.findById(20);

        if(points != 0) {
            root.page = 14;

            root.width = (short) viewWidth;
            root.height = (short) viewHeight;

            lightBtn = (Button2) root.findById(39);

            cardLeft = (CardSprite) root.findById(41);

            CardSprite layout = (CardSprite) root.findById(40);

            layout.visible = false;

            if(points > 0)
            {
                layout.visible = true;

                TextString score = TextString.ofInt(points);
                layout.text = TextLookup.getTextById(1050354).localize(game.locale, score);
            }
        }

        // The light element is hidden unless the shared state's killerFlag is exactly 1.
        lightBtn.visible = false;

        GameState2 gameState = GameState2.getInstance();

        boolean cond = false;

        if(gameState.redPacketState.killerFlag == 1)
            cond = true;

        if(cond) {
            lightBtn.visible = true;
            lightBtn.image = gameState.tileLayer.getDesc(new TextString("light"), null);
        }

        // Damage of zero or below leaves the card hidden.
        cardLeft.visible = false;

        if(damage > 0)
        {
            cardLeft.visible = true;

            TextString damageText = TextString.ofInt(damage);

            cardLeft.text = TextLookup.getTextById(1050361).localize(gameState.locale, damageText);
        }
    }

    public final void init(Listener aObj, Listener bObj, ScreenBase screen) {
        onConfirm = aObj;
        onBack = bObj;
        // A screen that is not a ScreenState throws ClassCastException here; null passes and skips
        // the icon fill below.
        state = (ScreenState) screen;
        stage.load(161, -1);
        root = stage.getLayout(161);
        root.page = 13;

        root.setBounds(0, 0, viewWidth, viewHeight);

        Transition transition = new Transition();
        Transition.configure(transition, this, false, 6, 0, 255);
        // Starts the fade-in over the full root bounds set just above.
        View2.startTransition(this, transition, 0, 0, root.width, root.height);

        if(onBack == null) {
            ((Button) root.findById(37)).visible = false;
        }

        // Points of 0 keep the page-13 elements.
        if(state != null)
            updateIcons(state.damage, 0);
    }
}
