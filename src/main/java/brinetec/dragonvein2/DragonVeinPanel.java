/*
 * Shows one dragon's vein route as a full-screen scene with counters, a progress text, a text list
 * and a horizontally scrolling RoutePanel. buildLayout sets fusionSource and side, then calls
 * update, whose first pass loads layout 174, binds widgets and sprites, builds the list through
 * layoutTexts and centres the route on the current vein. Later updates handle the pressed layout
 * states 15, 25, 27 and 28, which open a stats popup or tooltips, and re-centre the route whenever
 * no drag is in progress. draw scales the sprites once their loaders are ready and refreshes the
 * labels. draw needs the fields set in the first update, so that update must come first. release
 * disposes the loader and notifies the listener with null.
 */
package brinetec.dragonvein2;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.dragon.DragonState;
import brinetec.dragon.DragonStats;
import brinetec.dragon.KeyPair;
import brinetec.dragon.Requirement;
import brinetec.dragon.TextLookup;
import brinetec.companion.Pet;
import brinetec.companion.PetLookup;
import brinetec.popup2.AnchoredPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.ui.dialog.ScrollPanel;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class DragonVeinPanel extends Scene {
    public Container loader = game.createContainer();
    public Layout layout;
    public ButtonView tabOn;
    public ButtonView tabOff;
    public Header goldLabel;
    public Header itemLabel;
    public Header energyLabel;
    public Label rewardsList;
    public ScrollPanel veinSprite;
    public Button2 backImage;
    public Button2 cornerImage;
    public Button2 bottomImage;
    public GridPanel veinGroup;
    /**
     * Height of one text row, taken from the row template and used by layoutTexts to size the
     * list.
     */
    public int veinOffset;
    public Listener listener;
    public Pet veinInfo;
    /**
     * 0 selects the main vein; any other value the passive rows and the passive vein id.
     */
    public int side;
    /**
     * Layout rectangle 12, fetched once and reused as the list's anchor on every layoutTexts call.
     */
    public Rect cachedRect;
    public boolean initialized;
    /**
     * Lowest allowed scroll offset in hundredths of a pixel, kept from the first update for later
     * re-centring.
     */
    private int routeMinOffset;

    @Override
    public boolean isVisible() {
        return View2.isShown(this);
    }

    public void layoutTexts() {
        ObjectList groupModel = new ObjectList();
        // The dragon's stats are looked up by veinInfo.petId, while draw and update use
        // fusionSource.petId.
        DragonStats dragon = game.worldState.findDragon(veinInfo.petId);
        if (side == 0) {
            // A skillId (JueZhaoId) of 0 means no vein skill is set, so the name is taken from this
            // pet's own nameId.
            if (dragon.skillId == 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = game.netRequest.texts.venationLabel;
                entry.secondKey = PetLookup.getPetName(veinInfo.item.nameId);
                groupModel.add(entry);
            } else {
                KeyPair entry = new KeyPair();
                entry.firstKey = game.netRequest.texts.venationLabel;
                entry.secondKey = PetLookup.getPetName(dragon.skillId);
                groupModel.add(entry);
            }
        } else {
            // Each passive level is paired with the skill at the same position, so passive1 uses
            // skillIds.get(0) and so on. A level of 0 leaves that row out.
            if (dragon.passive1 != 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = TextLookup.lookup(1396040);
                // A nonzero passive level needs a skillIds entry at the same position, or get
                // fails.
                entry.secondKey = PetLookup.getPetInfoName(veinInfo.item.skillIds.get(0));
                entry.secondKey = entry.secondKey.appendString("Lv.");
                entry.secondKey = entry.secondKey.appendInt(dragon.passive1);
                groupModel.add(entry);
            }

            if (dragon.passive2 != 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = TextLookup.lookup(1396040);
                entry.secondKey = PetLookup.getPetInfoName(veinInfo.item.skillIds.get(1));
                entry.secondKey = entry.secondKey.appendString("Lv.");
                entry.secondKey = entry.secondKey.appendInt(dragon.passive2);
                groupModel.add(entry);
            }

            if (dragon.passive3 != 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = TextLookup.lookup(1396040);
                entry.secondKey = PetLookup.getPetInfoName(veinInfo.item.skillIds.get(2));
                entry.secondKey = entry.secondKey.appendString("Lv.");
                entry.secondKey = entry.secondKey.appendInt(dragon.passive3);
                groupModel.add(entry);
            }

            if (dragon.passive4 != 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = TextLookup.lookup(1396040);
                entry.secondKey = PetLookup.getPetInfoName(veinInfo.item.skillIds.get(3));
                entry.secondKey = entry.secondKey.appendString("Lv.");
                entry.secondKey = entry.secondKey.appendInt(dragon.passive4);
                groupModel.add(entry);
            }
        }
        // The model is cleared and refilled, so repeated calls replace the rows rather than append
        // them.
        veinGroup.model.clear();
        veinGroup.model.addAll(groupModel);
        if (cachedRect == null) {
            cachedRect = layout.getRect(12);
        }
        // the list grows upwards from the bottom of its anchor rectangle
        int listHeight = groupModel.size() * (veinOffset + veinGroup.spacing) + veinGroup.spacing;
        int listY = cachedRect.y + cachedRect.height - listHeight;
        View2.setBounds(veinGroup, cachedRect.x, listY, cachedRect.width, listHeight);
    }

    @Override
    public void release() {
        // The loader holds layout 174 and is disposed before the scene itself.
        loader.dispose();
        if (listener != null) {
            // Calls onSelected with null, so a listener must accept a null argument.
            listener.onSelected(null);
        }
        Scene.disposeScene(this);
    }

    /**
     * Opens the panel full screen for one dragon (the contract screen's mode 1). The dragon becomes
     * the world state's fusionSource, which the nodes, counters and requirements read, and side 0
     * shows its main vein.
     */
    public void buildLayout(Pet pet) {
        game.worldState.fusionSource = pet;
        setVein(pet, 0);
        Transition transition = new Transition();
        Transition.start(transition, this, false, 6, 0, 255);
        // The scene is given the full screen bounds while its transition starts.
        View2.showWithTransition(this, transition, 0, 0, screenWidth, screenHeight);
        // The panel takes its layout in its first update, which comes before it is drawn.
        update();
    }

    public void setVein(Pet veinInfo, int side) {
        this.veinInfo = veinInfo;
        this.side = side;
    }

    @Override
    public void draw(Canvas2 g) {
        int packed = Canvas2.pack(screenWidth, screenHeight);
        layout.x = (short) View2.getAbsoluteX(this);
        layout.y = (short) View2.getAbsoluteY(this);
        layout.size = packed;
        // Each sprite is set up only once, on the first frame its loader is ready; until then it
        // is skipped.
        if (!backImage.inited) {
            if (backImage.image.imageLoader.isReady()) {
                backImage.inited = true;
                // The back sprite's level is chosen by side.
                backImage.image.setLevel(side);
                int spriteHeight = backImage.image.size.height;
                int spriteWidth = backImage.image.size.width;
                // Scales are in ten-thousandths, e.g. height 640 over a sprite height of 320 gives
                // 20000; MathUtil.ratio combines the two axes.
                int scaleY = (height * 10000) / spriteHeight;
                int scaleX = (width * 10000) / spriteWidth;
                backImage.image.target = MathUtil.ratio(scaleY, scaleX);
                backImage.image.current = backImage.image.target;
            }
        }
        if (!cornerImage.inited) {
            if (cornerImage.image.imageLoader.isReady()) {
                cornerImage.inited = true;
                // Corner and bottom icons use a fixed scale of 7000.
                cornerImage.image.target = 7000;
                cornerImage.image.current = cornerImage.image.target;
            }
        }
        if (!bottomImage.inited) {
            if (bottomImage.image.imageLoader.isReady()) {
                bottomImage.inited = true;
                bottomImage.image.target = 7000;
                bottomImage.image.current = bottomImage.image.target;
            }
        }
        // Exactly one tab is enabled, following autoRefresh, which the stats popup turns off.
        if (game.worldState.autoRefresh) {
            tabOn.enabled = true;
            tabOff.enabled = false;
        } else {
            tabOn.enabled = false;
            tabOff.enabled = true;
        }
        int buildingPoints = game.getBuildingPoints();
        TextString moneyStr = GameState2.formatMoneyWanAlt(buildingPoints);
        goldLabel.setPadded(moneyStr, '0');
        // Item 999 is counted here and also supplies the corner icon in update, and the fusion
        // item id does the same for energyLabel and the bottom icon.
        itemLabel.setPadded(TextString.ofInt(game.giftStore.getCount(999)), '0');
        int itemId = game.worldState.fusionSource.item.id;
        energyLabel.setPadded(TextString.ofInt(game.giftStore.getCount(itemId)), '0');
        DragonStats dragon = game.worldState.findDragon(game.worldState.fusionSource.petId);
        int veinIndex;
        if (side == 0) {
            // veinIndex is zero-based, e.g. venationPassiveId 1005 on the passive side gives 4.
            veinIndex = dragon.venationId - 1;
        } else {
            veinIndex = dragon.venationPassiveId - 1000 - 1;
        }
        TextString nextJueZhaoNum;
        int matched = 0;
        // With veinIndex 0 or below the progress text is disabled and left unchanged.
        if (veinIndex > 0) {
            rewardsList.enabled = true;
            DragonState worldState = game.worldState;
            int currentSide = side;
            int itemCount = worldState.venationList.size();
            // count the requirements in this side's level range
            for (int i = 0; i < itemCount; i++) {
                Requirement requirement = (Requirement) worldState.venationList.get(i);
                // Side 0 counts requirements with dragonLevel up to 1000, side 1 those above 1000,
                // and any other side counts all of them.
                boolean skip = currentSide == 0
                        ? requirement.dragonLevel > 1000
                        : currentSide == 1 && requirement.dragonLevel <= 1000;
                if (!skip) {
                    matched = matched + 1;
                }
            }

            // Below the matched count the text gets both numbers; otherwise the alternate text
            // only gets the side name.
            if (veinIndex < matched) {
                nextJueZhaoNum = TextLookup.lookup(1396042);
                nextJueZhaoNum = nextJueZhaoNum.replaceAll(game.placeholder0,
                        (side == 0) ? TextLookup.lookup(1396043)
                                : TextLookup.lookup(1396044));
                // Example: veinIndex 13 gives (12 / 10) + 1 = 2 for the first number and (12 % 10)
                // + 1 = 3 for the second.
                TextString numberText = TextString.ofInt((veinIndex - 1) / 10 + 1);
                nextJueZhaoNum = nextJueZhaoNum.replaceAll(game.placeholder1, numberText);
                numberText = TextString.ofInt((veinIndex - 1) % 10 + 1);
                nextJueZhaoNum = nextJueZhaoNum.replaceAll(game.placeholder2, numberText);
            } else {
                nextJueZhaoNum = TextLookup.lookup(1396073);
                nextJueZhaoNum = nextJueZhaoNum.replaceAll(game.placeholder0,
                        (side == 0) ? TextLookup.lookup(1396043)
                                : TextLookup.lookup(1396044));
            }
            rewardsList.text = nextJueZhaoNum;
        } else {
            rewardsList.enabled = false;
        }
        g.save();
        // Only the layout is clipped to the scene; the children drawn after restore are not.
        g.clip(layout.x, layout.y, width, height);
        layout.draw(g);
        g.restore();
        Scene.drawChildren(this, g);
    }

    @Override
    public void handleTouch(Event touchEvent) {
        View2.sendEvent(this, touchEvent);
    }

    @Override
    public void dispatch(View2 control, Event touchEvent) {
        Scene.handleEvent(this, control, touchEvent);
    }

    @Override
    public void dispatchRelease(View2 control, Event touchEvent) {
        Scene.releaseChild(this, control, touchEvent);
    }

    @Override
    public View2 createLabel(TextString text, boolean flag) {
        return Scene.openChild(this, text, flag);
    }

    @Override
    public Rect getHitArea(int index) {
        return null;
    }

    @Override
    public void update() {
        if (!initialized) {
            initialized = true;
            // Runs once; layout 174 must be preloaded before getLayout returns it.
            loader.preload(174, -1);
            layout = loader.getLayout(174);
            layout.page = 5;
            layout.init();
            tabOn = layout.findChild(15);
            tabOff = layout.findChild(14);
            goldLabel = (Header) layout.findChild(27);
            itemLabel = (Header) layout.findChild(28);
            energyLabel = (Header) layout.findChild(25);
            rewardsList = (Label) layout.findChild(13);
            cornerImage = (Button2) layout.findChild(16);
            bottomImage = (Button2) layout.findChild(17);
            backImage = (Button2) layout.findChild(6);
            TextString backImageName = new TextString("sky_DragonVeinBack");
            backImage.image = game.tileLayer.getDesc(backImageName, null);
            backImage.inited = false;
            // The corner and bottom sprites are chosen by index, matching the items counted in
            // draw.
            cornerImage.image = game.tileLayer.getDescByIndex(999, null);
            cornerImage.inited = false;
            bottomImage.image = game.tileLayer.getDescByIndex(game.worldState.fusionSource.item.id, null);
            bottomImage.inited = false;
            // row template for the text list
            VeinInfoRow rowTemplate = new VeinInfoRow();
            rowTemplate.setup();
            veinOffset = rowTemplate.layout.height;
            ObjectList veinInfoList = new ObjectList();
            veinGroup = new GridPanel();
            // The list starts with an empty model that layoutTexts fills, and it needs veinGroup,
            // layout and veinOffset in place before that call.
            GridPanel.attach(veinGroup, false, veinInfoList, rowTemplate, null);
            veinGroup.padding = 0;
            veinGroup.spacing = 2;
            veinGroup.scrollOffset = 0;
            Scene.addChild(this, veinGroup, null);
            layoutTexts();
            // The ScrollPanel is created once, but its children are cleared so only one RoutePanel
            // is inside it.
            if (veinSprite == null) {
                veinSprite = new ScrollPanel();
                veinSprite.enabled = false;
                ScrollPanel.setHorizontal(veinSprite, true);
                veinSprite.scrollOffset = 0;
                veinSprite.margin = 0;
                veinSprite.padding = 0;
                veinSprite.spacing = 0;
                Scene.addChild(this, veinSprite, null);
                Rect rect2 = layout.getRect(4);
                View2.setBounds(veinSprite, rect2.x, rect2.y, rect2.width, rect2.height);
            }
            veinSprite.children.clear();
            RoutePanel panel2 = new RoutePanel();
            int currentSide = side;
            // The route is told which pet and side to draw before load.
            panel2.zone = veinInfo;
            panel2.tier = currentSide;
            Scene.addChild(veinSprite, panel2, null);
            panel2.visible = true;
            panel2.load();
            DragonStats dragon = game.worldState.findDragon(game.worldState.fusionSource.petId);
            int currentVein;
            // Here the current vein is chosen by shopResetTime, as in DragonVeinNode, while the
            // re-centring below chooses by side.
            if (game.worldState.shopResetTime == 0) {
                currentVein = dragon.venationId;
            } else {
                currentVein = dragon.venationPassiveId - 1000;
            }

            // Offsets are in hundredths of a pixel, e.g. width 480 and a route 1000 wide gives
            // -52000.
            int minOffset = (width - panel2.width) * 100;
            routeMinOffset = minOffset;
            // centre the current vein node in the scroll panel
            ScrollPanel scrollPanel = veinSprite;
            int halfWidth = width / 2;
            currentVein--;
            // Example: width 480 and current vein 5 gives (240 - 200 - 25) * 100 = 1500, which
            // clamping brings down to 0.
            scrollPanel.scrollOffset = (halfWidth - currentVein * 50 - 25) * 100;
            veinSprite.scrollOffset = MathUtil.clampOffset(veinSprite.scrollOffset, minOffset, 0);
        }
        Scene.updateScene(this);
        // getState returns the id of the layout child that was activated, or a value the switch
        // ignores.
        int button = layout.getState();
        switch (button) {
        case 15: {
            game.sound.playEffect(0);
            Rect anchorRect = layout.getRect(11);
            SlotForm popup = new SlotForm();
            int rectX = anchorRect.x;
            int rectY = anchorRect.y;
            int rectWidth = anchorRect.width;
            int rectHeight = anchorRect.height;
            popup.target = veinInfo;
            // The popup reads its stats from the dragon of veinInfo, not of fusionSource.
            DragonStats dragon = popup.game.worldState.findDragon(popup.target.petId);
            ObjectList stats = new ObjectList();
            // Only positive stats become rows, so zero or negative values are left out.
            if (dragon.hp > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.hpLabel;
                entry.secondKey = TextString.ofInt(dragon.hp);
                stats.add(entry);
            }

            if (dragon.physAttack > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.physAttackLabel;
                entry.secondKey = TextString.ofInt(dragon.physAttack);
                stats.add(entry);
            }

            if (dragon.ultimatePower > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.ultimatePowerLabel;
                entry.secondKey = TextString.ofInt(dragon.ultimatePower);
                stats.add(entry);
            }

            if (dragon.magicPower > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.magicPowerLabel;
                entry.secondKey = TextString.ofInt(dragon.magicPower);
                stats.add(entry);
            }

            if (dragon.instantKill > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.instantKillLabel;
                entry.secondKey = TextString.ofInt(dragon.instantKill);
                stats.add(entry);
            }

            if (dragon.physDefense > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.physDefenseLabel;
                entry.secondKey = TextString.ofInt(dragon.physDefense);
                stats.add(entry);
            }

            if (dragon.ultimateDefense > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.ultimateDefenseLabel;
                entry.secondKey = TextString.ofInt(dragon.ultimateDefense);
                stats.add(entry);
            }

            if (dragon.magicDefense > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.magicDefenseLabel;
                entry.secondKey = TextString.ofInt(dragon.magicDefense);
                stats.add(entry);
            }

            if (dragon.ultimatePenetration > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.ultimatePenetrationLabel;
                entry.secondKey = TextString.ofInt(dragon.ultimatePenetration);
                stats.add(entry);
            }

            if (dragon.accuracy > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.accuracyLabel;
                entry.secondKey = TextString.ofInt(dragon.accuracy);
                stats.add(entry);
            }

            if (dragon.critPenetration > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.critPenetrationLabel;
                entry.secondKey = TextString.ofInt(dragon.critPenetration);
                stats.add(entry);
            }

            if (dragon.physPenetration > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.physPenetrationLabel;
                entry.secondKey = TextString.ofInt(dragon.physPenetration);
                stats.add(entry);
            }

            if (dragon.magicPenetration > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.magicPenetrationLabel;
                entry.secondKey = TextString.ofInt(dragon.magicPenetration);
                stats.add(entry);
            }

            if (dragon.critical > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.spellPenetrationLabel;
                entry.secondKey = TextString.ofInt(dragon.critical);
                stats.add(entry);
            }

            if (dragon.toughness > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.toughnessLabel;
                entry.secondKey = TextString.ofInt(dragon.toughness);
                stats.add(entry);
            }

            if (dragon.evasion > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.evasionLabel;
                entry.secondKey = TextString.ofInt(dragon.evasion);
                stats.add(entry);
            }

            if (dragon.block > 0) {
                KeyPair entry = new KeyPair();
                entry.firstKey = popup.game.netRequest.texts.blockLabel;
                entry.secondKey = TextString.ofInt(dragon.block);
                stats.add(entry);
            }

            int statCount = stats.size();
            // With no positive stat no popup is built, and autoRefresh stays unchanged.
            if (statCount != 0) {
                // Turning autoRefresh off swaps the enabled tab on the next draw.
                popup.game.worldState.autoRefresh = false;
                popup.ui.preload(174, -1);
                popup.data = popup.ui.getLayout(174);
                popup.data.page = 21;
                popup.data.init();
                VeinInfoRow rowTemplate = new VeinInfoRow();
                rowTemplate.setup();
                popup.view = new GridPanel();
                GridPanel.attach(popup.view, true, stats, rowTemplate, null);
                popup.view.padding = 0;
                popup.view.spacing = 2;
                popup.view.scrollOffset = 0;
                Scene.addChild(popup, popup.view, null);
                Rect insetRect = popup.data.getRect(11);
                // at most 9 rows per column
                int columns = (statCount + 9 - 1) / 9;
                int rows = MathUtil.min(statCount, 9);
                int viewWidth = columns * rowTemplate.layout.width;
                int viewHeight = rows * (rowTemplate.layout.height + popup.view.spacing)
                        + popup.view.spacing;
                int insetX = insetRect.x;
                int insetY = insetRect.y;
                View2.setBounds(popup.view, insetX, insetY, viewWidth, viewHeight);
                // The popup's right edge lines up with the anchor rectangle's right edge, and its
                // width adds the inset on both sides.
                popup.x = rectX + rectWidth - insetRect.x * 2 - viewWidth;
                popup.y = rectY;
                popup.width = insetRect.x * 2 + viewWidth;
                popup.height = viewHeight + insetRect.y * 2;
                // The popup's layout is resized to match the popup's own bounds.
                popup.data.width = (short) popup.width;
                popup.data.height = (short) popup.height;
                Transition transition = new Transition();
                Transition.start(transition, popup, false, 6, 0, 255);
                GameState2.getInstance().farmLayer.addChild(popup, transition);
            }

            break;
        }
        case 25: {
            game.sound.playEffect(0);
            int itemId = game.worldState.fusionSource.item.id;
            int itemCount = game.giftStore.getCount(itemId);
            Rect tipRect = layout.getRect(25);
            TextString tipText = game.buildingNameTable.getName(itemId).appendString(" ")
                    .appendInt(itemCount);
            AnchoredPopup toolTip = new AnchoredPopup();
            toolTip.placeNear(tipText, tipRect.x, tipRect.y, tipRect.width,
                    tipRect.height, 32, width);
            // The tooltip timer is set after placement; the three tooltip cases differ only in
            // their text and anchor rectangle.
            toolTip.timer = 90;
            break;
        }
        case 27: {
            game.sound.playEffect(0);
            int playerLevel = game.playerData.getLevel();
            Rect tipRect = layout.getRect(27);
            // This tooltip shows the player's level, not the building points shown in goldLabel.
            TextString tipText = game.netRequest.texts.playerLevelLabel.appendInt(playerLevel);
            AnchoredPopup toolTip = new AnchoredPopup();
            toolTip.placeNear(tipText, tipRect.x, tipRect.y, tipRect.width,
                    tipRect.height, 32, width);
            toolTip.timer = 90;
            break;
        }
        case 28: {
            game.sound.playEffect(0);
            int itemCount = game.giftStore.getCount(999);
            Rect tipRect = layout.getRect(28);
            TextString tipText = game.buildingNameTable.getName(999).appendString(" ")
                    .appendInt(itemCount);
            AnchoredPopup toolTip = new AnchoredPopup();
            toolTip.placeNear(tipText, tipRect.x, tipRect.y, tipRect.width,
                    tipRect.height, 32, width);
            toolTip.timer = 90;
            break;
        }
        default:
            break;
        }

        Scene.layoutScene(this);
        // While the user drags, the scroll offset is left alone so the route can be moved by hand.
        if (!InputState.isDragged()) {
            DragonStats myDragon = game.worldState.findDragon(game.worldState.fusionSource.petId);
            if (side == 0) {
                // Example: panel width 400 and venationId 3 gives (200 - 125) * 100 = 7500, which
                // clamping limits to 0.
                int offset = ((veinSprite.width / 2) - (myDragon.venationId * 50 - 25)) * 100;
                veinSprite.scrollOffset = MathUtil.clampOffset(offset, routeMinOffset, 0);
            } else {
                // The passive id carries the same 1000 offset that draw and DragonVeinNode remove.
                int passiveVein = myDragon.venationPassiveId - 1000;
                int offset = ((veinSprite.width / 2) - (passiveVein * 50 - 25)) * 100;
                veinSprite.scrollOffset = MathUtil.clampOffset(offset, routeMinOffset, 0);
            }
        }
    }
}
