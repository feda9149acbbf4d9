/*
 * Displays the player's active mentor entry and turns taps on its layout into mentor requests and
 * dialogs. The constructor pushes a tile layer and creates the root container. openVillage must
 * then inflate layout 147 before update, draw or getRect run, since all of them use layout. update
 * reads the selection in state 1 and dispatches by element index, sending requests whose replies
 * VillageReplyHandler turns into label refreshes or a showPanel call. Every path reads
 * Game.mentor.findActive(true) without a null check, so an active entry must exist while the scene
 * is open.
 */
package brinetec.village18;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.pm.VillageMapDialog;
import brinetec.arena3.ArenaScene;
import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorManager;
import brinetec.mentor.MentorText;
import brinetec.mentor2.MentorRequests;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.data.DataNode;
import brinetec.widget.Banner;
import brinetec.widget.ButtonView;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;

// Scene showing the player's active mentor entry and the mentor actions
public final class VillageScene extends Scene {

    /**
     * Rect of layout element 52, cached by updateLabels for sizing the closeness bar.
     */
    public Rect rect;
    public ButtonView label;
    /**
     * Set only by openVillage; null until then.
     */
    public Layout layout;
    /**
     * Listener told about release through a null event; openVillage clears it.
     */
    public Listener dialog;
    public Container rootScene;

    /**
     * Pushes a tile layer that release pops, so each constructed scene should be released once to
     * keep the layers paired.
     */
    public VillageScene() {
        GameState2 gameState2 = GameState2.getInstance();
        gameState2.tileLayer.pushLayer();
        this.rootScene = gameState2.createContainer();
        gameState2.seedState.ignoreRoads = false;
    }

    @Override
    public final Rect getRect(int index) {
        return this.layout.getRect(index);
    }

    @Override
    public final View2 openView(TextString title, boolean closeable) {
        return null;
    }

    @Override
    public final void release() {
        // The dialog is notified first, before the container and the scene base are released.
        if (this.dialog != null) {
            this.dialog.onEvent(null);
        }

        this.rootScene.release();
        Scene.release(this);
        // Popped last, matching the push in the constructor.
        Game.tileLayer.popLayer();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is resized to the scene's current view size on every frame, then drawn before
        // Scene.draw.
        this.layout.width = (short)View2.getWidth(this);
        this.layout.height = (short)View2.getHeight(this);
        this.layout.size = Canvas2.createRect(this.width, this.height);
        this.layout.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attach(View2 view, Event oldView) {
        Scene.addView(this, view, oldView);
    }

    @Override
    public final void update() {
        Scene.update(this);
        // A pending nextState is applied once and reset to -1, so a state requested during one
        // update takes effect at the start of the next.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            int current = this.state;
        }

        switch (this.state) {
            // State 0 only requests state 1, so taps are read no earlier than the following
            // update.
            case 0:
                this.nextState = 1;
                break;
            case 1:
                // Cases use the element indices that updateLabels fills: 11 is the master's avatar
                // banner and 13 the button enabled there.
                switch (this.layout.getSelection()) {
                    case 11:
                        MentorEntry entry = Game.mentor.findActive(true);
                        // A PlayerData is built from the master's user for the profile popup, with
                        // the numeric server id turned into text.
                        PlayerData playerData = new PlayerData();
                        playerData.uid = entry.masterUid;
                        playerData.userName = entry.masterUser.name;
                        playerData.avatar = entry.masterUser.avatar;
                        playerData.serverId = TextString.ofInt(entry.masterUser.serverId);
                        Rect rect = this.layout.getRect(11);
                        PopupView popup = new PopupView();
                        // The popup is anchored to the avatar's rect.
                        popup.showAt(playerData, rect.x, rect.y, rect.width, rect.height, 4);
                        popup.source = null;
                        break;
                    case 13:
                        Game.sound.playEffect(0);
                        MentorManager mentorManager = Game.mentor;
                        // There are three outcomes. If unlocked, it sends the "chushi" request
                        // tagged 10008. Otherwise a positive usedCGTimes only shows a message, and
                        // zero sends the "acceptChuangong" request tagged 10005.
                        boolean unlocked = MentorManager.isUnlocked();
                        if (unlocked) {
                            VillageReplyHandler handler = new VillageReplyHandler();
                            handler.owner = this;
                            MentorEntry entry_ = Game.mentor.findActive(true);
                            MentorRequests requests = Game.mapNodes.mentorRequests;
                            int entryId = entry_.id;
                            GameState2 gameState2 = GameState2.getInstance();
                            TextString villagecp = new TextString("villagecp");
                            TextString mentor = new TextString("mentor");
                            TextString chushi = new TextString("chushi");
                            DataNode dataNode = new DataNode();
                            TextString key = new TextString();
                            key.setValue("id");
                            // The payload holds only the active entry's id under "id".
                            dataNode.put(key, entryId);
                            GameState gameState = GameState.getInstance();
                            // The tag 10008 matches the VillageReplyHandler case that clears the
                            // mentor lists and closes this scene.
                            gameState2.mapNodes.sendRequest(gameState.serverHost, villagecp, mentor, chushi, 10008, dataNode, true, true, true, handler);
                        } else {
                            if (Game.playerData.usedCGTimes > 0) {
                                TextString title = MentorText.getText(1269757);
                                new CardPopup().showVariant(title, 6, 1, null);
                            } else {
                                VillageReplyHandler handler = new VillageReplyHandler();
                                handler.owner = this;
                                MentorEntry entry_ = Game.mentor.findActive(true);
                                MentorRequests requests = Game.mapNodes.mentorRequests;
                                int entryId = entry_.id;
                                GameState2 gameState2 = GameState2.getInstance();
                                TextString villagecp = new TextString("villagecp");
                                TextString mentor = new TextString("mentor");
                                TextString acceptChuangong = new TextString("acceptChuangong");
                                DataNode dataNode = new DataNode();
                                TextString key = new TextString();
                                key.setValue("id");
                                dataNode.put(key, entryId);
                                GameState gameState = GameState.getInstance();
                                // The tag 10005 matches the handler case that shows the server
                                // message or the exp reward and refreshes the labels.
                                gameState2.mapNodes.sendRequest(gameState.serverHost, villagecp, mentor, acceptChuangong, 10005, dataNode, true, true, true, handler);
                            }
                        }
                        break;
                    case 15:
                        Game.sound.playEffect(0);
                        new ArenaScene().open();
                        break;
                    case 30:
                        Game.sound.playEffect(0);
                        MentorEntry entry2 = Game.mentor.findActive(true);
                        // Opens the map dialog on the master's uid.
                        new VillageMapDialog().show(null, entry2.masterUid, null, false);
                        break;
                    case 35:
                        Game.sound.playEffect(0);
                        TextString title_ = TextTable.getTextByIndex(922006);
                        TextString content = MentorText.getText(1269758);
                        new DialogWindow().show(title_, content, 6, null);
                        break;
                    case 47:
                        Game.sound.playEffect(0);
                        TextString title2 = MentorText.getText(1269745);
                        TextString template = MentorText.getText(1269741);
                        MentorEntry entry3 = Game.mentor.findActive(true);
                        // The confirmation text names the master through placeholder0.
                        TextString message = template.replaceAll(Game.placeholder0, entry3.masterUser.name);
                        MentorTask mentorTask = new MentorTask();
                        mentorTask.owner = this;
                        // mentorTask is the dialog's listener, and state 1 is the only state in
                        // which its onEvent sends the disengage request.
                        mentorTask.state = 1;
                        new DialogWindow().showWithCancel(title2, message, 6, mentorTask, null);
                        break;
                    case 50:
                        Game.sound.playEffect(0);
                        // Closes the scene with the reverse transition.
                        this.showPanel();
                }
                break;
        }

        Scene.postUpdate(this);
    }

    @Override
    public final void detach(View2 view, Event event) {
        Scene.removeView(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    /**
     * Rebuilds every label from the active entry's master; called by openVillage and after a 10005
     * reply with code 0.
     */
    public final void updateLabels() {
        MentorEntry activeEntry = Game.mentor.findActive(true);
        Banner banner = (Banner)this.layout.getElement(11);
        banner.image = Game.formationData.loadAvatar(activeEntry.masterUser.avatar, Game.panelTable.defaultAvatar).process();
        Label nameLabel = (Label)this.layout.getElement(8);
        nameLabel.text = activeEntry.masterUser.name;
        GameState gameState = GameState.getInstance();
        Label cityLabel = (Label)this.layout.getElement(9);
        // The server label shows the name of the account manager's item for the master's serverId.
        cityLabel.text = gameState.accountManager.getItem(activeEntry.masterUser.serverId).name;
        TextString template = MentorText.getText(1269739);
        TextString nationStr = TextString.ofInt(activeEntry.masterUser.nation);
        TextString formatted = template.replaceAll(Game.placeholder0, nationStr);
        Label nationLabel = (Label)this.layout.getElement(10);
        nationLabel.text = formatted;
        Header powerHeader = (Header)this.layout.getElement(12);
        // The power text is ">:" followed by fightForce, e.g. ">:1500" for 1500.
        TextString powerStr = new TextString(">:").appendInt(activeEntry.masterUser.fightForce);
        powerHeader.setText(powerStr, '0');
        powerHeader.selectedIndex = -1;

        boolean unlockedMentor = MentorManager.isUnlocked();
        // When unlocked, button 13 is always enabled with a hint and label 46 is hidden. Otherwise
        // the button follows isGraduatable, and label 46 shows one of three texts, with
        // graduatable taking priority over isCgSucc.
        if (unlockedMentor) {
            Button finishButton = (Button)this.layout.getElement(13);
            finishButton.enabled = true;
            finishButton.hint = MentorText.getText(1269756);
            Label label = (Label)this.layout.getElement(46);
            label.visible = false;
        } else {
            Button finishButton = (Button)this.layout.getElement(13);
            finishButton.enabled = activeEntry.isGraduatable();
            Label label = (Label)this.layout.getElement(46);
            if (activeEntry.isGraduatable()) {
                label.text = MentorText.getText(1269773);
            } else if (activeEntry.isCgSucc()) {
                label.text = MentorText.getText(1269760);
            } else {
                label.text = MentorText.getText(1269748);
            }
        }

        int elapsedDays = activeEntry.getDays();
        // Effective closeness loses one per elapsed day and is clamped to 1..10. Closeness 8 after
        // 3 days gives 5, closeness 2 after 5 days gives 1, and closeness 15 on day 0 gives 10.
        int closenessVal = MathUtil.clamp(activeEntry.closeness - elapsedDays, 1, 10);
        Header closenessHeader = (Header)this.layout.getElement(51);
        // placeholder0 takes the level and placeholder1 the fixed maximum 10.
        TextString closenessText = new TextString("$0=$1");
        TextString levelStr = TextString.ofInt(closenessVal);
        TextString finalText = closenessText.replaceAll(Game.placeholder0, levelStr);
        TextString maxLevel = TextString.ofInt(10);
        finalText = finalText.replaceAll(Game.placeholder1, maxLevel);
        closenessHeader.setText(finalText, '0');
        // Element 52 and its rect are kept in fields before the bar is resized.
        this.rect = this.layout.getRect(52);
        this.label = this.layout.getElement(52);
        ButtonView label = this.label;
        Rect rect = this.rect;
        // Bar width follows the closeness level, at least 12 and at most the full width
        int width = MathUtil.clamp(MathUtil.scale(closenessVal, 0, 6, 10, rect.width), 12, rect.width);
        label.setBounds(this.layout.width, this.layout.height, rect.x, rect.y, width, rect.height);

        Label hintLabel = (Label)this.layout.getElement(19);
        // The day hint is hidden on day 0. Otherwise placeholder0 gets the day count and
        // placeholder1 the closeness minus the value computed below.
        if (elapsedDays > 0) {
            hintLabel.visible = true;
            TextString hintTemplate = MentorText.getText(1269768);
            TextString daysStr = TextString.ofInt(elapsedDays);
            TextString hint = hintTemplate.replaceAll(Game.placeholder0, daysStr);
            int deduction = MathUtil.clamp(1, activeEntry.closeness - elapsedDays * 1);
            TextString deductionStr = TextString.ofInt(activeEntry.closeness - deduction);
            hint = hint.replaceAll(Game.placeholder1, deductionStr);
            hintLabel.text = hint;
        } else {
            hintLabel.visible = false;
        }
    }

    /**
     * Must run before the scene updates or draws, since it creates layout. Unlike the centered
     * MentorScene, it shows page 2 across the whole view, then fills the labels.
     */
    public final void openVillage() {
        this.dialog = null;
        this.rootScene.inflate(147, -1);
        this.layout = this.rootScene.getLayout(147);
        this.layout.page = 2;
        this.layout.setBounds(0, 0, this.viewWidth, this.viewHeight);

        Transition transition = new Transition();
        Transition.start(transition, this, false, 6, 0, 255);
        View2.show(this, transition, 0, 0, this.viewWidth, this.viewHeight);
        this.updateLabels();
    }

    /**
     * Starts the transition with the opposite arguments to openVillage (true, 255 to 0) and asks
     * the parent to close this scene. Used by case 50 and after the 10006 and 10008 replies.
     */
    public final void showPanel() {
        Transition transition = new Transition();
        Transition.start(transition, this, true, 6, 255, 0);
        parent.closeChild(this, transition);
    }
}
