/*
 * A list tile that shows one RewardEntry using layout 117. Tiles come from bindPage on a template
 * or from createCopy, and setData supplies the entry. Each draw wants page 3 for a claimed day
 * (index below payment.days) and page 2 otherwise. If the current page differs, draw calls onShow,
 * which switches the page, rebinds the labels and fills in the amount and icon. Draw then shows
 * the wait label on the tile whose index equals the whole days elapsed since startTime, and a
 * numbered day label on every other tile.
 */
package brinetec.rewardui2;

import brinetec.reward5.RewardEntry;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class RewardDialog extends Tile {

    public Container sceneView;
    public Layout pageView;
    public RewardEntry rewardData;
    public Label claimButton;
    public Label waitButton;
    public TextString rewardFormat;

    @Override
    public void release() {
        if(sceneView != null) sceneView.release();
        Scene.release(this);
    }

    @Override
    public void draw(Canvas2 canvas) {
        pageView.x = (short) View2.screenX(this);
        pageView.y = (short) View2.screenY(this);
        // The page takes the tile's current size on every draw.
        pageView.width = (short) width;
        pageView.height = (short) height;
        int screenWidth = Canvas2.blendAlpha(alpha, parentAlpha);
        pageView.alpha = screenWidth;

        boolean needsShow;
        // For example, with days 3 the tiles with index 0, 1 and 2 want page 3, and index 3 onward
        // wants page 2.
        if(Game.payment.days > rewardData.index) {
            needsShow = pageView.page != 3;
        } else {
            needsShow = pageView.page != 2;
        }

        if(needsShow) {
            onShow();
        }

        // Whole days since startTime, by integer division. For example, a difference of 200000
        // gives 2, so the tile with index 2 shows the wait label.
        int loginDays = (Game.calendarEnd.currentTime() - Game.payment.startTime) / 86400;
        if(loginDays == rewardData.index) {
            waitButton.visible = true;
            claimButton.visible = false;
        } else {
            waitButton.visible = false;
            claimButton.visible = true;
            // Day labels are one-based, so index 0 shows day 1 in the format text.
            TextString dayNum = TextString.ofInt(rewardData.index + 1);
            claimButton.text = rewardFormat.replaceAll(Game.placeholder0, dayNum);
        }

        pageView.draw(canvas);
    }

    @Override
    public void draw(Canvas2 canvas, int x, int y) {}

    public void bindPage(Layout page) {
        pageView = page;
        // Binding starts on page 2, the unclaimed page, and the tile's size is read from the page
        // after refresh.
        pageView.page = 2;
        pageView.refresh();
        width = pageView.width;
        height = pageView.height;
    }

    @Override
    public void animate(Event event) {
        View2.animate(this, event);
    }

    @Override
    public void update() {
        pageView.update();
    }

    @Override
    public boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public void setData(Element data) {
        rewardData = (RewardEntry) data;
    }

    @Override
    public Element getData() {
        return rewardData;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 findView(TextString name, boolean visible) {
        return Scene.findView(this, name, visible);
    }

    @Override
    public void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public Tile createCopy() {
        // The new tile is bound to pageView.copy(), starts on page 2 like any bound tile, and has
        // no entry until setData is called.
        Layout pageCopy = pageView.copy();
        RewardDialog result = new RewardDialog();
        result.bindPage(pageCopy);
        return result;
    }

    @Override
    public void onShow() {
        // state 3 marks an already claimed day
        if(Game.payment.days > rewardData.index) {
            pageView.page = 3;
        } else {
            pageView.page = 2;
        }

        // The labels are looked up after the page switch, so they come from the page now shown.
        waitButton = (Label) pageView.findWidget(9);
        claimButton = (Label) pageView.findWidget(8);
        // Draw fills placeholder 0 of this format text with the day number.
        rewardFormat = GameState2.getInstance().texts.table.get(1000280);

        Header amountHeader = (Header) pageView.findWidget(10);
        amountHeader.color = -1;
        // Money amounts go through formatMoneyUnit, while the other kinds show the plain integer.
        if(rewardData.rewardType == 0) {
            TextString formatted = GameState2.formatMoneyUnit(rewardData.amount);
            amountHeader.setText(formatted, '0');
        } else {
            TextString plainText = TextString.ofInt(rewardData.amount);
            amountHeader.setText(plainText, '0');
        }

        ObjectList icons = pageView.resources.getSprites(5);
        StatusItem rewardIcon = (StatusItem) pageView.findWidget(4);

        // Sprite set 5 is indexed 0, 2 and 4 for money, FBMoney and reputation. Any other type
        // leaves the icon unchanged.
        switch(rewardData.rewardType) {
            case 0:
                rewardIcon.image = (Sprite) icons.get(0);
                break;
            case 1:
                rewardIcon.image = (Sprite) icons.get(2);
                break;
            case 2:
                rewardIcon.image = (Sprite) icons.get(4);
                break;
        }
    }

    @Override
    public void onHide() {}
}
