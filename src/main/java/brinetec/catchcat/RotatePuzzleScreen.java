/*
 * Runs a tap-to-wall puzzle on an 11 by 11 offset hex grid: each tap on a free cell turns it into
 * a wall, and then a cat piece moves one cell, preferring a direction with a clear straight run to
 * the border. setUp fills the shared Game.catchState with per-cell states (board), per-cell screen
 * positions (cursor) and random walls, and places the cat at centre cell 60. update handles the
 * tap and picks the cat's next cell, then sets moving. draw slides the cat toward that cell one
 * pixel per axis per frame, draws tiles and the depth-sorted path list, runs the countdown, and
 * starts the loading transition when the cat reaches an edge, time runs out or the cat has no
 * move. setUp must run before draw or update, which dereference the boards and path.
 */
package brinetec.catchcat;

import brinetec.catching.CatchState;
import brinetec.catching.TextLookup;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.graphics.Board;
import brinetec.story.LoadingScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class RotatePuzzleScreen extends Scene {
    public Board background = null;
    public Board player = null;
    public Board spinner = null;
    /**
     * Draw list of Rect nodes: left and top are pixel positions, height is the kind (0 for a wall,
     * 1 for the cat), and width holds a wall's animation frame between frames; sortPath keeps it
     * ordered by top.
     */
    public ObjectList path = null;
    public int cellWidth;
    public int cellHeight;
    public Container stage;
    public Layout actor;
    /**
     * Board index of the cat's target cell; draw compares the cat's pixel position with this
     * cell's cursor point to detect arrival.
     */
    public int currentCell;
    /**
     * Cell the cat last left; addCandidate rejects it so the cat does not step straight back
     * unless every other move fails.
     */
    public int previousCell;
    /**
     * Set once the background has finished loading and its cover scale has been applied; until
     * then the background is not drawn.
     */
    public boolean initialized;
    public int cellCount;
    /**
     * True while the cat is sliding toward currentCell; update ignores taps during this time so a
     * move cannot start mid-animation.
     */
    public boolean moving;
    /**
     * Set to 1 when the cat has no free neighbour and cannot return to previousCell.
     */
    public int blocked;
    public Label timerLabel;
    /**
     * Latched when the countdown reaches zero so the timeout transition starts only once.
     */
    public boolean timeUp;

    /**
     * Offers a cell as the cat's next position, keeping at most one candidate: a valid cell fills
     * an empty list, and after that it replaces entry 0 only when it lies strictly farther from
     * the centre, measured as the larger of the column and row distances. Rejects indexes outside
     * the board, cells that are not free (state 0) and previousCell.
     */
    private IntList addCandidate(int cellIndex, IntList candidates) {
        if (cellIndex < 0 || cellIndex >= this.cellCount) {
            return candidates;
        }
        if (Game.catchState.board.get(cellIndex) != 0) {
            return candidates;
        }
        if (cellIndex == this.previousCell) {
            return candidates;
        }
        if (candidates.size() == 0) {
            candidates.add(cellIndex);
            return candidates;
        }
        int newCol = cellIndex % Game.catchState.tileX;
        int newRow = cellIndex / Game.catchState.tileX;
        // The same centre value serves both axes; with tileX = 11 it is 5, so cell 60 (col 5, row
        // 5) has distance 0 and cell 61 (col 6, row 5) has distance 1.
        int center = Game.catchState.tileX / 2;

        int absDx = MathUtil.abs(center - newCol);
        int absDy = MathUtil.abs(center - newRow);
        int newDistance = absDy <= absDx ? absDx : absDy;

        int existing = candidates.get(0);
        int existingCol = existing % Game.catchState.tileX;
        int existingRow = existing / Game.catchState.tileX;

        int absExistDx = MathUtil.abs(center - existingCol);
        int absExistDy = MathUtil.abs(center - existingRow);
        int existingDistance = absExistDy <= absExistDx ? absExistDx : absExistDy;

        // keep the candidate that lies farther from the board centre
        if (newDistance > existingDistance) {
            candidates.set(0, cellIndex);
        }
        return candidates;
    }

    /**
     * Adds a draw node at the cell's screen position, using height as the kind, and re-sorts so
     * the new node takes its place in depth order.
     */
    private void addPathNode(int cellIndex, int type) {
        Point2 pos = (Point2) Game.catchState.cursor.get(cellIndex);
        brinetec.catching.Rect rect = new brinetec.catching.Rect();
        rect.left = pos.x;
        rect.top = pos.y;
        rect.height = type;
        path.add(rect);
        sortPath();
    }

    /**
     * Hands the message to a LoadingScene together with a task that refers back to this screen
     * with action 1; every ending (edge reached, timeout, cat blocked) goes through here.
     */
    private void startTransition(TextString message) {
        CatchCatTask task = new CatchCatTask();
        task.puzzleScreen = this;
        task.action = 1;
        new LoadingScene().parseTemplate(message, task);
    }

    /**
     * Bubble sort of path by top, ascending, so nodes lower on screen are drawn later and appear
     * in front. Before each comparison, a cat node (height 1) has its top refreshed from player.y,
     * so the cat sorts by its live position while it moves. With fewer than two nodes, n is 0 or
     * -1 and nothing runs.
     */
    private void sortPath() {
        int n = path.size() - 1;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                brinetec.catching.Rect r1 = (brinetec.catching.Rect) path.get(j);
                if (r1.height == 1) {
                    r1.top = player.y;
                }
                brinetec.catching.Rect r2 = (brinetec.catching.Rect) path.get(j + 1);
                if (r2.height == 1) {
                    r2.top = player.y;
                }
                if (r1.top > r2.top) {
                    path.swap(j, j + 1);
                }
            }
        }
    }

    @Override
    public final Rect getObjectAt(int index) {
        return null;
    }

    @Override
    public final View2 createOverlay(TextString text, boolean defaultFont) {
        return Scene.createView(this, text, defaultFont);
    }

    @Override
    public final void onShow() {
        Scene.show(this);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    /**
     * Each frame: advance the cat's slide, lay out the background once it is ready, draw grid
     * tiles and the path list, update the countdown, then draw the UI layer last so it sits on
     * top.
     */
    @Override
    public final void draw(Canvas2 gc) {
        if (moving) {
            Point2 target = (Point2) Game.catchState.cursor.get(currentCell);
            Point2 current = new Point2();
            current.x = player.x;
            current.y = player.y;

            // Arrival check: an edge cell means the cat escaped. Example: cell 10 is col 10, row
            // 0, so it counts as an edge.
            if (current.x == target.x && current.y == target.y) {
                int col = currentCell % Game.catchState.tileX;
                int row = currentCell / Game.catchState.tileX;
                int lastCol = Game.catchState.tileX - 1;
                int lastRow = Game.catchState.tileY - 1;
                boolean reachedEdge = col == 0 || col == lastCol || row == 0 || row == lastRow;

                if (reachedEdge) {
                    startTransition(TextLookup.getText(1306811));
                }
                player.setFrame(0);
                moving = false;
            } else {
                // Moving left requires facing 0 and moving right requires a facing other than 0;
                // flip only when the current facing disagrees with the direction.
                if (current.x > target.x) {
                    if (player.facing != 0) {
                        player.flip();
                    }
                    current.x--;
                } else if (current.x < target.x) {
                    if (player.facing == 0) {
                        player.flip();
                    }
                    current.x++;
                }

                if (current.y > target.y) {
                    current.y--;
                } else if (current.y < target.y) {
                    current.y++;
                }

                // Diagonal moves step one pixel on each axis per frame until one axis matches,
                // then continue on the other; the path is re-sorted because the cat's y may have
                // changed its draw order.
                player.moveTo(current.x, current.y);
                sortPath();
            }
        }

        if (initialized) {
            background.draw(gc, 0, 0);
        } else if (background.queue.isEmpty()) {
            initialized = true;
            int screenW = ScreenMetrics.getLayoutWidth();
            int screenH = ScreenMetrics.getLayoutHeight();
            int bgW = background.bounds.width;
            int bgH = background.bounds.height;
            int scale = MathUtil.max(screenW * 10000 / bgW, screenH * 10000 / bgH);
            background.scale = scale;
            background.targetScale = background.scale;
            int centerX = screenW / 2;
            int centerY = screenH / 2;
            background.moveTo(centerX, centerY);
        }

        // Tiles and path nodes wait until the spinner board has loaded.
        if (spinner.queue.isEmpty()) {
            int cellCount = Game.catchState.cursor.size();
            for (int i = 0; i < cellCount; i++) {
                int cellState = Game.catchState.board.get(i);
                // Free and cat cells get the plain tile; wall cells (state 1) get no tile here
                // because their animated wall is drawn from the path list in depth order.
                switch (cellState) {
                    case 0:
                    case 2:
                        spinner.setFrame(0);
                        Point2 pos = (Point2) Game.catchState.cursor.get(i);
                        spinner.draw(gc, pos.x, pos.y);
                        break;
                    case 1:
                        spinner.setFrame(0);
                        break;
                    default:
                        break;
                }
            }

            int pathSize = path.size();
            for (int i = 0; i < pathSize; i++) {
                brinetec.catching.Rect node = (brinetec.catching.Rect) path.get(i);
                switch (node.height) {
                    // Each wall resumes its own animation: the sequence starts from the frame
                    // stored in node.width, advances once, and the new frame is saved back, so
                    // walls animate independently while sharing one board.
                    case 0:
                        spinner.setSequence(1, node.width);
                        spinner.update();
                        node.width = spinner.frame;
                        spinner.draw(gc, node.left, node.top);
                        break;
                    case 1:
                        // The cat is drawn at a fixed scale of 4000 (0.4 in 1/10000 units) within
                        // the sorted loop, so walls lower on screen cover it.
                        if (player.queue.isEmpty()) {
                            player.scale = 4000;
                            player.targetScale = 4000;
                            player.draw(gc, -2, 4);
                            player.reset();
                        }
                        break;
                }
            }
        }

        if (!timeUp) {
            int now = Game.calendarEnd.now();
            // Remaining time is the start value plus the allowed span minus the current reading;
            // once it is zero or less, the screen latches timeUp and starts the same transition
            // used for an escape.
            int remaining = Game.catchState.startY + Game.catchState.frameCount - now;
            if (remaining > 0) {
                timerLabel.text = TextString.formatTime(remaining, 1, 2);
            } else {
                timeUp = true;
                startTransition(TextLookup.getText(1306811));
            }
        }

        this.actor.x = 0;
        this.actor.y = 0;
        this.actor.size = Canvas2.fit(this.screenWidth, this.screenHeight);
        this.actor.draw(gc);
        Scene.update(this, gc);
    }

    /**
     * Handles one tap per turn: the tapped free cell becomes a wall, then the cat's next cell is
     * chosen and the slide starts. Taps are ignored while moving.
     */
    @Override
    public final void update() {
        Scene.onTouch(this);
        if (!moving && InputState.isReleased(134217728)) {
            Point2 touchPoint = new Point2();
            touchPoint.x = InputState.getCurX();
            touchPoint.y = InputState.getCurY();
            int cellCount = Game.catchState.cursor.size();
            int selectedCell = -1;
            // The tap selects the first cell, in index order, whose centre lies within 15 of the
            // touch point; misses leave selectedCell at -1 and nothing happens.
            for (int i = 0; i < cellCount; i++) {
                Point2 cellPos = (Point2) Game.catchState.cursor.get(i);
                if (CatchState.distance(touchPoint, cellPos) <= 15) {
                    selectedCell = i;
                    break;
                }
            }
            if (selectedCell != -1) {
                int cellState = Game.catchState.board.get(selectedCell);
                if (cellState == 0) {
                    Game.catchState.board.set(selectedCell, 1);
                    addPathNode(selectedCell, 0);
                    IntList candidates = new IntList();
                    int current = this.currentCell;
                    int row = this.currentCell / Game.catchState.tileX;
                    // Hex neighbour offset for the fallback search: the diagonal neighbours of an
                    // even row lie one column left, and those of an odd row one column right,
                    // matching the half-cell shift of odd rows in setUp.
                    int offsetFlag = (row % 2) == 0 ? -1 : 1;

                    // Direction codes: 1 right, 2 up-right, 3 up-left, 4 left, 5 down-left, 6
                    // down-right. They are tried in random order by drawing and removing one per
                    // pass.
                    IntList directions = new IntList();
                    directions.add(1);
                    directions.add(2);
                    directions.add(3);
                    directions.add(4);
                    directions.add(5);
                    directions.add(6);

                    int dirCount = directions.size();
                    while (dirCount != 0) {
                        int randomIdx = Game.random.nextInt(0, dirCount);
                        int dirType = directions.get(randomIdx);
                        directions.removeAt(randomIdx);

                        int col = current % Game.catchState.tileX;
                        row = current / Game.catchState.tileX;
                        int dx = 0;
                        int dy = 0;

                        // walk from the cat in this direction until a wall or the border is reached
                        while (true) {
                            // Each step's offsets depend on the row being stepped from, because
                            // odd rows are shifted right: up-right from an even row keeps the
                            // column, from an odd row it adds one.
                            int rowParity = row % 2;
                            switch (dirType) {
                                case 1:
                                    dy = 0;
                                    dx = 1;
                                    break;
                                case 2:
                                    if (rowParity == 1) {
                                        dy = -1;
                                        dx = 1;
                                    } else {
                                        dy = -1;
                                        dx = 0;
                                    }
                                    break;
                                case 3:
                                    if (rowParity == 0) {
                                        dy = -1;
                                        dx = -1;
                                    } else {
                                        dy = -1;
                                        dx = 0;
                                    }
                                    break;
                                case 4:
                                    dy = 0;
                                    dx = -1;
                                    break;
                                case 5:
                                    if (rowParity == 0) {
                                        dy = 1;
                                        dx = -1;
                                    } else {
                                        dy = 1;
                                        dx = 0;
                                    }
                                    break;
                                case 6:
                                    if (rowParity == 1) {
                                        dy = 1;
                                        dx = 1;
                                    } else {
                                        dy = 1;
                                        dx = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            col += dx;
                            row += dy;
                            int maxX = Game.catchState.tileX - 2;
                            int maxY = Game.catchState.tileY - 2;
                            // The border band is col 0, col tileX-1, row 0 and row tileY-1 once a
                            // step reaches it; the walk stops there, and only a free border cell
                            // makes the direction a candidate.
                            if (col <= 0 || col > maxX || row <= 0 || row > maxY) {
                                int idx = Game.catchState.tileX * row + col;
                                if (Game.catchState.board.get(idx) == 0) {
                                    // free border cell: take the first step from the cat in this direction
                                    int startParity = current / Game.catchState.tileX % 2;
                                    switch (dirType) {
                                        case 1:
                                            dy = 0;
                                            dx = 1;
                                            break;
                                        case 2:
                                            if (startParity == 1) {
                                                dy = -1;
                                                dx = 1;
                                            } else {
                                                dy = -1;
                                                dx = 0;
                                            }
                                            break;
                                        case 3:
                                            if (startParity == 0) {
                                                dy = -1;
                                                dx = -1;
                                            } else {
                                                dy = -1;
                                                dx = 0;
                                            }
                                            break;
                                        case 4:
                                            dy = 0;
                                            dx = -1;
                                            break;
                                        case 5:
                                            if (startParity == 0) {
                                                dy = 1;
                                                dx = -1;
                                            } else {
                                                dy = 1;
                                                dx = 0;
                                            }
                                            break;
                                        case 6:
                                            if (startParity == 1) {
                                                dy = 1;
                                                dx = 1;
                                            } else {
                                                dy = 1;
                                                dx = 0;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    int newCell = dy * Game.catchState.tileX + dx + current;
                                    candidates = addCandidate(newCell, candidates);
                                }
                            } else {
                                // Inside the board a free cell lets the walk continue, and a wall
                                // or the cat's own cell ends this direction with no candidate.
                                int idx = Game.catchState.tileX * row + col;
                                if (Game.catchState.board.get(idx) == 0) {
                                    continue;
                                }
                            }
                            break;
                        }

                        dirCount = directions.size();
                    }

                    // No clear run to any border: fall back to the six direct neighbours, and
                    // addCandidate keeps the free one farthest from the centre.
                    if (candidates.size() == 0) {
                        candidates = addCandidate(current - 1, candidates);
                        candidates = addCandidate(current + 1, candidates);
                        candidates = addCandidate(current - Game.catchState.tileX, candidates);
                        candidates = addCandidate(offsetFlag + current - Game.catchState.tileX, candidates);
                        candidates = addCandidate(offsetFlag + current + Game.catchState.tileX, candidates);
                        candidates = addCandidate(current + Game.catchState.tileX, candidates);
                    }

                    // Because addCandidate keeps at most one entry, the random index is always 0.
                    // With no candidate the cat may step back to previousCell if it is free;
                    // otherwise it is blocked and the blocked ending starts.
                    int selectedCandidate = -1;
                    int candidateSize = candidates.size();
                    if (candidateSize > 0) {
                        selectedCandidate = candidates.get(Game.random.nextInt(0, candidateSize));
                    } else if (Game.catchState.board.get(this.previousCell) != 0) {
                        this.blocked = 1;
                        startTransition(TextLookup.getText(1306813));
                    } else {
                        selectedCandidate = this.previousCell;
                    }

                    // The board keeps exactly one cat cell: the old one is freed before the new
                    // one is marked 2.
                    if (selectedCandidate != -1) {
                        Game.catchState.board.set(current, 0);
                        this.previousCell = current;
                        this.currentCell = selectedCandidate;
                        Game.catchState.board.set(selectedCandidate, 2);
                    }
                    // This is also set when the cat is blocked; currentCell is then unchanged, so
                    // draw finds the cat already at its target on the next frame and clears
                    // moving.
                    moving = true;
                    player.setFrame(2);
                }
            }
        }
        Scene.tick(this);
    }

    @Override
    public final void enterState(View2 otherView, Event event) {
        Scene.attachView(this, otherView, event);
    }

    @Override
    public final void exitState(View2 otherView, Event event) {
        Scene.detachView(this, otherView, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isBlocked(this);
    }

    /**
     * Builds the level: UI layer and its widgets, the three boards, an 11x11 grid with per-cell
     * positions, random walls, the cat at cell 60, and finally the opening transition. The path
     * list must exist before any addPathNode call, and the cat node is added after the cat is
     * moved so that it sorts by its real y.
     */
    public final void setUp() {
        this.cellWidth = 33;
        this.cellHeight = 21;
        stage = Game.createContainer();
        stage.setLayer(158, -1);
        actor = stage.getLayer(158);
        actor.page = 1;
        actor.width = (short) this.sceneWidth;
        actor.height = (short) this.sceneHeight;
        actor.getChild(10).visible = false;
        TextString height = TextString.ofInt(Game.catchState.endY);
        ((Header) actor.getChild(5)).setText(height, '0');
        timerLabel = (Label) actor.getChild(13);
        TextString bgName = new TextString("bg_zhuanian");
        path = new ObjectList();
        background = Game.tileLayer.load(bgName, null);
        TextString spinnerName = new TextString("zhuanian");
        spinner = Game.tileLayer.load(spinnerName, null);
        player = Game.tileLayer.load(Game.catchState.gridCol, null);
        this.path.clear();
        Game.catchState.tileX = 11;
        Game.catchState.tileY = 11;
        this.cellCount = Game.catchState.tileX * Game.catchState.tileY;
        Game.catchState.tileWidth = Game.catchState.tileX * this.cellWidth;
        Game.catchState.tileHeight = Game.catchState.tileY * this.cellHeight;
        int screenW = ScreenMetrics.getLayoutWidth();
        int screenH = ScreenMetrics.getLayoutHeight();
        // Centres the grid on screen and then shifts it left by one and a half cells and up by one
        // cell. With 33x21 cells the grid spans 363x231 pixels.
        int xBase = (screenW - Game.catchState.tileWidth) / 2 - this.cellWidth - this.cellWidth / 2;
        int yBase = (screenH - Game.catchState.tileHeight) / 2 - this.cellHeight;
        // cell states: 0 = free, 1 = wall, 2 = cat
        Game.catchState.board = new IntList();
        Game.catchState.board.setSize(this.cellCount);
        Game.catchState.board.set(60, 2);
        this.currentCell = 60;
        this.previousCell = 60;
        Game.catchState.cursor = new ObjectList();

        // odd rows are shifted by half a cell to form the hex grid
        for (int i = 0; i < this.cellCount; i++) {
            int col = i % Game.catchState.tileX;
            int row = i / Game.catchState.tileX;
            // Column pitch is 33 + 330/35 = 33 + 9 = 42 pixels; odd rows start 33/2 + 33/7 = 16 +
            // 4 = 20 pixels further right. Example: col 3 on row 1 gives 20 + 126 = 146, then +10
            // and xBase.
            int cellX = (row % 2) == 0 ? this.cellWidth * col + col * (this.cellWidth * 10 / 35) : this.cellWidth / 2 + this.cellWidth / 7 + this.cellWidth * col + col * (this.cellWidth * 10 / 35);
            int cellY = row * this.cellHeight;
            cellX += 10;
            Point2 point = new Point2();
            point.x = cellX + xBase;
            point.y = cellY + 58 + yBase;
            Game.catchState.cursor.add(point);
        }

        int placed = 0;
        // Places slotHeight walls on distinct free cells by random retries; the cat's cell is
        // never chosen because it is not 0. Each wall also gets a path node so that it is drawn
        // animated.
        while (placed < Game.catchState.slotHeight) {
            int cellIndex = Game.random.nextInt(0, this.cellCount);
            if (Game.catchState.board.get(cellIndex) == 0) {
                Game.catchState.board.set(cellIndex, 1);
                this.addPathNode(cellIndex, 0);
                placed++;
            }
        }

        Point2 startPos = (Point2) Game.catchState.cursor.get(this.currentCell);
        this.player.moveTo(startPos.x, startPos.y);
        this.addPathNode(60, 1);
        Transition transition = new Transition();
        // Opens the screen with a transition centred on the scene and covering its full size.
        Transition.init(transition, this, false, 6, 0, 255);
        View2.show(this, transition, this.sceneWidth / 2, this.sceneHeight / 2, this.sceneWidth, this.sceneHeight);
    }
}
