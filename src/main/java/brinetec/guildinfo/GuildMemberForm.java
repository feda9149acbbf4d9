/*
 * One row of OtherGuildForm's member list. A template is bound to page 14, createCopy makes new
 * rows with their own layout copies, and setData stores a MemberDetail. onShow loads the avatar
 * and fills name, level and position icon, and update calls onShow again whenever the member's
 * userId differs from dataVersion, so a row given another member refreshes itself on its next
 * update.
 */
package brinetec.guildinfo;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.guild.GuildManager;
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
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

// 공회 멤버 항목
public final class GuildMemberForm extends Tile {
	public Container ui;
	public Layout layout;
	
	// 멤버 정보
	public MemberDetail memberData;
	
	public Label rankLabel;
	
	public Label guildLabel;
	public Label introLabel;
	
	// 행 배경
	public Layer evenButton;
	public Layer oddButton;
	
	// 아바타 이미지
	public Banner portrait;
	
	// 마지막으로 표시한 멤버 id
	public int dataVersion;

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
		// Only the template built in OtherGuildForm gets a ui; copies leave it null.
		if (ui != null) {
			ui.release ();
		}
		Scene.dispose (this);
	}

	// ui 만들기
	public final void bindLayout (Layout layout) {
		this.layout = layout;
		
		this.layout.page = 14;
		// Unlike guild rows, the measured height is kept.
		this.layout.measure ();
		
		rankLabel = (Label)this.layout.find (98);

		guildLabel = (Label)this.layout.find (99);
		introLabel = (Label)this.layout.find (104);
		
		evenButton = (Layer)this.layout.find (90);
		oddButton = (Layer)this.layout.find (91);
		
		// 아바타 이미지
		portrait = (Banner)this.layout.find (105); 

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
		
		// memberData must be set before the first update; a userId of 0 matches the default
		// dataVersion of 0, so update never fills such a row itself.
		if (this.dataVersion != this.memberData.userId) {
			onShow ();
		}
		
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
		// Children draw first here, then the layout over them, the reverse of OtherGuildForm's
		// order, and nothing is clipped.
		Scene.draw (this, canvas);
		
		layout.x = (short)View2.screenX (this);
		layout.y = (short)View2.screenY (this); 
		layout.width = (short)width;
		layout.height = (short)height;
		layout.alpha = Canvas2.mixColor (alpha, parentAlpha);
		
		layout.draw (canvas);
	}

	@Override
	public final void drawExtra (Canvas2 canvas, int index, int offset) {
	}

	@Override
	public final Element getData () {
		return memberData;
	}
	
	@Override
	public final boolean isSelectable () {
		return false;
	}
	
	@Override
	public final void setData (Element obj) {
		memberData = (MemberDetail)obj;
	}

	@Override
	public final Tile createCopy () {
		Layout newLayout = layout.copy ();
		GuildMemberForm form = new GuildMemberForm ();
		form.bindLayout (newLayout);
		return form;
	}

	@Override
	public final void onHide () {
	}

	@Override
	public final void onShow () {
		// Recorded first, so update stops calling onShow for this member.
		dataVersion = memberData.userId;
		
		// 아바타 이미지
		AvatarLoadTask task = Game.formationData.loadAvatar(memberData.avatar, Game.panelTable.defaultAvatar);
		// Uses the member's avatar with the panel default avatar; the image from process goes on
		// the portrait.
		portrait.image = task.process ();

		rankLabel.text = memberData.userName;

		guildLabel.text = TextString.ofInt(memberData.userLevel);
		
		// The label shows the icon text GuildManager gives for the member's position.
		introLabel.text = GuildManager.iconForIndex (memberData.position);
		// 행 번호에 따라 배경 변경
		int mod = memberData.index % 2; 
		if (mod == 1) {
				oddButton.visible = true;
				evenButton.visible = false;
		} else {
				oddButton.visible = false;
				evenButton.visible = true;
		}
	}
}
