/*
 * Tile for one stage in a list: selection holds the stage number, screenData is the Layout it
 * draws, and onSelect receives selection when the layout reports result 2. setData must come
 * before setScreenData, because setScreenData calls onShow, which reads selection.value to set the
 * button state and the title. createCopy keeps that order with a copied layout.
 */
package brinetec.screen5;

import brinetec.base.Element;
import brinetec.dragon.TextLookup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// 关卡选择页
public final class StageSelectPage extends Tile {
	public Listener onSelect;
	public Layout screenData;
	public IntValue selection;
	public Container uiState;
	
	public StageSelectPage() {
	}

	
	@Override
	public final Rect getRect(int tag) {
		Rect r;
		switch (tag) {
		case 1:
			r = screenData.getRect(2);
			break;
		default:
			r = null;
			break;
		}
		return r;
	}

	
	@Override
	public final View2 findView(TextString key, boolean recursive) {
		return Scene.findView(this, key, recursive);
	}

	
	@Override
	public final void onDestroy() {
		// uiState is not set anywhere here, hence the null check before release.
		if (uiState != null) {
			uiState.release();
		}
		Scene.destroy(this);
	}

	
	@Override
	public final void setData(Element item) {
		selection = (IntValue)item;
	}

	
	@Override
	public final void drawExtra(Canvas2 canvas, int x, int y) {
	}

	
	/**
	 * Forces page 2 and refreshes before copying the layout size into this view, so width and
	 * height match that page.
	 */
	public final void setScreenData(Layout layout) {
		screenData = layout;
		screenData.page = 2;
		screenData.refresh();
		width = screenData.width;
		height = screenData.height;
		onShow();
	}

	
	@Override
	public final void onEvent(Event e) {
		View2.setEvent(this, e);
	}

	
	@Override
	public final void draw(Canvas2 canvas) {
		// width and height are written back to the layout as shorts, so values outside the short
		// range wrap around.
		screenData.x = (short)View2.getX(this);
		screenData.y = (short)View2.getY(this);
		screenData.width = (short)width;
		screenData.height = (short)height;
		screenData.size = Canvas2.pack(alpha, parentAlpha);
		screenData.draw(canvas);
	}

	
	@Override
	public final void onTouch(View2 target, Event e) {
		Scene.touch(this, target, e);
	}

	
	@Override
	public final void update() {
		switch (screenData.getResult()) {
		case 2:
			Game.sound.playEffect(0);
			if (onSelect != null) {
				onSelect.handle(selection);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public final void onRelease(View2 target, Event e) {
		Scene.release(this, target, e);
	}

	
	@Override
	public final boolean isVisibleOnScreen() {
		return View2.isHit(this);
	}

	
	@Override
	public final boolean isSelectable() {
		return false;
	}

	
	@Override
	public final Element getData() {
		return selection;
	}

	
	@Override
	public final Tile createCopy() {
		Layout layout = screenData.copy();
		StageSelectPage page = new StageSelectPage();
		page.setData(selection);
		page.setScreenData(layout);
		return page;
	}

	
	@Override
	public final void onHide() {
	}

	
	@Override
	public final void onShow() {
		Label label = (Label)screenData.getChild(26);
		((Label)screenData.getChild(1)).visible = false;
		Button button = (Button)screenData.getChild(2);
		
		// Stages below dunId hide the button, stages above it show a disabled button, and the
		// stage equal to dunId leaves the button as the layout set it.
		int stageId = Game.worldState.dunId;
		if (selection.value < stageId) {
			button.visible = false;
		} else if (selection.value > stageId) {
			button.visible = true;
			button.enabled = false;
		}
		
		// 关卡编号 49001 起，对应各自的标题文本
		switch (selection.value - 49001) {
		case 0:
			label.text = TextLookup.lookup(1396045);
			break;
		case 1:
			label.text = TextLookup.lookup(1396046);
			break;
		case 2:
			label.text = TextLookup.lookup(1396047);
			break;
		case 3:
			label.text = TextLookup.lookup(1396048);
			break;
		case 4:
			label.text = TextLookup.lookup(1396049);
			break;
		case 5:
			label.text = TextLookup.lookup(1396050);
			break;
		case 6:
			label.text = TextLookup.lookup(1396051);
			break;
		case 7:
			label.text = TextLookup.lookup(1396052);
			break;
		case 8:
			label.text = TextLookup.lookup(1396053);
			break;
		default:
			break;
		}
	}

	
}
