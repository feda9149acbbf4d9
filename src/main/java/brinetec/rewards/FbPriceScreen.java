/*
 * A list tile that shows one DailyReward. init binds the child widgets of a built Layout and keeps
 * its size, setData stores the reward, and draw rebuilds the reward text, icon, claimed mark and
 * day caption from that reward on each call before drawing the layout, so init and setData must
 * both run before draw. createCopy builds a fresh tile around a copy of the layout. Closing
 * releases the controller only if one was set, as the constructor leaves it null.
 */
package brinetec.rewards;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.reward.DailyReward;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class FbPriceScreen extends Tile {
    public Layout screen;
    public DailyReward rewardData;
    public ObjectList icon;  // sprite list
    public Container controller;
    public Counter listView;
    public CardSprite label;
    public StatusItem counter;
    public Label timeLabel;
    public TextString labelKey;

    public FbPriceScreen() {
        controller = null;
        icon = null;
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 createView(TextString text, boolean create) {
        return Scene.createView(this, text, create);
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.release();
        }
        Scene.release(this);
    }

    @Override
    public void draw(Canvas2 canvas) {
        int itemCount = 0;
        // The layout is placed at this view's position and given the size kept in init, with its
        // size field computed from alpha and parentAlpha.
        screen.x = (short) View2.getX(this);
        screen.y = (short) View2.getY(this);
        screen.width = (short) baseWidth;
        screen.height = (short) baseHeight;
        screen.size = Canvas2.computeSize(alpha, parentAlpha);

        TextString displayText = new TextString();

        // Each positive amount adds its table text, a space, the amount and a bar, e.g. food 50
        // gives that text then " 50|", and sets the icon for that resource; with several, the last
        // one set wins until the check below.
        if (rewardData.food > 0) {
            listView.image = (Sprite) icon.get(0);
            TextString str = TextTable.getTextByIndex(922044).appendString(" ");
            TextString formatted = str.appendInt(rewardData.food);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        if (rewardData.wood > 0) {
            listView.image = (Sprite) icon.get(2);
            TextString str = TextTable.getTextByIndex(922063).appendString(" ");
            TextString formatted = str.appendInt(rewardData.wood);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        if (rewardData.stone > 0) {
            listView.image = (Sprite) icon.get(1);
            TextString str = TextTable.getTextByIndex(922110).appendString(" ");
            TextString formatted = str.appendInt(rewardData.stone);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        if (rewardData.potions > 0) {
            listView.image = (Sprite) icon.get(3);
            TextString str = TextTable.getTextByIndex(922018).appendString(" ");
            TextString formatted = str.appendInt(rewardData.potions);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        if (rewardData.items > 0) {
            listView.image = (Sprite) icon.get(4);
            TextString str = TextTable.getTextByIndex(922058).appendString(" ");
            TextString formatted = str.appendInt(rewardData.items);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        // Coins add no text or icon but still count toward itemCount.
        if (rewardData.coins > 0) {
            itemCount++;
        }
        if (rewardData.gems > 0) {
            listView.image = (Sprite) icon.get(5);
            TextString str = TextTable.getTextByIndex(922046).appendString(" ");
            TextString formatted = str.appendInt(rewardData.gems);
            displayText = displayText.append2(formatted.appendString("|"));
            itemCount++;
        }
        // More than one kind of reward, coins included, switches to the combined icon at index 6.
        if (itemCount > 1) {
            listView.image = (Sprite) icon.get(6);
        }

        label.text = displayText;
        counter.checked = rewardData.claimed;

        // Times in seconds are shifted by the zone offset in hours and divided into days: with
        // offset 2 and time 90000, (90000 + 7200) / 86400 gives day 1. dayDiff is how many days
        // lie between the last login and the calendar's current time.
        int currentDay = (game.playerData.lastLoginTime + game.timeZoneOffset * 3600) / 86400;
        int targetDay = (game.calendarEnd.getCurrentTime() + game.timeZoneOffset * 3600) / 86400;
        int dayDiff = targetDay - currentDay;

        // The reward whose dayIndex equals that day gap gets the fixed caption; others show
        // dayFormat with the 1-based day, so dayIndex 0 shows 1.
        boolean isCurrentDay = (dayDiff == rewardData.dayIndex);
        if (isCurrentDay) {
            timeLabel.text = TextTable.getTextByIndex(922101);
        } else {
            TextString dayNum = TextString.ofInt(rewardData.dayIndex + 1);
            timeLabel.text = Sprite.formatWith(game.dayFormat, dayNum);
        }

        screen.draw(canvas);
    }

    @Override
    public void drawExtra(Canvas2 canvas, int x, int y) {
    }

    @Override
    public void postDispatch(View2 source, Event evt) {
        Scene.postDispatch(this, source, evt);
    }

    @Override
    public void setEvent(Event evt) {
        View2.setEvent(this, evt);
    }

    @Override
    public void dispatch(View2 source, Event evt) {
        Scene.dispatch(this, source, evt);
    }

    @Override
    public boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Element getData() {
        return rewardData;
    }

    // stores the reward this tile shows
    @Override
    public void setData(Element elem) {
        // Any element other than a DailyReward fails this cast; draw reads the stored reward on
        // each call.
        rewardData = (DailyReward) elem;
    }

    @Override
    public Tile createCopy() {
        // The copy is set up through init on the copied layout, not on this tile's one.
        Layout copy = screen.copy();
        FbPriceScreen copyScreen = new FbPriceScreen();
        copyScreen.init(copy);
        return copyScreen;
    }

    public void init(Layout screenLayout) {
        screen = screenLayout;
        // page is set before build; the widgets at child indices 4, 6, 7 and 8 and the sprite list
        // at resource 3 are read after it, and baseWidth and baseHeight keep the built size for
        // draw.
        screen.page = 2;
        screen.build();

        listView = (Counter) screen.getChild(4);
        label = (CardSprite) screen.getChild(6);
        counter = (StatusItem) screen.getChild(7);
        timeLabel = (Label) screen.getChild(8);
        GameState2 gameState2 = GameState2.getInstance();
        labelKey = gameState2.netRequest.resourceLookup.lookup(1203598);
        icon = screen.resources.getAt(3);
        baseWidth = screen.width;
        baseHeight = screen.height;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void open() {
    }
}
