/*
 * Shows and drives the upgrade panel for one artifact opened from a VillageScreen. open must run
 * first: it loads layout 32 with a fade-in, caches widget references, shows or hides optional
 * controls from the player's VIP entry, then calls refreshLabels. refreshLabels fills bonus and
 * cost labels from the artifact's stars and the level config for those stars, and caches the
 * required and current amounts that startUpgrade checks before sending an upLevel request. update
 * handles one clicked widget per tick and opens dialogs whose ArtifactActionCallback routes back
 * here. state and waitTicks block input during a request and drive the loop that repeats upgrades
 * up to the chosen level.
 */
package brinetec.village38;

import brinetec.base.Element;
import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.forge.Artifact;
import brinetec.forge.Ingredient;
import brinetec.forge.LevelConfig;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.slots.SlotCounter;
import brinetec.data.DataNode;
import brinetec.refine.RefineScene;
import brinetec.artifact.ArtifactRequests;
import brinetec.text.TextHelper;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ArtifactUpgradeScreen extends View2 {
    public GameState2 game = (GameState2) ArtifactUpgradeScreen.nullElement;
    public Container root;

    /**
     * 0 for a plain upgrade, 1 for the safe one; it is sent as useSafe, and when it is 1
     * startUpgrade also checks attribute 0 against safePrice.
     */
    public int unlockMode;
    /**
     * Target star level for the repeat loop, kept between stars + 1 and 15 by the step buttons and
     * refreshLabels; it starts at 1.
     */
    public int level;
    /**
     * Repeat flag toggled by widget 42. While it is set, each finished request calls startUpgrade
     * again until stars reach level, and every failed check in startUpgrade clears it.
     */
    public boolean unlocking;
    /**
     * 0 means idle and all clicks are handled; any other value ignores every click except widget
     * 4. startUpgrade sets 1, and when the value is 2 update runs the waitTicks countdown.
     */
    public int state;
    public int waitTicks;
    public Artifact artifact;
    public VillageScreen screen;
    public Layout widgets;
    /**
     * This and the other required and current amounts are cached by refreshLabels and only read by
     * startUpgrade, so they stay stale until refreshLabels runs again.
     */
    public int requiredPower;
    public Button upgradeButton;
    public Label statusText;
    public Button defenseIcon;
    public int requiredDefense;
    public int currentDefense;
    public Button attackIcon;
    public int requiredAttack;
    public int currentAttack;
    public Button powerLabel;
    public int currentPower;
    public Label levelText;
    public Button powerIcon;

    public ArtifactUpgradeScreen() {
        this.game = GameState2.getInstance();
        this.root = this.game.createContainer();
        this.level = 1;
    }

    @Override
    public Rect getItem(int index) {
        return this.widgets.getRect(index);
    }

    @Override
    public View2 findChild(TextString text, boolean flag) {
        // No child can be looked up by name in this view.
        return null;
    }

    @Override
    public void refresh() {
        this.root.flush();
    }

    public void open(VillageScreen screen, Artifact artifact) {
        this.screen = screen;
        this.artifact = artifact;
        this.root.load(32, -1);
        this.widgets = this.root.getLayout(32);
        this.widgets.page = 27;
        // The layout takes the full view size, so the centring offsets passed to show come to 0,
        // for example (480 - 480) / 2.
        this.widgets.width = (short) this.width;
        this.widgets.height = (short) this.height;
        Transition transition2 = new Transition();
        Transition.setup(transition2, this, false, 6, 0, 255);
        View2.show(this, transition2, (this.width - this.widgets.width) / 2, (this.height - this.widgets.height) / 2, this.widgets.width, this.widgets.height);
        this.powerIcon = (Button) this.widgets.findWidget(17);
        this.powerLabel = (Button) this.widgets.findWidget(21);
        this.attackIcon = (Button) this.widgets.findWidget(20);
        this.defenseIcon = (Button) this.widgets.findWidget(4);
        this.statusText = (Label) this.widgets.findWidget(10);
        this.levelText = (Label) this.widgets.findWidget(45);
        Button2 button2 = (Button2) this.widgets.findWidget(47);
        TextString textString2 = TextString.ofInt(artifact.artifactId);
        // The artifact image is looked up by the artifact id written as text.
        button2.image = this.game.tileLayer.getDesc(textString2, null);
        Button button = (Button) this.widgets.findWidget(12);
        int vipLevel = this.game.playerData.attributes.get(12);
        VipLevelInfo vipLevelInfo = (VipLevelInfo) this.game.goldTradeState.entries.getEntry(vipLevel);
        ButtonView levelFrame = this.widgets.findWidget(48);
        ButtonView levelView = this.widgets.findWidget(45);
        ButtonView decreaseButton = this.widgets.findWidget(43);
        ButtonView increaseButton = this.widgets.findWidget(44);
        ButtonView toggleButton = this.widgets.findWidget(42);
        // A non-zero counter 23 on the player's VIP entry shows the target-level controls: the
        // step buttons, the level display and the repeat toggle.
        if (vipLevelInfo.counters.getValue(23) != 0) {
            button.visible = true;
            levelFrame.visible = true;
            decreaseButton.visible = true;
            increaseButton.visible = true;
            toggleButton.visible = true;
            levelView.visible = true;
        } else {
            button.visible = false;
            levelFrame.visible = false;
            decreaseButton.visible = false;
            increaseButton.visible = false;
            toggleButton.visible = false;
            levelView.visible = false;
        }
        if (vipLevelInfo.artifactsProtect) {
            this.powerLabel.visible = true;
        } else {
            this.powerLabel.visible = false;
        }
        Button button3 = (Button) this.widgets.findWidget(46);
        if (vipLevelInfo.artifactsReset) {
            button3.visible = true;
        } else {
            button3.visible = false;
        }
        // This is the same widget 42 as the repeat toggle above; draw mirrors the repeat flag in
        // its checked state.
        this.upgradeButton = (Button) this.widgets.findWidget(42);
        refreshLabels();
    }

    @Override
    public void draw(Canvas2 canvas2) {
        boolean active;
        this.upgradeButton.checked = this.unlocking;
        this.levelText.text = TextString.ofInt(this.level);
        this.widgets.x = (short) View2.getOffsetX(this);
        this.widgets.y = (short) View2.getOffsetY(this);
        this.widgets.alpha = Canvas2.mixColor(this.alpha, this.parentAlpha);
        // While a request is in flight, widget 4 is shown only in repeat mode, so it acts as the
        // stop button that update handles even while busy.
        if (this.state != 0) {
            this.statusText.visible = true;
            active = this.unlocking;
            this.defenseIcon.visible = active;
            if (active) {
                this.statusText.text = TextHelper.getText(1362991);
            } else {
                this.statusText.text = TextHelper.getText(1362985);
            }
            this.powerIcon.visible = false;
            this.powerLabel.visible = false;
            this.attackIcon.visible = false;
        } else {
            this.powerIcon.visible = true;
            // At 15 stars the plain upgrade button is hidden, and the safe one is shown only below
            // 15 when the VIP entry allows protection.
            boolean belowCap = this.artifact.getStars() < 15;
            this.attackIcon.visible = belowCap;
            int vipLevel = this.game.playerData.attributes.get(12);
            if (belowCap && ((VipLevelInfo) this.game.goldTradeState.entries.getEntry(vipLevel)).artifactsProtect) {
                this.powerLabel.visible = true;
            }
            this.defenseIcon.visible = false;
            this.statusText.visible = false;
        }
        this.widgets.draw(canvas2);
    }

    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public void update() {
        // The click is polled on every tick, so a click made while busy is used up and not
        // replayed later.
        int clicked = this.widgets.pollClicked();
        if (this.state != 0) {
            switch (clicked) {
                case 4:
                    // Clearing the flag makes the request in flight the last one; the case then
                    // falls into the empty default.
                    this.game.sound.playEffect(0);
                    this.unlocking = false;
                default:
            }
            if (this.state == 2) {
                // With waitTicks at 3, the next three ticks return after counting to 2, 1 and 0,
                // and the fourth tick reaches -1 and goes on.
                this.waitTicks--;
                if (this.waitTicks >= 0) {
                    return;
                }
                if (this.unlocking) {
                    // Target reached: leave repeat mode and go idle. Otherwise startUpgrade either
                    // sets state 1 or clears the flag, in which case the next tick drops to state
                    // 0 below.
                    if (this.artifact.getStars() >= this.level) {
                        this.unlocking = false;
                        this.state = 0;
                        refreshLabels();
                        return;
                    } else {
                        startUpgrade();
                        return;
                    }
                }
                this.state = 0;
                return;
            }
            return;
        }
        switch (clicked) {
            case 2: {
                this.game.sound.playEffect(0);
                Transition transition = new Transition();
                Transition.setup(transition, this, true, 6, 255, 0);
                this.parent.remove(this, transition);
                // The village screen redraws its panels after this panel is removed.
                this.screen.refreshPanels();
                return;
            }
            default:
                return;
            case 12: {
                this.game.sound.playEffect(0);
                ArtifactActionCallback artifactActionCallback = new ArtifactActionCallback();
                // Action 1 makes the refine scene's ticker call refreshLabels, so material counts
                // shown here are reloaded afterwards.
                artifactActionCallback.setOwner(this, 1);
                RefineScene refineScene = new RefineScene();
                refineScene.ticker = artifactActionCallback;
                refineScene.layout.load(76, -1);
                refineScene.sceneData = refineScene.layout.getLayout(76);
                refineScene.sceneData.width = (short) refineScene.width;
                refineScene.sceneData.height = (short) refineScene.height;
                refineScene.titleLabel = (Label) refineScene.sceneData.findWidget(3);
                refineScene.costText = TextHelper.getText(1362990);
                Label firstRow = (Label) refineScene.sceneData.findWidget(6);
                Element element = RefineScene.nullElement;
                TextString rowTemplate = TextHelper.getText(1362984);
                // The rows in widgets 6, 8 and 10 take the three tier counts, each filled from the
                // same text template.
                firstRow.text = rowTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.count900Tier1));
                Label thirdRow = (Label) refineScene.sceneData.findWidget(8);
                thirdRow.text = rowTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.count900Tier2));
                Label fifthRow = (Label) refineScene.sceneData.findWidget(10);
                fifthRow.text = rowTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.count900Tier3));
                // the second column reuses the layout's own text of widget 7 as its template
                Label secondRow = (Label) refineScene.sceneData.findWidget(7);
                TextString columnTemplate = secondRow.text;
                // The template was read before widget 7 was overwritten, so widgets 9 and 11 still
                // fill their tier prices from its original text.
                secondRow.text = columnTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.price900Tier1));
                Label fourthRow = (Label) refineScene.sceneData.findWidget(9);
                fourthRow.text = columnTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.price900Tier2));
                Label sixthRow = (Label) refineScene.sceneData.findWidget(11);
                sixthRow.text = columnTemplate.replaceAll(refineScene.gameState.placeholder0, TextString.ofInt(refineScene.gameState.artifactsData.price900Tier3));
                Transition transition2 = new Transition();
                Transition.setup(transition2, refineScene, false, 6, 0, 255);
                View2.show(refineScene, transition2, 0, 0, refineScene.width, refineScene.height);
                return;
            }
            case 17: {
                this.game.sound.playEffect(0);
                // Nothing happens, and the panel stays open, unless CardScreen.checkPending
                // returns true.
                if (CardScreen.checkPending()) {
                    VillageScreen villageScreen = this.screen;
                    Artifact artifact = this.artifact;
                    villageScreen.selectedArtifact = artifact;
                    // With none of id 900 held and the store reporting overflow, only a hint is
                    // shown instead of the confirmation dialog.
                    if (villageScreen.gameState.giftStore.getCount(900) == 0 && villageScreen.gameState.giftStore.hasOverflow(null, false)) {
                        SlotCounter giftStore = villageScreen.gameState.giftStore;
                        SlotCounter.showHint();
                    } else {
                        VillageActionHandler villageActionHandler = new VillageActionHandler();
                        villageActionHandler.setup(villageScreen, 0);
                        TextString append = TextHelper.getText(1362974).append2(villageScreen.gameState.buildingNameTable.getName(artifact.artifactId));
                        int stars = artifact.getStars();
                        if (stars > 0) {
                            // The name gets " + stars" only above 0 stars; for 3 stars it ends
                            // with " + 3".
                            append = append.append2(new TextString(" + ")).append2(TextString.ofInt(stars));
                        }
                        LevelConfig levelConfig = villageScreen.gameState.artifactsData.getLevelConfig(stars);
                        // The material clause, with the id 900 name and "x" count, is added only
                        // when the first material of the current level config needs more than 0.
                        TextString message = ((Ingredient) levelConfig.materials.elementAt(0)).count > 0
                                ? append.append2(TextHelper.getText(1362986)).append2(villageScreen.gameState.buildingNameTable.getName(900)).append2(new TextString("x")).append2(TextString.ofInt(((Ingredient) levelConfig.materials.elementAt(0)).count)) : append;
                        new DialogWindow().showWithCancel(TextHelper.getText(1362979), message, 6, villageActionHandler, null);
                    }
                    Transition transition3 = new Transition();
                    Transition.setup(transition3, this, true, 6, 255, 0);
                    // On both branches the panel fades out and is removed.
                    this.parent.remove(this, transition3);
                    return;
                }
                return;
            }
            case 20:
                // A plain upgrade skips the confirmation dialog and goes straight to the checks in
                // startUpgrade.
                this.unlockMode = 0;
                startUpgrade();
                return;
            case 21: {
                // The mode is set before the dialog, and confirming goes through callback action
                // 3, which may ask again in repeat mode.
                this.unlockMode = 1;
                ArtifactActionCallback safeUpgradeCallback = new ArtifactActionCallback();
                safeUpgradeCallback.setOwner(this, 3);
                TextString safeUpgradeText = TextHelper.getText(1362980).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.artifactsData.safePrice));
                new DialogWindow().showWithCancel(this.game.netRequest.strings.safeUpgradeTitle, safeUpgradeText, 6, safeUpgradeCallback, null);
                return;
            }
            case 39:
            // Widgets 39 and 40 are the slot B and slot C buttons, which refreshLabels shows only
            // while those slots are empty; both open the same unlock dialog.
            case 40: {
                ArtifactActionCallback unlockCallback = new ArtifactActionCallback();
                unlockCallback.setOwner(this, 0);
                TextString unlockText = TextHelper.getText(1362975).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.artifactsData.unlockPrice));
                new DialogWindow().showWithCancel(this.game.netRequest.strings.unlockTitle, unlockText, 6, unlockCallback, null);
                return;
            }
            case 42:
                if (this.unlocking) {
                    this.unlocking = false;
                    return;
                } else {
                    this.unlocking = true;
                    return;
                }
            case 43:
                // Lowering never goes below the next star: with 5 stars and level 6, one press
                // gives 5, which is reset to 6; with 15 stars the result is capped at 15.
                if (this.level > 1) {
                    this.level--;
                    int stars2 = this.artifact.getStars();
                    if (this.level <= stars2) {
                        this.level = stars2 + 1;
                        if (this.level > 15) {
                            this.level = 15;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 44:
                if (this.level < 15) {
                    this.level++;
                    return;
                }
                return;
            case 46: {
                ArtifactActionCallback refreshCallback = new ArtifactActionCallback();
                refreshCallback.setOwner(this, 2);
                TextString refreshText = TextHelper.getText(1362973).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.artifactsData.refreshPrice));
                new DialogWindow().showWithCancel(this.game.netRequest.strings.refreshTitle, refreshText, 6, refreshCallback, null);
                return;
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return View2.checkAnimating(this);
    }

    public void refreshLabels() {
        // Attributes 3 and 7 are cached here and compared with the level config's gold and yueLi
        // below and in startUpgrade.
        this.currentAttack = this.game.playerData.attributes.get(3);
        this.currentDefense = this.game.playerData.attributes.get(7);
        int stars = this.artifact.getStars();
        // Outside repeat mode the target moves to the next star, capped at 15; with 4 stars and
        // level 1 it becomes 5. In repeat mode it is left as chosen.
        if (!this.unlocking && this.level <= stars) {
            this.level = stars + 1;
            if (this.level > 15) {
                this.level = 15;
            }
        }
        // Costs and the punish value come from the config for the current stars, so they describe
        // the step to the next star.
        LevelConfig levelConfig = this.game.artifactsData.getLevelConfig(stars);
        Label label = (Label) this.widgets.findWidget(22);
        label.text = this.game.buildingNameTable.getName(this.artifact.artifactId);
        if (stars > 0) {
            label.text = label.text.append2(new TextString("+"));
            label.text = label.text.append2(TextString.ofInt(stars));
        }
        // All slot name and bonus labels share this grade colour.
        label.color = this.game.artifactsData.getGradeColor(stars);
        Label label2 = (Label) this.widgets.findWidget(28);
        label2.text = this.game.buildingNameTable.getName(this.artifact.slotAId);
        label2.color = label.color;
        Label label3 = (Label) this.widgets.findWidget(29);
        label3.text = this.game.artifactsData.formatBonus(this.artifact.slotAId, stars);
        label3.color = label.color;
        Label label4 = (Label) this.widgets.findWidget(30);
        ButtonView slotAArrow = this.widgets.findWidget(49);
        ButtonView slotAFrame = this.widgets.findWidget(50);
        int nextStars = stars + 1;
        // The next-star bonus preview and its arrow and frame appear only below 15 stars.
        if (stars < 15) {
            label4.visible = true;
            slotAArrow.visible = true;
            slotAFrame.visible = true;
            label4.text = this.game.artifactsData.formatBonus(this.artifact.slotAId, nextStars);
            label4.color = label.color;
        } else {
            label4.visible = false;
            slotAArrow.visible = false;
            slotAFrame.visible = false;
        }
        // Slot B is first reset to its empty look (unlock button, placeholder text, no preview),
        // then filled in only when slotBId is non-zero.
        Button button = (Button) this.widgets.findWidget(39);
        button.visible = true;
        ButtonView slotBArrow = this.widgets.findWidget(51);
        slotBArrow.visible = false;
        ButtonView slotBFrame = this.widgets.findWidget(31);
        slotBFrame.visible = false;
        Label label5 = (Label) this.widgets.findWidget(32);
        label5.visible = false;
        Label label6 = (Label) this.widgets.findWidget(33);
        label6.text = new TextString("????");
        Label label7 = (Label) this.widgets.findWidget(34);
        label7.visible = false;
        if (this.artifact.slotBId != 0) {
            button.visible = false;
            label5.text = this.game.buildingNameTable.getName(this.artifact.slotBId);
            label5.color = label.color;
            label5.visible = true;
            label6.text = this.game.artifactsData.formatBonus(this.artifact.slotBId, stars);
            label6.color = label.color;
            if (stars < 15) {
                label7.visible = false;
                slotBArrow.visible = true;
                slotBFrame.visible = true;
                label7.text = this.game.artifactsData.formatBonus(this.artifact.slotBId, nextStars);
                label7.color = label.color;
                label7.visible = true;
            }
        }
        // Slot C follows the same reset-then-fill steps as slot B, using slotCId and widgets 40
        // and 52 and 35 to 38.
        Button button2 = (Button) this.widgets.findWidget(40);
        button2.visible = true;
        ButtonView slotCArrow = this.widgets.findWidget(52);
        slotCArrow.visible = false;
        ButtonView slotCFrame = this.widgets.findWidget(35);
        slotCFrame.visible = false;
        Label label8 = (Label) this.widgets.findWidget(36);
        label8.visible = false;
        Label label9 = (Label) this.widgets.findWidget(37);
        label9.text = new TextString("????");
        Label label10 = (Label) this.widgets.findWidget(38);
        label10.visible = false;
        if (this.artifact.slotCId != 0) {
            button2.visible = false;
            label8.text = this.game.buildingNameTable.getName(this.artifact.slotCId);
            label8.color = label.color;
            label8.visible = true;
            label9.text = this.game.artifactsData.formatBonus(this.artifact.slotCId, stars);
            label9.color = label.color;
            if (stars < 15) {
                label10.visible = false;
                slotCArrow.visible = true;
                slotCFrame.visible = true;
                label10.text = this.game.artifactsData.formatBonus(this.artifact.slotCId, nextStars);
                label10.color = label.color;
                label10.visible = true;
            }
        }
        TextString textString = new TextString(" / ");
        // Each cost label reads required then current, for example "10 / 7", and gets the
        // shortfall colour whenever current is below required.
        this.requiredPower = ((Ingredient) levelConfig.materials.elementAt(0)).count;
        this.currentPower = this.game.giftStore.getCount(900);
        Label label11 = (Label) this.widgets.findWidget(11);
        label11.text = TextString.ofInt(this.requiredPower);
        label11.text = label11.text.append2(textString);
        label11.text = label11.text.appendInt(this.currentPower);
        if (this.currentPower >= this.requiredPower) {
            label11.color = -11850987;
        } else {
            label11.color = -52480;
        }
        this.requiredAttack = levelConfig.gold;
        Label label12 = (Label) this.widgets.findWidget(16);
        label12.text = TextString.ofInt(this.requiredAttack);
        label12.text = label12.text.append2(textString);
        // Only the current attack amount goes through formatMoneyWan; the other current amounts
        // are appended as plain integers.
        TextString attackText = GameState2.formatMoneyWan(this.currentAttack);
        label12.text = label12.text.append2(attackText);
        if (this.currentAttack >= this.requiredAttack) {
            label12.color = -11850987;
        } else {
            label12.color = -52480;
        }
        this.requiredDefense = levelConfig.yueLi;
        Label label13 = (Label) this.widgets.findWidget(13);
        label13.text = TextString.ofInt(this.requiredDefense);
        label13.text = label13.text.append2(textString);
        label13.text = label13.text.appendInt(this.currentDefense);
        if (this.currentDefense >= this.requiredDefense) {
            label13.color = -11850987;
        } else {
            label13.color = -52480;
        }
        Label label14 = (Label) this.widgets.findWidget(23);
        TextString replaceAll = TextHelper.getText(1362972).replaceAll(this.game.placeholder0, TextString.ofInt(levelConfig.gold));
        label14.text = replaceAll;
        Label label15 = (Label) this.widgets.findWidget(24);
        label15.text = TextHelper.getText(1362981);
        label15.visible = true;
        // A negative punish level picks one suffix. Otherwise the other suffix is used, and the
        // line is hidden when punish equals the current stars.
        if (levelConfig.punish < 0) {
            TextString text = TextHelper.getText(1362989);
            label15.text = label15.text.append2(text);
        } else {
            TextString text2 = TextHelper.getText(1362987);
            label15.text = label15.text.append2(text2);
            if (levelConfig.punish == stars) {
                label15.visible = false;
            }
        }
        // At 15 stars both upgrade buttons are hidden and the status line is replaced whatever the
        // punish branch set.
        if (stars == 15) {
            this.widgets.findWidget(20).visible = false;
            this.widgets.findWidget(21).visible = false;
            label15.text = TextHelper.getText(1362971);
        }
    }

    public void startUpgrade() {
        int stars = this.artifact.getStars();
        // A level config with gold 0 means no upgrade is possible from these stars, so a popup
        // shows and the repeat loop stops.
        if (this.game.artifactsData.getLevelConfig(stars).gold == 0) {
            new CardPopup().showVariant(TextHelper.getText(1362970), 6, 1, null);
            this.unlocking = false;
            return;
        }
        if (this.unlockMode == 1) {
            int safeCost = this.game.artifactsData.safePrice;
            int gold = this.game.playerData.attributes.get(0);
            if (gold < safeCost) {
                new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                this.unlocking = false;
                return;
            }
        }
        // The checks run in order (material, attack, defense) on values cached by refreshLabels;
        // only the first shortfall shows a popup, and each clears the repeat flag.
        if (this.currentPower < this.requiredPower) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922074), 6, 1, null);
            this.unlocking = false;
        } else if (this.currentAttack < this.requiredAttack) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922066), 6, 1, null);
            this.unlocking = false;
        } else if (this.currentDefense < this.requiredDefense) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922032), 6, 1, null);
            this.unlocking = false;
        } else {
            // state 1 blocks clicks until the reply arrives; the request 7303 carries the artifact
            // id and the mode as useSafe.
            this.state = 1;
            VillageMessageHandler villageMessageHandler = new VillageMessageHandler();
            villageMessageHandler.upgradeScreen = this;
            ArtifactRequests artifactRequests = this.game.mapNodes.artifactRequests;
            int artifactId = this.artifact.ownerArtifactId;
            int mode = this.unlockMode;
            GameState2 gameState = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString group = new TextString("artifacts2");
            TextString action = new TextString("upLevel");
            DataNode params = new DataNode();
            TextString key = new TextString();
            key.assign("myartifactsId");
            params.put(key, artifactId);
            key.assign("useSafe");
            params.put(key, mode);
            GameState session = GameState.getInstance();
            gameState.mapNodes.sendRequest(session.serverHost, module, group, action, 7303, params, true, true, false, villageMessageHandler);
        }
    }
}
