/*
 * Keeps a scrolling grid of Tile children in step with a model list. It lays tiles out in cells,
 * shows or hides them as they cross the panel's edges, and reports a tapped tile's element to a
 * listener. attach must run first, to set the model, prototype tile and listener. Each update then
 * syncs children to the model, works out the content length, and moves scrollOffset from drag
 * input, momentum or easing back inside the bounds. layoutItems then places the tiles. draw clips
 * to the panel and adds a fading scroll bar. Selection lives in selectedIndex, and lastIndex
 * tracks which index the tiles' selected flags last showed.
 */
package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class GridPanel extends brinetec . view . Scene {
    public ObjectList model = null ;
    public Tile prototype ;
    public brinetec . view . Listener listener ;
    /**
     * Gap between rows of a horizontal grid, and between tiles within a column when vertical.
     */
    public int spacing = 4 ;
    public int selectedIndex = - 1 ;
    public int lastIndex = - 1 ;
    public boolean vertical ;
    /**
     * Drag speed in hundredths of a pixel per frame. It is zeroed under 25 and decays to 90% per
     * free frame, so 1000 becomes 900, then 810.
     */
    public int velocity ;
    /**
     * Whether the latest press began inside the panel. Only then do drags scroll it and its
     * children get input.
     */
    public boolean clipped ;
    /**
     * Scroll position in hundredths of a pixel. It is divided by 100 when tiles are placed, and
     * positive values mean the content is pulled past its start.
     */
    public int scrollOffset ;
    /**
     * Content length in pixels along the scroll axis, recomputed each update from the item count.
     */
    public int contentSize ;
    public int tileWidth ;
    public int tileHeight ;
    /**
     * Gap between columns of a horizontal grid, and between columns when vertical.
     */
    public int padding = 4 ;
    public int barWidth = 4 ;
    public int barColor = 0 ;
    /**
     * Set to 128 while the content moves, then lowered by 8 per drawn frame down to 0.
     */
    public int barAlpha = 0 ;
    /** Cells per row of a horizontal grid when set; 0 fits as many as the width takes. */
    public int columns ;
    /** Cleared when the caller keeps the prototype tile: dispose then leaves it alone. */
    public boolean autoRelease = true ;
    
    /**
     * Reads the tile size from proto, so proto must be non-null and already sized.
     */
    public static void attach (
            GridPanel panel , boolean vert ,
            ObjectList model , Tile proto ,
            brinetec . view . Listener listener ) {
        panel . vertical = vert ;
        panel . model = model ;
        panel . prototype = proto ;
        panel . prototype . enabled = true ;
        // The content starts one full panel length past its start. The following updates then ease
        // it back to 0, so the tiles slide in.
        if ( panel . vertical )
            panel . scrollOffset = panel . width * 100 ;
        else panel . scrollOffset = panel . height * 100 ;
        panel . tileWidth = proto . width ;
        panel . tileHeight = proto . height ;
        panel . listener = listener ;
    }
    
    /**
     * Makes children match the model in length and order. Tiles are compared with model entries by
     * reference, so a new element object at the same index triggers setData.
     */
    public final void syncModel () {
        if ( model != null ) {
            int viewCount , modelCount ;
            viewCount = children . size () ;
            modelCount = model . size () ;
            if ( viewCount != modelCount ) {
                Tile tile ;
                int ii , ll ;
                // removes dead tiles
                for ( ii = modelCount ,
                        ll = viewCount ; ii < ll ; ii ++ ) {
                    tile = ( Tile ) children . get (
                            ii ) ;
                    // Only owned tiles are disposed here; every tile past the new model size is
                    // dropped by the resize.
                    if ( tile . owned == true ) {
                        tile . dispose () ;
                    }
                }
                // Any slot left null after this is filled below with a fresh copy of the
                // prototype.
                children . setSize ( modelCount ) ;
            }
            for ( int ii = 0 , ll = modelCount ; 
                    ii < ll ; ii ++ ) {
                brinetec . base . Element element ;
                element = model . get ( ii ) ;
                Tile tile ;
                tile = ( Tile ) children . get ( ii ) ;
                // A new copy starts hidden. layoutItems calls onShow once it lies inside the
                // panel.
                if ( tile == null ) {
                    tile = prototype . createCopy () ;
                    tile . enabled = true ;
                    tile . visible = false ;
                    tile . parent
                            = this ;
                    tile . offsetX
                            = this . x + this . offsetX ;
                    tile . offsetY
                            = this . y + this . offsetY ;
                    tile . setData ( element ) ;
                    children . set ( ii , tile ) ;
                } else if ( element != tile . getData () ) {
                    tile . setData ( element ) ;
                    if ( tile . selected == true ) {
                        tile . selected = false ;
                        selectedIndex = - 1 ;
                    }
                }
            }
            // Clears a selection that the model has shrunk past.
            if ( selectedIndex >= modelCount ) {
                selectedIndex = - 1 ;
            }
        }
    }

    /* event handlers */

    @Override
    public final void onEvent ( brinetec . view . Event event ) {
        brinetec . view . View2 . queueEvent ( this , event ) ;
    }
    
    @Override
    public final void dispatchFromChild ( brinetec . view . View2 child , brinetec . view . Event event ) {
        brinetec . view . Scene . dispatchFromChild ( this , child , event );
    }

    @Override
    public final void dispatchToChild ( brinetec . view . View2 child , brinetec . view . Event event ) {
        brinetec . view . Scene . dispatchToChild ( this , child , event );
    }

    @Override
    public final boolean isActive () {
        return brinetec . view . View2 . isActive ( this ) ;
    }

    /* scene operations */

    @Override
    public final void dispose () {
        // With autoRelease cleared, the prototype is left for its owner to dispose.
        if ( prototype != null && autoRelease )
            prototype . dispose () ;
        brinetec . view . Scene . dispose ( this ) ;
    }

    @Override
    public final Rect getChildBounds ( int index ) {
        Rect v ;
        // Returns null for any index past the last child.
        if ( children . size () > index ) {
            Tile tile ;
            tile = ( Tile ) children . get ( index ) ;
            v = new Rect () ;
            v . x = brinetec . view . View2 . screenX ( tile ) ;
            v . y = brinetec . view . View2 . screenY ( tile ) ;
            v . width = tile . width ;
            v . height = tile . height ;
        } else v = null ;
        return v ;
    }

    /** The gem screen asks for a tile's bounds under this name. */
    @Override
    public final Rect getRect ( int index ) {
        return getChildBounds ( index ) ;
    }

    @Override
    public final brinetec . view . View2 findView (
            TextString name , boolean setting ) {
        return brinetec . view . Scene . findView ( this , name , setting ) ;
    }

    @Override
    public final void draw ( Canvas2 c ) {
        c . save () ;
        int sx = brinetec . view . View2 . screenX ( this ) ;
        int sy = brinetec . view . View2 . screenY ( this ) ;
        c . clipRect ( sx , sy , width , height ) ;
        brinetec . view . Scene . draw ( this , c ) ;
        // scroll bar, fading out once scrolling stops
        if ( barWidth > 0 ) {
            int limit ;
            limit = ( vertical ? width : height ) ;
            // No bar is drawn while the content fits the panel.
            if ( contentSize > limit ) {
                if ( velocity != 0 ) {
                    barAlpha = 128 ;
                } else {
                    barAlpha -= 8 ;
                    if ( barAlpha < 0 ) {
                        barAlpha = 0 ;
                    }
                }
                if ( barAlpha > 0 ) {
                    // The bar is as long as the visible share of the content. A limit of 100 with
                    // content of 400 gives a 25-pixel bar.
                    int barLength = limit * limit / contentSize ;
                    int minOffset = limit - contentSize ;
                    int barPos = MathUtil . interpolate (
                            scrollOffset / 100 , 0 , 0 , minOffset , limit - barLength ) ;
                    int color = Canvas2 . withAlpha ( barColor , barAlpha ) ;
                    // A vertical grid scrolls along x, so its bar runs along the bottom edge. A
                    // horizontal grid gets its bar on the right.
                    if ( vertical )
                        c . fillRect ( sx + barPos , height + sy - barWidth ,
                                barLength , barWidth , color ) ;
                    else c . fillRect ( sx + width - barWidth , sy + barPos ,
                                barWidth , barLength , color ) ;
                }
            }
        }
        c . restore () ;
    }

    /**
     * Runs the steps in order: model sync, content length, input routing, scrolling, layout, then
     * selection flags.
     */
    @Override
    public final void update () {
        syncModel () ;
        brinetec . view . Scene . update ( this ) ;
        if ( vertical ) {
            int maxRowCount ;
            // Needs room for at least one tile per column, because the count is a divisor just
            // below.
            maxRowCount = ( height - spacing ) /
                    ( tileHeight + spacing ) ;
            contentSize = ( ( model != null ) ?
                    model . size () : children . size () ) ;
            contentSize += ( maxRowCount - 1 ) ;
            contentSize /= maxRowCount ;
            contentSize *= ( tileWidth + padding ) ;
            contentSize += padding ;
        } else {
            int maxColCount ;
            // This is a ceiling division of items by cells per line. Take width 100, padding 4,
            // tiles 20 by 20, spacing 4 and 7 items: 96 / 24 gives 4 columns, then (7 + 3) / 4
            // gives 2 rows, and 2 * 24 + 4 gives 52.
            maxColCount = columns > 0 ? columns : ( width - padding ) /
                    ( tileWidth + padding ) ;
            contentSize = ( ( model != null ) ?
                    model . size () : children . size () ) ;
            contentSize += ( maxColCount - 1 ) ;
            contentSize /= maxColCount ;
            contentSize *= ( tileHeight + spacing ) ;
            contentSize += spacing ;
        }
        // clipped changes only on a new press, so it holds for the whole drag that follows.
        if ( InputState . wasPressed ( 134217728 ) ) {
            clipped = InputState . isPointerIn (
                    brinetec . view . View2 . screenX ( this ) ,
                    brinetec . view . View2 . screenY ( this ) ,
                    width , height ) ;
        }
        if ( clipped == true ) {
            brinetec . view . Scene . updateChildren ( this ) ;
        } else {
            // For a press that began outside, children update with Layout input switched off, and
            // the previous setting is restored after.
            boolean temp ;
            temp = brinetec . widget . Layout . isInputEnabled () ;
            brinetec . widget . Layout . setInputEnabled ( false ) ;
            brinetec . view . Scene . updateChildren ( this ) ;
            brinetec . widget . Layout . setInputEnabled ( temp ) ;
        }
        int limit ;
        limit = ( vertical ? width : height ) ;
        // true while no input has moved the content this frame
        boolean fallback = true ;
        if ( contentSize > limit ) {
            if ( clipped == true ) {
                if ( InputState . isDragging () == true ) {
                    brinetec . view . View2 . toLocalX ( this ,
                            InputState . pointerX () ) ;
                    brinetec . view . View2 . toLocalY ( this ,
                            InputState . pointerY () ) ;
                    // The drag along the scroll axis is turned into hundredths, to match
                    // scrollOffset.
                    int delta =
                            ( vertical ?
                            InputState . dragX () :
                            InputState . dragY () ) ;
                    delta *= 100 ;
                    scrollOffset += delta ;
                    // A change of direction resets the speed to this drag. A faster drag replaces
                    // it. A slower one averages, so a speed of 600 with a drag of 200 gives 400.
                    if ( delta != 0 ) {
                        if ( ( delta > 0 && velocity <= 0 ) == true )
                            velocity = delta ;
                        else if ( ( delta < 0 && velocity >= 0 ) == true )
                            velocity = delta ;
                        else if ( MathUtil . abs ( delta ) >
                                MathUtil . abs ( velocity ) )
                            velocity = delta ; // speed-up
                        else velocity = ( velocity + delta ) / 2 ;
                    } else velocity = 0 ;
                    layoutItems () ;
                    // Claims the input so that nothing else handles this drag.
                    InputState . deactivate () ;
                    fallback = false ;
                } else if ( InputState . isReleased () == true ) {
                    // A release with no speed is a tap. A release during movement only stops the
                    // motion.
                    if ( velocity == 0 ) {
                        layoutItems () ;
                        handleTap () ;
                    } else velocity = 0 ;
                    fallback = false ;
                } else if ( InputState . isHeld ( 134217728 ) ) {
                    layoutItems () ;
                    fallback = false ;
                }
            }
            if ( fallback == true ) {
                // Content pulled past its start is capped at one panel length, then eased back to
                // 0.
                if ( scrollOffset > 0 ) {
                    int max ;
                    max = limit * 100 ;
                    if ( scrollOffset > max ) {
                        scrollOffset = max ;
                    }
                    scrollOffset = MathUtil .
                            easeTo ( scrollOffset , 0 , 0x7FFFFFFF , 1 ) ;
                    fallback = false ;
                } else {
                    int min ;
                    // The lowest allowed offset puts the content's end at the panel's far edge.
                    min = ( limit - contentSize ) * 100 ;
                    if ( scrollOffset < min ) {
                        scrollOffset = MathUtil .
                                easeTo ( scrollOffset , min , 0x7FFFFFFF , 1 ) ;
                        fallback = false ;
                    }
                }
                // Free momentum applies only inside the bounds. While easing back, the speed is
                // dropped.
                if ( fallback == true ) {
                    velocity = velocity * 90 / 100 ;
                    if ( MathUtil . abs ( velocity ) <= 25 ) velocity = 0 ;
                    scrollOffset += velocity ;
                } else velocity = 0 ;
                layoutItems () ;
            }
        } else {
            // When the content fits, it always eases back to its start, and a release counts as a
            // tap only for a press that began inside.
            scrollOffset = MathUtil .
                    easeTo ( scrollOffset , 0 , 0x7FFFFFFF , 1 ) ;
            layoutItems () ;
            if ( InputState . isReleased () == true && clipped == true )
                handleTap () ;
        }
        // Catches changes from handleTap, syncModel or direct assignments, so the tiles' selected
        // flags follow selectedIndex.
        if ( lastIndex != selectedIndex )
            setSelectedIndex ( selectedIndex ) ;
    }
    
    /**
     * Places tiles in cell order by index and calls onShow or onHide only when a tile's overlap
     * with the panel changes. When vertical, tiles fill each column top to bottom, and columns
     * advance along x with the scroll.
     */
    private void layoutItems () {
        int cellsPerLine , offset , k , dx , dy , px , py ;
        int num = children . size () ;
        if ( vertical == true ) {
            cellsPerLine = ( height - spacing ) /
                    ( tileHeight + spacing ) ;
            // Centres the cells across the panel. For example, a height of 100 with 4 cells of 20
            // plus 4 gives (100 - 96 + 4) / 2 = 4, so tiles start at y 4, 28, 52 and 76.
            offset = ( height - ( spacing + tileHeight ) *
                    cellsPerLine + spacing ) / 2 ;
            k = padding ;
            dx = padding + tileWidth ;
            dy = spacing + tileHeight ;
            py = 0 ;
            for ( int ii = 0 ; ii < num ; ii ++ ) {
                Tile tile = ( Tile ) children . get ( ii ) ;
                tile . y = ( py * dy ) + offset ;
                tile . height = tileHeight ;
                // Columns move with the scroll offset, converted from hundredths to pixels.
                tile . x = ( scrollOffset / 100 ) + k ;
                tile . width = tileWidth ;
                /* next column */
                if ( ++ py >= cellsPerLine ) {
                    k += dx ;
                    py = 0 ;
                }
                // manage visibility
                if ( tile . x < width ) {
                    if ( tile . x + tile . width > 0 ) {
                        if ( tile . y < height ) {
                            if ( tile . y + tile . height > 0 ) {
                                if ( !tile . visible ) {
                                    tile . onShow () ;
                                    tile . visible = true ;
                                }
                            } else if ( tile . visible ) {
                                tile . onHide () ;
                                tile . visible = false ;
                            }
                        } else if ( tile . visible ) {
                            tile . onHide () ;
                            tile . visible = false ;
                        }
                    } else if ( tile . visible ) {
                        tile . visible = false ;
                        tile . onHide () ;
                    }
                } else if ( tile . visible ) {
                    tile . onHide () ;
                    tile . visible = false ;
                }
            }
        } else {
            // A fixed columns count overrides the fit. The centring offset then goes negative if
            // those columns are wider than the panel.
            cellsPerLine = columns > 0 ? columns : ( width - padding ) /
                    ( tileWidth + padding ) ;
            offset = ( width - ( padding + tileWidth ) *
                    cellsPerLine + padding ) / 2 ;
            k = spacing ;
            dx = padding + tileWidth ;
            dy = spacing + tileHeight ;
            px = 0 ;
            for ( int ii = 0 ; ii < num ; ii ++ ) {
                Tile tile = ( Tile ) children . get ( ii ) ;
                tile . x = ( px * dx ) + offset ;
                tile . width = tileWidth ;
                // Rows move with the scroll offset, converted from hundredths to pixels.
                tile . y = ( scrollOffset / 100 ) + k ;
                tile . height = tileHeight ;
                /* next row */
                if ( ++ px >= cellsPerLine ) {
                    k += dy ;
                    px = 0 ;
                }
                // manage visibility
                if ( tile . y < height ) {
                    if ( tile . y + tile . height > 0 ) {
                        if ( tile . x < width ) {
                            if ( tile . x + tile . width > 0 ) {
                                if ( !tile . visible ) {
                                    tile . onShow () ;
                                    tile . visible = true ;
                                }
                            } else if ( tile . visible ) {
                                tile . onHide () ;
                                tile . visible = false ;
                            }
                        } else if ( tile . visible ) {
                            tile . onHide () ;
                            tile . visible = false ;
                        }
                    } else if ( tile . visible ) {
                        tile . onHide () ;
                        tile . visible = false ;
                    }
                } else if ( tile . visible ) {
                    tile . onHide () ;
                    tile . visible = false ;
                }
            }
        }
    }

    /**
     * Also records the index in lastIndex, so update does not apply it again.
     */
    public final void setSelectedIndex ( int value ) {
        this . selectedIndex = value ;
        lastIndex = selectedIndex ;
        for ( int ii = 0 , ll = children . size () ; ii < ll ; ii ++ ) {
            ( ( Tile ) children . get ( ii )). selected
                    = MathUtil . isEqual ( selectedIndex , ii ) ;
        }
    }
    
    /**
     * A tap counts only if the pointer is still inside the panel on release. The tile is then
     * found from where the press began.
     */
    private void handleTap (  ) {
        int lx = brinetec . view . View2 . toLocalX ( this ,
                InputState . pointerX () ) ;
        int ly = brinetec . view . View2 . toLocalY ( this ,
                InputState . pointerY () ) ;
        if (
                Rect . contains ( 0 , 0 , width , height , lx , ly ) == true ) {
            lx = brinetec . view . View2 . toLocalX ( this ,
                    InputState . pressX () ) ;
            ly = brinetec . view . View2 . toLocalY ( this ,
                    InputState . pressY () ) ;
            int k = children . size () ;
            for ( int ii = 0 ; ii < k ; ii ++ ) {
                Tile tile ;
                tile = ( Tile ) children . get ( ii ) ;
                if (
                        Rect . contains ( tile . x , tile . y ,
                        tile . width , tile . height , lx , ly ) == true ) {
                    // The first tile holding the press point is selected, whether or not a
                    // listener is set.
                    InputState . deactivate () ;
                    selectedIndex = ii ;
                    // The sound effect and the callback happen only with a listener. The listener
                    // receives the tile's own element.
                    if ( listener != null ) {
                        game . sound.playEffect( 0 ) ;
                        brinetec . base . Element data ;
                        data = tile . getData () ;
                        listener . onResult ( data ) ;
                    }
                    break ;
                }
            }
        }
    }
}
