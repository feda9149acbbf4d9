/*
 * Performs one of many village actions, chosen by an integer code set through configure.
 * VillageScene creates one instance per button and gives it the scene as owner. Depending on the
 * code, the callback opens a centred or full-screen view through a Transition and View2.show,
 * shows a popup or a confirm dialog, sends a server request whose handler reports back to the
 * owner, or refreshes the owner or its parent. Some codes lead on to another ActionCallback with a
 * follow-up code: 2 to 3, 16 to 15, 5 to 21, 6 to 7, 19 to 20, and 20 falls through into 21.
 */
package brinetec.scene5;

import brinetec.transition.Transition;
import brinetec.mentorship.BattleScene;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.marriage.PairEntry;
import brinetec.player.PlayerData2;
import brinetec.player.TextLookupTwo;
import brinetec.requests2.FightRequests;
import brinetec.flower.FlowerCountHandler;
import brinetec.flower.FlowerScreen;
import brinetec.home.HomeDetailScreen;
import brinetec.home.HomeInputListener;
import brinetec.home.HomeScreen;
import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.invite.InviteFriendAction;
import brinetec.profile.MainScene;
import brinetec.pm.VillageMapDialog;
import brinetec.mentor2.MentorRequests;
import brinetec.proposal.flow.ProposalResponseHandler;
import brinetec.proposal.flow.ProposalScene;
import brinetec.propose.ProposeHistoryForm;
import brinetec.nickname.NameEditScene;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.slider.SliderWidget;
import brinetec.village27.NameCardApi;
import brinetec.task2.TaskScreen;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.fightinfo.VillageScreen;
import brinetec.wedding2.WeddingApi;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Header;
import brinetec.widget.Label;

public final class ActionCallback extends Listener {
    /**
     * Scene whose game state, parent and layout the cases read, and to which the
     * MentorPacketHandler instances report. The no-arg constructor leaves it as nullElement cast
     * to VillageScene, so configure must run before any case that reads owner.game, owner.parent
     * or owner.layout.
     */
    public VillageScene owner;
    /**
     * Selects the switch case in performAction. It stays 0 until configure is called, so an
     * unconfigured callback would run the fight-pet branch. Codes with no case do nothing.
     */
    public int action = 0;

    public ActionCallback() {
        this.owner = (VillageScene) nullElement;
    }

    /**
     * Sets both fields together, because one instance carries exactly one code. Every
     * ActionCallback built here and in VillageScene is configured right after construction.
     */
    public final void configure(VillageScene scene, int actionCode) {
        this.owner = scene;
        this.action = actionCode;
    }

    @Override
    public final void performAction(Element element) {
        switch (this.action) {
            default:
                break;
            case 0:
                // The pet screen opens only when composeState.fightPets has entries, because entry
                // 0 is read at once to fill the details. An empty list gets a text popup instead.
                if (owner.game.composeState.fightPets.size() > 0) {
                    VillageScreen screen = new VillageScreen();
                    screen.villageList = screen.game.composeState.fightPets;
                    screen.listener = null;
                    // Layout 148 is attached, loaded and switched to page 80 before its bounds are
                    // set to the full screen. Widgets 36 and 44 are then cast to Label, so that
                    // page must hold labels at those ids.
                    screen.textRenderer.attachLayout(148, -1);
                    screen.widgetSet = screen.textRenderer.loadLayout(148);
                    screen.widgetSet.page = 80;
                    screen.widgetSet.setBounds(0, 0, screen.screenWidth, screen.screenHeight);
                    screen.ownerLabel = (Label) screen.widgetSet.getWidget(36);
                    screen.nameLabel = (Label) screen.widgetSet.getWidget(44);
                    // Centres the page with integer halving. For example, a 480-wide screen and a
                    // 300-wide page give posX = (480 - 300) / 2 = 90. The other centred screens
                    // below compute their position the same way.
                    int posX = (screen.screenWidth - screen.widgetSet.width) / 2;
                    int posY = (screen.screenHeight - screen.widgetSet.height) / 2;
                    screen.selectedVillage = (PlayerData2) screen.villageList.get(0);
                    screen.refreshDetails(screen.selectedVillage.baseInfo);
                    screen.updateCountLabel();
                    screen.pendingAction = 2;
                    Transition transition = new Transition();
                    // Every view opened here gets a fresh Transition initialised with the
                    // arguments 6, 0 and 255 before View2.show receives it.
                    Transition.init(transition, screen, false, 6, 0, 255);
                    View2.show(screen, transition, posX, posY, screen.widgetSet.width, screen.widgetSet.height);
                } else {
                    TextString text = TextLookupTwo.lookupTextAlt(1456260);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(text, 6, 1, null);
                    break;
                }
                break;
            case 1:
                VillageMapDialog map = new VillageMapDialog();
                // The map dialog is opened for the shown profile's uid.
                map.show(null, owner.game.composeState.profile.uid, null, false);
                break;
            case 2:
                GameState2 state2 = GameState2.getInstance();
                // The confirm dialog does not act by itself. Its callback carries code 3, so
                // accepting it sends the fight request of case 3. The description names the shown
                // user in place of state2.placeholder0.
                ActionCallback action3 = new ActionCallback();
                action3.configure(owner, 3);
                TextString title5 = TextTable.getTextByIndex(922106);
                TextString desc5 = TextTable.getTextByIndex(922126);
                desc5 = desc5.replaceAll(state2.placeholder0, owner.game.composeState.profile.userName);
                DialogWindow dialog5 = new DialogWindow();
                dialog5.showWithCancel(title5, desc5, 6, action3, null);
                break;
            case 3:
                // The handler gets owner as listener, so the server's answer reaches this
                // VillageScene. The request is keyed by the shown profile's uid and serverId.
                MentorPacketHandler handler4 = new MentorPacketHandler();
                handler4.listener = owner;
                FightRequests fightRequests = owner.game.mapNodes.csFightRequests;
                FightRequests.requestCsFight(
                        handler4,
                        owner.game.composeState.profile.uid,
                        owner.game.composeState.profile.serverId
                );
                break;
            case 4:
                // The shown user is copied into guildData before the caches are reset and dialog 4 is
                // shown.
                owner.game.guildData.current = owner.game.composeState.profile;
                owner.game.resetCaches();
                owner.game.dialogLayer.createScene(4, 1, false);
                break;
            case 5:
                ActionCallback action2 = new ActionCallback();
                // The flower screen's listener carries code 21, so when the screen reports back
                // the owner rebuilds its button list through buildVillageView.
                action2.configure(owner, 21);
                FlowerScreen screen = new FlowerScreen();
                screen.listener = action2;
                screen.textRenderer.attachLayout(148, -1);
                screen.widgetSet = screen.textRenderer.loadLayout(148);
                screen.widgetSet.page = 85;
                screen.widgetSet.setBounds(0, 0, screen.screenWidth, screen.screenHeight);
                // cursor is fixed at 100 and is also passed to the slider's configure. A larger
                // flowerCount is clamped, so 250 becomes 100, while a count of 100 or less is
                // kept.
                screen.cursor = 100;
                if (screen.flowerCount > screen.cursor) {
                    screen.flowerCount = screen.cursor;
                }
                screen.countLabel = (Label) screen.widgetSet.getWidget(115);
                screen.countTemplate = TextLookupTwo.lookupTextAlt(1456245);
                // The count text gets the shown user's name in place of game.placeholder0. The
                // cost template is only loaded here.
                screen.countTemplate = screen.countTemplate.replaceAll(screen.game.placeholder0, screen.game.composeState.profile.userName);
                screen.costLabel = (Label) screen.widgetSet.getWidget(114);
                screen.costTemplate = TextLookupTwo.lookupTextAlt(1456254);
                Rect rect = screen.widgetSet.getChildRect(45);
                // The slider is configured with this handler, which keeps a reference to the
                // screen and starts with countValue 0.
                FlowerCountHandler innerAction = new FlowerCountHandler();
                innerAction.screen = screen;
                innerAction.countValue = 0;
                screen.flowerCatalog = new SliderWidget();
                screen.flowerCatalog.configure(1, screen.cursor, 1, 1, innerAction);
                // The slider is placed in child 45's rectangle and attached to the screen before
                // the screen is shown.
                View2.place(screen.flowerCatalog, rect.x, rect.y, rect.width, rect.height);
                Scene.attachChild(screen, screen.flowerCatalog, null);
                int posX5 = (screen.screenWidth - screen.widgetSet.width) / 2;
                int posY5 = (screen.screenHeight - screen.widgetSet.height) / 2;
                Transition transition5 = new Transition();
                Transition.init(transition5, screen, false, 6, 0, 255);
                View2.show(screen, transition5, posX5, posY5, screen.widgetSet.width, screen.widgetSet.height);
                // The slider value is set from the clamped flowerCount only after View2.show, so
                // it never starts above 100.
                screen.flowerCatalog.value = screen.flowerCount;
                break;
            case 6:
                ActionCallback action1 = new ActionCallback();
                // Code 7 makes the owner's parent, as a MainScene, refresh its panels when the
                // task screen reports back.
                action1.configure(owner, 7);
                TaskScreen taskScreen = new TaskScreen();
                taskScreen.taskListener = action1;
                taskScreen.taskQueue.attachLayout(148, -1);
                taskScreen.taskData = taskScreen.taskQueue.loadLayout(148);
                taskScreen.taskData.page = 68;
                taskScreen.taskData.setBounds(0, 0, taskScreen.screenWidth, taskScreen.screenHeight);
                // The rectangle of child 79 and widget 92, cast to CardSprite, are stored on the
                // TaskScreen, so page 68 of layout 148 must contain both.
                taskScreen.taskArgs = taskScreen.taskData.getChildRect(79);
                taskScreen.renderer = (CardSprite) taskScreen.taskData.getWidget(92);
                int posX6 = (taskScreen.screenWidth - taskScreen.taskData.width) / 2;
                int posY6 = (taskScreen.screenHeight - taskScreen.taskData.height) / 2;
                Transition transition6 = new Transition();
                Transition.init(transition6, taskScreen, false, 6, 0, 255);
                View2.show(taskScreen, transition6, posX6, posY6, taskScreen.taskData.width, taskScreen.taskData.height);
                break;
            case 7:
                ((MainScene) owner.parent).refreshPanels();
                break;
            case 8:
                // Builds the home screen with a scroll area bound to lifeSkillState.proposes,
                // then requests the propose list.
                HomeScreen home = new HomeScreen();
                home.callback = null;
                home.loader.attachLayout(162, -1);
                home.stream = home.loader.loadLayout(162);
                home.stream.page = 3;
                // Unlike the centred screens, the home page takes the full screen size and is
                // shown at 0, 0.
                home.stream.width = (short) home.screenWidth;
                home.stream.height = (short) home.screenHeight;
                Rect rect2 = home.stream.getChildRect(15);
                ObjectList list = home.game.lifeSkillState.proposes;
                HomeDetailScreen detail = new HomeDetailScreen();
                // The detail view gets its own container from game.createContainer, loaded with
                // the same layout 162. It is bound to home and passed with the propose list to
                // ElasticScrollArea.init.
                detail.container = detail.game.createContainer();
                detail.container.attachLayout(162, -1);
                detail.bind(home, detail.container.loadLayout(162));
                home.panel = new ElasticScrollArea();
                ElasticScrollArea.init(home.panel, false, list, detail, null);
                home.panel.scrollPosition = 0;
                home.panel.spacing = 2;
                View2.place(home.panel, rect2.x, rect2.y, rect2.width, rect2.height);
                Scene.attachChild(home, home.panel, null);
                Transition transition2 = new Transition();
                Transition.init(transition2, home, false, 6, 0, 255);
                View2.show(home, transition2, 0, 0, home.stream.width, home.stream.height);
                HomeInputListener listener2 = new HomeInputListener();
                listener2.home = home;
                WeddingApi weddingApi = home.game.mapNodes.weddingApi;
                GameState2 state8 = GameState2.getInstance();
                // The list is cleared before the getMyPropose request (module user, group couple)
                // is sent, so entries from an earlier call are not kept. The answer, under request
                // code 9811, goes to HomeInputListener, which holds the home screen.
                state8.lifeSkillState.proposes.clear();
                TextString module8 = new TextString("user");
                TextString group8 = new TextString("couple");
                TextString method8 = new TextString("getMyPropose");
                DataNode params8 = new DataNode();
                GameState session8 = GameState.getInstance();
                state8.mapNodes.sendRequest(session8.serverHost, module8, group8, method8, 9811, params8, false, true, false, listener2);
                break;
            case 9:
                new ProposeHistoryForm().showHistory();
                break;
            case 10:
                ((MainScene) owner.parent).refreshPanels();
                break;
            case 11:
                // No invite is sent while the friend book is full; requestFill then shows the
                // capacity.
                if (!GameState.getInstance().dataStore.requestFill()) {
                    InviteFriendAction inviteAction = new InviteFriendAction();
                    InviteFriendAction.sendInvite(owner.game.composeState.profile);
                }
                break;
            case 12:
                MentorPacketHandler handler = new MentorPacketHandler();
                handler.listener = owner;
                MentorRequests mentorApi = owner.game.mapNodes.mentorRequests;
                TextString serverId0 = owner.game.composeState.profile.serverId;
                int uid0 = owner.game.composeState.profile.uid;
                GameState2 state12 = GameState2.getInstance();
                TextString module12 = new TextString("villagecp");
                TextString group12 = new TextString("mentor");
                TextString method12 = new TextString("applyAsM");
                DataNode params12 = new DataNode();
                // The apply request is built by hand: module villagecp, group mentor, method
                // applyAsM. It carries the shown profile's server id as text under sIdA and its
                // uid as an int under uIdA. One key TextString is reassigned between the two puts,
                // and the answer arrives under request code 10007.
                TextString key12 = new TextString();
                key12.assign("sIdA");
                params12.putText(key12, serverId0);
                key12.assign("uIdA");
                params12.putInt(key12, uid0);
                GameState session12 = GameState.getInstance();
                state12.mapNodes.sendRequest(session12.serverHost, module12, group12, method12, 10007, params12, true, true, true, handler);
                break;
            case 13:
                MentorPacketHandler handler2 = new MentorPacketHandler();
                handler2.listener = owner;
                // The server id text is converted with toInt here, whereas case 12 sends it as
                // text.
                int serverId6 = owner.game.composeState.profile.serverId.toInt();
                MentorRequests mentorApi13 = owner.game.mapNodes.mentorRequests;
                MentorRequests.requestApprentice(handler2, owner.game.composeState.profile.uid, serverId6);
                break;
            case 14:
                GameState2 state = GameState2.getInstance();
                state.sound.playEffect(0);
                // currentLevel is the shown profile's level, not the player's own, and it is
                // compared with lifeSkillState.requiredLevel below.
                int currentLevel = state.composeState.profile.getLevel();
                // The checks run in a fixed order and stop at the first failure, each with its own
                // popup: flagCapO false, shown profile sex 0, own playerData sex 0, then level
                // below requiredLevel. The proposal scene is built only when all four pass.
                boolean canProposePublic = state.configData.flagCapO;
                if (!canProposePublic) {
                    TextString openText = TextTable.getTextByIndex(922035);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(openText, 6, 1, null);
                    break;
                }
                if (state.composeState.profile.sex == 0) {
                    TextString onlyMaleText = TextLookupTwo.lookupTextAlt(1456257);
                    CardPopup popup2 = new CardPopup();
                    popup2.showVariant(onlyMaleText, 6, 1, null);
                    break;
                }
                if (state.playerData.sex == 0) {
                    TextString femaleText = TextLookupTwo.lookupTextAlt(1456239);
                    CardPopup popup3 = new CardPopup();
                    popup3.showVariant(femaleText, 6, 1, null);
                    break;
                }
                if (currentLevel < state.lifeSkillState.requiredLevel) {
                    TextString notEligibleText = TextLookupTwo.lookupTextAlt(1456261);
                    CardPopup popup4 = new CardPopup();
                    popup4.showVariant(notEligibleText, 6, 1, null);
                } else {
                    ProposalScene scene = new ProposalScene();
                    scene.targetUser = state.composeState.profile;
                    scene.finishListener = null;
                    scene.scene.attachLayout(162, -1);
                    scene.spriteNode = scene.scene.loadLayout(162);
                    scene.spriteNode.page = 0;
                    scene.spriteNode.width = (short) scene.screenWidth;
                    scene.spriteNode.height = (short) scene.screenHeight;
                    scene.nameWidget = (CardSprite) scene.spriteNode.getWidget(35);
                    Banner avatarBanner = (Banner) scene.spriteNode.getWidget(40);
                    avatarBanner.image = scene.game.formationData.loadAvatar(scene.targetUser.avatar, scene.game.panelTable.defaultAvatar).process();
                    Header header0 = (Header) scene.spriteNode.getWidget(33);
                    // ringRewards must hold at least three PairEntry items, because indices 0, 1
                    // and 2 are read without a size check. Each pairCount goes into a Header
                    // through setText, with the character '0' passed along, and each label goes
                    // into the matching Label.
                    PairEntry pair0 = (PairEntry) scene.game.lifeSkillState.ringRewards.get(0);
                    header0.setText(TextString.ofInt(pair0.pairCount), '0');
                    Label labelPair0 = (Label) scene.spriteNode.getWidget(10);
                    labelPair0.text = pair0.label;
                    Header header1 = (Header) scene.spriteNode.getWidget(3);
                    PairEntry pair1 = (PairEntry) scene.game.lifeSkillState.ringRewards.get(1);
                    header1.setText(TextString.ofInt(pair1.pairCount), '0');
                    Label labelPair1 = (Label) scene.spriteNode.getWidget(8);
                    labelPair1.text = pair1.label;
                    Header header2 = (Header) scene.spriteNode.getWidget(2);
                    PairEntry pair2 = (PairEntry) scene.game.lifeSkillState.ringRewards.get(2);
                    header2.setText(TextString.ofInt(pair2.pairCount), '0');
                    Label labelPair2 = (Label) scene.spriteNode.getWidget(7);
                    labelPair2.text = pair2.label;
                    Transition transition4 = new Transition();
                    Transition.init(transition4, scene, false, 6, 0, 255);
                    View2.show(scene, transition4, 0, 0, scene.spriteNode.width, scene.spriteNode.height);
                    // The info request is sent only after the scene is shown, with a response
                    // handler that points at that scene.
                    ProposalResponseHandler responseHandler4 = new ProposalResponseHandler();
                    responseHandler4.owner = scene;
                    WeddingApi weddingApi2 = scene.game.mapNodes.weddingApi;
                    WeddingApi.requestInfo(responseHandler4, true);
                    break;
                }
                break;
            case 15:
                MentorPacketHandler handler5 = new MentorPacketHandler();
                handler5.listener = owner;
                GameState2 state3 = GameState2.getInstance();
                // Reads the shown profile from the GameState2 singleton rather than owner.game. It
                // sends the server id as an int, with the uid and the user name.
                int serverId8 = state3.composeState.profile.serverId.toInt();
                NameCardApi nameCardApi2 = state3.mapNodes.nameCardApi;
                NameCardApi.addBlacklist(handler5, serverId8, state3.composeState.profile.uid, state3.composeState.profile.userName);
                break;
            case 16:
                ActionCallback action4 = new ActionCallback();
                // Code 15 on the dialog's callback means the blacklist add is sent only if the
                // dialog is confirmed. The text names the shown user in place of
                // owner.game.placeholder0.
                action4.configure(owner, 15);
                TextString title2 = TextLookupTwo.lookupTextAlt(1456256);
                TextString desc2 = TextLookupTwo.lookupTextAlt(1456244);
                desc2 = desc2.replaceAll(owner.game.placeholder0, owner.game.composeState.profile.userName);
                DialogWindow dialog2 = new DialogWindow();
                dialog2.showWithCancel(title2, desc2, 6, action4, null);
                break;
            // Taking the user off the blacklist needs only the uid, with no server id.
            case 17:
                MentorPacketHandler handler6 = new MentorPacketHandler();
                handler6.listener = owner;
                NameCardApi nameCardApi3 = owner.game.mapNodes.nameCardApi;
                NameCardApi.deleteBlacklist(handler6, owner.game.composeState.profile.uid);
                break;
            case 18:
                // Banner widget 1 is refilled from the player's own playerData.avatar, with
                // panelTable.defaultAvatar as the fallback, and reads the task's result field
                // directly.
                AvatarLoadTask avatarTask = owner.game.formationData.loadAvatar(owner.game.playerData.avatar, owner.game.panelTable.defaultAvatar);
                Banner banner = (Banner) owner.layout.getWidget(1);
                banner.image = avatarTask.result;
                break;
            case 19:
                // The name editor is offered only in the player's own village. Its callback
                // carries code 20, which applies the new name.
                if (owner.game.composeState.isInOwnVillage()) {
                    ActionCallback action = new ActionCallback();
                    action.configure(owner, 20);
                    NameEditScene editScene = new NameEditScene();
                    editScene.setCallback(action);
                }
                break;
            case 20:
                // The card's name label (set from the card's profile when it opened) takes the name
                // just given.
                owner.game.composeState.profile.userName = owner.game.playerData.userName;
                ((Label) owner.layout.getItem(5)).text = owner.game.playerData.userName;
            // Case 20 has no break and falls into case 21, so a rename also rebuilds the button
            // list. Case 21 on its own serves the flower screen's callback.
            case 21:
                owner.buildVillageView();
                break;
            case 22:
                // The battle scene uses page 88 of layout 148 at full screen size and is shown at
                // 0, 0 with no listener.
                BattleScene battleScene = new BattleScene();
                battleScene.listener = null;
                battleScene.ui.attachLayout(148, -1);
                battleScene.screen = battleScene.ui.loadLayout(148);
                battleScene.screen.page = 88;
                battleScene.screen.width = (short) battleScene.screenWidth;
                battleScene.screen.height = (short) battleScene.screenHeight;
                Transition transition8 = new Transition();
                Transition.init(transition8, battleScene, false, 6, 0, 255);
                View2.show(battleScene, transition8, 0, 0, battleScene.screenWidth, battleScene.screenHeight);
                break;
        }
    }
}
