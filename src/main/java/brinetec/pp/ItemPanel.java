package brinetec.pp;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.location2.LocationTracker;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * List row showing a player's avatar, name and attribute 9. Mode 0 additionally shows
 * the days since the last login, mode 1 the distance to the player. A null item shows
 * the empty row.
 */
public final class ItemPanel extends Tile {
    public Container sceneData;
    /**
     * Player shown in this row.
     */
    public PlayerData item;
    /**
     * Layout of the row.
     */
    public Layout buffer;
    /**
     * Avatar image node in the layout.
     */
    public Banner avatarNode;
    /**
     * Uid of the player the layout was filled for, or -1 for the empty row.
     */
    public int lastId;
    /**
     * 0 shows the days since the last login, 1 the distance.
     */
    public int mode;

    @Override
    public final Rect getBounds(int index) {
        return null;
    }

    @Override
    public final View2 findByName(TextString name, boolean recursive) {
        return Scene.findByName(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (sceneData != null) {
            sceneData.dispose();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element item) {
        this.item = (PlayerData) item;
    }

    @Override
    public final void draw(Canvas2 bg) {
        buffer.x = (short) View2.screenX(this);
        buffer.y = (short) View2.screenY(this);
        buffer.width = (short) width;
        buffer.height = (short) height;
        buffer.alpha = Canvas2.blend(alpha, parentAlpha);
        // lastId starts at 0, so a null row also runs onShow() on its first draw.
        if (item != null) {
            // The layout is refilled only when the uid differs from lastId. If a player's data
            // changes under the same uid, the row keeps the old text.
            if (item.uid != lastId) {
                onShow();
            }
            // Request the avatar image of the current player.
            AvatarLoadTask task = game.formationData.loadAvatar(item.avatar, avatarNode.image);
            // The avatar is requested on every draw, passing in the current image.
            avatarNode.image = task.process();
        } else if (-1 != lastId) {
            // Item removed - switch to the empty row.
            onShow();
        }
        buffer.draw(bg);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int widthHint, int heightHint) {
    }

    @Override
    public final void handle(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void update() {
        buffer.update();
    }

    /**
     * Loads the row layout and attaches it with the given mode.
     */
    public final void prepare(int mode) {
        sceneData = game.createContainer();
        sceneData.load(23, -1);
        attach(sceneData.getLayout(23), mode);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return item;
    }

    /**
     * Creates a copy backed by a copy of the layout.
     */
    @Override
    public final Tile createCopy() {
        Layout buf = buffer.copy();
        ItemPanel panel = new ItemPanel();
        // The copy keeps the mode but not the item. setData() has to run before it shows a player.
        panel.attach(buf, mode);
        return panel;
    }

    @Override
    public final void onHide() {
    }

    /**
     * Fills the layout for the current item, or switches to the empty row (variant 13).
     */
    @Override
    public final void onShow() {
        if (item != null) {
            lastId = item.uid;
            boolean isMale;
            // sex 2 selects variant 9, and any other value selects variant 10.
            isMale = item.sex == 2;
            if (isMale) {
                int maleHint = 9;
                buffer.page = (short) maleHint;
            } else {
                int femaleHint = 10;
                buffer.page = (short) femaleHint;
            }
            // Resolve nodes from the template.
            Label nickname = (Label) buffer.getNode(18);
            avatarNode = (Banner) buffer.getNode(19);
            Header scoreText = (Header) buffer.getNode(5);
            Label strBanner = (Label) buffer.getNode(7);
            switch (mode) {
                case 0:
                    {
                        GameState2 st = GameState2.getInstance();
                        // Counts whole days since the last login, rounded down. For example,
                        // 345600 seconds gives 4.
                        int elapsedDays = (st.calendarEnd.seconds() - item.lastLoginTime) / 86400;
                        // Under 3 days, the row shows the server name instead of a day count.
                        if (elapsedDays < 3) {
                            strBanner.text = item.getServerName();
                            break;
                        }
                        // The shown count is one less than the elapsed days, so 4 days shows as 3.
                        elapsedDays--;
                        TextString template = TextTable.getTextByIndex(922048);
                        TextString daysText = TextString.ofInt(elapsedDays);
                        strBanner.text = template.replaceAll(st.placeholder0, daysText);
                        break;
                    }
                case 1:
                    TextString distStr = TextString.ofInt(LocationTracker.distance(game.location.position.latitude,
                            game.location.position.longitude, item.location.latitude, item.location.longitude));
                    // The distance gets an m suffix, for example 250m.
                    strBanner.text = distStr.concat("m");
                    break;
                default:
                    break;
            }
            nickname.text = item.userName;
            scoreText.maxLength = -1;
            TextString coinText = TextString.ofInt(item.attributes.get(9));
            scoreText.setText(coinText, '0');
        } else {
            // -1 marks the empty row, so draw() does not run onShow() again on every frame while
            // the item stays null.
            lastId = -1;
            int blankHint = 13;
            buffer.page = (short) blankHint;
        }
    }

    /**
     * Attaches the row layout and takes its size.
     */
    private void attach(Layout layoutBuffer, int hintMode) {
        buffer = layoutBuffer;
        mode = hintMode;
        int hint = 9;
        // The row is measured with variant 9, so width and height come from that variant.
        buffer.page = (short) hint;
        buffer.layout();
        width = buffer.width;
        height = buffer.height;
    }
}
