package brinetec.village34;

import brinetec.base.Element;
import brinetec.guild.MemberDetail;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * One guest row of the dinner list. The list holds guest ids as text; the row shows the guest's
 * name from the guild's member map, or the id itself for a guest the map does not hold.
 */
public final class DinnerMemberCell extends Tile {
    public Container uiLoader;
    public Layout layout;
    public Label nameLabel;
    public TextString memberId;

    /**
     * Widget 27 of the dinner layout is the guest's name; the row takes the layout's size.
     */
    public final void setLayout(Layout layout) {
        this.layout = layout;
        this.nameLabel = (Label) this.layout.findWidget(27);
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return Scene.findViewIn(this, key, flag);
    }

    @Override
    public final void dispose() {
        // Copies share no loader, so only the template unloads the layout.
        if (this.uiLoader != null) {
            this.uiLoader.unload();
        }
        Scene.disposeScene(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.layout.x = (short) View2.screenX(this);
        this.layout.y = (short) View2.screenY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.layout.draw(canvas);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Element getData() {
        return this.memberId;
    }

    @Override
    public final void setData(Element element) {
        this.memberId = (TextString) element;
        MemberDetail member = (MemberDetail) game.guilds.myGuild.memberMap.getValue(this.memberId);
        this.nameLabel.text = member != null ? member.userName : this.memberId;
    }

    @Override
    public final Tile createCopy() {
        DinnerMemberCell copy = new DinnerMemberCell();
        copy.setLayout(this.layout.copy());
        return copy;
    }
}
