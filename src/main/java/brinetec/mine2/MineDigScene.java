/*
 * Scene around a layout that, on each update, reads which id the layout reports as pressed and
 * reacts to two of them. Id 6 plays a transition straight away; id 8 first checks that a reset is
 * allowed and affordable, then records reset mode and plays the same transition, or shows a popup
 * message otherwise. Disposal releases resources, pops the tile layer pushed by the constructor,
 * and notifies the listener only when reset mode was chosen.
 */
package brinetec.mine2;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.mine.MineConfigs;
import brinetec.mine.MineData;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;

public final class MineDigScene extends Scene
{
    /**
     * These ids serve both as pressed ids from the layout and as values of mode; mode stays -1
     * until a reset is accepted.
     */
    private static final int MODE_ENTER = 6;
    private static final int MODE_RESET = 8;

    public Layout model;
    public CardSprite layout;
    public Container resources;
    public int mode;
    public Listener listener;

    public MineDigScene()
    {
        GameState2 game = GameState2.getInstance();
        game.tileLayer.pushLayer();
        this.resources = game.createContainer();
        this.mode = -1;
    }

    private void showTransition()
    {
        Transition transition = new Transition();
        Transition.init(transition, this, true, 6, 255, 0);
        this.parent.playTransition(this, transition);
    }

    @Override
    public final Rect getBounds(int index)
    {
        return this.model.getRect(index);
    }

    @Override
    public final View2 findChild(TextString id, boolean include)
    {
        return null;
    }

    @Override
    public final void dispose()
    {
        // Entering with id 6 never sets mode, so the listener hears back only after an accepted
        // reset.
        if (this.mode == MODE_RESET && this.listener != null)
        {
            this.listener.onResult(null);
        }
        this.resources.release();
        Scene.disposeScene(this);
        // Popped last to balance the pushLayer in the constructor.
        this.Game.tileLayer.popLayer();
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        // The layout is moved to the view's current position on every frame before it renders,
        // then the scene's children are laid out.
        this.model.x = (short) View2.getX(this);
        this.model.y = (short) View2.getY(this);
        int width = Canvas2.spanWidth(this.alpha, this.parentAlpha);
        this.model.width = (short) width;
        this.model.render(canvas);
        Scene.layoutScene(this, canvas);
    }

    @Override
    public final void bindHandler(Event handler)
    {
        View2.applyHandler(this, handler);
    }

    @Override
    public final void attach(View2 child, Event handler)
    {
        Scene.attachChild(this, child, handler);
    }

    @Override
    public final void update()
    {
        TextString title;
        CardPopup selector;
        Scene.beginUpdate(this);
        int action = this.model.getPressedId();
        switch (action)
        {
            case MODE_ENTER:
                showTransition();
                break;
            case MODE_RESET:
                {
                    if (this.Game.mineState.canBuyMine())
                    {
                        MineData state = this.Game.mineState;
                        // resets are free until the free reset count is used up
                        int cost = state.getBoughtMineTimes() >= state.freeResetMapTimes ? state.getResetMapFBPrice() : 0;
                        if (this.Game.getCurrency() >= cost)
                        {
                            this.mode = MODE_RESET;
                            showTransition();
                        }
                        else
                        {
                            title = TextTable.getTextByIndex(922050);
                            selector = new CardPopup();
                            selector.showVariant(title, 6, 1, null);
                        }
                    }
                    else
                    {
                        title = MineConfigs.getConfigSheet(1301796);
                        selector = new CardPopup();
                        selector.showVariant(title, 6, 1, null);
                    }
                }
                break;
            default:
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void detach(View2 child, Event handler)
    {
        Scene.detachChild(this, child, handler);
    }

    @Override
    public final boolean isReady()
    {
        return View2.checkReady(this);
    }
}
