/*
 * Plays a packed animation file at a fixed screen position. configure must run before the first
 * update, because update builds the file name from the source plus ".pak", loads it through a
 * Music holder and wraps it in a Board decoder. Later updates wait for the loader, start playback
 * with the frame delay, then mark the animation finished once the decoder reports it is done; draw
 * stays blank until playback has started.
 */
package brinetec.effects;

import brinetec.util.TextString;
import brinetec.util.Canvas2;
import brinetec.graphics.Music;
import brinetec.graphics.Board;

public final class PakAnimation extends FrameAnimation {

    /** X position */
    public int x;
    /** Y position */
    public int y;
    /** PAK source path */
    public TextString source;
    /** Frame delay */
    public int frameDelay;
    /** Animation decoder */
    public Board decoder;
    /** Started flag */
    public boolean started;

    public PakAnimation() {
        super();
        this.decoder = null;
    }

    /**
     * Configure animation
     */
    public final void configure(TextString source, int frameDelay, int x, int y) {
        this.source = source;
        this.frameDelay = frameDelay;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void draw(Canvas2 g) {
        if (!started)
            return;

        decoder.draw(g, x, y);
    }

    @Override
    public final void update() {
        if (finished)
            return;

        if (decoder == null) {
            TextString pakName = source.appendString(".pak");
            Music holder = new Music();
            holder.load(pakName, null);
            decoder = Board.create(holder);
        }

        if (!started) {
            if (decoder.loader.isLoaded()) {
                started = true;
                decoder.start(frameDelay);
            }
        } else {
            if (decoder.isFinished())
                finished = true;
        }
    }
}
