/*
 * Shows another player's fight details from a name card. When pendingAction is 0, update sends a
 * getFightInfo request, and NameCardHandler answers it by filling villageList from game state and
 * setting pendingAction to 1 (nothing to show) or 2 (first entry selected). In state 2, layout
 * events step through the list with wrap-around, open popups that list the selected entry's gems
 * or artifacts, or hand the screen to its parent with a transition. refreshDetails rebuilds the
 * portrait and attribute panel for the selected entry, and updateCountLabel writes that entry's
 * position among the entries that have a pet.
 */
package brinetec.fightinfo;

import brinetec.forge.Artifact;
import brinetec.forge.ForgeData;
import brinetec.forge.LevelConfig;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.contractdata.ContractTemplate;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.feeding.AttributePanel;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemPanel;
import brinetec.manor.FieldScene;
import brinetec.companion.Pet;
import brinetec.companion.PetLookup;
import brinetec.player.PlayerData2;
import brinetec.player.TextLookupOne;
import brinetec.popup2.AnchoredPopup;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScreen extends Scene {
    /**
     * Filled by NameCardHandler and null until its reply arrives, which moveSelection checks for.
     * Entries whose baseInfo is null are skipped by navigation and left out of the count label.
     */
    public ObjectList villageList;
    public Container textRenderer;
    /**
     * The entry refreshDetails shows; moveSelection and updateCountLabel find it in the list by
     * identity, not by equality.
     */
    public PlayerData2 selectedVillage;
    /**
     * portrait and detailPanel are child views added by refreshDetails; each refresh removes the
     * old pair before adding new ones.
     */
    public FieldScene portrait;
    public AttributePanel detailPanel;
    public Label ownerLabel;
    public Label nameLabel;
    public Layout widgetSet;
    public Listener listener;
    public int pendingState;
    /**
     * Set from pendingState at the start of each update, so it holds the value from before that
     * frame's work.
     */
    public int previousState;

    /**
     * The tile layer pushed here is popped in dispose, and textRenderer is released there, so the
     * layer stack stays balanced only if each screen is disposed once.
     */
    public VillageScreen() {
        villageList = null;
        game.tileLayer.pushLayer();
        backdrop = game.defaultBackdrop;
        textRenderer = game.createContainer();
    }

    /**
     * mode is the step, -1 or +1 as update passes it. The current index is found by identity; if
     * selectedVillage is not in the list it stays -1, so +1 lands on 0 and -1 wraps to the last
     * entry.
     */
    private void moveSelection(int mode) {
        int count;
        int maxIndex;
        PlayerData2 check;
        if (villageList == null) {
            return;
        }
        maxIndex = villageList.size();
        int currentIndex = -1;
        if (villageList == null) {
            currentIndex = -1;
        } else {
            count = villageList.size();
            for (int j = 0; j < count; j++) {
                PlayerData2 element = (PlayerData2) villageList.get(j);
                if (element != null) {
                    if (element == selectedVillage) {
                        currentIndex = j;
                        break;
                    }
                }
            }
        }
        // step in the given direction, wrapping around and skipping entries without a pet
        for (; ; ) {
            currentIndex += mode;
            // Example with 4 entries, current index 0 and mode -1: the index becomes -1 and wraps
            // to 3; if entry 3 has no pet the loop goes on to 2.
            if (currentIndex < 0) {
                currentIndex = maxIndex - 1;
            } else if (currentIndex >= maxIndex) {
                currentIndex = 0;
            }
            check = (PlayerData2) villageList.get(currentIndex);
            if (check.baseInfo != null) {
                break;
            }
        }
        // The detail views are rebuilt only when the entry changes, but the count label is
        // rewritten either way.
        if (check != selectedVillage) {
            selectedVillage = check;
            refreshDetails(selectedVillage.baseInfo);
        }
        updateCountLabel();
    }

    /**
     * Called for layout event 7 in both states 1 and 2; passes this screen and a new Transition to
     * the parent's show.
     */
    private void openMenu() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }

    @Override
    public final Rect getWidget(int index) {
        // Indices of 1000 and above get no rect; lower ones come from the layout.
        return index < 1000 ? widgetSet.getRect(index) : null;
    }

    @Override
    public final View2 createTextBox(TextString text, boolean dynamic) {
        return Scene.createTextBox(this, text, dynamic);
    }

    /**
     * Resources are released and children detached before the listener hears of the close, so the
     * listener sees a finished screen. Taken off its parent once its fade out has run
     * (Scene.pruneChildren).
     */
    @Override
    public final void dispose() {
        textRenderer.release();
        Scene.detachAll(this);
        // Balances the pushLayer in the constructor.
        game.tileLayer.popLayer();
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Rebuilds both child views from scratch on each call: the old portrait and panel are removed,
     * then a FieldScene goes into layout rect 43 and an AttributePanel, loaded from layout 144 on
     * page 1, goes into rect 37. The portrait and most panel values come from selectedVillage
     * rather than from the pet argument, so callers pass selectedVillage.baseInfo to keep the two
     * in step.
     */
    public final void refreshDetails(Pet pet) {
        if (portrait != null) {
            Scene.removeChild(this, portrait, null);
        }
        if (detailPanel != null) {
            Scene.removeChild(this, detailPanel, null);
        }
        Rect bounds1 = widgetSet.getRect(43);
        FieldScene scene = new FieldScene();
        scene.setup();
        scene.setData(selectedVillage.baseInfo);
        Scene.addChild(this, scene, null);
        View2.setBounds(scene, bounds1.x, bounds1.y, bounds1.width, bounds1.height);
        portrait = scene;
        Rect bounds2 = widgetSet.getRect(37);
        AttributePanel panel = new AttributePanel();
        PlayerData2 data = selectedVillage;
        panel.scene.load(144, -1);
        panel.layer = panel.scene.getLayout(144);
        panel.layer.page = 1;
        panel.layer.refresh();
        Label label = (Label) panel.layer.getChild(38);
        // Labels are found by child index in layout 144, and each stat of the entry is written as
        // a decimal string.
        int index = data.baseInfo.item.code;
        label.text = panel.game.buildingNameTable.getName(index);
        label = (Label) panel.layer.getChild(17);
        label.text = TextString.ofInt(data.baseInfo.getLevel());
        label = (Label) panel.layer.getChild(10);
        label.text = TextString.ofInt(data.pg);
        label = (Label) panel.layer.getChild(13);
        label.text = TextString.ofInt(data.jg);
        label = (Label) panel.layer.getChild(12);
        label.text = TextString.ofInt(data.fg);
        label = (Label) panel.layer.getChild(11);
        label.text = TextString.ofInt(data.bj);
        label = (Label) panel.layer.getChild(26);
        label.text = TextString.ofInt(data.mz);
        label = (Label) panel.layer.getChild(16);
        label.text = TextString.ofInt(data.pj);
        label = (Label) panel.layer.getChild(18);
        label.text = TextString.ofInt(data.bs);
        label = (Label) panel.layer.getChild(51);
        label.text = panel.game.buildingNameTable.getName(data.baseInfo.item.template.stage);
        label = (Label) panel.layer.getChild(52);
        // The type's skill, as AttributePanel shows it through PetLookup.getPetStat (the dragon
        // skills it looks up there are the own player's).
        label.text = PetLookup.getPetName(data.baseInfo.item.template.value);
        label = (Label) panel.layer.getChild(46);
        label.text = TextString.ofInt(data.hp);
        label = (Label) panel.layer.getChild(45);
        label.text = TextString.ofInt(data.pf);
        label = (Label) panel.layer.getChild(44);
        label.text = TextString.ofInt(data.jf);
        label = (Label) panel.layer.getChild(43);
        label.text = TextString.ofInt(data.ff);
        label = (Label) panel.layer.getChild(42);
        label.text = TextString.ofInt(data.rx);
        label = (Label) panel.layer.getChild(41);
        label.text = TextString.ofInt(data.sb);
        label = (Label) panel.layer.getChild(40);
        label.text = TextString.ofInt(data.gd);
        Button2 button = (Button2) panel.layer.getChild(57);
        // Frames are picked by offset: an item code of 103 shows frame 2, and a template stage of
        // 1 shows frame 0.
        button.image.setFrame(data.baseInfo.item.code - 101);
        button = (Button2) panel.layer.getChild(58);
        button.image.setFrame(data.baseInfo.item.template.stage - 1);
        Scene.addChild(this, panel, null);
        View2.setBounds(panel, bounds2.x, bounds2.y, bounds2.width, bounds2.height);
        detailPanel = panel;
        GameState2 game2 = GameState2.getInstance();
        PlayerData2 village2 = selectedVillage;
        TextString element;
        // When the contract id is not above zero, the owner label falls back to the name of the
        // first contract template in contractData.
        if (village2.contractId > 0) {
            element = game2.buildingNameTable.getName(village2.contractId);
        } else {
            ContractTemplate template = (ContractTemplate) game2.contractData.contracts.getAt(0);
            element = game2.buildingNameTable.getName(template.index);
        }
        ownerLabel.text = element;
        // The name label shows the pet's name and tier text from the pet argument, unlike the
        // panel above.
        TextString petName = game.buildingNameTable.getTextByIndex(pet.item.id);
        element = game.levelText.getTextByIndex(pet.item.tier);
        nameLabel.text = TextString.of(petName).append2(TextString.of(element));
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Each frame the layout is moved to the scene's current position and sized to the screen
        // before it is applied; the children are then laid out on top.
        widgetSet.x = (short) View2.getX(this);
        widgetSet.y = (short) View2.getY(this);
        widgetSet.size = Canvas2.createRect(screenWidth, screenHeight);
        widgetSet.apply(canvas);
        Scene.layoutAll(this, canvas);
    }

    @Override
    public final void handleAction(Event event) {
        View2.queueEvent(this, event);
    }

    /**
     * dispatchAction adds the view as a child and onEvent removes it, both through Scene and with
     * the event passed along.
     */
    @Override
    public final void dispatchAction(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void update() {
        previousState = pendingState;

        Scene.syncState(this);

        // pendingAction is consumed once: it is copied to currentAction and reset to -1. The
        // request in case 0 is therefore sent a single time, while currentAction keeps steering
        // the event handling below on every frame.
        if (pendingAction != -1) {
            currentAction = pendingAction;
            pendingAction = -1;
            switch (currentAction) {
                case 0:
                    // request the fight info of the player shown on the name card
                    NameCardHandler handler = new NameCardHandler();
                    handler.screen = this;

                    TextString sessionId = game.composeState.profile.serverId;
                    int userId = game.composeState.profile.uid;
                    GameState2 game2 = GameState2.getInstance();
                    TextString type = new TextString("villagecp");
                    TextString subtype = new TextString("nameCard");
                    TextString apiName = new TextString("getFightInfo");
                    DataNode params = new DataNode();
                    TextString s = new TextString("");
                    s.setValue("sId2");
                    params.put(s, sessionId);
                    s.setValue("uId2");
                    params.put(s, userId);
                    GameState gs = GameState.getInstance();
                    // Code 9710 matches the case NameCardHandler waits for. The reply comes
                    // through that handler rather than as a return value, so currentAction stays 0
                    // until the handler sets pendingAction and a later update copies it.
                    game2.mapNodes.request(gs.serverHost, type, subtype, apiName, 9710, params, false, true, true, handler);

                    break;
                default:
                    break;
            }
        }

        // State 1 (an empty list) answers only event 7; state 2 adds navigation and the two
        // popups.
        switch (currentAction) {
            case 1:
                switch (widgetSet.getEventCode()) {
                    case 7:
                        game.sound.playEffect(0);
                        openMenu();
                        break;
                }
                break;
            case 2:
                TextString element;
                PlayerData2 villager;
                Rect bounds;
                int count;
                switch (widgetSet.getEventCode()) {
                    case 7:
                        game.sound.playEffect(0);
                        openMenu();
                        break;
                    case 38:
                        game.sound.playEffect(0);
                        moveSelection(-1);
                        // Returning here, rather than breaking, means Scene.flushState is not
                        // reached on these frames.
                        return;
                    case 39:
                        game.sound.playEffect(0);
                        moveSelection(1);
                        return;
                    case 41:
                        game.sound.playEffect(0);
                        bounds = widgetSet.getRect(41);
                        villager = selectedVillage;
                        element = null;
                        // Builds one string of gem tags separated by '|', with none after the
                        // last. Each tag is the colour from GemPanel.colorFor for the gem's level
                        // in gemData, then the gem name, then '  Lv' and the gem's own level,
                        // closed by '`C'. Two gems give tag0|tag1.
                        if (villager.gems != null) {
                            count = villager.gems.size();
                            if (count > 0) {
                                GameState2 game2 = GameState2.getInstance();
                                element = new TextString();
                                int j = count - 1;
                                for (int i = 0; i < count; i++) {
                                    GemItem gem = (GemItem) villager.gems.get(i);
                                    TextString tag = new TextString();
                                    tag = tag.append2(GemPanel.colorFor(game2.gemData.gemAt(gem.gemId).level));
                                    tag = tag.append2(game2.buildingNameTable.getName(gem.gemId));
                                    tag = tag.appendString("  Lv");
                                    tag = tag.appendInt(gem.level);
                                    tag = tag.appendString("`C");
                                    if (i < j) {
                                        tag = tag.appendString("|");
                                    }
                                    element = element.append2(tag);
                                }
                            }
                        }
                        // A null or empty gem list leaves element null, so a fixed text from
                        // TextLookupOne is shown instead.
                        if (element == null) {
                            element = TextLookupOne.lookupText(1456210);
                        }
                        AnchoredPopup popup2 = new AnchoredPopup();
                        // The popup is anchored to layout rect 41 and bounded by the screen's
                        // width; its timer is set to 90 after placement.
                        popup2.placeNear(element, bounds.x, bounds.y, bounds.width, bounds.height, 8, this.width);
                        popup2.timer = 90;
                        break;
                    case 42:
                        game.sound.playEffect(0);
                        bounds = widgetSet.getRect(42);
                        villager = selectedVillage;
                        element = null;
                        if (villager.artifacts != null) {
                            count = villager.artifacts.size();
                            if (count > 0) {
                                GameState2 game = GameState2.getInstance();
                                element = new TextString();
                                int j = count - 1;
                                for (int i = 0; i < count; i++) {
                                    Artifact relic = (Artifact) villager.artifacts.get(i);
                                    // The star count serves twice: as the lookup key (a decimal
                                    // string) into levelConfigs and as the level shown after '
                                    // Lv'.
                                    int strengthen = relic.getStars();
                                    TextString tag = new TextString();
                                    ForgeData relic2 = game.artifactsData;
                                    TextString relicKey = TextString.ofInt(strengthen);
                                    LevelConfig relicConfig = (LevelConfig) relic2.levelConfigs.findByKey(relicKey);
                                    int quality = relicConfig.color;
                                    // text colour for the quality grade
                                    TextString color;
                                    switch (quality) {
                                        case 1:
                                            color = new TextString("00b208");
                                            break;
                                        case 2:
                                            color = new TextString("0067c6");
                                            break;
                                        case 3:
                                            color = new TextString("fa06b2");
                                            break;
                                        case 4:
                                            color = new TextString("ff8000");
                                            break;
                                        case 5:
                                            color = new TextString("e24a08");
                                            break;
                                        case 6:
                                            color = new TextString("ff0000");
                                            break;
                                        // Any quality outside 1 to 6 uses this default colour
                                        // string.
                                        default:
                                            color = new TextString("ffffff");
                                            break;
                                    }
                                    // Here the '`c' marker is written into the tag before the
                                    // colour string; as with the gems, the entry closes with '`C'.
                                    tag = tag.appendString("`c");
                                    tag = tag.append2(color);
                                    tag = tag.append2(game.buildingNameTable.getName(relic.artifactId));
                                    tag = tag.appendString("  Lv");
                                    tag = tag.appendInt(strengthen);
                                    tag = tag.appendString("`C");
                                    if (i < j) {
                                        tag = tag.appendString("|");
                                    }
                                    element = element.append2(tag);
                                }
                            }
                        }
                        // The same fallback as for gems, with its own text id.
                        if (element == null) {
                            element = TextLookupOne.lookupText(1456204);
                        }
                        AnchoredPopup popup = new AnchoredPopup();
                        popup.placeNear(element, bounds.x, bounds.y, bounds.width, bounds.height, 8, this.width);
                        popup.timer = 90;
                        break;
                }
        }
        Scene.flushState(this);
    }

    @Override
    public final void onEvent(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    /**
     * Counts only entries with a pet and gives the selected one its 1-based position among them.
     * With entries [pet, no pet, pet] and the third selected, index is 2 and j is 2. If the
     * selection has no pet or is not in the list, index stays 0. The text is index, ':=:', then
     * the total, handed to header child 40 with '0' as the pad character.
     */
    public final void updateCountLabel() {
        int count;
        int j;
        PlayerData2 entry;
        // Needs villageList to be set; both callers run only after NameCardHandler assigns it.
        count = villageList.size();
        int index = 0;
        j = 0;
        for (int i = 0; i < count; i++) {
            entry = (PlayerData2) villageList.get(i);
            if (entry.baseInfo != null) {
                j++;
                if (selectedVillage == entry) {
                    index = j;
                }
            }
        }
        TextString text = new TextString("").appendInt(index).appendString(":=:").appendInt(j);
        ((Header) widgetSet.getChild(40)).setPaddedText(text, '0');
    }
}
