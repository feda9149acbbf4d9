/*
 * Runs the village gem screen. The first update loads layout 48, binds header and button widgets,
 * and builds a grid over the board's gem slots; selecting a cell opens the detail view through
 * ActionHandler. Every update first works through results queued in gemBoard.itemList. Normally it
 * takes one result per update and shows a floating FadeEffect notice, but when platformId is 80 or
 * more it takes them all at once. Clicks on the five slot buttons, the ready toggle, the send-all
 * button and the contract button are handled only when nothing is queued. draw moves the shown gem
 * count and money toward their live values.
 */
package brinetec.village10;

import brinetec.base.Element;
import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contract.ContractScreen;
import brinetec.contract.ContractState;
import brinetec.data.DataNode;
import brinetec.gemfusion.GemOrbitParticle;
import brinetec.gemfusion.GemSlotWidget;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.gem2.PetStats;
import brinetec.packet2.PacketHandler;
import brinetec.slot.NameLookup;
import brinetec.slot.SlotBoard;
import brinetec.slot.SlotEffect;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class GemScreen extends brinetec.scene6.Scene {
    /**
     * Price of each slot button, indexed by tag minus 200 (8000 to 60000). It is filled in the
     * first update and is null until then.
     */
    public SecureIntList costTable;
    public Layout scene;
    public Container stage;
    /**
     * Money value shown in solutionSlot, moved toward game.getMoney() on each draw.
     */
    public int villageLevel;
    /**
     * Inventory count shown in gemSlot, moved toward the live count on each draw.
     */
    public int gemCount;
    /**
     * Grid bound to gemBoard.slotList itself, so cell i is list entry i; getRect and ActionHandler
     * both rely on this match.
     */
    public GridPanel task = (GridPanel) nullElement;
    public boolean initialized;
    public Header solutionSlot;
    public Header gemSlot;

    public GemScreen() {
        // The gem guide finds this screen by name.
        name = game.findGemSubScreenName;
    }

    /**
     * Shows text in a CardPopup (variant 6). This screen and ActionHandler use it for their
     * refusal and status messages.
     */
    public static void showHint(TextString text) {
        (new CardPopup()).showVariant(text, 6, 1, null);
    }

    /**
     * Enables slot button 200+i only while the board's idList holds a nonzero value at i. It is
     * called after each addSlot in update, so the buttons follow the board.
     */
    private void refreshButtons() {
        for (int i = 0; i < 5; ++i) {
            int flag = game.gemBoard.idList.valueAt(i);
            Button button = (Button) scene.getWidget(i + 200);
            if (flag == 0) {
                button.enabled = false;
            } else {
                button.enabled = true;
            }
        }
    }

    /**
     * Ids below 1000 are layout rects, and ids from 1000 up are grid cells, so 1003 is cell 3. A
     * cell index past the last child gives null.
     */
    @Override
    public final Rect getRect(int id) {
        Rect rect;
        if (id < 1000) {
            rect = scene.getRect(id);
        } else {
            int index = id - 1000;
            if (index <= task.children.size() - 1) {
                rect = task.getRect(index);
            } else {
                rect = null;
            }
        }
        return rect;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return brinetec.view.Scene.findChild(this, name, recursive);
    }

    /**
     * Queued results are applied to the board before teardown, so closing mid-queue loses none.
     * popLayer matches the pushLayer in the first update.
     */
    @Override
    public final void dispose() {
        while (game.gemBoard.itemList.size() > 0) {
            SlotEffect effect = (SlotEffect) game.gemBoard.itemList.get(0);
            game.gemBoard.itemList.removeAt(0);
            game.gemBoard.addSlot(effect);
        }
        stage.release();
        brinetec.view.Scene.dispose(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element data) {
    }

    @Override
    public final void draw(Canvas2 gfx) {
        // Nothing is drawn until the first update has built the layout and headers.
        if (!initialized) {
        } else {
            scene.x = (short) View2.getScreenX(this);
            scene.y = (short) View2.getScreenY(this);
            scene.alpha = Canvas2.toArgb(alpha, parentAlpha);
            // MathUtil.approach takes the last shown value and the live count as target, so the
            // digits follow the inventory from where they were last frame.
            gemCount = MathUtil.approach(gemCount, game.gemData.inventory.count, Integer.MAX_VALUE, 3);
            TextString capacity = TextString.ofInt(gemCount);
            gemSlot.setDigits(capacity, '0');
            int wealth = game.getMoney();
            villageLevel = MathUtil.approach(villageLevel, wealth, Integer.MAX_VALUE, 3);
            TextString wealthStr = GameState2.formatMoneyWanAlt(villageLevel);
            solutionSlot.setDigits(wealthStr, '0');
            scene.paint(gfx);
            brinetec.view.Scene.paintChildren(this, gfx);
        }
    }

    @Override
    public final void addEffect(Event e) {
        View2.addEffect(this, e);
    }

    @Override
    public final void addChild(View2 view, Event e) {
        brinetec.view.Scene.addChild(this, view, e);
    }

    @Override
    public final void update() {
        if (!initialized) {
            initialized = true;
            // The layer pushed here is popped in dispose.
            game.tileLayer.fullRedraw = true;
            backdrop = game.screenBackdrop;
            game.tileLayer.pushLayer();
            stage = game.createContainer();
            // Entry order matches slot buttons 200 to 204.
            costTable = new SecureIntList();
            costTable.add(8000);
            costTable.add(10000);
            costTable.add(20000);
            costTable.add(40000);
            costTable.add(60000);
            // Layout 48 is also loaded by VillageScene and PanelScene, which use other pages of
            // it.
            stage.load(48, -1);
            scene = stage.getLayout(48);

            scene.width = (short) width;
            scene.height = (short) height;

            gemSlot = (Header) scene.getWidget(10);
            gemSlot.color = -1;
            // Seeded with the real count so the first draw does not count up from zero; money
            // below is seeded for the same reason.
            gemCount = game.gemData.inventory.count;

            solutionSlot = (Header) scene.getWidget(21);
            solutionSlot.color = -1;
            villageLevel = game.getMoney();

            Button startButton = (Button) scene.getWidget(14);
            // The toggle starts from board.ready, and case 14 writes it back.
            startButton.checked = game.gemBoard.ready;

            // Selecting a cell runs ActionHandler code 1.
            ActionHandler selectHandler = new ActionHandler();
            selectHandler.bind(this, 1);

            GemSlotWidget slotWidget = new GemSlotWidget();
            slotWidget.createLayout();
            task = new GridPanel();
            GridPanel.attach(task, false, game.gemBoard.slotList, slotWidget, selectHandler);
            
            task.padding = 8;
            task.spacing = 10;
            task.scrollOffset = 0;
            Rect listRect = scene.getRect(19);
            // The grid fills layout rect 19.
            View2.setBounds(task, listRect.x, listRect.y, listRect.width, listRect.height);
            brinetec.view.Scene.addChild(this, task, null);

            Header deco18 = (Header) scene.getWidget(18);
            deco18.color = -1;
            Header deco2 = (Header) scene.getWidget(2);
            deco2.color = -1;

            Header goldHeader = (Header) scene.getWidget(3);
            goldHeader.color = -1;
            Header decoTop = (Header) scene.getWidget(5);
            decoTop.color = -1;
            Header decoBottom = (Header) scene.getWidget(20);
            decoBottom.color = -1;
            refreshButtons();
        }
        brinetec.view.Scene.updateChildren(this);
        FadeEffect fade;
        // On platformId 80 and above, the whole queue is applied with no notices; pending then
        // ends at 0, so clicks are polled in the same update.
        int pending = game.gemBoard.itemList.size();
        int platform = game.platformId;
        if (platform >= 80) {
            while (pending > 0) {
                SlotEffect effect = (SlotEffect) game.gemBoard.itemList.get(0);
                game.gemBoard.itemList.removeAt(0);
                game.gemBoard.addSlot(effect);
                refreshButtons();
                InputState.deactivate();
                pending = game.gemBoard.itemList.size();
            }
        }

        // While a result is pending, no click is polled this update, so a backlog shows one notice
        // per update.
        if (pending > 0) {
            SlotEffect effect = (SlotEffect) game.gemBoard.itemList.get(0);
            game.gemBoard.itemList.removeAt(0);
            fade = new FadeEffect();
            // Slot buttons use widget ids 200-204
            int widgetId = effect.rank + 200;
            Rect slotRect = scene.getRect(widgetId);
            // The notice works on a copy, switched to page 1, so moving and fading it leaves the
            // live layout alone.
            Layout sceneCopy = scene.copy();

            fade.game = GameState2.getInstance();
            fade.scene = sceneCopy;
            fade.scene.page = 1;
            fade.scene.relayout();
            // The notice is 200 pixels wider than the slot button and shifted left by 100, so it
            // overhangs the button by 100 on each side.
            fade.scene.x = (short) (slotRect.x - 100);
            fade.scene.y = (short) slotRect.y;
            fade.scene.width = (short) (slotRect.width + 200);
            fade.scene.height = (short) slotRect.height;

            // Widget 4 of the copied page carries the notice text.
            CardSprite card = (CardSprite) fade.scene.getWidget(4);

            // A nonzero duration takes precedence; otherwise a gem gives its name; otherwise the
            // plain value is shown.
            if (effect.duration != 0) {
                TextString text = NameLookup.getNameById(1066372);
                TextString amount = TextString.ofInt(effect.duration);
                card.text = text.replaceAll(fade.game.placeholder0, amount);
            } else if (effect.gem != null) {
                TextString text = NameLookup.getNameById(1066378);
                PetStats stats = effect.gem.getGemInfo();
                // Qualities 1 to 6 each append a colour tag before the name, with 4 to 6 sharing
                // one; any other quality appends nothing.
                switch (stats.quality) {
                    case 1: {
                        text = text.appendString("`c00ff00");
                        break;
                    }
                    case 2: {
                        text = text.appendString("`c0000ff");
                        break;
                    }
                    case 3: {
                        text = text.appendString("`cff00ff");
                        break;
                    }
                    case 4: {
                        text = text.appendString("`cffff00");
                        break;
                    }
                    case 5: {
                        text = text.appendString("`cffff00");
                        break;
                    }
                    case 6: {
                        text = text.appendString("`cffff00");
                        break;
                    }
                }
                card.text = text.append2(stats.getName());
            } else {
                TextString text = NameLookup.getNameById(1066376);
                TextString amount = TextString.ofInt(effect.value);
                card.text = text.replaceAll(fade.game.placeholder0, amount);
            }

            // The result joins the board only after its notice is queued, and the buttons are then
            // refreshed from the new idList.
            View2.addEffect(this, fade);
            game.gemBoard.addSlot(effect);
            refreshButtons();
            InputState.deactivate();
        } else {
            int tag = scene.pollClicked();
            switch (tag) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204: {
                    game.sound.playEffect(0);
                    // Tag 202 becomes slot 2, priced at 20000 in costTable.
                    int slot = tag - 200;
                    // A full board or a player attribute 3 below the slot's price refuses with a
                    // hint and sends nothing.
                    if (game.gemBoard.isFull()) {
                        showHint(NameLookup.getNameById(1066375));
                        break;
                    }
                    if (costTable.get(slot) > game.playerData.attributes.get(3)) {
                        showHint(TextTable.getTextByIndex(922066));
                        break;
                    }
                    PacketHandler packets = game.mapNodes.packetHandler;
                    // sendOpdate receives the slot, false, and the current ready flag.
                    PacketHandler.sendOpdate(slot, false, game.gemBoard.ready);
                    break;
                }
                case 6: {
                    game.sound.playEffect(0);
                    if (CardScreen.checkPending()) {
                        ContractScreen contract = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                        ContractState state = new ContractState();
                        state.tab = 3;
                        contract.show(state);
                    }
                    break;
                }
                case 9: {
                    game.sound.playEffect(0);
                    // The send-all action runs only when CardScreen.checkPending returns true.
                    if (CardScreen.checkPending()) {
                        int count = game.gemBoard.slotList.size();
                        int gems = 0;
                        boolean confirmAsked = false;
                        // The scan stops at the first gem of quality 4 or more and asks for
                        // confirmation; the dialog's ActionHandler code 4 calls sendGemsToMail.
                        for (int i = 0; i < count; ++i) {
                            GemItem gem = (GemItem) game.gemBoard.slotList.get(i);
                            if (gem != null) {
                                ++gems;
                                int level = gem.getGemInfo().quality;
                                if (level >= 4) {
                                    DialogWindow dialog = new DialogWindow();
                                    TextString title = TextTable.getTextByIndex(922005);
                                    TextString body = NameLookup.getNameById(1066374);
                                    ActionHandler actionHandler = new ActionHandler();
                                    actionHandler.bind(this, 4);
                                    dialog.showWithCancel(title, body, 3, actionHandler, null);
                                    confirmAsked = true;
                                    break;
                                }
                            }
                        }
                        // Without such a gem, sending happens at once, but only when at least one
                        // cell holds a gem.
                        if (!confirmAsked && gems > 0) {
                            sendGemsToMail();
                        }
                    }
                    break;
                }
                case 7: {
                    game.sound.playEffect(0);
                    int wealth = game.getMoney();
                    int pos = 0;
                    int i = 0;
                    SlotBoard confirmBoard = game.gemBoard;
                    // Finds the highest idList index whose value is 1 and charges that slot's
                    // price. For example, [1,1,0,1,0] gives pos 3 and price 40000. With no 1
                    // present, pos stays 0 and the price is 8000.
                    i = confirmBoard.idList.size();
                    for (i = i - 1; i >= 0; --i) {
                        if (confirmBoard.idList.valueAt(i) == 1) {
                            pos = i;
                            break;
                        }
                    }
                    if (wealth < costTable.get(pos)) {
                        showHint(TextTable.getTextByIndex(922066));
                    } else if (game.gemBoard.isFull()) {
                        showHint(GemNames.textFor(1096415));
                    } else {
                        PacketHandler packets = game.mapNodes.packetHandler;
                        // sendOpdate receives slot 0, true, and the ready flag.
                        PacketHandler.sendOpdate(0, true, game.gemBoard.ready);
                        game.sound.playEffect(0);
                    }
                    break;
                }
                case 14: {
                    Button startButton = (Button) scene.getWidget(14);
                    // The toggle is only allowed while player attribute 11 is nonzero; otherwise
                    // the button is forced back off.
                    boolean hasGem = game.playerData.attributes.get(11) != 0;
                    if (hasGem) {
                        // The button's current checked state becomes board.ready, and the hint
                        // tells which way it went.
                        boolean nextState = startButton.checked;
                        game.gemBoard.ready = nextState;
                        if (nextState) {
                            showHint(NameLookup.getNameById(1066377));
                        } else {
                            showHint(NameLookup.getNameById(1066373));
                        }
                    } else {
                        startButton.checked = false;
                        showHint(TextTable.getTextByIndex(922119));
                    }
                    break;
                }
            }
        }
        brinetec.view.Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event e) {
        brinetec.view.Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean showsHeader() {
        return true;
    }

    @Override
    public final boolean blocksInput() {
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
    public final int getTabIndex() {
        return -1;
    }

    @Override
    public final boolean isPopup() {
        return false;
    }

    /**
     * Empties every occupied cell with a particle burst toward rect 26, then sends one
     * quickSolution request (code 9402) with no parameters. The request goes out however many
     * cells held a gem.
     */
    public final void sendGemsToMail() {
        int count = game.gemBoard.slotList.size();
        Rect target = scene.getRect(26);
        TextString spriteId = new TextString("baoshiposuixiaoguo");
        for (int i = 0; i < count; ++i) {
            GemItem gem = (GemItem) game.gemBoard.slotList.get(i);
            if (gem != null) {
                Rect origin = task.getRect(i);
                // Each gem sends five particles per digit of its exp, so exp 1200 gives 20.
                int len = TextString.ofInt(gem.exp).length();
                int particles = len * 5;
                for (int j = 0; j < particles; j++) {
                    GemOrbitParticle particle = new GemOrbitParticle();
                    particle.initOrbit(game.tileLayer.getDesc(spriteId, null), origin, target, j);
                    View2.addEffect(this, particle);
                }
                game.gemBoard.slotList.set(i, null);
            }
        }
        PacketHandler packets = game.mapNodes.packetHandler;
        GameState2 gameState = GameState2.getInstance();
        TextString mod = new TextString("villagecp");
        TextString path = new TextString("gem");
        TextString cmd = new TextString("quickSolution");
        DataNode params = new DataNode();
        GameState settings = GameState.getInstance();
        gameState.mapNodes.request(settings.serverHost, mod, path, cmd, 9402, params, true, true, true, null);
    }
}
