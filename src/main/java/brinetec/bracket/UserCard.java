/*
 * Holds one battle report as a result screen. load copies both fighters' names, levels and
 * avatars, plus the win flag and optional money and reputation, from a report DataNode into
 * inherited fields. onTransition then builds a PopupPage that fades in showing the two names. show
 * lets that page fade out through its parent when it closes.
 */
package brinetec.bracket;

import brinetec.transition.Transition;
import brinetec.arena.LevelSlot;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.contest.ContestLookup;
import brinetec.data.DataNode;
import brinetec.result2.SimpleScreen;
import brinetec.pet.ConfigKeys;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;

public final class UserCard extends SimpleScreen {
    public LevelSlot stats;
    public boolean loaded;

    public UserCard() {
        mode = 0;
    }

    public final void load(DataNode root) {
        GameState2.getInstance();
        // One TextString is reused as the lookup key, so each setValue must come directly before
        // the reads that depend on it. uLv, uName and uAvatar are each read from both A and B
        // under the same key value.
        TextString key = new TextString();
        key.setValue("Init");
        DataNode initNode = root.getChild(key);
        key.setValue("A");
        DataNode nodeA = initNode.getChild(key);
        key.setValue("B");
        DataNode nodeB = initNode.getChild(key);
        key.setValue("uId");
        nodeA.getInt(key);
        key.setValue("uLv");
        int levelA = nodeA.getInt(key);
        int levelB = nodeB.getInt(key);
        key.setValue("uName");
        TextString nameA = nodeA.getText(key);
        TextString nameB = nodeB.getText(key);
        key.setValue("uAvatar");
        TextString avatarA = nodeA.getText(key);
        // An empty avatar on either side falls back to the text "noavatar".
        if (GameState2.isEmpty(avatarA)) {
            avatarA = new TextString("noavatar");
        }
        TextString avatarB = nodeB.getText(key);
        if (GameState2.isEmpty(avatarB)) {
            avatarB = new TextString("noavatar");
        }
        DataNode configNode = root.getChild(ConfigKeys.getResult());
        boolean win = configNode.getBool(ConfigKeys.getWin());
        stats = new LevelSlot();
        TextString key2 = new TextString();
        key2.setValue("money");
        // money and reputation are optional. When either is absent, gridX or gridY keeps the fresh
        // LevelSlot's default.
        if (configNode.hasKey(key2)) {
            stats.gridX = configNode.getInt(key2);
        }
        key2.setValue("reputation");
        if (configNode.hasKey(key2)) {
            stats.gridY = configNode.getInt(key2);
        }
        // Side A fills playerName, level and avatar, and side B fills caption, priority and
        // subtitle. info keeps the whole report node and stores the win flag in visible, which
        // onTransition later reads.
        playerName = nameA;
        level = levelA;
        caption = nameB;
        priority = levelB;
        info = new SessionData();
        info.profile = root;
        info.visible = win;
        avatar = avatarA;
        subtitle = avatarB;
        loaded = true;
    }

    @Override
    public final void onTransition(Listener from, Listener to) {
        PopupPage page = new PopupPage();
        // The first listener becomes the page's ok action and the second its cancel action. The
        // page closes itself through this card's show.
        page.okCallback = from;
        page.cancelCallback = to;
        page.parent = this;
        page.uiNode.setLayerMode(54, -1);
        page.backdrop = page.uiNode.getLayout(54);
        page.backdrop.page = 3;
        page.backdrop.setBounds(0, 0, page.screenWidth, page.screenHeight);
        CardSprite card = (CardSprite) page.backdrop.getChild(4);
        TextString text = ContestLookup.getConfig(1256720);
        TextString first;
        TextString second;
        // The own player's name comes first when the stored result flag is set
        if (info.visible) {
            first = playerName;
            second = caption;
        } else {
            first = caption;
            second = playerName;
        }
        card.text = text.replaceAll(page.game.placeholder0, first).replaceAll(page.game.placeholder1, second);
        Transition transition = new Transition();
        // Fades in from 0 to 255, mirroring the 255 to 0 fade that PopupPage starts on close, and
        // shows the page at the backdrop's full size.
        Transition.init(transition, page, false, 6, 0, 255);
        View2.showAt(page, transition, 0, 0, page.backdrop.width, page.backdrop.height);
    }

    /** Closes a page this card opened, letting its fade-out run first. */
    public final void show(View2 page, Transition transition) {
        // A page without a parent is left in place and nothing is dismissed.
        if (page.parent != null) {
            page.parent.dismiss(page, transition);
        }
    }
}
