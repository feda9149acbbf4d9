/*
 * Shows one mentor system message as a list row and handles the row's buttons. The row's layout
 * page and height follow the message's showType and text length. draw compares the message with
 * the snapshot taken by onShow and rebuilds the row whenever that snapshot no longer matches.
 * onShow also clears the message's unread flag and recounts the store. update turns a layout
 * action into either deleting the message or sending an agree request, and the request's
 * MentorSceneCallback deletes the message.
 */
package brinetec.mentor4;

import brinetec.reply.NetRetryCallback;
import brinetec.reply.ErrorResponseHandler;
import brinetec.reply.NetErrorHandler;
import brinetec.reply.RetryCallback;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.Tile;
import brinetec.sysmsg.SysMessageItem;
import brinetec.sysmsg.SysMessageStore;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MentorScene extends Tile {

	/**
	 * Holds the loaded assets; stays null on copies made by createCopy, so dispose then skips
	 * release.
	 */
	public Container resources;
	public Layout layout;

	public SysMessageItem mentorInfo;
	public TextString lastPhase;
	public boolean wasAccepted;
	public int lastCount;
	public int mode;
	/**
	 * Extra height the last onShow added to the layout for overflowing text, kept so the next
	 * onShow can take it off again before re-measuring.
	 */
	private int textOverflow;

	@Override
	public Rect getChildRect(int index) {
		return null;
	}

	@Override
	public View2 findComponent(TextString targetName, boolean targetId) {
		return Scene.findComponentIn(this, targetName, targetId);
	}

	@Override
	public void dispose() {
		if (resources != null) {
			resources.release();
		}
		Scene.disposeScene(this);
	}

	@Override
	public void setData(Element data) {
		mentorInfo = (SysMessageItem) data;
	}

	@Override
	public void draw(Canvas2 canvas) {
		boolean dirty = true; // set when the shown message data has changed

		Scene.layoutScene(this, canvas);

		// Propagate the current scene position into the layout so all
		// inner sprites land in the right screen coordinates.
		layout.x = (short) View2.absoluteX(this);
		layout.y = (short) View2.absoluteY(this);
		layout.width = (short) width;
		layout.height = (short) height;
		layout.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

		// The row is rebuilt when the unread flag, date or message differs from the last snapshot.
		// The message check compares references, so a new TextString with equal text still counts
		// as a change.
		dirty = MathUtil.differ(wasAccepted, mentorInfo.unread);
		if (!dirty && lastCount != mentorInfo.dateline) {
			dirty = true;
		}
		if (!dirty && lastPhase != mentorInfo.message) {
			dirty = true;
		}
		if (dirty) {
			onShow();
		}
		layout.draw(canvas);
	}

	@Override
	public void drawExtra(Canvas2 canvas, int velocity, int motion) {
		// No extra drawing — everything is handled by layout sprites.
	}

	/**
	 * Must run before the scene is drawn or updated, since draw, update and onShow all use layout;
	 * it resets the page to 0 and takes the scene size from the updated layout.
	 */
	public void bindLayout(Layout src) {
		layout = src;
		layout.page = 0;
		layout.update();
		width = layout.width;
		height = layout.height;
	}

	@Override
	public void handleEvent(Event e) {
		View2.handleEventOn(this, e);
	}

	@Override
	public void forwardEvent(View2 target, Event e) {
		Scene.forwardEventOn(this, target, e);
	}

	@Override
	public void dispatchEvent(View2 panel, Event e) {
		Scene.dispatchEventOn(this, panel, e);
	}

	@Override
	public boolean isReady() {
		return View2.isReadyOn(this);
	}

	@Override
	public void update() {
		Scene.beginUpdate(this);

		// Layout type 52 or 54 deletes the message at once and saves the store. Type 53 sends an
		// agree request chosen by showType, and any other showType does nothing.
		switch (layout.getType()) {

			case 52:
			case 54: { // remove the message
				game.sound.playEffect(0);
				game.personalMessageState.sysMessageStore.removeItem(mentorInfo);
				game.personalMessageState.sysMessageStore.saveItems();
				break;
			}

			case 53: {
				game.sound.playEffect(0);
				switch (mentorInfo.showType) {
					case 2: { // agreeAsM; the callback removes the message
						MentorSceneCallback cb0 = new MentorSceneCallback();
						// Mode 0 marks this as the agreeAsM request; the callback deletes the
						// message for mode 0 and mode 1 alike.
						cb0.setOwner(this, 0);
						NetRetryCallback retry0 = new NetRetryCallback();
						int sIdA = mentorInfo.sId;
						// handler0 holds retry0, which holds cb0 as its listener; the agreeAsA
						// branch wires handler1, retry1 and cb1 the same way.
						retry0.listener = cb0;
						int uIdA = mentorInfo.uId;
						GameState2 state = GameState2.getInstance();
						// A false result means the request may go out. Otherwise the callback still
						// runs, with null, and removes the message. The agreeAsA branch below has
						// no such guard.
						if (!state.requestGuard.check(true)) {
							NetErrorHandler handler0 = new NetErrorHandler();
							handler0.retry = retry0;
							GameState2 state2 = GameState2.getInstance();
							TextString modA = new TextString("villagecp");
							TextString objA = new TextString("mentor");
							TextString actA = new TextString("agreeAsM");
							DataNode node0 = new DataNode();
							TextString key0 = new TextString();
							key0.set("sIdA");
							// The body carries this message's sId under key sIdA and its uId under
							// uIdA. The agreeAsA branch sends the same two values under sIdM and
							// uIdM.
							node0.put(key0, sIdA);
							key0.set("uIdA");
							node0.put(key0, uIdA);
							GameState st3 = GameState.getInstance();
							// Request code 10009 here and 10010 for agreeAsA tell the two actions
							// apart; the three true flags are passed the same way in both.
							state2.mapNodes.request(st3.serverHost, modA, objA, actA, 10009, node0, true, true, true, handler0);
						} else {
							// Otherwise report straight back to the callback.
							cb0.onResult(null);
						}
						break;
					}
					case 3: { // agreeAsA; the callback removes the message
						MentorSceneCallback cb1 = new MentorSceneCallback();
						cb1.setOwner(this, 1);
						RetryCallback retry1 = new RetryCallback();
						int sIdM = mentorInfo.sId;
						retry1.listener = cb1;
						int uIdM = mentorInfo.uId;
						ErrorResponseHandler handler1 = new ErrorResponseHandler();
						handler1.retry = retry1;
						GameState2 state4 = GameState2.getInstance();
						TextString modB = new TextString("villagecp");
						TextString objB = new TextString("mentor");
						TextString actB = new TextString("agreeAsA");
						DataNode node1 = new DataNode();
						TextString key1 = new TextString();
						key1.set("sIdM");
						node1.put(key1, sIdM);
						key1.set("uIdM");
						node1.put(key1, uIdM);
						GameState st4 = GameState.getInstance();
						state4.mapNodes.request(st4.serverHost, modB, objB, actB, 10010, node1, true, true, true, handler1);
						break;
					}
					default:
						break;
				}
				break;
			}
		}
		Scene.endUpdate(this);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public Element getData() {
		return mentorInfo;
	}

	@Override
	public Tile createCopy() {
		// The copy gets its own layout copy but no resources and no message. setData must supply
		// the message before the copy is drawn, since draw reads mentorInfo.
		Layout copy = layout.copy();
		MentorScene newScene = new MentorScene();
		newScene.bindLayout(copy);
		return newScene;
	}

	@Override
	public void onHide() {
		// no-op
	}

	@Override
	public void onShow() {
		// Snapshot the current data so onLayout can detect changes.
		lastPhase = mentorInfo.message;
		wasAccepted = mentorInfo.unread;
		lastCount = mentorInfo.dateline;
		mode = mentorInfo.showType;

		// showType 0 or 1 selects page 0 and 2 or 3 selects page 2; any other value keeps the
		// current page.
		switch (mentorInfo.showType) {
			case 0:
			case 1:
				layout.page = 0;
				break;
			case 2:
			case 3:
				layout.page = 2;
				break;
		}

		layout.width = (short) width;
		// Takes off the growth from the previous call first, so repeated calls do not stack. With
		// a text area 40 high and text measuring 58, textOverflow becomes 18 and the height grows
		// by 18; the next call subtracts that 18 before measuring again.
		layout.height -= textOverflow;
		textOverflow = 0;
		Rect textArea = layout.getRect(3);
		CardSprite rS = (CardSprite) layout.getElement(3);

		// Measure the wrapped text height to see if it overflows the text area.
		Arranger measure = new Arranger();
		// Element 3 is the message sprite; its area and style are copied so the text is measured
		// with the sprite's own font, colours, alignment and padding.
		measure.setArea(textArea.width, textArea.height);
		measure.setStyle(
			rS.font,
			0, 0,
			rS.color,
			rS.outlineColor,
			rS.align,
			rS.paddingTop,
			rS.paddingLeft
		);
		measure.setText(mentorInfo.message);
		measure.run();

		if (measure.height > textArea.height) {
			// Grow the layout by the height the text overflows.
			textOverflow = measure.height - textArea.height;
			layout.height += textOverflow;
		}
		height = layout.height;

		// The date label and unread counter are filled in before unread is cleared below, so the
		// counter shows the flag as it was when the row was built.
		rS.text = mentorInfo.message;
		((Label) layout.getElement(4)).text = GameState2.formatDate(mentorInfo.dateline);
		((Counter) layout.getElement(5)).visible = mentorInfo.unread;
		SysMessageStore db = game.personalMessageState.sysMessageStore;
		// Cleared only after the snapshot above, so wasAccepted keeps the old value; countUnread
		// then recounts the store now that this message is read.
		mentorInfo.unread = false;
		db.countUnread();
	}
}
