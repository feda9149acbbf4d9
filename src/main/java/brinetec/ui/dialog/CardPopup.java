/*
 * Shows a one-shot popup card: a text label sized to its wrapped text, plus a banner image picked
 * by style. It closes itself after a frame countdown or on a button press. One of the show or play
 * methods fills the label and banner through animate, which resizes and centres the popup and adds
 * it to the game's farm layer. Each update then counts delayFrames down. When the count runs out
 * or the input is pressed, close fades and slides the popup out through its parent and reports a
 * null result to the listener.
 */
package brinetec.ui.dialog;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Dimension;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;

public final class CardPopup extends brinetec . view . View2 {
    public Container scene ;
    public brinetec . widget . Layout root ;
    public brinetec . view . Listener callback ;
    public int delayFrames ;
    
    /**
     * Loads scene 61 from a container made by the shared GameState2 and keeps its layout 61 as
     * root, reset so every animate call starts from the layout's stored sizes.
     */
    public CardPopup () {
        enabled = true ;
        GameState2 config ;
        config = GameState2 . getInstance () ;
        name = config . infoBoxName ;
        scene = config .createContainer() ;
        scene . load ( 61 , - 1 ) ;
        root = scene . getLayout ( 61 ) ;
        root . reset () ;
    }

    /* event handlers */

    @Override
    public final void onEvent ( brinetec . view . Event event ) {
        brinetec . view . View2 . queueEvent ( this , event ) ;
    }

    @Override
    public final boolean isActive () {
        return brinetec . view . View2 . isActive ( this ) ;
    }

    /* scene operations */

    @Override
    public final void dispose () {
        scene . release () ;
    }

    @Override
    public final Rect getChildBounds ( int index ) {
        return null ;
    }

    @Override
    public final brinetec . view . View2 findView (
            TextString name , boolean setting ) {
        return null ;
    }
    
    /**
     * Nothing happens while paused. Otherwise an expired count or a press of the input checked by
     * wasPressed closes the popup, and any other frame takes one from delayFrames. A count of 90
     * stays open for 90 unpaused updates.
     */
    @Override
    public final void update () {
        if ( paused == false ) {
            if ( delayFrames <= 0 ) close () ;
            else if ( InputState . wasPressed ( 134217728 ) )
                close () ;
            else -- delayFrames ;
        }
    }
    
    /**
     * Hands a transition and a clip, both set up with 15, to the parent. The clip runs from the
     * current rectangle to one at y 0 with the same x and size. The listener is told afterwards,
     * with null as its result.
     */
    public void close () {
        brinetec . transition . Transition fade ;
        fade = new brinetec . transition . Transition () ;
        brinetec . transition . Transition . setup ( fade , this , true , 15 , 255 , 0 ) ;
        parent . startTransition ( this , fade ) ;
        brinetec . anim . Clip slide ;
        slide = new brinetec . anim . Clip () ;
        brinetec . anim . Clip . setup ( slide , this , false , 15 , x , y , width , height , x , 0 , width , height ) ;
        parent . startClip ( slide ) ;
        if ( callback != null ) {
            callback . onResult ( null ) ;
        }
    }
    
    @Override
    public final void draw ( Canvas2 c ) {
        // The layout is drawn at this view's screen position, with this view's alpha blended with
        // the parent's.
        root . x = ( short ) brinetec . view . View2 . screenX ( this ) ;
        root . y = ( short ) brinetec . view . View2 . screenY ( this ) ;
        root . alpha = Canvas2 . blend ( alpha , parentAlpha ) ;
        root . render ( c ) ;
    }

    public final void showVariant (
            TextString w ,
            int level , int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , level , 0 , delay , listener ) ;
    }
    
    /**
     * The play methods and playDefault fix topStyle at 6 and pick the banner by bottomStyle.
     * playDefault also fixes the delay at 1.
     */
    public final void playSpecial (
            TextString w ,
            int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 5 , delay , listener ) ;
    }
    
    public final void playDiscard (
            TextString w ,
            int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 4 , delay , listener ) ;
    }
    
    public final void playHeal (
            TextString w ,
            int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 3 , delay , listener ) ;
    }
    
    public final void playMove (
            TextString w ,
            int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 2 , delay , listener ) ;
    }
    
    public final void playSummon (
            TextString w ,
            int delay ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 8 , delay , listener ) ;
    }
    
    public final void playDefault (
            TextString w ,
            brinetec . view . Listener listener ) {
        animate ( false , w , 6 , 6 , 1 , listener ) ;
    }
    
    /**
     * This one form uses layout page 1, banner 0, a delay of 3 and no listener.
     */
    public final void show ( TextString w ) {
        animate ( true , w , 6 , 0 , 3 , null ) ;
    }

    /** The form many callers use for showVariant. */
    public final void show (
            TextString w ,
            int level , int delay ,
            brinetec . view . Listener listener ) {
        showVariant ( w , level , delay , listener ) ;
    }

    /**
     * Sizes and places the popup for text w. The text's allowed area is the layout area less 20
     * and less the layout's frame around the label. With a layout width of 240, a root of 200 and
     * a label of 160, that is 240 - 20 - 40 = 180 wide.
     */
    public final void animate (
            boolean animate ,
            TextString w ,
            int topStyle , int bottomStyle ,
            int delay ,
            brinetec . view . Listener listener ) {
        Rect rect ;
        // select the layout mode
        if ( animate ) root . page = 1 ;
        else root . page = 0 ;
        // Replaced on every call, so only the latest listener hears close.
        callback = listener ;
        // configure the text item
        CardSprite label ;
        label = ( CardSprite )
                root . getItem ( 1 ) ;
        label . text = w ;
        label . style = ( byte ) topStyle ;
        // retrieve the text item's bounds
        rect = root . getItemBounds ( 1 ) ;
        Dimension dim = new Dimension () ;
        dim . width = ScreenMetrics . getLayoutWidth () ;
        dim . width -= 20 ;
        // root.width - rect.width is the frame the layout keeps around the label.
        dim . width -= root . width - rect . width ;
        dim . height = ScreenMetrics . getLayoutHeight () ;
        dim . height -= 20 ;
        dim . height -= root . height - rect . height ;
        // lay out the text
        brinetec . text . Arranger arranger ;
        arranger = new brinetec . text . Arranger () ;
        arranger . setBounds ( dim . width , dim . height ) ;
        arranger . setStyle ( label . font , 0 , 0 , label . color , label . outlineColor , label . shadowColor , topStyle , label . lineSpacing ) ;
        arranger . setText ( w ) ;
        arranger . arrange () ; arranger . measure () ;
        // set layout dimensions
        root . width = ( short ) ( root . width - rect . width + arranger . width ) ;
        // The width never drops below the label's designed width. The height has no such floor and
        // follows the arranged text.
        if ( root . width < rect . width )
            root . width = ( short ) rect . width ;
        root . height = ( short ) ( ( root . height - rect . height ) + arranger . height ) ;
        // configure the banner image
        brinetec . util . Sprite icon ;
        icon = ( brinetec . util . Sprite )
                root . resources . getGroup ( 3 ) . get ( bottomStyle ) ;
        // A null resource leaves the banner showing whatever image it had before.
        if ( icon != null ) {
            ( ( brinetec . widget . Banner )
                    root . getItem ( 5 ) ) .
                    image = icon ;
        }
        // set delay
        delayFrames = delay * 30 ;
        // center the popup and take the layout's size
        x = ( width - root . width ) / 2 ;
        // Centring uses the view's size from before this call. A width of 240 and a root of 180
        // give x = 30, and only then does the view take the root's size.
        y = ( height - root . height ) / 2 ;
        width = root . width ;
        height = root . height ;
        // Adds the popup to the farm layer on each call.
        GameState2 . getInstance () . farmLayer . addChild ( this , null ) ;
    }
}
