/*
 * Reacts to one response code by opening the marriage view that fits the player's couple state.
 * onResponse reads the shared GameState2 instance and then does one of three things: shows a
 * dialog, builds a wedding or divorce screen from a numbered layout, or hands off to another
 * wedding screen class. Screens built here follow a fixed order. The layout is loaded, its page
 * record fetched and sized to the screen, widgets are bound by numeric id, and the screen is
 * attached with a transition. Only then are the server requests sent, and their listeners hold the
 * screen.
 */
package brinetec.marriage;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.divorce.DivorceResponseHandler;
import brinetec.divorce.DivorceScreen;
import brinetec.text3.TextTable;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.wedding.WeddingEventListener;
import brinetec.wedding.WeddingScreen;
import brinetec.widget.Header;
import brinetec.widget.Button;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.ListItem;
import brinetec.widget.NumberLabel;
import brinetec.widget.Panel;
import brinetec.widget.CardSprite;
import brinetec.widget.ProgressBar;

/**
 * Only onResponse does work; onStep ignores every step.
 */
public final class CommandHandler extends Action {
    @Override
    public final void onStep(int step) {
        // No-op.
    }

    @Override
    public final void onResponse(Response resp) {
        // Fetched once and used for every branch test below; the screens built later read their
        // own game field instead.
        GameState2 gs = GameState2.getInstance();
        // Only code 9805 is handled; every other code falls to the default branch and does
        // nothing.
        switch (resp.code) {

            case 9805: {
                // With no couple, the player gets a dialog with text 1242688 as title and table
                // text 1041330 as message, and no screen opens.
                if (!gs.lifeSkillState.hasCouple()) {
                    TextString title   = TextHelper.getText(1242688);
                    TextString message = TextTable.getString(1041330);
                    DialogWindow dialog = new DialogWindow();
                    dialog.show(title, message, 6, null);
                } else if (gs.lifeSkillState.couple.state == 0) {
                    WeddingScreen screen = new WeddingScreen();
                    screen.callback = null;
                    // The layout must be loaded before get can return its page record, and every
                    // findWidget call below depends on that record.
                    screen.loader.load(159, -1);
                    screen.stream = screen.loader.get(159);
                    screen.stream.page = 0;
                    // Width and height are narrowed to short here and passed to attach later, so
                    // they must be set before the screen is attached.
                    screen.stream.width = (short) screen.screenWidth;
                    screen.stream.height = (short) screen.screenHeight;
                    // Widget ids are fixed positions in layout 159; a wrong id binds a different
                    // widget or makes the cast throw a ClassCastException.
                    screen.flagA = (Button) screen.stream.findWidget(1);
                    screen.flagB = (Button) screen.stream.findWidget(2);
                    screen.flagC = (Button) screen.stream.findWidget(3);
                    screen.title = (CardSprite) screen.stream.findWidget(15);
                    screen.ownerLabel = (Label) screen.stream.findWidget(7);
                    screen.detailLabel = (Label) screen.stream.findWidget(8);
                    // Quantities of the first three wedding reward entries.
                    ((NumberLabel) screen.stream.findWidget(19)).setText(TextString.valueOf(((SlotEntry) screen.game.lifeSkillState.weddingRewards.get(0)).quantity), '0');
                    ((NumberLabel) screen.stream.findWidget(17)).setText(TextString.valueOf(((SlotEntry) screen.game.lifeSkillState.weddingRewards.get(1)).quantity), '0');
                    ((NumberLabel) screen.stream.findWidget(16)).setText(TextString.valueOf(((SlotEntry) screen.game.lifeSkillState.weddingRewards.get(2)).quantity), '0');
                    // Attaching comes after all widgets and reward quantities are filled in; those
                    // reward reads use indexes 0 to 2, so weddingRewards needs at least three
                    // entries.
                    Transition transition = new Transition();
                    Transition.setup(transition, screen, false, 6, 0, 255);
                    View2.attach(screen, transition, 0, 0, screen.stream.width, screen.stream.height);
                    // The listener is given the screen before the request is sent, so the reply
                    // can be applied to this screen whenever it is handled.
                    WeddingEventListener handler = new WeddingEventListener();
                    handler.screen = screen;
                    screen.game.mapNodes.weddingApi.requestInfo(handler, true);
                } else if (gs.lifeSkillState.couple.state == 1) {
                    // State 1 uses the screen class from the wedding3 package, which builds its
                    // own page with no setup here.
                    brinetec.wedding3.WeddingScreen weddingScreen = new brinetec.wedding3.WeddingScreen();
                    weddingScreen.buildPage();
                } else if (gs.lifeSkillState.couple.state == 2) {
                    // Stage 2 opens no screen here; it only passes the couple's id on.
                    brinetec.wedding4.WeddingScreen.requestCeremony(gs.lifeSkillState.couple.coupleId);
                } else if (gs.lifeSkillState.couple.state == 3) {
                    // State 3 builds the divorce screen on layout 157 in the same order as the
                    // wedding screen: load, fetch, size, bind, attach, request.
                    DivorceScreen divorceScreen = new DivorceScreen();
                    // The build runs only while the screen's own game state reports a couple;
                    // otherwise a notice dialog with text 1242670 is shown instead.
                    if (divorceScreen.game.lifeSkillState.hasCouple()) {
                        divorceScreen.listener = null;
                        divorceScreen.viewManager.load(157, -1);
                        divorceScreen.pageRecord = divorceScreen.viewManager.get(157);
                        divorceScreen.pageRecord.page = 0;
                        divorceScreen.pageRecord.width = (short) divorceScreen.screenWidth;
                        divorceScreen.pageRecord.height = (short) divorceScreen.screenHeight;
                        // All ids refer to layout 157; the claim buttons use 19, 20, 21, 23 and 24
                        // because 22 is the schedule list item.
                        divorceScreen.partnerAvatar = (ImageBox) divorceScreen.pageRecord.findWidget(9);
                        divorceScreen.levelIcon = (ImageBox) divorceScreen.pageRecord.findWidget(10);
                        divorceScreen.playerNameLabel = (Label) divorceScreen.pageRecord.findWidget(30);
                        divorceScreen.partnerNameLabel = (Label) divorceScreen.pageRecord.findWidget(31);
                        divorceScreen.intimacyText = (Header) divorceScreen.pageRecord.findWidget(32);
                        divorceScreen.scheduleText = (ListItem) divorceScreen.pageRecord.findWidget(22);
                        divorceScreen.playerActiveLabel = (Label) divorceScreen.pageRecord.findWidget(36);
                        divorceScreen.modeIcon1 = (Button) divorceScreen.pageRecord.findWidget(7);
                        divorceScreen.modeIcon2 = (Button) divorceScreen.pageRecord.findWidget(8);
                        divorceScreen.claimButton1 = (Button) divorceScreen.pageRecord.findWidget(19);
                        divorceScreen.claimButton2 = (Button) divorceScreen.pageRecord.findWidget(20);
                        divorceScreen.claimButton3 = (Button) divorceScreen.pageRecord.findWidget(21);
                        divorceScreen.claimButton4 = (Button) divorceScreen.pageRecord.findWidget(23);
                        divorceScreen.claimButton5 = (Button) divorceScreen.pageRecord.findWidget(24);
                        divorceScreen.petIcon1 = (ImageBox) divorceScreen.pageRecord.findWidget(14);
                        divorceScreen.petIcon2 = (ImageBox) divorceScreen.pageRecord.findWidget(15);
                        divorceScreen.petIcon3 = (ImageBox) divorceScreen.pageRecord.findWidget(16);
                        divorceScreen.petIcon4 = (ImageBox) divorceScreen.pageRecord.findWidget(17);
                        divorceScreen.petIcon5 = (ImageBox) divorceScreen.pageRecord.findWidget(18);
                        divorceScreen.requirementLabel1 = (Label) divorceScreen.pageRecord.findWidget(28);
                        divorceScreen.requirementLabel2 = (Label) divorceScreen.pageRecord.findWidget(29);
                        divorceScreen.requirementLabel3 = (Label) divorceScreen.pageRecord.findWidget(33);
                        divorceScreen.requirementLabel4 = (Label) divorceScreen.pageRecord.findWidget(34);
                        divorceScreen.requirementLabel5 = (Label) divorceScreen.pageRecord.findWidget(35);
                        divorceScreen.ownedLabel1 = (Label) divorceScreen.pageRecord.findWidget(37);
                        divorceScreen.ownedLabel2 = (Label) divorceScreen.pageRecord.findWidget(38);
                        divorceScreen.ownedLabel3 = (Label) divorceScreen.pageRecord.findWidget(39);
                        divorceScreen.ownedLabel4 = (Label) divorceScreen.pageRecord.findWidget(40);
                        divorceScreen.ownedLabel5 = (Label) divorceScreen.pageRecord.findWidget(41);
                        divorceScreen.levelNumber = (NumberLabel) divorceScreen.pageRecord.findWidget(11);
                        divorceScreen.expBar = (ProgressBar) divorceScreen.pageRecord.findWidget(12);
                        divorceScreen.expText = (NumberLabel) divorceScreen.pageRecord.findWidget(13);
                        divorceScreen.playerAvatar = (ImageBox) divorceScreen.pageRecord.findWidget(6);
                        divorceScreen.modeIcon3 = (Button) divorceScreen.pageRecord.findWidget(25);
                        divorceScreen.statusBadge = (Button) divorceScreen.pageRecord.findWidget(26);
                        divorceScreen.partnerActiveLabel = (Label) divorceScreen.pageRecord.findWidget(27);
                        // The bounds of widget 12, the same id as expBar, are stored alongside it.
                        divorceScreen.expBarBounds = divorceScreen.pageRecord.getBounds(12);
                        divorceScreen.requirementFormat = TextHelper.getText(1242676);
                        divorceScreen.scheduleFormat = TextHelper.getText(1242659);
                        // Each of the four lists takes its five widgets in suffix order 1 to 5, so
                        // one index selects the same numbered slot in every list; adding or
                        // reordering entries in only one list breaks that match.
                        divorceScreen.requirementLabels = new ObjectList();
                        divorceScreen.requirementLabels.add(divorceScreen.requirementLabel1);
                        divorceScreen.requirementLabels.add(divorceScreen.requirementLabel2);
                        divorceScreen.requirementLabels.add(divorceScreen.requirementLabel3);
                        divorceScreen.requirementLabels.add(divorceScreen.requirementLabel4);
                        divorceScreen.requirementLabels.add(divorceScreen.requirementLabel5);
                        divorceScreen.claimButtons = new ObjectList();
                        divorceScreen.claimButtons.add(divorceScreen.claimButton1);
                        divorceScreen.claimButtons.add(divorceScreen.claimButton2);
                        divorceScreen.claimButtons.add(divorceScreen.claimButton3);
                        divorceScreen.claimButtons.add(divorceScreen.claimButton4);
                        divorceScreen.claimButtons.add(divorceScreen.claimButton5);
                        divorceScreen.petIcons = new ObjectList();
                        divorceScreen.petIcons.add(divorceScreen.petIcon1);
                        divorceScreen.petIcons.add(divorceScreen.petIcon2);
                        divorceScreen.petIcons.add(divorceScreen.petIcon3);
                        divorceScreen.petIcons.add(divorceScreen.petIcon4);
                        divorceScreen.petIcons.add(divorceScreen.petIcon5);
                        divorceScreen.ownedLabels = new ObjectList();
                        divorceScreen.ownedLabels.add(divorceScreen.ownedLabel1);
                        divorceScreen.ownedLabels.add(divorceScreen.ownedLabel2);
                        divorceScreen.ownedLabels.add(divorceScreen.ownedLabel3);
                        divorceScreen.ownedLabels.add(divorceScreen.ownedLabel4);
                        divorceScreen.ownedLabels.add(divorceScreen.ownedLabel5);
                        // Attaching uses the page record's short width and height set above.
                        Transition transition = new Transition();
                        Transition.setup(transition, divorceScreen, false, 6, 0, 255);
                        View2.attach(divorceScreen, transition, 0, 0, divorceScreen.pageRecord.width, divorceScreen.pageRecord.height);
                        // Two separate listeners are bound to the same screen, one for the pet
                        // list request and one for the wedding info request; each must have its
                        // screen set before its request is sent.
                        DivorceResponseHandler listHandler = new DivorceResponseHandler();
                        listHandler.screen = divorceScreen;
                        divorceScreen.game.mapNodes.petRequests.requestMyPets(listHandler, true);
                        DivorceResponseHandler infoHandler = new DivorceResponseHandler();
                        infoHandler.screen = divorceScreen;
                        divorceScreen.game.mapNodes.weddingApi.requestInfo(infoHandler, true);
                    } else {
                        // The dialog title comes from the network request's notice string and the
                        // message from text 1242670.
                        TextString title2   = TextHelper.getText(1242670);
                        DialogWindow dialog2 = new DialogWindow();
                        dialog2.show(divorceScreen.game.netRequest.strings.noticeTitle, title2, 3, null);
                    }
                }
                break;
            }

            default:
                break;
        }
    }
}
