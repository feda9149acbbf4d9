package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Base for GridPanel items. GridPanel sets x, y, width, height and visible on each tile relative
 * to the panel.
 */
public class Tile extends brinetec . ui . Scene {
    public boolean selected ;
    public boolean hovered ;
    public int animTicks ;

    @Override
    public Rect getChildBounds ( int index ) {
        return null ;
    }
    
    @Override
    public brinetec . ui . View2 findView (
            TextString name , boolean setting ) {
        return brinetec . ui . Scene . findView ( this , name , setting ) ;
    }

    @Override
    public void dispose () {
        brinetec . ui . Scene . dispose ( this ) ;
    }
    
    @Override
    public void onEvent ( brinetec . ui . Event event ) {
        brinetec . ui . View2 . onEvent ( this , event ) ;
    }
    
    @Override
    public void dispatchFromChild (
            brinetec . ui . View2 child ,
            brinetec . ui . Event event ) {
        brinetec . ui . Scene . dispatchFromChild ( this , child , event ) ;
    }

    @Override
    public void dispatchToChild (
            brinetec . ui . View2 child ,
            brinetec . ui . Event event ) {
        brinetec . ui . Scene . dispatchToChild ( this , child , event ) ;
    }
    
    @Override
    public boolean isActive () {
        return brinetec . ui . View2 . isActive ( this ) ;
    }
    
    @Override
    public void update () {
        // Updates itself before its children.
        brinetec . ui . Scene . update ( this ) ;
        brinetec . ui . Scene . updateChildren ( this ) ;
    }
    
    /**
     * Called only when the tile starts or stops overlapping its panel, not every frame.
     */
    public void onShow (  ) {
    }
    
    public void onHide (  ) {
    }
    
    public boolean isSelectable (  ) {
        return false ;
    }
    
    /**
     * With this null default, GridPanel treats every non-null element as a change and calls
     * setData on each sync.
     */
    public brinetec . base . Element getData (  ) {
        return null ;
    }
    
    public void setData ( brinetec . base . Element data ) {
    }
    
    @Override
    public void draw ( Canvas2 c ) {
        brinetec . ui . Scene . draw ( this , c ) ;
    }
    
    public void drawExtra (
            Canvas2 c ,
            int go , int yo ) {
    }
    
    /**
     * GridPanel copies the prototype for each new element and sets fields on the result, so
     * subclasses must return a new instance.
     */
    public Tile createCopy (  ) {
        return null ;
    }
}
