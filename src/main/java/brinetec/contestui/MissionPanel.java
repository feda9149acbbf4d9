/*
 * Renders one row of the contest round list, bound either to a PlayerReport for a played round or
 * to null for the trailing slot. setData only stores the report; update notices a changed report
 * or round number and calls onShow, which picks the layout page and fills the title, result and
 * reward texts. render keeps the layout aligned with the tile and, for the empty slot, rewrites a
 * countdown every frame. Clicks on element 14 open the opponent's player popup and clicks on
 * element 52 request a battle review through EventHandler.
 */
package brinetec.contestui;

import brinetec.base.Element;
import brinetec.contest.ContestLookup;
import brinetec.contest.PlayerReport;
import brinetec.contest.RankReward;
import brinetec.mfight.MasterFightRequests;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MissionPanel extends Tile {
    /**
     * Row data; null marks the empty slot after the last round.
     */
    public PlayerReport mission;
    public Layout entity;
    /**
     * Report last applied by onShow; update compares it with mission to decide whether to refresh.
     */
    public PlayerReport lastMission;
    /**
     * Round number last applied by onShow, checked even when the report object is unchanged.
     */
    public int missionId;
    public CardSprite label;
    /**
     * Container that owns this panel's layout; it is set on the template built by BattleScreen and
     * released in release.
     */
    public Container overlay;

    @Override
    public final Rect childAt(int index) {
        return null;
    }

    @Override
    public final View2 buildView(TextString text, boolean flag) {
        return Scene.buildView(this, text, flag);
    }

    @Override
    public final void release() {
        if (this.overlay != null) {
            this.overlay.release();
        }

        Scene.releaseView(this);
    }

    @Override
    public final void addListener(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void setData(Element textureData) {
        // The visible texts change on the next update, when it sees that mission differs from
        // lastMission.
        this.mission = (PlayerReport)textureData;
    }

    @Override
    public final void render(Canvas2 canvas) {
        this.entity.x = (short)View2.getX(this);
        this.entity.y = (short)View2.getY(this);
        this.entity.width = (short)this.width;
        this.entity.height = (short)this.height;
        this.entity.size = Canvas2.packSize(this.cellWidth, this.cellHeight);
        // Empty slot: show the time left until the next round
        if (this.mission == null && !this.game.contest.isEliminated() && !this.game.contest.isFinalReady()) {
            // The remaining time is recomputed every frame from the next round time and today,
            // formatted by TextString.formatTime with arguments 1 and 3, put into tagKey0 of text
            // 1256704 and written to element 17.
            int remaining = this.game.contest.getNextTime() - this.game.calendarEnd.getToday();
            TextString text = ContestLookup.getConfig(1256704);
            TextString timeText = TextString.formatTime(remaining, 1, 3);
            text = text.replaceAll(this.game.tagKey0, timeText);
            this.label = (CardSprite)this.entity.getChild(17);
            this.label.text = text;
        }

        this.entity.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
    }

    /**
     * The layout is put on page 7 and refreshed before its size is read, so the tile takes the
     * size of the played-round page whichever page it later shows.
     */
    public final void setEntity(Layout entity) {
        this.entity = entity;
        this.entity.page = 7;
        this.entity.refresh();
        this.width = this.entity.width;
        this.height = this.entity.height;
    }

    @Override
    public final void onEvent(View2 view, Event event) {
        Scene.onEvent(this, view, event);
    }

    @Override
    public final void removeEvent(View2 view, Event event) {
        Scene.removeEvent(this, view, event);
    }

    @Override
    public final void update() {
        // Elements 14 and 52 act only on a click while the layout reports them as its state.
        int state = this.entity.getState();
        switch(state) {
            case 14:
                if (InputState.isClicked()) {
                    // Player data is built from the report's opponent fields and the popup is
                    // shown at element 14's rect.
                    PlayerData player = new PlayerData();
                    player.uid = this.mission.uId;
                    player.userName = this.mission.uName;
                    player.serverId = TextString.ofInt(this.mission.sId);
                    player.avatar = this.mission.uAvatar;
                    Rect rect = this.entity.getRect(state);
                    PopupView popup = new PopupView();
                    popup.showAt(player, rect.x, rect.y, rect.width, rect.height, 8);
                    popup.source = null;
                }
                break;
            case 52:
                if (InputState.isClicked()) {
                    EventHandler handler = new EventHandler();
                    MasterFightRequests requests = this.game.mapNodes.masterFightRequests;
                    // The request uses the report's rId with a new handler that has no screen; its
                    // 10802 reply replays the battle.
                    MasterFightRequests.requestReview(handler, this.mission.rId, true);
                }
                break;
            default:
                break;
        }

        // Refreshes when the bound report object changes, or when the bound report carries a round
        // number different from the one last shown.
        if (this.lastMission != this.mission) {
            this.onShow();
        }

        if (this.mission != null && this.missionId != this.mission.roundNo) {
            this.onShow();
        }

    }

    @Override
    public final boolean isActive() {
        return View2.isEnabled(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.mission;
    }

    @Override
    public final Tile createCopy() {
        // Each copy gets its own copy of the layout but no overlay, so release on a copy releases
        // only the view.
        Layout layoutCopy = this.entity.copy();
        MissionPanel panel = new MissionPanel();
        panel.setEntity(layoutCopy);
        return panel;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.lastMission = this.mission;
        // Empty slot page: 9 when eliminated, checked first, then 10 when waiting for the final,
        // otherwise 8 with the countdown.
        if (this.mission == null) {
            if (this.game.contest.isEliminated()) {
                this.entity.page = 9;
            } else if (this.game.contest.isFinalReady()) {
                this.entity.page = 10;
            } else {
                this.entity.page = 8;
            }
        } else {
            this.missionId = this.mission.roundNo;
            this.entity.page = 7;
            TextString text;
            CardSprite title;
            // A bye round uses text 1256709 with only the round number; a normal round uses
            // 1256712 with the round number and opponent name.
            if (this.mission.isBye) {
                title = (CardSprite)this.entity.getChild(14);
                text = ContestLookup.getConfig(1256709);
                text = text.replaceAll(this.game.tagKey0, TextString.ofInt(this.mission.roundNo));
                title.text = text;
            } else {
                title = (CardSprite)this.entity.getChild(14);
                text = ContestLookup.getConfig(1256712);
                text = text.replaceAll(this.game.tagKey0, TextString.ofInt(this.mission.roundNo));
                text = text.replaceAll(this.game.tagKey1, this.mission.uName);
                title.text = text;
            }

            CardSprite summary = (CardSprite)this.entity.getChild(15);
            text = ContestLookup.getConfig(1256708);
            TextString color;
            TextString result;
            int gold;
            int reputation;
            // A win pays the "NoN" reward times the round number, so gold 10 in round 3 shows 30;
            // a loss shows 0 and 0. Win and loss each put their own colour tag and result text
            // into tagKey0 and tagKey1.
            if (this.mission.win) {
                TextString key = new TextString("NoN");
                RankReward reward = (RankReward)this.game.contest.finalRounds.get(key);
                gold = reward.gold * this.mission.roundNo;
                reputation = reward.reputation * this.mission.roundNo;
                color = new TextString("`c029c1f");
                result = ContestLookup.getConfig(1256701);
                text = text.replaceAll(this.game.tagKey0, color);
                text = text.replaceAll(this.game.tagKey1, result);
            } else {
                color = new TextString("`cff0000");
                result = ContestLookup.getConfig(1256722);
                text = text.replaceAll(this.game.tagKey0, color);
                text = text.replaceAll(this.game.tagKey1, result);
                gold = 0;
                reputation = 0;
            }

            TextString goldText = TextString.ofInt(gold);
            TextString reputationText = TextString.ofInt(reputation);
            text = text.replaceAll(this.game.tagKey2, goldText);
            text = text.replaceAll(this.game.tagKey3, reputationText);
            summary.text = text;
            ButtonView reviewButton = this.entity.getChild(52);
            // The review button is enabled only for reports with a positive rId.
            if (this.mission.rId > 0) {
                reviewButton.enabled = true;
            } else {
                reviewButton.enabled = false;
            }
        }

    }
}
