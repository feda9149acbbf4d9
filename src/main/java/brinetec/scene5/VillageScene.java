/*
 * Shows a player's village, either the player's own or one being visited, as a layout plus a
 * vertical list of action buttons. On each update the scene ticks sceneState and then runs
 * dispatchEvent, which polls the layout for a tapped element and opens the avatar upload scene or
 * a popup for the couple entry. buildVillageView fills villageLayer with buttons chosen from
 * composeState, lifeSkillState, the mentor records, the blacklist and dataStore. Most of those
 * buttons get an ActionCallback carrying a code. Some callbacks call buildVillageView again, so it
 * clears and refills the list on every call.
 */
package brinetec.scene5;

import brinetec.transition.Transition;
import brinetec.avatar2.AvatarUploadScene;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.player.Reward;
import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorManager;
import brinetec.page.BattlePage;
import brinetec.page.BattlePanel;
import brinetec.page.StorePanel;
import brinetec.page.MailPanel;
import brinetec.page.ChatPanel;
import brinetec.page.GuildPanel;
import brinetec.page.MenuPanel;
import brinetec.page.ItemPanel;
import brinetec.page.FriendPage;
import brinetec.page.FriendPanel;
import brinetec.page.GuildPage;
import brinetec.page.HelpPanel;
import brinetec.page.InventoryPage;
import brinetec.page.MailPage;
import brinetec.page.MenuPage;
import brinetec.page.QuestPage;
import brinetec.page.QuestPanel;
import brinetec.page.RankPage;
import brinetec.page.RankPanel;
import brinetec.page.ShopPage;
import brinetec.page.SkillPage;
import brinetec.page.SkillPanel;
import brinetec.page.TradePanel;
import brinetec.page.ArenaPanel;
import brinetec.page.ShopPanel;
import brinetec.page.SettingsPage;
import brinetec.popup3.PopupView;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ScrollPanel;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScene extends Scene {
    /**
     * Measured in draw and polled in dispatchEvent. Its child rectangles 2 and 8 anchor the couple
     * popup and the button list. ActionCallback codes 18 and 20 write to its widget 1 and item 5.
     */
    public Layout layout;
    /**
     * Created on the first buildVillageView call and kept afterwards. Later builds only replace
     * its children.
     */
    public ScrollPanel villageLayer;
    /**
     * Created from game in the constructor and ticked at the start of every update.
     */
    public Container sceneState;

    public VillageScene() {
        sceneState = game.createContainer();
    }

    @Override
    public final void update() {
        sceneState.tick();
        // The frame reaches the scene through update alone: dispatchEvent updates the children and
        // takes the layout's taps.
        dispatchEvent();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout's position is copied from the scene's current left and top on every draw, so
        // it follows wherever View2 has placed the scene. Its size is the area width and height
        // packed into one value by Canvas2.pack.
        layout.x = (short) View2.leftOf(this);
        layout.y = (short) View2.topOf(this);
        layout.size = Canvas2.pack(areaWidth, areaHeight);
        layout.measure(canvas);
        // The layout is measured first, then Scene.measureScene handles the scene's children on
        // the same canvas.
        Scene.measureScene(this, canvas);
    }

    @Override
    public final void setAttachment(Event event) {
        View2.applyAttachment(this, event);
    }

    @Override
    public final void attach(View2 parent, Event event) {
        Scene.attachChild(this, parent, event);
    }

    @Override
    public final void dispatchEvent() {
        // The switch cases end with break rather than return, so endDispatch always runs after
        // beginDispatch.
        Scene.beginDispatch(this);
        // Any action code other than 1 or 2 is ignored.
        switch (layout.pollAction()) {
            default:
                break;
            case 1:
                GameState2 state1 = GameState2.getInstance();
                // Avatar upload is offered only in the player's own village. Its callback, code
                // 18, reloads the layout's banner from the player's avatar.
                if (state1.composeState.isInOwnVillage()) {
                    state1.sound.playEffect(0);
                    ActionCallback callback = new ActionCallback();
                    callback.configure(this, 18);
                    AvatarUploadScene scene = new AvatarUploadScene();
                    scene.childView = callback;
                    scene.uiState.attachLayout(11, -1);
                    scene.pageData = scene.uiState.loadLayout(11);
                    scene.pageData.page = 0;
                    scene.pageData.setBounds(0, 0, scene.screenWidth, scene.screenHeight);
                    // The upload scene starts with the player's current avatar, falling back to
                    // panelTable.defaultAvatar.
                    scene.selectedItem = scene.gameState.formationData.loadAvatar(scene.gameState.playerData.avatar, scene.gameState.panelTable.defaultAvatar).process();
                    Transition transition = new Transition();
                    Transition.init(transition, scene, false, 6, 0, 255);
                    // The upload page is centred by halving the leftover space. For example, a
                    // 640-high screen and a 400-high page give a y of (640 - 400) / 2 = 120.
                    View2.show(scene, transition,
                            (scene.screenWidth - scene.pageData.width) / 2,
                            (scene.screenHeight - scene.pageData.height) / 2,
                            scene.pageData.width,
                            scene.pageData.height
                    );
                    break;
                }
                break;
            case 2:
                // The popup opens only when a couple entry exists and its type field differs from
                // the player's own uid.
                if (game.composeState.couple != null && game.composeState.couple.type != game.playerData.uid) {
                    game.sound.playEffect(0);
                    GameState2 state0 = GameState2.getInstance();
                    PlayerData localPlayer = new PlayerData();
                    // A temporary PlayerData is filled from the couple entry: type as uid, title
                    // as name, content as avatar, and id turned into text for serverId.
                    localPlayer.uid = state0.composeState.couple.type;
                    localPlayer.userName = state0.composeState.couple.title;
                    localPlayer.avatar = state0.composeState.couple.content;
                    localPlayer.serverId = TextString.ofInt(state0.composeState.couple.id);
                    MentorPacketHandler handler2 = new MentorPacketHandler();
                    handler2.listener = this;
                    Rect rect = layout.getChildRect(2);
                    PopupView popupView = new PopupView();
                    // The popup is anchored to layout child 2's rectangle. Its source is set to a
                    // handler that reports to this scene.
                    popupView.showAt(localPlayer, rect.x, rect.y, rect.width, rect.height, 8);
                    popupView.source = handler2;
                    break;
                }
                break;
        }
        Scene.endDispatch(this);
    }

    @Override
    public final void detach(View2 parent, Event event) {
        Scene.detachChild(this, parent, event);
    }

    @Override
    public final boolean isShown() {
        return View2.checkShown(this);
    }

    @Override
    public final Rect getOverlay(int index) {
        // Every index yields null.
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return Scene.findChildOf(this, name, recursive);
    }

    public final void buildVillageView() {
        // The list is built once: not interactive, not horizontal, with zero offset, margin,
        // padding and spacing, and placed in layout child 8's rectangle.
        if (villageLayer == null) {
            villageLayer = new ScrollPanel();
            villageLayer.interactive = false;
            ScrollPanel.setHorizontal(villageLayer, false);
            villageLayer.scrollOffset = 0;
            villageLayer.margin = 0;
            villageLayer.padding = 0;
            villageLayer.spacing = 0;
            Scene.attachChild(this, villageLayer, null);
            Rect rect = layout.getChildRect(8);
            View2.place(villageLayer, rect.x, rect.y, rect.width, rect.height);
        }
        // Clearing first keeps repeated builds from stacking duplicate buttons.
        villageLayer.children.clear();
        View2 menuBar = new MenuPanel();
        Scene.attachChild(villageLayer, menuBar, null);
        ActionCallback callback = new ActionCallback();
        // The menu bar's callback, code 5, opens the flower screen.
        callback.configure(this, 5);
        ((MenuPanel) menuBar).listener = callback;
        View2 chatBubble = new ChatPanel();
        Scene.attachChild(villageLayer, chatBubble, null);
        View2 guildBtn = new GuildPage();
        Scene.attachChild(villageLayer, guildBtn, null);
        // Each of these buttons appears only when its composeState field is set: non-null for the
        // text fields, above zero for mentorMorality and arenaRank. These buttons get no callback
        // here.
        if (game.composeState.title1 != null) {
            View2 handbookBtn = new HelpPanel();
            Scene.attachChild(villageLayer, handbookBtn, null);
        }
        if (game.composeState.fightSummaryA != null) {
            View2 cache = new StorePanel();
            Scene.attachChild(villageLayer, cache, null);
        }
        if (game.composeState.guildName != null) {
            View2 zt = new SettingsPage();
            Scene.attachChild(villageLayer, zt, null);
        }
        if (game.composeState.mentorMorality > 0) {
            View2 marriageBtn = new FriendPage();
            Scene.attachChild(villageLayer, marriageBtn, null);
        }
        if (game.composeState.masterName != null) {
            View2 pkBtn = new BattlePanel();
            Scene.attachChild(villageLayer, pkBtn, null);
        }
        View2 mailBtn = new MailPage();
        Scene.attachChild(villageLayer, mailBtn, null);
        if (game.composeState.arenaRank > 0) {
            View2 forefront = new ItemPanel();
            Scene.attachChild(villageLayer, forefront, null);
        }
        // The valentine button appears only when visiting someone whose uid is not already in
        // dataStore. Its callback, code 11, sends nothing while dataStore is full.
        if (!game.composeState.isInOwnVillage()) {
            GameState state = GameState.getInstance();
            if (!state.dataStore.contains(game.composeState.profile.uid)) {
                View2 valentine = new ArenaPanel();
                Scene.attachChild(villageLayer, valentine, null);
                ActionCallback callback2 = new ActionCallback();
                callback2.configure(this, 11);
                ((ArenaPanel) valentine).listener = callback2;
            }
        }
        // The code-14 button needs a visited, non-null profile, no couple on either side, and
        // equal sex values according to MathUtil.isEqual.
        boolean matches = game.composeState.profile != null
                && !game.composeState.isInOwnVillage()
                && game.composeState.couple == null
                && !game.lifeSkillState.hasCouple()
                && MathUtil.isEqual(game.composeState.profile.sex, game.playerData.sex);
        if (matches) {
            SkillPage skillBtn = new SkillPage();
            Scene.attachChild(villageLayer, skillBtn, null);
            ActionCallback callback3 = new ActionCallback();
            callback3.configure(this, 14);
            skillBtn.listener = callback3;
        }
        // Offer to mentor the visited player: the player is senior enough, the target's level fits,
        // there is room for another apprentice and no active record links them yet.
        MentorManager mentorState = game.mentor;
        PlayerData target = game.composeState.profile;
        GameState2 state2 = GameState2.getInstance();
        boolean matches2 = false;
        // The player must not be the target, must have no active record from findActive(true), and
        // must be at least mentorLv.
        if (target.uid != state2.playerData.uid && mentorState.findActive(true) == null && state2.getLevel() >= mentorState.mentorLv) {
            int targetLevel = target.getLevel();
            // The target's level must lie within allyLvMin to allyLvMax inclusive, and
            // countMentors must be below 3. For example, with a range of 20 to 40, a level-35
            // target passes while 2 mentors are counted but fails at 3.
            if (targetLevel >= mentorState.allyLvMin && targetLevel <= mentorState.allyLvMax && mentorState.countMentors() < 3) {
                int targetUid = target.uid;
                int recordCount = mentorState.mentorships.list.size();
                boolean linked = false;
                // Only a record with status 1 whose apprenticeUid equals the target counts as a
                // link. Records with any other status are skipped.
                for (int index = 0; index < recordCount; index++) {
                    MentorEntry record = (MentorEntry) mentorState.mentorships.getAt(index);
                    if (record.apprenticeUid == targetUid && record.status == 1) {
                        linked = true;
                        break;
                    }
                }
                matches2 = !linked;
            }
        }
        // The mentor offer, code 12, is also withheld whenever composeState.masterName is set.
        if (matches2 && game.composeState.masterName == null) {
            View2 tradePanel = new TradePanel();
            Scene.attachChild(villageLayer, tradePanel, null);
            ActionCallback callback4 = new ActionCallback();
            callback4.configure(this, 12);
            ((TradePanel) tradePanel).listener = callback4;
        }
        // Offer to become the visited player's apprentice: the player is still junior, the target is
        // senior enough and no active record already names the target as master.
        MentorManager mentorState2 = game.mentor;
        PlayerData target2 = game.composeState.profile;
        GameState2 state3 = GameState2.getInstance();
        boolean matches3 = false;
        // The player must be below mentorLv, the target at or above it, and findActive(true) must
        // return null.
        if (target2.uid != state3.playerData.uid && state3.getLevel() < mentorState2.mentorLv && target2.getLevel() >= mentorState2.mentorLv && mentorState2.findActive(true) == null) {
            // Existing links are searched in state3.mentor, not in mentorState2.
            MentorManager ownMentorState = state3.mentor;
            int targetUid = target2.uid;
            int recordCount = ownMentorState.mentorships.list.size();
            boolean linked = false;
            for (int index = 0; index < recordCount; index++) {
                MentorEntry record = (MentorEntry) ownMentorState.mentorships.getAt(index);
                // Only a status-1 record naming the target as master blocks the apprentice offer,
                // code 13.
                if (record.masterUid == targetUid && record.status == 1) {
                    linked = true;
                    break;
                }
            }
            matches3 = !linked;
        }
        if (matches3) {
            View2 skillOfferPanel = new SkillPanel();
            Scene.attachChild(villageLayer, skillOfferPanel, null);
            ActionCallback callback5 = new ActionCallback();
            callback5.configure(this, 13);
            ((SkillPanel) skillOfferPanel).listener = callback5;
        }
        // Blacklist entries are keyed by the uid as text, so uid 1234 is looked up as "1234". When
        // visiting, exactly one button is added: the shop button (code 17) when the user is
        // blacklisted, otherwise the visit button (code 16).
        if (!game.composeState.isInOwnVillage()) {
            TextString idText = TextString.ofInt(game.composeState.profile.uid);
            Reward reward = (Reward) game.composeState.blacklist.get(idText);
            if (reward != null) {
                View2 adminBtn = new ShopPage();
                Scene.attachChild(villageLayer, adminBtn, null);
                ActionCallback adminCallback = new ActionCallback();
                adminCallback.configure(this, 17);
                ((ShopPage) adminBtn).listener = adminCallback;
            } else {
                View2 visitBtn = new ShopPanel();
                Scene.attachChild(villageLayer, visitBtn, null);
                ActionCallback visitCallback = new ActionCallback();
                visitCallback.configure(this, 16);
                ((ShopPanel) visitBtn).listener = visitCallback;
            }
        }
        View2 placeBtn = new MenuPage();
        Scene.attachChild(villageLayer, placeBtn, null);
        // The name-edit button, code 19, appears only in the player's own village and only when
        // the player's userName is empty by GameState2.isEmpty.
        if (game.composeState.isInOwnVillage() && GameState2.isEmpty(game.playerData.userName)) {
            View2 nameEdit = new FriendPanel();
            Scene.attachChild(villageLayer, nameEdit, null);
            ActionCallback callback6 = new ActionCallback();
            callback6.configure(this, 19);
            ((FriendPanel) nameEdit).listener = callback6;
        }
        // These four buttons appear only when visiting, with codes 0, 1, 2 and 4 in that order.
        if (!game.composeState.isInOwnVillage()) {
            View2 summonBtn = new InventoryPage();
            Scene.attachChild(villageLayer, summonBtn, null);
            ActionCallback summonCallback = new ActionCallback();
            summonCallback.configure(this, 0);
            ((InventoryPage) summonBtn).listener = summonCallback;
        }
        if (!game.composeState.isInOwnVillage()) {
            View2 callBtn = new MailPanel();
            Scene.attachChild(villageLayer, callBtn, null);
            ActionCallback callCallback = new ActionCallback();
            callCallback.configure(this, 1);
            ((MailPanel) callBtn).listener = callCallback;
        }
        if (!game.composeState.isInOwnVillage()) {
            View2 rankingBtn = new RankPanel();
            Scene.attachChild(villageLayer, rankingBtn, null);
            ActionCallback rankCallback = new ActionCallback();
            rankCallback.configure(this, 2);
            ((RankPanel) rankingBtn).listener = rankCallback;
        }
        if (!game.composeState.isInOwnVillage()) {
            View2 rankDetailBtn = new RankPage();
            Scene.attachChild(villageLayer, rankDetailBtn, null);
            ActionCallback rankDetailCallback = new ActionCallback();
            rankDetailCallback.configure(this, 4);
            ((RankPage) rankDetailBtn).listener = rankDetailCallback;
        }
        // The task button, code 6, appears only in the player's own village.
        if (game.composeState.isInOwnVillage()) {
            View2 clubNudge = new GuildPanel();
            Scene.attachChild(villageLayer, clubNudge, null);
            ActionCallback clubCallback = new ActionCallback();
            clubCallback.configure(this, 6);
            ((GuildPanel) clubNudge).listener = clubCallback;
        }
        // The two buttons with codes 8 and 9 need the player's own village and no couple in
        // lifeSkillState.
        if (game.composeState.isInOwnVillage() && !game.lifeSkillState.hasCouple()) {
            View2 questBtn = new QuestPage();
            Scene.attachChild(villageLayer, questBtn, null);
            ActionCallback questCallback = new ActionCallback();
            questCallback.configure(this, 8);
            ((QuestPage) questBtn).listener = questCallback;
        }
        if (game.composeState.isInOwnVillage() && !game.lifeSkillState.hasCouple()) {
            View2 taskBtn = new QuestPanel();
            Scene.attachChild(villageLayer, taskBtn, null);
            ActionCallback taskCallback = new ActionCallback();
            taskCallback.configure(this, 9);
            ((QuestPanel) taskBtn).listener = taskCallback;
        }
        // The fight entry button, code 22, is added on every build with no condition.
        View2 fightEntryBtn = new BattlePage();
        Scene.attachChild(villageLayer, fightEntryBtn, null);
        ActionCallback fightCallback = new ActionCallback();
        fightCallback.configure(this, 22);
        ((BattlePage) fightEntryBtn).listener = fightCallback;
    }
}
