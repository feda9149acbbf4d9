/*
 * Draws one ranked player row of the friend ladder list and opens a player popup when its avatar
 * is tapped. PvpScreen builds one prototype with bindLayout, and createCopy gives each further row
 * its own copied layout. Each frame, update advances the layout, checks taps against the avatar
 * rect and refreshes the labels if the record changed. onDraw then fits the layout to the tile's
 * current position and size before rendering.
 */
package brinetec.pvp;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.geometry.GeometryUtil;
import brinetec.fo.LadderLevel;
import brinetec.fo.LadderRecord;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Row tile for one ladder record in the PvpScreen list. setData only stores the record. The labels
 * are refreshed by onShow, which update calls whenever the target differs from the one last
 * shown.
 */
public final class BattleResultScreen extends Tile
{
    /**
     * Released on exit. Only the prototype built by PvpScreen gets a container; createCopy leaves
     * it null on copies, which is why onExit checks for null.
     */
    public Container resources;
    public Layout layout;
    public LadderRecord target;
    /**
     * Record whose values the labels currently show. update compares it by reference, so a new
     * record object with equal values still triggers a refresh.
     */
    public LadderRecord shownTarget;

    public BattleResultScreen() {}

    @Override
    public final Rect getBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean recursive)
    {
        return Scene.findView(this, text, recursive);
    }

    @Override
    public final void onExit()
    {
        if (this.resources != null)
        {
            this.resources.release();
        }
        Scene.exit(this);
    }

    @Override
    public final void onDraw(Canvas2 canvas)
    {
        Scene.draw(this, canvas);
        // The layout is repositioned from the tile on every draw, because the list can move the
        // tile. The width and height are narrowed to short to fit the layout fields.
        this.layout.x = (short)View2.getX(this);
        this.layout.y = (short)View2.getY(this);
        this.layout.width = (short)this.width;
        this.layout.height = (short)this.height;
        this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.layout.render(canvas);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void setData(Element data)
    {
        this.target = (LadderRecord)data;
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {}

    public final void bindLayout(Layout layout)
    {
        this.layout = layout;
        // Page 26 is selected before prepare, and the tile then takes the prepared layout's width
        // and height as its own size.
        this.layout.page = 26;
        this.layout.prepare();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final void dispatch(View2 handler, Event event)
    {
        Scene.showView(this, handler, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event)
    {
        Scene.onEvent(this, child, event);
    }

    @Override
    public final void update()
    {
        Scene.update(this);
        this.layout.update();
        if (InputState.isClicked())
        {
            // Rect 82 is the avatar banner that onShow fills, so only taps inside the avatar open
            // the popup.
            Rect rect = this.layout.getRect(82);
            int touchX = InputState.getCurX();
            int touchY = InputState.getCurY();
            // A tap on the avatar opens the player popup.
            if (GeometryUtil.contains(rect.x, rect.y, rect.width, rect.height, touchX, touchY))
            {
                PopupView popup = new PopupView();
                PlayerData player = new PlayerData();
                player.uid = this.target.userId;
                player.userName = this.target.userName;
                player.avatar = this.target.avatar;
                player.serverId = TextString.ofInt(this.target.serverId);
                rect = this.layout.getRect(82);
                ObjectList options = new ObjectList();
                options.add(popup.deleteKey);
                options.add(popup.blockKey);
                // The popup is anchored to the avatar rect read again just above; the final 8 is
                // passed as it is.
                popup.showAt(player, rect.x, rect.y, rect.width, rect.height, 8);
            }
        }
        if (this.shownTarget != this.target)
        {
            this.onShow();
        }
        Scene.lateUpdate(this);
    }

    @Override
    public final boolean isBusy()
    {
        return View2.isBusy(this);
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }

    @Override
    public final Element getData()
    {
        return this.target;
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onShow()
    {
        this.shownTarget = this.target;
        if (this.target != null)
        {
            this.layout.page = 26;
            // Field 83 gets extraCount passed through MathUtil.limit with 3, and field 84 gets
            // extraCount + 1. extraCount is the sorted position set by TopFriendHandler, so the
            // first record (0) shows 1 in field 84.
            TextString text = TextString.ofInt(MathUtil.limit(this.target.extraCount, 3));
            ((Header)this.layout.find(83)).setText(text, '0');
            text = TextString.ofInt(this.target.extraCount + 1);
            ((Header)this.layout.find(84)).setText(text, '0');
            Banner banner = (Banner)this.layout.find(82);
            // The banner's current image is passed as the second argument, and the processed
            // result replaces it.
            banner.image = Game.formationData.loadAvatar(this.target.avatar, banner.image).process();
            TextString oldKey = new TextString("Lv.");
            oldKey = oldKey.appendInt(this.target.level);
            ((Label)this.layout.find(85)).text = oldKey;
            ((Label)this.layout.find(18)).text = this.target.userName;
            LadderLevel ladderLevel = Game.battle.findLevelById(this.target.ladderId);
            ((Label)this.layout.find(19)).text = ladderLevel.name;
            TextString template = new TextString("\u653b\u51fb\u53d6\u80dc\uff1a$0");
            TextString value = TextString.ofInt(this.target.attackTimes);
            // The $0 in the template is replaced with the attack win count through
            // Game.placeholderKey; the defense line below works the same way.
            oldKey = template.replaceAll(Game.placeholderKey, value);
            ((Label)this.layout.find(20)).text = oldKey;
            template = new TextString("\u9632\u5fa1\u53d6\u80dc\uff1a$0");
            value = TextString.ofInt(this.target.defenseTimes);
            oldKey = template.replaceAll(Game.placeholderKey, value);
            ((Label)this.layout.find(21)).text = oldKey;
            text = TextString.ofInt(this.target.cup);
            Header header = (Header)this.layout.find(17);
            header.setText(text, '0');
            header.selectedIndex = -1;
        }
    }

    @Override
    public final Tile createCopy()
    {
        // Each copy gets its own layout copy, so rows do not overwrite each other's label text.
        Layout layout = this.layout.copy();
        BattleResultScreen copy = new BattleResultScreen();
        copy.bindLayout(layout);
        return copy;
    }
}
