/*
 * Routes gem screen callbacks to one of four actions, chosen by the code passed to bind; handle
 * dereferences owner, which starts as nullElement, so bind has to run first. Code 1 opens a
 * VillageScene for the selected grid item and gives it two new handlers of this class: code 3 as
 * its close listener and code 2 as its confirm listener. Codes 3 and 2 each play an effect at the
 * selected cell, send a villagecp/gem request carrying the cell index, and empty that cell in the
 * board's slot list. Code 4 forwards to GemScreen.sendGemsToMail.
 */
package brinetec.village10;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.effects.PakAnimation;
import brinetec.gemfusion.GemOrbitParticle;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.packet2.PacketHandler;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class ActionHandler extends Listener {
    public GemScreen owner = (GemScreen) nullElement;
    /**
     * Branch taken by handle: 1 opens details, 2 sends solutionFind, 3 sends packGem, 4 sends all
     * gems; any other value does nothing.
     */
    public int action;

    public final void bind(GemScreen scene, int actionCode) {
        this.owner = scene;
        this.action = actionCode;
    }

    @Override
    public final void handle(Element target) {
        switch (action) {
            case 4: {
                owner.sendGemsToMail();
                break;
            }
            case 1: {
                GemScreen screen = owner;
                // An empty cell reads as null, and then no detail view opens.
                int index = screen.task.selectedIndex;
                GemItem item = (GemItem) screen.task.model.get(index);
                if (item != null) {
                    // VillageScene runs its close listener on button 52 and its confirm listener
                    // through dismiss on button 0x35, so those buttons come back here as codes 3
                    // and 2.
                    ActionHandler packAction = new ActionHandler();
                    packAction.bind(screen, 3);
                    ActionHandler breakAction = new ActionHandler();
                    breakAction.bind(screen, 2);
                    VillageScene villageScene = new VillageScene();
                    villageScene.setup(item, packAction, breakAction);
                }
                break;
            }
            case 3: {
                GemScreen screen = owner;
                // A full inventory refuses the pack with a hint and leaves the cell untouched.
                if (screen.game.gemData.inventory.isFull()) {
                    GemScreen.showHint(GemNames.textFor(1096415));
                } else {
                    int index = screen.task.selectedIndex;
                    Rect slotRect = screen.task.getRect(index);
                    PakAnimation animation = new PakAnimation();
                    TextString animationId = new TextString("baoshibeibao");
                    // The animation starts at the cell centre: a cell at x=40, y=100, 80 wide and
                    // 60 tall gives (80, 130).
                    int left = slotRect.x;
                    int halfWidth = slotRect.width / 2;
                    int y = slotRect.y;
                    int height = slotRect.height / 2;
                    animation.configure(animationId, 0, left + halfWidth, y + height);
                    View2.addEffect(screen, animation);
                    {
                        PacketHandler packets = screen.game.mapNodes.packetHandler;
                        // The server is told which cell by its grid index, read here before the
                        // cell is emptied below.
                        int selected = screen.task.selectedIndex;
                        GameState2 gameState = GameState2.getInstance();
                        TextString mod = new TextString("villagecp");
                        TextString path = new TextString("gem");
                        TextString cmd = new TextString("packGem");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key.setValue("index");
                        params.put(key, selected);
                        GameState settings = GameState.getInstance();
                        TextString host = settings.serverHost;
                        short code = 9403;
                        // Request code 9403, sent with the same host and flags as the other gem
                        // requests in this package.
                        gameState.mapNodes.request(host, mod, path, cmd, (int) code, params, true, true, true, null);
                    }
                    // The cell is emptied locally straight after sending, without waiting for a
                    // reply.
                    screen.game.gemBoard.slotList.set(screen.task.selectedIndex, null);
                }
                break;
            }
            case 2: {
                // The target passed to handle is ignored; the gem is taken from the grid
                // selection.
                GemScreen screen = owner;
                int index = screen.task.selectedIndex;
                GemItem gem = (GemItem) screen.task.model.get(index);
                TextString particleSprite = new TextString("baoshiposuixiaoguo");
                Rect origin = screen.task.getRect(screen.task.selectedIndex);
                // Particles travel from the selected cell to layout rect 26, the same target
                // sendGemsToMail uses.
                Rect destination = screen.scene.getRect(26);
                // The particle count is five per digit of the gem's exp: exp 250 has 3 digits and
                // gives 15 particles.
                int exp = gem.exp;
                TextString expText = TextString.ofInt(exp);
                int len = expText.length();
                int particles = len * 5;
                for (int i = 0; i < particles; i++) {
                    GemOrbitParticle particle = new GemOrbitParticle();
                    // Each particle receives its loop index i along with the sprite and both
                    // rects.
                    particle.initOrbit(screen.game.tileLayer.getDesc(particleSprite, null), origin, destination, i);
                    View2.addEffect(screen, particle);
                }
                {
                    PacketHandler packets = screen.game.mapNodes.packetHandler;
                    int selected = screen.task.selectedIndex;
                    GameState2 gameState = GameState2.getInstance();
                    TextString mod = new TextString("villagecp");
                    TextString path = new TextString("gem");
                    TextString cmd = new TextString("solutionFind");
                    DataNode params = new DataNode();
                    TextString key = new TextString();
                    key.setValue("index");
                    params.put(key, selected);
                    GameState settings = GameState.getInstance();
                    TextString host = settings.serverHost;
                    short code = 9404;
                    // Request code 9404 with command solutionFind, using the same index parameter
                    // as packGem.
                    gameState.mapNodes.request(host, mod, path, cmd, (int) code, params, true, true, true, null);
                }
                screen.game.gemBoard.slotList.set(screen.task.selectedIndex, null);
                break;
            }
        }
    }
}
