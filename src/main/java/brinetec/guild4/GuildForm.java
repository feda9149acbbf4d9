/*
 * Join screen for a target guild. buildLayout loads layout 154 on page 7, finds the widgets,
 * starts a fade-in, requests guild data and fills the labels through refreshInfo from the
 * Game.guilds buildings entries under selfGuildKey and targetGuildKey. update polls clicks: the
 * join button either calls requestJoin(0) directly when paying money, or opens a confirm dialog
 * whose GuildJoinTask calls requestJoin with the item cost. requestJoin sends api.build with a
 * GuildCreateHandler, which refreshes or closes this form. buildLayout must run before draw and
 * update, since it sets layout and every widget field they read.
 */
package brinetec.guild4;

import brinetec.config.TextTable;
import brinetec.transition.Transition;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.guildapi.GuildApi;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

// 공회 신청 화면
public final class GuildForm extends Scene {
	public Container ui = null;
	public Layout layout = null;
	
	public Label infoLabel;
	public Label nameLabel;
	/**
	 * Template for infoLabel; refreshInfo appends the target guild's level to it.
	 */
	public TextString capacityFormat;
	/**
	 * Template for nameLabel; refreshInfo replaces tokenA with the member count and tokenB with
	 * the member maximum.
	 */
	public TextString levelFormat;
	
	/**
	 * Starts hidden, and update shows it only once its image source reports ready.
	 */
	public Button2 memberList;

	// 진행 중인 작업
	public Listener pendingTask = null;
	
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
		
		// Runs after the scene is disposed, passing a null element to any task still set.
		if (pendingTask != null) {
			pendingTask.onEvent (null);
		}
		// Pairs with the pushLayer call at the start of buildLayout.
		Game.tileLayer.releaseAll ();
	}
	
	// ui 만들기
	public final void buildLayout () {
		Game.tileLayer.pushLayer ();
		ui = Game.createContainer ();
		pendingTask = null;
		// Widget ids below are looked up only after page is set to 7, so they refer to that page.
		ui.load (154, -1);
		layout = ui.getLayout (154);	
		
		layout.page = 7;
		// Cast to short, so a scene size above 32767 would wrap.
		layout.width = (short)width;
		layout.height = (short)height;
		
		// 설명 레이블
		infoLabel = (Label)layout.find (22);
		capacityFormat = ItemNames.itemName (1112504);
		
		nameLabel = (Label)layout.find (16);
		
		levelFormat = ItemNames.itemName(1112480);
		countLabel = (Label)layout.find (47);
		gauge = (ListItem)layout.find (53);
		// Full gauge rectangle; refreshInfo scales the bar width against its width and keeps its
		// x, y and height.
		gaugeRect = layout.getRect (53);
		
		// 가입 요청 단추
		joinButton = (Button)layout.find (54);
		
		memberList = (Button2)layout.find (55);
		{
			TextString resourceName = new TextString("guild_new");
			memberList.image = Game.tileLayer.getDesc (resourceName, null);
			// drawMode 5 is set here and again in update when the image becomes visible.
			memberList.image.drawMode = 5;
			memberList.visible = false;
		}
		
		// 전환 화면 표시
		Transition t = new Transition ();
		// Fade-in from alpha 0 to 255 over the whole layout; showSubForm runs the reverse, 255 to
		// 0.
		Transition.setup (t, this, false, 6, 0, 255);
		View2.startTransition (this, t, 0, 0, layout.width, layout.height);
		
		// 공회 정보 요청
		{
			GuildApi api = Game.mapNodes.guildApi;
			// Requests guild data, passing null and false; refreshInfo below fills labels from
			// what Game.guilds holds now, and GuildCreateHandler calls it again after a join
			// reply.
			api.requestGuild(null, false);
		}
		// 문서 갱신
		refreshInfo ();
	}
	
	public Label countLabel;

	public ListItem gauge;
	
	public Button joinButton;		// 가입 요청 단추
	public Rect gaugeRect;

	// 문서 갱신
	public final void refreshInfo () {
		// Both entries come from the same buildings map; a null target leaves every label
		// unchanged, while myGuild is only read for the join button's level check.
		OtherGuilds myGuild = (OtherGuilds)Game.guilds.myGuild.buildings.get (Game.guilds.selfGuildKey);
		OtherGuilds guild = (OtherGuilds)Game.guilds.myGuild.buildings.get (Game.guilds.targetGuildKey);
		
		if (guild != null) {
			{
				TextString text = capacityFormat.append2 (TextString.ofInt (guild.level));
				infoLabel.text = text;
			}
			{
				TextString text = levelFormat;
				text = text.replaceAll (Game.tokenA, TextString.ofInt (guild.memberCount));
				text = text.replaceAll (Game.tokenB, TextString.ofInt (guild.maxMembers));
				nameLabel.text = text;
			}
			MemberDetail member = Game.guilds.getSelfGuildMember();
			// With joinType above 0 the text shows guild.cost; otherwise it shows member.itemCost
			// with text 922063.
			if (member.joinType > 0) {
				// 비용이 10000을 넘으면 단위를 붙여 표시
				if (guild.cost > 10000) {
					TextString text = ItemNames.itemName(1112470);
					text = text.replaceAll (Game.tokenA, TextString.ofInt(guild.cost / 10000));
					text = text.replaceAll (Game.tokenB, TextTable.getTextByIndex (922092).append2 (TextTable.getTextByIndex (922044)));
					countLabel.text = text;
				}
				else {
					TextString text = ItemNames.itemName(1112470);
					text = text.replaceAll (Game.tokenA, TextString.ofInt(guild.cost));
					text = text.replaceAll (Game.tokenB, TextTable.getTextByIndex (922044));
					countLabel.text = text;
				}
			}
			else {
				TextString text = ItemNames.itemName(1112470);
				text = text.replaceAll (Game.tokenA, TextString.ofInt(member.itemCost));
				text = text.replaceAll (Game.tokenB, TextTable.getTextByIndex (922063));
				countLabel.text = text;
			}
			
			// Join button shows only when the limit level equals the player's own guild level.
			joinButton.visible = MathUtil.isEqual (Game.guilds.limits.level, myGuild.level);
			
			// 인원 진행 막대
			int count = guild.memberCount;
			int max = guild.maxMembers;
			// A max of 0 gives width 0 without calling scale.
			int barWidth = max > 0 ? MathUtil.scale (count, 0, 15, max, gaugeRect.width) : 0;
			gauge.setProgress (layout.width, layout.height, gaugeRect.x, gaugeRect.y, barWidth, gaugeRect.height);
			// Gauge hides when the guild has no members.
			gauge.visible = MathUtil.isNotEqual (count, 0);
		}
	}
	
	@Override
	public final void draw (Canvas2 canvas) {
		// Layout position and combined alpha are recomputed every frame; the layout draws first,
		// then the scene's children over it.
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
		
		// 이미지가 준비되면 표시
		if (memberList.visible == false) {
			if (memberList.image.source.isReady () == true) {
				memberList.image.scaleX = 10000;
				memberList.image.scaleY = 10000;
				memberList.visible = true;
				memberList.image.drawMode = 5;
			} else {
				memberList.visible = false;
			}
		}

		// 54 is joinButton; 58 closes the screen.
		switch (layout.pollClicked ()) {
			case 54: {
				Game.sound.playEffect(0);
				MemberDetail member = Game.guilds.getSelfGuildMember ();
				OtherGuilds otherGuild = null;
				// Money path: does nothing if the target guild entry is missing.
				if (member.joinType > 0) {
					otherGuild = (OtherGuilds)Game.guilds.myGuild.buildings.get (Game.guilds.targetGuildKey);
					if (otherGuild != null) {
						// 보유 금액이 비용보다 많으면 신청
						if (Game.getMoney () <= otherGuild.cost) {
							new CardPopup ().showVariant (TextTable.getTextByIndex (922066), 6, 1, null);
						} else {
							requestJoin (0);
						}
					}
				}
				else {
					// Item path: itemCost is checked against player attribute 0, and here equal
					// counts as enough, unlike the money check.
					int count = member.itemCost;
					if (count <= Game.playerData.attributes.get (0)) {
						TextString format = Game.texts.strings.confirmTitle;
						// On confirm the dialog runs this task, whose action 12 calls
						// requestJoin(count), so the item cost becomes the request code.
						GuildJoinTask task = new GuildJoinTask ();
						task.owner = this;
						task.action = 12;
						task.amount = count;
						TextString text = ItemNames.itemName (1112484).replaceAll (Game.tokenA, TextString.ofInt (count));
						DialogWindow pp = new DialogWindow ();
						pp.showWithCancel (format, text, 3, task, null);
					} else {
						new CardPopup().showVariant (TextTable.getTextByIndex (922050), 6, 1, null);
					}
				}
				break;
			}
			
			case 58: {
				Game.sound.playEffect(0);
				showSubForm();
			} 
			break;
			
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
	
	// 신청한다
	public final void requestJoin (int code) {
		// myGuild is used only in the level comparison below.
		OtherGuilds myGuild = (OtherGuilds)Game.guilds.myGuild.buildings.get (Game.guilds.selfGuildKey);
		OtherGuilds guild = (OtherGuilds)Game.guilds.myGuild.buildings.get (Game.guilds.targetGuildKey);
		if (guild == null) {
			return;
		}
		if (guild.level == myGuild.level) {
			// Only applies when both guilds share a level: with maxMembers 20, a guild of 19
			// members is already refused.
			if (guild.memberCount + 1 >= guild.maxMembers) {	// 최대 인원 도달
				TextString title = ItemNames.itemName (1112450);
				new CardPopup ().showVariant (title, 6, 1, null);
				return;
			}
		}
		
		GuildCreateHandler handler = new GuildCreateHandler ();
		handler.owner = this;
		// code is 0 on the money path and the item cost on the item path, so succeeded is true
		// only for item joins with a positive cost.
		handler.succeeded = MathUtil.isGreater (code, 0);
		
		GuildApi api = Game.mapNodes.guildApi;
		// Sends the request for targetGuildKey; the handler reacts only to reply code 7018.
		api.build (Game.guilds.targetGuildKey, code, handler);
	}
}
