/*
 * Edits an OpenGate trigger over a square grid drawn in view area 75, where tiles with nonzero
 * level and skillId are filled red. Button 73 toggles a mode between "Shower" and "Hider".
 * Clicking a filled tile adds it to switchTiles in the first mode and to gateTiles in the second,
 * and command 72 clears the list for the current mode. After each change, update rewrites
 * description 77 from both lists and shows event image 81.
 */
package brinetec.mapevent;

import brinetec.action2.BaseSkill;
import brinetec.tile.OpenGate;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.ImageItem;

public final class ShowHideEvent extends MapEvent {

  /**
   * setOwner sets only this field, so the inherited owner keeps its initial value and every method
   * here goes through owner2.
   */
  public MapEventScene owner2 = (MapEventScene) nullElement;

  @Override
  public final void draw(Canvas2 canvas) {
    Rect bounds = owner2.view.bounds(75);
    final int cols = owner2.mapData.map.tileRows.size();
    // The row count is used for both axes. A width of 300 with 10 rows gives 30-pixel cells, and
    // any remainder width falls outside the grid.
    final int tileSize = bounds.width / cols;
    // The <= bound draws cols + 1 lines in each direction, which closes the outer border.
    for (int i = 0; i <= cols; i++) {
      int rowY = bounds.y + i * tileSize;
      int right = bounds.x + bounds.width;
      int rowYEnd = bounds.y + i * tileSize;
      canvas.drawLine(bounds.x, rowY, right, rowYEnd, -1);
      int colX = i * tileSize + bounds.x;
      int colXEnd = bounds.x + i * tileSize;
      int bottom = bounds.y + bounds.height;
      canvas.drawLine(colX, bounds.y, colXEnd, bottom, -1);
    }
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < cols; j++) {
        BaseSkill tile = owner2.mapData.map.tileAt(j, i);
        if (tile.level != 0 && tile.skillId != 0) {
          final int cellX = j * tileSize + bounds.x;
          final int cellY = i * tileSize + bounds.y;
          canvas.fillRect(cellX, cellY, tileSize, tileSize, 0xffff0000);
        }
      }
    }
  }

  @Override
  public final void onCommand(int cmdId) {
    OpenGate trigger = (OpenGate) owner2.mapData;
    TextString showerOption = new TextString("Shower");
    TextString hiderOption = new TextString("Hider");
    Button button = (Button) owner2.view.find(73);
    switch (cmdId) {
      case 73:
        if (button.text.contentEquals(showerOption)) {
          button.text = hiderOption;
        } else if (button.text.contentEquals(hiderOption)) {
          button.text = showerOption;
        }
        update();
        break;
      case 72:
        if (button.text.contentEquals(showerOption)) {
          trigger.switchTiles.clear();
        } else if (button.text.contentEquals(hiderOption)) {
          trigger.gateTiles.clear();
        }
        update();
        break;
    }
    boolean shouldShow = button.text.contentEquals(hiderOption) ? false : true;
    Rect bounds = owner2.view.bounds(75);
    final int cols = trigger.map.tileRows.size();
    final int tileSize = bounds.width / cols;
    // Clicks are checked on every call, whatever cmdId is, because MapEventScene forwards each
    // update's command here.
    if (InputState.isClicked()) {
      Point2 point = new Point2();
      point.x = InputState.getCurX();
      // For example, a click at x 175 with bounds.x 100 and 30-pixel cells maps to column 2.
      point.x = (point.x - bounds.x) / tileSize;
      point.y = InputState.getCurY();
      point.y = (point.y - bounds.y) / tileSize;
      BaseSkill select = trigger.map.tileAt(point.x, point.y);
      // Integer division truncates toward zero, so a click less than one cell left of or above the
      // grid would map to index 0; the >= tests reject those clicks.
      if (InputState.getCurX() >= bounds.x && InputState.getCurY() >= bounds.y
          && select != null && select.level != 0 && select.skillId != 0) {
        if (shouldShow) {
          trigger.switchTiles.add(select);
        } else {
          trigger.gateTiles.add(select);
        }
        update();
      }
    }
  }

  @Override
  public final void setOwner(MapEventScene owner) {
    this.owner2 = owner;
  }

  @Override
  public final void update() {
    ImageItem eventImage = (ImageItem) owner2.view.find(81);
    eventImage.visible = true;
    eventImage.frame = 15;
    OpenGate trigger = (OpenGate) owner2.mapData;
    int i = 0;
    // The text lists the switch tiles, then "|显示 ", then the gate tiles. Each tile appears as
    // [cost,range], entries are joined by a full-width comma, and an empty list is written as
    // "null". For example, switch tiles (1,2) and (3,4) with no gates give "干掉 [1,2]，[3,4]|显示
    // null".
    TextString text = new TextString("干掉 ");
    int switchCount = trigger.switchTiles.size();
    if (switchCount == 0) {
      text = text.appendString("null");
    } else {
      for (int j = 0; j < switchCount; j++) {
        BaseSkill tile = (BaseSkill) trigger.switchTiles.get(j);
        if (j > 0) {
          text = text.appendString("，");
        }
        text = text.appendString("[").appendInt(tile.cost).appendString(",");
        text = text.appendInt(tile.range).appendString("]");
      }
    }
    text = text.appendString("|显示 ");
    int gateCount = trigger.gateTiles.size();
    if (gateCount != 0) {
      for (; i < gateCount; i++) {
        BaseSkill tile = (BaseSkill) trigger.gateTiles.get(i);
        if (i > 0) {
          text = text.appendString("，");
        }
        text = text.appendString("[").appendInt(tile.cost).appendString(",");
        text = text.appendInt(tile.range).appendString("]");
      }
    } else {
      text = text.appendString("null");
    }
    CardSprite desc = (CardSprite) owner2.view.find(77);
    desc.text = text;
  }

}
