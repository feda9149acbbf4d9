/*
 * Shows one received proposal as a row inside ProposeHistoryForm's scroll area, with
 * ProposeHistoryForm creating it as the item template. bind takes widgets from page 4 of a layout,
 * and setData stores the MatchState and resets lastStateId. On the next update the stored
 * lastStateId no longer matches proposal.pageIndex, so onShow refills avatar, title, date and note
 * text. Each update also switches between the action button and a rank text, and reacts to
 * released clicks. Id 13 closes the history form and broadcasts the level, and id 11 builds and
 * opens a ProposeForm for the same proposal.
 */
package brinetec.propose;

import brinetec.transition.Transition;
import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.NumberLabel;
import brinetec.marriage.Marriage;
import brinetec.marriage.MatchState;
import brinetec.marriage.PairEntry;
import brinetec.marriage.TextHelper;
import brinetec.profile.MainScene;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;

public final class ProposeDetailForm extends Tile {

    public Container resources;

    public Layout layout;

    public NumberLabel titleField;

    public Label detailView;

    public Banner avatarView;

    public CardSprite noteField;

    public Label stateLabel;

    public Button actionView;

    public MatchState proposal;

    public int lastStateId;

    public ProposeHistoryForm historyForm;

    public ProposeDetailForm() {
        // historyForm holds Tile.nullElement until bind supplies the owning history form.
        this.historyForm = (ProposeHistoryForm) Tile.nullElement;
    }

    @Override
    public final Rect getChildRect(final int i) {
        return null;
    }

    @Override
    public final View2 findChild(final TextString tag, final boolean flag) {
        return Scene.findChildIn(this, tag, flag);
    }

    @Override
    public final void destroy() {
        // resources is null on rows made by createCopy, which never assign a container, so only a
        // template set up like the one in showHistory releases one here.
        if( this.resources != null ) {
            this.resources.release();
        }

        Scene.destroyChildren(this);
    }

    /**
     * Must run before draw, update or onShow, since they dereference layout and the widget fields
     * set here; a widget of another type under one of these ids makes the cast throw
     * ClassCastException.
     */
    public final void bind(final ProposeHistoryForm historyForm, final Layout layout) {
        this.historyForm = historyForm;
        this.layout = layout;
        // The page is set before measure() and the size is copied after it, so the tile's width
        // and height are the measured size of page 4.
        this.layout.page = 4;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
        this.titleField = (NumberLabel) this.layout.findById(24);
        this.detailView = (Label) this.layout.findById(26);
        this.avatarView = (Banner) this.layout.findById(13);
        this.noteField = (CardSprite) this.layout.findById(19);
        this.stateLabel = (Label) this.layout.findById(28);
        this.actionView = (Button) this.layout.findById(11);
    }

    @Override
    public final void setData(final Element data) {
        // With -1 stored, the next update compares it with pageIndex and calls onShow for the new
        // data, unless pageIndex is itself -1.
        this.lastStateId = -1;
        this.proposal = (MatchState) data;
    }

    @Override
    public final void draw(final Canvas2 canvas) {
        // The layout is moved to the tile's current screen position and size every frame, and its
        // alpha is the tile's alpha combined with the parent's; the short casts truncate values
        // outside the short range.
        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.width = (short) width;
        this.layout.height = (short) height;
        this.layout.alpha = Canvas2.applyAlpha(alpha, parentAlpha);
        this.layout.draw(canvas);
    }

    @Override
    public final void drawExtra(final Canvas2 canvas, final int x, final int y) {
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(final View2 view, final Event event) {
        Scene.attach(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Content is refreshed only when pageIndex differs from the value onShow last recorded,
        // not on every frame.
        if( this.lastStateId != this.proposal.pageIndex ) {
            this.shown = false;
            onShow();
        }
        // Rank 0 shows the action button; any nonzero rank hides it and shows a text instead:
        // ranks 1 to 3 each pick a fixed TextHelper text, and other ranks leave an empty
        // TextString.
        if( this.proposal.rank == 0 ) {
            this.actionView.visible = true;
            this.detailView.visible = false;
        } else {
            this.actionView.visible = false;
            this.detailView.visible = true;

            final Label detailView = this.detailView;
            final MatchState proposal = this.proposal;
            TextString str = new TextString();
            switch(proposal.rank) {
            case 0:
                str = new TextString();
                break;
            case 1:
                str = TextHelper.getText(1242679);
                break;
            case 2:
                str = TextHelper.getText(1242672);
                break;
            case 3:
                str = TextHelper.getText(1242649);
                break;
            }
            detailView.text = str;
        }
        // The clicked id is read each frame but acted on only in a frame where InputState reports
        // a release.
        final int clickedId = this.layout.getClickedId();
        if( InputState.isReleased() ) {
            switch(clickedId) {
            // Id 13 is the avatar banner found in bind, so tapping the avatar closes the history
            // form with a fade and passes the proposal's level, as text, and endTime to MainScene.
            case 13:
                historyForm.closeWithFade();
                MainScene.broadcastCityLevel(TextString.ofInt(proposal.level), proposal.endTime);
                break;
            case 11:
            {
                // Id 11 is the action button; the ProposeForm is set up by hand from container
                // 162, layout page 1 and its own widget ids, then filled from the proposal.
                // dialogHost is null, so its destroy notifies no one.
                final ProposeForm form = new ProposeForm();
                final MatchState proposal2 = proposal;
                form.proposal = proposal2;
                form.dialogHost = null;
                form.resources.load(162, -1);
                form.layout = form.resources.getLayout(162);
                form.layout.page = 1;
                form.layout.width = (short) form.width;
                form.layout.height = (short) form.height;
                form.titleField = (NumberLabel) form.layout.findById(25);
                form.infoField = (CardSprite) form.layout.findById(41);
                form.avatarView = (Banner) form.layout.findById(34);
                form.noteField = (CardSprite) form.layout.findById(5);
                form.statusLabel = (Label) form.layout.findById(6);
                // proposal.total (the ring) is used as an index into the ring rewards, so it must be
                // within the list's range.
                final PairEntry entry = (PairEntry) form.game.lifeSkillState.ringRewards.get(proposal2.total);
                form.statusLabel.text = entry.label;
                final AvatarLoadTask avatarTask = form.game.formationData.loadAvatar(proposal2.titleBox, form.game.panelTable.defaultAvatar);
                form.avatarView.image = avatarTask.process();
                final TextString title = TextString.ofInt(proposal2.total);
                form.titleField.setText(title);
                form.noteField.text = proposal2.nameBox;
                form.infoField.text = proposal2.textBox;
                final Transition transition = new Transition();
                // Opens with 0 then 255, the reverse of the true, 255, 0 arguments that
                // closeWithFade uses.
                Transition.setup(transition, form, false, 6, 0, 255);
                View2.openWith(form, transition, 0, 0, form.layout.width, form.layout.height);
                break;
            }
            }
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(final View2 view, final Event event) {
        Scene.detach(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.proposal;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout copy but the same historyForm, and no resources, so
        // destroying a copy releases no container.
        final Layout layoutCopy = this.layout.copy();
        final ProposeDetailForm copy = new ProposeDetailForm();
        copy.bind(this.historyForm, layoutCopy);
        return copy;
    }

    @Override
    public final void onHide() {
        this.shown = false;
    }

    @Override
    public final void onShow() {
        // Recording pageIndex here stops update from calling onShow again until the proposal's
        // pageIndex changes.
        this.shown = true;
        this.lastStateId = this.proposal.pageIndex;
        final AvatarLoadTask avatarTask = this.game.formationData.loadAvatar(this.proposal.titleBox, this.game.panelTable.defaultAvatar);
        this.avatarView.image = avatarTask.process();
        final TextString title = TextString.ofInt(this.proposal.total);
        this.titleField.setText(title);
        // startTime is turned into a DateTime by Marriage.createRingInfo, and stateLabel shows its
        // date string.
        final DateTime time2 = Marriage.createRingInfo(this.proposal.startTime);
        this.stateLabel.text = time2.toDateString();
        final TextString name = this.proposal.nameBox;
        final TextString text = TextHelper.getText(1242658);
        final TextString text2 = TextTable.getTextByIndex(922118);
        // The template text has game.nameTag replaced by the proposal's infoBox and game.itemTag
        // by the table text.
        this.noteField.text = text.replaceAll(game.nameTag, this.proposal.infoBox).replaceAll(game.itemTag, text2);
    }
}
