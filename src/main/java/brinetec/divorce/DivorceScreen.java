/*
 * Shows the couple panel and runs its actions. refresh fills the player and partner avatars,
 * names, last-login text, wedding mode icon, level, schedule, experience bar and a row of pet
 * slots from Game.lifeSkillState and Game.contractState, while update polls pageRecord each frame
 * for button actions. Slot actions either claim a pet through PetRequests or open the couple's
 * owned pet in scene 45, and the divorce action opens a confirmation dialog whose DivorceCallback
 * sends the request. Server replies come back through DivorceResponseHandler, which refreshes or
 * closes this screen.
 */
package brinetec.divorce;

import brinetec.avatar.AvatarLoadTask;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.DialogWindow;
import brinetec.transition.Transition;
import brinetec.house.HouseScene;
import brinetec.marriage.CoupleInfo;
import brinetec.marriage.Marriage;
import brinetec.marriage.LevelComparator;
import brinetec.marriage.TextHelper;
import brinetec.pet3.PetData;
import brinetec.pet3.PetSpecies;
import brinetec.petapi.PetRequests;
import brinetec.registry.Sorter;
import brinetec.ranking.Strings;
import brinetec.combat.Duration;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.widget.ListItem;
import brinetec.widget.NumberLabel;
import brinetec.widget.ProgressBar;

public final class DivorceScreen extends Scene {

    public Label requirementLabel1;
    public Label requirementLabel2;
    public Label requirementLabel3;
    public Listener listener;
    public Label requirementLabel4;
    public Label requirementLabel5;
    public Label ownedLabel1;
    public ImageBox petIcon1;
    public ImageBox petIcon2;
    public ImageBox petIcon3;
    public ImageBox petIcon4;
    public ImageBox petIcon5;
    public Header intimacyText;
    public ProgressBar expBar;
    public Header expText;
    public ListItem scheduleText;
    public Label playerActiveLabel;
    public Label partnerActiveLabel;
    public Button statusBadge;
    /**
     * Full rectangle of the experience bar inside the layout; refresh shows only a fill-wide part
     * of it.
     */
    public Rect expBarBounds;
    public TextString requirementFormat;
    public TextString scheduleFormat;
    public Layout pageRecord;
    /**
     * Set after the first refresh so later refreshes keep the icon handles already requested
     * instead of loading them again.
     */
    public boolean iconsLoaded;
    public ImageBox playerAvatar;
    public ImageBox partnerAvatar;
    public Button modeIcon1;
    public Button modeIcon2;
    public Button modeIcon3;
    public NumberLabel levelNumber;
    public ImageBox levelIcon;
    public Label playerNameLabel;
    public Label partnerNameLabel;
    public Button claimButton1;
    public Button claimButton2;
    public Button claimButton3;
    public Button claimButton4;
    public Button claimButton5;
    public Label ownedLabel2;
    public Label ownedLabel3;
    public Label ownedLabel4;
    public Label ownedLabel5;
    /**
     * The slot lists are parallel: index i in requirementLabels, claimButtons, ownedLabels and
     * petIcons belongs to the species at index i of petEntries, and requirementLabels.size() sets
     * how many slots update and refresh walk.
     */
    public ObjectList requirementLabels;
    public ObjectList claimButtons;
    public ObjectList ownedLabels;
    public ObjectList petIcons;
    /**
     * Null until refresh assigns the species list; the slot actions in update read it, so refresh
     * has to run before a slot button is handled.
     */
    public ObjectList petEntries;
    public Container viewManager;

    public DivorceScreen() {
        // The slot lists start null and must be assigned before update or refresh runs, since both
        // call requirementLabels.size().
        this.requirementLabels = null;
        this.claimButtons = null;
        this.ownedLabels = null;
        this.petIcons = null;
        this.petEntries = null;
        // Paired with popLayer in dispose, so the pushed layer lasts for the screen's whole life;
        // refresh loads pet icons through the same tileLayer.
        Game.tileLayer.pushLayer();
        this.viewManager = Game.createContainer();
    }

    /**
     * Builds a last-login label from the whole days between now and time. Exactly 1 day gives text
     * 922140, and more than 1 gives the day count minus one followed by string 943160, so 4 days
     * gives "3" and that string. A count of 0 or below gives text 922101.
     */
    private TextString describeLastLogin(final int time) {
        final TextString textString = new TextString();
        final int days = Duration.between(Game.calendarEnd.currentTime(), time).days();
        TextString textString2;
        if (days == 1) {
            textString2 = textString.append2(TextTable.getTextByIndex(922140));
        } else if (days > 1) {
            textString2 = textString.appendInt(days - 1).append2(Strings.get(943160));
        } else {
            textString2 = textString.append2(TextTable.getTextByIndex(922101));
        }
        return textString2;
    }

    @Override
    public final Rect getRegion(final int n) {
        return null;
    }

    @Override
    public final View2 findView(final TextString textString, final boolean b) {
        return Scene.findViewIn(this, textString, b);
    }

    @Override
    public final void dispose() {
        // Unloads the layout and disposes the scene before popping the tile layer pushed in the
        // constructor; a set listener then receives null as the result.
        this.viewManager.unload();
        Scene.disposeScene(this);
        Game.tileLayer.popLayer();
        if (this.listener != null) {
            this.listener.onResult(null);
        }
    }

    @Override
    public final void paint(final Canvas2 g) {
        // Combines the screen's own alpha with its parent's so a fading parent also fades the
        // page. The layout is moved to the screen position on every frame before painting, and the
        // children are painted after it so they appear on top.
        final int colors = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.pageRecord.x = (short) View2.screenX(this);
        this.pageRecord.y = (short) View2.screenY(this);
        this.pageRecord.alpha = colors;
        this.pageRecord.paint(g);
        Scene.paintChildren(this, g);
    }

    @Override
    public final void applyEvent(final Event event) {
        View2.applyEventTo(this, event);
    }

    @Override
    public final void addChild(final View2 view, final Event event) {
        Scene.addChildTo(this, view, event);
    }

    @Override
    public final void update() {
        // Stays 0 unless the divorce action finds the partner's last login fewer than five days
        // back.
        int fee = 0;
        Scene.beginUpdate(this);
        // 图标加载完成后才放置并显示
        final int count = this.requirementLabels.size();
        for (int i = 0; i < count; ++i) {
            final ImageBox icon = (ImageBox) this.petIcons.get(i);
            // Each icon is placed at most once and is then skipped. A hidden icon whose data is
            // ready is positioned with centerCameraY against layout bounds 37, shifted by -13 and
            // shown; otherwise it stays hidden and is checked again next frame.
            if (!icon.visible) {
                if (icon.handle.data.isReady()) {
                    GameState2.centerCameraY(icon, this.pageRecord.getBounds(37), 3);
                    icon.handle.shift(-13);
                    icon.visible = true;
                } else {
                    icon.visible = false;
                }
            }
        }
        // The badge is re-evaluated every frame from MathUtil.isAtLeast(couple.state, 3).
        this.statusBadge.visible = MathUtil.isAtLeast(Game.lifeSkillState.couple.state, 3);
        // Layout actions: 19, 20, 21, 23 and 24 claim slots 0 to 4, 27 starts a divorce, 37 to 41
        // open the owned pet of slots 0 to 4, and 5 closes the screen.
        switch (this.pageRecord.pollAction()) {
            case 5: {
                Game.sound.playEffect(0);
                this.closeScreen();
                break;
            }
            case 19: {
                Game.sound.playEffect(0);
                // An empty entry in the slot sends nothing; otherwise the reply goes to a
                // DivorceResponseHandler bound to this screen.
                final PetSpecies species = (PetSpecies) this.petEntries.get(0);
                if (species != null) {
                    final DivorceResponseHandler handler = new DivorceResponseHandler();
                    handler.screen = this;
                    final PetRequests petRequests = Game.mapNodes.petRequests;
                    PetRequests.requestPet(handler, species.speciesId);
                }
                break;
            }
            case 20: {
                Game.sound.playEffect(0);
                final PetSpecies species = (PetSpecies) this.petEntries.get(1);
                if (species != null) {
                    final DivorceResponseHandler handler = new DivorceResponseHandler();
                    handler.screen = this;
                    final PetRequests petRequests = Game.mapNodes.petRequests;
                    PetRequests.requestPet(handler, species.speciesId);
                }
                break;
            }
            case 21: {
                Game.sound.playEffect(0);
                final PetSpecies species = (PetSpecies) this.petEntries.get(2);
                if (species != null) {
                    final DivorceResponseHandler handler = new DivorceResponseHandler();
                    handler.screen = this;
                    final PetRequests petRequests = Game.mapNodes.petRequests;
                    PetRequests.requestPet(handler, species.speciesId);
                }
                break;
            }
            case 23: {
                Game.sound.playEffect(0);
                final PetSpecies species = (PetSpecies) this.petEntries.get(3);
                if (species != null) {
                    final DivorceResponseHandler handler = new DivorceResponseHandler();
                    handler.screen = this;
                    final PetRequests petRequests = Game.mapNodes.petRequests;
                    PetRequests.requestPet(handler, species.speciesId);
                }
                break;
            }
            case 24: {
                Game.sound.playEffect(0);
                final PetSpecies species = (PetSpecies) this.petEntries.get(4);
                if (species != null) {
                    final DivorceResponseHandler handler = new DivorceResponseHandler();
                    handler.screen = this;
                    final PetRequests petRequests = Game.mapNodes.petRequests;
                    PetRequests.requestPet(handler, species.speciesId);
                }
                break;
            }
            case 27: {
                Game.sound.playEffect(0);
                // The days since the partner's last login pick the confirmation text and the fee.
                // At 5 or more the message is text 1242653 and fee stays 0. Below that, fee takes
                // lifeSkillState.divorceFlag and replaces the placeholder in text 1242655, so a
                // flag of 30 shows 30 and later sends useFB 30.
                final int days = Duration.between(Game.calendarEnd.currentTime(), Game.lifeSkillState.couple.lastLogin).days();
                new TextString();
                TextString message;
                if (days >= 5) {
                    message = TextHelper.getText(1242653);
                } else {
                    fee = Game.lifeSkillState.divorceFlag;
                    final TextString template = TextHelper.getText(1242655);
                    final TextString value = TextString.ofInt(fee);
                    message = template.replaceAll(Game.placeholder0, value);
                }
                final DialogWindow dialog = new DialogWindow();
                // Action 2 and the fee travel with the callback, so DivorceCallback can send the
                // divorce request with this fee when the dialog returns a result.
                final DivorceCallback callback = new DivorceCallback();
                callback.screen = this;
                callback.action = 2;
                callback.fee = fee;
                dialog.showWithCancel(Game.netRequest.texts.divorceTitleId, message, 3, callback, null);
                break;
            }
            case 37: {
                final PetSpecies species = (PetSpecies) this.petEntries.get(0);
                if (species != null) {
                    this.closeScreen();
                    final TextString key = TextString.ofInt(species.speciesId);
                    final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
                    if (petData != null) {
                        Game.sound.playEffect(0);
                        ((HouseScene) Game.dialogLayer.createScene(45, 1, false)).selectedPet = petData;
                    }
                }
                break;
            }
            case 38: {
                // Each view action looks up the couple's pet using the species id as a text key.
                // Only when that pet exists does the screen close and scene 45 open as a
                // HouseScene with the pet selected.
                final PetSpecies species = (PetSpecies) this.petEntries.get(1);
                if (species != null) {
                    final TextString key = TextString.ofInt(species.speciesId);
                    final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
                    if (petData != null) {
                        this.closeScreen();
                        Game.sound.playEffect(0);
                        ((HouseScene) Game.dialogLayer.createScene(45, 1, false)).selectedPet = petData;
                    }
                }
                break;
            }
            case 39: {
                final PetSpecies species = (PetSpecies) this.petEntries.get(2);
                if (species != null) {
                    final TextString key = TextString.ofInt(species.speciesId);
                    final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
                    if (petData != null) {
                        this.closeScreen();
                        Game.sound.playEffect(0);
                        ((HouseScene) Game.dialogLayer.createScene(45, 1, false)).selectedPet = petData;
                    }
                }
                break;
            }
            case 40: {
                final PetSpecies species = (PetSpecies) this.petEntries.get(3);
                if (species != null) {
                    final TextString key = TextString.ofInt(species.speciesId);
                    final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
                    if (petData != null) {
                        this.closeScreen();
                        Game.sound.playEffect(0);
                        ((HouseScene) Game.dialogLayer.createScene(45, 1, false)).selectedPet = petData;
                    }
                }
                break;
            }
            case 41: {
                final PetSpecies species = (PetSpecies) this.petEntries.get(4);
                if (species != null) {
                    final TextString key = TextString.ofInt(species.speciesId);
                    final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
                    if (petData != null) {
                        this.closeScreen();
                        Game.sound.playEffect(0);
                        ((HouseScene) Game.dialogLayer.createScene(45, 1, false)).selectedPet = petData;
                    }
                }
                break;
            }
            default:
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(final View2 view, final Event event) {
        Scene.removeChildFrom(this, view, event);
    }

    @Override
    public final boolean handlesInput() {
        return View2.defaultHandlesInput(this);
    }

    /**
     * Closes through the parent with a Transition set up as (true, 6, 255, 0), the reverse of the
     * (false, 6, 0, 255) setup WeddingScreen opens with. refresh and DivorceResponseHandler also
     * call this.
     */
    public final void closeScreen() {
        final Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    public final void refresh() {
        // Without a couple there is nothing to show, so the screen closes before any widget is
        // touched.
        if (!Game.lifeSkillState.hasCouple()) {
            this.closeScreen();
            return;
        }
        final CoupleInfo c = Game.lifeSkillState.couple;
        final AvatarLoadTask playerEntry = Game.formationData.loadAvatar(Game.playerData.avatar, Game.panelTable.defaultAvatar);
        this.playerAvatar.image = playerEntry.process();
        this.playerNameLabel.text = Game.playerData.userName;
        // Both the player's and the partner's last-login labels go through describeLastLogin, the
        // partner's from couple.lastLogin.
        this.playerActiveLabel.text = this.describeLastLogin(Game.playerData.lastLoginTime);
        final AvatarLoadTask partnerEntry = Game.formationData.loadAvatar(c.userAvatar, Game.panelTable.defaultAvatar);
        this.partnerAvatar.image = partnerEntry.process();
        this.partnerNameLabel.text = c.userName;
        this.partnerActiveLabel.text = this.describeLastLogin(c.lastLogin);
        // wSize 0, 1 or 2 shows exactly one of the three mode icons; any other value leaves their
        // visibility as it was.
        switch (c.wSize) {
            case 0: {
                this.modeIcon1.visible = true;
                this.modeIcon2.visible = false;
                this.modeIcon3.visible = false;
                break;
            }
            case 1: {
                this.modeIcon1.visible = false;
                this.modeIcon2.visible = true;
                this.modeIcon3.visible = false;
                break;
            }
            case 2: {
                this.modeIcon1.visible = false;
                this.modeIcon2.visible = false;
                this.modeIcon3.visible = true;
                break;
            }
            default:
                break;
        }
        final TextString level = TextString.ofInt(c.level);
        this.levelNumber.setValue(level);
        this.levelNumber.visible = true;
        this.levelIcon.visible = true;
        final TextString schedule = Marriage.scheduleOf(c.wsTime).describe();
        this.scheduleText.text = this.scheduleFormat.replaceAll(Game.placeholder0, schedule);
        this.scheduleText.visible = true;
        // The experience text is exp, ":=:" and expMax, so 40 of 100 becomes "40:=:100", and the
        // intimacy line is ">:" followed by the level. Both are set with '0' as the second
        // argument of setText.
        final TextString expLine = TextString.ofInt(Game.lifeSkillState.couple.exp).appendString(":=:").appendInt(Game.lifeSkillState.couple.expMax);
        this.expText.setText(expLine, '0');
        this.expText.visible = true;
        final TextString intimacyLine = new TextString(">:").appendInt(Game.lifeSkillState.couple.level);
        this.intimacyText.setText(intimacyLine, '0');
        this.intimacyText.visible = true;
        final ButtonView bar = this.expBar;
        final Rect bounds = this.expBarBounds;
        final int current = Game.lifeSkillState.couple.exp;
        final int max = Game.lifeSkillState.couple.expMax;
        // The fill is exp scaled against expMax into the bar's width. An expMax of 0 or less gives
        // 0 without calling scale, and the bar is shown only for exp above 0.
        final int fill = max > 0 ? MathUtil.scale(current, 0, 16, max, bounds.width) : 0;
        bar.setRegion(this.pageRecord.width, this.pageRecord.height, bounds.x, bounds.y, fill, bounds.height);
        bar.visible = MathUtil.isGreater(current, 0);
        this.petEntries = Game.contractState.speciesList.list;
        final LevelComparator order = new LevelComparator();
        // Slots follow the catalog order after sorting with LevelComparator, and claim and view actions
        // index the same sorted list.
        Sorter.sort(this.petEntries, order, false);
        // Each slot reads petEntries at the same index, so the species list must hold at least as
        // many entries as there are requirement labels.
        final int count = this.requirementLabels.size();
        for (int i = 0; i < count; ++i) {
            final PetSpecies species = (PetSpecies) this.petEntries.get(i);
            final Label requirementLabel = (Label) this.requirementLabels.get(i);
            final TextString requirement = TextString.ofInt(species.requiredLevel);
            requirementLabel.text = this.requirementFormat.replaceAll(Game.placeholder0, requirement);
            final TextString key = TextString.ofInt(species.speciesId);
            final PetData petData = (PetData) Game.contractState.myCouplePets.get(key);
            final Button claimButton = (Button) this.claimButtons.get(i);
            final Label ownedLabel = (Label) this.ownedLabels.get(i);
            // Icons are requested only on the first refresh and start hidden; update shows each
            // one once its data is ready.
            if (!this.iconsLoaded) {
                final ImageBox icon = (ImageBox) this.petIcons.get(i);
                icon.visible = false;
                icon.handle = Game.tileLayer.load(species.speciesId, null);
            }
            // Each slot takes one of three states. If owned, it shows only ownedLabel. If not
            // owned and requiredLevel is at or below the couple level, it shows the claim button.
            // Otherwise it shows the requirement label. With requiredLevel 5, a level of 3 shows
            // the requirement and a level of 5 shows the button.
            if (petData == null) {
                ownedLabel.visible = false;
                if (species.requiredLevel <= c.level) {
                    claimButton.visible = true;
                    requirementLabel.visible = false;
                } else {
                    claimButton.visible = false;
                    requirementLabel.visible = true;
                }
            } else {
                claimButton.visible = false;
                requirementLabel.visible = false;
                ownedLabel.visible = true;
            }
        }
        // Set after the loop so every later refresh reuses the icons.
        this.iconsLoaded = true;
    }
}
