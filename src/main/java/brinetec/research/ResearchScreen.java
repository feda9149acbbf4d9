/*
 * Runs the research screen. Its first update builds the tech panel from layout 78, adds a level-0
 * entry for each tech unlocked at the current village level, and shows all upgrade entries in a
 * grid of TechDetailScreen tiles. Events from the grid reach refreshDetails through
 * ResearchStepListener, which fills the panel labels for the selected entry. The upgrade action
 * checks village level, unlock level and resources, then sends a 6200 request whose reply, through
 * ResearchResultListener, updates the entry and refreshes the labels. draw only paints once that
 * first update has run.
 */
package brinetec.research;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.scene6.Scene;
import brinetec.tech.TechDef;
import brinetec.tech.TechEntry;
import brinetec.tech.TechNames;
import brinetec.tech.TechTree;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.village25.VillageTechLoader;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ResearchScreen extends Scene {
    public Rect techRoot;
    /**
     * False until the first update builds the panel and grid; draw paints nothing before then, and
     * later updates skip the build.
     */
    public boolean built;
    /**
     * Grid of upgrade entries; its selectedIndex picks the entry that refreshDetails and the
     * upgrade action work on.
     */
    public GridPanel loader = (GridPanel) nullElement;
    public Container researchView;
    public Layout techPanel;
    public Label nameLabel;
    public Label costLabel;
    /**
     * nameText, levelText, effectText and nextLevelText are patterns whose placeholder0 is
     * replaced to form the text of costLabel, levelLabel, effectLabel and nextLevelLabel.
     */
    public TextString nameText;
    public Label levelLabel;
    public TextString levelText;
    public Label effectLabel;
    public TextString effectText;
    public Label nextLevelLabel;
    public TextString nextLevelText;
    public Button iconView;

    public ResearchScreen() {
        this.name = this.game.techSubScreenName;
    }

    @Override
    public final Rect getRect(int key) {
        // Only valid after the first update, since techPanel is assigned there.
        return this.techPanel.getRect(key);
    }

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return brinetec.view.Scene.findView(this, key, flag);
    }

    @Override
    public final void exit() {
        this.researchView.clear();
        brinetec.view.Scene.exit(this);
        this.game.tileLayer.clear();
    }

    @Override
    public final void setTexture(Element child) {
        return;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Layout layoutRef;
        int level;
        TextString text;

        if (this.built) {
            // Attribute 7 of the player data, the same value compared against upgrade costs, is
            // rewritten into nameLabel every frame.
            level = this.game.playerData.attributes.get(7);
            text = TextString.ofInt(level);
            this.nameLabel.text = text;
            layoutRef = this.techPanel;
            // The panel is moved to the screen's position and rescaled for the current view size
            // on each frame, then drawn before the child views, which include the grid.
            layoutRef.x = (short) (View2.getX(this));
            layoutRef = this.techPanel;
            layoutRef.y = (short) (View2.getY(this));
            layoutRef = this.techPanel;
            int scale = Canvas2.computeScale(this.viewWidth, this.viewHeight);
            layoutRef.scale = scale;
            this.techPanel.draw(canvas);
            brinetec.view.Scene.draw(this, canvas);
        }
        return;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
        return;
    }

    @Override
    public final void handleView(View2 view, Event event) {
        brinetec.view.Scene.handleView(this, view, event);
        return;
    }

    @Override
    public final void update() {
        ResearchStepListener listener;
        int action;
        TextString nextLevelText;
        TextString textByIndex;

        if (!this.built) {
            this.built = true;
            // pendingSceneId 0 is copied into activeSceneId the first time update finds the screen
            // not busy, then reset to -1 so the copy happens once.
            this.pendingSceneId = 0;
            // Pushed here and cleared in exit, so the two calls pair up over the screen's life.
            this.game.tileLayer.pushLayer();

            Container container = this.game.createContainer();
            this.researchView = container;
            // The panel and each detail tile load the same layout 78; the child indices below pick
            // widgets from it.
            this.researchView.loadLayout(78, -1);
            this.techPanel = this.researchView.getLayout(78);

            Layout layout = this.techPanel;
            layout.width = (short) this.layoutWidth;

            layout = this.techPanel;
            layout.height = (short) this.layoutHeight;

            this.nameLabel = (Label) this.techPanel.getChild(12);
            this.costLabel = (Label) this.techPanel.getChild(3);
            this.nameText = TechNames.getTechName(1422133);
            this.levelLabel = (Label) this.techPanel.getChild(5);
            this.levelText = TechNames.getTechName(1422129);
            this.effectLabel = (Label) this.techPanel.getChild(11);
            this.effectText = TechNames.getTechName(1422131);
            this.nextLevelLabel = (Label) this.techPanel.getChild(10);
            this.nextLevelText = TechNames.getTechName(1422132);
            this.iconView = (Button) this.techPanel.getChild(13);

            // These stay hidden until refreshDetails finds a selected entry and fills them.
            this.costLabel.visible = false;
            this.levelLabel.visible = false;
            this.effectLabel.visible = false;
            this.nextLevelLabel.visible = false;
            this.iconView.visible = false;
            // Rectangle 14 of the panel later sets the grid's bounds.
            this.techRoot = this.techPanel.getRect(14);

            // Template tile handed to the grid; it loads its own copy of layout 78, bindLayout
            // sizes it, and createCopy builds further tiles from a copied layout.
            TechDetailScreen tile = new TechDetailScreen();
            Container detailContainer = tile.game.createContainer();
            tile.detailView = detailContainer;
            tile.detailView.loadLayout(78, -1);

            Layout detailLayout = tile.detailView.getLayout(78);
            tile.detailState = detailLayout;
            tile.bindLayout(tile.detailState);

            // Step 1 makes the listener call refreshDetails on each grid event, keeping the labels
            // on the selected entry.
            listener = new ResearchStepListener();
            listener.screen = this;
            listener.step = 1;

            this.loader = new GridPanel();

            TechTree tree = this.game.techState;

            GameState2 state = GameState2.getInstance();
            // Counter 9 is the village level, used as the unlock limit here and in the upgrade
            // checks.
            int cityLevel = state.getCounter(9);

            // Add an entry at level 0 for every unlocked tech that has none yet
            int count = tree.techList.list.size();
            for (int i = 0; i < count; i++) {
                TechDef def = (TechDef) tree.techList.getAt(i);
                // Example: at village level 3, a tech needing level 5 gets no entry, while one
                // needing 2 gets an entry at level 0 unless an entry with its id is already
                // registered.
                if (def.requiredLevel <= cityLevel) {
                    TextString key = TextString.ofInt(def.techId);
                    boolean exists = tree.upgradeList.containsKey(key);
                    if (exists == false) {
                        TechEntry entry = new TechEntry();
                        entry.def = def;
                        entry.setLevel(0);
                        tree.upgradeList.register(entry, key);
                    }
                }
            }

            ObjectList items = tree.upgradeList.list;

            // The grid shows the registry's own list of upgrade entries, so entries added above
            // are included.
            GridPanel.attach(this.loader, false, items, tile, listener);

            this.loader.padding = 2;
            this.loader.spacing = 2;
            // syncModel runs once the entries and spacing are in place; setBounds then fits the
            // grid to rectangle 14.
            this.loader.syncModel();
            View2.setBounds(this.loader, this.techRoot.x, this.techRoot.y, this.techRoot.width, this.techRoot.height);

            int modelSize = this.loader.model.size();
            // The first entry is selected only when the grid has items, so refreshDetails can find
            // a selection right away.
            if (modelSize > 0) {
                this.loader.selectedIndex = 0;
            }

            brinetec.view.Scene.addView(this, this.loader, null);
            this.refreshDetails();
        }

        // The base tick runs on every update, before any input is read.
        brinetec.view.Scene.tick(this);

        boolean active = View2.isBusy(this);
        // Panel actions are read only while the screen is not busy.
        if (active == false) {
            if (this.pendingSceneId >= 0) {
                this.activeSceneId = this.pendingSceneId;
                this.pendingSceneId = -1;
            }

            action = this.techPanel.getAction();
            // Action 13 is the upgrade attempt.
            switch (action) {
                case 13:
                    // Three checks run in turn, each with its own refusal popup after sound 13:
                    // the entry's level must be below the village level, its requiredLevel must
                    // not exceed the village level, and its cost must not exceed attribute 7.
                    // Example: level 2 at village level 2 fails the first check and shows text
                    // 1422130.
                    int cityLevel2 = this.game.getCounter(9);
                    int selected = this.loader.selectedIndex;

                    TechEntry entry2 = (TechEntry) this.loader.model.get(selected);
                    int techLevel = entry2.getLevel();
                    if (techLevel < cityLevel2) {
                        TechDef def2 = entry2.def;
                        int reqLevel = def2.requiredLevel;
                        if (reqLevel <= cityLevel2) {
                            // getCost takes the current level, giving the same cost that
                            // refreshDetails shows on effectLabel.
                            int cost = entry2.def.getCost(techLevel);
                            int resource = this.game.playerData.attributes.get(7);
                            if (cost <= resource) {
                                this.game.sound.playEffect(0);

                                // The reply listener keeps a reference to this screen so it can
                                // update the entry and call refreshDetails.
                                ResearchResultListener resultListener = new ResearchResultListener();
                                resultListener.owner = this;

                                VillageTechLoader loader2 = this.game.mapNodes.villageTechLoader;
                                TechDef techDef2 = entry2.def;
                                int techId = techDef2.techId;

                                GameState2 gameState = GameState2.getInstance();
                                // The request is addressed by the path parts villagecp and tech
                                // with action uptech, and carries the tech id under the key id.
                                TextString urlSuffix = new TextString("villagecp");
                                TextString endpoint = new TextString("tech");
                                TextString action2 = new TextString("uptech");

                                DataNode payload = new DataNode();
                                TextString key2 = new TextString("id");
                                payload.putInt(key2, techId);

                                GameState gameStateInstance = GameState.getInstance();

                                // Code 6200 ties this request to the 6200 cases of
                                // ResearchResultListener and VillageTechLoader; the host comes
                                // from GameState, while GameState2's mapNodes sends it.
                                gameState.mapNodes.sendRequest(
                                        gameStateInstance.serverHost,
                                        urlSuffix,
                                        endpoint,
                                        action2,
                                        6200,
                                        payload,
                                        true,
                                        true,
                                        true,
                                        resultListener);

                                // Activity progress is added when the request is sent, before any
                                // reply arrives.
                                this.game.activity.addProgress(this.game.activity.upTechKey, 1);
                                break;
                            }

                            this.game.sound.playEffect(13);
                            textByIndex = TextTable.getTextByIndex(922032);
                            CardPopup popup = new CardPopup();
                            popup.showVariant(textByIndex, 6, 1, null);
                            break;
                        }

                        this.game.sound.playEffect(13);
                        textByIndex = TextTable.getTextByIndex(922113);

                        CardPopup popup = new CardPopup();
                        popup.showVariant(textByIndex, 6, 1, null);
                        break;
                    }

                    this.game.sound.playEffect(13);
                    nextLevelText = TechNames.getTechName(1422130);

                    CardPopup popup = new CardPopup();
                    popup.showVariant(nextLevelText, 6, 1, null);
                    break;
                default:
                    break;
            }
        }

        // finishUpdate runs on every update, whether or not an action was handled.
        brinetec.view.Scene.finishUpdate(this);
        return;
    }

    @Override
    public final void endView(View2 view, Event event) {
        brinetec.view.Scene.endView(this, view, event);
        return;
    }

    @Override
    public final boolean isViewActive() {
        boolean active = View2.isActive(this);
        return active;
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    /**
     * Back and home buttons are shown but refresh is not; the screen never reports itself finished
     * and gives next scene id -1.
     */
    @Override
    public final boolean showBackButton() {
        return true;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void reset() {
        return;
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    /**
     * Fills the panel labels from the grid's selected entry; a negative selectedIndex leaves every
     * label as it was.
     */
    public final void refreshDetails() {
        boolean negative;
        TextString text;
        TextString combined;
        TextString label;
        Label labelRef;
        int selected = this.loader.selectedIndex;

        negative = selected < 0;

        if (negative == false) {
            ObjectList model = this.loader.model;
            TechEntry entry = (TechEntry) model.get(selected);

            Counter counter = null;

            counter = (Counter) this.techPanel.getChild(2);

            Layout root = this.techPanel;
            ObjectList spriteList = root.resources.getItems(4);

            // Icon index derived from the tech id, clamped to the available sprites
            TechDef techDef = entry.def;
            int techId = techDef.techId;
            // Example: tech id 9803 picks sprite 2; with 5 sprites, id 9810 gives 9, which is
            // clamped to the last sprite, 4.
            techId -= 9801;

            int size = spriteList.size();
            int index = techId;
            if (index >= size) {
                int last = size;
                last -= 1;
                index = last;
            }
            Sprite sprite = (Sprite) spriteList.get(index);
            counter.image = sprite;

            // nameLabel again shows attribute 7, as draw does.
            int playerLevel = this.game.playerData.attributes.get(7);
            text = TextString.ofInt(playerLevel);
            this.nameLabel.text = text;

            techDef = entry.def;

            // The building name for the tech id fills nameText's placeholder and is shown on
            // costLabel.
            TextString buildingName = this.game.buildingNameTable.getName(techDef.techId);

            text = this.nameText;
            combined = text.replaceAll(this.game.placeholder0, buildingName);

            this.costLabel.text = combined;

            int level = entry.getLevel();

            text = TextString.ofInt(level);
            label = this.levelText;
            combined = label.replaceAll(this.game.placeholder0, text);

            this.levelLabel.text = combined;

            // nextLevelLabel shows the level after the current one.
            text = TextString.ofInt(level + 1);
            label = this.nextLevelText;
            combined = label.replaceAll(this.game.placeholder0, text);

            this.nextLevelLabel.text = combined;

            int currentVillageLevel = this.game.getCounter(9);

            // Example: level 3 at village level 3 gives next level 4, above the village level, so
            // the label takes color -59392; otherwise it takes -16341999.
            if (level + 1 > currentVillageLevel) {
                labelRef = this.nextLevelLabel;
                labelRef.color = -59392;
            } else {
                labelRef = this.nextLevelLabel;
                labelRef.color = -16341999;
            }

            // The cost of the current level fills effectText; effectLabel takes color -59392 when
            // it exceeds attribute 7, the same test the upgrade action uses to refuse.
            int requiredResources = entry.def.getCost(level);

            text = TextString.ofInt(requiredResources);

            label = this.effectText;
            combined = label.replaceAll(this.game.placeholder0, text);

            this.effectLabel.text = combined;

            int playerBuildingTier = this.game.playerData.attributes.get(7);
            if (requiredResources > playerBuildingTier) {
                labelRef = this.effectLabel;
                labelRef.color = -59392;
            } else {
                labelRef = this.effectLabel;
                labelRef.color = -16341999;
            }

            CardSprite cardSprite = null;
            cardSprite = (CardSprite) this.techPanel.getChild(6);
            // Child 6 shows the tech's description.
            TextString desc = entry.def.description;
            cardSprite.text = desc;

            Button button = this.iconView;
            button.visible = true;

            // The labels and iconView become visible only here, after they have been filled.
            this.costLabel.visible = true;
            this.levelLabel.visible = true;
            this.effectLabel.visible = true;
            this.nextLevelLabel.visible = true;
        }

        return;
    }
}
