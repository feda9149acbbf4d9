/*
 * Keeps a list of markers, each tied to a LevelEntry spec. addMarker creates a marker's main, icon
 * and bar sprites and positions them. findMarker and findLowest search the list by spec.
 * drawMarkers is not read-only: every call advances each marker's cooldown, bar state and shake
 * state before drawing it. clearHighlights resets every marker's flashing flag.
 */
package brinetec.marker;

import brinetec.anim4.RangeEffect;
import brinetec.base.Element;
import brinetec.level.LevelEntry;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.text4.TextLookup;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 标记管理器，负责创建、查找和绘制标记
public final class MarkerManager extends Element {
	public ObjectList markers = null;
	public int selectedIndex;

	public MarkerManager() {
		this.markers = new ObjectList();
		
	}

	/**
	 * This is a linear search, so the first marker with a matching spec.id wins. It returns null
	 * when nothing matches.
	 */
	public final MarkerEntry findMarker(int id) {
		int cnt = markers.size();
		for (int i = 0; i < cnt; i++) {
			MarkerEntry entry = (MarkerEntry) this.markers.get(i);
			if (entry.spec.id == id)
				return entry;
		}
		return (MarkerEntry) null;
	}

	public final MarkerEntry addMarker(Music texture1, int x, int y,
			LevelEntry spec, Music texture2) {
		MarkerEntry entry = new MarkerEntry();

		// 创建标记精灵
		entry.sprite = Board.create(texture1);
		// Scale is in 1/10000 units, which is what getWidth divides by. The result is a 30-pixel
		// marker whatever the texture size; for example, a width of 60 gives scale 5000.
		entry.sprite.scaleX = 300000 / entry.sprite.bounds.width; // 固定缩放
		entry.sprite.scaleY = (300000 / entry.sprite.bounds.height);
		entry.sprite.placeAt(x, y); // 定位到指定坐标
		this.markers.add(entry);
		entry.centerX = entry.sprite.x;
		entry.centerY = entry.sprite.y;
		entry.spec = spec;
		
		entry.iconSprite = Board.create(texture2);
		entry.iconSprite.setAnimation(1);
		

		// The icon is drawn at half size, and the bar below it at quarter size.
		entry.iconSprite.scaleX = 5000;
		entry.iconSprite.scaleY = 5000;
		entry.iconSprite.setPosition(entry.sprite.x, entry.sprite.y);

		entry.barSprite = Board.create(texture2);
		entry.barSprite.setAnimation(0); // Animation 0
		entry.barSprite.scaleX = 2500;
		entry.barSprite.scaleY = 2500;

		// dx and dy are half the marker's shown size minus half the bar's shown size. For example,
		// a 30-pixel marker and a 40-pixel bar texture at 2500 give dx = 15 - 5 = 10.
		int dx = entry.sprite.scaleX * entry.sprite.bounds.width / 2 / 10000
				- entry.barSprite.scaleX * entry.barSprite.bounds.width / 2 / 10000;
		int dy = entry.sprite.scaleY * entry.sprite.bounds.height / 2 / 10000
				- entry.barSprite.scaleY * entry.barSprite.bounds.height / 2 / 10000;
		entry.barSprite.setPosition(dx + entry.sprite.x, dy + entry.sprite.y);//bar精灵的位置和sprite精灵的偏移是(dx,dy)的偏差，但可以叠加上sprite的坐标

		return entry;
	}

	public final void clearHighlights() {
		int cnt = markers.size();
		for (int i = 0; i < cnt; i++) {
			MarkerEntry entry = (MarkerEntry) this.markers.get(i);
			entry.flashing = false;
		}
	}

	public final void drawMarkers(Canvas2 canvas) {
		int cnt = markers.size();
		for (int i = 0; i < cnt; i++) {
			MarkerEntry entry = (MarkerEntry) this.markers.get(i);

			if (entry.spec.current <= 5) { // 等级<=5才显示进度条
				entry.barSprite.visible = true;
				// A current of 0 hides the bar; values 1 to 5 select frames 0 to 4.
				if (entry.spec.current > 0) {
					// Animation frames start at index 0
					int frameIndex = entry.spec.current - 1;
					entry.barSprite.setFrame(frameIndex);
				} else
					entry.barSprite.visible = false;
				// A drop in current since the last draw restarts the cooldown. The bar then grows
				// back as the cooldown falls; for example, cooldownMax 5 and cooldown 3 give (2 *
				// 5000 / 5) / 2 = 1000.
				if (entry.lastCount > entry.spec.current)
					entry.cooldown = entry.cooldownMax;

				entry.barSprite.scaleX = (entry.cooldownMax - entry.cooldown)
						* 5000 / entry.cooldownMax / 2;
				entry.barSprite.scaleY = entry.barSprite.scaleX;
			} else {
				entry.barSprite.visible = false;
			}

			// The cooldown falls by one per draw and stops at 0. lastCount feeds the next draw's
			// comparison.
			--entry.cooldown;
			if (entry.cooldown < 0)
				entry.cooldown = 0;
			entry.lastCount = entry.spec.current;

			int yOffset = 0;
			int xOffset = 0;

			// An odd minX shakes x, and an even minX shakes y. While ratio is above 0, each draw
			// decrements ratio and negates minX, which flips the shake direction without changing
			// the parity. Once ratio reaches 0, that draw still applies the offset and then drops
			// pathData.
			if (entry.pathData != null) {
				RangeEffect data1 = entry.pathData;
				if (data1.minX % 2 != 0)
					xOffset = MathUtil.shakeOffset(data1.maxX,
							data1.minX, data1.step, data1.ratio);
				RangeEffect data2 = entry.pathData;
				if (data2.minX % 2 == 0)
					yOffset = MathUtil.shakeOffset(data2.maxX,
							data2.minX, data2.step, data2.ratio);
				RangeEffect data3 = entry.pathData;
				boolean shouldClear = data3.ratio > 0;
				if (shouldClear) {
					data3.ratio--;
					data3.minX *= -1;
				}
				shouldClear = !shouldClear;
				if (shouldClear) {
					entry.pathData = null;
				}
			}

			entry.sprite.color = 0xFFFFFFFF;
			entry.iconSprite.draw(canvas, xOffset, yOffset);
			entry.sprite.draw(canvas, xOffset, yOffset);

			// 按 current/previous 的比例裁剪，绘制灰色覆盖层
			int cx = entry.sprite.x - 15;
			int cy = entry.sprite.y - 15;
			// When previous is 0, the division is skipped and the whole box is grey.
			if (entry.spec.previous != 0) {
				cy += 30 - entry.spec.current * 30 / entry.spec.previous;
			} else {
				cy += 0;
			}
			canvas.save();
			canvas.clipRect(cx, cy, 30, 30);

			entry.sprite.color = 0xFF7D7D7D;
			entry.sprite.draw(canvas, 0, 0);
			
			canvas.restore();

			TextString.ofInt(entry.spec.lv);

			TextString.ofInt(entry.spec.current);

			if (entry.barSprite.visible)
				entry.barSprite.draw(canvas, 0, 0);

			// A flashing marker gets text 1050357 drawn in red over the same 30-pixel box.
			if (entry.flashing)
				canvas.drawText(
						TextLookup.getTextById(1050357),
						0xFFFF0000, 0, entry.sprite.x - 15, entry.sprite.y - 15, 30, 30, 0x1EF,
						3);
		}
	}

	/**
	 * Returns the marker with the smallest spec.current below 100, keeping the earliest on ties.
	 * It returns null for an empty list or when every value is 100 or more.
	 */
	public final MarkerEntry findLowest() {
		MarkerEntry ret = null;
		int lowest = 100;
		int cnt = this.markers.size();
		for (int i = 0; i < cnt; i++) {
			MarkerEntry entry = (MarkerEntry) this.markers.get(i);
			if (entry.spec.current < lowest) {
				lowest = entry.spec.current;
				ret = entry;
			}
		}
		return ret;
	}
}
