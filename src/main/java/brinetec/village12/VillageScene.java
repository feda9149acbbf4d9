/*
 * Runs the gem lucky-draw screen: it lays the machine's gems out on a ring around a wheel, spins
 * the wheel to the drawn gem and shows a tooltip for a clicked gem. draw builds the wheel and the
 * ring lazily, once the session image has loaded. update drives a small state machine: step 0
 * waits for that load, step 1 handles tooltips and buttons, and step 2 animates the spin. A draw
 * request is sent from step 1 with a VillageSceneHandler, whose response bumps the draw count,
 * calls refreshLabels and moves the scene to step 2. The wheel's rotation is kept in
 * mainEffect.offsetY, in units where 3600000 is one full turn.
 */
package brinetec.village12;

import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.gem2.GemPanel;
import brinetec.gem2.PetStats;
import brinetec.schedule.LevelEntry;
import brinetec.schedule.LevelSchedule;
import brinetec.schedule.LevelTextHelper;
import brinetec.message.MessageFactory;
import brinetec.popup2.AnchoredPopup;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends Scene
{
    /**
     * Root layout of the screen; getEvent reports the id of a pressed widget such as 44 or 58, and
     * its children 5, 8, 10, 11 and 32 are read by this class.
     */
    public Layout uiLayer;
    public Listener listener;
    /**
     * Its image asset supplies the wheel and aura frames; until that asset is ready, draw builds
     * nothing and update stays in step 0.
     */
    public Button2 session;
    /**
     * Wheel area from layout child 5; the gem ring is centred on it and the scale of the session
     * image is fitted to its width.
     */
    public Rect bounds;
    /**
     * Ring entry of the gem returned by the last draw; set by the handler and read when the spin
     * stops.
     */
    public TargetEntry currentTarget;
    /**
     * Current wheel rotation in 1/10000-degree style units where 3600000 is one turn; starts at
     * -900000, a quarter turn back.
     */
    public int spinTimer;
    /**
     * Rotation added per update in step 2; it is set by the handler and shrinks by 2000 each
     * frame.
     */
    public int spinStep;
    /**
     * Rotation at which step 2 stops the spin; set by the handler from the drawn gem's angle.
     */
    public int spinLimit;
    /**
     * Label templates, fetched on the first refreshLabels call and reused afterwards.
     */
    public TextString countLabel;
    public TextString remainingLabel;
    public TextString capacityLabel;
    /**
     * Wheel sprite, frame 1 of the session asset; null until draw first builds it, and its being
     * non-null also stops the ring from being laid out twice.
     */
    public Board mainEffect;
    /**
     * Frame 2 of the session asset, drawn above the wheel centre while gems are enabled.
     */
    public Board auraEffect;
    /**
     * One TargetEntry per gem, in the shuffled ring order; the handler walks it by the gem count
     * of villageData.
     */
    public ObjectList targetList;
    public Container stage;
    /**
     * Shared draw-machine state from game.gemMachineState; it supplies gems, draw counts, days
     * left and price, and the handler changes it after each draw.
     */
    public LevelSchedule villageData;

    public VillageScene()
    {
        mainEffect = null;
        auraEffect = null;
        targetList = null;

        // The tile layer is cleared here; dispose pops a layer off it again.
        game.tileLayer.clear();
        stage = game.createContainer();
        villageData = game.gemMachineState;
        targetList = new ObjectList();
    }

    private static void showMessage( TextString msg )
    {
        // Every refusal and result message of this scene is shown through this one popup call.
        new CardPopup().showVariant( msg, 6, 1, null );
    }

    /**
     * Hands the scene to its parent with a transition; the widget with id 44 calls it in steps 0
     * and 1.
     */
    private void openDialog()
    {
        Transition transition = new Transition();
        Transition.setup( transition, this, true, 6, 255, 0 );
        parent.showTransition( this, transition );
    }

    @Override
    public final Rect getLayerBounds( int i )
    {
        // Layer bounds come straight from the layout.
        return uiLayer.getBounds( i );
    }

    @Override
    public final View2 createComponent( TextString name, boolean possible )
    {
        return Scene.createComponent( this, name, possible );
    }

    @Override
    public final void dispose()
    {
        // The stage and base scene are disposed and the tile layer popped before any listener is
        // told the scene finished, with a null result.
        stage.dispose();
        Scene.dispose( this );
        game.tileLayer.popLayer();

        if( listener != null )
        {
            listener.onFinished( null );
        }
    }

    @Override
    public final void draw( Canvas2 g )
    {
        // Recomputed each frame from the screen size; the same value goes to uiLayer.size and to
        // the zOrder of every sprite drawn below.
        int layerMask = Canvas2.layerMask( screenWidth, screenHeight );
        // Moves the layout to the scene's current position before it is drawn.
        uiLayer.x = (short)View2.getX( this );
        uiLayer.y = (short)View2.getY( this );
        uiLayer.size = layerMask;
        uiLayer.draw( g );
        if( session.image.asset.isReady() )
        {
            // Fits the session image to the wheel area in 1/10000 units: an area 260 wide over an
            // image 520 wide gives 260*10000/520 = 5000, half size.
            int heightScale = bounds.width * 10000 / session.image.size.width;
            session.image.scaleX = heightScale;
            session.image.scaleY = heightScale;
            // Built once, on the first frame the asset is ready; later frames skip the shuffle and
            // layout.
            if( mainEffect == null )
            {
                // The wheel area is read here, and the ring below is centred on it.
                bounds = uiLayer.getBounds( 5 );
                mainEffect = Board.create( session.image.asset );
                mainEffect.setFrame( 1 );
                mainEffect.scaleX = session.image.scaleX;
                mainEffect.scaleY = session.image.scaleY;
                IntList gems = villageData.getGems();
                // Holds the indices 0 to gemCount-1; the shuffle removes one per pass, so the loop
                // ends when it is empty.
                IntList indexList = new IntList();
                int gemCount = gems.size();

                int orderedIds;
                for( orderedIds = 0; orderedIds < gemCount; ++orderedIds )
                {
                    indexList.add( orderedIds );
                }

                IntList gemOrder = new IntList();

                // shuffle the gems into a random order
                for( orderedIds = indexList.size(); orderedIds > 0;
                        orderedIds = indexList.size() )
                {
                    // lookup gets the number of indices left and its result picks one of them;
                    // removing it ensures each gem is taken once.
                    int gemId = game.timeTracker.lookup( orderedIds );
                    int pickedGem = gems.get( indexList.get( gemId ) );
                    gemOrder.add( pickedGem );
                    indexList.removeAt( gemId );
                }

                int orderCount = gemOrder.size();
                // The first gem sits half a slot past angle 0: with 4 gems a slot is 900000 and
                // startAngle starts at 450000. An empty gem list makes this divide by zero.
                int startAngle = 3600000 / orderCount / 2;

                // place the gems on a circle around the centre of the bounds
                for( int gemId = 0; gemId < orderCount; ++gemId )
                {
                    int gemKind = gemOrder.get( gemId );
                    TargetEntry entry = new TargetEntry();
                    // gemIndex is the centre x and gemOrderIndex the centre y of the wheel area.
                    int gemIndex = bounds.x + bounds.width / 2;
                    int gemOrderIndex = bounds.y + bounds.height / 2;
                    int cos = MathUtil.cos( startAngle );
                    int sin = MathUtil.sin( startAngle );
                    // y holds the horizontal position, centre x plus cos*65/10000, and x the
                    // vertical one from sin; the 65 sets the ring radius.
                    int y = gemIndex + cos * 65 / 10000;
                    int x = gemOrderIndex + sin * 65 / 10000;
                    // startTime stores the gem's angle; the handler adds four turns to it to get
                    // the stop point of the spin.
                    entry.startTime = startAngle;
                    entry.unit = new GemItem();
                    entry.unit.initGem( gemKind );
                    Music pack = new Music();
                    // Each gem's sprite comes from a pack named by its kind, so kind 12 loads
                    // "12.pak".
                    pack.load( TextString.ofInt( gemKind ).appendString( ".pak" ) );
                    entry.mainSprite = Board.create( pack );
                    // 4500 draws the gem at 45% size in the 1/10000 scale.
                    entry.mainSprite.scaleX = 4500;
                    entry.mainSprite.scaleY = 4500;
                    // Gems of colour 4 or above also get a second effect sprite, drawn behind the
                    // gem.
                    if( entry.unit.getGemInfo().color >= 4 )
                    {
                        TextString baoshieffect = new TextString( "baoshieffect" );
                        Music effectPack = new Music();
                        effectPack.load( baoshieffect.appendString( ".pak" ) );
                        entry.extraSprite = Board.create( effectPack );
                        entry.extraSprite.scaleX = 4500;
                        entry.extraSprite.scaleY = 4500;
                    }

                    // posX takes y and posY takes x, so posX ends up horizontal and posY vertical.
                    entry.posX = y;
                    entry.posY = x;
                    targetList.add( entry );
                    // Each gem sits one slot, 3600000 / orderCount, past the previous one.
                    startAngle += 3600000 / orderCount;
                }

                // The wheel starts a quarter turn back, -900000 of the 3600000 turn.
                spinTimer = -900000;
                mainEffect.offsetY = spinTimer;
            }

            // Built on its own check, so it is made on the first ready frame along with the wheel.
            if( auraEffect == null )
            {
                auraEffect = Board.create( session.image.asset );
                auraEffect.setFrame( 2 );
            }
        }

        // Stays null until the asset has loaded, so no wheel is drawn before then.
        if( mainEffect != null )
        {
            mainEffect.zOrder = layerMask;
            mainEffect.draw( g, bounds.x, bounds.y, bounds.width, bounds.height );
        }

        int targetCount = targetList.size();

        for( int entryIndex = 0; entryIndex < targetCount; ++entryIndex )
        {
            TargetEntry entry = (TargetEntry)targetList.get( entryIndex );
            if( entry.extraSprite != null )
            {
                // Only the effect sprite gets update() each frame; gem sprites are drawn without
                // it.
                entry.extraSprite.update();
                entry.extraSprite.zOrder = layerMask;
                // The effect is drawn first, so the gem sprite at the same point covers it.
                entry.extraSprite.draw( g, entry.posX, entry.posY );
            }

            entry.mainSprite.zOrder = layerMask;
            entry.mainSprite.draw( g, entry.posX, entry.posY );
        }

        // The aura shows only while gemsEnabled, which the draw handler clears; it sits 30 above
        // the wheel centre.
        if( auraEffect != null && villageData.gemsEnabled )
        {
            int x = bounds.x + bounds.width / 2;
            int y = bounds.y + bounds.height / 2 - 30;
            auraEffect.zOrder = layerMask;
            auraEffect.draw( g, x, y );
        }

        // Base scene drawing comes last, over the wheel, gems and aura.
        Scene.drawScene( this, g );
    }

    @Override
    public final void onInput( Event evt )
    {
        View2.queueEvent( this, evt );
    }

    @Override
    public final void dispatchEvent( View2 src, Event evt )
    {
        Scene.dispatchEvent( this, src, evt );
    }

    @Override
    public final void update()
    {
        int step;
        Scene.update( this );
        // A pending nextStep is committed once at the start of the update and reset to -1;
        // entering step 0 marks the map nodes busy until step 0 sees the asset ready.
        if( nextStep >= 0 )
        {
            currentStep = nextStep;
            nextStep = -1;
            step = currentStep;
            switch( step )
            {
                case 0:
                    game.mapNodes.beginBusy();
                    break;
                default:
            }
        }

        // Id of the widget pressed this frame, read once and used by each step's switch.
        int clickedId = uiLayer.getEvent();
        step = currentStep;
        TextString name;

        switch( step )
        {
            case 0:
                switch( clickedId )
                {
                    case 44:
                        game.sound.playEffect( 0 );
                        this.openDialog();
                        break;
                    default:
                        break;
                }

                // Step 0 ends only once the session image is ready, the same condition that lets
                // draw build the wheel and ring.
                if( this.session.image.asset.isReady() )
                {
                    this.nextStep = 1;
                    game.mapNodes.endBusy();
                }
                break;
            case 1:

                // Set by the first gem hit, so the loop stops there and one click opens at most
                // one tooltip.
                boolean mainEffectStateHit = false;
                int i = 0;

                for( int targetCount = this.targetList.size(); i < targetCount; i++ )
                {

                    TargetEntry entry = (TargetEntry)this.targetList.get( i );
                    // Click state is read for each entry; a click outside every box leaves the
                    // flag false and the loop runs through all entries.
                    boolean isClicked = InputState.isClicked();
                    if( isClicked )
                    {
                        int absX = InputState.getCurX();
                        int absY = InputState.getCurY();
                        // The hit box is the scaled sprite centred on the gem: a sprite 100 wide
                        // at scale 4500 is 45 wide and spans posX-22 to posX+23.
                        int w = entry.mainSprite.size.width * entry.mainSprite.scaleX / 10000;
                        int h = entry.mainSprite.size.height * entry.mainSprite.scaleY / 10000;
                        int targetX = entry.posX - w / 2;
                        int targetY = entry.posY - h / 2;
                        mainEffectStateHit = Rect.contains( targetX, targetY, w, h, absX, absY );
                        if( mainEffectStateHit )
                        {
                            GemItem gemItem = entry.unit;
                            int level = gemItem.level;
                            int exp = gemItem.exp;
                            // name first holds this label text with a full-width colon, and is
                            // reused below to collect the stat entries.
                            name = TextTable.getTextByIndex( 922122 ).appendString( "\uff1a" );
                            PetStats gemData = gemItem.getGemInfo();
                            TextString colorName = GemPanel.colorFor( gemData.color );
                            //get color,and name
                            TextString appendLv = colorName
                                    .append2( gemData.displayName() )
                                    .appendString( " Lv." )
                                    .appendInt( level )
                                    .appendString( "|" )
                                    .appendString( "`cffffff" )
                                    .append2( name )
                                    .appendInt( exp )
                                    .appendString( "/" );
                            gemData = gemItem.getGemInfo();
                            IntList intList = gemItem.player.gemData.itemAt( gemData.color );
                            int levelStartIndex = 0;
                            // Experience needed comes from the player's per-colour list indexed by
                            // level; a level past the end uses the last entry, so a 5-entry list
                            // gives entry 4 for level 7.
                            if( gemItem.level < intList.size() )
                            {
                                levelStartIndex = intList.get( gemItem.level );
                            }
                            else
                            {
                                int lastIndex = intList.size() - 1;
                                levelStartIndex = intList.get( lastIndex );
                            }

                            // Ends the experience part with the needed value, after the exp and
                            // "/", and adds the markup that comes before the stats.
                            appendLv = appendLv.appendInt( levelStartIndex ).appendString( "|" ).appendString( "`cff0000" );
                            // name is reset to collect one "label+value|" entry for each stat
                            // whose bonus in the gem info is above zero.
                            name = new TextString();
                            gemData = gemItem.getGemInfo();
                            int bonusValue;
                            if( gemData.attackBonus > 0 )
                            {
                                bonusValue = gemItem.getAttack();
                                name = name.append2( gemItem.player.texts.attackLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.defenseBonus > 0 )
                            {
                                bonusValue = gemItem.getDefense();
                                name = name.append2( gemItem.player.texts.defenseLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.speedBonus > 0 )
                            {
                                bonusValue = gemItem.getSpeed();
                                name = name.append2( gemItem.player.texts.speedLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.critRateBonus > 0 )
                            {
                                bonusValue = gemItem.getCritRate();
                                name = name.append2( gemItem.player.texts.critRateLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.critDamageBonus > 0 )
                            {
                                bonusValue = gemItem.getCritDamage();
                                name = name.append2( gemItem.player.texts.critDamageLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.dodgeBonus > 0 )
                            {
                                bonusValue = gemItem.getDodge();
                                name = name.append2( gemItem.player.texts.dodgeLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.hitRateBonus > 0 )
                            {
                                bonusValue = gemItem.getHitRate();
                                name = name.append2( gemItem.player.texts.hitRateLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.magicBonus > 0 )
                            {
                                bonusValue = gemItem.getMagic();
                                name = name.append2( gemItem.player.texts.magicLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.magicDefenseBonus > 0 )
                            {
                                bonusValue = gemItem.getMagicDefense();
                                name = name.append2( gemItem.player.texts.magicDefenseLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.hpPercentBonus > 0 )
                            {
                                bonusValue = gemItem.getHpPercent();
                                name = name.append2( gemItem.player.texts.hpPercentLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.lifeBonus > 0 )
                            {
                                bonusValue = gemItem.getLife();
                                name = name.append2( gemItem.player.texts.lifeLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.mpPercentBonus > 0 )
                            {
                                bonusValue = gemItem.getMpPercent();
                                name = name.append2( gemItem.player.texts.mpPercentLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.resistBonus > 0 )
                            {
                                bonusValue = gemItem.getResist();
                                name = name.append2( gemItem.player.texts.resistLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.blockBonus > 0 )
                            {
                                bonusValue = gemItem.getBlock();
                                name = name.append2( gemItem.player.texts.blockLabel ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            if( gemData.magicAttackBonus > 0 )
                            {
                                bonusValue = gemItem.getMagicAttack();
                                // This stat takes its label from GemNames instead of the player
                                // texts.
                                name = name.append2( GemNames.textFor( 1096421 ) ).appendString( "+" ).appendInt( bonusValue ).appendString( "|" );
                            }

                            // drop the trailing separator
                            if( !GameState2.isEmpty( name ) )
                            {
                                int newLen = name.length() - 1;
                                name = name.substring( 0, newLen );
                            }

                            // With no positive bonus, name is empty and the tooltip is just the
                            // name, level and experience parts, ending in "|".
                            TextString tooltip = appendLv.append2( name );
                            AnchoredPopup popup = new AnchoredPopup();
                            // The popup is placed next to the gem's hit box.
                            popup.placeNear( tooltip, targetX, targetY, w, h, 16, 600 );
                            popup.timer = 90;
                        }
                    }

                    if( mainEffectStateHit )
                    {
                        break;
                    }

                }

                // Buttons are handled after the tooltip check, so in one frame a click can open a
                // tooltip and a button can act.
                switch( clickedId )
                {
                    case 44:
                        game.sound.playEffect( 0 );
                        this.openDialog();
                        break;
                    case 58:
                        // drawTimes here is the number of draws left, the allowed times minus
                        // those used.
                        boolean openState = game.gemData.inventory.isFull();
                        int hb = game.getCounter(0);
                        int drawTimes = this.villageData.getTimes() - this.villageData.drawTimes;
                        int days = this.villageData.getRemainingDays();
                        int fbPrice = this.villageData.getFbPrice();
                        // The checks run in this order and only the first failing one shows its
                        // message: no days left, no draws left, counter 0 below the price, then a
                        // full inventory.
                        if( days <= 0 )
                        {
                            showMessage( LevelTextHelper.getLevelText( 1105428 ) );
                        }
                        else if( drawTimes <= 0 )
                        {
                            showMessage( LevelTextHelper.getLevelText( 1105429 ) );
                        }
                        else if( hb < fbPrice )
                        {
                            showMessage( TextTable.getTextByIndex( 922050 ) );
                        }
                        else if( openState )
                        {
                            showMessage( LevelTextHelper.getLevelText( 1105434 ) );
                        }
                        else
                        {
                            // All checks passed: the luckyDraw request goes out with command 8400,
                            // which MessageFactory turns into a ScreenModelC for the handler that
                            // starts the spin.
                            game.sound.playEffect( 0 );
                            VillageSceneHandler vh = new VillageSceneHandler();
                            vh.villageScene = this;
                            MessageFactory groupFactory = game.mapNodes.messageFactory;
                            GameState2 station = GameState2.getInstance();
                            TextString controllerName = new TextString( "villagecp" );
                            TextString subControllerName = new TextString( "gem" );
                            TextString actionName = new TextString( "luckyDraw" );
                            DataNode param = new DataNode();
                            // opdate carries the calendar end timestamp of the shared GameState2.
                            param.put( new TextString( "opdate" ), station.calendarEnd.getTimestamp() );
                            GameState instance = GameState.getInstance();
                            station.mapNodes.sendRequest( instance.serverHost, controllerName, subControllerName, actionName, 8400, param, true, true, true, vh );
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // The speed is applied before it is reduced, so the first frame moves by the full
                // spinStep from the handler.
                this.spinTimer += this.spinStep;
                this.spinStep -= 2000;
                this.mainEffect.offsetY = this.spinTimer;
                // The spin stops once the rotation reaches spinLimit, and may pass it by part of
                // one step; the next update is back in step 1 and a message names the drawn gem's
                // colour and name.
                if( this.mainEffect.offsetY >= this.spinLimit )
                {
                    this.nextStep = 1;
                    TextString labelPrefix = LevelTextHelper.getLevelText( 1105432 );
                    int color = this.currentTarget.unit.getGemInfo().color;
                    TextString labelPart = GemPanel.colorFor( color );
                    name = this.currentTarget.unit.getGemInfo().displayName();
                    TextString message = labelPrefix.append2( labelPart );
                    message = message.append2( name );
                    showMessage( message );
                }
                else if( this.spinStep <= 0 )
                {
                    // Once slowing down would stop the wheel, 2000 is added back so it keeps
                    // creeping forward until it reaches spinLimit; a step of 1500 drops to -500
                    // and returns to 1500.
                    this.spinStep += 2000;
                }
                break;
            default:
                break;
        }

        Scene.finishUpdate( this );
    }

    @Override
    public final void finishEvent( View2 src, Event evt )
    {
        Scene.finishEvent( this, src, evt );
    }

    @Override
    public final boolean isFinished()
    {
        return View2.isDone( this );
    }

    /**
     * Fills four layout children from villageData: child 11 with the days left, child 8 with the
     * draws left, child 32 with the price, and child 10 with the current level's description, or
     * empty text when findCurrentLevel returns null. Each template is fetched once and filled
     * through localize with game.placeholder0 as its token.
     */
    public final void refreshLabels()
    {
        CardSprite cardSprite = (CardSprite)this.uiLayer.getChild( 11 );
        TextString countToken = TextString.ofInt( this.villageData.getRemainingDays() );
        if( this.countLabel == null )
        {
            this.countLabel = LevelTextHelper.getLevelText( 1105431 );
        }

        cardSprite.text = this.countLabel.localize( game.placeholder0, countToken );
        Label remainingTimes = (Label)this.uiLayer.getChild( 8 );
        TextString remainingToken = TextString.ofInt( this.villageData.getTimes() - this.villageData.drawTimes );
        if( this.remainingLabel == null )
        {
            this.remainingLabel = LevelTextHelper.getLevelText( 1105430 );
        }

        remainingTimes.text = this.remainingLabel.localize( game.placeholder0, remainingToken );
        Label capacityLabel = (Label)this.uiLayer.getChild( 32 );
        TextString capacityToken = TextString.ofInt( this.villageData.getFbPrice() );
        if( this.capacityLabel == null )
        {
            this.capacityLabel = LevelTextHelper.getLevelText( 1105433 );
        }

        capacityLabel.text = this.capacityLabel.localize( game.placeholder0, capacityToken );
        CardSprite levelSprite = (CardSprite)this.uiLayer.getChild( 10 );
        LevelEntry levelEntry = this.villageData.findCurrentLevel();
        levelSprite.text = levelEntry == null ? new TextString() : levelEntry.desc;
    }
}
