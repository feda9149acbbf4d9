/*
 * A battle state machine that runs through states 11, 12, 13 and 15. State 11 creates the effect
 * sprite at the source position and waits until it is ready. State 12 moves it in 30 steps toward
 * the lowest marker on the owner's side. State 13 plays its last animation, and state 15 waits a
 * few frames. Each update first applies a pending nextState above 2 and runs that state's entry
 * code once, then runs the current state's per-frame code. update returns true only when state
 * 15's timer has run out.
 */
package brinetec.stage;

import brinetec.anim4.PathAnim;
import brinetec.marker.MarkerEntry;
import brinetec.battle8.GameScene;
import brinetec.graphics.Board;
import brinetec.unit.UnitConfig;
import brinetec.util.Canvas2;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;

// 特效精灵从起点飞向目标标记的状态
public final class StageScene extends AiState {
	public PathAnim animator;
	public Board mapView = null;

	@Override
	public final void draw(Canvas2 g)   {
		AiState.render(this, g);
		if  (mapView != null && mapView.opacity > 0)   {
			mapView.draw(g, 0, 0);
		}
	}

	@Override
	public final boolean update()   {
		AiState.tick(this);
		int screenW = ScreenMetrics.getLayoutWidth();
		int screenH = ScreenMetrics.getLayoutHeight();
		// nextState is reset to -1 so each entry step runs just once.
		if  (nextState > 2)   {
			stateId = nextState;
			nextState = -1;
			switch  (stateId)   {
				case 11:
					view.sound.playEffect(44);
					mapView = Board.create(pendingEffect);
					Point2 sourcePos = new Point2();
					sourcePos.x = battle.sourceDef.x;
					sourcePos.y = battle.sourceDef.y;
					mapView.setPosition(sourcePos.x, sourcePos.y);
					// An owner state id of 1 flips the sprite. In states 12 and 13, id 0 targets
					// the left slots and any other id targets the right slots.
					if  (owner.state.id == 1)   {
						mapView.setFlipMode(2);
					}
					battle.map.add(mapView);
					battle.pendingDefs.add(mapView);
					timer = 13;
					break;
				case 12:
					mapView.setAnimation(1);
					mapView.setPosition(screenW >> 1, screenH >> 1);
					// The sprite's scale follows the map's zoom in 1/10000 units; for example, a
					// 3/2 zoom gives 15000.
					mapView.scaleX = battle.map.transform.scaleNumerator * 10000 / battle.map.transform.scaleDenominator;
					mapView.scaleY = mapView.scaleX;
					animator = new PathAnim();
					MarkerEntry targetMarker = owner.state.id == 0 ? battle.leftSlots.findLowest() : battle.rightSlots.findLowest();
					// With no marker to fly to, the path is never set and the state jumps to 15 on
					// the next update.
					if  (targetMarker == null)   {
						nextState = 15;
						return false;
					}
					// 以 30 步从当前位置移动到目标标记
					PathAnim path = animator;
					path.startX = mapView.x;
					path.endX = targetMarker.sprite.x;
					path.startY = mapView.y;
					path.endY = targetMarker.sprite.y;
					path.totalSteps = 30;
					path.step = 0;
					// Per-step deltas are in 1/10000 pixels; for example, a 300-pixel gap gives
					// 100000, so step 15 is 150 pixels along.
					path.stepX = (path.endX - path.startX) * 10000 / 30;
					path.stepY = (path.endY - path.startY) * 10000 / 30;
					break;
				case 13:
					mapView.playAnimation(2, 0);
					break;
				case 15:
					pendingEffect = null;
					timer = 5;
					break;
			}
		}
		switch  (stateId)   {
			case 11:
				if  (mapView.isReady())   {
					nextState = 12;
				}
				break;
			case 12:
				Point2 animPos = new Point2();
				animPos.x = animator.startX + animator.stepX * animator.step / 10000;
				animPos.y = animator.step * animator.stepY / 10000 + animator.startY;
				mapView.setPosition(animPos.x, animPos.y);
				// When advance reports the end, the sprite snaps exactly to the target, which
				// drops any rounding left from the integer steps.
				if  (animator.advance())   {
					mapView.setPosition(animator.endX, animator.endY);
					nextState = 13;
				}
				break;
			case 13:
				if  (mapView.isAnimationFinished())   {
					// When the first target's extraId is 1, the side's lowest marker starts
					// flashing. Both branches still go on to state 15.
					boolean fenShen = owner.targets.size() > 0 && ((UnitConfig) owner.targets.get(0)).extraId == 1;
					if  (fenShen)   {
						MarkerEntry entryClick = owner.state.id == 0 ? battle.leftSlots.findLowest() : battle.rightSlots.findLowest();
						if  (entryClick == null)   {
							nextState = 15;
						} else   {
							entryClick.flashing = true;
						}
					}
					nextState = 15;
				}
				break;
			case 15:
				// State 15's entry sets the timer to 5, so update returns true on the sixth call
				// after entering it.
				if  (timer > 0)   {
					--timer;
				} else   {
					return true;
				}
				break;
		}
		return false;
	}
}
