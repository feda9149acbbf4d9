/*
 * Moves one escort record's marker across the procession map over time and draws it. update reads
 * the parent EscortProcessionView's map bounds, zoom and offsets. It places the board horizontally
 * by how far the current time lies between the escort's start and its dateline, and vertically by
 * the record's randomSeed. Once the dateline is reached it detaches itself, first opening an
 * EscortScreen if the record is the current player's. draw renders the board and, only for the
 * player's own record, writes the player's name below the sprite.
 */
package brinetec.escort2;

import brinetec.config.GameState2;
import brinetec.escort.EscortRecord;
import brinetec.myescort.EscortScreen;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class TravelProgressView
extends View2 {
    public EscortRecord army;
    public GameState2 game = (GameState2)nullElement;
    public Board canvas = null;

    @Override
    public final Rect rowAt(int n) {
        return null;
    }

    @Override
    public final View2 childAt(TextString s, boolean bl) {
        return null;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        Board board = this.canvas;
        board.setLayer(2);
        board.begin();
        board.render(canvas2, 0, 0);
        // The name label is drawn only for the player's own record, and only after the board's
        // loader reports ready.
        if (this.army.userId != this.game.playerData.uid) return;
        if (!board.loader.isReady()) return;
        Board sprite = (Board)board.sprites.get(1);
        int n = board.baseY;
        int n2 = sprite.height;
        int n3 = board.zoom;
        int n4 = board.baseX;
        // The label's y is baseY plus the sprite height scaled by zoom in units of 1/10000. For
        // example, height 40 at zoom 2500 gives baseY + 10.
        n2 = n + n2 * n3 / 10000;
        Canvas2.setFont(11);
        canvas2.drawText(this.game.playerData.userName, -16777216, -1, n4, n2, sprite.frame, 0, 495, 33);
    }

    @Override
    public final void attach(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        View2.prepare(this);
        EscortProcessionView escortProcessionView = (EscortProcessionView)parent;
        int now = this.game.calendarEnd.getValue();
        // The start time is the dateline minus the NPC's duration, so the marker covers the whole
        // trip over exactly that duration.
        int startTime = this.army.escortDateline - this.army.npc.duration;
        int mapWidth = escortProcessionView.mapBounds.width * escortProcessionView.zoom / 100;
        // interpolate maps now from [startTime, dateline] onto [0, mapWidth]. That value is added
        // to the scaled map origin minus half the width, and the sum is divided by 100. At
        // startTime the marker sits mapWidth/2 before the origin term, and at the dateline it sits
        // mapWidth/2 after it.
        int x = FastMath.round(MathUtil.interpolate(now, startTime, 0, this.army.escortDateline, mapWidth) + (escortProcessionView.mapBounds.x * 100 + escortProcessionView.offsetX - mapWidth / 2)) / 100;
        int mapHeight = escortProcessionView.mapBounds.height * escortProcessionView.zoom / 100;
        // randomSeed in 0..10000 gives each record a fixed vertical lane. A seed of 5000 cancels
        // the -mapHeight/2 and centres the marker.
        int laneOffset = MathUtil.interpolate(this.army.randomSeed, 0, 0, 10000, mapHeight);
        int y = FastMath.round(escortProcessionView.mapBounds.y * 100 + escortProcessionView.offsetY - mapHeight / 2 + laneOffset) / 100;
        this.canvas.setPosition(x, y);
        // The marker is drawn at a quarter of the parent's zoom, and baseZoom is kept equal to
        // that value.
        this.canvas.zoom = escortProcessionView.zoom / 4;
        this.canvas.baseZoom = this.canvas.zoom;
        // The arrival check runs after positioning, so the final frame still places the marker
        // before the view is removed without a transition.
        if (now >= this.army.escortDateline) {
            if (this.army.userId == this.game.playerData.uid) {
                EscortScreen escortScreen = new EscortScreen();
                escortScreen.init();
            }
            parent.detach(this, null);
        }
    }

    @Override
    public final boolean isFinished() {
        return View2.isDone(this);
    }
}
