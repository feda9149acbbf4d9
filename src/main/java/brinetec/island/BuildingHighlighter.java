/*
 * Keeps an actor's body pinned to a building: each update moves the body to the building entity's
 * position, shifted by offset.dx and offset.dy, at the entity's altitude.
 */
package brinetec.island;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.task.BaseTask;

public final class BuildingHighlighter extends ActorBase {
    public BaseTask building = (BaseTask) nullElement;
    public int offsetX;
    public Board offset;
    public GameState2 world = (GameState2) nullElement;

    @Override
    public final void update() {
        int drawX = this.building.entity.x + this.offset.dx;
        int drawY = this.building.entity.y + this.offset.dy;
        body.moveTo(drawX, drawY, building.entity.altitude);
    }
}
