/*
 * Holds the per-pet state that BattleScene's tick and render read and write: a fixed-point
 * position relative to the board, the walk target, three sprites, and the current and next state
 * number, where a next state of -1 means no change is queued.
 */
package brinetec.battle4;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.pet3.PetData;
import brinetec.util.Point2;

public final class PetUnit extends Element {
    public int baseX;
    public int baseY;
    /**
     * Copied from targetY on each tick and used to lift the head above the body.
     */
    public int prevY;
    /**
     * Becomes true once body, head and shadow have loaded and their stats and targetY have been
     * set.
     */
    public boolean finished;
    public Board ownerCanvas = null;
    public Board bodySprite = null;
    public Board headSprite = null;
    public Board shadowSprite = null;
    /**
     * Fixed-point walk target inside board index 0, chosen each time the unit starts walking.
     */
    public Point2 moveTarget;
    public PetData pet;
    public int targetY;
    public int state;
    public int nextState;
    public VillageScene battle = (VillageScene)Element.nullElement;
    public GameState2 game = (GameState2)Element.nullElement;
}
