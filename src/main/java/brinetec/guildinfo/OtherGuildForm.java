/*
 * Shows another guild's details. buildLayout loads layout 154 on page 12, hides the join and visit
 * buttons, sets up two scroll lists bound to memberData and applicantData, fades in and requests
 * the guild by code. GuildDetailHandler later fills the lists and labels and reveals the buttons.
 * update closes the form on 65, opens the guild through GuildEntry and closes on 61, and sends a
 * join request on 52.
 */
package brinetec.guildinfo;

import brinetec.transition.Transition;
import brinetec.guild.ItemNames;
import brinetec.guildentry.GuildEntry;
import brinetec.guildapi.GuildApi;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// 다른 공회 정보 화면
public final class OtherGuildForm extends Scene {
	public Container ui;
	public Layout layout;
	
	public CardSprite rowList;

	/**
	 * The lists are created here, so the scroll areas bound in buildLayout hold the same objects
	 * that GuildDetailHandler clears and refills.
	 */
	public OtherGuildForm () {
		memberData = new ObjectList ();
		applicantData = new ObjectList ();
		name = new TextString ("OtherGuildForm");
	}
	
	// 멤버 목록 데이터
	public ObjectList memberData = null;
	
	// 공회 목록 데이터
	public ObjectList applicantData = null;
	public Label infoLabel;
	public Label nameLabel;
	
	public ImageItem statusView;
	
	public Button firstButton;
	
	public Button secondButton;
	
	public TextString titleText;

	// 진행 중인 작업
	public Listener pendingTask;
	
	public ElasticScrollArea memberList;
	public ElasticScrollArea applicantList;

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
		ui.release ();
		
		Scene.dispose (this);
		
		if (pendingTask != null) {
			pendingTask.onEvent (null);
		}
	}
	
	
	// ui 만들기
	public final void buildLayout (int code) {
		ui = Game.createContainer ();
		pendingTask = null;
		ui.load (154, -1);
		layout = ui.getLayout (154);	
		
		layout.page = 12;
		layout.width = (short)width;
		layout.height = (short)height;
		
		rowList = (CardSprite)layout.find (63);
		// Title format with tokens A to D, filled by GuildDetailHandler on the 7010 reply.
		titleText = ItemNames.itemName(1112471);
		
		// Both buttons stay hidden until the guild info response sets them, so their clicks never
		// read otherGuild before it is loaded.
		firstButton = (Button)layout.find (52);
		firstButton.visible = false;
		secondButton = (Button)layout.find (61);
		secondButton.visible = false;
		
		// 공회 레이블
		nameLabel = (Label)layout.find (48);
		infoLabel = (Label)layout.find (72);
		statusView = (ImageItem)layout.find (94);

		// A single handler with actionCode 1 is given only to the member list; the guild list gets
		// null.
		GuildListHandler operation = new GuildListHandler();
		operation.owner = this;
		operation.actionCode = 1;

		// 멤버 목록
		{
			// Template row with its own container and layout; it is passed with memberData and the
			// handler.
			GuildMemberForm sprite = new GuildMemberForm ();
			sprite.ui = sprite.Game.createContainer ();
			sprite.ui.load (154, -1);
			sprite.bindLayout (sprite.ui.getLayout (154));
			memberList = new ElasticScrollArea ();
			ElasticScrollArea.init (memberList, false, memberData, sprite, operation);
			memberList.scrollOffset = 0;
			memberList.spacing = 0;
			// Rect 64 gives the member list's area inside the layout.
			Rect rect = layout.getRect (64);
			View2.setBounds (memberList, rect.x, rect.y, rect.width, rect.height);
			Scene.onChildEvent (this, memberList, null);
		}
		// 공회 목록
		{
			GuildInfoForm sprite = new GuildInfoForm ();
			sprite.ui = sprite.Game.createContainer ();
			sprite.ui.load (154, -1);
			sprite.bindLayout (sprite.ui.getLayout (154));
			applicantList = new ElasticScrollArea ();
			ElasticScrollArea.init (applicantList, false, applicantData, sprite, null);
			applicantList.scrollOffset = 0;
			applicantList.spacing = 0;
			// Rect 62 gives the guild list's area inside the layout.
			Rect rect = layout.getRect (62);
			View2.setBounds (applicantList, rect.x, rect.y, rect.width, rect.height);
			Scene.onChildEvent (this, applicantList, null);
		}
		
		// 전환 화면 표시
		{
			Transition t = new Transition ();
			Transition.setup (t, this, false, 6, 0, 255);
			View2.startTransition (this, t, 0, 0, layout.width, layout.height);
		}
		
		// 공회 정보 요청
		{
			GuildDetailHandler handler = new GuildDetailHandler ();
			handler.owner = this;
			GuildApi api = Game.mapNodes.guildApi;
			// code selects the guild; the 7010 reply fills the form, and a failed one closes it.
			api.requestGuildOther (code, handler);
		}
	}
	
	@Override
	public final void draw (Canvas2 canvas) {
		layout.x = (short)View2.screenX (this);
		layout.y = (short)View2.screenY (this); 
		layout.alpha = Canvas2.mixColor (alpha, parentAlpha);
		layout.draw (canvas);
		Scene.draw (this, canvas);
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

		// 65 closes with a sound; 61 opens the guild and closes with no sound; 52 keeps the form
		// open, and its 7004 reply only shows popups.
		switch (layout.pollClicked ()) {
			case 65: {
				Game.sound.playEffect(0);
				
				showSubForm ();
			} break;
			
			case 61: {
				GuildEntry.openGuild (Game.guilds.otherGuild.guildId);
				showSubForm ();
			}	break;
			
			case 52: {	// 가입 요청
				GuildDetailHandler handler = new GuildDetailHandler ();
				handler.owner = this;
				GuildApi api = Game.mapNodes.guildApi;
				api.joinGuild (Game.guilds.otherGuild.guildId, handler);
			} break;
			
			default:
				break;
		}
		
		Scene.endUpdate (this);
	}
	
	// 화면 닫기
	public final void showSubForm () {
		Transition t = new Transition ();
		// Fade-out from 255 to 0 before the parent closes this scene.
		Transition.setup (t, this, true, 6, 255, 0);
		parent.close (this, t);
	}
	
	@Override
	public final void onChildFinished (View2 child, Event event) {
		Scene.onChildFinished (this, child, event);
	}
	
	@Override
	public final boolean isFinished () {
		return View2.isFinished (this);
	}
}
