/*
 * Result data for a single-player fight. loadData reads side A's identity from Init, the Result
 * win flag seen from the local player, and any money, reputation, YueLi and exp gains into a
 * GiftEntry. onTransition opens a RewardScreen. On a win, page 0 shows a reward line, three rank
 * indicators and a scrolling row of reward tiles; otherwise page 1 shows a random tip from
 * getStatusText. rank is not set by loadData, so it must be set before onTransition.
 */
package brinetec.result2;

import brinetec.battle2.GiftEntry;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.transition.Transition;
import brinetec.arena.LevelSlot;
import brinetec.pet.ConfigKeys;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.StatusItem;

public final class StatsScreen extends ScreenBase {

    public LevelSlot stats;

    /**
     * Drives page 0: a value above 2 shows child 7, and children 1 to 3 are lit up to this count.
     */
    public int rank;

    public int starCount;

    /** The dungeon stage this fight was for; the stage screen sets it before the request. */
    public int stageId;

    public ObjectList rewardList = null;

    /**
     * Gains absent from Result keep the GiftEntry defaults.
     */
    public GiftEntry data = new GiftEntry();

    /**
     * Constructor
     */
    public StatsScreen() {
        mode = 1;
    }

    public final void loadData(DataNode config) {
        GameState2 gs = GameState2.getInstance();
        TextString t = new TextString();
        t.setValue("Init");
        DataNode init = config.getNode(t);
        t.setValue("A");
        DataNode dn = init.getNode(t);
        t.setValue("uId");
        int id = dn.getInt(t);
        t.setValue("uLv");
        this.level = dn.getInt(t);
        t.setValue("uName");
        this.playerName = dn.getString(t);
        t.setValue("uAvatar");
        this.avatar = dn.getString(t);
        if (GameState2.isEmpty(this.avatar)) {
            this.avatar = new TextString("noavatar");
        }
        DataNode result = config.getNode(ConfigKeys.getResult());
        boolean flag = result.getBool(ConfigKeys.getWin());
        // The Result win flag is taken as side A's and inverted when A is not the local player, so
        // info.visible means the local player won.
        if (id != gs.playerData.uid) {
            flag = !flag;
        }
        t = new TextString();
        t.setValue("money");
        if (result.has(t)) {
            this.data.money = result.getInt(t);
        }
        t.setValue("reputation");
        if (result.has(t)) {
            this.data.reputation = result.getInt(t);
        }
        t.setValue("YueLi");
        if (result.has(t)) {
            this.data.yueLi = result.getInt(t);
        }
        t.setValue("exp");
        if (result.has(t)) {
            this.data.exp = result.getInt(t);
        }
        this.info = new SessionData();
        this.info.profile = config;
        this.info.visible = flag;
    }

    @Override
    public final void onTransition(Listener cb, Listener listener) {
        RewardScreen screen = new RewardScreen();
        // The first argument is the ok listener and the second the cancel listener, the same order
        // as ProfileScreen.
        screen.okScreen = cb;
        screen.cancelScreen = listener;
        screen.owner = this;
        screen.ui.loadPage(54, -1);
        screen.pages = screen.ui.getPage(54);
        {
            if (info.visible) {
                screen.pages.page = 0;
                // Only rank 3 or higher shows child 7, with the "light" image from the tile layer.
                if (rank > 2) {
                    Button2 ss = (Button2) screen.pages.getChild(7);
                    ss.visible = true;
                    final TextString t = new TextString("light");
                    ss.image = screen.game.tileLayer.getDesc(t, null);
                }
            } else {
                screen.pages.page = 1;
            }
            // Arranging after the page is chosen produces the children and rects read below.
            screen.pages.arrange(0, 0, screen.width, screen.height);
            if (info.visible) {
                final CardSprite ss = (CardSprite) screen.pages
                        .getChild(4);
                final GiftEntry e = data;
                final TextString t1 = TextTable
                        .getTextByIndex(922063);
                final TextString t2 = TextTable
                        .getTextByIndex(922122);
                final TextString t3 = TextTable
                        .getTextByIndex(922044);
                TextTable.getTextByIndex(922100);
                // With exp 40 and money 100 this reads "<text 922122> +40  <text 922044> +100".
                TextString text = new TextString()
                        .append2(t2)
                        .appendString(" +")
                        .appendInt(e.exp)
                        .appendString("  ")
                        .append2(t3)
                        .appendString(" +")
                        .appendInt(e.money);
                // YueLi is appended only when positive, behind a "`   " separator.
                if (e.yueLi > 0) {
                    text = text
                            .appendString("`   ")
                            .append2(t1)
                            .appendString(" +")
                            .appendInt(e.yueLi);
                }
                if (e.isWs <= 0) {
                    int extraRate = e.actExp;
                }
                // A positive isWs adds a percent bonus, so 10 appends "<text 922130>10%"; actExp
                // below works the same way with text 922131.
                if (e.isWs > 0) {
                    text = text.append2(TextTable.getTextByIndex(922130))
                            .appendInt(e.isWs)
                            .appendString("%");
                }
                ss.text = e.actExp > 0
                        ? text.append2(TextTable.getTextByIndex(922131))
                                .appendInt(e.actExp)
                                .appendString("%")
                        : text;
                for (int i = 0; i < 3; ++i) {
                    final StatusItem item = (StatusItem) screen.pages
                            .getChild(i + 1);
                    item.visible = true;
                    // Rank 2 gives children 1 and 2 color -1 (0xFFFFFFFF) and child 3 -8947849
                    // (0xFF777777); rank 0 gives all three the second color.
                    if (rank > i) {
                        item.color = -1;
                    } else {
                        item.color = -8947849;
                    }
                }
                final ObjectList ls = new ObjectList();
                // The YueLi tile comes first and uses key 800, which ResourceScreen names from the
                // text table.
                if (data.yueLi > 0) {
                    final RankEntry e2 = new RankEntry();
                    e2.key = 800;
                    e2.amount = data.yueLi;
                    ls.add(e2);
                }
                final int size = data.giftStuff
                        .size();
                int index = 0;
                final ObjectList keys = data.giftStuff
                        .keys();
                // Always adds exactly three gift tiles, padding with empty entries, so only the
                // first three gift keys are shown. With one gift and YueLi 5 the list is YueLi,
                // gift, empty, empty.
                while (index < 3) {
                    final RankEntry e2 = new RankEntry();
                    TextString key;
                    if (index < size) {
                        key = (TextString) keys.get(index);
                        final TextString val = (TextString) data.giftStuff
                                .get(key);
                        // Gift keys and amounts are stored as text and parsed with toInt.
                        e2.key = key.toInt();
                        e2.amount = val.toInt();
                    } else {
                        e2.empty = true;
                    }
                    ls.add(e2);
                    index++;
                }
                {
                    // A template tile with its own container on page 54; the scroll area receives
                    // it together with the entry list.
                    final ResourceScreen tile = new ResourceScreen();
                    tile.ui = tile.game.createContainer();
                    tile.ui.loadPage(54, -1);
                    tile.attachScene(tile.ui.getPage(54));
                    ElasticScrollArea area = new ElasticScrollArea();
                    ElasticScrollArea.init(area, true, ls, tile, null);
                    area.scrollPosition = 0;
                    // Spacing is set before applyContentSize, so the content size includes it.
                    area.spacing = 12;
                    area.applyContentSize();
                    Scene.addView(screen, area, null);
                    final Rect r = screen.pages.getRect(5);
                    // The area takes rect 5's height and is centred horizontally in it: a rect at
                    // x 100 with width 400 and an area width of 300 gives x 150. y equals r.y
                    // because the heights now match.
                    area.height = r.height;
                    area.x = r.x + (r.width - area.width) / 2;
                    area.y = r.y + (r.height - area.height) / 2;
                }
            } else {
                ((CardSprite) screen.pages.getChild(6)).text = getStatusText();
            }
        }
        Transition z = new Transition();
        // Opens from 0 to 255 over the whole screen, the reverse of RewardScreen's closing
        // transition.
        Transition.start(z, screen, false, 6, 0, 255);
        View2.draw(screen, z, 0, 0, screen.width, screen.height);
    }

}
