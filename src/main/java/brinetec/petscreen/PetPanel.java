/*
 * A list tile that shows one PlayerReport, a tournament round result, or a status row when its
 * data is null. The scroll area binds a report through setData. onShow picks the layout page and
 * fills the texts, and update calls onShow again whenever the bound report object or its roundNo
 * changes. draw places the layout at the tile's position every frame, and on the countdown page it
 * rewrites the remaining-time text. createCopy gives every row its own copy of the layout, so the
 * rows never share widget state.
 */
package brinetec.petscreen;

import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.tournament.PlayerReport;
import brinetec.tournament.RewardTier;
import brinetec.tournament.TextLookup;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class PetPanel extends Tile {
    public Layout displayNode;
    public Container pageView;
    public PlayerReport petInfo;
    public PlayerReport shownPet;
    public int lastPetId;
    public CardSprite statusText;

    public final void setData(Element element) {
        this.petInfo = (PlayerReport) element;
    }

    public final Element getData() {
        return this.petInfo;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final void setDisplayNode(Layout listNode) {
        this.displayNode = listNode;
        // Page 7 is selected before measure, so the tile's width and height always come from the
        // report page, whichever page onShow selects later.
        this.displayNode.page = (byte) 7;
        this.displayNode.measure();
        this.width = this.displayNode.width;
        this.height = this.displayNode.height;
    }

    /**
     * The copy gets no pageView of its own, so dispose only releases a container on the template
     * tile that PetScreen built.
     */
    public final Tile createCopy() {
        Layout copy = this.displayNode.copy();
        Tile copy2 = new PetPanel();
        ((PetPanel) copy2).setDisplayNode(copy);
        return copy2;
    }

    public final void draw(Canvas2 surface) {
        this.displayNode.x = (short) View2.getX(this);
        this.displayNode.y = (short) View2.getY(this);
        this.displayNode.width = (short) this.width;
        this.displayNode.height = (short) this.height;
        this.displayNode.size = Canvas2.makeRect(this.viewWidth, this.viewHeight);
        // This applies only to the null row on page 8. The text is refreshed every frame with the
        // seconds left until computeNextOpenTime, for example 90 when the next open time is 1090
        // and now is 1000.
        if (this.petInfo == null && !Game.newFightState.hasMultipleMisses() && !Game.newFightState.canEnrollFinal()) {
            int activeNet = Game.newFightState.computeNextOpenTime();
            TextString templateString = TextLookup.lookupText(1326854);
            TextString tempStr = TextString.formatTime(activeNet - Game.calendarEnd.now(), 1, 3);
            this.statusText = (CardSprite) this.displayNode.getChild(17);
            this.statusText.text = templateString.replaceAll(Game.placeholder0, tempStr);
        }
        this.displayNode.draw(surface);
    }

    public final void onShow() {
        int goldReward = 0;
        int contributionReward = 0;
        // shownPet and lastPetId record what these texts were built from, so update can tell when
        // a rebind or a round change makes them stale.
        this.shownPet = this.petInfo;
        if (this.petInfo == null) {
            // The null row shows page 9 when there are multiple misses, page 10 when the final can
            // be entered, and page 8, the countdown, otherwise; these are the same two checks that
            // draw uses.
            if (Game.newFightState.hasMultipleMisses()) {
                this.displayNode.page = (byte) 9;
            } else if (Game.newFightState.canEnrollFinal()) {
                this.displayNode.page = (byte) 10;
            } else {
                this.displayNode.page = (byte) 8;
            }
        } else {
            this.lastPetId = this.petInfo.roundNo;
            this.displayNode.page = (byte) 7;
            // An absent opponent gets a text with only the round number; otherwise the opponent's
            // user name is also filled into the second placeholder.
            if (this.petInfo.absent) {
                CardSprite tc = (CardSprite) this.displayNode.getChild(14);
                TextString templateString = TextLookup.lookupText(1326859);
                TextString tempStr = TextString.ofInt(this.petInfo.roundNo);
                tc.text = templateString.replaceAll(Game.placeholder0, tempStr);
            } else {
                CardSprite tc = (CardSprite) this.displayNode.getChild(14);
                TextString templateString = TextLookup.lookupText(1326862);
                TextString tempStr = TextString.ofInt(this.petInfo.roundNo);
                tc.text = templateString.replaceAll(Game.placeholder0, tempStr).replaceAll(Game.placeholder1, this.petInfo.userName);
            }
            CardSprite tc = (CardSprite) this.displayNode.getChild(15);
            TextString templateString = TextLookup.lookupText(1326858);

            if (this.petInfo.won) {
                TextString ts = new TextString("NoN");
                RewardTier tier = (RewardTier) Game.newFightState.finalsList.getByKey(ts);
                // A win pays the "NoN" tier multiplied by the round number. For example, tier gold
                // 50 in round 3 gives 150 gold; a loss leaves both rewards at 0.
                goldReward = tier.gold * this.petInfo.roundNo;
                contributionReward = tier.reputation * this.petInfo.roundNo;
                TextString colorStr = new TextString("`c029c1f");
                TextString winText = TextLookup.lookupText(1326851);
                templateString = templateString.replaceAll(Game.placeholder0, colorStr);
                templateString = templateString.replaceAll(Game.placeholder1, winText);
            } else {
                TextString colorStr = new TextString("`cff0000");
                TextString winText = TextLookup.lookupText(1326872);
                templateString = templateString.replaceAll(Game.placeholder0, colorStr);
                templateString = templateString.replaceAll(Game.placeholder1, winText);
            }

            TextString cashStr = TextString.ofInt(goldReward);
            TextString contributionStr = TextString.ofInt(contributionReward);
            tc.text = templateString.replaceAll(Game.placeholder2, cashStr).replaceAll(Game.placeholder3, contributionStr);
        }
    }

    public final void detach(View2 view, Event event) {
        Scene.detach(this, view, event);
    }

    public final void drawExtra(Canvas2 surface, int i, int i2) {
    }

    public final void dispose() {
        if (this.pageView != null) {
            this.pageView.dispose();
        }
        Scene.release(this);
    }

    public final void bindDisplay(Event event) {
        View2.queueEvent(this, event);
    }

    public final void attach(View2 view, Event event) {
        Scene.attach(this, view, event);
    }

    public final boolean isReady() {
        return View2.isActive(this);
    }

    public final void update() {
        Rect rect;
        int id = this.displayNode.getCurrentId();
        switch (id) {
            case 14:
                // Clicking the name area opens a player popup anchored to that widget's frame,
                // built from the report's user id, name, server and avatar.
                if (InputState.isClicked()) {
                    PlayerData playerInfo = new PlayerData();
                    playerInfo.uid = this.petInfo.userId;
                    playerInfo.userName = this.petInfo.userName;
                    playerInfo.serverId = TextString.ofInt(this.petInfo.serverId);
                    playerInfo.avatar = this.petInfo.avatarUrl;
                    rect = this.displayNode.getFrame(id);
                    PopupView tip = new PopupView();
                    tip.showAt(playerInfo, rect.x, rect.y, rect.width, rect.height, 8);
                    tip.source = null;
                }
                break;
        }
        // This compares by reference, so setData binding a different report to this tile triggers
        // a rebuild on the next update.
        if (this.shownPet != this.petInfo) {
            onShow();
        }
        // This catches the same report object whose roundNo has changed since the last onShow.
        if (this.petInfo != null && this.lastPetId != this.petInfo.roundNo) {
            onShow();
        }
    }

    public final void onHide() {
    }

    public final Rect getFrame(int i) {
        return null;
    }

    public final View2 buildDisplay(TextString data, boolean z) {
        return Scene.buildView(this, data, z);
    }
}
