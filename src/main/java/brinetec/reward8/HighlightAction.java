/*
 * Listener bound to a BattleScene that acts on its reward list according to mode. Mode 1 marks
 * every RewardInfo in the scroll area finished. Mode 2 takes the clicked Button2 and finds the
 * first selected reward. It sets button 21 checked and starts a 15-step FlashEffect from the
 * centre of that reward tile's rect 24 to the centre of rect 17 in the MapScene found in the
 * dialog layer. bind must be called before handle.
 */
package brinetec.reward8;

import brinetec.base.Element;
import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.fx2.FlashEffect;
import brinetec.graphics.Board;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Rect;

public final class HighlightAction
extends Listener {

	public BattleScene scene = (BattleScene)HighlightAction.nullElement;
	public int mode;

	/**
	 * op selects the behaviour in handle: 1 or 2, anything else does nothing.
	 */
	public final void bind(View2 target, int op) {
		this.scene = (BattleScene)target;
		this.mode = op;
	}

	@Override
	public final void handle(Element data) {
		FlashEffect e;
		RewardInfo dst;
		int i, n;

		switch (mode) {
		case 1:	//mark all rewards finished
			for (n = this.scene.player.dataSource.size(), i = 0; i < n; i++) {
				dst = (RewardInfo)this.scene.player.dataSource.get(i);
				dst.finished = true;
			}
			break;
		case 2:	//fly the selected reward icon to the slot
			Button2 src = (Button2)data;
			int index = -1;
			// The index found in dataSource is also used to pick the tile among the scroll area's
			// children, so the two lists must stay in the same order.
			for (n = scene.player.dataSource.size(), i = 0; i < n; i++) {
				dst = (RewardInfo)scene.player.dataSource.get(i);
				if (dst.selected) {
					index = i;
					break;
				}
			}
			Button btn = (Button)scene.drawData.getChild(21);
			btn.checked = true;

			RewardEffect fx = (RewardEffect)this.scene.player.children.get(index);
			Rect dst2 = fx.layout.getRect(24);

			// Centre of the rect: x 100 and width 40 give 120.
			int dx = dst2.x + dst2.width/2;
			int dy = dst2.y + dst2.height/2;

			Rect slot = ((MapScene)Scene.findChild(this.scene.Game.dialogLayer, this.scene.Game.cfgSlotI, false)).overlay.getRect(17);

			int tx = slot.x + slot.width/2;
			int ty = slot.y + slot.height/2;
			e = new FlashEffect();

			Board body = src.image;
			e.view = null;
			e.startX = dx;
			e.startY = dy;
			e.endX = tx;
			e.endY = ty;

			e.body = body;
			e.sprite = src;

			GameState2 game = GameState2.getInstance();
			MapScene scene = (MapScene)Scene.findChild(game.dialogLayer, game.cfgSlotI, false);
			e.assets = scene;

			// Replaces the body set above with a board built from the source grid, given the same
			// position and offsets as the source image.
			e.body = Board.cloneFrom(body.grid);
			e.body.place(body.posX, body.posY);
			e.body.offsetX = body.offsetX;
			e.body.offsetY = body.offsetY;

			// Fifteen steps, counted from zero.
			e.steps = 15;
			e.step = 0;

			e.update();
			View2.addEvent(this.scene, e);
			break;
		default:
			break;
		}
	}

}
