/*
 * The reward screen. It holds the day item list and label, draws its Layout with the scene's
 * children over it, and acts on the results of the layout's update. Result 58 checks the claimed
 * flag, the end of the shopping range and the settlement end time. It then either shows a message
 * or sends the claim and runs the transition. Result 44 plays a sound and runs the same
 * transition.
 */
package brinetec.rewardui;

import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.reward.RewardStrings;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

// 商城界面
public final class RewardScreen extends Scene
{
    public GridPanel parentPage = (GridPanel) RewardScreen.nullElement;
    public ObjectList itemList; // item list
    public Label label;
    public TextString messageKey;

    public Container ticker;
    public Layout pageData;
    public Listener task;

    public RewardScreen()
    {
        // Acquired here and released in destroy, so the two calls have to stay paired.
        Game.tileLayer.acquire();
        this.ticker = Game.createContainer();
        this.itemList = new ObjectList();
        // Starts with 21 slots, the same count RewardPacketListener pads to after each 8300
        // response.
        this.itemList.setSize(21);
    }


    private final void openRewardDialog()
    {
        Transition transition = new Transition();

        Transition.setup(transition, this, true, 6, 255, 0);
        // The transition is run through the parent scene with this screen as its target.
        parent.runTransition(this, transition);
    }


    @Override
    public final Rect getChildBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep)
    {
        return Scene.findChild(this, name, deep);
    }

    @Override
    public final void destroy()
    {
        this.ticker.dispose();
        Scene.destroy(this);
        Game.tileLayer.release();
        // After teardown the task gets a null result, so it finishes without showing its popup.
        if (this.task != null)
        {
            this.task.onResult(null);
        }
    }


    @Override
    public final void paint(Canvas2 canvas)
    {
        int extra = Canvas2.combineAlpha(alpha, parentAlpha);
        pageData.x = (short) View2.getX(this);
        pageData.y = (short) View2.getY(this);
        pageData.alpha = extra;

        // The layout is drawn first so the scene's children appear on top of it.
        this.pageData.paint(canvas);
        Scene.paint(this, canvas);
    }


    @Override
    public final void onEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildPressed(View2 view, Event event)
    {
        Scene.onChildPressed(this, view, event);
    }

    @Override
    public final void update()
    {
        Scene.beginUpdate(this);
        // The layout's update returns an action code for this frame; codes other than 58 and 44
        // are ignored.
        switch (pageData.update())
        {
            case 58:
            {
                // This is true right after a claim in this session, because sendClaimRequest sets
                // the flag.
                if (Game.seedData.isReward)
                {
                    Game.sound.playEffect(13);
                    TextString title = RewardStrings.lookupText(1354964);
                    new CardPopup().showVariant(title, 6, 1, null);
                } else
                {
                    int nowTime = Game.calendarEnd.currentTime();
                    // With settlement end 1000 and range max 2000, a press at 1500 claims. A press
                    // at 500 shows the before-settlement message, and one at 2500 shows the
                    // past-range message.
                    if (nowTime < Game.openingTimeState.shoppingRange.getMax())
                    {

                        if (nowTime >= Game.seedData.settlementEndTime)
                        {
                            int totalAmount = Game.seedData.getTotalAmount();
                            // A zero total still sends the claim, so the flag is set and later
                            // presses take the claimed branch.
                            if (totalAmount > 0)
                            {
                                Game.sound.playEffect(0);
                                TextString title = RewardStrings.lookupText(1354965);
                                TextString amount = TextString.ofInt(totalAmount);
                                title = title.replaceAll(Game.placeholder0, amount);
                                new CardPopup().playMove(title, 1, null);
                                Game.seedData.sendClaimRequest();
                                this.openRewardDialog();
                            } else
                            {
                                Game.sound.playEffect(13);
                                TextString title = RewardStrings.lookupText(1354966);
                                new CardPopup().showVariant(title, 6, 1, null);
                                Game.seedData.sendClaimRequest();
                                this.openRewardDialog();
                            }
                        } else
                        {
                            Game.sound.playEffect(13);
                            TextString title = RewardStrings.lookupText(1354962);
                            new CardPopup().showVariant(title, 6, 1, null);
                        }
                    } else
                    {
                        Game.sound.playEffect(13);
                        TextString title = RewardStrings.lookupText(1354961);
                        new CardPopup().showVariant(title, 6, 1, null);
                    }
                }
            }
            break;
            // Code 44 skips all the checks and only plays the sound and runs the transition.
            case 44:
            {
                Game.sound.playEffect(0);
                this.openRewardDialog();
            }
        }
        Scene.endUpdate(this);
    }


    @Override
    public final void onChildReleased(View2 view, Event event)
    {
        Scene.onChildReleased(this, view, event);
    }

    @Override
    public final boolean isActive()
    {
        return View2.isActive(this);
    }

}
