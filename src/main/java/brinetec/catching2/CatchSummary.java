/*
 * Renders one catch group as a text tile in the stage's scrolling page. CatchSetup builds one tile
 * as the prototype, and createCopy makes more, each with its own copy of the layout. setData, or
 * draw finding a changed currentGroup, makes onShow rebuild the group's text and resize the tile
 * to fit.
 */
package brinetec.catching2;

import brinetec.base.Element;
import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.travel.TravelLookup;
import brinetec.text.Arranger;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class CatchSummary extends Tile {
	public Container stage;
	public Layout scene;
	/**
	 * currentGroup is the group to show and builtGroup the group the text was last built from;
	 * draw compares them so it rebuilds only after a change.
	 */
	public CatchGroup currentGroup;
	public CatchGroup builtGroup;

	@Override
	public final Rect getArea(int i) {
		return null;
	}

	@Override
	public final View2 findView(TextString textstring, boolean flag) {
		return Scene.findView(this, textstring, flag);
	}

	@Override
	public final void dispose() {
		// Only the prototype gets a stage, in CatchSetup, so copies have none to release.
		if(stage != null) {
			stage.release();
		}
		Scene.dispose(this);
		return;
	}

	@Override
	public final void attach(View2 view2, Event event) {
		Scene.attach(this, view2, event);
		return;
	}

	@Override
	public final void drawItem(Canvas2 canvas2, int i, int j) {
	}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void update() {
		// Commands are polled and dropped, so the tile reacts to none of them.
		scene.pollCommand();
		return;
	}

	@Override
	public final void detach(View2 view2, Event event) {
		Scene.detach(this, view2, event);
		return;
	}

	@Override
	public final boolean isFinished() {
		return View2.isFinished(this);
	}

	@Override
	public final void draw(Canvas2 canvas2) {
		scene.x = (short)View2.screenX(this);
		scene.y = (short)View2.screenY(this);
		scene.width = (short)viewWidth;
		scene.height = (short)viewHeight;
		scene.size = Canvas2.makeClip(canvasWidth, canvasHeight);
		if(builtGroup != currentGroup) {
			onShow();
		}
		scene.draw(canvas2);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Element getData() {
		return currentGroup;
	}

	@Override
	public final void setData(Element data) {
		currentGroup = (CatchGroup)data;
		onShow();
	}

	@Override
	public final Tile createCopy() {
		// Each copy gets its own layout, so its text and height can differ from the other tiles'.
		Layout layout = scene.copy();
		CatchSummary tile = new CatchSummary();
		tile.setLayout(layout);
		return tile;
	}

	@Override
	public final void onShow() {
		CatchGroup catchgroup = currentGroup;
		// Marked as built before the text is made, so draw skips rebuilding until another group is
		// set.
		builtGroup = catchgroup;
		int size = catchgroup.entries.size();
		TextString textstring = TravelLookup.get(1232618);
		// The group number shown starts at 1, while the stored groupIndex starts at 0.
		textstring = textstring.localize(game.param1, TextString.ofInt(catchgroup.groupIndex + 1));
		textstring = textstring.localize(game.param2, TextString.ofInt(size));
		for(int i = 0; i < size; i++) {
			CatchEntry catchentry = (CatchEntry)catchgroup.entries.get(i);
			TextString entryLine = TravelLookup.get(1232607);
			entryLine = entryLine.localize(game.param5, TextString.ofInt(catchentry.catchData.petId));
			entryLine = entryLine.localize(game.param1, TextString.ofInt(catchentry.catchData.petLevel));
			// The species must exist in the pet roster, and its tier picks the colour.
			int j = GameState2.getInstance().petTable.roster.getPetById(catchentry.catchData.parentId).tier;

			TextString color = ColorTheme.qualityColor(j);
			// species name wrapped in its quality colour
			TextString speciesName = new TextString("`c").append2(color).append2(catchentry.getSpeciesName()).appendString("`C");

			entryLine = entryLine.localize(game.param2, speciesName);
			entryLine = entryLine.localize(game.param3, TextString.ofInt(catchentry.catchData.starLevel));
			entryLine = entryLine.localize(game.param4, TextString.ofInt(catchentry.catchData.catchRate));
			textstring = textstring.append2(entryLine);

			if(catchentry.useBall) {
				if(catchentry.special) {
					textstring = textstring.append2(TravelLookup.get(1232641));
				} else {
					textstring = textstring.append2(TravelLookup.get(1232620));
				}
			} else {
				textstring = textstring.append2(TravelLookup.get(1232613));
			}
			if(catchentry.caught) {
				TextString expLine = TravelLookup.get(1232639);
				expLine = expLine.localize(game.param1, TextString.ofInt(catchentry.exp));
				textstring = textstring.append2(expLine);
			} else {
				textstring = textstring.append2(TravelLookup.get(1232609));
			}
		}

		// grow the tile to fit the laid out text
		Rect rect = scene.getItemRect(5);
		CardSprite cardsprite = (CardSprite)scene.findItem(5);
		Arranger arranger = new Arranger();
		// Text is laid out at the text item's width and height.
		arranger.setSize(rect.width, rect.height);
		// Padding and line spacing come from the text item, so the measured height matches how it
		// draws.
		arranger.setStyle(cardsprite.font, 0, 0, cardsprite.paddingLeft, cardsprite.paddingTop, cardsprite.paddingRight, cardsprite.paddingBottom, cardsprite.lineSpacing);
		arranger.setText(textstring);
		arranger.arrange();
		// The height outside the text item stays fixed: a layout 120 tall with a text item 80 tall
		// leaves 40, so 200 of text gives a tile 240 tall.
		viewHeight = arranger.textHeight + (scene.height - rect.height);
		scene.height = (short)viewHeight;
		cardsprite.text = textstring;
	}

	public final void setLayout(Layout layout) {
		scene = layout;
		// Page 4 is set before prepare, and the tile then starts at the layout's size.
		scene.page = 4;
		scene.prepare();
		viewWidth = scene.width;
		viewHeight = scene.height;
	}

	@Override
	public final void onHide() {
	}
}
