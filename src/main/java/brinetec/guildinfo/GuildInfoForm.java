/*
 * One row of OtherGuildForm's guild list. A template row is bound to page 15 of a layout;
 * createCopy makes a new row with its own layout copy, setData stores an OtherGuilds entry, and
 * onShow writes its name and level and picks the row background from the entry's index. Rows are
 * fixed at height 20 and draw clipped to their own area.
 */
package brinetec.guildinfo;

import brinetec.base.Element;
import brinetec.guild.OtherGuilds;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

// 공회 목록 항목
public final class GuildInfoForm extends Tile {
	public Container ui;
	public Layout layout;
	
	// 공회 정보
	public OtherGuilds guildData;
	
	public Label levelLabel;
	
	// 행 배경
	public Layer evenButton;
	public Layer oddButton;

	@Override
	public final Rect getChildRect (int index) {
		return null;
	}
	
	@Override
	public final View2 findChild (TextString name, boolean deep) {
		return Scene.findChildIn (this, name, deep);
	}
	
	@Override
	public final void dispose () {
		// Only the template built in OtherGuildForm gets a ui; copies from createCopy leave it
		// null, hence the check.
		if (ui != null) {
			ui.release ();
		}
		Scene.dispose (this);
	}

	// ui 만들기
	public final void bindLayout (Layout layout) {
		this.layout = layout;
		
		// measure sets the layout size first; the height is then forced to 20 while the width
		// keeps the measured value.
		this.layout.page = 15;
		this.layout.measure ();

		this.layout.height = 20;
		
		levelLabel = (Label)this.layout.find (106); 
		
		evenButton = (Layer)this.layout.find (90);
		oddButton = (Layer)this.layout.find (91);

		// Layout 크기
		width = this.layout.width;
		height = this.layout.height;
	}
	
	@Override
	public final void onEvent (Event event) {
		View2.queueEvent (this, event);
	}
	
	@Override
	public final void onChildEvent (View2 child, Event event) {
		Scene.onChildEvent (this, child, event);
	}

	@Override
	public final void update () {
		Scene.beginUpdate (this);
		
		// Click results are ignored; rows act on nothing themselves, and isSelectable returns
		// false.
		this.layout.pollClicked ();
		Scene.endUpdate (this);
	}
	
	@Override
	public final void onChildFinished (View2 child, Event event) {
		Scene.onChildFinished (this, child, event);
	}
	
	@Override
	public final boolean isFinished () {
		return View2.isFinished (this);
	}

	@Override
	public final void draw (Canvas2 canvas) {
		layout.x = (short)View2.screenX (this);
		layout.y = (short)View2.screenY (this); 
		layout.width = (short)width;
		layout.height = (short)height;
		layout.alpha = Canvas2.mixColor (alpha, parentAlpha);
		
		// 항목 영역으로 잘라서 그림
		canvas.save ();
		// Clipping keeps the layout inside width by height; save and restore stop the clip from
		// affecting later drawing.
		canvas.clip (layout.x, layout.y, width, height);
		layout.draw (canvas);
		canvas.restore ();
	}

	@Override
	public final void drawExtra (Canvas2 canvas, int index, int offset) {
	}

	@Override
	public final Element getData () {
		return guildData;
	}
	
	@Override
	public final boolean isSelectable () {
		return false;
	}
	
	@Override
	public final void setData (Element obj) {
		guildData = (OtherGuilds)obj;
	}

	@Override
	public final Tile createCopy () {
		// Each copy gets its own layout copy and widget references; its ui stays null, so its
		// dispose skips release.
		Layout newLayout = layout.copy ();
		GuildInfoForm form = new GuildInfoForm ();
		form.bindLayout (newLayout);
		return form;
	}

	@Override
	public final void onHide () {
	}

	@Override
	public final void onShow () {
		// guildData must be set before onShow; a guild named X at level 3 reads "X Lv.3".
		levelLabel.text = guildData.name.appendString (" Lv.").appendInt (guildData.level);

		// 행 번호에 따라 배경 변경
		int mod = guildData.index % 2; 
		if (mod == 1) {
				oddButton.visible = true;
				evenButton.visible = false;
		} else {
				oddButton.visible = false;
				evenButton.visible = true;
		}
	}

}
