package brinetec.island;

import brinetec.config.GameState2;
import brinetec.graphics.Sprite;
import brinetec.task.BaseTask;

public final class BuildingHighlighter extends Effect {
    public BaseTask building = (BaseTask) nullElement;
    public int offsetX;
    public Sprite offset;
    public GameState2 world = (GameState2) nullElement;

    @Override
    public final void update() {
        // Follows the building sprite at a fixed offset each update, on the sprite's layer.
        int drawX = this.building.sprite.x + this.offset.dx;
        int drawY = this.building.sprite.y + this.offset.dy;
        anchor.moveTo(drawX, drawY, building.sprite.layer);
    }
}
