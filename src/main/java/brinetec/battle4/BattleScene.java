/*
 * Shows a village board with one wandering unit per pet, from the couple's pets in initMode 0 and
 * from the guild holder otherwise. Once the board's loader is ready, tick places the board and
 * builds the units. Each later tick sorts the units by depth, runs each unit's state machine
 * (waiting, idle, walking, parked at a slot), keeps the head above the body and checks clicks on
 * pets. It then runs the board's own fade-in and click states. render draws the board, then the
 * units in list order, so the sort done in tick sets which pet is drawn on top.
 */
package brinetec.battle4;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.island.Viewport;
import brinetec.marriage.Marriage;
import brinetec.pet3.PetData;
import brinetec.pet3.PetManager;
import brinetec.petapi.PetRequests;
import brinetec.actors.ActorState;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.wedding2.WeddingApi;

public final class BattleScene extends ActorState {
    /**
     * Owning village scene; tick and render read its initMode, gameState and camera.
     */
    public VillageScene battle = (VillageScene)BattleScene.nullElement;
    /**
     * Board state: in 0 the board's alpha rises each tick, and in 1 a click on the board opens the
     * wedding dialog.
     */
    public int state;
    /**
     * Set once, on the first tick that finds the board's loader ready; render draws nothing until
     * then.
     */
    public boolean started;
    /**
     * A value of -1 means no board state change is queued; any other value becomes state after the
     * units are updated.
     */
    public int pendingState;
    public Board canvas = null;
    /**
     * Couple pet count at the last count-triggered rebuild, compared each tick in initMode 0.
     */
    public int unitCount;
    /**
     * PetUnit list, sorted ascending by body sortY every tick before the units are updated.
     */
    public ObjectList units = null;
    /**
     * Board placement passed to VillageScene.placeSprite when the scene starts.
     */
    public int originX;
    public int originY;
    /** The partner's user id when the love house was placed; VillageScene sets it. */
    public int partnerId;

    /**
     * Discards all units and builds one per pet, from the couple's pets in initMode 0 and from the
     * guild holder otherwise. Board index 0 of the board is the roaming area; start positions are
     * fixed-point offsets from the board's place, which is in pixels as the map draws it.
     */
    private void rebuildUnits() {
        ObjectList petList;
        if (this.battle.initMode == 0) {
            petList = this.battle.gameState.contractState.myCouplePets.list;
        } else {
            petList = this.battle.gameState.guildData.secondaryCache.list;
        }
        // Old units and their sprites are dropped; every rebuild loads fresh sprites, so every pet
        // starts again in state 0.
        this.units.clear();
        int count = petList.size();
        for (int i = 0; i < count; i++) {
            PetData pet = (PetData)petList.get(i);
            PetUnit unit = new PetUnit();
            VillageScene battleScene = this.battle;
            Board board = this.canvas;
            unit.battle = battleScene;
            unit.ownerCanvas = board;
            unit.pet = pet;
            unit.game = GameState2.getInstance();
            TextString faceName = new TextString("lovepetface");
            unit.headSprite = unit.game.tileLayer.getDesc(faceName, null);
            // The head offset of -1 is kept only until tick copies targetY into it.
            unit.prevY = -1;
            TextString zhangpeng = new TextString("zhangpeng");
            unit.shadowSprite = unit.game.tileLayer.getDesc(zhangpeng, null);
            unit.bodySprite = unit.game.tileLayer.loadSprite(pet.species.speciesId, unit.game.renderTarget);
            Board anchor = (Board)board.sprites.get(0);
            int endX = anchor.x + anchor.width;
            int endY = anchor.y + anchor.height;
            // The start point is random inside board index 0; for example, x 10 and width 50 give
            // a randX between 10 and 60.
            int randX = unit.game.timeTracker.randomRange(anchor.x, endX);
            int randY = unit.game.timeTracker.randomRange(anchor.y, endY);
            // baseX and baseY are fixed-point offsets from the board, and they are turned back to
            // whole pixels whenever the body is placed.
            unit.baseX = FastMath.toFixed(randX);
            unit.baseY = FastMath.toFixed(randY);
            int posX = board.posX + FastMath.toInt(unit.baseX);
            int posY = board.posY + FastMath.toInt(unit.baseY);
            int posZ = board.baseZ;
            unit.bodySprite.setPosition(posX, posY, posZ);
            // Left empty here; it is filled each time the unit enters state 2.
            unit.moveTarget = new Point2();
            this.units.add(unit);
        }
    }

    @Override
    public final void tick() {
        // With no pending map nodes, initMode 0 and an available couple, the tick only asks for
        // the player's pets and does nothing else.
        if (this.battle.gameState.mapNodes.pendingCount() > 0 || this.battle.initMode != 0 || !this.battle.gameState.contractState.hasAvailableCouple()) {
            if (!this.started) {
                // The scene does nothing until the board has loaded, so the board is placed and
                // the units are built only once it can be drawn.
                if (!this.canvas.loader.isReady()) {
                    return;
                }
                this.started = true;
                VillageScene.placeSprite(this.canvas, this.originX, this.originY);
                rebuildUnits();
            }
            if (this.battle.initMode == 0) {
                int petCount = this.battle.gameState.contractState.myCouplePets.list.size();
                // Any change in the couple's pet count rebuilds every unit; for example, going
                // from 2 pets to 3 discards both existing units.
                if (this.unitCount != petCount) {
                    rebuildUnits();
                    this.unitCount = petCount;
                }
            }
            // Selection sort by depth
            int unitTotal = this.units.size();
            // With zero or one unit, lastIndex is at most 0 and the sort does nothing.
            int lastIndex = unitTotal - 1;
            for (int i = 0; i < lastIndex; i++) {
                int minIndex = i;
                for (int j = i + 1; j < unitTotal; j++) {
                    PetUnit first = (PetUnit)this.units.get(minIndex);
                    PetUnit second = (PetUnit)this.units.get(j);
                    // Keeps the index of the smallest sortY, so after the pass the units run from
                    // back (smaller sortY) to front.
                    minIndex = first.bodySprite.sortY > second.bodySprite.sortY ? j : minIndex;
                }
                if (minIndex != i) {
                    this.units.swap(i, minIndex);
                }
            }
            // Walks the list from the end, so the front-most unit, which render draws last, is
            // hit-tested first.
            int remaining = this.units.size();
            while (true) {
                remaining--;
                if (remaining < 0) {
                    break;
                }
                PetUnit unit = (PetUnit)this.units.get(remaining);
                // Board stats are set once, only after body, head and shadow have all loaded.
                // Until then targetY stays 0.
                if (!unit.finished) {
                    if (!unit.bodySprite.loader.isReady()) {
                        // A unit whose body has not loaded skips the whole tick, including its
                        // state machine, frame count and click test.
                        continue;
                    }
                    if (unit.headSprite.loader.isReady() && unit.shadowSprite.loader.isReady()) {
                        unit.finished = true;
                        unit.targetY = unit.headSprite.bounds.y + 20;
                        unit.bodySprite.hp = 6000;
                        unit.bodySprite.maxHp = unit.bodySprite.hp;
                        unit.shadowSprite.hp = 6000;
                        unit.shadowSprite.maxHp = unit.shadowSprite.hp;
                        unit.shadowSprite.visible = false;
                        unit.headSprite.hp = 5000;
                        unit.headSprite.maxHp = unit.headSprite.hp;
                    }
                }
                // Pet status 1 sends the unit to its slot as a shadow, and any other status sends
                // a parked unit back to walking.
                if (unit.state == 3) {
                    if (unit.pet.status != 1) {
                        unit.nextState = 2;
                        unit.shadowSprite.visible = false;
                        unit.bodySprite.visible = true;
                        unit.headSprite.visible = true;
                    }
                } else if (unit.pet.status == 1) {
                    unit.nextState = 3;
                    unit.shadowSprite.visible = true;
                    unit.bodySprite.visible = false;
                    unit.headSprite.visible = false;
                }
                if (unit.nextState != -1) {
                    unit.state = unit.nextState;
                    unit.nextState = -1;
                    // Each state starts counting frames from 0, which is what the idle timeout in
                    // state 1 measures.
                    unit.bodySprite.frameCounter = 0;
                    switch (unit.state) {
                        case 1:
                            unit.bodySprite.setMode(0);
                            break;
                        case 2:
                            Board anchor = (Board)unit.ownerCanvas.sprites.get(0);
                            int endX = anchor.x + anchor.width;
                            int endY = anchor.y + anchor.height;
                            int randX = unit.game.timeTracker.randomRange(anchor.x, endX);
                            int randY = unit.game.timeTracker.randomRange(anchor.y, endY);
                            unit.moveTarget.x = FastMath.toFixed(randX);
                            unit.moveTarget.y = FastMath.toFixed(randY);
                            // Speed is 0.4 of a unit per tick, as the island's wander walks,
                            // signed toward the target.
                            unit.bodySprite.velocityX = (short)FastMath.toFixedFraction(0, 400);
                            // Only horizontal movement sets facing: 0 when moving toward smaller x
                            // and 2 toward larger x; an equal x leaves facing as it was.
                            if (unit.moveTarget.x < unit.baseX) {
                                unit.bodySprite.velocityX *= -1;
                                unit.bodySprite.setFacing(0);
                            } else if (unit.moveTarget.x == unit.baseX) {
                                unit.bodySprite.velocityX = 0;
                            } else {
                                unit.bodySprite.setFacing(2);
                            }
                            unit.bodySprite.velocityY = (short)FastMath.toFixedFraction(0, 400);
                            if (unit.moveTarget.y < unit.baseY) {
                                unit.bodySprite.velocityY *= -1;
                            } else if (unit.moveTarget.y == unit.baseY) {
                                unit.bodySprite.velocityY = 0;
                            }
                            // The mode is set only when it differs, so a walk that starts right
                            // after another walk keeps its animation.
                            if (unit.bodySprite.moveState != 2) {
                                unit.bodySprite.setMode(2);
                                break;
                            } else {
                                break;
                            }
                        case 3:
                            unit.bodySprite.setMode(1);
                            // Slot sprite index derived from the species value
                            int slotIndex = unit.pet.species.speciesId + 2 - 20801;
                            Board slot = (Board)unit.ownerCanvas.sprites.get(slotIndex);
                            // The shadow goes to the slot's centre; a slot at x 100 and width 40
                            // on a board at posX 200 gives centerX 320.
                            int centerX = unit.ownerCanvas.posX + slot.x + slot.width / 2;
                            // The vertical centre is taken from the board's sortY, while the
                            // horizontal centre uses posX.
                            int slotTop = unit.ownerCanvas.sortY + slot.y;
                            int centerY = slot.height / 2 + slotTop;
                            unit.shadowSprite.moveTo(centerX, centerY);
                            break;
                    }
                }
                switch (unit.state) {
                    case 0:
                        // Starting state: it leaves for idle as soon as the body sprite has
                        // loaded.
                        if (unit.bodySprite.loader.isReady()) {
                            unit.nextState = 1;
                            break;
                        } else {
                            break;
                        }
                    case 1:
                        unit.bodySprite.update();
                        int posX = unit.ownerCanvas.posX + FastMath.toInt(unit.baseX);
                        int posY = unit.ownerCanvas.posY + FastMath.toInt(unit.baseY);
                        int posZ = unit.ownerCanvas.baseZ;
                        unit.bodySprite.setPosition(posX, posY, posZ);
                        // The limit is drawn again every tick, so the idle time varies instead of
                        // being fixed between 40 and 80 frames.
                        int idleLimit = unit.game.timeTracker.randomRange(40, 80);
                        if (unit.bodySprite.frameCounter > idleLimit) {
                            unit.nextState = 2;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        unit.bodySprite.update();
                        // The position moves by the velocity set when the walk began and is
                        // snapped to whole pixels only for drawing.
                        unit.baseX += unit.bodySprite.velocityX;
                        unit.baseY += unit.bodySprite.velocityY;
                        int moveX = unit.ownerCanvas.posX + FastMath.toInt(unit.baseX);
                        int moveY = unit.ownerCanvas.posY + FastMath.toInt(unit.baseY);
                        int moveZ = unit.ownerCanvas.baseZ;
                        unit.bodySprite.setPosition(moveX, moveY, moveZ);
                        int dx = unit.moveTarget.x - unit.baseX;
                        int dy = unit.moveTarget.y - unit.baseY;
                        int distX = MathUtil.abs(dx);
                        int distY = MathUtil.abs(dy);
                        int threshold = FastMath.toFixed(1);
                        // An axis stops once it is within one fixed-point unit of the target.
                        if (distX <= threshold) {
                            unit.bodySprite.velocityX = 0;
                        }
                        if (distY <= threshold) {
                            unit.bodySprite.velocityY = 0;
                        }
                        // The walk ends as soon as either axis stops. With 10 units still to go in
                        // x and 2 in y, y stops first and the unit goes idle short of the target
                        // in x.
                        if (unit.bodySprite.velocityX == 0) {
                            unit.nextState = 1;
                            break;
                        } else if (unit.bodySprite.velocityY == 0) {
                            unit.nextState = 1;
                            break;
                        } else {
                            break;
                        }
                    case 3:
                        unit.shadowSprite.update();
                        break;
                }
                unit.bodySprite.frameCounter++;
                unit.prevY = unit.targetY;
                // The head sits above the body by targetY minus 40. With sortY 300 and targetY 50,
                // the head is at 290; before loading finishes, targetY is 0, which puts the head
                // at 340.
                int headY = unit.bodySprite.sortY - unit.prevY + 40;
                unit.headSprite.moveTo(unit.bodySprite.posX, headY);
                PetManager.updateState(unit.pet);
                unit.headSprite.setFrame(unit.pet.state, unit.pet.stateParam);
                // Pet clicks are handled only in initMode 0; a hit on the body's screen rect asks
                // for wedding info, and ButtonListener handles the reply.
                if (unit.battle.initMode == 0 && InputState.isClicked()) {
                    Rect rect = unit.battle.camera.toScreenRectAt(unit.bodySprite, -1);
                    if (InputState.hitsCurrent(rect.x, rect.y, rect.width, rect.height)) {
                        ButtonListener listener = new ButtonListener();
                        listener.unit = unit;
                        WeddingApi.requestInfo(listener, true);
                        InputState.resetState();
                    }
                }
            }
            if (this.pendingState != -1) {
                this.state = this.pendingState;
                this.pendingState = -1;
                switch (this.state) {
                    case 0:
                        // Entering state 0 this way sets full alpha, so the following fade step at
                        // once goes above 255 and queues state 1.
                        this.canvas.alpha = Canvas2.setAlpha(this.canvas.alpha, 255);
                        break;
                }
            }
            switch (this.state) {
                case 0:
                    // The fade adds 4 per tick; starting from 0, it goes above 255 after 64 ticks
                    // and then queues state 1.
                    int alpha = Canvas2.getAlpha(this.canvas.alpha) + 4;
                    if (alpha > 255) {
                        this.pendingState = 1;
                        alpha = 255;
                    }
                    this.canvas.alpha = Canvas2.setAlpha(this.canvas.alpha, alpha);
                    return;
                case 1:
                    // A click inside the board's screen rect in initMode 0 opens the wedding
                    // dialog.
                    if (this.battle.initMode == 0 && InputState.isClicked()) {
                        Rect rect = this.battle.camera.toScreenRectAt(this.canvas, 1);
                        if (InputState.hitsCurrent(rect.x, rect.y, rect.width, rect.height)) {
                            Marriage marriage = GameState2.getInstance().lifeSkillState;
                            Marriage.showWeddingDialog();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            PetRequests.requestMyPets(null, false);
        }
    }

    @Override
    public final void render(Canvas2 target, int x) {
        if (this.started) {
            // The board's own alpha is saved so that the blend below lasts for this frame only.
            int alpha = this.canvas.alpha;
            // A value of -1 means no extra alpha. Any other value is blended into the board's
            // alpha for this frame and restored after drawing.
            if (x != -1) {
                this.canvas.alpha = Canvas2.blend(alpha, x);
            }
            this.battle.camera.drawObject(target, this.canvas);
            int unitTotal = this.units.size();
            // Drawn in the tick's sort order, so units with a larger sortY are painted over those
            // behind them.
            for (int i = 0; i < unitTotal; i++) {
                PetUnit unit = (PetUnit)this.units.get(i);
                int screenX = unit.battle.camera.worldX - unit.battle.camera.offsetX;
                int screenY = unit.battle.camera.worldY - unit.battle.camera.offsetY;
                if (unit.bodySprite.visible) {
                    // Body and head take the board's alpha read after the blend above, so a fade
                    // of the board also fades the pets; the shadow keeps its own alpha.
                    int parentAlpha = Canvas2.getAlpha(unit.ownerCanvas.alpha);
                    unit.bodySprite.alpha = Canvas2.setAlpha(unit.bodySprite.alpha, parentAlpha);
                    unit.bodySprite.draw(target, unit.battle.camera.drawX, unit.battle.camera.drawY, screenX, screenY, unit.battle.camera.zoom, unit.battle.camera.zoomDenominator);
                }
                if (unit.headSprite.visible) {
                    int parentAlpha = Canvas2.getAlpha(unit.ownerCanvas.alpha);
                    unit.headSprite.alpha = Canvas2.setAlpha(unit.headSprite.alpha, parentAlpha);
                    unit.headSprite.draw(target, unit.battle.camera.drawX, unit.battle.camera.drawY, screenX, screenY, unit.battle.camera.zoom, unit.battle.camera.zoomDenominator);
                }
                if (unit.shadowSprite.visible) {
                    unit.shadowSprite.draw(target, unit.battle.camera.drawX, unit.battle.camera.drawY, screenX, screenY, unit.battle.camera.zoom, unit.battle.camera.zoomDenominator);
                }
            }
            this.canvas.alpha = alpha;
        }
    }

    @Override
    public final boolean handleInput(Rect rect) {
        // The result is whatever Viewport.isOutside reports for this board and the given rect.
        return Viewport.isOutside(this.canvas, rect);
    }
}
