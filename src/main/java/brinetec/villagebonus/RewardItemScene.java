/*
 * Draws one DailyReward as a list tile. bind builds a page of the layout and takes its icon,
 * number label, claimed badge and day label children, plus an icon group. setData assigns the
 * reward. draw picks the icon and number from the first positive reward amount in a fixed order,
 * ticks the badge when the day is claimed, and labels the tile with either the today text or a day
 * text chosen by dayIndex. createCopy builds a fresh tile by binding a copy of the layout.
 */
package brinetec.villagebonus;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.ui.dialog.Tile;
import brinetec.reward.DailyReward;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village23.TextLookup;
import brinetec.village23.VillageState;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class RewardItemScene extends Tile {
    public Container ticker;
    public TextString label;
    public Counter rewardIcon;
    public Label titleLabel;
    public StatusItem badge;
    public Label amountLabel;
    public DailyReward entry;
    public Layout sceneData;
    /**
     * Icon group 3 of the layout's resources. draw indexes it as 0 for coins, 1 for stones, 2 for
     * gems, 3 for energy and 4 for tickets.
     */
    public ObjectList rewards;

    public RewardItemScene() {
        // draw needs bind to have run first, since it uses sceneData and the children and icons
        // that bind assigns.
        this.rewards = null;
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
        if (this.ticker != null) {
            this.ticker.release();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(final Element element) {
        this.entry = (DailyReward)element;
    }

    @Override
    public final void draw(final Canvas2 canvas2) {
        // Becomes 1 only when the entry's own day window contains the current time.
        int isToday = 0;
        this.sceneData.x = (short)View2.getX(this);
        this.sceneData.y = (short)View2.getY(this);
        this.sceneData.width = (short)viewWidth;
        this.sceneData.height = (short)viewHeight;
        this.sceneData.alpha = Canvas2.packPoint(alpha, parentAlpha);
        // 按奖励类型选择图标和数量
        if (this.entry.coinAmount > 0) {
            this.rewardIcon.image = (Sprite)this.rewards.get(0);
            this.titleLabel.text = TextString.ofInt(this.entry.coinAmount);
        } else if (this.entry.gemAmount > 0) {
            this.rewardIcon.image = (Sprite)this.rewards.get(2);
            this.titleLabel.text = TextString.ofInt(this.entry.gemAmount);
        } else if (this.entry.stoneAmount > 0) {
            this.rewardIcon.image = (Sprite)this.rewards.get(1);
            this.titleLabel.text = TextString.ofInt(this.entry.stoneAmount);
        } else if (this.entry.energyAmount > 0) {
            this.rewardIcon.image = (Sprite)this.rewards.get(3);
            this.titleLabel.text = TextString.ofInt(this.entry.energyAmount);
        } else if (this.entry.ticketAmount > 0) {
            this.rewardIcon.image = (Sprite)this.rewards.get(4);
            this.titleLabel.text = TextString.ofInt(this.entry.ticketAmount);
        } else if (this.entry.expAmount <= 0) {
            int honorAmount = this.entry.honorAmount;
        }
        // The badge mirrors the claimed flag, so it updates as soon as VillageBonusScene sets that
        // flag.
        this.badge.checked = this.entry.claimed;
        final VillageState villageState = game.redPacketData;
        final int dayIndex = this.entry.dayIndex;
        // These are the same day windows as in VillageState.getTodayEntry. A tile counts as today
        // only when the window of day i holds now and i equals its dayIndex, so at most one tile
        // matches.
        final int now = villageState.game.calendarEnd.getSeconds();
        for (int i = 0; i < villageState.game.redPacketData.days; i++) {
            final int start = 1360425600 + 86400 * i;
            if (now >= start && now <= start + 86400 - 1 && dayIndex == i) {
                isToday = 1;
                break;
            }
        }
        if (isToday != 0) {
            this.amountLabel.text = game.netRequest.labels.todayLabel;
        } else {
            TextString dayText = new TextString("");
            // Day indexes 0 to 9 each map to a text table entry. Any other index leaves dayText
            // empty, so the placeholder is replaced by empty text.
            switch (this.entry.dayIndex) {
                case 0:
                    dayText = TextTable.getTextByIndex(922099);
                    break;
                case 1:
                    dayText = TextTable.getTextByIndex(922007);
                    break;
                case 2:
                    dayText = TextTable.getTextByIndex(922089);
                    break;
                case 3:
                    dayText = TextTable.getTextByIndex(922114);
                    break;
                case 4:
                    dayText = TextTable.getTextByIndex(922001);
                    break;
                case 5:
                    dayText = TextTable.getTextByIndex(922016);
                    break;
                case 6:
                    dayText = TextTable.getTextByIndex(922097);
                    break;
                case 7:
                    dayText = TextTable.getTextByIndex(922019);
                    break;
                case 8:
                    dayText = TextTable.getTextByIndex(922036);
                    break;
                case 9:
                    dayText = TextTable.getTextByIndex(922091);
                    break;
                default:
                    break;
            }
            // label comes from text id 1358968 in bind, and its first placeholder takes the day
            // text.
            this.amountLabel.text = this.label.replaceAll(game.firstPlaceholder, dayText);
        }
        this.sceneData.draw(canvas2);
    }

    @Override
    public final void drawExtra(final Canvas2 canvas2, final int n, final int n2) {
    }

    /**
     * The page is set to 2 before build, and the children are fetched by index 4, 6, 7 and 8 only
     * after build.
     */
    public final void bind(final Layout sceneData) {
        (this.sceneData = sceneData).page = 2;
        this.sceneData.build();
        this.rewardIcon = (Counter)this.sceneData.getChild(4);
        this.titleLabel = (Label)this.sceneData.getChild(6);
        this.badge = (StatusItem)this.sceneData.getChild(7);
        this.amountLabel = (Label)this.sceneData.getChild(8);
        this.label = TextLookup.getText(1358968);
        this.rewards = this.sceneData.resources.getGroup(3);
        // The view size copies the built layout's size, and draw writes it back into the layout on
        // each frame.
        viewWidth = this.sceneData.width;
        viewHeight = this.sceneData.height;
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
    }

    @Override
    public final void finishChildEvent(final View2 view, final Event event) {
        Scene.finishChildEvent(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        // Tiles are display only: they are never selectable and update does nothing.
        return false;
    }

    @Override
    public final Element getData() {
        return this.entry;
    }

    @Override
    public final Tile createCopy() {
        // The new tile gets its own layout copy and runs bind, so it fetches its children and
        // icons afresh; the entry is not copied and needs setData.
        final Layout layoutCopy = this.sceneData.copy();
        final RewardItemScene rewardItemScene = new RewardItemScene();
        rewardItemScene.bind(layoutCopy);
        return rewardItemScene;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
    }
}
