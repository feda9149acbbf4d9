package brinetec.marriage;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.divorce.DivorceResponseHandler;
import brinetec.divorce.DivorceScreen;
import brinetec.text.TextTable;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.wedding.WeddingEventListener;
import brinetec.wedding.WeddingScreen;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widgets.ItemSlot;
import brinetec.widget.Label;
import brinetec.widgets.ListBox;
import brinetec.widget.NumberLabel;
import brinetec.widget.Panel;
import brinetec.widget.CardSprite;
import brinetec.widget.Picture;

/**
 * Handles only response code 9805 and ignores every other code. It branches on whether a couple
 * exists and, if so, on the couple's stage (0 to 3). A stage outside 0 to 3 does nothing.
 */
public final class CommandHandler extends Action {
    @Override
    public final void onStep(int step) {
        // No-op.
    }

    @Override
    public final void onResponse(Response resp) {
        GameState2 gs = GameState2.getInstance();
        switch (resp.code) {

            case 9805: {
                // With no couple recorded, only a dialog with the two looked-up texts is shown and
                // no screen is opened.
                if (!gs.lifeSkillState.hasCouple()) {
                    TextString title   = TextHelper.getText(1242688);
                    TextString message = TextTable.getString(1041330);
                    DialogWindow dialog = new DialogWindow();
                    dialog.show(title, message, 6, null);
                } else if (gs.lifeSkillState.couple.state == 0) {
                    WeddingScreen screen = new WeddingScreen();
                    screen.callback = null;
                    // The layout must be loaded before get(159) can return its view. Every
                    // findWidget id below belongs to layout 159, so a layout change can make these
                    // casts throw ClassCastException.
                    screen.loader.load(159, -1);
                    screen.stream = screen.loader.get(159);
                    screen.stream.page = 0;
                    screen.stream.width = (short) screen.screenWidth;
                    screen.stream.height = (short) screen.screenHeight;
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
                    // The three reward quantities above read entries 0, 1 and 2, so weddingRewards
                    // must already hold at least three SlotEntry items when stage 0 is reached.
                    Transition transition = new Transition();
                    Transition.setup(transition, screen, false, 6, 0, 255);
                    // The screen is attached at full view size, taken from the width and height
                    // just copied from the screen.
                    View2.attach(screen, transition, 0, 0, screen.stream.width, screen.stream.height);
                    WeddingEventListener handler = new WeddingEventListener();
                    // The handler gets its screen before the request is sent, because the response
                    // reaches the screen only through this handler.
                    handler.screen = screen;
                    screen.game.mapNodes.weddingApi.requestInfo(handler, true);
                } else if (gs.lifeSkillState.couple.state == 1) {
                    brinetec.wedding3.WeddingScreen weddingScreen = new brinetec.wedding3.WeddingScreen();
                    weddingScreen.buildPage();
                } else if (gs.lifeSkillState.couple.state == 2) {
                    // Stage 2 opens no screen here; it only passes the couple's id on.
                    brinetec.wedding4.WeddingScreen.requestCeremony(gs.lifeSkillState.couple.coupleId);
                } else if (gs.lifeSkillState.couple.state == 3) {
                    DivorceScreen divorceScreen = new DivorceScreen();
                    // The couple is checked again through the screen's own game reference. If that
                    // check finds none, only the notice dialog in the else branch is shown and the
                    // layout is never loaded.
                    if (divorceScreen.game.lifeSkillState.hasCouple()) {
                        divorceScreen.context = null;
                        divorceScreen.layouts.load(157, -1);
                        // All widget ids from here on refer to layout 157 and must match it, or
                        // the casts fail.
                        divorceScreen.view = divorceScreen.layouts.get(157);
                        divorceScreen.view.mode = 0;
                        divorceScreen.view.width = (short) divorceScreen.screenWidth;
                        divorceScreen.view.height = (short) divorceScreen.screenHeight;
                        divorceScreen.mainPanel = (Panel) divorceScreen.view.findWidget(9);
                        divorceScreen.detailPanel = (Panel) divorceScreen.view.findWidget(10);
                        divorceScreen.infoLabel1 = (Label) divorceScreen.view.findWidget(30);
                        divorceScreen.infoLabel2 = (Label) divorceScreen.view.findWidget(31);
                        divorceScreen.infoLabel3 = (Label) divorceScreen.view.findWidget(32);
                        divorceScreen.listBox = (ListBox) divorceScreen.view.findWidget(22);
                        divorceScreen.footerPanel = (Panel) divorceScreen.view.findWidget(36);
                        divorceScreen.okButton = (Button) divorceScreen.view.findWidget(7);
                        divorceScreen.closeButton = (Button) divorceScreen.view.findWidget(8);
                        divorceScreen.rowLabel1 = (Label) divorceScreen.view.findWidget(19);
                        divorceScreen.rowLabel2 = (Label) divorceScreen.view.findWidget(20);
                        divorceScreen.rowLabel3 = (Label) divorceScreen.view.findWidget(21);
                        divorceScreen.rowLabel4 = (Label) divorceScreen.view.findWidget(23);
                        divorceScreen.rowLabel5 = (Label) divorceScreen.view.findWidget(24);
                        divorceScreen.rowButton1 = (Button) divorceScreen.view.findWidget(14);
                        divorceScreen.rowButton2 = (Button) divorceScreen.view.findWidget(15);
                        divorceScreen.rowButton3 = (Button) divorceScreen.view.findWidget(16);
                        divorceScreen.rowButton4 = (Button) divorceScreen.view.findWidget(17);
                        divorceScreen.rowButton5 = (Button) divorceScreen.view.findWidget(18);
                        divorceScreen.rowActionButton1 = (Button) divorceScreen.view.findWidget(28);
                        divorceScreen.rowActionButton2 = (Button) divorceScreen.view.findWidget(29);
                        divorceScreen.rowActionButton3 = (Button) divorceScreen.view.findWidget(33);
                        divorceScreen.rowActionButton4 = (Button) divorceScreen.view.findWidget(34);
                        divorceScreen.rowActionButton5 = (Button) divorceScreen.view.findWidget(35);
                        divorceScreen.rowSlot1 = (ItemSlot) divorceScreen.view.findWidget(37);
                        divorceScreen.rowSlot2 = (ItemSlot) divorceScreen.view.findWidget(38);
                        divorceScreen.rowSlot3 = (ItemSlot) divorceScreen.view.findWidget(39);
                        divorceScreen.rowSlot4 = (ItemSlot) divorceScreen.view.findWidget(40);
                        divorceScreen.rowSlot5 = (ItemSlot) divorceScreen.view.findWidget(41);
                        divorceScreen.numberLabel1 = (NumberLabel) divorceScreen.view.findWidget(11);
                        divorceScreen.banner = (Banner) divorceScreen.view.findWidget(12);
                        divorceScreen.numberLabel2 = (NumberLabel) divorceScreen.view.findWidget(13);
                        divorceScreen.picture = (Picture) divorceScreen.view.findWidget(6);
                        divorceScreen.optionButton1 = (Button) divorceScreen.view.findWidget(25);
                        divorceScreen.optionButton2 = (Button) divorceScreen.view.findWidget(26);
                        divorceScreen.optionLabel = (Label) divorceScreen.view.findWidget(27);
                        // The banner area is looked up with the same id, 12, as the banner widget.
                        divorceScreen.bannerArea = divorceScreen.view.findArea(12);
                        divorceScreen.hintText = TextHelper.getText(1242676);
                        divorceScreen.titleText = TextHelper.getText(1242659);
                        // Each row list is filled in order from row 1 to row 5, so index i points
                        // to the same row in all four lists. Reordering one list would mismatch
                        // rows.
                        divorceScreen.rowActionButtons = new ObjectList();
                        divorceScreen.rowActionButtons.add(divorceScreen.rowActionButton1);
                        divorceScreen.rowActionButtons.add(divorceScreen.rowActionButton2);
                        divorceScreen.rowActionButtons.add(divorceScreen.rowActionButton3);
                        divorceScreen.rowActionButtons.add(divorceScreen.rowActionButton4);
                        divorceScreen.rowActionButtons.add(divorceScreen.rowActionButton5);
                        divorceScreen.rowLabels = new ObjectList();
                        divorceScreen.rowLabels.add(divorceScreen.rowLabel1);
                        divorceScreen.rowLabels.add(divorceScreen.rowLabel2);
                        divorceScreen.rowLabels.add(divorceScreen.rowLabel3);
                        divorceScreen.rowLabels.add(divorceScreen.rowLabel4);
                        divorceScreen.rowLabels.add(divorceScreen.rowLabel5);
                        divorceScreen.rowButtons = new ObjectList();
                        divorceScreen.rowButtons.add(divorceScreen.rowButton1);
                        divorceScreen.rowButtons.add(divorceScreen.rowButton2);
                        divorceScreen.rowButtons.add(divorceScreen.rowButton3);
                        divorceScreen.rowButtons.add(divorceScreen.rowButton4);
                        divorceScreen.rowButtons.add(divorceScreen.rowButton5);
                        divorceScreen.rowSlots = new ObjectList();
                        divorceScreen.rowSlots.add(divorceScreen.rowSlot1);
                        divorceScreen.rowSlots.add(divorceScreen.rowSlot2);
                        divorceScreen.rowSlots.add(divorceScreen.rowSlot3);
                        divorceScreen.rowSlots.add(divorceScreen.rowSlot4);
                        divorceScreen.rowSlots.add(divorceScreen.rowSlot5);
                        Transition transition = new Transition();
                        Transition.setup(transition, divorceScreen, false, 6, 0, 255);
                        View2.attach(divorceScreen, transition, 0, 0, divorceScreen.view.width, divorceScreen.view.height);
                        // The pet list and the wedding info are requested separately, each with
                        // its own handler. Both handlers point at the same screen.
                        DivorceResponseHandler listHandler = new DivorceResponseHandler();
                        listHandler.screen = divorceScreen;
                        divorceScreen.game.mapNodes.petRequests.requestMyPets(listHandler, true);
                        DivorceResponseHandler infoHandler = new DivorceResponseHandler();
                        infoHandler.screen = divorceScreen;
                        divorceScreen.game.mapNodes.weddingApi.requestInfo(infoHandler, true);
                    } else {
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
