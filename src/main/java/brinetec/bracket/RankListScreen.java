/*
 * Displays a sixteen-player contest bracket built from game.contest.finals16, whose RoundResult
 * entries are keyed by the round sizes 16, 8, 4 and 1. The layout is created lazily on the first
 * update. After that, a pending state, set by update itself or by a NetHandler response, is copied
 * into state. State 0 rebuilds every bracket widget and handles taps. State 1 waits 30 frames and
 * then sends a join check. scene.page works as a selector for which button group getGroup returns,
 * so it is saved and restored around the group lookups.
 */
package brinetec.bracket;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contest.ContestConfig;
import brinetec.contest.ContestLookup;
import brinetec.contest.GroupReport;
import brinetec.contest.RankGroup;
import brinetec.contest.RoundResult;
import brinetec.ui.dialog.DialogWindow;
import brinetec.base.Element;
import brinetec.mfight.MasterFightRequests;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class RankListScreen extends brinetec.scene6.Scene {
    public Container root;
    public Listener closeCallback;
    /**
     * This flag is set on the first update so the layout loads only once. draw dereferences scene
     * and progressBar without checks, so update must run before the first draw.
     */
    public boolean built;
    /**
     * Counts the updates since the last state change. It is reset to 0 whenever a pending state is
     * applied.
     */
    public int frameCount;
    public Layout scene;
    public Label titleText;
    public Button2 progressBar;
    public RankListScreen() {
        GameState2 gameState = GameState2.getInstance();
        // Pushes a tile layer that release pops again.
        gameState.tileLayer.pushLayer();
        root = gameState.createContainer();
    }
    // Bracket slot of a player in the round of 16: two slots per report
    private int findSlotIndex(int slotId) {
        new TextString();
        TextString key = TextString.ofInt(16);
        if (game.contest.finals16.contains(key)) {
            RoundResult result = (RoundResult) game.contest.finals16.get(key);
            int reportCount = result.reports.size();
            // Scans the reports in order and returns the first match. Side A gets the even slot
            // and side B the odd one, so side B of report 5 gets slot 11. A missing round or an
            // unknown id yields 0, the same slot as side A of the first report.
            for (int index = 0; index < reportCount; index++) {
                GroupReport report = (GroupReport) result.reports.get(index);
                if (report.uIdA == slotId) {
                    return index * 2;
                }
                if (report.uIdB == slotId) {
                    return index * 2 + 1;
                }
            }
        }
        return 0;
    }
    @Override
    public final Rect findChild(int index) {
        return scene.getRect(index);
    }
    @Override
    public final View2 createSubview(TextString name, boolean isChild) {
        return null;
    }
    @Override
    public final void release() {
        // The close listener runs before root, the scene base and the tile layer are released.
        if (closeCallback != null) {
            closeCallback.invoke(null);
        }
        root.release();
        Scene.release(this);
        // Matches the pushLayer call in the constructor.
        game.tileLayer.popLayer();
    }
    @Override
    public final void setTexture(Element texture) {
    }
    @Override
    public final void draw(Canvas2 canvas) {
        // The layout follows the screen's position on every frame.
        scene.x = (short) View2.getX(this);
        scene.y = (short) View2.getY(this);
        scene.size = Canvas2.originOf(alpha, parentAlpha);
        if (titleText != null) {
            int timeLeft = game.calendarEnd.getToday();
            ContestConfig contest = game.contest;
            int today = GameState2.getInstance().calendarEnd.getToday();
            // Countdown to the next stage of the contest
            int remaining;
            // Checks the eight stage boundaries in order and counts down to the first one still
            // ahead of today. For example, with time16 = 50, time16End = 200 and today = 120, the
            // time16 test fails and remaining becomes 80. Once today reaches time1End, remaining
            // is 0.
            if (today < contest.time16) {
                remaining = contest.time16 - today;
            } else if (today < contest.time16End) {
                remaining = contest.time16End - today;
            } else if (today < contest.time8) {
                remaining = contest.time8 - today;
            } else if (today < contest.time8End) {
                remaining = contest.time8End - today;
            } else if (today < contest.time4) {
                remaining = contest.time4 - today;
            } else if (today < contest.time4End) {
                remaining = contest.time4End - today;
            } else if (today < contest.time1) {
                remaining = contest.time1 - today;
            } else if (today < contest.time1End) {
                remaining = contest.time1End - today;
            } else {
                remaining = 0;
            }
            // Three texts are used: one for zero, one for values below 3600, and one for larger
            // values. The latter two get the formatted countdown in place of placeholder0.
            if (remaining == 0) {
                TextString text = ContestLookup.getConfig(1256715);
                titleText.text = text;
            } else if (remaining < 3600) {
                TextString text = ContestLookup.getConfig(1256721);
                TextString time = TextString.formatTime(remaining, 1, 3);
                TextString result = text.replaceAll(game.placeholder0, time);
                titleText.text = result;
            } else {
                TextString text = ContestLookup.getConfig(1256713);
                TextString time = TextString.formatTime(remaining, 1, 3);
                TextString result = text.replaceAll(game.placeholder0, time);
                titleText.text = result;
            }
        }
        // The background image loads asynchronously. Until its source is ready, the whole screen
        // is filled with a solid color each frame. On the first ready frame, progress and target
        // are set once, guarded by inited.
        if (!progressBar.inited) {
            if (progressBar.image.source.isReady()) {
                progressBar.inited = true;
                // Both screen-to-image ratios are scaled by 10000 before MathUtil.percent combines
                // them. For example, a 960-wide screen over a 1920-wide image gives 5000 for the
                // width ratio.
                int percent = MathUtil.percent((screenWidth * 10000) / progressBar.image.size.width, (screenHeight * 10000) / progressBar.image.size.height);
                progressBar.image.progress = percent;
                progressBar.image.target = progressBar.image.progress;
            } else {
                canvas.fillRect(0, 0, screenWidth, screenHeight, -16777216);
            }
        }
        scene.draw(canvas);
        Scene.draw(this, canvas);
    }
    @Override
    public final void handleInput(Event event) {
        View2.queueEvent(this, event);
    }
    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.dispatchEvent(this, view, event);
    }
    @Override
    public final void update() {
        // One-time construction: loads layout 168 into root, sizes it to the screen, and caches
        // the title label, the background button and the card by child id. The card stays hidden
        // until state 0 fills it.
        if (!built) {
            built = true;
            root.setLayerMode(168, -1);
            scene = root.getLayout(168);
            // Page 2 is the base page that draw and the rebuild return to.
            scene.page = 2;
            scene.setBounds(0, 0, screenWidth, screenHeight);
            titleText = (Label) scene.getChild(12);
            progressBar = (Button2) scene.getChild(33);
            // Cleared so that draw applies the image's initial progress once the image has loaded.
            progressBar.inited = false;
            progressBar.image = game.tileLayer.load(game.contest.background, null);
            ((CardSprite) scene.getChild(13)).visible = false;
        }
        Scene.beginUpdate(this);
        // A pendingState of -1 means no change. Any other value, whether written here or by
        // NetHandler, becomes the state and restarts frameCount, so state 1's wait counts from the
        // switch.
        if (pendingState != -1) {
            state = pendingState;
            pendingState = -1;
            frameCount = 0;
            switch (state) {
                // State 0 first hides every result button on pages 33 to 37. It also makes the 16
                // name buttons on page 32 visible and checked, so a rebuild starts from a uniform
                // bracket.
                case 0:
                    // The current page is saved here so the reset loops can switch pages freely.
                    short savedPage = scene.page;
                    scene.page = 33;
                    Group group1 = scene.getGroup();
                    for (int index = 0; index < 16; index++) {
                        ((Button) group1.getChild(index)).visible = false;
                    }
                    scene.page = 34;
                    Group group2 = scene.getGroup();
                    for (int index = 0; index < 8; index++) {
                        ((Button) group2.getChild(index)).visible = false;
                    }
                    scene.page = 35;
                    Group group3 = scene.getGroup();
                    for (int index = 0; index < 4; index++) {
                        ((Button) group3.getChild(index)).visible = false;
                    }
                    scene.page = 36;
                    Group group4 = scene.getGroup();
                    for (int index = 0; index < 2; index++) {
                        ((Button) group4.getChild(index)).visible = false;
                    }
                    scene.page = 37;
                    Group group5 = scene.getGroup();
                    for (int index = 0; index < 15; index++) {
                        ((Button) group5.getChild(index)).visible = false;
                    }
                    scene.page = 32;
                    Group group6 = scene.getGroup();
                    for (int index = 0; index < 16; index++) {
                        Button button = (Button) group6.getChild(index + 8);
                        button.visible = true;
                        button.checked = true;
                    }
                    // Page 2 holds the champion banner and label, which stay hidden until a
                    // finished round 1 is found.
                    scene.page = 2;
                    ((Banner) scene.getChild(16)).visible = false;
                    ((Label) scene.getChild(34)).visible = false;
                    scene.page = savedPage;
                    // The saved page is restored here. restorePage keeps it again for the round
                    // sections below, which also change the page.
                    short restorePage = scene.page;
                    new TextString();
                    TextString key1 = TextString.ofInt(1);
                    // Each finished round marks its winners on its own page. A round-of-16 slot is
                    // divided by the round's group size to pick a button. For example, slot 11
                    // gives button 1 of 2 for round 1, button 2 of 4 for round 4, button 5 of 8
                    // for round 8, and button 11 of 16 for round 16.
                    if (game.contest.finals16.contains(key1)) {
                        scene.page = 36;
                        Group group7 = scene.getGroup();
                        RoundResult round1 = (RoundResult) game.contest.finals16.get(key1);
                        if (round1.done) {
                            int count1 = round1.reports.size();
                            TextString winnerName = null;
                            TextString winnerAvatar = null;
                            for (int index = 0; index < count1; index++) {
                                // Side A's button takes report.win, and side B's button takes
                                // MathUtil.invert(report.win).
                                GroupReport report = (GroupReport) round1.reports.get(index);
                                ((Button) group7.getChild(findSlotIndex(report.uIdA) / 8)).visible = report.win;
                                ((Button) group7.getChild(findSlotIndex(report.uIdB) / 8)).visible = MathUtil.invert(report.win);
                                // Only the last report's side survives the loop, so the banner and
                                // label show the side picked from the final report of round 1.
                                if (report.win) {
                                    winnerAvatar = report.avatarA;
                                    winnerName = report.nameA;
                                } else {
                                    winnerAvatar = report.avatarB;
                                    winnerName = report.nameB;
                                }
                            }
                            // Page 37 has 15 buttons. Children 0 to 7 are shown after round 16, 8
                            // to 11 after round 8, 12 and 13 after round 4, and 14 after round 1.
                            scene.page = 37;
                            ((Button) scene.getGroup().getChild(14)).visible = true;
                            scene.page = 2;
                            Banner banner = (Banner) scene.getChild(16);
                            banner.visible = true;
                            // The banner's text is built from the winner's avatar value using the
                            // default font.
                            banner.text = game.textBuilder.setText(winnerAvatar, game.fontSet.defaultFont).build();
                            Label label = (Label) scene.getChild(34);
                            label.visible = true;
                            label.text = winnerName;
                        }
                    }
                    TextString key2 = TextString.ofInt(4);
                    if (game.contest.finals16.contains(key2)) {
                        scene.page = 35;
                        Group group7 = scene.getGroup();
                        RoundResult round2 = (RoundResult) game.contest.finals16.get(key2);
                        if (round2.done) {
                            int count2 = round2.reports.size();
                            for (int index = 0; index < count2; index++) {
                                GroupReport report = (GroupReport) round2.reports.get(index);
                                ((Button) group7.getChild(findSlotIndex(report.uIdA) / 4)).visible = report.win;
                                ((Button) group7.getChild(findSlotIndex(report.uIdB) / 4)).visible = MathUtil.invert(report.win);
                            }
                            scene.page = 37;
                            Group group8 = scene.getGroup();
                            for (int index = 12; index <= 13; index++) {
                                ((Button) group8.getChild(index)).visible = true;
                            }
                        }
                    }
                    TextString key3 = TextString.ofInt(8);
                    if (game.contest.finals16.contains(key3)) {
                        scene.page = 34;
                        Group group7 = scene.getGroup();
                        RoundResult round3 = (RoundResult) game.contest.finals16.get(key3);
                        if (round3.done) {
                            int count3 = round3.reports.size();
                            for (int index = 0; index < count3; index++) {
                                GroupReport report = (GroupReport) round3.reports.get(index);
                                ((Button) group7.getChild(findSlotIndex(report.uIdA) / 2)).visible = report.win;
                                ((Button) group7.getChild(findSlotIndex(report.uIdB) / 2)).visible = MathUtil.invert(report.win);
                            }
                            scene.page = 37;
                            Group group8 = scene.getGroup();
                            for (int index = 8; index <= 11; index++) {
                                ((Button) group8.getChild(index)).visible = true;
                            }
                        }
                    }
                    TextString key4 = TextString.ofInt(16);
                    if (game.contest.finals16.contains(key4)) {
                        scene.page = 33;
                        Group group7 = scene.getGroup();
                        RoundResult round4 = (RoundResult) game.contest.finals16.get(key4);
                        if (round4.done) {
                            int count4 = round4.reports.size();
                            for (int index = 0; index < count4; index++) {
                                GroupReport report = (GroupReport) round4.reports.get(index);
                                ((Button) group7.getChild(findSlotIndex(report.uIdA) / 1)).visible = report.win;
                                ((Button) group7.getChild(findSlotIndex(report.uIdB) / 1)).visible = MathUtil.invert(report.win);
                            }
                            scene.page = 37;
                            Group group8 = scene.getGroup();
                            for (int index = 0; index <= 7; index++) {
                                ((Button) group8.getChild(index)).visible = true;
                            }
                        }
                    }
                    // Page 32 lists the two names of each round-of-16 report at children 8 onward,
                    // two per report; report 3 uses children 14 and 15. Names are filled in even
                    // before the round is done, but the checked marks follow the result only once
                    // it is.
                    TextString key5 = TextString.ofInt(16);
                    if (game.contest.finals16.contains(key5)) {
                        scene.page = 32;
                        Group group7 = scene.getGroup();
                        RoundResult round5 = (RoundResult) game.contest.finals16.get(key5);
                        int count5 = round5.reports.size();
                        for (int index = 0; index < count5; index++) {
                            GroupReport report = (GroupReport) round5.reports.get(index);
                            int slot = index * 2 + 8;
                            Button button1 = (Button) group7.getChild(slot);
                            Button button2 = (Button) group7.getChild(slot + 1);
                            if (round5.done) {
                                button1.checked = report.win;
                                button2.checked = MathUtil.invert(report.win);
                            }
                            button1.text = report.nameA;
                            button2.text = report.nameB;
                        }
                    }
                    scene.page = restorePage;
                    // The card text comes from the most advanced round present, checked in the
                    // order 1, 4, 8, then 16. Its placeholders 0, 1 and 2 receive the period
                    // number and the group's minimum and maximum levels. With no round present,
                    // the card is hidden.
                    TextString key6 = TextString.ofInt(1);
                    TextString champion;
                    if (game.contest.finals16.contains(key6)) {
                        champion = ContestLookup.getConfig(1256711);
                    } else {
                        TextString key7 = TextString.ofInt(4);
                        if (game.contest.finals16.contains(key7)) {
                            champion = ContestLookup.getConfig(1256706);
                        } else {
                            TextString key8 = TextString.ofInt(8);
                            if (game.contest.finals16.contains(key8)) {
                                champion = ContestLookup.getConfig(1256725);
                            } else {
                                TextString key9 = TextString.ofInt(16);
                                if (game.contest.finals16.contains(key9)) {
                                    champion = ContestLookup.getConfig(1256716);
                                } else {
                                    champion = null;
                                }
                            }
                        }
                    }
                    CardSprite card = (CardSprite) scene.getChild(13);
                    card.visible = true;
                    TextString roundText = TextString.ofInt(game.contest.periodNo);
                    if (champion != null) {
                        RankGroup rankGroup = game.contest.group;
                        card.visible = true;
                        TextString withRound = champion.replaceAll(game.placeholder0, roundText);
                        TextString minText = TextString.ofInt(rankGroup.minLevel);
                        TextString withMin = withRound.replaceAll(game.placeholder1, minText);
                        TextString maxText = TextString.ofInt(rankGroup.maxLevel);
                        card.text = withMin.replaceAll(game.placeholder2, maxText);
                    } else {
                        card.visible = false;
                    }
                    break;
                case 1:
                    break;
            }
        }
        // Per-frame work for the current state. This also runs on the update that just applied a
        // new state.
        switch (state) {
            case 0:
                ContestConfig contest = game.contest;
                int today = GameState2.getInstance().calendarEnd.getToday();
                // A round counts as over only when today equals one of the four end times exactly.
                // Any match moves the screen to state 1, which sends the join check after 30
                // frames.
                int roundOver = today == contest.time16End ? 1 : today == contest.time8End ? 1 : today == contest.time4End ? 1 : today == contest.time1End ? 1 : 0;
                if (roundOver != 0) {
                    pendingState = 1;
                    break;
                }
                // The layout's trigger id identifies the tapped widget. Ids 16 and 34 are the
                // champion, 18 to 32 are review buttons, and 35 to 50 are player buttons. All
                // other ids are ignored.
                int selected = scene.getTrigger();
                switch (selected) {
                    case 16:
                    case 34: {
                        // If round 1 is absent, the PlayerData keeps its defaults. The popup is
                        // skipped only when the chosen uid equals the local player's uid.
                        PlayerData player = new PlayerData();
                        new TextString();
                        TextString key1 = TextString.ofInt(1);
                        if (game.contest.finals16.contains(key1)) {
                            // Only the first report of round 1 is read, and its win flag selects
                            // side A or side B.
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key1)).reports.get(0);
                            if (report.win) {
                                player.uid = report.uIdA;
                                player.userName = report.nameA;
                                player.serverId = TextString.ofInt(report.sIdA);
                                player.avatar = report.avatarA;
                            } else {
                                player.uid = report.uIdB;
                                player.userName = report.nameB;
                                player.serverId = TextString.ofInt(report.sIdB);
                                player.avatar = report.avatarB;
                            }
                        }
                        if (player.uid != game.playerData.uid) {
                            Rect rect = scene.getRect(selected);
                            PopupView popup = new PopupView();
                            popup.showAt(player, rect.x, rect.y, rect.width, rect.height, 8);
                            popup.source = null;
                            break;
                        }
                        break;
                    }
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        // Review buttons map to report indices by offset: 18 to 25 give round-16
                        // reports 0 to 7, 26 to 29 give round-8 reports 0 to 3, 30 and 31 give
                        // round-4 reports 0 and 1, and 32 gives round-1 report 0. The index
                        // declared here is reused by the later cases because the switch body is
                        // one scope. Each review request goes out with a fresh NetHandler whose
                        // screen stays unset.
                        int index = selected - 18;
                        TextString key2 = TextString.ofInt(16);
                        if (game.contest.finals16.contains(key2)) {
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key2)).reports.get(index);
                            NetHandler handler = new NetHandler();
                            MasterFightRequests.requestReview(handler, report.frId, false);
                            break;
                        }
                        break;
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        index = selected - 26;
                        TextString key3 = TextString.ofInt(8);
                        if (game.contest.finals16.contains(key3)) {
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key3)).reports.get(index);
                            NetHandler handler = new NetHandler();
                            MasterFightRequests.requestReview(handler, report.frId, false);
                            break;
                        }
                        break;
                    case 30:
                    case 31:
                        index = selected - 30;
                        TextString key4 = TextString.ofInt(4);
                        if (game.contest.finals16.contains(key4)) {
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key4)).reports.get(index);
                            NetHandler handler = new NetHandler();
                            MasterFightRequests.requestReview(handler, report.frId, false);
                            break;
                        }
                        break;
                    case 32:
                        index = selected - 32;
                        TextString key5 = TextString.ofInt(1);
                        if (game.contest.finals16.contains(key5)) {
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key5)).reports.get(index);
                            NetHandler handler = new NetHandler();
                            MasterFightRequests.requestReview(handler, report.frId, false);
                            break;
                        }
                        break;
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50: {
                        // Two player buttons per report of the round of 16
                        int reportIndex = (index = selected - 35) / 2;
                        // Even offsets pick side A and odd offsets pick side B. For example,
                        // selected 40 gives offset 5, which is report 2, side B.
                        int side = index % 2;
                        PlayerData player = new PlayerData();
                        new TextString();
                        TextString key6 = TextString.ofInt(16);
                        if (game.contest.finals16.contains(key6)) {
                            GroupReport report = (GroupReport) ((RoundResult) game.contest.finals16.get(key6)).reports.get(reportIndex);
                            if (side == 0) {
                                player.uid = report.uIdA;
                                player.userName = report.nameA;
                                player.serverId = TextString.ofInt(report.sIdA);
                                player.avatar = report.avatarA;
                            } else {
                                player.uid = report.uIdB;
                                player.userName = report.nameB;
                                player.serverId = TextString.ofInt(report.sIdB);
                                player.avatar = report.avatarB;
                            }
                        }
                        // Buttons from 43 onward pass 4 to showAt instead of 8. Unlike the
                        // champion case, this popup opens even for the local player.
                        int mask = selected >= 43 ? 4 : 8;
                        Rect rect = scene.getRect(selected);
                        PopupView popup = new PopupView();
                        popup.showAt(player, rect.x, rect.y, rect.width, rect.height, mask);
                        popup.source = null;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 1:
                // On exactly the 30th update after entering state 1, a join check is sent with a
                // handler bound to this screen. pendingState is also set to 0 at once, so the
                // bracket rebuilds on the next update and again when a 10800 response arrives. If
                // today still equals an end time, state 0 switches back to 1 and the cycle
                // repeats.
                if (frameCount == 30) {
                    NetHandler handler = new NetHandler();
                    handler.screen = this;
                    MasterFightRequests.requestCanJoin(handler);
                    pendingState = 0;
                }
                break;
            default:
                break;
        }
        // The counter is incremented after the state work, so the update that applies a state sees
        // frameCount 0.
        frameCount++;
        Scene.endUpdate(this);
    }
    @Override
    public final void leaveEvent(View2 view, Event event) {
        Scene.leaveEvent(this, view, event);
    }
    @Override
    public final boolean isOpaque() {
        return View2.isOpaque(this);
    }
    @Override
    public final Element getTexture() {
        return null;
    }
    @Override
    public final boolean showBackButton() {
        return false;
    }
    @Override
    public final boolean showHomeButton() {
        return true;
    }
    @Override
    public final boolean showRefreshButton() {
        return true;
    }
    @Override
    public final void reset() {
        // Shows a DialogWindow that pairs text-table entry 922006 with the contest description.
        TextString text = TextTable.getTextByIndex(922006);
        TextString desc = game.contest.desc;
        DialogWindow dialog = new DialogWindow();
        dialog.show(text, desc, 6, null);
    }
    @Override
    public final int getNextSceneId() {
        return -1;
    }
    @Override
    public final boolean isFinished() {
        return false;
    }
}
