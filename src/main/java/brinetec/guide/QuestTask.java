/*
 * Drives a modal guide through the main menu and pet screens one highlighted control at a time,
 * reading the open pet detail view to choose between its feeding steps. Each update applies a
 * pending nextState, polls the visible screens to set the next one, and lets only non-dragging
 * taps that start inside the buildAction highlight reach the game. Steps 6, 7 and 8 give way to
 * step 10 as soon as the info box appears, and the guide removes itself once the pet sub screen
 * has closed.
 */
package brinetec.guide;

import brinetec.config.GameState2;
import brinetec.contract.ContractScreen;
import brinetec.feeding.FeedingScreen;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Modal guide into the pet screen. With useSpecial it goes straight out again; otherwise it opens
 * the pet at slot and works its feed (24) and clear-cooldown (23) buttons until the pet's level
 * reaches minHealth; its exp tells whether a feed went through, a red cooldown leads to button 23.
 */
public final class QuestTask extends View2 {

    public boolean useSpecial;

    /**
     * Added to 2000 to address the pet's entry in the pet space screen, e.g. slot 3 gives id 2003.
     */
    public int slot;

    /**
     * Compared with the pet's getLevel(): step 6 stops above it, step 7 at or above it.
     */
    public int minHealth;

    public Listener callback;

    /**
     * Exp snapshot from the last entry into step 6 or 7; a different current exp counts as a
     * completed feed.
     */
    public int startCount;

    public int ticks;

    public boolean retrying;

    /**
     * Set to GameState2.getInstance() by the initializer block, which runs after this field
     * initializer.
     */
    public GameState2 context = ((GameState2) nullElement);

    {
        modal = true;
        context = GameState2.getInstance();
        nextState = 0;
    }

    // Area to highlight for the current step, or null when nothing is to be highlighted.
    private Rect buildAction() {
        Rect rect = null;
        // A pending transition, a pause or a busy layer yields no highlight, so that frame's input
        // is swallowed.
        if (nextState >= 0 || paused || context.farmLayer.isBusy() || View2.checkBusy(context.dialogLayer)) {
            return null;
        }
        switch (state) {
        // 点击主菜单
            case 1:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.menuViewName, 13);
                break;

            // 点击主菜单－宠物
            case 2:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.menuButtonGroupHViewName, 13);
                break;

            // 进入指定宠物详细界面
            case 3:
                int i = this.slot + 2000;
                rect = Scene.rectOf(this.context.dialogLayer, this.context.petSpaceSubScreenName, i);
                break;

            // 大咖皮肤切换按钮
            case 6:
                // Steps 6 and 7 point at the same button 24; they differ only in how update
                // compares the level.
                rect = Scene.rectOf(this.context.dialogLayer, this.context.petDetailLeftViewName, 24);
                break;

            // 大咖“满血复活”按钮
            case 7:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.petDetailLeftViewName, 24);
                break;

            // 大咖“慢血复活”按钮
            case 8:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.petDetailLeftViewName, 23);
                break;

            case 9:
            // 复活框
                rect = Scene.rectOf(this.context.farmLayer, this.context.messageBoxName, 3);
                break;

            // 强制关闭宠物界面，关闭宠物详细界面
            case 10:
                rect = this.context.dialogLayer.rootLayer.getRect(10);
                break;

            default:
                break;
        }
        return rect;
    }

    @Override
    public final Rect rectOf(int i) {
        return null;
    }

    @Override
    public final View2 findView(TextString textString, boolean flag) {
        return null;
    }

    @Override
    public final void onRemoved() {
        if (callback != null) {
            callback.handle(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        Rect rect = buildAction();
        if (rect != null) {
            int aState = Canvas2.pulse(alpha, parentAlpha);
            context.missionState.drawCentered(canvas2, rect.x, rect.y, rect.width, rect.height, aState);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        View2.tick(this);
        // Requests from the previous update take effect here; setting nextState to the current
        // step, as step 7 does, re-runs its entry action.
        if (this.nextState >= 0) {
            this.state = nextState;
            this.nextState = -1;
            this.ticks = 0;
            switch (this.state) {
                // Entering step 6 or 7 records the pet's exp as startCount if the pet detail
                // view is open. Otherwise the previous value stays.
                case 6:
                case 7:
                    View2 view = Scene.find(context.dialogLayer, context.petDetailLeftViewName, true);
                    if (view != null) {
                        this.startCount = ((FeedingScreen) view).player.getExp();
                    }
                    break;

            }
        }
        switch (this.state) {
            case 0:
                // Waits until ticks reaches 3, then for an empty farm layer; if it still has
                // children at tick 30, caches are reset once.
                if (ticks > 2) {
                    if (context.farmLayer.children.size() > 0) {
                        if (ticks == 30) {
                            context.resetCaches();
                        }
                        break;
                    }
                    nextState = 1;
                    break;
                }
                break;

            case 1:
                if (Scene.find(context.dialogLayer, context.menuButtonGroupHViewName, true) != null) {
                    nextState = 2;
                    break;
                }
                break;

            // 点击主菜单－宠物
            case 2:
                if (Scene.find(context.dialogLayer, context.petSpaceSubScreenName, true) != null) {
                    if (useSpecial) {
                        nextState = 10;
                    } else {
                        nextState = 3;
                    }
                }
                break;

            // 进入指定宠物详细界面
            case 3:
                // Step 3 is done once the pet sub screen appears, after which step 6 records the
                // starting exp.
                if (Scene.find(context.dialogLayer, context.petSubScreenName, true) != null) {
                    nextState = 6;
                }
                break;

            // 大咖皮肤切换按钮
            case 6:
                // The info box takes priority and ends the feeding at step 10.
                if (context.farmLayer.findView(context.infoBoxName, true) != null) {

                    nextState = 10;
                } else {
                    View2 view = Scene.find(context.dialogLayer, context.petDetailLeftViewName, true);
                    if (view != null) {
                        FeedingScreen detailBox = (FeedingScreen) view;
                        int health = detailBox.player.getLevel();
                        int hurt = detailBox.player.getExp();
                        // Only decides while mapNodes.pendingCount() is 0 or less; otherwise the
                        // same checks run again next frame.
                        if (context.mapNodes.pendingCount() <= 0) {
                            // Example with minHealth 5: level 6 finishes, level 5 with exp changed
                            // from startCount goes to step 7, unchanged exp with cdRed 1 goes to
                            // step 8, anything else keeps waiting.
                            if (health > minHealth) {
                                nextState = 10;
                            } else if (hurt != startCount) {
                                nextState = 7;
                            } else {
                                if (detailBox.player.cdRed == 1) {
                                    nextState = 8;
                                }
                            }
                        }
                    }
                }
                break;

            // 大咖“满血复活”按钮
            case 7:
                if (context.farmLayer.findView(context.infoBoxName, true) != null) {
                    nextState = 10;
                } else {
                    View2 view = Scene.find(context.dialogLayer, context.petDetailLeftViewName, true);
                    if (view != null) {
                        FeedingScreen detailBox = (FeedingScreen) view;
                        int health = detailBox.player.getLevel();
                        int hurt = detailBox.player.getExp();
                        if (context.mapNodes.pendingCount() <= 0) {
                            // Here level 5 with minHealth 5 already finishes, where step 6 would
                            // need 6.
                            if (health >= minHealth) {
                                nextState = 10;
                            } else if (hurt != startCount) {
                                // Re-entering step 7 takes a new exp snapshot and resets ticks, so
                                // each feed seen counts as one pass.
                                nextState = 7;
                            } else {
                                if (detailBox.player.cdRed == 1) {
                                    nextState = 8;
                                }
                            }
                        }
                    }
                }
                break;

            // 大咖“慢血复活”按钮
            case 8:
                if (context.farmLayer.findView(context.infoBoxName, true) != null) {
                    nextState = 10;
                } else if (context.farmLayer.findView(context.messageBoxName, true) != null) {
                    nextState = 9;
                }
                break;

            case 9:
            // 复活框
                Object object = context.farmLayer.findView(context.messageBoxName, true);
                // Once the message box closes, feeding resumes at step 7 with a fresh exp
                // snapshot.
                if (object == null) {
                    nextState = 7;
                }
                break;

            // 强制关闭宠物界面，关闭宠物详细界面
            case 10:
                // Step 10 highlights root layer rectangle 10 and ends the guide when the pet sub
                // screen is gone.
                if (Scene.find(context.dialogLayer, context.petSubScreenName, true) == null) {
                    parent.removeView(this, null);
                }
                break;

        }
        ticks += 1;
        Rect rect = buildAction();
        // Taps inside the highlighted area pass through; all other input is swallowed.
        if (rect != null) {
            if (InputState.isPressed(0x8000000)) {
                retrying = true;
            }
            if (retrying) {
                int i = InputState.getCurX();
                int j = InputState.getCurY();
                if (Rect.contains(rect.x, rect.y, rect.width, rect.height, i, j)) {
                    if (!InputState.isDragged() && (InputState.isReleased(0x8000000) || InputState.isPressedOrHeld(0x8000000))) {
                        return;
                    }
                } else {
                    retrying = false;
                }
            }
        }
        // Reached when there is no highlight or the input is not a tap that started inside it.
        InputState.deactivate();
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
