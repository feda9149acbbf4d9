package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Base for GridPanel items. GridPanel sets x, y, width, height and visible on each tile relative
 * to the panel.
 */
public class Tile extends brinetec . view . Scene {
    public boolean selected ;
    public boolean hovered ;
    public int animTicks ;
    /**
     * Set on the copies a list makes of its template; only these are disposed when the list
     * shrinks.
     */
    public boolean owned ;

    @Override
    public Rect getChildBounds ( int index ) {
        return null ;
    }
    
    @Override
    public brinetec . view . View2 findView (
            TextString name , boolean setting ) {
        return brinetec . view . Scene . findView ( this , name , setting ) ;
    }

    @Override
    public void dispose () {
        brinetec . view . Scene . dispose ( this ) ;
    }
    
    @Override
    public void onEvent ( brinetec . view . Event event ) {
        brinetec . view . View2 . queueEvent ( this , event ) ;
    }
    
    @Override
    public void dispatchFromChild (
            brinetec . view . View2 child ,
            brinetec . view . Event event ) {
        brinetec . view . Scene . dispatchFromChild ( this , child , event ) ;
    }

    @Override
    public void dispatchToChild (
            brinetec . view . View2 child ,
            brinetec . view . Event event ) {
        brinetec . view . Scene . dispatchToChild ( this , child , event ) ;
    }
    
    @Override
    public boolean isActive () {
        return brinetec . view . View2 . isActive ( this ) ;
    }
    
    @Override
    public void update () {
        // Updates itself before its children.
        brinetec . view . Scene . update ( this ) ;
        brinetec . view . Scene . updateChildren ( this ) ;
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
     * Tiles that keep their element under the item names (the gem tiles) are reached through
     * these; with neither, GridPanel treats every non-null element as a change and calls setData
     * on each sync.
     */
    public brinetec . base . Element getData (  ) {
        return getItem () ;
    }
    
    public void setData ( brinetec . base . Element data ) {
        setItem ( data ) ;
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
        return copy (  ) ;
    }
    
    /**
     * Subclasses write the copy under one of these names as well; createCopy reaches each.
     */
    public Tile copy (  ) {
        return duplicate (  ) ;
    }
    
    public Tile duplicate (  ) {
        return null ;
    }
}
