/*
 * Draws a percentage label 30 units below the attached object, then decides whether to keep
 * showing it. The text is a lookup string, the node's baseBonus and a percent sign. When
 * totalInfluRatio differs from baseBonus, ">" plus that ratio and another percent sign follow.
 * After drawing, the label stays enabled only if a selected building overlaps this one and the
 * scene state is 6 or 12. In every other case finished is cleared, so the label draws once and
 * stops until onInit sets it again.
 */
package brinetec.island;

import brinetec.building.Building;
import brinetec.building.TextLookup;
import brinetec.nodes.SettlementNode;
import brinetec.task.MapObject;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Dimension;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.geometry.GeometryUtil;

/**
 * Action 2: draws the object's current percentage (and the next one when it
 * differs) below it. Stays shown only while the selected object overlaps it
 * and the scene's tool mode is 6 or 12.
 */
public final class StatusLabel extends MapAction {

    public StatusLabel() {
        kind = 2;
        finished = false;
    }

    /** Returns true if the first box overlaps the second box widened by the configured margin. */
    private static boolean overlaps(Building first, int x1, int y1,
                                    Building second, int x2, int y2) {
        // The box size depends on each building's current level.
        int index1 = first.getCapacity();
        int index2 = second.getCapacity();
        Dimension size1 = first.getSize(index1);
        Dimension size2 = second.getSize(index2);

        Rect rect1 = new Rect();
        rect1.x = x1;
        rect1.y = y1;
        rect1.width = size1.width;
        rect1.height = size1.height;

        GameState2 data = GameState2.getInstance();
        Rect rect2 = new Rect();
        // The second box grows by the margin on every side. A 40x30 box at (100, 100) with a
        // margin of 5 becomes a 50x40 box at (95, 95).
        rect2.x = x2 - data.petRuleConfig.margin;
        rect2.y = y2 - data.petRuleConfig.margin;
        rect2.width = size2.width + (data.petRuleConfig.margin << 1);
        int height2 = size2.height;
        rect2.height = (data.petRuleConfig.margin << 1) + height2;

        return GeometryUtil.intersects(rect1.x, rect1.y, rect1.width, rect1.height, rect2.x, rect2.y, rect2.width, rect2.height);
    }

    @Override
    public final void onInit() {
        finished = true;
    }

    @Override
    public final void attachTo(MapObject building) {
        this.building = building;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (!finished) {
            return;
        }

        // The target must be a SettlementNode, or this cast throws.
        SettlementNode node = (SettlementNode) building.target;
        TextString text1 = TextLookup.getText(969220).appendText("");
        int value1 = node.baseBonus;
        TextString text2 = text1.append(TextString.ofInt(value1));
        TextString percent = TextString.ofChar('%');
        TextString text4 = text2.append(percent);

        if (node.totalInfluRatio != value1) {
            percent.setValue(">");
            TextString text5 = text4.append(percent);
            // The value is simply totalInfluRatio.
            TextString num = TextString.ofInt(node.totalInfluRatio + value1 - value1);
            TextString text7 = text5.append(num);
            num.setValue("%");
            text4 = text7.append(num);
        }

        int x = building.x;
        int y = building.y + 30;
        int screenX = building.scene.camera.toScreenX(x);
        int screenY = building.scene.camera.toScreenY(y);
        Canvas2.selectFont(11);
        canvas.drawText(text4, -16777216, -1, screenX, screenY, 0, 0, 170, 3);

        MapObject selected = building.scene.selector.selectedBuilding;
        if (selected != null) {
            Building own = building.target;
            Building other = selected.target;

            // The selection is first tested at the mouse position. If that overlaps but the state
            // is not 6 or 12, the label is disabled without testing the selection's own position.
            if (overlaps(own, own.x, own.y, other, building.scene.mouseX, building.scene.mouseY)) {
                if (building.scene.state == 6 || building.scene.state == 12) {
                    return;
                }
            } else {
                // The selected building's stored position is tried only when the mouse position
                // does not overlap.
                int l = selected.target.x;
                int m = selected.target.y;
                if (overlaps(own, own.x, own.y, other, l, m) && (building.scene.state == 6 || building.scene.state == 12)) {
                    return;
                }
            }
        }
        // Reached when there is no selection, no overlap, or a state other than 6 or 12.
        finished = false;
    }

    @Override
    public final boolean isVisibleIn(Rect z1) {
        return !finished || Viewport.isVisible(building.entity, z1);
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
