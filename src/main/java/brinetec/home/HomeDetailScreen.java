/*
 * Shows one BuddyState entry as a list tile: an avatar, a name banner, a state text, a formatted
 * time and an info card, all drawn from one Layout. bind has to run before paint, update or
 * duplicate, because they read the layout and the five views it looks up. setData stores the entry
 * and sets lastId to -1, so the next update calls activate to load the avatar and title. The text
 * fields are then rebuilt on every update. A click on view 13 closes the owning HomeScreen and
 * opens VillageMapDialog for the entry's count.
 */
package brinetec.home;

import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.pm.VillageMapDialog;
import brinetec.config.TextTable;
import brinetec.avatar.AvatarLoadTask;
import brinetec.marriage.BuddyState;
import brinetec.marriage.Marriage;
import brinetec.marriage.TextHelper;
import brinetec.base.Element;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class HomeDetailScreen extends Tile {
    public Container container;
    // 可视化模板
    public Layout layout;
    /**
     * 名片
     */
    public Banner nameBanner;
    public Label kindLabel;
    public ImageBox avatar;
    public CardSprite infoCard;
    public Label timeLabel;
    public BuddyState state;
    /**
     * Ring id last loaded by activate. setData puts -1 here so that update reloads on the next
     * frame, unless the new ringId is itself -1.
     */
    public int lastId;
    /** Set while the tile shows its entry's avatar and title (activate), cleared by deactivate. */
    public boolean isActive;
    /**
     * Owning screen, closed by update on a click of view 13. Until bind runs it holds the cast
     * nullElement.
     */
    public HomeScreen screen;

    public HomeDetailScreen() {
        this.screen = (HomeScreen) HomeDetailScreen.nullElement;
    }

    @Override
    public final Rect getCell(int index) {
        return null;
    }

    @Override
    public final View2 lookup(TextString name, boolean flag) {
        return Scene.openChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        // The container is unloaded only when one was set; release runs either way.
        if (null != this.container) {
            this.container.unload();
        }

        Scene.release(this);
    }

    public final void bind(HomeScreen screen, Layout layout) {
        this.screen = screen;
        this.layout = layout;
        // The page is chosen before build, and the views below are looked up only after build, so
        // this order must stay.
        this.layout.page = 5;
        this.layout.build();
        // The built size becomes the tile's size, which paint writes back into the layout every
        // frame.
        this.width = this.layout.width;
        this.height = this.layout.height;
        // Each id is cast to the widget type expected there. A template holding another type at
        // one of these ids throws ClassCastException here.
        this.nameBanner = (Banner) this.layout.findView(27);
        this.kindLabel = (Label) this.layout.findView(44);
        this.avatar = (ImageBox) this.layout.findView(9);
        this.infoCard = (CardSprite) this.layout.findView(20);
        this.timeLabel = (Label) this.layout.findView(29);
    }

    @Override
    public final void setData(Element data) {
        this.lastId = -1;
        this.state = (BuddyState) data;
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // The layout draws at its own coordinates, so the tile's current position and size are
        // copied in before each draw, narrowed to short.
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.layout.draw(canvas);
    }

    @Override
    public final void paintAt(Canvas2 canvas, int x, int y) {
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        Scene.handleEvent(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A ringId that differs from the one last loaded means a different entry, so the avatar
        // and title are reloaded.
        if (this.state.ringId != this.lastId) {
            this.isActive = false;
            this.activate();
        }

        // The proposal's state (total, as Marriage loads it): 1 agreed and 2 refused each get their
        // own text. Any other state falls through to the third text.
        this.kindLabel.text = this.state.total == 1 ? (new TextString()).append(TextHelper.getText(1242689)) : (this.state.total == 2 ? (new TextString()).append(TextHelper.getText(1242672)) : (new TextString()).append(TextHelper.getText(1242690)));
        // createRingInfo turns startTime into a DateTime whose format() gives the label text. It
        // is rebuilt on every frame.
        DateTime time = Marriage.createRingInfo(this.state.startTime);
        this.timeLabel.text = time.format();
        TextString info = TextHelper.getText(1242658);
        TextString level = TextTable.get(922118);
        // arg1 is replaced before arg2: arg1 gets table text 922118, and arg2 gets the entry's
        // textBox.
        info = info.replace(this.context.arg1, level).replace(this.context.arg2, this.state.textBox);
        this.infoCard.text = info;
        // The pressed id is read each frame but acted on only on a click.
        int pressedId = this.layout.getPressedId();
        if (InputState.isClick()) {
            switch (pressedId) {
                case 13:
                    // The home screen is popped first. Then the map dialog opens for the entry's
                    // count, over a rectangle the size of the whole layout area.
                    this.screen.openPanel();
                    VillageMapDialog.show(null, this.state.count, new Rect(0, 0, brinetec.util.ScreenMetrics.getLayoutWidth(), brinetec.util.ScreenMetrics.getLayoutHeight()));
            }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void onChildCommand(View2 child, Event event) {
        Scene.handleCommand(this, child, event);
    }

    @Override
    public final boolean isBlocking() {
        return View2.defaultBlocking(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.state;
    }

    @Override
    public final Tile duplicate() {
        // The copy gives the new tile its own view objects, and bind rebuilds it and looks up its
        // views again. The copy has no entry, so setData must run before its first update.
        Layout copy = this.layout.copy();
        HomeDetailScreen tile = new HomeDetailScreen();
        tile.bind(this.screen, copy);
        return tile;
    }

    @Override
    public final void deactivate() {
        // lastId is kept, so a later update reloads only if ringId has changed.
        this.isActive = false;
    }

    @Override
    public final void activate() {
        this.isActive = true;
        this.lastId = this.state.ringId;
        // The avatar is looked up from the entry's hintBox, and the image that process() returns
        // is what the ImageBox shows.
        AvatarLoadTask entry = this.context.formationData.loadAvatar(this.state.hintBox, null);
        this.avatar.image = entry.process();
        TextString title = TextString.of(this.state.infoBox);
        this.nameBanner.setText(title);
        this.kindLabel.visible = true;
    }
}
