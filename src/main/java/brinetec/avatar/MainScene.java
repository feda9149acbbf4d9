/*
 * Shows layout 85 as a full-view panel that fades in on enter and waits for the layout's update to
 * report 11 or 12. On either value it plays sound effect 0, writes the matching value (2 or 1) to
 * playerData.sex and to the friend API, then fades the panel out and removes it from its parent.
 * On dispose it releases its container, notifies the listener given to enter, and walks the
 * mission state's guides, active groups and view groups, calling markDone on every condition whose
 * mode is 600. A quest is marked completed, or a view entry saved, when such a call returns true.
 */
package brinetec.avatar;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.condition.ToggleGoal;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.scripts.NpcScript;
import brinetec.quest.QuestEntry;
import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class MainScene extends View2 {
    public Listener listener;
    public Layout animation;
    /**
     * Starts as the shared nullElement cast to GameState2; the constructor replaces it with
     * GameState2.getInstance().
     */
    public GameState2 game = (GameState2) MainScene.nullElement;
    public Container resources;

    public MainScene() {
        game = GameState2.getInstance();
        // Owned by this view: enter loads layout 85 into it and dispose releases it.
        resources = game.createContainer();
    }

    @Override
    public final void dispose() {
        resources.release();
        // The listener set by enter is called with null, so it receives no element from this view.
        if (listener != null)
            listener.onAction(null);

        GuideManager missionState = game.missionState;
        int itemCount = missionState.guides.size();
        // Quests are walked from last to first and their conditions first to last. Any condition
        // with mode 600 must be a ToggleGoal, or the cast throws.
        for (int itemIdx = itemCount - 1; itemIdx >= 0; itemIdx--) {
            Quest tempQuest = (Quest) missionState.guides.get(itemIdx);
            int npcCount = tempQuest.conditions.size();
            for (int npcIdx = 0; npcIdx < npcCount; npcIdx++) {
                ActionParser tempNpc = (ActionParser) tempQuest.conditions.get(npcIdx);
                if (tempNpc.mode == 600)
                    if (((ToggleGoal) tempNpc).markDone())
                        tempQuest.completed = true;
            }
        }

        // Re-check NPC script targets
        itemCount = missionState.activeGroups.size();
        // The same mode-600 walk over the active NPC scripts, but markDone's result is ignored
        // here, so nothing is flagged.
        for (int itemIdx = itemCount - 1; itemIdx >= 0; itemIdx--) {
            NpcScript tempNpc = (NpcScript) missionState.activeGroups.get(itemIdx);
            int targetCount = tempNpc.tasks.size();
            for (int targetIdx = 0; targetIdx < targetCount; targetIdx++) {
                ActionParser tempItem = (ActionParser) tempNpc.tasks.get(targetIdx);
                if (tempItem.mode == 600)
                    ((ToggleGoal) tempItem).markDone();
            }
        }

        itemCount = missionState.viewGroups.size();
        for (int itemIdx = itemCount - 1; itemIdx >= 0; itemIdx--) {
            QuestEntry tempEntry = (QuestEntry) missionState.viewGroups.get(itemIdx);
            int condCount = tempEntry.conditions.size();
            // One flag per entry, so an entry with several goals that report true is still saved
            // only once, after its whole list is checked.
            boolean hasGoal = false;
            for (int condIdx = 0; condIdx < condCount; condIdx++) {
                ActionParser tempGoal = (ActionParser) tempEntry.conditions.get(condIdx);
                if (tempGoal.mode == 600)
                    if (((ToggleGoal) tempGoal).markDone())
                        hasGoal = true;
            }
            if (hasGoal)
                tempEntry.save(true);
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        // Recomputed every frame, so the panel follows the view if it is moved; screen coordinates
        // are narrowed to short.
        animation.x = (short) View2.getScreenX(this);
        animation.y = (short) View2.getScreenY(this);
        animation.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        animation.draw(canvas2);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void update() {
        // Only results 11 and 12 act; every other value, including those of ordinary animation
        // frames, is ignored.
        switch (animation.update()) {
            case 11:
                game.sound.playEffect(0);

                // The player's field is set before the friend API call and before the fade, so the
                // new value is in place by the time the panel starts closing.
                game.playerData.sex = 2;

                game.mapNodes.friendApi.updateSex(2);

                showPopup();
                break;
            case 12:
                game.sound.playEffect(0);

                game.playerData.sex = 1;

                game.mapNodes.friendApi.updateSex(1);

                showPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isVisible() {
        return View2.defaultIsVisible(this);
    }

    private void showPopup() {
        // Fade the panel out and close it
        Transition transition = new Transition();

        // Same duration argument as the fade-in in enter, with the alpha values reversed.
        Transition.setup(transition, this, true, 6, 255, 0);
        // Requires parent to be set, which happens once enter has shown the view.
        parent.remove(this, transition);
    }

    /**
     * Must run before draw, update or getRect, since animation stays null until layout 85 is
     * fetched here.
     */
    public final void enter(Listener entityBuilder) {
        listener = entityBuilder;

        resources.load(85, -1);
        animation = resources.getLayout(85);

        // Match the panel to this view's size.
        animation.width = (short) viewWidth;
        animation.height = (short) viewHeight;

        Transition transition = new Transition();

        Transition.setup(transition, this, false, 6, 0, 255);
        // Placed at the parent's origin and sized to the view, so the panel covers the whole view.
        View2.show(this, transition, 0, 0, viewWidth, viewHeight);
    }

    @Override
    public final Rect getRect(int tag) {
        // Rects come straight from the layout by tag.
        return animation.getRect(tag);
    }

    @Override
    public final View2 findView(TextString tag, boolean searchParents) {
        // Always null: no child view is ever found, whatever the tag or searchParents.
        return null;
    }
}
