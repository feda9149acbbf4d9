/*
 * Runs a full-screen world boss screen: it builds four layouts from one UI container, asks the
 * server for the boss state, and then redraws and reacts to clicks each frame from the shared
 * Game.redPacketState. update() does the one-time setup, then applies any pending nextState,
 * refreshes the panel through updateStatus(), and reads clicks for the current state. draw()
 * paints the layer that belongs to the state, with the result and buff layers on top.
 * refreshState() chooses between the waiting screen, the boss panel and the closed screen from
 * getCurrentState(). Most widgets are found by fixed element indices, so the click ids and the
 * indices used in update() must stay in step.
 */
package brinetec.screen6;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.graphics.Board;
import brinetec.guildboss.DamageEntry;
import brinetec.guildboss.GuildBossText;
import brinetec.scene6.Scene;
import brinetec.travel.TravelLookup;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.LongCounter;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.villagereward.VillageRewardScene;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.widget.ListItem;

/**
 * The scene uses states 0 to 5 through the inherited state and nextState fields. 0 is the boss
 * panel with its buttons, 1 is the state right after entering, 2 is the result screen, 3 is a
 * progress bar counting rounds, 4 is the waiting screen, and 5 is the closed or too-low-level
 * screen. A new state is only stored in nextState; update() applies it on a frame when the view is
 * not busy.
 */
public final class WorldBossScene extends Scene {
    /**
     * Layout of page 0 from container 161. It holds the main panel, its hp bar, texts and buttons.
     * The other three layouts come from the same container with pages 10, 11 and 12.
     */
    public Layout backgroundLayer;
    public Layout topLayer;
    public Layout frontLayer;
    public Layout effectLayer;
    public Container uiRoot;
    public Board backgroundSprite = null;
    public Button helpButton;
    public Button guideButton;
    public Button statusPanel;
    public Button startButton;
    /**
     * Rectangle of background element 7, the hp bar. It is read once in update() and used as the
     * full-size clip for the bar.
     */
    public Rect spriteOffset;
    /**
     * Rectangle of front element 34, the round progress bar shown in state 3.
     */
    public Rect bossOffset;
    public Label statusText;
    public Label timerText;
    public Label costText;
    public Label infoText;
    public Button2 bossPanel;
    public Button closeButton;
    public Button passButton;
    /**
     * Set once the background image has loaded and its scale is fixed. Until then draw() does not
     * paint the background image.
     */
    public boolean layoutDone;
    /**
     * Guards the one-time setup in update(). draw() paints nothing while this is false, because
     * the layouts do not exist yet.
     */
    public boolean initialized;
    /**
     * When true, the fight timer shows the raw end time and now side by side instead of the
     * formatted remaining time.
     */
    public boolean compactText;
    /**
     * Set when the pass button is used, so updateStatus does not offer it again during this visit.
     */
    public boolean skipped;
    /**
     * Frames spent in state 3. update() adds one per frame, and draw() turns it into the progress
     * bar width.
     */
    public int roundCount;
    /**
     * Number of frames state 3 lasts before a new enter request goes out. It starts at 10 and
     * refreshState() sets it again to a random value.
     */
    public int maxRounds;
    /**
     * True while the buff purchase layer (effectLayer) is open. It makes draw() paint that layer
     * and makes update() read its clicks.
     */
    public boolean skillRunning;
    /**
     * Template texts are looked up once in update(). The shown code only passes them to
     * replaceAll, which returns a new text and leaves the template reusable.
     */
    public TextString lootLabel;
    public TextString coinLabel;
    public TextString modeLabel;

    /**
     * Switches the background layout to the waiting look. It hides the timer, the buttons other
     * than start, the status text and background elements 4, 5, 7 and 15. It shows the info text
     * and the start button with the damage bonus hint.
     */
    private void showWaiting() {
        this.timerText.visible = false;
        this.helpButton.visible = false;
        this.guideButton.visible = false;
        this.statusPanel.visible = false;
        this.closeButton.visible = false;
        this.statusText.visible = false;
        this.infoText.visible = true;
        this.passButton.visible = false;
        // Background elements 5, 15, 7 and 4 are the hp text, the name text and the hp bar with
        // its partner element. showBossInfo turns the same four on again.
        this.backgroundLayer.get(5).visible = false;
        this.backgroundLayer.get(15).visible = false;
        this.backgroundLayer.get(7).visible = false;
        this.backgroundLayer.get(4).visible = false;

        // The same three steps appear in showBossInfo and showEntryHint. They fill the first
        // parameter of text 1485283 with bufferDmg.
        this.costText.text = GuildBossText.lookup(1485283);
        TextString cost = TextString.ofInt(Game.redPacketState.bufferDmg);
        this.costText.text = this.costText.text.replaceAll(Game.firstParam, cost);
        this.costText.visible = true;
        this.startButton.visible = true;
    }

    /**
     * Fills the whole boss panel from Game.redPacketState: hp bar and text, name and level, cost, loot,
     * coins, records and damage ranking. Visibility of the timer and help parts is left to
     * updateStatus.
     */
    private void showBossInfo() {
        // Shows the panel parts and hides the waiting ones, which is the reverse of showWaiting().
        this.infoText.visible = false;
        this.closeButton.visible = false;
        this.passButton.visible = false;
        this.costText.visible = true;
        this.startButton.visible = true;
        this.backgroundLayer.get(5).visible = true;
        this.backgroundLayer.get(15).visible = true;
        this.backgroundLayer.get(7).visible = true;
        this.backgroundLayer.get(4).visible = true;
        ButtonView hpBar = (ListItem) this.backgroundLayer.get(7);
        // The bar width comes from MathUtil.scale of bossHp with hpMax and the rect width. clamp
        // then keeps it between 18 and that width, so the bar is never drawn narrower than 18 or
        // wider than its rect. setClip cuts the bar at that width from the rect's own position.
        int barWidth = MathUtil.clamp(MathUtil.scale(Game.redPacketState.bossHp, 0, 18, Game.redPacketState.hpMax, this.spriteOffset.width), 18, this.spriteOffset.width);
        hpBar.setClip(this.backgroundLayer.width, this.backgroundLayer.height, this.spriteOffset.x, this.spriteOffset.y, barWidth, this.spriteOffset.height);

        // The hp text is built first as "bossHp / hpMax". The checks below may then replace it.
        Label label = (Label) this.backgroundLayer.get(5);
        label.text = TextString.ofInt(Game.redPacketState.bossHp);
        TextString separator = new TextString(" / ");
        label.text = label.text.append(separator);
        TextString maxHp = TextString.ofInt(Game.redPacketState.hpMax);
        label.text = label.text.append(maxHp);
        // An hpMax of 0 clears the text and is tested first. Otherwise, if the hp falls below 20
        // percent of the maximum, integer hundredths decide it. For example, hpMax 50000 gives 500
        // per percent, so bossHp 9000 gives 18 and the text becomes 1485269. A boss already at 0
        // hp keeps the numbers.
        if (Game.redPacketState.hpMax == 0) {
            label.text = new TextString("");
        } else if (Game.redPacketState.bossHp / (Game.redPacketState.hpMax / 100) < 20 && Game.redPacketState.bossHp > 0) {
            label.text = GuildBossText.lookup(1485269);
        }

        // Shows the boss name from the building name table, followed by "   Lv" and bossLevel.
        Label nameLabel = (Label) this.backgroundLayer.get(15);
        nameLabel.text = Game.buildingNameTable.get(Game.redPacketState.bossId);
        TextString level = new TextString("   Lv");
        nameLabel.text = nameLabel.text.append(level);
        TextString levelValue = TextString.ofInt(Game.redPacketState.bossLevel);
        nameLabel.text = nameLabel.text.append(levelValue);

        this.costText.text = GuildBossText.lookup(1485283);
        TextString cost = TextString.ofInt(Game.redPacketState.bufferDmg);
        this.costText.text = this.costText.text.replaceAll(Game.firstParam, cost);

        // Loot and coin texts are written only when their values are above 0. When a value is 0 or
        // less, the label keeps the empty text set in update() or the last value written.
        if (Game.redPacketState.dreputation > 0) {
            Label lootText = (Label) this.backgroundLayer.get(16);
            TextString lootValue = TextString.ofInt(Game.redPacketState.dreputation);
            lootText.text = this.lootLabel.replaceAll(Game.firstParam, lootValue);
        }

        if (Game.redPacketState.money > 0) {
            Label coinText = (Label) this.backgroundLayer.get(13);
            TextString coinValue = TextString.ofInt(Game.redPacketState.money);
            coinText.text = this.coinLabel.replaceAll(Game.firstParam, coinValue);
        }

        // Rebuilds background card 12 from scratch on every call. Each fightLog entry is an array
        // of name, time in seconds and a detail text, and each one adds one line from template
        // 1485270.
        CardSprite card = (CardSprite) this.backgroundLayer.get(12);
        card.text = new TextString();
        int recordCount = Game.redPacketState.fightLog.size();
        TextString template = GuildBossText.lookup(1485270);
        for (int index = 0; index < recordCount; ++index) {
            DataArray record = Game.redPacketState.fightLog.getArray(index);
            TextString name = record.getText(0);
            // the record stores seconds; the date parser expects milliseconds
            LongCounter time = LongCounter.parse(TextString.ofInt(record.getInt(1)).append(new TextString("000")));
            // The date is read in the device's local time zone, so the clock shows local hours.
            DateTime dt = new DateTime();
            dt.useLocalZone();
            dt.setDate(time);
            // Each part is padded to two digits, so 9 hours, 5 minutes and 7 seconds become "09 :
            // 05 : 07".
            TextString hour = TextString.ofInt(dt.getHour()).padLeftWith(2, '0');
            TextString minute = TextString.ofInt(dt.getMinute()).padLeftWith(2, '0');
            TextString second = TextString.ofInt(dt.getSecond()).padLeftWith(2, '0');
            TextString clock = new TextString().append(hour).appendString(" : ").append(minute).appendString(" : ").append(second);
            TextString detail = record.getText(2);
            // The first, second and third parameters take the name, the clock and the detail, in
            // that order.
            TextString line = template.replaceAll(Game.firstParam, name).replaceAll(Game.secondParam, clock).replaceAll(Game.thirdParam, detail);
            card.text = card.text.append(line);
        }

        // Background card 2 lists topDamages in order. Ranks are numbered from 1, and each line
        // ends with "|" from the template.
        CardSprite rankList = (CardSprite) this.backgroundLayer.get(2);
        rankList.text = new TextString();
        int rankCount = Game.redPacketState.topDamages.count();
        // The ranking fills this fixed local template instead of a looked-up text. Its three
        // parameters are the rank, entry.avatar and entry.level.
        TextString rankTemplate = new TextString("$0.  $1  $2|");
        for (int index = 0; index < rankCount; ++index) {
            DamageEntry entry = (DamageEntry) Game.redPacketState.topDamages.get(index);
            TextString rank = TextString.ofInt(index + 1);
            TextString nl = entry.avatar;
            TextString levelText = TextString.ofInt(entry.level);
            TextString line = rankTemplate.replaceAll(Game.firstParam, rank).replaceAll(Game.secondParam, nl).replaceAll(Game.thirdParam, levelText);
            rankList.text = rankList.text.append(line);
        }
    }

    /**
     * Runs on every frame from update() and from refreshState(). It adjusts texts and visibility
     * for the server status and the current state, and can set nextState to 2 to show results. A
     * bossClose of 1 opens dialog scene 4 instead and skips all other work. State 5 is left as it
     * is.
     */
    private void updateStatus() {
        if (Game.redPacketState.bossClose == 1) {
            Game.dialogLayer.createScene(4, 1, true);
        } else if (this.state != 5) {
            // getCurrentState() gives 0 to 4. Times are compared with Game.calendarEnd.now(), in
            // the same units as beginTime, beginDelay and fightTime, which the formatted
            // countdowns treat as seconds.
            int status = Game.redPacketState.getCurrentState();
            int now = Game.calendarEnd.now();
            // On the waiting screen (state 4) the boss panel stays hidden, and only the info text
            // changes with the status.
            if (this.state == 4) {
                this.bossPanel.visible = false;
                switch (status) {
                    case 0: {
                        this.infoText.text = GuildBossText.lookup(1485264);
                        break;
                    }
                    // Status 2 seen while waiting shows text 1485279 and the close button. It also
                    // closes the buff layer and hides start and cost, so the only way on is the
                    // close button (click 36 in update()).
                    case 2: {
                        this.infoText.text = GuildBossText.lookup(1485279);
                        this.closeButton.visible = true;
                        this.skillRunning = false;
                        this.startButton.visible = false;
                        this.costText.visible = false;
                        break;
                    }
                    default: {
                        this.infoText.visible = true;
                        // Counts down to beginTime plus beginDelay and puts the time into the mode
                        // label. For example, a beginTime of 1000, beginDelay of 300 and now of
                        // 1200 gives 100 left.
                        TextString countdown = TextString.formatTime(Game.redPacketState.beginTime + Game.redPacketState.beginDelay - now, 1, 2);
                        this.infoText.text = this.modeLabel.replaceAll(Game.firstParam, countdown);
                        break;
                    }
                }
            } else {
                // In every state other than 4 and 5, statuses 2, 3 and 4 drive the panel, and
                // statuses 0 and 1 change nothing here.
                switch (status) {
                    case 2: {
                        this.bossPanel.visible = true;
                        // Time left in the fight is beginTime plus beginDelay plus fightTime minus
                        // now. When nothing is left, the status text is not updated and keeps its
                        // last value.
                        int remaining = Game.redPacketState.beginTime + Game.redPacketState.beginDelay + Game.redPacketState.fightTime - now;
                        if (remaining > 0) {
                            this.statusText.visible = true;
                            if (this.compactText) {
                                int endTime = Game.redPacketState.beginTime + Game.redPacketState.beginDelay + Game.redPacketState.fightTime;
                                this.statusText.text = TextString.ofInt(endTime);
                                TextString gap = new TextString("  ");
                                this.statusText.text = this.statusText.text.append(gap);
                                TextString nowText = TextString.ofInt(now);
                                this.statusText.text = this.statusText.text.append(nowText);
                            } else {
                                this.statusText.text = GuildBossText.lookup(1485275);
                                TextString remainingText = TextString.formatTime(remaining, 1, 3);
                                this.statusText.text = this.statusText.text.replaceAll(Game.firstParam, remainingText);
                            }
                        }
                        // Cooldown left is cooldownTime minus now minus serverTimeOffset. While it
                        // is positive, only the help button (click 1, clear cooldown) is offered.
                        // Afterwards the guide button (click 9, start) and the quick start toggle
                        // (click 31) replace it.
                        int waitLeft = Game.redPacketState.cooldownTime - now - Game.redPacketState.serverTimeOffset;
                        if (waitLeft > 0) {
                            this.timerText.text = GuildBossText.lookup(1485274);
                            TextString waitText = TextString.formatTime(waitLeft, 1, 2);
                            this.timerText.text = this.timerText.text.append(waitText);
                            this.timerText.visible = true;
                            this.helpButton.visible = true;
                            this.guideButton.visible = false;
                            this.statusPanel.visible = false;
                        } else {
                            this.timerText.visible = false;
                            this.helpButton.visible = false;
                            this.guideButton.visible = true;
                            this.statusPanel.visible = true;
                        }

                        // The waiting-only parts are hidden every frame while the fight runs, so a
                        // switch from the waiting look does not leave them showing.
                        this.infoText.visible = false;
                        this.closeButton.visible = false;
                        this.passButton.visible = false;

                        break;
                    }

                    case 3: {
                        // Status 3 refills the panel through showBossInfo() on every frame, then
                        // hides all buttons and the hp bar. The status text then shows text
                        // 1485282, or text 1485277 with killerName when a killer name is known.
                        this.showBossInfo();
                        this.bossPanel.visible = false;
                        this.statusText.visible = true;
                        this.costText.visible = false;
                        this.timerText.visible = false;
                        this.helpButton.visible = false;
                        this.guideButton.visible = false;
                        this.statusPanel.visible = false;
                        this.startButton.visible = false;
                        this.infoText.visible = false;
                        this.closeButton.visible = false;
                        this.passButton.visible = false;
                        this.statusText.text = GuildBossText.lookup(1485282);
                        if (Game.redPacketState.killerName != null) {
                            this.statusText.text = GuildBossText.lookup(1485277);
                            this.statusText.text = this.statusText.text.replaceAll(Game.firstParam, Game.redPacketState.killerName);
                        }

                        this.backgroundLayer.get(7).visible = false;
                        // damage is reset to -1 on entry, so any other value means a result
                        // arrived. The scene then moves once to the result screen; the state 2
                        // check stops nextState from being set again on each frame.
                        if (Game.redPacketState.damage != -1 && this.state != 2) {
                            this.skillRunning = false;
                            this.nextState = 2;
                        }
                        break;
                    }

                    // Status 4 hides everything but the status text. It then either offers the
                    // pass button or, once a result is in, moves to the result screen the same way
                    // status 3 does.
                    case 4: {
                        this.bossPanel.visible = false;
                        this.statusText.visible = true;
                        this.statusText.text = GuildBossText.lookup(1485262);

                        this.costText.visible = false;
                        this.timerText.visible = false;
                        this.helpButton.visible = false;
                        this.guideButton.visible = false;
                        this.statusPanel.visible = false;
                        this.startButton.visible = false;
                        this.infoText.visible = false;
                        this.closeButton.visible = false;
                        this.passButton.visible = false;
                        // damage -1 means no result has arrived yet. The pass button is offered
                        // only if it was not used in this visit and the player has fought this boss.
                        if (Game.redPacketState.damage == -1) {
                            if (!this.skipped && Game.redPacketState.challengeCount > 0) {
                                this.passButton.visible = true;
                            }
                            break;
                        }
                        // A result has arrived, so the scene moves to state 2 unless it is already
                        // there.
                        if (this.state != 2) {
                            this.skillRunning = false;
                            this.nextState = 2;
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    /**
     * This scene supplies no sprite rectangles or texture, and setTexture ignores its argument.
     */
    @Override
    public final Rect getSpriteAt(int index) {
        return null;
    }

    @Override
    public final View2 createText(TextString text, boolean flag) {
        return brinetec.view.Scene.createText(this, text, flag);
    }

    @Override
    public final void dispose() {
        // The UI container is released before the base scene disposal. popLayer then pairs with
        // the pushLayer done during setup in update().
        this.uiRoot.release();
        brinetec.view.Scene.dispose(this);
        Game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element element) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Nothing is drawn before the first update() has built the layouts and loaded the sprite.
        if (this.initialized) {
            this.backgroundLayer.x = (short) View2.getX(this);
            this.backgroundLayer.y = (short) View2.getY(this);
            // The layer's alpha combines the scene alpha with the parent alpha, so fading the
            // parent also fades the panel.
            this.backgroundLayer.alpha = Canvas2.mix(this.alpha, this.parentAlpha);
            int cx = this.width / 2;
            int cy = this.height / 2;

            // The scale is computed on the first frame the image is loaded, and the image is drawn
            // from the next frame. It is centred at the middle of the view.
            if (!this.layoutDone) {
                if (this.backgroundSprite.source.isLoaded()) {
                    this.layoutDone = true;
                    // fit the background to the screen height
                    this.backgroundSprite.scaleX = this.height * 10000 / this.backgroundSprite.image.height;
                    // scaleY copies scaleX so the image keeps its aspect ratio. For example, a
                    // view 720 high and an image 1024 high give 720 * 10000 / 1024 = 7031 for both
                    // axes.
                    this.backgroundSprite.scaleY = this.backgroundSprite.scaleX;
                }
            } else {
                this.backgroundSprite.draw(canvas, cx, cy);
            }

            // State 1 is the wait for the first server reply, and only the background image and
            // the base scene are drawn then.
            if (this.state != 1) {
                // The boss image scale and the quick start check mark are set again on every
                // frame. This way a change to quickStart from click 31 shows at once.
                this.bossPanel.image.scaleX = 6000;
                this.bossPanel.image.scaleY = this.bossPanel.image.scaleX;
                this.statusPanel.checked = Game.redPacketState.quickStart;

                // State 3 draws the front layout with a progress bar in place of the main panel.
                // The bar width comes from roundCount and maxRounds the same way the hp bar width
                // does, and it is held between 18 and the rect width.
                if (this.state == 3) {
                    ButtonView list = (ListItem) this.frontLayer.get(34);
                    int barWidth = MathUtil.clamp(MathUtil.scale(this.roundCount, 0, 18, this.maxRounds, this.bossOffset.width), 18, this.bossOffset.width);
                    list.setClip(this.frontLayer.width,
                            this.frontLayer.height,
                            this.bossOffset.x,
                            this.bossOffset.y,
                            barWidth,
                            this.bossOffset.height);
                    this.frontLayer.draw(canvas);
                } else {
                    this.backgroundLayer.draw(canvas);
                }

                // Only the result state adds the top layout over the panel.
                switch (this.state) {
                    case 2: {
                        // The gem images are shown only after their images finish loading, and
                        // they are scaled to 7000 and 5000. Until then they stay hidden, as the
                        // result setup in update() left them.
                        if (Game.redPacketState.gemId != -1) {
                            Button2 effectImage = (Button2) this.topLayer.get(24);
                            Button2 itemImage = (Button2) this.topLayer.get(25);

                            if (effectImage.image.source.isLoaded()) {
                                effectImage.image.scaleY = 7000;
                                effectImage.image.scaleX = 7000;
                                effectImage.visible = true;
                            }

                            if (itemImage.image.source.isLoaded()) {
                                itemImage.image.scaleY = 5000;
                                itemImage.image.scaleX = 5000;
                                itemImage.visible = true;
                            }
                        }

                        this.topLayer.draw(canvas);
                        break;
                    }
                    default:
                        break;
                }

                // The buff layer is drawn last, so it covers every other layout while it is open.
                if (this.skillRunning) {
                    this.effectLayer.draw(canvas);
                }
            }

            // The base scene draws after this scene's layouts, so its own children appear on top.
            brinetec.view.Scene.draw(this, canvas);
        }
    }

    @Override
    public final void onInput(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 view, Event event) {
        brinetec.view.Scene.handleEvent(this, view, event);
    }

    /**
     * Drives the whole screen, one call per frame. The first call builds everything and sends the
     * first requests. Each later call between beginUpdate and endUpdate applies a pending state,
     * refreshes the status, and handles clicks, unless the view is busy.
     */
    @Override
    public final void update() {
        if (!this.initialized) {
            this.initialized = true;

            // The tile layer is pushed here and popped in dispose(), so both must stay paired.
            Game.tileLayer.pushLayer();
            this.uiRoot = Game.createContainer();
            this.uiRoot.load(161, -1);
            // All four layouts are created from container 161 at the size of the view. Setting
            // page picks which part of the container each one shows.
            this.backgroundLayer = this.uiRoot.createLayout(161);
            this.backgroundLayer.width = (short) this.width;
            this.backgroundLayer.height = (short) this.height;
            this.effectLayer = this.uiRoot.createLayout(161);
            this.effectLayer.page = 10;
            this.effectLayer.width = (short) this.width;
            this.effectLayer.height = (short) this.height;
            this.topLayer = this.uiRoot.createLayout(161);
            this.topLayer.page = 11;
            this.topLayer.width = (short) this.width;
            this.topLayer.height = (short) this.height;
            this.frontLayer = this.uiRoot.createLayout(161);
            this.frontLayer.page = 12;
            this.frontLayer.width = (short) this.width;
            this.frontLayer.height = (short) this.height;

            // Loads the background image by name. draw() waits for it to load before scaling it.
            TextString backName = new TextString("worldbossback");
            this.backgroundSprite = Game.tileLayer.getDesc(backName, null);
            // The loot and coin labels start empty. Their templates are kept in fields, because
            // showBossInfo writes them only when their values are above 0.
            Label lootText = (Label) this.backgroundLayer.get(16);
            this.lootLabel = GuildBossText.lookup(1485267);
            lootText.text = new TextString();
            Label coinText = (Label) this.backgroundLayer.get(13);
            this.coinLabel = GuildBossText.lookup(1485280);
            coinText.text = new TextString();
            // Widgets are cached by their index in the background layout. Button indices 1, 9, 10,
            // 31, 36 and 46 are the same numbers that pollClick returns for them in the click
            // switches below.
            this.statusText = (Label) this.backgroundLayer.get(6);
            this.timerText = (Label) this.backgroundLayer.get(11);
            this.costText = (Label) this.backgroundLayer.get(14);
            this.infoText = (Label) this.backgroundLayer.get(35);
            this.modeLabel = GuildBossText.lookup(1485276);
            this.infoText.text = new TextString();
            ((CardSprite) this.backgroundLayer.get(12)).text = new TextString();
            this.guideButton = (Button) this.backgroundLayer.get(9);
            this.helpButton = (Button) this.backgroundLayer.get(1);
            this.startButton = (Button) this.backgroundLayer.get(10);
            this.closeButton = (Button) this.backgroundLayer.get(36);
            this.statusPanel = (Button) this.backgroundLayer.get(31);
            this.passButton = (Button) this.backgroundLayer.get(46);
            this.passButton.visible = false;
            this.bossPanel = (Button2) this.backgroundLayer.get(3);
            // The bar rectangles are read once. They are the full size that the hp and round bars
            // are clipped from.
            this.bossOffset = this.frontLayer.getRect(34);
            this.spriteOffset = this.backgroundLayer.getRect(7);
            // The round counter starts at 0 with a default of 10 frames. refreshState() may choose
            // a different number later.
            this.roundCount = 0;
            this.maxRounds = 10;

            // -1 marks "no result yet" for damage, rank, killer values and gem. updateStatus and
            // the result setup test against -1, so values from an earlier visit must not survive.
            Game.redPacketState.damage = -1;
            Game.redPacketState.topNum = -1;
            Game.redPacketState.killerMoney = -1;
            Game.redPacketState.killerYueLi = -1;
            Game.redPacketState.gemId = -1;
            // State 1 is the wait for the server. A status of 0, or a player level below
            // userLevel, goes straight to the closed screen (state 5) instead.
            this.nextState = 1;
            if (Game.redPacketState.getCurrentState() == 0) {
                this.nextState = 5;
            }

            if (Game.playerData.getLevel() < Game.redPacketState.userLevel) {
                this.nextState = 5;
            } else {
                // Only players who meet the level get the enter request and the "prepare" request
                // (id 10205). Both replies go to one handler, which has this scene as its host.
                VillageMsgHandler handler = new VillageMsgHandler();
                handler.host = this;
                Game.mapNodes.guildBossHandler.sendEnter(handler);
                GameState2.getInstance().mapNodes.sendRequest(GameState.getInstance().serverHost,
                        new TextString("villagecp"),
                        new TextString("gboss"),
                        new TextString("prepare"),
                        10205,
                        new DataNode(),
                        true,
                        true,
                        true,
                        handler);
            }
        }

        // The frame work sits between beginUpdate and endUpdate, and it is skipped entirely while
        // the view is busy.
        brinetec.view.Scene.beginUpdate(this);
        if (!View2.isBusy(this)) {
            // nextState is applied once and then reset to -1. The setup for the new state below
            // runs only on the frame it is entered.
            if (this.nextState >= 0) {
                this.state = this.nextState;
                this.nextState = -1;

                switch (this.state) {
                    // The result screen fills the title, the coin text (money with yueLi) and the
                    // damage text (damage with rank) on top layout elements 45, 8 and 21. It hides
                    // the killer and gem parts, then shows them again only when their values are
                    // no longer -1.
                    case 2: {
                        this.closeButton.visible = false;
                        this.infoText.visible = false;
                        this.statusText.visible = true;
                        this.passButton.visible = false;
                        Label titleLabel = (Label) this.topLayer.get(45);
                        titleLabel.text = GuildBossText.lookup(1485262);
                        // The title switches from text 1485262 to text 1485282 when the boss has 0
                        // hp left.
                        if (Game.redPacketState.bossHp == 0) {
                            titleLabel.text = GuildBossText.lookup(1485282);
                        }

                        TextString coinTemplate = GuildBossText.lookup(1485266);
                        CardSprite coinInfo = (CardSprite) this.topLayer.get(8);
                        TextString coinValue = TextString.ofInt(Game.redPacketState.money);
                        coinInfo.text = coinTemplate.replaceAll(Game.firstParam, coinValue);
                        TextString coinLimitValue = TextString.ofInt(Game.redPacketState.yueLi);
                        coinInfo.text = coinInfo.text.replaceAll(Game.secondParam, coinLimitValue);
                        TextString damageTemplate = GuildBossText.lookup(1485278);
                        CardSprite damageInfo = (CardSprite) this.topLayer.get(21);
                        TextString damageValue = TextString.ofInt(Game.redPacketState.damage);
                        damageInfo.text = damageTemplate.replaceAll(Game.firstParam, damageValue);
                        TextString rankValue = TextString.ofInt(Game.redPacketState.topNum);
                        damageInfo.text = damageInfo.text.replaceAll(Game.secondParam, rankValue);

                        // resultLabel starts with the shared empty text and changes to text
                        // 1485281 only when a killer result is present.
                        Label resultLabel = (Label) this.topLayer.get(47);
                        resultLabel.text = Game.texts.common.emptyText;
                        Header gradeDigits = (Header) this.topLayer.get(23);
                        Button2 effectImage = (Button2) this.topLayer.get(24);
                        Button2 itemImage = (Button2) this.topLayer.get(25);
                        Label itemName = (Label) this.topLayer.get(26);

                        gradeDigits.visible = false;
                        effectImage.visible = false;
                        itemImage.visible = false;
                        itemName.visible = false;

                        ButtonView killIcon = this.topLayer.get(18);
                        killIcon.visible = false;
                        Label killLabel = (Label) this.topLayer.get(28);
                        killLabel.visible = false;

                        Label rewardLabel = (Label) this.topLayer.get(27);
                        rewardLabel.visible = false;

                        CardSprite killInfo = (CardSprite) this.topLayer.get(48);
                        killInfo.visible = false;

                        // killerMoney and killerYueLi fill the first and second parameters of
                        // killer text 1485263.
                        if (Game.redPacketState.killerMoney != -1) {
                            resultLabel.text = GuildBossText.lookup(1485281);
                            killIcon.visible = true;
                            killLabel.visible = true;
                            killInfo.visible = true;
                            TextString killTemplate = GuildBossText.lookup(1485263);
                            TextString killDamageValue = TextString.ofInt(Game.redPacketState.killerMoney);
                            killInfo.text = killTemplate.replaceAll(Game.firstParam, killDamageValue);
                            TextString killRankValue = TextString.ofInt(Game.redPacketState.killerYueLi);
                            killInfo.text = killInfo.text.replaceAll(Game.secondParam, killRankValue);

                            // A gem reward shows its grade digits, item image and name. The images
                            // become visible in draw() once they have loaded.
                            if (Game.redPacketState.gemId != -1) {
                                rewardLabel.visible = true;
                                gradeDigits.visible = true;
                                itemName.visible = true;

                                TextString grade;
                                // Grades 1 to 3 show as themselves, and grades 4, 5 and 6 all show
                                // as 4 and also load the "baoshieffect" image. Any other grade
                                // shows 0.
                                switch (Game.gemData.gemAt(Game.redPacketState.gemId).grade) {
                                    case 1: {
                                        grade = TextString.ofInt(1);
                                        break;
                                    }
                                    case 2: {
                                        grade = TextString.ofInt(2);
                                        break;
                                    }
                                    case 3: {
                                        grade = TextString.ofInt(3);
                                        break;
                                    }
                                    case 4:
                                    case 5:
                                    case 6: {
                                        grade = TextString.ofInt(4);
                                        TextString effectName = new TextString("baoshieffect");
                                        effectImage.image = Game.tileLayer.getDesc(effectName, null);
                                        break;
                                    }

                                    default:
                                        grade = TextString.ofInt(0);
                                        break;
                                }
                                // The grade is drawn as digits with '0' as the base character, and
                                // the item image and name are looked up by gemId.
                                gradeDigits.setDigits(grade, '0');
                                itemImage.image = Game.tileLayer.getDescByIndex(Game.redPacketState.gemId, null);
                                itemName.text = Game.buildingNameTable.get(Game.redPacketState.gemId);
                            }
                        }
                        break;
                    }

                    // Entering state 4 calls refreshState() again. That call may set nextState and
                    // change maxRounds.
                    case 4: {
                        this.refreshState();
                        break;
                    }

                    // The closed screen hides every panel part and shows only the info text. Text
                    // 1485264 is used when the status is 0, and a too-low level replaces it with
                    // text 1485265 filled with userLevel.
                    case 5: {
                        this.bossPanel.visible = false;
                        this.timerText.visible = false;
                        this.helpButton.visible = false;
                        this.guideButton.visible = false;
                        this.statusPanel.visible = false;
                        this.closeButton.visible = false;
                        this.statusText.visible = false;
                        this.costText.visible = false;
                        this.startButton.visible = false;
                        this.passButton.visible = false;
                        this.infoText.visible = true;
                        this.backgroundLayer.get(5).visible = false;
                        this.backgroundLayer.get(15).visible = false;
                        this.backgroundLayer.get(7).visible = false;
                        this.backgroundLayer.get(4).visible = false;
                        if (Game.redPacketState.getCurrentState() == 0) {
                            this.infoText.text = GuildBossText.lookup(1485264);
                        }
                        if (Game.playerData.getLevel() < Game.redPacketState.userLevel) {
                            this.infoText.text = GuildBossText.lookup(1485265);
                            TextString levelValue = TextString.ofInt(Game.redPacketState.userLevel);
                            this.infoText.text = this.infoText.text.replaceAll(Game.firstParam, levelValue);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }

            // updateStatus runs before the clicks are read, so a click on this frame sees the
            // visibility just set. A nextState it sets takes effect on the next non-busy frame.
            this.updateStatus();
            switch (this.state) {
                case 0: {
                    switch (this.backgroundLayer.pollClick()) {
                        // Click 1 is the help button, shown only while the cooldown runs. Its
                        // confirm dialog uses VillageBossAction mode 0 with this scene as host.
                        case 1: {
                            Game.sound.playEffect(0);
                            int now = Game.calendarEnd.now();
                            // waiting cost is charged per started minute
                            TextString price = TextString.ofInt((Game.redPacketState.cooldownTime - now + 59) / 60 * Game.redPacketState.clearCdCost);
                            TextString message = TravelLookup.get(1232634).replaceAll(Game.firstParam, price);
                            DialogWindow dialog = new DialogWindow();
                            TextString title = TravelLookup.get(1232626);
                            VillageBossAction action = new VillageBossAction();
                            action.host = this;
                            action.mode = 0;
                            dialog.showWithCancel(title, message, 6, action, null);
                            break;
                        }

                        // Click 9 is the guide button. With quickStart on, it sends "quickstart"
                        // (10206) and then a separate enter request. Otherwise it sends "start"
                        // (10201). Either reply goes to a handler whose host is this scene.
                        case 9: {
                            Game.sound.playEffect(0);
                            VillageMsgHandler handler = new VillageMsgHandler();
                            handler.host = this;

                            if (Game.redPacketState.quickStart) {
                                GameState2.getInstance().mapNodes.sendRequest(GameState.getInstance().serverHost,
                                        new TextString("villagecp"),
                                        new TextString("gboss"),
                                        new TextString("quickstart"),
                                        10206,
                                        new DataNode(),
                                        true,
                                        true,
                                        true,
                                        handler);
                                VillageMsgHandler enterHandler = new VillageMsgHandler();
                                enterHandler.host = this;
                                Game.mapNodes.guildBossHandler.sendEnter(enterHandler);
                            } else {
                                GameState2.getInstance().mapNodes.sendRequest(GameState.getInstance().serverHost,
                                        new TextString("villagecp"),
                                        new TextString("gboss"),
                                        new TextString("start"),
                                        10201,
                                        new DataNode(),
                                        true,
                                        true,
                                        true,
                                        handler);
                            }
                            break;
                        }

                        // Click 10 is the start button, which opens the buff panel. openBuffPanel
                        // sends the scene back to state 0 when the boss has no hp left.
                        case 10: {
                            Game.sound.playEffect(0);
                            this.openBuffPanel();
                            break;
                        }

                        // Click 31 toggles the quick start flag. draw() copies that flag to the
                        // check mark every frame.
                        case 31: {
                            Game.sound.playEffect(0);
                            if (Game.redPacketState.quickStart) {
                                Game.redPacketState.quickStart = false;
                            } else {
                                Game.redPacketState.quickStart = true;
                            }
                            break;
                        }

                        // Click 46 is the pass button. It sends a new enter request and hides the
                        // button for the rest of the visit through the skipped flag.
                        case 46: {
                            Game.sound.playEffect(0);
                            VillageMsgHandler handler = new VillageMsgHandler();
                            handler.host = this;
                            Game.mapNodes.guildBossHandler.sendEnter(handler);
                            this.skipped = true;
                            this.passButton.visible = false;
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                }

                // On the result screen, top element 19 opens the village reward scene.
                case 2: {
                    switch (this.topLayer.pollClick()) {
                        case 19: {
                            new VillageRewardScene().openRewardScene();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                // State 3 lasts maxRounds frames. On the frame roundCount reaches exactly
                // maxRounds, one enter request goes out. roundCount is not reset here, so the test
                // matches only once unless something else resets it.
                case 3: {
                    ++this.roundCount;
                    if (this.roundCount == this.maxRounds) {
                        VillageMsgHandler handler = new VillageMsgHandler();
                        handler.host = this;
                        Game.mapNodes.guildBossHandler.sendEnter(handler);
                    }
                    break;
                }

                // On the waiting screen, the start button opens the buff panel. The close button
                // (36) leaves for state 3 and hides start, close and cost.
                case 4: {
                    switch (this.backgroundLayer.pollClick()) {
                        case 10: {
                            Game.sound.playEffect(0);
                            this.openBuffPanel();
                            break;
                        }

                        case 36: {
                            Game.sound.playEffect(0);
                            this.nextState = 3;
                            this.closeButton.visible = false;
                            this.startButton.visible = false;
                            this.costText.visible = false;
                            // dismissed stops refreshState() from sending the scene back to the
                            // waiting screen while the status is 1 or 2.
                            Game.redPacketState.dismissed = true;
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                }

                default:
                    break;
            }

            // The buff layer takes clicks in every state while it is open, after the state's own
            // clicks.
            if (this.skillRunning) {
                switch (this.effectLayer.pollClick()) {
                    case 29: {
                        Game.sound.playEffect(0);
                        this.skillRunning = false;
                        break;
                    }

                    // Buying a buff uses the price from openBuffPanel: fightBuffer times twice
                    // buffCoefficient, capped at 50 times buffCoefficient. For example, a
                    // coefficient of 10 with 3 buffs gives 60, and with 30 buffs the cap of 500
                    // applies.
                    case 31: {
                        int unitPrice = Game.redPacketState.buffCoefficient * 2;
                        int total = Game.redPacketState.fightBuffer * unitPrice;
                        int max = Game.redPacketState.buffCoefficient * 50;
                        int price = total <= max ? total : max;
                        // Attribute 0 must cover the price. If it does not, a popup is shown with
                        // a different sound and no request goes out. If it does, the "addbuff"
                        // request (10202) is sent, and the shown code does not deduct anything
                        // locally.
                        if (Game.playerData.attributes.getAmount(0) < price) {
                            Game.sound.playEffect(13);
                            new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                        } else {
                            Game.sound.playEffect(0);
                            VillageMsgHandler handler = new VillageMsgHandler();
                            handler.host = this;
                            GameState2.getInstance().mapNodes.sendRequest(GameState.getInstance().serverHost,
                                    new TextString("villagecp"),
                                    new TextString("gboss"),
                                    new TextString("addbuff"),
                                    10202,
                                    new DataNode(),
                                    true,
                                    true,
                                    true,
                                    handler);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        brinetec.view.Scene.endUpdate(this);
    }

    @Override
    public final void releaseEvent(View2 view, Event event) {
        brinetec.view.Scene.releaseEvent(this, view, event);
    }

    /**
     * Reports whether the view is busy, which is the same test update() uses to delay state
     * changes.
     */
    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    /**
     * Full screen, hiding scenes below it and opaque, with no music of its own and no dialog
     * behaviour.
     */
    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean hidesBelow() {
        return true;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final int getMusicId() {
        return -1;
    }

    @Override
    public final boolean isDialog() {
        return false;
    }

    /**
     * Picks the next state from getCurrentState(). The dismissed flag and the current state decide
     * whether the waiting screen, the boss panel or the closed screen comes next, and this also
     * draws that screen's content.
     */
    public final void refreshState() {
        int status = Game.redPacketState.getCurrentState();
        // Status 1 or 2 sends the scene to the waiting screen unless the player has closed it.
        // Each such call also draws a new random length for the state 3 progress bar.
        if (status < 3 && status > 0 && !Game.redPacketState.dismissed) {
            // The upper bound is 30 frames per unit of bossRandTime, or of bossRandVipTime when
            // attribute 12 is above 0. For example, a bossRandTime of 4 gives a bound of 120, so
            // maxRounds falls between 30 and 120.
            int rounds = Game.redPacketState.bossRandTime * 30;
            if (Game.playerData.attributes.getAmount(12) > 0) {
                rounds = Game.redPacketState.bossRandVipTime * 30;
            }

            if (!Game.redPacketState.dismissed) {
                this.maxRounds = Game.random.between(30, rounds);
            }

            this.nextState = 4;
            this.showWaiting();
        } else {
            // This branch runs once the waiting screen is dismissed, or for status 0, 3 or 4.
            switch (status) {
                case 0: {
                    if (this.state != 5) {
                        this.nextState = 5;
                    }
                    break;
                }

                // Status 1 after a dismissal returns to the waiting screen only if the scene is
                // not already there.
                case 1: {
                    if (this.state != 4) {
                        this.nextState = 4;
                        this.showWaiting();
                    }
                    break;
                }

                // Statuses 2 to 4 show the full boss panel in state 0. Status 2 arrives here only
                // after the waiting screen was dismissed.
                case 2:
                case 3:
                case 4: {
                    this.nextState = 0;
                    this.showBossInfo();
                    break;
                }

                default:
                    break;
            }

            // The status is refreshed at once in the branches that do not lead to the waiting
            // screen, so the panel does not show stale parts for a frame.
            this.updateStatus();
        }
    }

    /**
     * Fills the entry hint again with the damage bonus of the buffs bought (bufferDmg), which
     * a bought buff changes.
     */
    public final void showEntryHint() {
        this.costText.text = GuildBossText.lookup(1485283);
        TextString cost = TextString.ofInt(Game.redPacketState.bufferDmg);
        this.costText.text = this.costText.text.replaceAll(Game.firstParam, cost);
    }

    /**
     * Opens the buff purchase layer with its price text, or returns to the boss panel when the
     * boss has no hp left.
     */
    public final void openBuffPanel() {
        if (Game.redPacketState.bossHp == 0) {
            this.nextState = 0;
            this.skillRunning = false;
        } else {
            this.skillRunning = true;
            CardSprite card = (CardSprite) this.effectLayer.get(30);
            // Each buff costs twice buffCoefficient, multiplied by fightBuffer and capped at 50
            // times buffCoefficient. The click 31 handler in update() repeats the same steps to
            // check the player's amount.
            int unitPrice = Game.redPacketState.buffCoefficient * 2;
            int total = Game.redPacketState.fightBuffer * unitPrice;
            int price = Game.redPacketState.buffCoefficient * 50;
            if (total <= price) {
                price = total;
            }

            TextString ts = TextString.ofInt(price);
            // A price of 0 uses a separate text with no price parameter. The damage bonus of the
            // buffs bought is filled into either text.
            if (price == 0) {
                card.text = GuildBossText.lookup(1485284);
            } else {
                card.text = GuildBossText.lookup(1485273);
                card.text = card.text.replaceAll(Game.secondParam, ts);
            }

            TextString cost = TextString.ofInt(Game.redPacketState.bufferDmg);
            card.text = card.text.replaceAll(Game.firstParam, cost);
        }
    }
}
