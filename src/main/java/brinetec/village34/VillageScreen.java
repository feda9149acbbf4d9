/*
 * Shows a guild member's flag for a member key set through setData as a TextString. setLayout
 * binds layout page 4 and the banner at child 27, and must run first. update calls onShow whenever
 * the shown key differs from the selected key, and onShow loads the member's flag avatar into the
 * banner. Unlike GuildScreen, draw renders only the layout and no child views, and this tile is
 * selectable.
 */
package brinetec.village34;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.guild.MemberDetail;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScreen extends Tile {

	public Layout state;

	public Container content;

	public Banner cpData;
	
	/**
	 * currentGuild starts as an empty text, while selectedGuild stays null until setData.
	 */
	public TextString selectedGuild, currentGuild = new TextString();

	@Override
	public Rect getChildBounds(int i) {
		return null;
	}
	
	@Override
	public View2 findView(TextString s, boolean b) {
		return Scene.findChild(this, s, b);
	}

	@Override
	public void dispose() {
		if (content != null) {
			content.release();
		}
		Scene.disposeChildren(this);
	}

	@Override
	public void setData(Element data) {
		selectedGuild = (TextString) data;
	}
	
	@Override
	public void draw(Canvas2 tran) {
		state.x = (short) View2.getX(this);
		state.y = (short) View2.getY(this);
		state.width = (short) width;
		state.height = (short) height;
		state.alpha = Canvas2.blend(alpha, parentAlpha);
		state.draw(tran);
	}

	@Override
	public void drawAt(Canvas2 arg0, int arg1, int arg2) {
	}

	public void setLayout(Layout layout) {
		state = layout;
		state.page = 4;
		state.prepare();
		
		cpData = (Banner) state.child(27);
		width = state.width;
		height = state.height;
	}

	@Override
	public void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public void onChildPressed(View2 v, Event event) {
		Scene.childPressed(this, v, event);
	}

	@Override
	public void update() {
		// refresh the flag banner
		if (!currentGuild.equalsText(selectedGuild))
			onShow();
		state.pollAction();
	}

	@Override
	public void onChildReleased(View2 v, Event event) {
		Scene.childReleased(this, v, event);
	}

	@Override
	public boolean isActive() {
		return View2.checkActive(this);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public Element getData() {
		return selectedGuild;
	}

	@Override
	public Tile createCopy() {
		Layout tw = state.copy();
		VillageScreen w = new VillageScreen();
		w.setLayout(tw);
		return w;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
		if (selectedGuild != null) {
			// Recorded before the lookup, so a key with no member leaves the banner unchanged and
			// is not looked up again until the key changes.
			currentGuild = selectedGuild;
			// memberMap is keyed directly by the selected text.
			MemberDetail current = (MemberDetail) game.guilds.myGuild.memberMap.get(selectedGuild);

			if (current != null) {
				AvatarLoadTask loader = game.formationData.loadAvatar(current.flagData, game.panelTable.defaultAvatar);
				cpData.image = loader.process();
			}
		}
	}

}
