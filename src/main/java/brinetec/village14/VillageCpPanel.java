/*
 * Draws and drives one row of the village attack-record list. The row is bound to an AttackRecord
 * through setData and filled from it in onShow. setScene takes the row's Layout and a Listener,
 * and createCopy builds further rows over copied layouts that share that listener. In update, a
 * click on button 87 passes the row's record to the listener. A click inside the icon rect opens a
 * player popup whose home entry runs a VillageActionHandler with action 2.
 */
package brinetec.village14;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.geometry.GeometryUtil;
import brinetec.fo.AttackRecord;
import brinetec.fo.LadderConfigLookup;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.text4.TextLookup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// attack record row
public final class VillageCpPanel extends Tile {
    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 create(TextString s, boolean highlight) {
        return Scene.create(this, s, highlight);
    }

    @Override
    public final void dispose() {
        if (panel != null) {
            panel.dispose();
        }
        Scene.detach(this);
    }

    @Override
    public final void setData(Element d) {
        cpItem = (AttackRecord) d;
    }

    @Override
    public final void draw(Canvas2 g) {
        // The layout is repositioned and resized each frame to the row's current place and size
        // before drawing.
        scene.x = (short) View2.getX(this);
        scene.y = (short) View2.getY(this);
        scene.width = (short) width;
        scene.height = (short) height;
        scene.size = Canvas2.sizeOf(screenWidth, screenHeight);
        // Page 22 draws the selected look and page 21 the normal one; setScene and onShow also
        // reset to page 21.
        if (selected) {
            scene.page = 22;
        } else {
            scene.page = 21;
        }
        scene.draw(g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int a, int b) {
    }

    public final void setScene(Layout s, Listener callb) {
        scene = s;
        scene.page = 21;
        scene.reset();
        callback = callb;

        // Child 9 is the opponent icon: onShow loads the avatar into it and update hit-tests its
        // rect.
        cpIcon = (Banner) scene.getChild(9);

        // The row takes its size from the layout, so every copy has the template's size.
        width = scene.width;
        height = scene.height;
    }

    @Override
    public final void onEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void dispatch(View2 parent, Event e) {
        Scene.dispatch(this, parent, e);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // The pressed id is read before the click check; only id 87 is acted on.
        int pressId = scene.getPressedId();
        if (InputState.isClicked()) {
            switch (pressId) {
            case 87: {
                if (callback != null) {
                    // callback receives the bound record. With the screen's handler this is action
                    // 1, the revenge attempt.
                    callback.handle(cpItem);
                }
            }
                break;
            default:
                break;
            }

            // This test runs on every click regardless of the pressed id, so a single click can
            // trigger both the callback and the popup.
            Rect iconRect = scene.getRect(9);
            int tx = InputState.getCurX();
            int ty = InputState.getCurY();
            // tapping the opponent icon opens the player popup
            if (GeometryUtil.pointInRect(iconRect.x, iconRect.y, iconRect.width, iconRect.height, tx, ty)) {
                PopupView pv = new PopupView();
                VillageActionHandler ph = new VillageActionHandler();
                // The cast requires the row's grandparent view to be the VillageScreen. Action 2
                // then reads the screen's selected row, not cpItem.
                ph.setup((VillageScreen) parent.parent, 2);
                TextString om = game.tileLayer.texts.homeTitle;
                pv.children.put(om, ph);

                PlayerData pd = new PlayerData();
                pd.uid = cpItem.opponentUserId;
                pd.userName = cpItem.opponentName;
                pd.avatar = cpItem.opponentAvatar;
                // The popup's server id is text converted from the record's int server id.
                pd.serverId = TextString.ofInt(cpItem.opponentServerId);
                Rect anchor = scene.getRect(9);

                ObjectList views = new ObjectList();
                views.add(pv.chatKey);
                views.add(pv.profileKey);

                pv.showWithMenu(pd, anchor.x, anchor.y, anchor.width, anchor.height, 8, views);
            }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void postDispatch(View2 parent, Event e) {
        Scene.dispatchAfter(this, parent, e);
    }

    @Override
    public final boolean isActive() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return cpItem;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but the same callback, so all rows report to one handler.
        Layout ss = scene.copy();
        VillageCpPanel me = new VillageCpPanel();
        me.setScene(ss, callback);
        return me;
    }

    @Override
    public final void onHide() {
        visible = false;
    }

    @Override
    public final void onShow() {
        visible = true;
        scene.page = 21;
        scene.reset();

        // The banner's current image is passed to the load task, and the image returned by
        // process() replaces it.
        AvatarLoadTask task = game.formationData.loadAvatar(cpItem.opponentAvatar, cpIcon.image);
        cpIcon.image = task.process();

        Label uname = (Label) scene.getChild(11);
        uname.text = cpItem.opponentName;

        Label cupLabel = (Label) scene.getChild(30);
        cupLabel.text = TextString.ofInt(cpItem.cup);

        Label result = (Label) scene.getChild(12);
        if (cpItem.won) {
            result.text = TextLookup.getTextById(1050362);
        } else {
            result.text = TextLookup.getTextById(1050363);
        }

        Label cView = (Label) scene.getChild(10);
        Button cBtn = (Button) scene.getChild(87);

        // Won records never offer revenge: the button and the status label are both disabled.
        if (cpItem.won) {
            cBtn.enabled = false;
            cView.enabled = false;
        } else {
            // A revenged value of 0 enables the button. Values 1, 2 and 3 disable it and show a
            // status text chosen by that value. Other values leave both widgets as reset() left
            // them.
            switch (cpItem.revenged) {
            case 0: {
                cBtn.enabled = true;
                cView.enabled = false;
            }
                break;
            case 1: {
                cBtn.enabled = false;
                cView.enabled = true;
                cView.text = LadderConfigLookup.getConfig(1141551);
            }
                break;
            case 2: {
                cBtn.enabled = false;
                cView.enabled = true;
                cView.text = LadderConfigLookup.getConfig(1141552);
            }
                break;
            case 3: {
                cBtn.enabled = false;
                cView.enabled = true;
                cView.text = LadderConfigLookup.getConfig(1141553);
            }
                break;
            default:
                break;
            }
        }
    }

    public Container panel;
    public Banner cpIcon;
    public Layout scene;
    public Listener callback;
    public AttackRecord cpItem;
}
