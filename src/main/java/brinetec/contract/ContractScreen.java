/*
 * Shows a scrollable strip of pets with the selected pet's stats, and hosts one ContractPanel
 * chosen by mode number. A caller opens it through showContract or setTexture, which fill
 * contracts and currentPet and pick the panel through switchMode. The layout is built lazily on
 * the first update, and draw does nothing until then. Each update reads the up and down arrows and
 * moves currentIndex with wrap-around, and selectEntry passes the new pet both to the row strip
 * (placeEntry) and to the active panel. Rows then ease toward the centre, and a shared blinkTimer
 * drives the fades that draw applies.
 */
package brinetec.contract;

import brinetec.anim3.ShowHideAnimation;
import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.scodescreen.CardScreen;
import brinetec.claim.ClaimScreen;
import brinetec.config.GameState2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.dragonvein2.DragonVeinPanel;
import brinetec.effects.FrameAnimation;
import brinetec.feeding.UnitInfoWindow;
import brinetec.gemfusion.BuildScene;
import brinetec.hud.HudEventHandler;
import brinetec.hud.HudPanel;
import brinetec.hud.HudScreen;
import brinetec.companion.Pet;
import brinetec.companion.PetComparator;
import brinetec.pet2.PetScreen;
import brinetec.registry.Sorter;
import brinetec.placement.PetTeam;
import brinetec.village31.VillageScene;
import brinetec.pettrain.scene.PetTrainScreen;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.village38.VillageScreen;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.TextItem;

public final class ContractScreen extends brinetec.scene6.Scene {
    /**
     * Pets the arrows step through, indexed by currentIndex. It is either a sorted copy of the
     * owner's pets or a list handed in by the caller and used as it is.
     */
    public ObjectList contracts = null;
    public int currentIndex;
    /**
     * Index held before the latest arrow move; placeEntry uses it to find the row that was
     * selected before.
     */
    public int prevIndex;
    public Container scene;
    public Layout view;
    public Pet currentPet;
    public Board nav = null;
    public Header titleLabel;
    public TextItem listView;
    public Header buttonA;
    public Header buttonB;
    public Header buttonC;
    public Label icon;
    public ButtonView lightB;
    public ButtonView lightA;
    public Button2 contractButton;
    /**
     * Panel for the current mode. switchMode replaces it, and a mode without a panel leaves it
     * null, so update and selectEntry check for null.
     */
    public ContractPanel activeMode = (ContractPanel) ContractScreen.nullElement;
    /**
     * Amount added to the pet's level in the second part of the level text. switchMode resets it
     * to 0, and while it is above 0 the level text fades with the blink.
     */
    public int overlayHeight = 0;
    /**
     * Row animations in screen order. Each row's counter holds the petId and its baseX holds the
     * contracts index it was made for.
     */
    public ObjectList rows = null;
    public Rect bounds;
    public Rect upRect;
    public Rect downRect;
    /**
     * Offset of the strip's start; row i is centred at scrollY + entryHeight * i + entryHeight /
     * 2.
     */
    public int scrollY;
    /**
     * Counts ticks while an arrow stays held; holdDelay is the count the next repeat needs.
     */
    public int holdTicks;
    public int entryHeight;
    public boolean initialized;
    public int holdDelay;
    /**
     * blinkTimer climbs to blinkPeriod while blinkOn is false and falls back to 0 while it is
     * true, so with a period of 60 one fade cycle lasts about 120 updates.
     */
    public boolean blinkOn;
    public int blinkTimer;
    public int blinkPeriod;

    /**
     * The name comes from gameState.petSubScreenName, the same name current() uses to find this
     * scene on the dialog layer.
     */
    public ContractScreen() {
        this.holdDelay = 60;
        this.blinkPeriod = 60;
        this.name = this.gameState.petSubScreenName;
        this.contracts = new ObjectList();
        this.rows = new ObjectList();
    }

    /**
     * A null list means copy the owner's stored pets and sort the copy, so the storage list itself
     * keeps its order. A null pet selects the first entry. The mode is applied last because the
     * new panel binds to currentPet.
     */
    private void initContract(ObjectList list, Pet pet, int mode) {
        if (list == null) {
            ObjectList pets = this.gameState.petTable.petList.activePets.list;
            this.contracts.clear();
            this.contracts.addAll(pets);
            PetComparator comparator = new PetComparator();
            Sorter.sort(this.contracts, comparator, false);
        } else {
            this.contracts = list;
        }
        if (pet == null) {
            this.currentPet = (Pet) this.contracts.get(0);
        } else {
            this.currentPet = pet;
        }
        this.currentIndex = this.contracts.indexOf(this.currentPet);
        this.switchMode(mode);
    }

    /**
     * Opens the screen only when CardScreen.checkPending() returns true. It creates scene 21 on
     * the dialog layer and starts in mode 5, which switchMode maps to a UnitInfoWindow panel. The
     * result tells the caller whether the screen opened.
     */
    public static boolean showContract(ObjectList contract, Pet pet) {
        if (CardScreen.checkPending()) {
            GameState2 game = GameState2.getInstance();
            ContractScreen petSubScreen = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
            petSubScreen.initContract(contract, pet, 5);
            return true;
        }
        return false;
    }

    /**
     * Looks the scene up by the name the constructor gave it, so it returns the instance that
     * showContract created on the dialog layer.
     */
    public static ContractScreen current() {
        GameState2 game = GameState2.getInstance();
        return (ContractScreen) Scene.render(game.dialogLayer, game.petSubScreenName, true);
    }

    @Override
    public Rect pageAt(int i) {
        return null;
    }

    @Override
    public View2 render(TextString str, boolean flag) {
        return Scene.render(this, str, flag);
    }

    @Override
    public void refresh() {
        // Disposes the container built in update before the base refresh, then releases what the
        // tile layer loaded for the icon and row sprites.
        this.scene.dispose();
        Scene.refresh(this);
        this.gameState.tileLayer.releaseAll();
    }

    @Override
    public void setTexture(Element element) {
        // A null element leaves the screen as it is. Otherwise the element must be a
        // ContractState, whose list, focus and tab go through the same path as showContract.
        if (element != null) {
            ContractState contractState = (ContractState) element;
            this.initContract(contractState.contracts, contractState.focus, contractState.tab);
        }
    }

    /** Callers hand the opening state in under these names; it is applied as setTexture does. */
    public void attach(ContractState state) {
        this.setTexture(state);
    }

    public void show(ContractState state) {
        this.setTexture(state);
    }

    @Override
    public void draw(Canvas2 canvas2D) {
        // Nothing exists to draw until the first update has built the layout and fetched the
        // views.
        if (!this.initialized) {
            return;
        }
        Pet pet = this.currentPet;
        if (pet != null) {
            this.icon.image = this.gameState.tileLayer.load(pet.item.id, null);
            this.icon.image = this.gameState.tileLayer.get(pet.item.tier);
            // Tier and stage are both shown less one, so tier 1 reads as 0.
            TextString textString = TextString.ofInt(pet.item.tier - 1);
            this.buttonC.setText(textString, '0');
            textString = TextString.ofInt(pet.item.template.stage - 1);
            this.buttonB.setText(textString, '0');
            textString = new TextString();
            // The star text is one "0" per star level, for example "000" for three stars.
            int stars = pet.getStarLevel();
            for (int i = 0; i < stars; ++i) {
                textString = textString.appendString("0");
            }
            this.buttonA.setText(textString, '0');
            // The level text is ">:" followed by the level. With an overlay it adds ":?:" and the
            // raised level, so level 12 with overlayHeight 3 gives ">:12:?:15".
            TextString levelPrefix = new TextString(">:");
            int level = pet.getLevel();
            TextString levelText = levelPrefix.appendInt(level);
            if (this.overlayHeight > 0) {
                levelText = levelText.appendString(":?:").appendInt(level + this.overlayHeight);
                // While an overlay shows, the text alpha follows blinkTimer through MathUtil.map;
                // otherwise it stays fully opaque.
                int alpha = MathUtil.map(this.blinkTimer, 0, 0, this.blinkPeriod, 255);
                this.listView.color = Canvas2.withAlpha(this.listView.color, alpha);
            } else {
                this.listView.color = Canvas2.withAlpha(this.listView.color, 255);
            }
            this.listView.setText(levelText);
            // Formation is tested first, so a pet that is both formation and habitat lights only
            // lightA.
            if (pet.isFormation()) {
                this.lightA.visible = true;
                this.lightB.visible = false;
            } else if (pet.isHabitat()) {
                this.lightA.visible = false;
                this.lightB.visible = true;
            } else {
                this.lightA.visible = false;
                this.lightB.visible = false;
            }
        }
        // The title replaces gameState's two placeholder tokens with the one-based position and
        // the count, so the third of seven pets fills the slots with "3" and "7".
        TextString format = new TextString("$0=$1");
        TextString pageText = TextString.ofInt(this.currentIndex + 1);
        TextString partial = format.replaceAll(this.gameState.placeholder0, pageText);
        TextString countText = TextString.ofInt(this.contracts.size());
        TextString title = partial.replaceAll(this.gameState.placeholder1, countText);
        this.titleLabel.setText(title, '0');
        // Only mode 6 shows contractButton. It pulses with the blink, turns 1800 units per frame
        // with a wrap at 3600000, and appears once its animation has finished, starting a fresh
        // 5000 duration. In any other mode it stays hidden.
        if (this.activeMode.pageIndex == 6) {
            int alpha = MathUtil.map(this.blinkTimer, 0, 50, this.blinkPeriod, 200);
            this.contractButton.image.color = Canvas2.withAlpha(this.contractButton.image.color, alpha);
            this.contractButton.image.angle += 1800;
            if (this.contractButton.image.angle >= 3600000) {
                this.contractButton.image.angle -= 3600000;
            }
            if (!this.contractButton.visible && this.contractButton.image.animation.isFinished()) {
                this.contractButton.visible = true;
                this.contractButton.image.duration = 5000;
                this.contractButton.image.remaining = this.contractButton.image.duration;
            }
        } else {
            this.contractButton.visible = false;
        }
        this.view.draw(canvas2D);
        // Rows are drawn over the layout, from the last row to the first.
        for (int i = this.rows.size() - 1; i >= 0; --i) {
            FrameAnimation frameAnimation = (FrameAnimation) this.rows.get(i);
            frameAnimation.draw(canvas2D);
        }
        Scene.update(this, canvas2D);
    }

    @Override
    public void attach(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public void enter(View2 view, Event event) {
        Scene.enter(this, view, event);
    }

    /**
     * Adds a row for currentPet at the front (prepend) or at the end of the strip. If a row for
     * that pet already exists, it reuses that row and may move it to the end the list is heading
     * toward. update later places the row along the strip, while gap, the bottom edge of layout
     * rect 16, is the cross-axis position the row keeps.
     */
    private void placeEntry(boolean prepend, int index) {
        ShowHideAnimation aNext = new ShowHideAnimation();
        aNext.baseX = index;
        Pet pet = this.currentPet;
        aNext.target = this.gameState.tileLayer.loadSprite(pet.item.id, null);
        aNext.anchorRect = this.view.getRect(16);
        aNext.gap = aNext.anchorRect.y + aNext.anchorRect.height;
        aNext.ringRect = new Rect();
        aNext.ringRect.width = ScreenMetrics.getLayoutWidth();
        aNext.ringRect.width = aNext.ringRect.width * 45 / 100;
        aNext.ringRect.height = ScreenMetrics.getLayoutHeight();
        // Look for a row already showing the current pet.
        int position = this.rows.size();
        ShowHideAnimation existing;
        // The search walks back from the last row; an empty list or no match leaves existing null.
        do {
            position--;
            if (position < 0) {
                existing = null;
                break;
            }
            existing = (ShowHideAnimation) this.rows.get(position);
        } while (existing.counter != this.currentPet.petId);
        if (existing != null) {
            int count = this.rows.size();
            // prevRow ends as the last row whose baseX equals prevIndex, or 0 when none matches;
            // baseY is renumbered to each row's position on the way.
            int prevRow = 0;
            for (int i = 0; i < count; i++) {
                ShowHideAnimation row = (ShowHideAnimation) this.rows.get(i);
                row.baseY = i;
                prevRow = row.baseX == this.prevIndex ? i : prevRow;
            }
            // Moving up, the existing row goes to the front only when the row just left sits at
            // index 0, and scrollY drops by one entry. Moving down does the same at the end, with
            // scrollY rising by one entry.
            if (prepend) {
                if (prevRow == 0) {
                    this.rows.remove(existing);
                    this.rows.insert(0, existing);
                    this.scrollY -= this.entryHeight;
                }
                return;
            }
            if (prevRow == this.rows.size() - 1) {
                this.rows.remove(existing);
                this.rows.add(existing);
                this.scrollY += this.entryHeight;
            }
            return;
        }
        // A lone first row is centred at half the strip width. For a strip 216 wide with
        // entryHeight 118, scrollY becomes 108 - 59 = 49, so the row centre falls at 108. Any
        // other front insert shifts scrollY back one entry, so the existing rows keep their
        // places.
        if (prepend) {
            this.rows.insert(0, aNext);
            if (this.rows.size() == 1) {
                this.scrollY = this.bounds.width / 2 - this.entryHeight / 2;
            } else {
                this.scrollY -= this.entryHeight;
            }
        } else {
            this.rows.add(aNext);
        }
        // This petId stamp is what later searches and update's selection lookup match against.
        aNext.counter = this.currentPet.petId;
    }

    @Override
    public void update() {
        // The first update builds everything. Fetching views here is what lets the constructor and
        // setTexture run before the layout exists.
        if (!this.initialized) {
            this.initialized = true;
            this.gameState.missionState.locked = true;
            this.gameState.tileLayer.reset();
            this.offsetX = 0;
            this.offsetY = 0;
            this.scene = this.gameState.createContainer();
            this.scene.load(28, 100);
            this.view = this.scene.getLayout(28);
            this.view.setBounds(0, 0, this.width, this.height);
            this.titleLabel = (Header) this.view.getView(5);
            this.icon = (Label) this.view.getView(4);
            this.buttonA = (Header) this.view.getView(66);
            this.buttonB = (Header) this.view.getView(9);
            this.buttonC = (Header) this.view.getView(6);
            this.listView = (TextItem) this.view.getView(7);
            this.lightA = this.view.getView(1);
            this.lightB = this.view.getView(10);
            this.upRect = this.view.getRect(2);
            this.downRect = this.view.getRect(3);
            this.bounds = new Rect();
            // The strip is 45% of the layout width. A layout 480 wide gives 216, so entryHeight is
            // 118 and the initial scrollY is bounds.x + 49, which centres row 0.
            this.bounds.width = ScreenMetrics.getLayoutWidth();
            this.bounds.width = this.bounds.width * 45 / 100;
            this.bounds.height = ScreenMetrics.getLayoutHeight();
            this.entryHeight = this.bounds.width / 2 + 10;
            this.scrollY = this.bounds.x + this.bounds.width / 2 - this.entryHeight / 2;
            // Places the first row for the pet that initContract chose and hands that pet to the
            // panel.
            this.selectEntry(true, this.currentIndex);
            // When a panel exists, a HudScreen is nested into this scene. It is backed by an
            // ElasticScrollArea with an empty item list, and its sizes start at zero.
            if (this.activeMode != null) {
                HudScreen hud = new HudScreen();
                hud.model = this;
                hud.layout = this.view;
                ObjectList items = new ObjectList();
                HudPanel panel = new HudPanel();
                panel.view = panel.gameState.createContainer();
                panel.view.load(28, -1);
                panel.bindLayout(panel.view.getLayout(28));
                HudEventHandler handler = new HudEventHandler();
                handler.screen = hud;
                handler.eventType = 0;
                hud.session = new ElasticScrollArea();
                ElasticScrollArea.init(hud.session, true, items, panel, handler);
                hud.session.width = 0;
                hud.session.viewportHeight = 0;
                hud.session.spacing = 1;
                hud.session.scrollbarWidth = 0;
                Scene.enter(hud, hud.session, null);
                Scene.enter(this, hud, null);
            }
            // contractButton starts hidden and unchecked; draw reveals it in mode 6.
            TextString backName = new TextString("contractback");
            this.contractButton = (Button2) this.view.getView(16);
            this.contractButton.visible = false;
            this.contractButton.image = this.gameState.tileLayer.loadSprite(backName, null);
            this.contractButton.checked = false;
        }
        Scene.beginTick(this);
        this.view.updateViews();
        // Holding an arrow repeats: first after 30 ticks, then every 2 ticks.
        boolean moveUp = false;
        if (InputState.hitsBase(this.upRect.x, this.upRect.y, this.upRect.width, this.upRect.height)) {
            this.holdTicks = 0;
            this.holdDelay = 30;
            moveUp = true;
        } else if (InputState.hitsEither(this.upRect.x, this.upRect.y, this.upRect.width, this.upRect.height)) {
            ++this.holdTicks;
            if (this.holdTicks == this.holdDelay) {
                this.holdTicks = 0;
                this.holdDelay = 2;
                moveUp = true;
            }
        }
        // Up moves to the previous pet and wraps from 0 to the last, so with five pets index 0
        // becomes 4. With a single pet the index stays 0 and nothing is reselected.
        if (moveUp) {
            this.prevIndex = this.currentIndex;
            --this.currentIndex;
            if (this.currentIndex < 0) {
                this.currentIndex = this.contracts.size();
                --this.currentIndex;
            }
            if (this.prevIndex != this.currentIndex) {
                this.selectEntry(true, this.currentIndex);
            }
        }
        boolean moveDown = false;
        if (InputState.hitsBase(this.downRect.x, this.downRect.y, this.downRect.width, this.downRect.height)) {
            this.holdTicks = 0;
            this.holdDelay = 30;
            moveDown = true;
        } else if (InputState.hitsEither(this.downRect.x, this.downRect.y, this.downRect.width, this.downRect.height)) {
            ++this.holdTicks;
            if (this.holdTicks == this.holdDelay) {
                this.holdTicks = 0;
                this.holdDelay = 2;
                moveDown = true;
            }
        }
        // Down wraps from the last pet to 0, and its row is added at the end rather than the
        // front.
        if (moveDown) {
            this.prevIndex = this.currentIndex;
            ++this.currentIndex;
            if (this.currentIndex > this.contracts.size() - 1) {
                this.currentIndex = 0;
            }
            if (this.prevIndex != this.currentIndex) {
                this.selectEntry(false, this.currentIndex);
            }
        }
        Scene.endTick(this);
        // Finished rows are removed. When the removed row's centre lay below 0, scrollY grows by
        // one entry so the rows after it don't jump back.
        for (int i = this.rows.size() - 1; i >= 0; --i) {
            ShowHideAnimation row = (ShowHideAnimation) this.rows.get(i);
            if (row.finished) {
                if (row.padding < 0) {
                    this.scrollY += this.entryHeight;
                }
                this.rows.removeAt(i);
            }
        }
        int count = this.rows.size();
        // selectedRow is the row stamped with currentPet's petId, or 0 when no row is.
        int selectedRow = 0;
        for (int i = 0; i < count; i++) {
            ShowHideAnimation row = (ShowHideAnimation) this.rows.get(i);
            row.baseY = i;
            selectedRow = row.counter == this.currentPet.petId ? i : selectedRow;
        }
        // Ease the list so that the selected row moves to the centre.
        int center = this.scrollY + this.entryHeight * selectedRow + this.entryHeight / 2;
        int offset = this.bounds.x + this.bounds.width / 2 - center;
        // Each update closes 30% of the gap and stops once the gap is within 5 units. An offset of
        // -110 moves scrollY by -33, the next update by about -23, and so on.
        if (MathUtil.abs(offset) > 5) {
            this.scrollY = offset * 3 / 10 + this.scrollY;
        }
        // Every row is placed along the strip from scrollY, then advances its own animation.
        for (int i = this.rows.size() - 1; i >= 0; --i) {
            ShowHideAnimation row = (ShowHideAnimation) this.rows.get(i);
            row.padding = this.scrollY + this.entryHeight * i + this.entryHeight / 2;
            row.target.setPosition(row.padding, row.gap);
            row.onUpdate();
        }
        // The return stops the tick that turns blinkOn off from also counting up in the same
        // update.
        if (this.blinkOn) {
            --this.blinkTimer;
            if (this.blinkTimer < 0) {
                this.blinkTimer = 0;
                this.blinkOn = false;
            }
            return;
        }
        ++this.blinkTimer;
        if (this.blinkTimer <= this.blinkPeriod) return;
        this.blinkTimer = this.blinkPeriod;
        this.blinkOn = true;
    }

    /**
     * Mode 1 opens a DragonVeinPanel and keeps the current panel. Asking for the mode already shown
     * keeps its panel. A mode with no case leaves activeMode null. The blink always restarts.
     */
    public void switchMode(int mode) {
        if (mode == 1) {
            new DragonVeinPanel().buildLayout(this.currentPet);
            return;
        }
        // changed is false only when a panel exists whose pageIndex equals the mode; a missing
        // panel always counts as a change.
        boolean changed = this.activeMode != null && this.activeMode.pageIndex == mode ? false : true;
        if (changed) {
            ContractPanel contractPanel = null;
            this.overlayHeight = 0;
            switch (mode) {
                case 0: {
                    contractPanel = new PetScreen();
                    break;
                }
                case 6: {
                    contractPanel = new VillageScene();
                    break;
                }
                case 5: {
                    contractPanel = new UnitInfoWindow();
                    break;
                }
                case 4: {
                    contractPanel = new VillageScreen();
                    break;
                }
                case 8: {
                    contractPanel = new PetTeam();
                    break;
                }
                case 2: {
                    contractPanel = new PetTrainScreen();
                    break;
                }
                case 3: {
                    contractPanel = new BuildScene();
                    break;
                }
                case 1: {
                    contractPanel = new PetTeam();
                    break;
                }
                case 7: {
                    contractPanel = new ClaimScreen();
                }
            }
            if (contractPanel != null) {
                // pageIndex records the mode so the next call can recognise it and draw can test
                // for 6.
                contractPanel.pageIndex = mode;
            }
            this.activeMode = contractPanel;
            if (this.activeMode != null) {
                // bindSlot hands the new panel this screen and the current pet, which is why
                // initContract sets currentPet before it calls here.
                this.activeMode.bindSlot(this, this.currentPet);
            }
        }
        this.blinkTimer = 0;
        this.blinkOn = false;
    }

    /** Selects entry index and scrolls its row in (PetSync re-centres the list this way). */
    public void scrollTo(boolean prepend, int index) {
        this.selectEntry(prepend, index);
    }

    /**
     * index must lie within contracts, because get(index) supplies the pet.
     */
    private void selectEntry(boolean prepend, int index) {
        // currentPet is set first because placeEntry reads it, and the panel then receives the
        // same pet.
        this.currentPet = (Pet) this.contracts.get(index);
        this.placeEntry(prepend, index);
        if (this.activeMode != null) {
            this.activeMode.setSource(this.currentPet);
        }
    }

    @Override
    public void leave(View2 view, Event event) {
        Scene.leave(this, view, event);
    }

    @Override
    public boolean isActive8() {
        return View2.isActive8(this);
    }

    @Override
    public Element getTexture() {
        // Captures the list by reference, along with the current pet and the active panel's mode,
        // so setTexture can rebuild the same view.
        ContractState contractState = new ContractState();
        contractState.set(this.contracts, this.currentPet, this.activeMode.pageIndex);
        return contractState;
    }

    /**
     * Fixed answers: there is no next scene, the screen never finishes on its own, the back and
     * home buttons show, and the refresh button stays hidden.
     */
    @Override
    public int getNextSceneId() {
        return -1;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public boolean showHomeButton() {
        return true;
    }

    @Override
    public boolean showRefreshButton() {
        return false;
    }

    @Override
    public void reset() {
    }
}
