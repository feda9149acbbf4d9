/*
 * Result data for a fight between two players, sides A and B. loadData reads both sides' level,
 * name and avatar from the Init node, the money and reputation gains from Result, and whether the
 * local player won. onTransition then opens a BattleResultScreen on page 10 for a win or 11
 * otherwise. The card text lists the gains only when the local player is side A; otherwise it
 * shows a fixed win or loss text.
 */
package brinetec.result2;

import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.arena.LevelSlot;
import brinetec.pet.ConfigKeys;
import brinetec.text4.TextLookup;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;

public class ProfileScreen extends SimpleScreen {

    public LevelSlot stats;

    public boolean isLeader;

    /**
     * Constructor
     */
    public ProfileScreen() {
        mode = 0;
    }

    public void loadData(DataNode data) {
        GameState2 gs = GameState2.getInstance();
        TextString t = new TextString();
        t.setValue("Init");
        DataNode init = data.getNode(t);
        t.setValue("A");
        DataNode da = init.getNode(t);
        t.setValue("B");
        DataNode db = init.getNode(t);
        t.setValue("uId");
        // Only side A's uId is read, and it decides both the win flip and isLeader.
        int id = da.getInt(t);
        t.setValue("uLv");
        int la = da.getInt(t);
        // The same uLv key is reused for side B; B's name and avatar are read the same way.
        int lb = db.getInt(t);
        t.setValue("uName");
        TextString na = da.getString(t);
        TextString nb = db.getString(t);
        t.setValue("uAvatar");
        TextString aa = da.getString(t);
        // A missing or empty avatar falls back to "noavatar", for each side separately.
        if (GameState2.isEmpty(aa)) {
            aa = new TextString("noavatar");
        }
        TextString ab = db.getString(t);
        if (GameState2.isEmpty(ab)) {
            ab = new TextString("noavatar");
        }
        DataNode result = data.getNode(ConfigKeys.getResult());
        boolean flag = result.getBool(ConfigKeys.getWin());
        // The Result win flag is taken as side A's outcome and inverted when A is not the local
        // player, so info.visible is true when the local player won.
        if (id != gs.playerData.uid) {
            flag = !flag;
        }
        this.stats = new LevelSlot();
        t = new TextString();
        t.setValue("money");
        if (result.has(t)) {
            // gridX holds money and gridY holds reputation; absent keys leave the LevelSlot
            // defaults.
            this.stats.gridX = result.getInt(t);
        }
        t.setValue("reputation");
        if (result.has(t)) {
            this.stats.gridY = result.getInt(t);
        }
        // Side A fills playerName and level, and side B fills caption and priority; avatar and
        // subtitle hold A's and B's avatars.
        this.playerName = na;
        this.level = la;
        this.caption = nb;
        this.priority = lb;
        this.info = new SessionData();
        this.info.profile = data;
        this.info.visible = flag;
        this.avatar = aa;
        this.subtitle = ab;
        this.isLeader = id == gs.playerData.uid;
    }

    @Override
    public void onTransition(Listener listener, Listener cb) {
        BattleResultScreen screen = new BattleResultScreen();
        screen.okScreen = listener;
        screen.cancelScreen = cb;
        screen.owner = this;
        screen.ui.loadPage(54, -1);
        screen.layout = screen.ui.getPage(54);
        ProfileScreen ps = this;
        if (ps.info.visible) {
            screen.layout.page = 10;
        } else {
            screen.layout.page = 11;
        }
        // The page is chosen before arrange, since the arranged page supplies child 4.
        screen.layout.arrange(0, 0, screen.width, screen.height);
        CardSprite card = (CardSprite) screen.layout.getChild(4);
        TextString text = new TextString("");
        if (ps.isLeader) {
            LevelSlot stats = ps.stats;
            final TextString t1 = TextTable.getTextByIndex(922044);
            final TextString t2 = TextTable.getTextByIndex(922058);
            new TextString();
            // With money 120 and reputation 5 this reads "<text 922044> +120  <text 922058> +5".
            text = text.append2(t1.appendString(" +")
                                         .appendInt(stats.gridX)
                                         .appendString("  ")
                                         .append2(t2).appendString(" +")
                                         .appendInt(stats.gridY));
        } else {
            if (ps.info.visible) {
                text = TextLookup.getTextById(1050362);
            } else {
                text = TextLookup.getTextById(1050363);
            }
        }
        card.text = text;
        Transition Z = new Transition();
        // Opens with a transition from 0 to 255 over the full layout size.
        Transition.start(Z, screen, false, 6, 0, 255);
        View2.draw(screen, Z, 0, 0, screen.layout.width,
                                        screen.layout.height);
    }

}
