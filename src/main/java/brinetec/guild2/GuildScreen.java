/*
 * Shows one guild-activity slot driven by an IntValue set through setData. A value above 1 is a
 * member id whose flag is loaded into the guild banner, 1 shows the cp banner, and 0 shows the
 * none banner plus a buy or partake label. setLayout must run before draw, update or onShow
 * because it binds the layout and the child widgets by index. update re-runs onShow whenever the
 * value differs from the one last shown, and createCopy builds a fresh tile around a copy of the
 * layout.
 */
package brinetec.guild2;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.guild.MemberDetail;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GuildScreen extends Tile {

	public Layout state;

	public Container content;

	public IntValue guildData;

	public Banner guildBtn, cpBtn, noneBtn;

	public Label buyBtn, partakeBtn;

	/**
	 * Holds the value at the last onShow so update can detect a change; it starts at 0.
	 */
	public int lastValue = 0;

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
		guildData = (IntValue) data;
	}
	
	@Override
	public void draw(Canvas2 tran) {
		// Children are drawn first, so the layout drawn after them covers them; the layout's
		// position, size and blended alpha are copied from the tile every frame.
		Scene.drawChildren(this, tran);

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
		// The page is set before prepare, and the width and height that prepare leaves on the
		// layout become the tile's size.
		state.page = 2;
		state.prepare();
		width = state.width;
		height = state.height;

		// Widgets are taken by fixed child index, so these casts throw if the layout holds other
		// widget types at those indices.
		guildBtn = (Banner) state.child(9);
		cpBtn = (Banner) state.child(8);
		noneBtn = (Banner) state.child(6);

		buyBtn = (Label) state.child(20);
		partakeBtn = (Label) state.child(10);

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
		Scene.beginUpdate(this);
		
		// refresh when the guild value has changed
		if (lastValue != guildData.value)
			onShow();

		// For value 0, the buy or partake choice is recomputed every frame rather than in onShow,
		// so it follows the member's flag as it changes; onShow's value-0 branch leaves both
		// labels alone.
		if (guildData.value == 0) {
			if (game.guilds.getSelfGuildMember().hasFlag()) {
				buyBtn.visible = true;
				partakeBtn.visible = false;
			} else {
				buyBtn.visible = false;
				partakeBtn.visible = true;
			}
		}
		
		state.pollAction();

		Scene.endUpdate(this);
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
		return false;
	}

	@Override
	public Element getData() {
		return guildData;
	}

	@Override
	public Tile createCopy() {
		Layout tw = state.copy();
		GuildScreen w = new GuildScreen();
		w.setLayout(tw);
		return w;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
		// Recorded before branching, so a lookup that finds no member is not retried until the
		// value changes again.
		lastValue = guildData.value;

		if (guildData.value > 1) {
			// The int value becomes the string key, so value 42 looks up "42" in memberMap; if no
			// member is found, the banners keep their previous visibility but both labels are
			// still hidden.
			TextString memberId = TextString.ofInt(guildData.value);
			MemberDetail member = (MemberDetail) game.guilds.myGuild.memberMap.get(memberId);
			if ( member != null) {
				guildBtn.visible = true;
				cpBtn.visible = false;
				noneBtn.visible = false;
				AvatarLoadTask loader = game.formationData.loadAvatar(member.flagData, game.panelTable.defaultAvatar);
				guildBtn.image = loader.process();
			}

			buyBtn.visible = false;
			partakeBtn.visible = false;
		} else if (guildData.value == 1) {
			guildBtn.visible = false;
			cpBtn.visible = true;
			noneBtn.visible = false;

			buyBtn.visible = false;
			partakeBtn.visible = false;
		} else {
			// Covers 0 and any negative value; the labels for this case are set in update.
			guildBtn.visible = false;
			cpBtn.visible = false;
			noneBtn.visible = true;
		}
	}

}
