/*
 * Runs a tutorial round of a catch-the-cat game on an 11 by 11 hexagonal grid kept in
 * Game.catchState. There, board holds 0 for a free cell, 1 for a block and 2 for the cat, and
 * cursor holds each cell's screen point. A released touch in update blocks the touched free cell,
 * then findEscape and tryCell pick the cat's next cell and update sets moving; paint then walks
 * the sprite one unit per axis per call and clears moving, and touches are ignored until it does.
 * Blocks and the cat share the cells draw list, kept in y order by sortCells. layoutBoard must run
 * before any touch or paint because it builds board and cursor; each tap on a cell also advances
 * showTutorialStep, which on the fifth such tap sends a request and closes the scene.
 */
package brinetec.catchcat;

import brinetec.catching.CatchState;
import brinetec.catching.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.story.LoadingScene;
import brinetec.graphics.Board;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class CatchCatScene extends Scene {

    /**
     * Cell spacing in layout units, set to 33 by 21 in setup; cellHeight also sizes the square tip
     * highlight.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Area highlighted for the current tutorial step, shown with tipText; null means no highlight,
     * and it is cleared on every tap that hits a cell.
     */
    public Rect tipRect;
    public TextString tipText;
    /**
     * True while the cat sprite still walks toward targetIndex; update ignores touches until paint
     * clears it.
     */
    public boolean moving;
    /**
     * Board index of the cat's cell (value 2); layoutBoard puts it at 60, the centre at row 5,
     * column 5.
     */
    public int targetIndex;
    /**
     * Cell the cat last left; tryCell never offers it, and update only steps back to it when
     * nothing else is free.
     */
    public int previousIndex;
    public int cellCount;
    public Board backgroundLayer = null;
    public Board boardLayer = null;
    public Board catSprite = null;
    /**
     * Set once the background has been scaled; the background is drawn only from the following
     * paint on.
     */
    public boolean initialized;
    /**
     * Draw list of brinetec.catching.Rect entries: height holds the kind (0 block, 1 cat), width
     * holds a block's current animation frame, left and top its screen point.
     */
    public ObjectList cells = null;
    /**
     * Tutorial step from 0 to 4, moved on by showTutorialStep after each tap that hits a cell.
     */
    public int stage;

    @Override
    public final void start() {
        Scene.startDefault(this);
    }

    @Override
    public final void update() {
        Scene.updateBegin(this);
        if (!this.moving) {
            if (this.tipRect != null) {
                Game.setScreenInfo(this.tipRect, 16, this.tipText);
            }

            // Touches count only on release; the lowest-indexed cell whose point lies within 15 of
            // the touch by CatchState.distance is taken.
            if (InputState.isReleased(134217728)) {
                Point2 touch = new Point2();
                touch.x = InputState.getCurX();
                touch.y = InputState.getCurY();
                int count = Game.catchState.cursor.size();

                // Find the cell within 15 units of the touch point
                int index = -1;
                for (int cell = 0; cell < count; cell++) {
                    Point2 point = (Point2) Game.catchState.cursor.get(cell);
                    if (CatchState.distance(touch, point) <= 15) {
                        index = cell;
                        break;
                    }
                }

                if (index != -1) {
                    // Only a free cell can be blocked; tapping the cat (2) or a block changes no
                    // cell but still clears the tip and advances the tutorial below.
                    if (Game.catchState.board.get(index) == 0) {
                        Game.catchState.board.set(index, 1);
                        this.addCell(index, 0);
                        IntList candidates = new IntList();
                        int catIndex = this.targetIndex;
                        int shift;
                        // Hex neighbours depend on row parity: even rows reach the rows above and
                        // below at columns col and col - 1, odd rows at col and col + 1. Example:
                        // 60 lies on odd row 5, so shift is 1 and its upper neighbours are 49 and
                        // 50.
                        if (catIndex / Game.catchState.tileX % 2 == 0) {
                            shift = -1;
                        } else {
                            shift = 1;
                        }

                        // Directions 1 to 6 share one list; tryCell adds only to an empty list and
                        // otherwise replaces entry 0, so the list never holds more than one cell,
                        // the one farthest from the centre.
                        IntList escapes = this.findEscape(catIndex, 6, this.findEscape(catIndex, 5, this.findEscape(catIndex, 4,
                                this.findEscape(catIndex, 3, this.findEscape(catIndex, 2, this.findEscape(catIndex, 1, candidates))))));
                        if (escapes.size() == 0) {
                            // No open path to the border: fall back to a free neighbouring cell
                            escapes = this.tryCell(catIndex - 1, escapes);
                            escapes = this.tryCell(catIndex + 1, escapes);
                            escapes = this.tryCell(catIndex - Game.catchState.tileX, escapes);
                            escapes = this.tryCell(catIndex + shift - Game.catchState.tileX, escapes);
                            escapes = this.tryCell(shift + catIndex + Game.catchState.tileX, escapes);
                            escapes = this.tryCell(Game.catchState.tileX + catIndex, escapes);
                        }

                        int escapeCount = escapes.size();
                        int nextIndex;
                        if (escapeCount > 0) {
                            nextIndex = escapes.get(Game.random.nextInt(0, escapeCount));
                        } else if (Game.catchState.board.get(this.previousIndex) != 0) {
                            nextIndex = -1;
                        } else {
                            nextIndex = this.previousIndex;
                        }

                        if (nextIndex != -1) {
                            // The old cell is freed and previousIndex updated before the new cell
                            // is marked 2, so the board holds exactly one cat cell.
                            Game.catchState.board.set(this.targetIndex, 0);
                            this.previousIndex = this.targetIndex;
                            this.targetIndex = nextIndex;
                            Game.catchState.board.set(nextIndex, 2);
                            int col = this.targetIndex % Game.catchState.tileX;
                            int row = this.targetIndex / Game.catchState.tileX;
                            int lastCol = Game.catchState.tileX - 1;
                            int lastRow = Game.catchState.tileY - 1;
                            // The cat reached the border: reset the board
                            if (col == 0 || col == lastCol || row == 0 || row == lastRow) {
                                // Border means column or row 0 or 10 with tileX = tileY = 11;
                                // layoutBoard also puts the sprite back on 60, so the walk that
                                // follows ends at once.
                                this.layoutBoard();
                            }
                        } else {
                            this.showMessage(TextLookup.getText(1306808));
                        }

                        // Set even when the cat could not move: targetIndex is then unchanged, the
                        // sprite is already there, and the next paint resets the action and clears
                        // moving.
                        this.moving = true;
                        this.catSprite.setAction(2);
                    }

                    // Stage 3 sets no new tip, so after the fourth tap no cell is highlighted.
                    this.tipRect = null;
                    this.showTutorialStep();
                }
            }
        }

        Scene.updateEnd(this);
    }

    public final void setup() {
        this.cellWidth = 33;
        this.cellHeight = 21;
        this.cells = new ObjectList();
        TextString backgroundName = new TextString("bg_zhuanian");
        this.backgroundLayer = Game.tileLayer.getDesc(backgroundName, null);
        TextString boardName = new TextString("zhuanian");
        this.boardLayer = Game.tileLayer.getDesc(boardName, null);
        this.catSprite = Game.tileLayer.getDescByIndex(10401, null);
        // layoutBoard has to come before the first paint or touch, since it creates board, cursor
        // and the draw list.
        this.layoutBoard();
        Transition transition = new Transition();
        // Configured over the range 0 to 255; showTutorialStep closes the scene with the reverse
        // range.
        Transition.configure(transition, this, false, 6, 0, 255);
        View2.applyTransition(this, transition, this.width / 2, this.height / 2, this.width, this.height);
        // Starts the tutorial with no tip; the first highlight appears only after the first tap
        // that hits a cell.
        this.stage = 0;
        this.showMessage(TextLookup.getText(1306807));
    }

    public final void showTutorialStep() {
        Point2 point;
        switch (this.stage) {
            case 0:
                // Highlights cell 50, then 37, then 49, each as a 21 by 21 square centred on the
                // cell point (x = point.x - 10). On the starting board 49 and 50 are the cat's
                // only free neighbours.
                point = (Point2) Game.catchState.cursor.get(50);
                this.tipRect = new Rect();
                this.tipRect.width = this.cellHeight;
                this.tipRect.height = this.cellHeight;
                this.tipRect.x = point.x - (this.cellHeight / 2);
                this.tipRect.y = point.y - (this.cellHeight / 2);
                this.tipText = TextLookup.getText(1306809);
                this.stage = 1;
                break;
            case 1:
                point = (Point2) Game.catchState.cursor.get(37);
                this.tipRect = new Rect();
                this.tipRect.width = this.cellHeight;
                this.tipRect.height = this.cellHeight;
                this.tipRect.x = point.x - (this.cellHeight / 2);
                this.tipRect.y = point.y - (this.cellHeight / 2);
                this.tipText = TextLookup.getText(1306809);
                this.stage = 2;
                break;
            case 2:
                point = (Point2) Game.catchState.cursor.get(49);
                this.tipRect = new Rect();
                this.tipRect.width = this.cellHeight;
                this.tipRect.height = this.cellHeight;
                this.tipRect.x = point.x - (this.cellHeight / 2);
                this.tipRect.y = point.y - (this.cellHeight / 2);
                this.tipText = TextLookup.getText(1306809);
                this.stage = 3;
                break;
            case 3:
                // Gives no tip, so one more tap is needed before stage 4 sends the request and
                // closes the scene.
                this.stage = 4;
                break;
            case 4:
                GameState2 state = GameState2.getInstance();
                TextString sceneName = new TextString("villagecp");
                TextString gameName = new TextString("mg_catchcat");
                TextString guideName = new TextString("viewGuide");
                DataNode params = new DataNode();
                GameState gameState = GameState.getInstance();
                // Sends a request built from these three names, 10501 and an empty DataNode, then
                // closes this scene through parent with a 255-to-0 transition.
                state.mapNodes.sendRequest(gameState.serverHost, sceneName, gameName, guideName, 10501, params, true, true, true, null);
                Transition transition = new Transition();
                Transition.configure(transition, this, true, 1, 255, 0);
                parent.closeScene(this, transition);
                break;
            default:
                break;
        }
    }

    private void layoutBoard() {
        Game.catchState.tileX = 11;
        Game.catchState.tileY = 11;
        // 11 by 11 gives 121 cells, a tileWidth of 363 and a tileHeight of 231.
        this.cellCount = Game.catchState.tileX * Game.catchState.tileY;
        Game.catchState.tileWidth = Game.catchState.tileX * this.cellWidth;
        Game.catchState.tileHeight = Game.catchState.tileY * this.cellHeight;
        int layoutWidth = ScreenMetrics.getLayoutWidth();
        int layoutHeight = ScreenMetrics.getLayoutHeight();
        // Centres the grid, then moves it left by one and a half cells (33 + 16 = 49) and up by
        // one cell. Example: layout width 800 gives (800 - 363) / 2 - 49 = 169.
        int originX = (layoutWidth - Game.catchState.tileWidth) / 2 - this.cellWidth - (this.cellWidth / 2);
        int originY = (layoutHeight - Game.catchState.tileHeight) / 2 - this.cellHeight;
        Game.catchState.board = new IntList();
        Game.catchState.board.setSize(this.cellCount);
        // The cat starts at the centre, and previousIndex is set equal to it so that no earlier
        // cell exists to step back to.
        Game.catchState.board.set(60, 2);
        this.targetIndex = 60;
        this.previousIndex = 60;
        Game.catchState.cursor = new ObjectList();

        // Odd rows are shifted half a cell to the right (hexagonal layout)
        for (int index = 0; index < this.cellCount; index++) {
            int col = index % Game.catchState.tileX;
            int row = index / Game.catchState.tileX;
            // Columns are 33 + 330 / 35 = 42 apart, and odd rows add 16 + 4 = 20. Example: row 1,
            // column 2 gives 20 + 84 = 104 before the fixed offsets below.
            int x = row % 2 == 0 ? this.cellWidth * col + col * (this.cellWidth * 10 / 35) : this.cellWidth / 2 + this.cellWidth / 7 + this.cellWidth * col + col * (this.cellWidth * 10 / 35);
            int y = row * this.cellHeight;
            Point2 point = new Point2();
            point.x = x + 10 + originX;
            point.y = y + 58 + originY;
            Game.catchState.cursor.add(point);
        }

        // The draw list is rebuilt on every layout, so blocks from the previous round disappear.
        this.cells.clear();
        // Six starting blocks: 59 and 61 beside the cat, 71 and 72 below it, 48 and 38 above; of
        // the cat's six neighbours only 49 and 50 stay free.
        Game.catchState.board.set(59, 1);
        Game.catchState.board.set(61, 1);
        Game.catchState.board.set(48, 1);
        Game.catchState.board.set(38, 1);
        Game.catchState.board.set(71, 1);
        Game.catchState.board.set(72, 1);
        this.addCell(59, 0);
        this.addCell(61, 0);
        this.addCell(48, 0);
        this.addCell(38, 0);
        this.addCell(71, 0);
        this.addCell(72, 0);
        Point2 catPoint = (Point2) Game.catchState.cursor.get(this.targetIndex);
        // The sprite is placed before its entry is added, because the sort in addCell reads
        // catSprite.posY for the cat entry.
        this.catSprite.setPosition(catPoint.x, catPoint.y);
        this.addCell(60, 1);
    }

    /** Goes on once a message is closed: the board is laid out afresh for the next round. */
    public final void resume() {
        this.layoutBoard();
    }

    private void showMessage(TextString text) {
        CatchCatTask task = new CatchCatTask();
        task.setup(this, 0);
        new LoadingScene().parseTemplate(text, task);
    }

    @Override
    public final void paint(Canvas2 canvas) {
        int cellIndex = 0;
        // Moves one unit on each axis per paint, so a diagonal path first closes the shorter gap
        // and then runs straight. flipped is made true while moving right and false while moving
        // left.
        if (this.moving) {
            Point2 target = (Point2) Game.catchState.cursor.get(this.targetIndex);
            Point2 position = new Point2();
            position.x = this.catSprite.posX;
            position.y = this.catSprite.posY;
            if (position.x == target.x && position.y == target.y) {
                this.catSprite.setAction(0);
                this.moving = false;
            } else {
                if (position.x > target.x) {
                    if (this.catSprite.flipped) {
                        this.catSprite.flip();
                    }

                    --position.x;
                } else if (position.x < target.x) {
                    if (!this.catSprite.flipped) {
                        this.catSprite.flip();
                    }

                    ++position.x;
                }

                if (position.y > target.y) {
                    --position.y;
                } else if (position.y < target.y) {
                    ++position.y;
                }

                this.catSprite.setPosition(position.x, position.y);
                // Re-sorted because the cat's y changed, keeping it drawn behind or in front of
                // blocks as it passes them.
                this.sortCells();
            }
        }

        // The first paint with a ready resource only sets the scale and position; drawing starts
        // on the next paint.
        if (this.initialized) {
            this.backgroundLayer.draw(canvas, 0, 0);
        } else if (this.backgroundLayer.resource.isReady()) {
            this.initialized = true;
            int layoutWidth = ScreenMetrics.getLayoutWidth();
            int layoutHeight = ScreenMetrics.getLayoutHeight();
            // Scale as a ratio times 10000, the smaller of the width and height fits so the whole
            // image fits. Example: layout 800 by 480 with a 1600 by 1200 frame gives min(5000,
            // 4000) = 4000.
            int scale = MathUtil.min(layoutWidth * 10000 / this.backgroundLayer.frameSize.width, layoutHeight * 10000 / this.backgroundLayer.frameSize.height);
            this.backgroundLayer.scaleX = scale;
            this.backgroundLayer.scaleY = this.backgroundLayer.scaleX;
            this.backgroundLayer.setPosition(layoutWidth / 2, layoutHeight / 2);
        }

        if (this.boardLayer.resource.isReady()) {
            int pointCount = Game.catchState.cursor.size();
            for (int index = 0; index < pointCount; index++) {
                // Free and cat cells get a base tile with action 0; a blocked cell gets none here,
                // and its look comes from its block entry in cells.
                switch (Game.catchState.board.get(index)) {
                    case 0:
                    case 2: {
                        this.boardLayer.setAction(0);
                        Point2 point = (Point2) Game.catchState.cursor.get(index);
                        this.boardLayer.draw(canvas, point.x, point.y);
                        break;
                    }
                    case 1:
                        this.boardLayer.setAction(0);
                        break;
                    default:
                        break;
                }
            }

            int cellTotal = this.cells.size();
            for (; cellIndex < cellTotal; cellIndex++) {
                brinetec.catching.Rect cell = (brinetec.catching.Rect) this.cells.get(cellIndex);
                switch (cell.height) {
                    case 0: {
                        // Each block keeps its own frame in width: restore it, advance one, store
                        // it back, so blocks animate independently of each other.
                        this.boardLayer.setActionFrame(1, cell.width);
                        this.boardLayer.nextFrame();
                        cell.width = this.boardLayer.frame;
                        this.boardLayer.draw(canvas, cell.left, cell.top);
                        break;
                    }
                    case 1:
                        if (this.catSprite.resource.isReady()) {
                            // The cat entry draws the sprite scaled to 4000 and then advances it
                            // with update.
                            this.catSprite.scaleX = 4000;
                            this.catSprite.scaleY = 4000;
                            this.catSprite.draw(canvas, -2, 4);
                            this.catSprite.update();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        Scene.paintDefault(this, canvas);
    }

    private void addCell(int index, int type) {
        // Needs cursor filled for this index, so it only works after layoutBoard has built the
        // points; every addition re-sorts the list.
        Point2 point = (Point2) Game.catchState.cursor.get(index);
        brinetec.catching.Rect cell = new brinetec.catching.Rect();
        cell.left = point.x;
        cell.top = point.y;
        cell.height = type;
        this.cells.add(cell);
        this.sortCells();
    }

    // Adds a free cell, or keeps whichever cell lies farthest from the board centre
    private IntList tryCell(int index, IntList candidates) {
        // Accepts only an in-range, free cell that is not previousIndex. Distance is the larger of
        // row and column offset from centre 5: row 4, column 6 gives 1, row 5, column 7 gives 2
        // and replaces it. A tie keeps the earlier cell, so call order decides between equally
        // distant cells.
        if (index >= 0 && index < this.cellCount && Game.catchState.board.get(index) == 0 && index != this.previousIndex) {
            if (candidates.size() == 0) {
                candidates.add(index);
            } else {
                int col = index % Game.catchState.tileX;
                int row = index / Game.catchState.tileX;
                int center = Game.catchState.tileX / 2;
                int colDistance = MathUtil.abs(center - col);
                int rowDistance = MathUtil.abs(center - row);
                int distance = rowDistance <= colDistance ? colDistance : rowDistance;
                int current = candidates.get(0);
                int currentColDistance = MathUtil.abs(center - current % Game.catchState.tileX);
                int currentRowDistance = MathUtil.abs(center - current / Game.catchState.tileX);
                if (distance > (currentRowDistance <= currentColDistance ? currentColDistance : currentRowDistance)) {
                    candidates.set(0, index);
                }
            }
        }

        return candidates;
    }

    // Orders the cells by their y position so they are drawn back to front
    private void sortCells() {
        // Bubble sort with size - 1 passes; lists of zero or one entry skip both loops. The cat
        // entry's top is refreshed from the sprite on each comparison, and equal tops are not
        // swapped.
        int last = this.cells.size() - 1;

        for (int pass = 0; pass < last; ++pass) {
            for (int index = 0; index < last; ++index) {
                brinetec.catching.Rect current = (brinetec.catching.Rect) this.cells.get(index);
                if (current.height == 1) {
                    current.top = this.catSprite.posY;
                }

                int nextIndex = index + 1;
                brinetec.catching.Rect next = (brinetec.catching.Rect) this.cells.get(nextIndex);
                if (next.height == 1) {
                    next.top = this.catSprite.posY;
                }

                if (current.top > next.top) {
                    this.cells.swap(index, nextIndex);
                }
            }
        }
    }

    // Walks from the cell in one of the six hex directions; if free cells lead to the border,
    // the neighbouring cell in that direction is offered as a candidate
    private IntList findEscape(int index, int direction, IntList candidates) {
        // rowOffset starts at -1 so the upward directions 2 and 3 only need to set the column
        // offset.
        int rowOffset = -1;
        int colOffset = 0;
        int col = index % Game.catchState.tileX;
        int row = index / Game.catchState.tileX;
        int rowStep = 0;
        int colStep = 0;
        int next;
        do {
            // Parity is taken from the current row at each step, since every step up or down
            // changes it.
            int rowParity = row % 2;
            switch (direction) {
                case 1:
                    rowStep = 0;
                    colStep = 1;
                    break;
                case 2:
                    if (rowParity == 1) {
                        rowStep = -1;
                        colStep = 1;
                        break;
                    }
                    rowStep = -1;
                    colStep = 0;
                    break;
                case 3:
                    if (rowParity == 0) {
                        rowStep = -1;
                        colStep = -1;
                        break;
                    }
                    rowStep = -1;
                    colStep = 0;
                    break;
                case 4:
                    rowStep = 0;
                    colStep = -1;
                    break;
                case 5:
                    if (rowParity == 0) {
                        rowStep = 1;
                        colStep = -1;
                        break;
                    }
                    rowStep = 1;
                    colStep = 0;
                    break;
                case 6:
                    if (rowParity == 1) {
                        rowStep = 1;
                        colStep = 1;
                        break;
                    }
                    rowStep = 1;
                    colStep = 0;
                    break;
                default:
                    break;
            }

            col += colStep;
            row += rowStep;
            int maxCol = Game.catchState.tileX - 2;
            int maxRow = Game.catchState.tileY - 2;
            // Border is column or row 0 or above tileX - 2, that is 10; moving one cell at a time
            // from the interior, the walk stops at the first border cell it meets.
            if (col <= 0 || col > maxCol || row <= 0 || row > maxRow) {
                int edge = row * Game.catchState.tileX + col;
                // Only a free border cell yields a candidate; a blocked one ends the walk with
                // candidates unchanged.
                if (Game.catchState.board.get(edge) == 0) {
                    // The offered cell is the first step from the start, so its offset uses the
                    // start row's parity. Example on the starting board, taking the other cells as
                    // free: from 60 direction 2 passes 50, 39, 29 and 18 to border cell 8; parity
                    // 1 gives colOffset 1 and rowOffset -1, so tryCell(60 + 1 - 11) = tryCell(50).
                    int startParity = index / Game.catchState.tileX % 2;
                    switch (direction) {
                        case 1:
                            rowOffset = 0;
                            colOffset = 1;
                            break;
                        case 2:
                            if (startParity == 1) {
                                colOffset = 1;
                            }
                            break;
                        case 3:
                            if (startParity == 0) {
                                colOffset = -1;
                            }
                            break;
                        case 4:
                            colOffset = -1;
                            rowOffset = 0;
                            break;
                        case 5:
                            if (startParity == 0) {
                                colOffset = -1;
                                rowOffset = 1;
                                break;
                            }
                            rowOffset = 1;
                            break;
                        case 6:
                            if (startParity == 1) {
                                rowOffset = 1;
                                colOffset = 1;
                                break;
                            }
                            rowOffset = 1;
                            break;
                        default:
                            rowOffset = rowStep;
                            colOffset = colStep;
                            break;
                    }

                    candidates = this.tryCell(index + colOffset + Game.catchState.tileX * rowOffset, candidates);
                }

                return candidates;
            }

            // The walk goes on only through free cells; the first block ends the loop without a
            // candidate.
            next = Game.catchState.tileX * row + col;
        } while (Game.catchState.board.get(next) == 0);

        return candidates;
    }

    @Override
    public final void onViewPress(View2 view, Event event) {
        Scene.onViewPressDefault(this, view, event);
    }

    @Override
    public final void onViewRelease(View2 view, Event event) {
        Scene.onViewReleaseDefault(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActiveDefault(this);
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return Scene.findViewDefault(this, name, flag);
    }

    @Override
    public final Rect getHitRect(int index) {
        // Reports no hit area for any index.
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.handleEventDefault(this, event);
    }
}
