/*
 * Shows a tournament bracket with a countdown line. Each frame, draw rewrites the countdown label
 * from the tournament event's round start and end times, and it fits the background sprite once
 * that sprite's texture is ready. update runs a small state machine driven by pendingState. State
 * 0 waits 30 frames and sends a join request, and that request's handler sets pendingState to 1.
 * Entering state 1 rebuilds the badges, connectors, name slots and champion from the round reports
 * keyed 16, 8, 4 and 1. While in state 1, clicks open player popups or request battle reports.
 * Reaching a round's exact end time drops the scene back to state 0 so it fetches again.
 */
package brinetec.scene4;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.fight3.FightRequests;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.base.Element;
import brinetec.tournament.ReportRecord;
import brinetec.tournament.RoundReport;
import brinetec.tournament.TextLookup;
import brinetec.tournament.TournamentEvent;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.SpriteView;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Tournament countdown timer and bracket mini-view scene.
 * <p>
 * Displays remaining time until the next round starts/ends
 * and a small bracket diagram.
 */
public final class CountdownScene extends brinetec.scene6.Scene {

    /** Root layout. */
    public Layout layout;
    /** Main stage container. */
    public Container stage;
    /** Exit callback. */
    public Listener exitCallback;
    /** Whether resources have been loaded. */
    public boolean initialized;
    /** Current animation frame (ticks). */
    public int frame;
    /** Bracket background image. */
    public SpriteView list;
    /** The countdown/status text label (layout child 12). */
    public Label countdown;

    /**
     * Pushes a tile layer that dispose pops again. The stage container is created here but only
     * loaded on the first update.
     */
    public CountdownScene() {
        GameState2 state = GameState2.getInstance();
        state.tileLayer.pushLayer();
        stage = state.createContainer();
    }

    /**
     * Find the slot index for a given player in the round-of-16 bracket.
     * Returns 0 if not found.
     */
    private int findSlotIndex(int playerId) {
        // Searches only the round-of-16 report, because that report fixes every player's bracket
        // position from 0 to 15.
        TextString key = new TextString();
        key = TextString.ofInt(16);
        if (Game.newFightState.roundResults.containsKey(key)) {
            RoundReport report = (RoundReport) Game.newFightState.roundResults.get(key);
            int count = report.reportList.size();
            for (int i = 0; i < count; i++) {
                ReportRecord record = (ReportRecord) report.reportList.get(i);
                if (record.userId == playerId) {
                    // Record i holds positions 2i for its user and 2i+1 for its opponent. For
                    // example, the opponent of record 5 is at position 11.
                    return i * 2;
                }
                if (record.opponentUserId == playerId) {
                    return i * 2 + 1;
                }
            }
        }
        // Zero is also the position of the first record's user, so an unknown player is placed on
        // that user's badges.
        return 0;
    }

    @Override
    public Rect getCell(int cellIndex) {
        // layout is assigned only in the first update, so this must not be called before then.
        return layout.getRect(cellIndex);
    }

    @Override
    public View2 createLayer(TextString label, boolean immediate) {
        // The scene builds no sublayers by label and returns null for every request.
        return null;
    }

    @Override
    public void dispose() {
        // Teardown runs in this order: the exit callback, the stage release, the scene teardown,
        // then popping the tile layer pushed in the constructor.
        if (exitCallback != null) {
            exitCallback.fire(null);
        }
        stage.release();
        Scene.dispose(this);
        Game.tileLayer.popLayer();
    }

    @Override
    public void draw(Canvas2 canvas) {
        // The layout is repositioned every frame so it follows this view's position and combined
        // alpha.
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.alpha = Canvas2.tint(alpha, parentAlpha);
        if (countdown != null) {
            // now is used only to turn an absolute target time into a span. endTime reads the same
            // calendar through the GameState2 instance.
            int now = Game.calendarEnd.getTime();
            TournamentEvent evt = Game.newFightState;
            int endTime = GameState2.getInstance().calendarEnd.getTime();
            int startTime = endTime;
            int remaining;
            boolean absolute = false;
            // The rounds are checked in bracket order (16, 8, 4, final), and each has a start and
            // an end. Before a round starts, remaining holds that start time and absolute is set.
            // While the round runs, remaining holds the time left until its end. For example, with
            // time 1000, round16Time 500 and round16End 1800, remaining becomes 800.
            if (startTime < evt.round16Time) {
                remaining = evt.round16Time;
                absolute = true;
            } else if (startTime < evt.round16End) {
                remaining = evt.round16End - startTime;
            } else if (startTime < evt.round8Time) {
                remaining = evt.round8Time;
                absolute = true;
            } else if (startTime < evt.round8End) {
                remaining = evt.round8End - startTime;
            } else if (startTime < evt.round4Time) {
                remaining = evt.round4Time;
                absolute = true;
            } else if (startTime < evt.round4End) {
                remaining = evt.round4End - startTime;
            } else if (startTime < evt.round1Time) {
                remaining = evt.round1Time;
                absolute = true;
            } else if (startTime < evt.round1End) {
                remaining = evt.round1End - startTime;
            } else {
                // Past the final's end, remaining is zero and the third text is chosen below.
                remaining = 0;
            }

            if (remaining == 0) {
                TextString text = TextLookup.lookupText(1326865);
                countdown.text = text;
            } else if (remaining < 3600) {
                TextString text = TextLookup.lookupText(1326871);
                TextString fmt = TextString.formatTime(remaining, 1, 3);
                TextString result = text.replaceAll(Game.placeholder0, fmt);
                countdown.text = result;
            } else {
                TextString text = TextLookup.lookupText(1326863);
                if (absolute) {
                    // Only in this branch is now subtracted from an absolute target. For example,
                    // with round8Time 9000 and now 4000, the text shows a span of 5000.
                    remaining -= now;
                }
                TextString fmt = TextString.formatTime(remaining, 1, 3);
                TextString result = text.replaceAll(Game.placeholder0, fmt);
                countdown.text = result;
            }
        }
        // The sprite's visibility doubles as a once-only flag. Scaling happens on the first frame
        // the texture is ready and never again.
        if (!list.visible) {
            if (list.image.texture.isReady()) {
                list.visible = true;
                // The scale is fixed point, with 10000 meaning 1.0. For example, a width of 480
                // over an image 960 wide gives 5000, which is half size.
                int scaleX = width * 10000 / list.image.bounds.width;
                int scaleY = height * 10000 / list.image.bounds.height;
                // Taking the smaller factor and applying it to both axes fits the whole image
                // inside the scene without distorting its aspect ratio.
                int scaleFixed = MathUtil.min(scaleX, scaleY);
                list.image.scaleX = scaleFixed;
                list.image.scaleY = list.image.scaleX;
            }
        }
        // The layout is drawn first and the scene's child views after it, so the children appear
        // on top.
        layout.draw(canvas);
        Scene.layout(this, canvas);
    }

    @Override
    public void handleEvent(Event event) {
        // Events are queued here rather than handled at once. They reach onEvent through the view
        // machinery.
        View2.queueEvent(this, event);
    }

    @Override
    public void onEvent(View2 layer, Event event) {
        Scene.onEvent(this, layer, event);
    }

    @Override
    public void update() {
        // One-time setup runs on the first update. Because layout and list are assigned here, draw
        // depends on this having run.
        if (!initialized) {
            initialized = true;
            stage.load(163, -1);
            layout = stage.getLayout(163);
            // page acts as a selector for getChild and getGroup. Page 2 holds the countdown label,
            // the background sprite, the period card, and the champion avatar and name.
            layout.page = 2;
            layout.setBounds(0, 0, width, height);
            countdown = (Label) layout.getChild(12);
            list = (SpriteView) layout.getChild(33);
            // The sprite stays hidden until draw sees its texture is ready and scales it.
            list.visible = false;
            list.image = Game.tileLayer.getDesc(Game.newFightState.backgroundName, null);
            ((CardSprite) layout.getChild(13)).visible = false;
        }

        // beginUpdate and endUpdate bracket all per-frame work of the scene.
        Scene.beginUpdate(this);
        // A pendingState of -1 means no change is pending. Applying a change resets frame, so the
        // wait before the state 0 request starts over.
        if (pendingState != -1) {
            currentState = pendingState;
            pendingState = -1;
            frame = 0;
            switch (currentState) {
                // The whole bracket is rebuilt on every entry to state 1: everything is hidden
                // first, then each finished round reveals its part.
                case 1:
                    // Hide all badges, then show live round results
                    short selector16 = layout.page;
                    // Pages 33 to 36 hold winner badges for the round-of-16, quarterfinal,
                    // semifinal and final columns, with 16, 8, 4 and 2 badges.
                    layout.page = 33;
                    Group group16 = layout.getGroup();
                    for (int i = 0; i < 16; i++) {
                        Button card = (Button) group16.get(i);
                        card.visible = false;
                    }
                    // 8강
                    layout.page = 34;
                    Group group8 = layout.getGroup();
                    for (int i = 0; i < 8; i++) {
                        Button card = (Button) group8.get(i);
                        card.visible = false;
                    }
                    // 4강
                    layout.page = 35;
                    Group group4 = layout.getGroup();
                    for (int i = 0; i < 4; i++) {
                        Button card = (Button) group4.get(i);
                        card.visible = false;
                    }
                    // 결승
                    layout.page = 36;
                    Group group2 = layout.getGroup();
                    for (int i = 0; i < 2; i++) {
                        Button card = (Button) group2.get(i);
                        card.visible = false;
                    }
                    // Page 37 holds 15 connectors, which is 8+4+2+1. Indices 0-7, 8-11, 12-13 and
                    // 14 are revealed by the round-16, 8, 4 and final results.
                    layout.page = 37;
                    Group groupWin = layout.getGroup();
                    for (int i = 0; i < 15; i++) {
                        Button card = (Button) groupWin.get(i);
                        card.visible = false;
                    }
                    // 16강 슬롯 표시
                    layout.page = 32;
                    Group group16b = layout.getGroup();
                    for (int i = 0; i < 16; i++) {
                        Button card = (Button) group16b.get(i);
                        card.visible = true;
                        card.checked = true;
                    }
                    // 챔피언 아바타 + 이름 숨기기
                    layout.page = 2;
                    Banner avatar = (Banner) layout.getChild(16);
                    avatar.visible = false;
                    Label name = (Label) layout.getChild(34);
                    name.visible = false;
                    // The caller's page is restored before the result passes start.
                    layout.page = selector16;
                    // 결승 결과
                    short selectorResult = layout.page;
                    TextString key1 = new TextString();
                    key1 = TextString.ofInt(1);
                    if (Game.newFightState.roundResults.containsKey(key1)) {
                        layout.page = 36; // 결승 레이블
                        Group groupFinal = layout.getGroup();
                        RoundReport round1 = (RoundReport) Game.newFightState.roundResults.get(key1);
                        // Badges and the champion change only once a round's report is marked
                        // done.
                        if (round1.done) {
                            int count1 = round1.reportList.size();
                            TextString winnerAvatar = null;
                            TextString winnerName = null;
                            // If the final report holds several records, the last record's winner
                            // becomes the champion shown.
                            for (int i = 0; i < count1; i++) {
                                ReportRecord record = (ReportRecord) round1.reportList.get(i);
                                int slotA = findSlotIndex(record.userId);
                                // Dividing the bracket position by 8 picks the final's badge, 0 or
                                // 1. For example, position 11 gives badge 1.
                                Button btnA = (Button) groupFinal.get(slotA / 8);
                                Button btnB = (Button) groupFinal.get(findSlotIndex(record.opponentUserId) / 8);
                                btnA.visible = record.won;
                                btnB.visible = MathUtil.negate(record.won);
                                if (record.won) {
                                    winnerAvatar = record.avatarUrl;
                                    winnerName = record.userName;
                                } else {
                                    winnerAvatar = record.opponentAvatar;
                                    winnerName = record.opponentName;
                                }
                            }
                            // Connector 14 belongs to the final.
                            layout.page = 37;
                            Group groupWinLabel = layout.getGroup();
                            ((Button) groupWinLabel.get(14)).visible = true;
                            // 우승자 아바타 + 이름 표시
                            layout.page = 2;
                            Banner avatarG = (Banner) layout.getChild(16);
                            avatarG.visible = true;
                            // The winner's avatar is loaded with the panel table's default avatar
                            // as the fallback.
                            avatarG.image = Game.formationData.loadAvatar(winnerAvatar, Game.panelTable.defaultAvatar).process();
                            Label nameG = (Label) layout.getChild(34);
                            nameG.visible = true;
                            nameG.text = winnerName;
                        }
                    }
                    // 4강 결과
                    key1 = TextString.ofInt(4);
                    if (Game.newFightState.roundResults.containsKey(key1)) {
                        layout.page = 35;
                        Group group4a = layout.getGroup();
                        RoundReport round4 = (RoundReport) Game.newFightState.roundResults.get(key1);
                        if (round4.done) {
                            int count4 = round4.reportList.size();
                            for (int i = 0; i < count4; i++) {
                                ReportRecord record = (ReportRecord) round4.reportList.get(i);
                                // Dividing the position by 4 picks the semifinal badge, from 0 to
                                // 3. For example, position 11 gives badge 2.
                                Button badgeA = (Button) group4a.get(findSlotIndex(record.userId) / 4);
                                Button badgeB = (Button) group4a.get(findSlotIndex(record.opponentUserId) / 4);
                                badgeA.visible = record.won;
                                badgeB.visible = MathUtil.negate(record.won);
                            }
                            layout.page = 37;
                            Group group3a = layout.getGroup();
                            // Connectors 12 and 13 belong to the semifinals.
                            for (int i = 12; i <= 13; i++) {
                                Button card = (Button) group3a.get(i);
                                card.visible = true;
                            }
                        }
                    }
                    // 8강 결과
                    key1 = TextString.ofInt(8);
                    if (Game.newFightState.roundResults.containsKey(key1)) {
                        layout.page = 34;
                        Group group3a = layout.getGroup();
                        RoundReport round8 = (RoundReport) Game.newFightState.roundResults.get(key1);
                        if (round8.done) {
                            int count8 = round8.reportList.size();
                            for (int i = 0; i < count8; i++) {
                                ReportRecord record = (ReportRecord) round8.reportList.get(i);
                                // Dividing the position by 2 picks the quarterfinal badge, from 0
                                // to 7. For example, position 11 gives badge 5.
                                Button badgeA = (Button) group3a.get(findSlotIndex(record.userId) / 2);
                                Button badgeB = (Button) group3a.get(findSlotIndex(record.opponentUserId) / 2);
                                badgeA.visible = record.won;
                                badgeB.visible = MathUtil.negate(record.won);
                            }
                            layout.page = 37;
                            Group group3b = layout.getGroup();
                            for (int i = 8; i <= 11; i++) {
                                Button card = (Button) group3b.get(i);
                                card.visible = true;
                            }
                        }
                    }
                    // 16강 결과 레이블
                    key1 = TextString.ofInt(16);
                    if (Game.newFightState.roundResults.containsKey(key1)) {
                        layout.page = 33;
                        Group group1 = layout.getGroup();
                        RoundReport round16 = (RoundReport) Game.newFightState.roundResults.get(key1);
                        if (round16.done) {
                            int count16 = round16.reportList.size();
                            for (int i = 0; i < count16; i++) {
                                ReportRecord record = (ReportRecord) round16.reportList.get(i);
                                // The division by 1 keeps the bracket position itself, from 0 to
                                // 15.
                                Button badgeA = (Button) group1.get(findSlotIndex(record.userId) / 1);
                                Button badgeB = (Button) group1.get(findSlotIndex(record.opponentUserId) / 1);
                                badgeA.visible = record.won;
                                badgeB.visible = MathUtil.negate(record.won);
                            }
                            layout.page = 37;
                            Group group3b = layout.getGroup();
                            // Connectors 0 to 7 belong to the round of 16.
                            for (int i = 0; i <= 7; i++) {
                                Button card = (Button) group3b.get(i);
                                card.visible = true;
                            }
                        }
                    }

                    // 16강 결과 슬롯
                    key1 = TextString.ofInt(16);
                    if (Game.newFightState.roundResults.containsKey(key1)) {
                        layout.page = 32;
                        Group group16a = layout.getGroup();
                        RoundReport round16a = (RoundReport) Game.newFightState.roundResults.get(key1);
                        int count16a = round16a.reportList.size();
                        // Names are written whether or not the round is done. The checked state
                        // changes only for a finished round, and slot 2i and 2i+1 follow the same
                        // layout as findSlotIndex.
                        for (int i = 0; i < count16a; i++) {
                            ReportRecord record = (ReportRecord) round16a.reportList.get(i);
                            int baseX = i * 2;
                            Button button0 = (Button) group16a.get(baseX);
                            Button button1 = (Button) group16a.get(baseX + 1);
                            if (round16a.done) {
                                button0.checked = record.won;
                                button1.checked = MathUtil.negate(record.won);
                            }
                            button0.text = record.userName;
                            button1.text = record.opponentName;
                        }
                    }
                    // The page is restored before the banner and period card are read from page 2.
                    layout.page = selectorResult;
                    // Banner text for the latest round that has results
                    TextString key = new TextString();
                    key = TextString.ofInt(1);
                    TextString banner = null;
                    // The banner text comes from the most advanced round that has a report,
                    // checked in the order 1, 4, 8, 16. It stays null when no report exists.
                    if (Game.newFightState.roundResults.containsKey(key)) {
                        banner = TextLookup.lookupText(1326861);
                    } else {
                        key = TextString.ofInt(4);
                        if (Game.newFightState.roundResults.containsKey(key)) {
                            banner = TextLookup.lookupText(1326856);
                        } else {
                            key = TextString.ofInt(8);
                            if (Game.newFightState.roundResults.containsKey(key)) {
                                banner = TextLookup.lookupText(1326875);
                            } else {
                                key = TextString.ofInt(16);
                                if (Game.newFightState.roundResults.containsKey(key)) {
                                    banner = TextLookup.lookupText(1326866);
                                }
                            }
                        }
                    }

                    // Period text
                    CardSprite card = (CardSprite) layout.getChild(13);
                    card.visible = true;
                    // The period number replaces placeholder0 in the chosen banner. The card is
                    // hidden when no round has a report.
                    TextString periodKey = TextString.ofInt(Game.newFightState.periodNo);
                    if (banner != null) {
                        card.visible = true;
                        card.text = banner.replaceAll(Game.placeholder0, periodKey);
                    } else {
                        card.visible = false;
                    }
                    break;
            }
        }
        // Per-frame behaviour runs for the current state, including the frame on which it was
        // entered.
        switch (currentState) {
            case 0:
                // After 30 frames, send the request; its response switches to state 1
                if (frame == 30) {
                    // The handler keeps a reference to this scene so its response can set
                    // pendingState to 1.
                    ReportMessageHandler acceptRequest = new ReportMessageHandler();
                    acceptRequest.screen = this;
                    FightRequests.requestFightJoin(acceptRequest, true);
                }
                break;
            case 1: {
                TournamentEvent evt = Game.newFightState;
                GameState2 state = GameState2.getInstance();
                int endTime = state.calendarEnd.getTime();
                // The non-short-circuit ORs are true only when the current time exactly equals one
                // of the four round ends. For example, at round8End the scene returns to state 0
                // and refetches 30 frames later.
                boolean allResultsShown = (endTime == evt.round16End) | (endTime == evt.round8End) | (endTime == evt.round4End) | (endTime == evt.round1End);
                if (allResultsShown) {
                    pendingState = 0;
                } else {
                    // sel is the id of the element clicked this frame. The cases below read it.
                    final int sel = layout.pollClick();
                    switch (sel) {
                        // Ids 16 and 34 match the page 2 children holding the champion's avatar
                        // and name. The popup describes whichever side of the first final record
                        // won.
                        case 16:
                        case 34: {
                            PlayerData playerData = new PlayerData();
                            TextString key = new TextString();
                            key = TextString.ofInt(1);
                            if (Game.newFightState.roundResults.containsKey(key)) {
                                RoundReport finalReport = (RoundReport) Game.newFightState.roundResults.get(key);
                                ReportRecord record = (ReportRecord) finalReport.reportList.get(0);
                                if (record.won) {
                                    playerData.uid = record.userId;
                                    playerData.userName = record.userName;
                                    playerData.serverId = TextString.ofInt(record.serverId);
                                    playerData.avatar = record.avatarUrl;
                                } else {
                                    playerData.uid = record.opponentUserId;
                                    playerData.userName = record.opponentName;
                                    playerData.serverId = TextString.ofInt(record.opponentServerId);
                                    playerData.avatar = record.opponentAvatar;
                                }
                            }
                            // No popup opens when the champion is the local player.
                            if (playerData.uid != Game.playerData.uid) {
                                Rect rect = layout.getRect(sel);
                                PopupView dialog = new PopupView();
                                // The popup is anchored to the clicked element's rectangle, with
                                // style 8.
                                dialog.showAt(playerData, rect.x, rect.y, rect.width, rect.height, 8);
                                dialog.source = null;
                            }
                            break;
                        }
                        case 26:
                        case 27:
                        case 28:
                        case 29: {
                            {
                                // Ids 26 to 29 map to records 0 to 3 of the quarterfinal report. A
                                // review request is sent for that record's friendId.
                                int idx = sel - 26;
                                TextString key8 = new TextString();
                                key8 = TextString.ofInt(8);
                                if (Game.newFightState.roundResults.containsKey(key8)) {
                                    RoundReport report8 = (RoundReport) Game.newFightState.roundResults.get(key8);
                                    ReportRecord record = (ReportRecord) report8.reportList.get(idx);
                                    ReportMessageHandler acceptRequest = new ReportMessageHandler();
                                    // This handler is not given the scene, so its response cannot
                                    // set pendingState.
                                    FightRequests.sendReviewReport(acceptRequest, record.friendId);
                                }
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
                        case 25: {
                            {
                                // Ids 18 to 25 map to records 0 to 7 of the round-of-16 report.
                                int idx = sel - 18;
                                TextString key16 = new TextString();
                                key16 = TextString.ofInt(16);
                                if (Game.newFightState.roundResults.containsKey(key16)) {
                                    RoundReport report16 = (RoundReport) Game.newFightState.roundResults.get(key16);
                                    ReportRecord record = (ReportRecord) report16.reportList.get(idx);
                                    ReportMessageHandler acceptRequest = new ReportMessageHandler();
                                    FightRequests.sendReviewReport(acceptRequest, record.friendId);
                                }
                            }
                            break;
                        }
                        case 30:
                        case 31: {
                            {
                                // Ids 30 and 31 map to records 0 and 1 of the report keyed 4.
                                int idx = sel - 30;
                                TextString keyFinal = new TextString();
                                keyFinal = TextString.ofInt(4);
                                if (Game.newFightState.roundResults.containsKey(keyFinal)) {
                                    RoundReport reportFinal = (RoundReport) Game.newFightState.roundResults.get(keyFinal);
                                    ReportRecord record = (ReportRecord) reportFinal.reportList.get(idx);
                                    ReportMessageHandler acceptRequest = new ReportMessageHandler();
                                    FightRequests.sendReviewReport(acceptRequest, record.friendId);
                                }
                            }
                            break;
                        }
                        case 32: {
                            {
                                // Id 32 maps to record 0 of the final report.
                                int idx = sel - 32;
                                TextString keyFinal = new TextString();
                                keyFinal = TextString.ofInt(1);
                                if (Game.newFightState.roundResults.containsKey(keyFinal)) {
                                    RoundReport reportFinal = (RoundReport) Game.newFightState.roundResults.get(keyFinal);
                                    ReportRecord record = (ReportRecord) reportFinal.reportList.get(idx);
                                    ReportMessageHandler acceptRequest = new ReportMessageHandler();
                                    FightRequests.sendReviewReport(acceptRequest, record.friendId);
                                }
                            }
                            break;
                        }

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
                        case 50:

                        {
                            // Each pair of ids describes one round-of-16 match: idx/2 is the
                            // record and idx%2 the side. For example, sel 40 gives idx 5, which is
                            // record 2, opponent side.
                            int idx = sel - 35;
                            int index = idx / 2;
                            int side = idx % 2;
                            PlayerData playerData = new PlayerData();
                            TextString key16 = new TextString();
                            key16 = TextString.ofInt(16);
                            if (Game.newFightState.roundResults.containsKey(key16)) {
                                RoundReport round16 = (RoundReport) Game.newFightState.roundResults.get(key16);
                                ReportRecord matchRecord = (ReportRecord) round16.reportList.get(index);
                                if (side == 0) {
                                    playerData.uid = matchRecord.userId;
                                    playerData.userName = matchRecord.userName;
                                    playerData.serverId = TextString.ofInt(matchRecord.serverId);
                                    playerData.avatar = matchRecord.avatarUrl;
                                } else {
                                    playerData.uid = matchRecord.opponentUserId;
                                    playerData.userName = matchRecord.opponentName;
                                    playerData.serverId = TextString.ofInt(matchRecord.opponentServerId);
                                    playerData.avatar = matchRecord.opponentAvatar;
                                }
                            }
                            int style = 8;
                            // Ids 43 to 50 cover records 4 to 7 and open with style 4 instead of
                            // 8.
                            if (sel >= 43) {
                                style = 4;
                            }
                            Rect rect = layout.getRect(sel);
                            PopupView dialog = new PopupView();
                            // Unlike the champion popup, this one opens even for the local player,
                            // or with an empty PlayerData when no round-of-16 report exists.
                            dialog.showAt(playerData, rect.x, rect.y, rect.width, rect.height, style);
                            dialog.source = null;
                            break;
                        }

                        default:
                            break;
                    }
                }
                break;
            }
            default:
        }
        // frame counts updates since the last state change, because applying a pending state
        // resets it to 0.
        frame++;
        Scene.endUpdate(this);
    }

    @Override
    public void postEvent(View2 receiver, Event event) {
        Scene.postEvent(this, receiver, event);
    }

    @Override
    public boolean isPaused() {
        return View2.isPaused(this);
    }

    @Override
    public Element getTexture() {
        return null;
    }

    @Override
    public void setTexture(Element texture) {
    }

    @Override
    public boolean showBackButton() {
        // This scene offers home and refresh buttons but no back button.
        return false;
    }

    @Override
    public boolean showHomeButton() {
        return true;
    }

    @Override
    public boolean showRefreshButton() {
        return true;
    }

    @Override
    public void reset() {
        // Opens a dialog with style 6, a table message and the tournament's description as its
        // title.
        TextString message = TextTable.getTextByIndex(922006);
        TextString title = Game.newFightState.description;
        DialogWindow dialog = new DialogWindow();
        dialog.show(message, title, 6, null);
    }

    @Override
    public int getNextSceneId() {
        // The scene reports no next scene id and never reports itself finished.
        return -1;
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
