/*
 * Runs one combatant on the battle map as a frame-driven state machine, and draws its health bar,
 * gauge, pet name, short-lived effects and floating hp number in render(). Each update() first
 * consumes a queued nextPhase and runs that phase's one-time setup, then runs the current phase's
 * per-frame work, then repositions the sprites attached to the battler. Multi-step phases use
 * action and nextAction as a second, inner state machine: setting nextAction runs that stage's
 * setup once, on the next pass through the phase. Attacking phases drive other Battlers by writing
 * their nextPhase, attacking, attackData or targetHp fields, so one battler's update moves the
 * others through their own phases. The finished flag, read through isFinished(), is how callers
 * learn that a battler's part of the exchange is over.
 */
package brinetec.battle8;

import brinetec.base.Element;
import brinetec.buff.BuffRecord;
import brinetec.buff.BuffState;
import brinetec.config.GameState2;
import brinetec.companion.Item;
import brinetec.companion.PetLookup;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.widget.Layout;
import brinetec.widget.Picture;
import brinetec.unit.UnitConfig;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

/**
 * Battle entity: handles movement, health bars, status icons, and sprite loading for a combatant.
 */
public final class Battler extends Element
{
    /**
     * Creates the effect list and hitQueue, starts fully opaque, and takes the shared GameState2
     * instance for sound playback.
     */
    public Battler()
    {
        effects = new ObjectList();
        hitQueue = new UnitData();
        alpha = 255;
        attacking = false;
        gameState = GameState2.getInstance();
        counter = new StatusEffects();
        // The counter gets a back-link to this battler; PHASE_COMBAT_HIT reaches the animation and
        // applyHit() through counter.panel, so the link has to exist before that phase runs.
        counter.panel = this;
    }

    /**
     * Drops every link to another battler and to the current attack, and clears the attack,
     * finished and boss flags. Hp, phase, sprites and queued effects keep their values, so a
     * reused battler still needs onEnter() or its own setup afterwards.
     */
    public final void reset()
    {
        attacking = false;
        owner = null;
        partner = null;
        enemies = null;
        combatant = null;
        attackData = null;
        finished = false;
        isBoss = false;
    }

    /**
     * Appends the ".pak" suffix to the given name and loads the result into a fresh Music.
     * PHASE_REWARD uses the result as the source for its buff overlay sprites.
     */
    private Music loadPackage(final TextString name)
    {
        final Music _r = new Music();
        final TextString _s = new TextString();
        _s.setValue(".pak");
        _r.load(name.append2(_s));
        return _r;
    }

    /**
     * The argument is the new absolute hp, not an amount to subtract. hpDelta is computed first so
     * that hp ends up equal to amount. For example, with hp 120 and amount 90, hpDelta is -30 and
     * hp becomes 90, and a floating icon for -30 appears. When the delta is zero, no icon is
     * created and any icon already showing stays.
     */
    private void applyDamage(final int amount)
    {
        hpDelta = amount - hp;
        hp += hpDelta;
        final int x = sprites.map.mapView.toScreen(animation.x);
        final int y = getBaseY();
        // The random value from 0 to 500 is passed straight to StatusIcon.init together with the
        // icon's screen anchor.
        final int dir = FastMath.randomRange(0, 500);
        if (hpDelta < 0)
        {
            hitEffect = new StatusIcon();
            hitEffect.init(hpDelta, x, y, dir, healthBar);
        }
        else if (hpDelta > 0)
        {
            hitEffect = new StatusIcon();
            hitEffect.init(hpDelta, x, y, dir, healthBar);
        }
        // Checked after hp is updated, so dropping to exactly 0 counts as death. finished is set
        // at once so that anything polling isFinished() sees the battler as done while the
        // fade-out runs.
        if (hp <= 0)
        {
            nextPhase = PHASE_DEATH;
            finished = true;
        }
    }

    /** Measures the attack frame's offset and returns the X to stand at beside the target. */
    private int getTargetX(final boolean partnerTarget)
    {
        final short _spriteSet = animation.animId;
        final short _role = animation.animMode;
        final byte _dir = animation.mirror;
        // Switches briefly to the attack action, unmirrored, so that bounds.x gives the frame's
        // left extent relative to the anchor whichever way the battler faces.
        animation.setAction(KF_TW_TGPC, KD_TW_TGPC);
        animation.setMirror(0);
        final int _w = 0 - animation.bounds.x;
        // Restores the saved mode, id and mirror in the same argument order as the call above, so
        // callers see no change to the current animation.
        animation.setAction(_role, _spriteSet);
        animation.setMirror(_dir);
        // getDirection is ±1, so the returned offset from the target's baseX points back toward
        // the side this battler faces from.
        int _s = -getDirection() * _w;
        final Battler commander = this.owner;
        // Worked example: facing 0 gives direction +1. If the attack frame's bounds.x is -40, then
        // _w is 40 and the result is the target's baseX - 40. Facing 1 gives baseX + 40. A true
        // argument measures against partner (PHASE_REFLECT); a false one measures against owner
        // (CTX_BATTLE).
        return (partnerTarget ? partner : commander).animation.baseX + _s;
    }

    /**
     * Sets up the shake that PHASE_HIT_REACTION plays. hitTimer starts at jumpHeight (6), so the
     * shake lasts six frames. The sign of dir picks the first direction, and jumpStart is the
     * first value handed to MathUtil.interpolate.
     */
    private void startJump(final int dir)
    {
        this.jumpVelocity = dir;
        jumpStart = 10;
        jumpHeight = 6;
        hitTimer = jumpHeight;
    }

    /**
     * Moves by (stepX, stepY) while stepCount is positive and returns false. The call after the
     * last step snaps to the target and returns true, so a count of 4 takes five calls.
     */
    private boolean isMoveDone()
    {
        boolean _r;
        if (stepCount > 0)
        {
            stepCount--;
            animation.moveBy(stepX, stepY);
            _r = false;
        }
        else
        {
            // The snap absorbs what integer division lost when the step was computed. With a
            // distance of 30, each step is 7, four steps cover 28, and this moveTo adds the last
            // 2.
            animation.moveTo(targetScreenX, targetScreenY);
            _r = true;
        }
        return _r;
    }

    /**
     * Removes lingering visuals once the matching combatant.state counter has reached zero. A zero
     * hideSlot resets the tint to -1, and a zero chaosSlot removes the effectSprite2 marker. The
     * method does nothing when state is null.
     */
    private void updateHitState()
    {
        if (combatant.state != null)
        {
            if (combatant.state.hideSlot == 0)
            {
                animation.tint = -1;
            }
            if (combatant.state.chaosSlot == 0 && effectSprite2 != null)
            {
                sprites.map.removeSprite(effectSprite2);
                effectSprite2 = null;
            }
            // For a boss, a zero silenceSlot also removes the marker and brings the scale back
            // from the enlarged 13000 to 10000. If chaosSlot already removed the marker above,
            // this block does nothing.
            if (effectSprite2 != null && combatant.state.silenceSlot == 0 && isBoss)
            {
                sprites.map.removeSprite(effectSprite2);
                effectSprite2 = null;
                animation.scaleX = 10000;
                animation.scaleY = 10000;
            }
        }
    }

    /**
     * When the current attack's tier is 0, removes the marker sprite and restores the base scale
     * of 10000. The same reset is used by updateHitState and PHASE_COOLDOWN.
     */
    private void clearTarget()
    {
        if (attackData != null && attackData.tier == 0)
        {
            sprites.map.removeSprite(effectSprite2);
            effectSprite2 = null;
            animation.scaleX = 10000;
            animation.scaleY = 10000;
        }
    }

    /**
     * Does the hp and shake setup of a hit without entering PHASE_HIT_REACTION. PHASE_COMBAT_HIT
     * calls it partway through its timer. hp becomes attackData.progress, and there is no death
     * check here: PHASE_COMBAT_HIT checks hp <= 0 when its timer ends.
     */
    private void applyHit()
    {
        animation.setAnim(ACT_STAND);
        hpDelta = attackData.progress - hp;
        hp += hpDelta;
        // The shake starts on the opposite side from getDirection(): facing 0 starts at -1, while
        // getDirection() returns +1.
        startJump(facing == 0 ? -1 : 1);
        startX = animation.x;
        startY = animation.y;
        final int x = sprites.map.mapView.toScreen(animation.x);
        final int y = getBaseY();
        final int dir = FastMath.randomRange(0, 500);
        if (hpDelta < 0)
        {
            hitEffect = new StatusIcon();
            hitEffect.init(hpDelta, x, y, dir, healthBar);
        }
        else if (hpDelta > 0)
        {
            hitEffect = new StatusIcon();
            hitEffect.init(hpDelta, x, y, dir, healthBar);
        }
    }

    private int getScreenX()
    {
        return sprites.map.mapView.toScreen(animation.x);
    }

    private int getScreenY()
    {
        return sprites.map.mapView.toScreen(animation.y);
    }

    /**
     * Facing 0 maps to +1, and every other facing value maps to -1. Effect offsets and the
     * stand-off distance in getTargetX are multiplied by this.
     */
    private int getDirection()
    {
        return facing == 0 ? 1 : -1;
    }

    /**
     * Plays sound effect 45 and adds two visuals. The first is a Board from pendingPak in the
     * effects list, which update() drops when its animation ends. The second is a map sprite
     * loaded from the def named "gedang".
     */
    private void spawnEffect()
    {
        gameState.sound.playEffect(45);
        final Board _effect = Board.create(sprites.pendingPak);
        _effect.setAnim(ACT_ATTACK_MELEE);
        // Boards in effects are rendered with a zero offset, so they are placed in screen
        // coordinates. The map sprite below uses map coordinates from animation.x and animation.y.
        _effect.setPos(getScreenX() + getDirection(), getScreenY() - 30);
        effects.add(_effect);
        final TextString _blockName = new TextString();
        _blockName.setValue("gedang");
        final Board _blockSprite = sprites.loadDefFile(_blockName);
        // The sprite is added to both pendingDefs and the map, and is mirrored when facing is 0.
        _blockSprite.setPos(animation.x, animation.y);
        sprites.pendingDefs.add(_blockSprite);
        sprites.map.addSprite(_blockSprite);
        if (facing == 0)
        {
            _blockSprite.setMirror(2);
        }
    }

    /**
     * Pins the marker one unit below the battler's base point, the same offset used for the status
     * sprite and the hit sprites. Callers check that effectSprite2 is non-null first.
     */
    private void updateMarker()
    {
        effectSprite2.moveTo(animation.baseX, animation.baseY + 1);
    }

    /* ------------------------------------------------------------------
     * Rendering
     * ------------------------------------------------------------------ */

    public final void render(final Canvas2 g)
    {
        // The health bar, gauge and pet name are drawn in every phase except PHASE_CLEANUP. The
        // effect Boards and the floating icon after the switch are drawn in all phases.
        switch (phase)
        {
            case PHASE_CLEANUP:
                break;

            default:
                final int _cx = sprites.map.mapView.toScreenCenter(animation.x);
                final int _baseY = getBaseY();
                // Centres the bar horizontally on the sprite's screen centre and puts its bottom
                // edge at getBaseY().
                healthBar.x = (short) (_cx - healthBar.width / 2);
                healthBar.y = (short) (_baseY - healthBar.height);
                // Puts the battler's 0–255 alpha into the top byte over white. For example, alpha
                // 128 gives 0x80FFFFFF, so the bar fades with the PHASE_DEATH countdown.
                final int _alpha = (alpha << 24) | 0x00FFFFFF;
                final int _alphaColor = _alpha & ~0x00000000;
                healthBar.alpha = _alphaColor;
                healthBar.draw(g);
                final Rect _healthRegion = healthBar.getRect(HEALTH_BAR_FILL);
                // Fill width is proportional to hp / maxHp. Above 10,000,000 hp, both values are
                // divided by 1000 before multiplying, so that width × hp stays within int range.
                // Example: a width of 80, hp 50 and maxHp 200 give a fill of 20. maxHp has to be
                // nonzero.
                int _fillWidth = hp > 10000000 ? _healthRegion.width * (hp / 1000) / (maxHp / 1000) : _healthRegion.width * hp / maxHp;
                if (hp > 0)
                {
                    g.save();
                    // The whole image is drawn centred in the region, and the clip shows only its
                    // left _fillWidth pixels, so the bar empties from the right.
                    g.clipRect(_healthRegion.x, _healthRegion.y, _fillWidth, _healthRegion.height);
                    int _fillX = _healthRegion.x;
                    int _fillY = _healthRegion.y;
                    final int _fillCenterX = _healthRegion.width / 2 + _fillX;
                    final int _fillCenterY = _fillY + _healthRegion.height / 2;
                    g.drawImage(ownerSprite.image, _fillCenterX, _fillCenterY, 0, 10000, 10000, _alphaColor);
                    g.restore();
                }
                final Rect _diamondRegion = healthBar.getRect(HEALTH_BAR_DIAMOND);
                // hitCount is read as a percentage of the gauge region: 100 fills it completely.
                // update() also shows the status sprite once the gauge reaches 100.
                int _diamondWidth = _diamondRegion.width * hitCount / 100;
                g.save();
                g.clipRect(_diamondRegion.x, _diamondRegion.y, _diamondWidth, _diamondRegion.height);
                int _diamondX = _diamondRegion.x;
                int _diamondY = _diamondRegion.y;
                final int _diamondCenterX = _diamondRegion.width / 2 + _diamondX;
                final int _diamondCenterY = _diamondY + _diamondRegion.height / 2;
                g.drawImage(targetSprite.image, _diamondCenterX, _diamondCenterY, 0, 10000, 10000, _alphaColor);
                g.restore();

                if (petName != null)
                {
                    // The name is set up and positioned by the PHASE_REWARD entry step and cleared
                    // at the end of that phase, so it shows only during the reward sequence.
                    Canvas2.setAnchor(16);
                    g.drawText(petName, petNameX, _baseY, -65536, -1, 495);
                }
                break;
        }
        // The effects are drawn from last to first; their positions are already in screen space.
        for (int _n = effects.size() - 1; _n >= 0; _n--)
        {
            ((Board) effects.get(_n)).render(g, 0, 0);
        }
        if (hitEffect != null)
        {
            // The icon's index field doubles as its opacity. It stays at 255 during the hold and
            // drops by 15 a frame in update() during the fade.
            final int _iconAlpha = hitEffect.index << 24 | 0x00FFFFFF;
            hitEffect.view.alpha = _iconAlpha & ~0x00000000;
            hitEffect.view.draw(g);
        }
    }

    /**
     * Lets hitQueue write its data into this battler, then returns to a clean idle state. It
     * clears the tint and the buff effects, removes the marker and aura from the map, resets the
     * scale, turns on looping, makes sure the ground ring exists and moves the battler home.
     */
    public final void onEnter()
    {
        // Runs before the resets below, so anything applyTo sets on this battler is then
        // overridden by the fixed values.
        hitQueue.applyTo(this);
        nextPhase = PHASE_IDLE;
        alpha = 255;
        animation.tint = -1;
        counter.clearAll();
        if (effectSprite2 != null)
        {
            sprites.map.removeSprite(effectSprite2);
            effectSprite2 = null;
        }
        if (auraSprite != null)
        {
            sprites.map.removeSprite(auraSprite);
            auraSprite = null;
        }
        // 10000 is the scale every reset returns to; PHASE_REWARD raises it to 13000 while the
        // marker is shown.
        animation.scaleX = 10000;
        animation.scaleY = 10000;
        animation.loop = true;
        finished = false;
        spawnRing();
        animation.moveTo(homeX, homeY);
    }

    /**
     * Same cleanup as onEnter(), except that hitQueue is not reapplied, the tint and animation
     * looping are left as they are, and no ring is created.
     */
    public final void onExit()
    {
        nextPhase = PHASE_IDLE;
        alpha = 255;
        counter.clearAll();
        if (effectSprite2 != null)
        {
            sprites.map.removeSprite(effectSprite2);
            effectSprite2 = null;
        }
        if (auraSprite != null)
        {
            sprites.map.removeSprite(auraSprite);
            auraSprite = null;
        }
        animation.scaleX = 10000;
        animation.scaleY = 10000;
        finished = false;
        animation.moveTo(homeX, homeY);
    }

    /**
     * Returns false whenever finished is clear. A finished boss is done once every battler in
     * enemies is finished, or at once if enemies is null. For a finished non-boss with a
     * combatant, a defeated or escaped combatant counts as done; otherwise the result is
     * combatant.isReady(). A finished battler that is neither a boss nor has a combatant returns
     * false.
     */
    public final boolean isFinished()
    {
        boolean _ok = true;
        if (finished)
        {
            // One enemy that has not finished makes the result false; the loop never sets it back
            // to true.
            if (isBoss)
            {
                if (enemies != null)
                {
                    final int _count = enemies.size();
                    for (int i = 0; i < _count; i++)
                    {
                        _ok = !((Battler) enemies.get(i)).finished ? false : _ok;
                    }
                    return _ok;
                }
                return _ok;
            }
            // defeated and escaped are compared with 1, so other nonzero values do not count as
            // out of the fight.
            if (combatant != null)
            {
                final boolean _stunned = combatant.isReady() && finished;
                final boolean _dead = combatant.defeated == 1 || combatant.escaped == 1;
                if (_dead && finished)
                {
                    return _ok;
                }
                return _stunned;
            }
        }
        return false;
    }

    /**
     * One frame, in a fixed order: prune ended effects, sync the status sprite with the gauge,
     * drop a finished aura, animate the floating icon, apply any queued phase, run the current
     * phase, then reposition the attached sprites. Because the transition block runs before the
     * per-frame switch, a new phase does its first frame of work in the same call.
     */
    public final void update()
    {
        // Cleared every frame; only the attack-animation stage (action 6) sets it again. The
        // sprite placement at the end of the method depends on it.
        hasPendingHit = false;
        // Removing while walking backwards keeps the indices of entries not yet visited valid.
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            if (((Board) effects.get(i)).isAnimDone())
            {
                effects.remove(i);
            }
        }
        // The status sprite is created once, when the gauge first reaches 100, and removed as soon
        // as the gauge drops below it. A change in hitQueue.level while the gauge stays at 100 or
        // above does not swap the def that is shown.
        if (hitCount >= 100)
        {
            if (statusSprite == null)
            {
                final TextString _statusName = new TextString();
                // Level 5 selects the second def; every other level selects the first.
                if (hitQueue.level == 5)
                {
                    _statusName.setValue("zhuangtai2");
                }
                else
                {
                    _statusName.setValue("zhuangtai1");
                }
                statusSprite = sprites.loadDefFile(_statusName);
                sprites.map.addSprite(statusSprite);
                statusSprite.moveTo(animation.baseX, animation.baseY + 1);
            }
        }
        else if (statusSprite != null)
        {
            sprites.map.removeSprite(statusSprite);
            statusSprite = null;
        }
        // When the one-shot aura finishes, the marker, which PHASE_REWARD created alongside it
        // with looping off, is set to loop. This relies on the marker still existing while the
        // aura does.
        if (auraSprite != null && auraSprite.isAnimDone())
        {
            sprites.map.removeSprite(auraSprite);
            auraSprite = null;
            effectSprite2.loop = true;
        }
        if (hitEffect != null)
        {
            boolean _finished = false;
            // The floating number has two stages. Stage 0 moves it and decelerates it; stage 1
            // holds it at full opacity for 10 frames and then fades it by 15 a frame. 255 / 15
            // gives 17 fade frames before the icon is dropped.
            switch (hitEffect.counter)
            {
                case 0:
                    // In stage 0, alpha and scale act as velocity and acceleration in 1/64 units:
                    // top moves by alpha >> 6 each frame. Once alpha reaches zero or its sign
                    // differs from delay's, stage 1 starts.
                    hitEffect.top += hitEffect.alpha >> 6;
                    hitEffect.alpha += hitEffect.scale;
                    if (hitEffect.alpha * hitEffect.delay <= 0)
                    {
                        hitEffect.alpha = 0;
                        // frames counts the hold down from 10, and index = 255 starts the hold
                        // fully opaque.
                        hitEffect.counter = 1;
                        hitEffect.frames = 10;
                        hitEffect.index = 255;
                        _finished = false;
                    }
                    else
                    {
                        _finished = false;
                    }
                    hitEffect.view.y = (short) hitEffect.top;
                    break;
                case 1:
                    if (hitEffect.frames > 0)
                    {
                        hitEffect.frames--;
                        _finished = false;
                        hitEffect.view.y = (short) hitEffect.top;
                    }
                    else
                    {
                        // When index reaches 0 or below, the icon is dropped on this frame without
                        // a final y update.
                        hitEffect.index -= 15;
                        if (hitEffect.index <= 0)
                        {
                            _finished = true;
                        }
                        else
                        {
                            _finished = false;
                            hitEffect.view.y = (short) hitEffect.top;
                        }
                    }
                    break;
                default:
                    _finished = false;
                    hitEffect.view.y = (short) hitEffect.top;
                    break;
            }
            if (_finished)
            {
                hitEffect = null;
            }
        }
        // A queued phase always takes effect here, at the start of the battler's own update.
        // Another battler writing this field during its update therefore changes this battler's
        // phase on this battler's next update.
        if (nextPhase >= 0)
        {
            phase = nextPhase;
            nextPhase = -1;
            // Every entry resets the inner stage to 0, unless the entry code below picks another
            // starting stage (CTX_INTERACTION picks 2).
            nextAction = 0;
            switch (phase)
            {
                case PHASE_IDLE:
                    animation.setAnim(ACT_STAND);
                    break;

                // Clears finished hit-state visuals and sets a 10-frame wait. In stage 0 the wait
                // is counted down, then the battler moves beside its owner.
                case CTX_BATTLE:
                    updateHitState();
                    animation.setAnim(ACT_STAND);
                    nextAction = 0;
                    cooldown = 10;
                    break;

                // Takes a hit. New buff effects from attackData are registered, and a tier-0
                // attack removes the marker. There are two sources for the new hp. When attacking
                // is set (by a PHASE_REFLECT counter), hp moves to targetHp. Otherwise it moves to
                // attackData.progress, when the attack carries progress.
                case PHASE_HIT_REACTION:
                    if (attackData != null)
                    {
                        counter.addNewEffects(attackData);
                    }
                    clearTarget();
                    animation.setAnim(ACT_STAND);
                    // Holds a negative gauge change so that a hit that leaves hp unchanged can
                    // still show a number.
                    int _confuseEffect = 0;
                    // attackData is needed in the else branch below, which reads it without a null
                    // check.
                    if (attacking)
                    {
                        hpDelta = targetHp - hp;
                        if (attackData != null)
                        {
                            counter.removeEndedEffects(attackData);
                        }
                    }
                    else
                    {
                        counter.removeEndedEffects(attackData);
                        if (attackData.mapId >= 0)
                        {
                            // Only a drop is recorded. With hitCount 80 and mapId 30,
                            // _confuseEffect becomes -50 and the gauge is set to 30. A rise to 90
                            // records 0.
                            _confuseEffect = attackData.mapId < hitCount ? attackData.mapId - hitCount : 0;
                            hitCount = attackData.mapId;
                        }
                        // hasProgress false means the hit leaves hp unchanged.
                        hpDelta = attackData.hasProgress ? attackData.progress - hp : 0;
                        final boolean _stun = attackData.hasStun();
                        final boolean _heal = attackData.hasHeal();
                        final boolean _dodge = attackData.hasDodge();
                        // Stun takes precedence over heal, and heal over dodge. A dodge cancels
                        // the hp change but keeps the gauge update above.
                        if (_stun)
                        {
                            spawnEffect();
                        }
                        else if (_heal)
                        {
                            final Board _healEffect = Board.create(sprites.pendingPak);
                            _healEffect.setPos(getScreenX() + getDirection(), getScreenY() - 60);
                            effects.add(_healEffect);
                        }
                        else if (_dodge)
                        {
                            hpDelta = 0;
                        }
                    }
                    // Shake start and icon are set up for both branches; the shake runs for six
                    // frames in the per-frame PHASE_HIT_REACTION case.
                    hp += hpDelta;
                    startJump(facing == 0 ? -1 : 1);
                    startX = animation.x;
                    startY = animation.y;
                    final int _iconX = sprites.map.mapView.toScreen(animation.x);
                    final int _iconY = getBaseY();
                    final int _rand = FastMath.randomRange(0, 500);
                    if (hpDelta < 0)
                    {
                        hitEffect = new StatusIcon();
                        hitEffect.init(hpDelta, _iconX, _iconY, _rand, healthBar);
                    }
                    else if (hpDelta > 0)
                    {
                        hitEffect = new StatusIcon();
                        hitEffect.init(hpDelta, _iconX, _iconY, _rand, healthBar);
                    }
                    // When the gauge fell but hp did not change, the icon shows the gauge drop
                    // instead.
                    if (hpDelta == 0 && _confuseEffect < 0)
                    {
                        hitEffect = new StatusIcon();
                        hitEffect.init(_confuseEffect, _iconX, _iconY, _rand, healthBar);
                    }
                    break;

                // Sets up a slide away and back that ends at the current x, with position and
                // velocity stored in 1/64 units in the SpawnSlot fields. kind is the end x, width
                // the velocity, height the acceleration, offsetX the sign of the initial velocity
                // and offsetY the position.
                case PHASE_DEFEND:
                    if (attackData.mapId >= 0)
                    {
                        hitCount = attackData.mapId;
                    }
                    startX = animation.x;
                    startY = animation.y;
                    moveState = new SpawnSlot();
                    // combatant.state.id picks the side: id 0 gives -1, and every other id gives
                    // +1.
                    final int _slideDir = combatant.state.id == 0 ? -1 : 1;
                    // Multiplication binds before the shift. With id 0, the velocity is (-1 × -25)
                    // << 6 = 1600 (25 px a frame) and the acceleration is (-1 × 8) << 6 = -512, so
                    // the battler moves right, stops and comes back.
                    final int _vel = _slideDir * -25 << 6;
                    final int _acc = _slideDir * 8 << 6;
                    final SpawnSlot _moveState = moveState;
                    final int _targetX = animation.x;
                    _moveState.kind = _targetX;
                    _moveState.width = _vel;
                    _moveState.height = _acc;
                    _moveState.offsetX = -1;
                    if (_vel > 0)
                    {
                        _moveState.offsetX = 1;
                    }
                    // The position starts at the end x because the slide returns to where it
                    // began.
                    _moveState.offsetY = _targetX << 6;
                    gameState.sound.playEffect(46);
                    // The dust Board goes 30 px behind the facing direction and 40 px above the
                    // sprite's screen y.
                    final Board _dust = Board.create(sprites.pendingPak);
                    _dust.setAnim(ACT_BATTLE_WALK);
                    _dust.setPos(getScreenX() + getDirection() * -30, getScreenY() - 40);
                    effects.add(_dust);
                    break;

                // Prepares the reward sequence. The pet name comes from PetLookup using
                // poisonSlot. The aura pak is built from "bati" plus freezeSlot, and only for
                // freezeSlot values 1 to 6. effectPlayer is opened from a pak named by
                // poisonSlot's decimal digits.
                case PHASE_REWARD:
                    animation.setAnim(ACT_STAND);
                    updateHitState();
                    petName = PetLookup.getPetName(combatant.state.poisonSlot);
                    // For id 0 the name starts 15 px right of the sprite's centre. For other ids
                    // the name's width is subtracted as well, so the text ends 15 px left of the
                    // centre.
                    final int _nameDir = combatant.state.id == 0 ? 1 : -1;
                    petNameX = sprites.map.mapView.toScreenCenter(animation.x) + _nameDir * 15;
                    if (_nameDir < 0)
                    {
                        final int _textWidth = Canvas2.textWidth(petName);
                        petNameX -= _textWidth;
                    }
                    // Outside 1..6, effectSprite keeps its previous value.
                    if (combatant.state.freezeSlot > 0 && combatant.state.freezeSlot <= 6)
                    {
                        final TextString _auraPrefix = new TextString();
                        _auraPrefix.setValue("bati");
                        final TextString _auraName = _auraPrefix.appendInt(combatant.state.freezeSlot);
                        effectSprite = GameScene.openPakFile(_auraName);
                    }
                    // effectPlayer is required in stage 0, where isDone() is polled before
                    // anything else proceeds.
                    final TextString _effectName = TextString.ofInt(combatant.state.poisonSlot);
                    effectPlayer = GameScene.openPakFile(_effectName);
                    break;

                // Updates the gauge from a non-negative mapId and plays the block effect. The
                // per-frame switch has no case for this phase, so the battler stays in it until
                // nextPhase is set from outside.
                case PHASE_BLOCK:
                    if (attackData.mapId >= 0)
                    {
                        hitCount = attackData.mapId;
                    }
                    spawnEffect();
                    break;

                // Starts directly at stage 2, a 3-frame wait, then plays the attack animation in
                // place. This phase never moves the battler.
                case CTX_INTERACTION:
                    updateHitState();
                    animation.setAnim(ACT_STAND);
                    nextAction = 2;
                    cooldown = 10;
                    break;

                // Finishes at once: buff effects are registered and the marker and tint are reset
                // according to ctrlX and ctrlY. Idle and finished are queued on the same frame, so
                // the phase lasts one update.
                case PHASE_COOLDOWN:
                    counter.addNewEffects(attackData);
                    if (attackData != null)
                    {
                        if (attackData.ctrlX == 0 && effectSprite2 != null)
                        {
                            sprites.map.removeSprite(effectSprite2);
                            effectSprite2 = null;
                            animation.scaleX = 10000;
                            animation.scaleY = 10000;
                        }
                        if (attackData.ctrlY == 0)
                        {
                            animation.tint = -1;
                        }
                    }
                    clearTarget();
                    // This write is consumed on the next update and moves the battler to idle.
                    nextPhase = PHASE_IDLE;
                    finished = true;
                    break;

                // Arms a 20-frame timer on counter whenever speed is non-negative. The per-frame
                // case only counts the timer down for speeds 4 and 27; any other speed ends the
                // phase on its first frame.
                case PHASE_COMBAT_HIT:
                    final StatusEffects _counter = this.counter;
                    boolean _charging;
                    if (attackData.speed >= 0)
                    {
                        _counter.timer = 20;
                        _charging = true;
                    }
                    else
                    {
                        _charging = false;
                    }
                    hitDone = _charging;
                    break;

                default:
                    break;
            }
        }
        // Per-frame work for the phase that is current after any transition above.
        switch (phase)
        {
            // In this switch, only idle and PHASE_COMBAT_HIT advance the battler's own animation.
            case PHASE_IDLE:
                animation.update();
                break;

            case CTX_BATTLE:
                // A stage's setup in the inner switch runs once, on the frame the stage is
                // entered, followed by that stage's per-frame case on the same frame.
                if (nextAction >= 0)
                {
                    action = nextAction;
                    nextAction = -1;
                    switch (action)
                    {
                        case 1:
                            // Stage 1 targets the stand-off point beside the owner and moves there
                            // in four steps plus a snap. Stage 5 uses the same pattern to return
                            // home.
                            targetScreenX = getTargetX(false);
                            targetScreenY = owner.animation.baseY + 1;
                            // Each step is a quarter of the distance, truncated toward zero. For
                            // example, a distance of -30 gives steps of -7, and the snap in
                            // isMoveDone covers the rest.
                            stepX = (targetScreenX - animation.baseX) / 4;
                            stepY = (targetScreenY - animation.baseY) / 4;
                            stepCount = 4;
                            break;
                        case 2:
                            // The pause is counted down and then the attack animation starts,
                            // three frames after arrival.
                            waitFrames = 3;
                            break;
                        case 5:
                            cooldown = 2;
                            targetScreenX = homeX;
                            targetScreenY = homeY;
                            stepX = (targetScreenX - animation.baseX) / 4;
                            stepY = (targetScreenY - animation.baseY) / 4;
                            stepCount = 4;
                            break;
                        case 6:
                            // waitFrames = -1 marks "waiting for the strike frame" in stage 6.
                            animation.setAnim(KF_TW_TGPC);
                            waitFrames = -1;
                            break;
                        default:
                            break;
                    }
                }
                switch (action)
                {
                    // Counts down the 10-frame cooldown from the entry step, then asks for stage
                    // 1.
                    case 0:
                        if (cooldown > 0)
                        {
                            cooldown--;
                        }
                        else
                        {
                            nextAction = 1;
                        }
                        break;
                    case 1:
                        // Arrival is detected on the snap call, five frames after stage 1 starts.
                        if (isMoveDone())
                        {
                            nextAction = 2;
                        }
                        break;
                    case 2:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else
                        {
                            nextAction = 6;
                        }
                        break;
                    case 5:
                        if (cooldown > 0)
                        {
                            cooldown--;
                        }
                        else if (isMoveDone())
                        {
                            // When the owner's attack carries a stun, this battler goes back to
                            // idle without setting finished.
                            if (!owner.attackData.hasStun())
                            {
                                finished = true;
                            }
                            nextPhase = PHASE_IDLE;
                        }
                        break;
                    case 6:
                        // Makes the end-of-update code place the buff icons, marker and status
                        // sprite at the centre of the animation bounds while the attack plays.
                        hasPendingHit = true;
                        boolean _finished = false;
                        // The hits go out on a frame where the animation reports KD_TW_TGPC as its
                        // id. The countdown of 6 set afterwards prevents a second dispatch. If the
                        // animation ends before that id appears, the stage finishes without
                        // hitting anything.
                        if (waitFrames == -1)
                        {
                            _finished = animation.isAnimDone();
                            if (animation.animId == KD_TW_TGPC)
                            {
                                if (combatant.state.confuseSlot >= 0)
                                {
                                    hitCount = combatant.state.confuseSlot;
                                }
                                // A non-negative confuseSlot has already set the gauge. Every
                                // entry in enemies is then handled: this battler applies its own
                                // damage directly, and every other battler gets a queued phase.
                                final int _count = enemies.size();
                                for (int i = 0; i < _count; i++)
                                {
                                    final Battler _target = (Battler) enemies.get(i);
                                    // Self-damage takes effect immediately through applyDamage,
                                    // which can also queue this battler's death.
                                    if (_target == this)
                                    {
                                        if (attackData != null)
                                        {
                                            applyDamage(attackData.progress);
                                        }
                                    }
                                    else
                                    {
                                        // For each target, stun takes precedence over dodge. Only
                                        // a hit with neither flag is also registered through
                                        // addNormalAttack.
                                        final boolean _st = _target.attackData.hasStun();
                                        _target.attackData.hasStun();
                                        final boolean _dodge = _target.attackData.hasDodge();
                                        if (_st)
                                        {
                                            _target.nextPhase = PHASE_HIT_REACTION;
                                        }
                                        else if (_dodge)
                                        {
                                            _target.nextPhase = PHASE_DEFEND;
                                        }
                                        else
                                        {
                                            _target.nextPhase = PHASE_HIT_REACTION;
                                            sprites.addNormalAttack(_target);
                                        }
                                    }
                                }
                                // Six frames of countdown follow. Then the stage waits until the
                                // animation finishes before the return trip in stage 5.
                                waitFrames = 6;
                            }
                        }
                        else if (waitFrames == 0)
                        {
                            // Only when the countdown has run out is the end of the animation
                            // checked.
                            _finished = animation.isAnimDone();
                        }
                        else
                        {
                            waitFrames--;
                        }
                        if (_finished)
                        {
                            hasPendingHit = false;
                            nextAction = 5;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case PHASE_HIT_REACTION:
                // Each frame adds an offset from MathUtil.interpolate to startX and keeps y at
                // startY. hitTimer counts down from 6, so the outcome below is decided on the
                // sixth frame.
                final int _pos = MathUtil.interpolate(jumpStart, jumpVelocity, jumpHeight, hitTimer);
                hitTimer--;
                // Reversing the sign every frame alternates the direction passed to interpolate.
                jumpVelocity *= -1;
                final int _newX = _pos + startX;
                animation.setPos(_newX, startY);
                // A battler with no hp left dies whatever the other flags are. Survivors either go
                // idle or, after a stun, counter-attack in PHASE_REFLECT.
                if (hitTimer <= 0)
                {
                    if (hp > 0)
                    {
                        // A hit taken as part of a counter ends here, so that a counter never
                        // chains into another counter.
                        if (attacking)
                        {
                            nextPhase = PHASE_IDLE;
                            finished = true;
                        }
                        else
                        {
                            // When hasMaBi is set, the gauge is set to mapId, even a negative one,
                            // unlike the entry step, which skips negative values.
                            if (attackData.hasMaBi)
                            {
                                hitCount = attackData.mapId;
                            }
                            if (attackData.hasStun())
                            {
                                nextPhase = PHASE_REFLECT;
                                // Each buff record names a unit: kind 0 selects leftUnits, any
                                // other kind selects rightUnits, and level is the index. The
                                // record's duration is stored as that unit's targetHp.
                                // PHASE_REFLECT stage 6 later sends those units into a hit
                                // reaction with attacking set, which applies targetHp.
                                final ObjectList _eff = attackData.buffList;
                                final int _n = _eff.size();
                                for (int _j = 0; _j < _n; _j++)
                                {
                                    final BuffRecord _buff = (BuffRecord) _eff.get(_j);
                                    (_buff.kind == 0 ? (Battler) sprites.leftUnits.get(_buff.level) : (Battler) sprites.rightUnits.get(_buff.level)).targetHp = _buff.duration;
                                }
                            }
                            else
                            {
                                nextPhase = PHASE_IDLE;
                                finished = true;
                            }
                        }
                    }
                    else
                    {
                        nextPhase = PHASE_DEATH;
                        finished = true;
                    }
                }
                break;

            case PHASE_DEFEND:
                // Advances the slide: the position gains the velocity, then the velocity gains the
                // acceleration. From the entry example, x runs 25, 42, 51, 52, 45, 30, 7 px from
                // the start. On the eighth frame it would pass the start, so it snaps back and the
                // battler goes idle.
                SpawnSlot _moveState = moveState;
                boolean _arrived = false;
                _moveState.offsetY += _moveState.width;
                _moveState.width += _moveState.height;
                final int _slideX = _moveState.offsetY >> 6;
                // A slide that began with positive velocity has arrived when x returns to the
                // start or goes past it on the left. A negative start mirrors this test.
                if (_moveState.offsetX > 0)
                {
                    if (_slideX <= _moveState.kind)
                    {
                        _moveState.offsetY = _moveState.kind << 6;
                        _arrived = true;
                    }
                }
                else if (_moveState.offsetX < 0 && _slideX >= _moveState.kind)
                {
                    _moveState.offsetY = _moveState.kind << 6;
                    _arrived = true;
                }
                // The result is shifted back to whole pixels, and y is left unchanged.
                final int _posX = moveState.offsetY >> 6;
                animation.setPos(_posX, animation.y);
                if (_arrived)
                {
                    nextPhase = PHASE_IDLE;
                    finished = true;
                }
                break;

            // The reward sequence: wait for the effect pak, step forward, strike every enemy with
            // effect sprites, step back, then resolve a summon, the absolute-defence marker, buff
            // overlays with hit reactions, or a tinted finish.
            case PHASE_REWARD:
                if (nextAction >= 0)
                {
                    action = nextAction;
                    nextAction = -1;
                    switch (action)
                    {
                        case 0:
                            waitFrames = 10;
                            break;
                        case 1:
                            // ±(6 << 6) = ±384 per frame for five frames. Stage 2 uses the
                            // opposite sign for five frames, so the battler ends where it started.
                            stepX = (combatant.state.id == 0 ? 1 : -1) * 6 << 6;
                            waitFrames = 5;
                            break;
                        case 2:
                            // This direction is the reverse of stage 1's.
                            stepX = (combatant.state.id == 0 ? -1 : 1) * 6 << 6;
                            waitFrames = 5;
                            break;
                        case 3:
                            waitFrames = 8;
                            break;
                        default:
                            break;
                    }
                }
                switch (action)
                {
                    // Ten frames of waiting, then the stage also waits for effectPlayer to finish
                    // loading before going on.
                    case 0:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else if (effectPlayer.isDone())
                        {
                            // Stage 1 is requested before the aura and marker setup below; that
                            // setup does not change the order of stages.
                            nextAction = 1;
                            // The marker and the 13000 scale apply only when silenceSlot is 1 and
                            // freezeSlot is at most 6. The aura additionally needs a freezeSlot of
                            // at least 1.
                            if (combatant.state.silenceSlot == 1 && combatant.state.freezeSlot <= 6)
                            {
                                if (combatant.state.freezeSlot > 0 && combatant.state.freezeSlot <= 6)
                                {
                                    if (auraSprite != null)
                                    {
                                        sprites.map.removeSprite(auraSprite);
                                        auraSprite = null;
                                    }
                                    // A previous aura is removed first, so at most one is on the
                                    // map. It is mirrored for facing 1, unlike most effects, which
                                    // mirror for facing 0.
                                    auraSprite = GameScene.createScaledDef(effectSprite);
                                    auraSprite.setPos(animation.x, animation.y);
                                    if (facing == 1)
                                    {
                                        auraSprite.setMirror(2);
                                    }
                                    sprites.map.addSprite(auraSprite);
                                }
                                if (effectSprite2 != null)
                                {
                                    sprites.map.removeSprite(effectSprite2);
                                }
                                // The marker is made from the same pak as the aura and plays once.
                                // update() turns its looping back on when the aura ends.
                                effectSprite2 = GameScene.createScaledDef(effectSprite);
                                effectSprite2.setAnim(ACT_BATTLE_WALK);
                                effectSprite2.loop = false;
                                sprites.map.addSprite(effectSprite2);
                                updateMarker();
                                // 13000 against the base 10000: every scale reset in this class
                                // goes back to 10000.
                                animation.scaleX = 13000;
                                animation.scaleY = 13000;
                            }
                            // The aura pak is released once stage 0 ends, whether or not it was
                            // used.
                            effectSprite = null;
                        }
                        break;
                    case 1:
                        if (waitFrames > 0)
                        {
                            animation.moveBy(stepX, 0);
                            waitFrames--;
                        }
                        else
                        {
                            // When the step ends, sound 44 plays once, and each enemy gets its own
                            // effect sprite at its base point. Each sprite is added to both the
                            // map and pendingDefs.
                            final int _count = enemies.size();
                            gameState.sound.playEffect(44);
                            for (int i = 0; i < _count; i++)
                            {
                                final Battler _target = (Battler) enemies.get(i);
                                final Board _hit = GameScene.createScaledDef(effectPlayer);
                                _hit.moveTo(_target.animation.baseX, _target.animation.baseY + 1);
                                if (facing == 1)
                                {
                                    _hit.setMirror(2);
                                }
                                sprites.map.addSprite(_hit);
                                sprites.pendingDefs.add(_hit);
                            }
                            // The step back runs after all sprites are placed.
                            nextAction = 2;
                        }
                        break;
                    case 2:
                        // Mirrors stage 1 and brings the battler back to its starting x.
                        if (waitFrames > 0)
                        {
                            animation.moveBy(stepX, 0);
                            waitFrames--;
                        }
                        else
                        {
                            nextAction = 3;
                        }
                        break;
                    case 3:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else
                        {
                            // Only an attack whose extraId is 1 leads to a summon. The other
                            // outcomes are chosen by chaosSlot and hideSlot, in that order.
                            final boolean _scr = attackData != null && attackData.extraId == 1;
                            if (_scr)
                            {
                                // The tile index and faction come from attackData. The same pair
                                // is handed to placeUnit in stage 4, so the sprite and the new
                                // unit sit on the same tile.
                                final Point2 _summonPos = sprites.tileToScreen(attackData.indexTo, attackData.faction);
                                final Board _summon = GameScene.createScaledDef(effectPlayer);
                                _summon.setPos(_summonPos.x, _summonPos.y);
                                if (partner.facing == 1)
                                {
                                    _summon.setMirror(2);
                                }
                                _summon.setAnim(ACT_STAND);
                                sprites.map.addSprite(_summon);
                                sprites.pendingDefs.add(_summon);
                                // Thirteen frames pass before stage 4 creates the summoned
                                // battler.
                                waitFrames = 13;
                                effectPlayer = null;
                                nextAction = 4;
                            }
                            else if (combatant.state.chaosSlot == 1)
                            {
                                // The battler finishes at once, and a looping marker loaded from
                                // the "jueduifangyu" def replaces any previous marker. It is
                                // mirrored when facing is 0.
                                finished = true;
                                nextPhase = PHASE_IDLE;
                                if (effectSprite2 != null)
                                {
                                    sprites.map.removeSprite(effectSprite2);
                                }
                                final TextString _markerName = new TextString("jueduifangyu");
                                effectSprite2 = sprites.loadDefFile(_markerName);
                                sprites.map.addSprite(effectSprite2);
                                updateMarker();
                                if (facing == 0)
                                {
                                    effectSprite2.setMirror(2);
                                }
                            }
                            else if (combatant.state.hideSlot != 1)
                            {
                                // Every enemy is queued for a hit reaction, or for a slide when it
                                // dodges. The buff overlay is taken from the first enemy with any
                                // of the four flags set, and that one pak is reused for the
                                // remaining enemies.
                                boolean _includesSelf = false;
                                boolean _anyCounter = false;
                                int _di = 0;
                                Music _buffEffect = null;
                                final int _dcount = enemies.size();
                                while (_di < _dcount)
                                {
                                    final Battler _d = (Battler) enemies.get(_di);
                                    _d.nextPhase = PHASE_HIT_REACTION;
                                    final boolean _dd = _d.attackData.hasDodge();
                                    final boolean _de = _d.attackData.hasStun();
                                    // The flags are checked in a fixed order. An enemy with yueShi
                                    // set selects the first pak even if it also has the later
                                    // flags.
                                    if (_buffEffect == null)
                                    {
                                        if (_d.attackData.yueShi == 1)
                                        {
                                            _buffEffect = loadPackage(new TextString("jiangGong"));
                                        }
                                        else if (_d.attackData.fangYu == 1)
                                        {
                                            _buffEffect = loadPackage(new TextString("jiaFang"));
                                        }
                                        else if (_d.attackData.shieldValue == 1)
                                        {
                                            _buffEffect = loadPackage(new TextString("jiangFang"));
                                        }
                                        else if (_d.attackData.attackBonus == 1)
                                        {
                                            _buffEffect = loadPackage(new TextString("jiaGong"));
                                        }
                                    }
                                    // A dodging enemy slides instead and gets no buff overlay.
                                    if (_dd)
                                    {
                                        _d.nextPhase = PHASE_DEFEND;
                                    }
                                    else if (_buffEffect != null)
                                    {
                                        final Board _buffSprite = GameScene.createScaledDef(_buffEffect);
                                        _buffSprite.moveTo(_d.animation.baseX, _d.animation.baseY + 1);
                                        if (facing == 1)
                                        {
                                            _buffSprite.setMirror(2);
                                        }
                                        sprites.map.addSprite(_buffSprite);
                                        sprites.pendingDefs.add(_buffSprite);
                                    }
                                    if (_de)
                                    {
                                        _anyCounter = true;
                                    }
                                    _di++;
                                    _includesSelf = _d == this ? true : _includesSelf;
                                }
                                // finished depends on the enemies: it is set when no enemy's
                                // attack carries a stun.
                                if (!_anyCounter)
                                {
                                    finished = true;
                                }
                                // When this battler is in its own enemy list, the loop above has
                                // already queued its hit reaction or slide, so finished is cleared
                                // and that queued phase is kept rather than replaced by idle.
                                if (_includesSelf)
                                {
                                    finished = false;
                                }
                                else
                                {
                                    nextPhase = PHASE_IDLE;
                                }
                            }
                            else
                            {
                                // Reached when hideSlot is 1: the battler finishes at once with a
                                // fixed tint. updateHitState resets the tint to -1 once hideSlot
                                // falls back to 0.
                                finished = true;
                                nextPhase = PHASE_IDLE;
                                animation.tint = 1442840575;
                            }
                            // Runs after the branch above. If the new hp is 0 or less, PHASE_DEATH
                            // overwrites the idle phase just queued.
                            if (combatant.state.active)
                            {
                                applyDamage(combatant.state.turns);
                            }
                            // Every stage-3 outcome ends by setting the gauge to confuseSlot and
                            // clearing the pet name and effect pak.
                            hitCount = combatant.state.confuseSlot;
                            petName = null;
                            effectPlayer = null;
                        }
                        break;
                    case 4:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else
                        {
                            // The summoned battler uses attackData.skillData as its hitQueue. The
                            // object is shared, not copied, so resetting its index here also
                            // resets it on attackData.
                            final Battler _a = new Battler();
                            _a.hitQueue = attackData.skillData;
                            _a.hitQueue.index = 0;
                            _a.hitQueue.applyTo(_a);
                            _a.aiState = _a.hitQueue.getTemplate();
                            _a.isSpawned = true;
                            // placeUnit puts the new battler on the tile named by indexTo and
                            // faction. This battler finishes in the same frame.
                            sprites.placeUnit(_a, attackData.indexTo, attackData.faction);
                            finished = true;
                            nextPhase = PHASE_IDLE;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // The counter-attack: wait until the partner is idle, move beside it, play the attack
            // animation, apply the stored targetHp to every unit named in the buff records, then
            // walk home.
            case PHASE_REFLECT:
                if (nextAction >= 0)
                {
                    action = nextAction;
                    nextAction = -1;
                    switch (action)
                    {
                        // The battler stands still for 13 frames before moving. Meanwhile a Board
                        // using animation 3 plays 50 px above it.
                        case 1:
                            waitFrames = 13;
                            animation.setAnim(ACT_STAND);
                            targetScreenX = getTargetX(true);
                            targetScreenY = partner.animation.baseY + 1;
                            stepX = (targetScreenX - animation.baseX) / 4;
                            stepY = (targetScreenY - animation.baseY) / 4;
                            stepCount = 4;
                            final Board _counterEffect = Board.create(sprites.pendingPak);
                            _counterEffect.setAnim(3);
                            _counterEffect.setPos(getScreenX() + getDirection(), getScreenY() - 50);
                            effects.add(_counterEffect);
                            break;
                        case 2:
                            waitFrames = 3;
                            break;
                        case 3:
                            // ±384 per frame for four frames; stage 4 uses the opposite sign for
                            // another four.
                            stepX = (facing == 0 ? 1 : -1) * 6 << 6;
                            waitFrames = 4;
                            break;
                        case 4:
                            stepX = (facing == 0 ? -1 : 1) * 6 << 6;
                            waitFrames = 4;
                            break;
                        case 5:
                            cooldown = 2;
                            targetScreenX = homeX;
                            targetScreenY = homeY;
                            stepX = (targetScreenX - animation.baseX) / 4;
                            stepY = (targetScreenY - animation.baseY) / 4;
                            stepCount = 4;
                            break;
                        case 6:
                            animation.setAnim(KF_TW_TGPC);
                            waitFrames = -1;
                            break;
                        default:
                            break;
                    }
                }
                switch (action)
                {
                    // The partner has to finish its own phase and be idle before the counter
                    // starts.
                    case 0:
                        if (partner.phase == PHASE_IDLE)
                        {
                            nextAction = 1;
                        }
                        break;
                    case 1:
                        // The 13-frame pause comes before the four steps and the snap.
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else if (isMoveDone())
                        {
                            nextAction = 2;
                        }
                        break;
                    case 2:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else
                        {
                            nextAction = 6;
                        }
                        break;
                    case 3:
                        if (waitFrames > 0)
                        {
                            animation.moveBy(stepX, 0);
                            waitFrames--;
                        }
                        else
                        {
                            // The partner is hit with attacking set, so its hit reaction applies
                            // its targetHp rather than reading attackData.
                            nextAction = 4;
                            partner.nextPhase = PHASE_HIT_REACTION;
                            partner.attacking = true;
                        }
                        break;
                    case 4:
                        if (waitFrames > 0)
                        {
                            animation.moveBy(stepX, 0);
                            waitFrames--;
                        }
                        else
                        {
                            nextAction = 5;
                        }
                        break;
                    case 5:
                        if (cooldown > 0)
                        {
                            cooldown--;
                        }
                        else if (isMoveDone())
                        {
                            nextPhase = PHASE_IDLE;
                            finished = true;
                        }
                        break;
                    case 6:
                        // Same strike timing as the CTX_BATTLE attack: the hits go out when the
                        // animation reports KD_TW_TGPC, followed by a six-frame countdown and a
                        // wait for the animation to end.
                        hasPendingHit = true;
                        boolean _finished = false;
                        if (waitFrames == -1)
                        {
                            _finished = animation.isAnimDone();
                            if (animation.animId == KD_TW_TGPC)
                            {
                                // Each buff record names a unit by kind and level, as in
                                // PHASE_HIT_REACTION, and that unit receives the hp stored earlier
                                // from the same record.
                                waitFrames = 6;
                                final ObjectList _e = attackData.buffList;
                                final int _n = _e.size();
                                for (int _ei = 0; _ei < _n; _ei++)
                                {
                                    final BuffRecord _buff = (BuffRecord) _e.get(_ei);
                                    final Battler _de = _buff.kind == 0 ? (Battler) sprites.leftUnits.get(_buff.level) : (Battler) sprites.rightUnits.get(_buff.level);
                                    // A record with stacks 1 gives the unit a new UnitConfig whose
                                    // mapId is 1.
                                    if (_buff.stacks == 1)
                                    {
                                        _de.attackData = new UnitConfig();
                                        _de.attackData.mapId = _buff.stacks;
                                    }
                                    // Because attacking is set, that unit takes the targetHp path
                                    // in its hit-reaction entry, and its reaction ends in idle
                                    // rather than in another counter.
                                    _de.nextPhase = PHASE_HIT_REACTION;
                                    _de.attacking = true;
                                    waitFrames = 6;
                                    sprites.addNormalAttack(_de);
                                }
                            }
                        }
                        else if (waitFrames == 0)
                        {
                            _finished = animation.isAnimDone();
                        }
                        else
                        {
                            waitFrames--;
                        }
                        // Once the animation has finished, the battler walks home in stage 5 and
                        // is then marked finished.
                        if (_finished)
                        {
                            nextAction = 5;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // Fades the battler out by 15 a frame. Starting from 255, alpha reaches 0 after 17
            // frames; the next frame queues PHASE_CLEANUP.
            case PHASE_DEATH:
                if (alpha > 0)
                {
                    // Clamped so that the shift below never receives a negative alpha.
                    alpha -= 15;
                    if (alpha < 0)
                    {
                        alpha = 0;
                    }
                    // The mask is ANDed into the current tint. After a reset the tint is -1, so
                    // with alpha 240 the tint becomes 0xF0FFFFFF. The same value is copied to the
                    // marker, every buff effect, the ring and the status sprite.
                    final int _fadeMask = alpha << 24 | 0x00FFFFFF;
                    final int _tint = animation.tint & _fadeMask;
                    animation.tint = _tint;
                    if (effectSprite2 != null)
                    {
                        effectSprite2.tint = _tint;
                    }
                    final StatusEffects _fx = this.counter;
                    final int _entryCount = _fx.effects.size();
                    for (int i = 0; i < _entryCount; i++)
                    {
                        ((BuffState) _fx.effects.get(i)).effect.tint = _tint;
                    }
                    if (ringSprite != null)
                    {
                        ringSprite.tint = _tint;
                    }
                    if (statusSprite != null)
                    {
                        statusSprite.tint = _tint;
                    }
                    break;
                }
                // Reached on the frame after alpha has hit 0; the cleanup phase starts on the next
                // update.
                nextPhase = PHASE_CLEANUP;
                break;

            // Runs on every frame the battler stays in cleanup. The null checks make the removals
            // happen once, while the zeroing of hp and gauge repeats.
            case PHASE_CLEANUP:
                hitCount = 0;
                hp = 0;
                animation.loop = false;
                if (effectSprite2 != null)
                {
                    sprites.map.removeSprite(effectSprite2);
                    effectSprite2 = null;
                }
                // Clears the buff effects, whose sprites the fade-out above tinted.
                this.counter.clearAll();
                if (ringSprite != null)
                {
                    sprites.map.removeSprite(ringSprite);
                    ringSprite = null;
                }
                if (statusSprite != null)
                {
                    sprites.map.removeSprite(statusSprite);
                    statusSprite = null;
                }
                break;

            // An in-place attack that hits every enemy. It ends in idle as soon as the animation
            // finishes, with no return trip.
            case CTX_INTERACTION:
                if (nextAction >= 0)
                {
                    action = nextAction;
                    nextAction = -1;
                    switch (action)
                    {
                        // Stage 2 is the starting stage set by the entry step, giving a 3-frame
                        // pause before the strike.
                        case 2:
                            waitFrames = 3;
                            break;
                        case 6:
                            animation.setAnim(KF_TW_TGPC);
                            waitFrames = -1;
                            break;
                        default:
                            break;
                    }
                }
                switch (action)
                {
                    // Stage 0 is not reached from the entry step, which starts at stage 2.
                    case 0:
                        if (cooldown > 0)
                        {
                            cooldown--;
                        }
                        else
                        {
                            nextAction = 2;
                        }
                        break;
                    case 2:
                        if (waitFrames > 0)
                        {
                            waitFrames--;
                        }
                        else
                        {
                            nextAction = 6;
                        }
                        break;
                    // Strike timing matches CTX_BATTLE stage 6, but targets are never damaged
                    // directly here, even this battler.
                    case 6:
                        hasPendingHit = true;
                        boolean _finished = false;
                        if (waitFrames == -1)
                        {
                            _finished = animation.isAnimDone();
                            if (animation.animId == KD_TW_TGPC)
                            {
                                if (combatant.state.confuseSlot >= 0)
                                {
                                    hitCount = combatant.state.confuseSlot;
                                }
                                final int _count = enemies.size();
                                int _splashIdx = 0;
                                // _splashIdx counts the targets that did not dodge.
                                for (int i = 0; i < _count; i++)
                                {
                                    final Battler _target = (Battler) enemies.get(i);
                                    if (_target.attackData.hasDodge())
                                    {
                                        _target.nextPhase = PHASE_DEFEND;
                                    }
                                    else
                                    {
                                        _target.nextPhase = PHASE_HIT_REACTION;
                                        // Only the first target that did not dodge is registered
                                        // with addNormalAttack and plays sound 43, so a
                                        // multi-target hit produces one registration.
                                        if (_splashIdx == 0)
                                        {
                                            sprites.addNormalAttack(_target);
                                            gameState.sound.playEffect(43);
                                        }
                                        _splashIdx++;
                                    }
                                }
                                waitFrames = 6;
                            }
                        }
                        else if (waitFrames == 0)
                        {
                            _finished = animation.isAnimDone();
                        }
                        else
                        {
                            waitFrames--;
                        }
                        // The battler finishes here instead of walking home, because it never
                        // moved.
                        if (_finished)
                        {
                            nextPhase = PHASE_IDLE;
                            finished = true;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // For speed 4 or 27, the battler animates each frame and counts the timer down from
            // the 20 set at entry. The hit lands when the timer reads 13, which is the seventh
            // frame, and the phase ends on the twentieth frame when the timer reaches 0.
            case PHASE_COMBAT_HIT:
                final StatusEffects _sc = this.counter;
                final UnitConfig _hitTarget = attackData;
                boolean _hitDone = false;
                // Speeds 4 and 27 run the same sequence.
                if (_hitTarget.speed == 4)
                {
                    _sc.panel.animation.update();
                    _sc.timer--;
                    // applyHit sets hp and starts the shake values, but the phase stays
                    // PHASE_COMBAT_HIT until the timer runs out.
                    if (_sc.timer == 13)
                    {
                        _sc.panel.applyHit();
                    }
                    // While the timer is nonzero, _hitDone stays true and the phase continues. For
                    // any other speed, _hitDone is false on the first frame.
                    if (_sc.timer != 0)
                    {
                        _hitDone = true;
                    }
                }
                else if (_hitTarget.speed == 27)
                {
                    _sc.panel.animation.update();
                    _sc.timer--;
                    if (_sc.timer == 13)
                    {
                        _sc.panel.applyHit();
                    }
                    if (_sc.timer != 0)
                    {
                        _hitDone = true;
                    }
                }
                hitDone = _hitDone;
                // The result depends on hp: death when it is 0 or less, otherwise idle. Either way
                // the battler is marked finished.
                if (!hitDone)
                {
                    if (hp <= 0)
                    {
                        nextPhase = PHASE_DEATH;
                        finished = true;
                    }
                    else
                    {
                        nextPhase = PHASE_IDLE;
                        finished = true;
                    }
                }
                break;

            default:
                break;
        }
        // Horizontal centre of the current animation bounds, in map coordinates. bounds.x is
        // relative to the sprite's x.
        final int _centerX = animation.x + animation.bounds.x + animation.bounds.width / 2;
        // During an attack stage, the buff icons, marker and status sprite follow the bounds
        // centre. At other times the icons get -1 and the status sprite uses the sprite's own x.
        if (hasPendingHit)
        {
            counter.refreshLayout(_centerX);
            if (effectSprite2 != null)
            {
                updateMarker();
                // updateMarker sets the base point, and this call then overrides x with the bounds
                // centre and keeps the y.
                effectSprite2.setPos(_centerX, effectSprite2.y);
                effectSprite2.update();
            }
            if (statusSprite != null)
            {
                statusSprite.update();
                statusSprite.setPos(_centerX, animation.y + 1);
            }
        }
        else
        {
            // -1 is the value refreshLayout receives whenever no attack stage is running.
            counter.refreshLayout(-1);
            if (effectSprite2 != null)
            {
                updateMarker();
                effectSprite2.update();
            }
            if (statusSprite != null)
            {
                statusSprite.update();
                statusSprite.setPos(animation.x, animation.y + 1);
            }
        }
        if (ringSprite != null)
        {
            // The ring's scale follows the sprite's on-screen width. For example, bounds width 80,
            // scaleX 13000 and a ring width of 100 give a ring scaleX of 10400. The ring needs a
            // nonzero width.
            ringSprite.scaleX = animation.bounds.width * animation.scaleX / ringSprite.bounds.width;
            ringSprite.setPos(_centerX, animation.y);
        }
    }

    /**
     * Screen y of the sprite, raised by 60/320 of the layout height. A layout height of 640 raises
     * it by 120 px. The health bar's bottom edge and the floating icon are anchored at this line.
     */
    public final int getBaseY()
    {
        return sprites.map.mapView.toScreen(animation.y)
                - ScreenMetrics.getLayoutHeight() * 60 / 320;
    }

    /**
     * Loads the ring from the "yingzi" def only when there is none. The ring then stays on the map
     * until PHASE_CLEANUP removes it.
     */
    public final void spawnRing()
    {
        if (ringSprite == null)
        {
            final TextString _ringName = new TextString();
            _ringName.setValue("yingzi");
            ringSprite = sprites.loadDef(_ringName);
            sprites.map.addSprite(ringSprite);
            ringSprite.setPos(animation.x, animation.y);
        }
    }

    /**
     * Indices of rectangles inside the healthBar layout: the hp fill area and the gauge area.
     */
    private static final int HEALTH_BAR_FILL = 2;
    private static final int HEALTH_BAR_DIAMOND = 3;
    /**
     * KF_TW_TGPC is the attack action passed to setAnim and setAction. KD_TW_TGPC is the animId at
     * which the attack stages send out their hits.
     */
    private static final short KD_TW_TGPC = 14;
    private static final short KF_TW_TGPC = 4;
    /**
     * Animation indices passed to setAnim on the battler and on effect Boards.
     */
    private static final int ACT_STAND = 0;
    private static final int ACT_BATTLE_WALK = 1;
    private static final int ACT_ATTACK_MELEE = 2;
    /**
     * Phase ids share one switch with CTX_BATTLE and CTX_INTERACTION, so every value has to stay
     * distinct.
     */
    private static final int PHASE_IDLE = 1;
    private static final int PHASE_DEFEND = 4;
    private static final int PHASE_REWARD = 5;
    private static final int PHASE_BLOCK = 6;
    private static final int PHASE_COMBAT_HIT = 12;
    private static final int PHASE_HIT_REACTION = 3;
    private static final int PHASE_COOLDOWN = 11;
    private static final int PHASE_REFLECT = 7;
    private static final int PHASE_CLEANUP = 9;
    private static final int PHASE_DEATH = 8;
    private static final int CTX_INTERACTION = 10;
    private static final int CTX_BATTLE = 2;

    /**
     * The scene that provides the map, coordinate conversion, def loading, the left and right unit
     * lists and unit placement.
     */
    public GameScene sprites = (GameScene) Battler.EMPTY;

    /**
     * The battler's own sprite; its bounds, base point and anim id drive positioning and strike
     * timing.
     */
    public Board animation = null;

    /**
     * Screen-space Boards drawn by render() and removed by update() once their animation ends.
     */
    public ObjectList effects = null;

    /**
     * The effect pak opened in the PHASE_REWARD entry step. It supplies the hit and summon sprites
     * and is cleared when the sequence ends.
     */
    public Music effectPlayer;

    /**
     * True only during the frames of an attack-animation stage; it is reset at the start of every
     * update.
     */
    public boolean hasPendingHit;

    /**
     * Set on battlers created by a summon in PHASE_REWARD stage 4.
     */
    public boolean isSpawned;

    /**
     * The battler that CTX_BATTLE moves beside. Its attackData's stun flag decides whether this
     * battler marks itself finished on return.
     */
    public Battler owner = (Battler) Battler.EMPTY;

    /**
     * The target of the PHASE_REFLECT counter. Its facing also decides whether a summon sprite is
     * mirrored.
     */
    public Battler partner = (Battler) Battler.EMPTY;

    /**
     * The single floating number; a new hit replaces it, and update() clears it once the fade
     * ends.
     */
    public StatusIcon hitEffect;

    /**
     * Current phase id, changed only through nextPhase at the start of update().
     */
    public int phase;

    /** Next phase to transition to (-1 = no transition) */
    public int nextPhase = PHASE_IDLE;

    /**
     * Current inner stage inside CTX_BATTLE, PHASE_REWARD, PHASE_REFLECT and CTX_INTERACTION.
     */
    public int action;

    /**
     * Layout drawn as the hp bar; rectangles 2 and 3 hold the hp fill and the gauge.
     */
    public Layout healthBar;

    /**
     * Image revealed inside the gauge rectangle in proportion to hitCount.
     */
    public Picture targetSprite;

    /**
     * Destination that isMoveDone snaps to after its last step.
     */
    public int targetScreenX;

    public int targetScreenY;

    /**
     * Shake parameters for PHASE_HIT_REACTION; the velocity's sign flips every frame.
     */
    public int jumpVelocity;

    public int jumpStart;

    public int jumpHeight;

    /**
     * Set from the hitQueue template on summoned battlers.
     */
    public Item aiState;

    /**
     * Denominator of the hp fill; it has to be nonzero while the bar is drawn.
     */
    public int maxHp;

    /**
     * Aura pak loaded for a freezeSlot of 1 to 6, used in reward stage 0 and then cleared.
     */
    public Music effectSprite;

    /**
     * One-shot aura sprite on the map; update() removes it when its animation ends.
     */
    public Board auraSprite = null;

    /**
     * Current hp. Every change goes through hpDelta, so the floating number shows the difference.
     */
    public int hp;

    /**
     * Gauge value read as a percentage: it fills the second bar and shows the status sprite at 100
     * or more.
     */
    public int hitCount;

    /**
     * 0 means direction +1 and mirrors several effects; every other value counts as -1.
     */
    public int facing;

    /**
     * Frames left in the hit-reaction shake.
     */
    public int hitTimer;

    /**
     * Anchor the shake offset is added to; it is recorded when a hit starts.
     */
    public int startX;

    public int startY;

    /**
     * Holds the state counters and slots that several phases read; several phases read state
     * without a null check.
     */
    public Hero combatant;

    /**
     * Per-frame movement, used both by isMoveDone and by the fixed-speed lunges.
     */
    public int stepX;

    public int stepY;

    /**
     * Steps left before isMoveDone snaps to the target.
     */
    public int stepCount;

    /**
     * Opacity from 0 to 255 for the bar and, through the tint, for the sprites during death.
     */
    public int alpha;

    /**
     * Home position returned to by stage 5 and by onEnter/onExit; it starts at -1 until set.
     */
    public int homeX = -1;

    public int homeY = -1;

    /**
     * Last hp change; the floating number displays it.
     */
    public int hpDelta;

    /**
     * Frame countdown for the current stage. -1 in attack stage 6 means the strike has not yet
     * gone out.
     */
    public int waitFrames;

    /**
     * Frames to wait in stage 0 or before the return trip in stage 5.
     */
    public int cooldown;

    /**
     * Buff-effect tracker for this battler; also holds the PHASE_COMBAT_HIT timer and the
     * back-link.
     */
    public StatusEffects counter;

    /**
     * Slide state in 1/64 units for PHASE_DEFEND.
     */
    public SpawnSlot moveState;
    /**
     * Makes the next hit reaction apply targetHp instead of the attack's values and end in idle.
     */
    public boolean attacking;
    /**
     * The attack being resolved; several phases require it to be set.
     */
    public UnitConfig attackData;
    /**
     * Set when this battler's part is over; isFinished() combines it with boss and combatant
     * state.
     */
    public boolean finished;
    /**
     * Pet name drawn beside the bar during the reward sequence.
     */
    public TextString petName;
    public int petNameX;
    /**
     * Image revealed inside the hp fill rectangle.
     */
    public Picture ownerSprite;
    /**
     * Hp that a hit reaction applies when attacking is set. It is filled in from buff-record
     * durations.
     */
    public int targetHp;
    /**
     * Targets of this battler's attacks; the list can include this battler.
     */
    public ObjectList enemies = null;
    /**
     * Changes how isFinished() decides and lets silenceSlot clear the marker.
     */
    public boolean isBoss;
    /**
     * Stage to enter on the next pass; -1 means none.
     */
    public int nextAction;
    /**
     * True while PHASE_COMBAT_HIT is still counting down.
     */
    public boolean hitDone;
    /**
     * Marker sprite that follows the battler's base point. Several state checks remove it and
     * reset the scale.
     */
    public Board effectSprite2 = null;
    /**
     * Sprite shown while the gauge is at 100 or more.
     */
    public Board statusSprite = null;
    /**
     * Ground ring scaled to the sprite's width each frame.
     */
    public Board ringSprite = null;
    public GameState2 gameState = (GameState2) Battler.EMPTY;
    /**
     * Data applied to this battler by onEnter(). Its level selects the status sprite.
     */
    public UnitData hitQueue;
}
