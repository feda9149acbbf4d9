/*
 * Shows one quest as a reusable list tile built on a paged layout. onShow fills page 2 for a quest
 * that has not been rewarded, with its name, formatted description, rewards joined by "|", and the
 * claim button taken from child 12. A rewarded quest shows page 1 through resetDisplay. While the
 * quest is unclaimed, paint enables the button only when the quest is unlocked. On layout event 12
 * the panel checks pet storage, then either claims the quest and adds a countdown banner, or shows
 * a popup explaining why it cannot.
 */
package brinetec.questui;

import brinetec.anim.Clip;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.companion.PetNameLookup;
import brinetec.quest.QuestEntry;
import brinetec.guide2.GuideManager;
import brinetec.guide2.MissionStepTask;
import brinetec.guide2.QuestReward;
import brinetec.text.Arranger;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class QuestPanel extends Tile {
    public Layout animation;
    /**
     * textArea is assigned only in onShow for an unrewarded quest, and paint reads it only for an
     * unrewarded quest, so onShow must run before the first paint of such a panel.
     */
    public Button textArea;
    public Container sprite;
    public QuestEntry quest;

    public QuestPanel() {
        quest = (QuestEntry) nullElement;
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 findChild(TextString key, boolean flag) {
        return Scene.findChildIn(this, key, flag);
    }

    @Override
    public final void dispose() {
        if (sprite != null) {
            sprite.release();
        }
        Scene.disposeAll(this);
    }

    @Override
    public final void setData(Element data) {
        // setData only stores the quest; the children are filled in later by onShow.
        quest = (QuestEntry) data;
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Children are painted first, so the layout is drawn on top of them.
        Scene.paintChildren(this, canvas);
        animation.x = (short) View2.absoluteX(this);
        animation.y = (short) View2.absoluteY(this);
        animation.width = (short) width;
        animation.height = (short) height;
        animation.alpha = Canvas2.mixColor(alpha, parentAlpha);
        // Once the quest is rewarded, the button's enabled state is left as it was.
        if (!quest.rewarded) {
            textArea.enabled = quest.unlocked;
        }
        animation.draw(canvas);
    }

    @Override
    public final void drawAt(Canvas2 canvas, int x, int y) {
    }

    public final void setLayout(Layout layout) {
        animation = layout;
        // Page 2 is the unclaimed view; the size is read after reset so the panel takes the
        // layout's own dimensions.
        animation.page = 2;
        animation.reset();
        width = animation.width;
        height = animation.height;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChildTo(this, view, event);
    }

    /**
     * Switches to page 1, the claimed view, and fills child 7 with the name and child 4 with the
     * formatted description.
     */
    private void resetDisplay() {
        animation.page = 1;

        ((Label) animation.getChild(7)).text = quest.name;
        CardSprite card = (CardSprite) animation.getChild(4);
        card.text = game.formatText(quest.desc, false, null);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        switch (animation.pollEvent()) {
            case 12:
                game.sound.playEffect(0);
                GuideManager mgr = game.missionState;
                QuestEntry entry = quest;

                // A type 8 reward cannot be claimed while the pet storage is full
                boolean canEquip = true;
                int count = entry.rewards.size();
                for (int i = 0; i < count; i++) {
                    QuestReward reward = (QuestReward) entry.rewards.get(i);
                    // The loop stops at the first type 8 reward when the pet list is full; if
                    // there are no type 8 rewards, the claim is always allowed.
                    if (reward.type == 8 && GameState2.getInstance().petTable.petList.isFull()) {
                        canEquip = false;
                        break;
                    }
                }

                // Claim the quest and slide in the countdown sprite
                boolean showCountdown = canEquip;
                if (showCountdown) {
                    // The quest leaves the manager's viewGroups as soon as it is claimed, before
                    // the banner appears.
                    mgr.viewGroups.remove(entry);
                    MissionStepTask step = new MissionStepTask();
                    // The step task becomes the banner's callback, so it receives this quest when
                    // the countdown ends.
                    step.setup(mgr, 1);
                    CountdownSprite sprite = new CountdownSprite();
                    sprite.callback = step;
                    sprite.quest = entry;

                    TextString text = entry.name;
                    CardSprite textHandler = (CardSprite) sprite.animation.getChildren().get(1);
                    textHandler.text = text;
                    textHandler.align = 6;
                    Rect rect = sprite.animation.getChildRect(1);
                    Arranger arranger = new Arranger();
                    arranger.setSize(rect.width, rect.height);
                    arranger.setStyle(textHandler.font, 0, 0, textHandler.color, textHandler.outlineColor,
                            textHandler.shadowColor, 6, textHandler.lineSpacing);
                    arranger.setText(text);
                    arranger.arrange();
                    // The banner grows by however much the arranged text overflows: a 40-high rect
                    // holding text that arranges to 58 adds 18 to the layout height.
                    if (arranger.height > rect.height) {
                        sprite.animation.height += arranger.height - rect.height;
                    }
                    // Gives the banner 60 updates on screen before it slides out.
                    sprite.countdown = 60;
                    sprite.x = (sprite.width - sprite.animation.width) / 2;
                    sprite.y = 4;
                    // The view size is copied from the layout after any growth above, so the clips
                    // move the full banner.
                    sprite.width = sprite.animation.width;
                    sprite.height = sprite.animation.height;

                    Clip clip = new Clip();
                    // The clip moves the banner from just above the top edge (y = -height) down to
                    // y = 4, the reverse of its slide-out.
                    Clip.setup(clip, sprite, false, 6, sprite.x, -sprite.height, sprite.width, sprite.height,
                            sprite.x, sprite.y, sprite.width, sprite.height);
                    // The banner goes on the main scene layer rather than into this panel, so it
                    // does not depend on the panel's own layout or lifetime.
                    Scene.addChildTo(GameState2.getInstance().mainSceneLayer, sprite, clip);
                }

                // Switch to the claimed display, or explain why the claim failed
                if (showCountdown) {
                    resetDisplay();
                } else {
                    // When the claim is refused, the quest stays listed and the page is not
                    // changed; only a popup with the looked-up text appears.
                    TextString text = PetNameLookup.lookupName(1340914);
                    new CardPopup().showVariant(text, 6, 1, null);
                }
                break;
            default:
                break;
        }
        Scene.postUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChildFrom(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final boolean isPinned() {
        // Quest tiles are never pinned.
        return false;
    }

    @Override
    public final Element getData() {
        return quest;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout copy. Its quest stays unset until setData
        // is called.
        Layout layout = animation.copy();
        QuestPanel panel = new QuestPanel();
        panel.setLayout(layout);
        return panel;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // A rewarded quest skips page 2 entirely and shows the claimed page.
        if (!quest.rewarded) {
            animation.page = 2;

            // The claim button is fetched again on every show, so it always belongs to the current
            // layout.
            textArea = (Button) animation.getChild(12);

            ((Label) animation.getChild(9)).text = quest.name;
            CardSprite card = (CardSprite) animation.getChild(10);
            card.text = game.formatText(quest.desc, false, null);

            // Child 8 receives the joined reward descriptions.
            card = (CardSprite) animation.getChild(8);
            QuestEntry entry = quest;
            TextString separator = new TextString("|");
            TextString output = new TextString();
            int m = entry.rewards.size();
            // Rewards whose toText returns null are skipped. The separator goes only between
            // described rewards, e.g. A|B, and no described rewards leave an empty text.
            for (int i = 0; i < m; i++) {
                QuestReward reward = (QuestReward) entry.rewards.get(i);
                TextString text = reward.toText();
                if (text != null) {
                    if (output.length() > 0) {
                        output = output.append(separator);
                    }
                    output = output.append(text);
                }
            }
            card.text = output;
        } else {
            resetDisplay();
        }
    }
}
