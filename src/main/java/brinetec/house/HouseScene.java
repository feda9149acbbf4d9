/*
 * Shows the player's couple pets as a scrolling carousel inside a house area. On its first frame,
 * update loads layout 150 for the UI and layout 81 as a score template. It then runs a small state
 * machine: pendingState 0 requests the pet list, and pendingState 1 rebuilds the carousel from
 * game.contractState. In state 1 each frame reads the reward, feed and care buttons, handles
 * left/right arrows with hold-to-repeat, and eases the TrackingEffect cells so the selected pet
 * sits centred. Replies come back through HouseResponseHandler, which calls selectPet and
 * spawnEffects; draw renders the layout, cells and effects in that order.
 */
package brinetec.house;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.SinglePageView;
import brinetec.effects.FrameAnimation;
import brinetec.fx.EffectSequence;
import brinetec.fx.SlideEffect;
import brinetec.fx.TrackingEffect;
import brinetec.pet3.PetData;
import brinetec.pet3.PetManager;
import brinetec.pet3.PetText;
import brinetec.petapi.PetRequests;
import brinetec.view.Scene;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class HouseScene extends brinetec.scene6.Scene {

    /**
     * Score template (layout 81), copied by spawnEffects for each score slide.
     */
    public Layout backgroundNode;

    // --- Pet list & UI state ---
    public ObjectList petList = null;
    /**
     * Rect 7 of layout 150, cached on the first update; cells centre on its horizontal middle and
     * reply effects spawn at its centre.
     */
    public Rect houseArea;
    /**
     * Follower list view, bound once in state 1; selectPet refills its source with every pet
     * except the selected one.
     */
    public SinglePageView dialog = (SinglePageView) nullElement;
    /**
     * Set on the first update so layouts, rects and widgets load only once; draw reads ui and
     * loveHouseSprite, which only this setup assigns.
     */
    public boolean initialized;
    /**
     * TrackingEffect cells in on-screen order; each cell's count holds the species id it shows,
     * and limit holds the list index it was created for.
     */
    public ObjectList cellViews = null;
    /**
     * Particle and score-slide effects; update drops finished ones and advances the rest.
     */
    public ObjectList effectViews = null;
    /**
     * Index into petList of the shown pet; arrow steps wrap it at both ends.
     */
    public int selectedIndex;
    /**
     * Index held before the last arrow step; updatePetCell finds the cell being left by matching
     * this against a cell's limit.
     */
    public int previousIndex;
    public Listener listener;
    /**
     * Both arrows share this counter and the threshold below: a fresh press steps once and arms a
     * 30-frame delay, after which a held arrow steps every 2 frames.
     */
    public int repeatCount;
    public int repeatThreshold;
    public Layout ui;
    /**
     * Left x of cell 0; cell i is centred at scrollX + cellWidth * i + cellWidth / 2.
     */
    public int scrollX;
    /**
     * Half the house width plus 10; a 300-wide house gives 160.
     */
    public int cellWidth;

    // --- Pet scene specific ---
    public PetData selectedPet;
    /**
     * Arrow tap areas and bar bounds, all cached from layout 150 on the first update.
     */
    public Rect leftArrowArea;
    public Rect rightArrowArea;
    public Rect leftPanelArea;
    public Rect rightPanelArea;
    public Rect bottomPanelArea;
    /**
     * Widgets 52, 68 and 53 are the bars; each shares its id with the rect placeLabel lays it out
     * in.
     */
    public ButtonView statusLabel;
    public ButtonView rightPanel;
    public ButtonView bottomPanel;
    /**
     * Widget 7 showing the loveHouse animation; draw keeps it hidden until its frames have loaded.
     */
    public Button2 loveHouseSprite;
    /**
     * Owns the loaded layouts and is released in destroy.
     */
    public Container gameScreen;

    public HouseScene() {
        // This layer push is matched by the pop in destroy.
        game.tileLayer.pushLayer();
        name = game.habitatSubScreenName;
        gameScreen = game.createContainer();
        cellViews = new ObjectList();
        effectViews = new ObjectList();
    }

    @Override
    public final void destroy() {
        // Layouts and child views are released before the tile layer pushed in the constructor is
        // popped.
        gameScreen.release();
        Scene.clear(this);
        game.tileLayer.popLayer();

        // Any listener gets a null result once the scene is torn down.
        if (listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    @Override
    public final void dispatchEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addView(View2 view, Event event) {
        Scene.add(this, view, event);
    }

    @Override
    public final void removeView(View2 view, Event event) {
        Scene.remove(this, view, event);
    }

    @Override
    public final View2 findView(TextString name, boolean create) {
        return Scene.find(this, name, create);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout follows the scene's offset and gets a fresh screen-sized clip each frame.
        ui.x = (short) View2.getOffsetX(this);
        ui.y = (short) View2.getOffsetY(this);
        ui.size = Canvas2.createClip(screenWidth, screenHeight);

        // Show the house animation once it has loaded
        if (!loveHouseSprite.visible && loveHouseSprite.image.frames.isLoaded()) {
            Rect houseArea = ui.getRect(7);
            loveHouseSprite.visible = true;
            // Offsets are relative to the house rect; a 200x150 house places the sprite at (-40,
            // -50).
            int spriteX = 0 - houseArea.width / 5;
            int spriteY = 0 - houseArea.height / 3;
            loveHouseSprite.image.setPosition(spriteX, spriteY);
            loveHouseSprite.image.duration = 5000;
            loveHouseSprite.image.timer = loveHouseSprite.image.duration;
        }

        // Layout first, then child views, then cells and effects, so the carousel and effects draw
        // over the UI.
        ui.draw(canvas);
        Scene.draw(this, canvas);

        // Cells draw from last to first, so cells earlier in the list end up on top.
        int index = cellViews.size() - 1;
        while (index >= 0) {
            FrameAnimation anim = (FrameAnimation) cellViews.get(index);
            anim.draw(canvas);
            index--;
        }

        index = effectViews.size() - 1;
        while (index >= 0) {
            Event effect = (Event) effectViews.get(index);
            effect.draw(canvas);
            index--;
        }
    }

    @Override
    public final Rect getTile(int index) {
        // Indexes of 1000 and above return null without querying the layout.
        return index < 1000 ? ui.getRect(index) : null;
    }

    // ==========================================
    // Pet scene specific methods
    // ==========================================
    private int findPetIndex(PetData pet) {
        // Matches by species id rather than object identity and returns the first match, or -1
        // when none matches.
        int index = 0;
        int size = petList.size();

        for (int i = 0; i < size; i++) {
            PetData item = (PetData) petList.get(i);
            if (item.species.speciesId == pet.species.speciesId) {
                index = i;
                return index;
            }
        }

        index = -1;
        return index;
    }

    /**
     * Hides the bar for a count of 0 or less; otherwise its width comes from MathUtil.scale of
     * count against cellCount over the area width, clamped between spacing and the area width, and
     * stays 0 when cellCount is 0 or less.
     */
    private void placeLabel(ButtonView label, Rect area, int count,
                            int cellCount, int spacing) {
        if (count <= 0) {
            label.visible = false;
        } else {
            label.visible = true;
            int offsetX = 0;
            if (cellCount > 0) {
                int totalWidth = MathUtil.scale(count, 0, spacing, cellCount, area.width);
                offsetX = MathUtil.clamp(totalWidth, spacing, area.width);
            }
            label.place(ui.width, ui.height, area.x, area.y, offsetX, area.height);
        }
    }

    /**
     * Refreshes every widget for petList[index] and does nothing on an empty list. Insert
     * positions 4 and 8 slide a cell in at the front or back and refill the follower list; 16
     * clears and rebuilds one centred cell.
     */
    public final void selectPet(int insertPos, int index) {
        if (petList.size() > 0) {
            selectedPet = (PetData) petList.get(index);

            if (insertPos != 16) {
                updatePetCell(insertPos, index);

                // Followers are every pet except the selected one, compared by species id.
                ObjectList filteredList = new ObjectList();
                int listSize = petList.size();
                int i = 0;

                while (i < listSize) {
                    PetData item = (PetData) petList.get(i);
                    if (item.species.speciesId != selectedPet.species.speciesId) {
                        FollowerData data = new FollowerData();
                        data.sprite = item;
                        filteredList.add(data);
                    }
                    i++;
                }

                dialog.source.clear();
                dialog.source.addAll(filteredList);
            } else {
                // With the cells cleared, updatePetCell finds no existing cell and appends a fresh
                // one.
                cellViews.clear();
                // Recomputed by species id, so the index matches the list even when selectedPet is
                // a different object with the same species.
                selectedIndex = findPetIndex(selectedPet);

                if (selectedIndex < 0) {
                    new TextString("\u4e0d\u597d\u5566\uff0ccurIndex=-1\u5566~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    ErrorReporter.report();
                }

                // Centres cell 0 on the house: x 20, width 300 and cellWidth 160 give 20 + 150 -
                // 80 = 90, so the cell's centre is 170.
                scrollX = houseArea.x + houseArea.width / 2 - cellWidth / 2;
                updatePetCell(16, selectedIndex);
            }

            // Pet name
            Label nameLabel = (Label) ui.getWidget(67);
            nameLabel.text = selectedPet.species.speciesName;

            // Level
            Header levelHeader = (Header) ui.getWidget(62);
            TextString levelText = new TextString(">:").appendNumber(selectedPet.level);
            levelHeader.setText(levelText, '0');
            levelHeader.align = -1;

            // Position "index/count"
            Header positionHeader = (Header) ui.getWidget(47);
            TextString positionFormat = new TextString("$0=$1");
            // The shown position is one-based: index 2 in a five-pet list fills the template with
            // 3 and 5.
            TextString idx = TextString.valueOf(index + 1);
            TextString withIdx = positionFormat.replace(game.placeholder0, idx);
            TextString petCount = TextString.valueOf(petList.size());
            TextString displayText = withIdx.replace(game.placeholder1, petCount);
            positionHeader.setText(displayText, '0');

            // Feed time range
            Label feedTimeItem = (Label) ui.getWidget(61);
            TextString feedPrefix = PetText.get(1333883);
            int feedStart = selectedPet.feedStartTime;
            // Each time is reduced to seconds within its day, then shifted by the time-zone offset
            // in hours; 100 seconds into a day with offset 8 gives 100 + 28800 = 28900.
            int dayOffset = game.timeZoneOffset * 3600;
            int endValue = feedStart % 86400 + dayOffset;
            TextString startTime = TextString.formatTime(endValue, 1, 3);
            int feedEnd = selectedPet.feedEndTime;
            int dayOffset2 = game.timeZoneOffset * 3600;
            int endValue2 = feedEnd % 86400 + dayOffset2;
            TextString endTime = TextString.formatTime(endValue2, 1, 3);
            TextString feedTimeText = feedPrefix.replace(game.placeholder0, startTime);
            feedTimeText = feedTimeText.replace(game.placeholder1, endTime);
            feedTimeItem.text = feedTimeText;

            // Times fed
            Button button1 = (Button) ui.getWidget(60);
            button1.enabled = MathUtil.hasFlag(selectedPet.myFeedTimes, 0);

            Button button2 = (Button) ui.getWidget(55);
            button2.enabled = MathUtil.hasFlag(selectedPet.coupleFeedTimes, 0);

            // Feed hint card
            CardSprite feedHintCard = (CardSprite) ui.getWidget(49);
            // The hint shows only while myFeedTimes lacks the flag, and quotes 5 when
            // coupleFeedTimes has it, 1 otherwise.
            if (MathUtil.lacksFlag(selectedPet.myFeedTimes, 0)) {
                TextString hintTemplate = PetText.get(1333888);
                feedHintCard.visible = true;
                TextString feedAmount = MathUtil.hasFlag(selectedPet.coupleFeedTimes, 0) ? new TextString("5") : new TextString("1");
                feedHintCard.text = hintTemplate.replace(game.placeholder0, feedAmount);
            } else {
                feedHintCard.visible = false;
            }

            // Feed button & feedback icon
            Button feedButton = (Button) ui.getWidget(50);
            ImageItem feedbackIcon = (ImageItem) ui.getWidget(48);
            // myFeedFeedback is the money a feed costs: 0 means update feeds at once, while a
            // positive value needs enough money and a confirmation.
            if (selectedPet.myFeedFeedback == 0) {
                feedbackIcon.frame = 23;
            } else {
                feedbackIcon.frame = 24;
            }

            // Feed status label
            Label statusLabel;
            // This local shadows the statusLabel field, which is reached further down as
            // this.statusLabel.
            statusLabel = (Label) ui.getWidget(1);
            if (selectedPet.myFeedFeedback == 0 && !MathUtil.isNonZero(selectedPet.fullness)) {
                statusLabel.text = PetText.get(1333885);
            } else {
                statusLabel.text = PetText.get(1333898);
            }

            // Feed button enabled state
            int currentTime = game.calendarEnd.getTime();
            // The feeding window is half-open, from feedStartTime up to but not including
            // feedEndTime. Inside it, the button is off only when fullness is zero and feeding
            // costs money.
            boolean isFeeding = currentTime >= selectedPet.feedStartTime &&
                                currentTime < selectedPet.feedEndTime;
            if (isFeeding) {
                if (MathUtil.isNonZero(selectedPet.fullness)) {
                    feedButton.enabled = true;
                } else if (selectedPet.myFeedFeedback == 0) {
                    feedButton.enabled = true;
                } else {
                    feedButton.enabled = false;
                }
            } else {
                feedButton.enabled = false;
            }

            // Reward card
            CardSprite rewardCard = (CardSprite) ui.getWidget(9);
            // Before this player takes the reward, it shows the amount and a species text at
            // 1333878 plus the species offset from 20801. Afterwards it shows rewardTime as a time
            // of day, prefixed by text 1333891 when it lies past game.dayEndTime and by a space
            // otherwise.
            if (MathUtil.isZero(selectedPet.rewardedByMe)) {
                if (selectedPet.reward > 0) {
                    TextString rewardPrefix = PetText.get(1333893);
                    TextString rewardAmount = TextString.valueOf(selectedPet.reward);
                    TextString withReward = rewardPrefix.replace(game.placeholder0, rewardAmount);
                    TextString rewardType = PetText.get(1333878 + (selectedPet.species.speciesId - 20801));
                    rewardCard.text = withReward.replace(game.placeholder1, rewardType);
                } else {
                    rewardCard.text = PetText.get(1333894);
                }
            } else {
                TextString restPrefix = PetText.get(1333897);
                TextString restDate = new TextString();
                if (selectedPet.rewardTime > game.dayEndTime) {
                    restDate = PetText.get(1333891);
                } else {
                    restDate.setValue(" ");
                }
                TextString restWithDate = restPrefix.replace(game.placeholder0, restDate);
                int restTime = selectedPet.rewardTime % 86400 + game.timeZoneOffset * 3600;
                TextString restTimeStr = TextString.formatTime(restTime, 1, 3);
                rewardCard.text = restWithDate.replace(game.placeholder1, restTimeStr);
            }

            // Reward button
            Button contractButton = (Button) ui.getWidget(17);
            contractButton.enabled = PetManager.hasPendingReward(selectedPet);

            // --- Panel headers ---
            Header headerStudent = (Header) ui.getWidget(51);
            // Fullness is shown against a fixed 100, the same value at or above which care actions
            // are allowed.
            TextString studentHeader = TextString.valueOf(selectedPet.fullness).append(":=:").appendNumber(100);
            headerStudent.setText(studentHeader, '0');

            Header headerCost = (Header) ui.getWidget(69);
            TextString costHeader = TextString.valueOf(game.lifeSkillState.coupleTree.level)
                                             .append(":=:").appendNumber(game.lifeSkillState.coupleTree.kills);
            headerCost.setText(costHeader, '0');

            Header headerLevel = (Header) ui.getWidget(62);
            headerLevel.setText(new TextString(">:").appendNumber(selectedPet.level), '0');

            // --- Progress bars ---
            placeLabel(this.statusLabel, leftPanelArea,
              selectedPet.fullness, 100, 12);

            // The couple-tree bar measures level against kills; the experience bar below uses a
            // spacing of 2 instead of 12.
            placeLabel(rightPanel, rightPanelArea,
              game.lifeSkillState.coupleTree.level,
              game.lifeSkillState.coupleTree.kills, 12);

            placeLabel(bottomPanel, bottomPanelArea,
              selectedPet.exp,
              selectedPet.expMax, 2);

            // --- Stats level header ---
            Header atkDefHeader = (Header) ui.getWidget(63);
            TextString atkDefText = new TextString(">:").appendNumber(game.lifeSkillState.coupleTree.score);
            atkDefHeader.setText(atkDefText, '0');
            atkDefHeader.align = -1;
        }
    }

    // Update the pet cell in the follow view
    private void updatePetCell(int insertPos, int index) {
        // A fresh cell is built for selectedPet but only added when no cell already shows that
        // species. Otherwise an existing cell is moved between the ends, so cells are reused as
        // the carousel wraps.
        boolean effectCreated = false;
        TrackingEffect existingCell = null;

        // Create new cell effect
        TrackingEffect newCell = new TrackingEffect();
        newCell.view = this;
        // Records the list index so later calls can find this cell by matching it against
        // previousIndex.
        newCell.limit = index;
        PetData curPet = selectedPet;
        newCell.owner = game.tileLayer.loadPet(curPet.species.speciesId, null);
        TextString spriteName = new TextString("lovepetface");
        newCell.partner = game.tileLayer.getDesc(spriteName, null);
        newCell.anchor = ui.getRect(10);
        // Bottom of rect 10; update uses it as the y position of the pet sprite.
        newCell.margin = newCell.anchor.y + newCell.anchor.height;
        newCell.target = ui.getRect(7);

        // Find existing cell with same pet ID
        int cellIndex = cellViews.size();
        // Searches from the back for a cell already showing the selected species.
        cellIndex = cellIndex - 1;
        while (cellIndex >= 0) {
            existingCell = (TrackingEffect) cellViews.get(cellIndex);
            if (existingCell.count == selectedPet.species.speciesId) {
                effectCreated = true;
                break;
            }
            cellIndex = cellIndex - 1;
        }

        if (effectCreated) {
            cellIndex = 0;
            int cellCount = cellViews.size();
            // Renumbers cellX and finds the slot of the cell created for previousIndex.
            for (int i = 0; i < cellCount; i++) {
                TrackingEffect cell = (TrackingEffect) cellViews.get(i);
                cell.cellX = i;
                if (cell.limit == previousIndex) {
                    cellIndex = i;
                }
            }

            // An existing cell moves only when the pet being left sits at the front (for 4) or at
            // the back (for 8); otherwise the method returns and the scroll in update slides to
            // it.
            if (insertPos == 4) {
                // Move to front
                if (cellIndex != 0) return;
                cellViews.remove(existingCell);
                cellViews.insert(0, existingCell);
                // Moving a later cell to index 0 shifts the cells before it right by one slot, so
                // subtracting cellWidth keeps them where they were on screen.
                scrollX = scrollX - cellWidth;
            } else if (insertPos == 8) {
                // Move to back
                if (cellIndex != cellViews.size() - 1) return;
                cellViews.remove(existingCell);
                cellViews.add(existingCell);
                // Removing the cell from an earlier slot shifts the rest left by one, and adding
                // cellWidth cancels that shift.
                scrollX = scrollX + cellWidth;
            }
        } else {
            if (insertPos == 4) {
                // Insert at the front
                cellViews.insert(0, newCell);
                // The first cell resets scrollX to centre it in the house width; later front
                // inserts move the origin left by one cell instead.
                if (cellViews.size() != 1) {
                    scrollX = scrollX - cellWidth;
                } else {
                    scrollX = houseArea.width / 2 - cellWidth / 2;
                }
            } else if (insertPos != 8) {
                // Positions other than 4, 8 and 16 add no cell.
                if (insertPos == 16) {
                    cellViews.add(newCell);
                }
            } else {
                // Add at the back
                cellViews.add(newCell);
            }
            // The species tag lets later searches and the centring pass find this cell.
            newCell.count = selectedPet.species.speciesId;
        }
    }

    // Spawn particle effects and, for a positive score, a sliding score display
    public final void spawnEffects(int effectType, int scoreValue, int effectX, int effectY) {
        // Starts in direction 4 when dirState is 0 and 8 otherwise, then alternates across five
        // particles. Each particle waits 3 ticks longer than the one before, giving holdTicks of
        // 0, 3, 6, 9 and 12.
        int particleDir = 4;
        int dirState = game.timeTracker.nextInt(0, 1);

        if (dirState == 0) {
            particleDir = 4;
        } else {
            particleDir = 8;
        }

        // 5 particle effects with alternating direction
        int effectIndex = 0;
        for (;;) {
            EffectSequence particle = new EffectSequence();
            particle.power = effectType;
            particle.facing = particleDir;
            particle.holdTicks = effectIndex * 3 + 0;
            TextString particleName = new TextString("bengbeng");
            particle.owner = GameState2.getInstance().tileLayer.getDesc(particleName, null);
            particle.owner.place(effectX, effectY, 0);
            // Random drift and offset keep the particles from overlapping exactly.
            particle.drift = FastMath.randomSpread(-3);
            particle.offset = FastMath.random(0, 800);
            particle.update();
            effectViews.add(particle);

            if (particleDir == 8) {
                particleDir = 4;
            } else {
                particleDir = 8;
            }

            effectIndex++;
            if (effectIndex >= 5) break;
        }

        // Score + icon slide effect
        Layout scoreNode = backgroundNode.copy();
        // Only a positive score adds a slide; zero or negative amounts show particles alone.
        if (scoreValue > 0) {
            SlideEffect scoreSlide = new SlideEffect();
            scoreSlide.x = effectX;
            scoreSlide.y = effectY + 0;
            scoreSlide.tick = 0;
            scoreSlide.owner = scoreNode;

            scoreNode.init();
            ObjectList elements = scoreNode.resources.getImages(1);

            Counter scoreIcon = (Counter) scoreNode.getWidget(2);
            // effectType indexes the icons of image group 1, so the types the response handler
            // passes (0, and the species offset plus 3) must exist there.
            Sprite iconElement = (Sprite) elements.get(effectType);
            scoreIcon.image = iconElement;

            TextString scoreStr = TextString.valueOf(scoreValue);
            int scoreWidth = scoreStr.length();
            Header scoreDigits = (Header) scoreNode.getWidget(1);
            scoreDigits.setText(scoreStr, '0');
            iconElement = (Sprite) scoreNode.resources.getImages(2).get(0);
            // Widens the template by one image width plus 1 per digit; with a 9-pixel image and
            // score 250, it grows by 10 * 3 = 30.
            scoreNode.width = (short) ((iconElement.getWidth() + 1) * scoreWidth + scoreNode.width);

            scoreSlide.startDelay = 0;
            scoreSlide.riseTicks = 10;
            scoreSlide.durationTicks = 20;
            scoreSlide.update();
            // The slide starts at once, rises for 10 ticks and lasts 20.
            effectViews.add(scoreSlide);
        }
    }

    @Override
    public final boolean isOverlay() {
        return false;
    }

    @Override
    public final void setTexture(Element element) {
        // Restores the pet and index saved by getTexture, and a null element leaves the selection
        // as it is. State 1 later matches the pet again by species id.
        if (element != null) {
            HouseState state = (HouseState) element;
            selectedPet = state.pet;
            selectedIndex = state.index;
        }
    }

    @Override
    public final Element getTexture() {
        // Captures the current selection so setTexture can restore it later.
        HouseState state = new HouseState();
        PetData pet = selectedPet;
        int index = selectedIndex;
        state.pet = pet;
        state.index = index;
        return state;
    }

    @Override
    public final int getBackgroundMusic() {
        return -1;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    // Open the overlay scene with a transition
    @Override
    public final void reset() {
        // Builds a MainScene on page 1 of layout 150, sized to itself, and adds it as a child
        // through a transition.
        MainScene overlay = new MainScene();
        overlay.screen = null;
        overlay.world.load(150, -1);
        overlay.spriteSet = overlay.world.getLayout(150);
        overlay.spriteSet.page = 1;
        overlay.spriteSet.setBounds(0, 0, overlay.width, overlay.height);
        Transition transition = new Transition();
        Transition.init(transition, overlay, false, 6, 0, 255);
        View2.addChild(overlay, transition, 0, 0, overlay.spriteSet.width, overlay.spriteSet.height);
    }

    // Main update loop
    @Override
    public final void update() {
        boolean shouldUpdate;

        // First-frame setup: page 0 of layout 150 is the house UI and layout 81 the score
        // template, both loaded through gameScreen.
        if (!initialized) {
            initialized = true;
            gameScreen.load(150, -1);
            ui = gameScreen.getLayout(150);
            ui.page = 0;
            ui.setBounds(0, 0, this.width, this.height);

            // Template layout for score effects
            gameScreen.load(81, -1);
            backgroundNode = gameScreen.getLayout(81);

            // Cache areas
            houseArea = ui.getRect(7);
            // Example: a 300-wide house gives cells 160 wide, so neighbouring pets peek in at the
            // sides.
            cellWidth = houseArea.width / 2 + 10;
            leftArrowArea = ui.getRect(6);
            rightArrowArea = ui.getRect(46);
            leftPanelArea = ui.getRect(52);
            rightPanelArea = ui.getRect(68);
            bottomPanelArea = ui.getRect(53);
            statusLabel = ui.getWidget(52);
            rightPanel = ui.getWidget(68);
            bottomPanel = ui.getWidget(53);

            // Love house sprite
            TextString houseName = new TextString("loveHouse");
            loveHouseSprite = (Button2) ui.getWidget(7);
            loveHouseSprite.image = game.tileLayer.getDesc(houseName, null);
            loveHouseSprite.visible = false;

            // Starts with cell 0 centred on the house.
            scrollX = houseArea.x + houseArea.width / 2 - cellWidth / 2;
        }

        Scene.beginUpdate(this);
        // -1 means no change; a queued state is applied and cleared at once, so each state's entry
        // work runs only on the frame it is queued.
        if (pendingState != -1) {
            currentState = pendingState;
            pendingState = -1;
            switch (currentState) {
                case 0:
                    // Refresh pet list from server
                    HouseResponseHandler handler = new HouseResponseHandler();
                    handler.scene = this;
                    PetRequests.requestMyPets(handler, true);
                    break;
                case 1:
                    // Initialize pet list display
                    petList = game.contractState.myCouplePets.list;
                    cellViews.clear();
                    effectViews.clear();
                    // Keeps the previous pet when it is still in the list, and falls back to the
                    // first pet otherwise.
                    selectedIndex = selectedPet != null ? findPetIndex(selectedPet) : -1;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }

                    ObjectList filteredList = new ObjectList();
                    FollowerSprite followerSprite = new FollowerSprite();
                    Rect treeArea = ui.getRect(66);

                    // The follower view is created and added only once; later entries into state 1
                    // only refill its source through selectPet.
                    if (dialog == null) {
                        dialog = new SinglePageView();
                        FollowerOrder followerOrder = new FollowerOrder();
                        SinglePageView.bind(dialog, filteredList, followerSprite, null, followerOrder);
                        dialog.releaseListener = null;

                        View2.setBounds(dialog, treeArea.x, treeArea.y, treeArea.width, treeArea.height);
                        Scene.add(this, dialog, null);
                    }

                    // Insert position 4 on empty cells adds the first cell and centres it.
                    selectPet(4, selectedIndex);
                    break;
            }
        }

        switch (currentState) {
            case 1:
                // While a couple is available, the scene queues state 0 and returns at once,
                // skipping input and animation for this frame.
                if (game.contractState.hasAvailableCouple()) {
                    pendingState = 0;
                    return;
                } else {
                    int clickedId = ui.getClickedId();
                    switch (clickedId) {
                        case 17:
                            // Collect the pet's reward
                            selectedPet.pendingValue = selectedPet.reward;
                            HouseResponseHandler rewardHandler = new HouseResponseHandler();
                            rewardHandler.scene = this;
                            int rewardPetId = selectedPet.species.speciesId;
                            GameState2 rewardState = GameState2.getInstance();
                            TextString rewardUser = new TextString("user");
                            TextString rewardGroup = new TextString("couple");
                            TextString rewardAction = new TextString("getReward");
                            DataNode rewardParams = new DataNode();
                            rewardParams.put(new TextString("pId"), rewardPetId);
                            GameState rewardConfig = GameState.getInstance();
                            // Request code 10104 routes the reply to the handler's reward branch.
                            rewardState.mapNodes.sendRequest(rewardConfig.serverHost, rewardUser, rewardGroup, rewardAction,
                                                         10104, rewardParams, true, true, true, rewardHandler);
                            break;
                        case 50:
                            game.sound.playEffect(0);

                            // A feed that costs nothing is sent at once. Otherwise the money is
                            // checked first, and RewardCallback action 2 sends the same feed
                            // request once the dialog is confirmed.
                            if (selectedPet.myFeedFeedback == 0) {
                                // Feed directly
                                HouseResponseHandler feedHandler = new HouseResponseHandler();
                                feedHandler.scene = this;
                                PetRequests.feedPet(feedHandler, selectedPet.species.speciesId);
                            } else {
                                // Confirm first, if there is enough money
                                if (game.getMoney() < selectedPet.myFeedFeedback) {
                                    TextString insufficientMsg = TextTable.getTextByIndex(922050);
                                    new CardPopup().showVariant(
                                        insufficientMsg, 6, 1, null);
                                } else {
                                    RewardCallback rewardCallback = new RewardCallback();
                                    rewardCallback.scene = this;
                                    rewardCallback.action = 2;

                                    TextString rewardTitle = PetText.get(1333895);
                                    TextString rewardMsg = PetText.get(1333896);
                                    TextString feedbackAmount = TextString.valueOf(selectedPet.myFeedFeedback);
                                    TextString combined = rewardMsg.replace(game.placeholder0, feedbackAmount);

                                    new DialogWindow().showWithCancel(
                                        rewardTitle, combined, 6, rewardCallback, null);
                                }
                            }
                            break;
                        // Buttons 90 to 93 stand for care actions 0 to 3. With fullness at 100,
                        // statuses 0 and 1 only show messages; any other status accepts just the
                        // button whose offset equals status minus 2, so status 4 needs button 92.
                        case 90:
                        case 91:
                        case 92:
                        case 93:
                            // Care actions
                            if (selectedPet.fullness >= 100) {
                                int pendingStatus = selectedPet.status;
                                switch (pendingStatus) {
                                    case 0:
                                        TextString canTrainMsg = PetText.get(1333887);
                                        new CardPopup().showVariant(
                                            canTrainMsg, 6, 1, null);
                                        break;
                                    case 1:
                                        TextString promptMsg = PetText.get(1333884);
                                        new CardPopup().showVariant(
                                            promptMsg, 6, 1, null);
                                        break;
                                    default:
                                        // The button must match the care action the status asks for
                                        pendingStatus = clickedId - 90;
                                        if (pendingStatus == selectedPet.status - 2) {
                                            HouseResponseHandler trainHandler = new HouseResponseHandler();
                                            trainHandler.scene = this;
                                            int trainPetId = selectedPet.species.speciesId;
                                            GameState2 mapNodes = GameState2.getInstance();
                                            TextString userPrefix = new TextString("user");
                                            TextString userInfo = new TextString("couple");
                                            TextString actionInfo = new TextString("carePet");
                                            DataNode paramData = new DataNode();
                                            paramData.put(new TextString("pId"), trainPetId);
                                            GameState gameState = GameState.getInstance();
                                            // Request code 10103 routes the reply to the handler's
                                            // care branch, which either shows the server message
                                            // or shows the money effects.
                                            mapNodes.mapNodes.sendRequest(gameState.serverHost, userPrefix, userInfo, actionInfo,
                                                               10103, paramData, true, true, true, trainHandler);
                                        } else {
                                            TextString wrongTrainingMsg = PetText.get(1333889);
                                            new CardPopup().showVariant(
                                                wrongTrainingMsg, 6, 1, null);
                                        }
                                        break;
                                }
                            } else {
                                // Pet is not full
                                TextString notFullMsg = PetText.get(1333892);
                                new CardPopup().showVariant(
                                    notFullMsg, 6, 1, null);
                            }
                            break;
                    }

                    // Handle left arrow - previous pet
                    shouldUpdate = false;
                    // A fresh press steps once and sets a 30-frame delay; while the arrow stays
                    // held, repeatCount counts frames, steps on reaching the delay, and drops the
                    // delay to 2.
                    if (InputState.isPressed(leftArrowArea.x, leftArrowArea.y, leftArrowArea.width, leftArrowArea.height)) {
                        repeatCount = 0;
                        repeatThreshold = 30;
                        shouldUpdate = true;
                    } else if (!InputState.isHeld(leftArrowArea.x, leftArrowArea.y, leftArrowArea.width, leftArrowArea.height)) {
                        // not held
                    } else {
                        repeatCount++;
                        if (repeatCount == repeatThreshold) {
                            repeatCount = 0;
                            repeatThreshold = 2;
                            shouldUpdate = true;
                        }
                    }
                    if (shouldUpdate) {
                        previousIndex = selectedIndex;
                        selectedIndex = selectedIndex - 1;
                        // Stepping left from 0 wraps to the last pet; with one pet it wraps back
                        // to 0, matches previousIndex, and nothing is reselected.
                        if (selectedIndex < 0) {
                            int count = petList.size();
                            count = count - 1;
                            selectedIndex = count;
                        }
                        if (previousIndex != selectedIndex) {
                            selectPet(4, selectedIndex);
                        }
                    }

                    // Handle right arrow - next pet
                    shouldUpdate = false;
                    if (InputState.isPressed(rightArrowArea.x, rightArrowArea.y, rightArrowArea.width, rightArrowArea.height)) {
                        repeatCount = 0;
                        repeatThreshold = 30;
                        shouldUpdate = true;
                    } else if (!InputState.isHeld(rightArrowArea.x, rightArrowArea.y, rightArrowArea.width, rightArrowArea.height)) {
                        // not held
                    } else {
                        repeatCount++;
                        if (repeatCount == repeatThreshold) {
                            repeatCount = 0;
                            repeatThreshold = 2;
                            shouldUpdate = true;
                        }
                    }
                    if (shouldUpdate) {
                        previousIndex = selectedIndex;
                        selectedIndex = selectedIndex + 1;
                        int count = petList.size();
                        count = count - 1;
                        // Stepping right past the last pet wraps to 0.
                        if (selectedIndex > count) {
                            selectedIndex = 0;
                        }
                        if (previousIndex != selectedIndex) {
                            selectPet(8, selectedIndex);
                        }
                    }

                    // Remove finished cell effects
                    int effectIndex = cellViews.size() - 1;
                    while (effectIndex >= 0) {
                        TrackingEffect cellEffect = (TrackingEffect) cellViews.get(effectIndex);
                        if (cellEffect.finished) {
                            if (cellEffect.centerX < 0) {
                                scrollX = scrollX + cellWidth;
                            }
                            cellViews.removeAt(effectIndex);
                        }
                        effectIndex--;
                    }

                    // Find selected cell position
                    effectIndex = 0;
                    int viewCount = cellViews.size();
                    int selIdx = 0;
                    while (effectIndex < viewCount) {
                        TrackingEffect cellEffect = (TrackingEffect) cellViews.get(effectIndex);
                        cellEffect.cellX = effectIndex;
                        if (cellEffect.count == selectedPet.species.speciesId) {
                            selIdx = effectIndex;
                        }
                        effectIndex++;
                    }

                    // Scroll to center selected cell
                    int cellCenterX = scrollX + cellWidth * selIdx + cellWidth / 2;
                    int targetX = houseArea.x + houseArea.width / 2 - cellCenterX;
                    // Eases toward centre by 30% of the gap each frame and stops once within 5
                    // pixels; a gap of 100 moves scrollX by 30, then 21, and so on.
                    if (MathUtil.abs(targetX) > 5) {
                        scrollX = targetX * 3 / 10 + scrollX;
                    }
                    effectIndex = cellViews.size() - 1;
                    while (effectIndex >= 0) {
                        TrackingEffect cellEffect = (TrackingEffect) cellViews.get(effectIndex);
                        // Each pet sprite sits at its slot's centre on the margin line, with the
                        // face sprite 20 to its right and one anchor height above.
                        cellEffect.centerX = scrollX + cellWidth * effectIndex + cellWidth / 2;
                        cellEffect.owner.setPosition(cellEffect.centerX, cellEffect.margin);
                        int nameX = cellEffect.owner.x + 20;
                        int nameY = cellEffect.owner.y - cellEffect.anchor.height;
                        cellEffect.partner.setPosition(nameX, nameY);
                        cellEffect.update();
                        effectIndex--;
                    }

                    // Remove finished effects
                    effectIndex = effectViews.size() - 1;
                    while (effectIndex >= 0) {
                        Event anim = (Event) effectViews.get(effectIndex);
                        if (anim.finished) {
                            effectViews.removeAt(effectIndex);
                        }
                        effectIndex--;
                    }
                    int animCount = effectViews.size();
                    for (int j = 0; j < animCount; j++) {
                        Event anim = (Event) effectViews.get(j);
                        anim.update();
                    }
                }
                break;
        }
        Scene.endUpdate(this);
    }
}
