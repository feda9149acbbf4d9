/*
 * List tile for one FruitEntry in the sorted lucky list. setLayout adopts a layout page and takes
 * its measured size. onShow builds the text for the bound entry and changes the tile height to fit
 * it. draw copies position, size and blended alpha into the layout every frame. setData must be
 * called before onShow, because onShow reads the entry.
 */
package brinetec.fruitui;

import brinetec.base.Element;
import brinetec.fruit.FruitEntry;
import brinetec.fruit.ItemDef;
import brinetec.fruit.TextLookup;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.text.Arranger;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

// Tile showing a drawn fruit entry and its reward
public final class FruitNumPlayer extends Tile
{
    public FruitEntry data;
    public Container container;
    public Layout view;
    public FruitNumPlayer()
    {
        data = null;
        container = null;
    }

    @Override
    public final void dispose()
    {
        if(container != null)
            container.release();
        Scene.disposeChildren(this);
    }

    public final void setLayout(Layout layout)
    {
        view = layout;
        // Page 6 is the layout page this tile shows; width and height are taken from the layout
        // after measuring.
        view.page = 6;
        view.measure();
        width = view.width;
        height = view.height;
    }

    @Override
    public final void update()
    {
        view.update();
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.blendColor(parentAlpha, alpha);
        view.draw(canvas);
    }

    @Override
    public final Rect rectOf(int i)
    {
        return null;
    }

    @Override
    public final void addChild(View2 view2, Event event)
    {
        Scene.attachChild(this, view2, event);
    }

    @Override
    public final void removeChild(View2 view2, Event event)
    {
        Scene.detachChild(this, view2, event);
    }

    @Override
    public final View2 findChild(TextString textString, boolean flag)
    {
        return Scene.findChildIn(this, textString, flag);
    }

    @Override
    public final boolean isActive()
    {
        return View2.checkActive(this);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void setData(Element element)
    {
        data = (FruitEntry)element;
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j)
    {
    }

    @Override
    public final void onShow()
    {
        Rect rect = view.rectOf(38);
        CardSprite cardSprite = (CardSprite)view.childAt(38);
        // The entry's fruitKey, not its local fruitId, selects the item definition.
        TextString textString = TextString.ofInt(data.fruitKey);
        ItemDef itemdef = (ItemDef)Game.residenceData.itemRegistry.getByKey(textString);
        switch(itemdef.kind)
        {
        case 10:
            // Kind 10 definitions are shared, so their count is set to this entry's amount right
            // before describe reads it.
            itemdef.count = data.rewardNum;
            break;

        default:
            break;
        }
        TextString message;
        message = TextLookup.textOf(1083391);
        // The sequence number is shown starting from 1, so an entry with fruitId 0 is displayed as
        // 1.
        TextString fruitId = TextString.ofInt(data.fruitId + 1);
        message = message.replaceAll(Game.placeholder0, fruitId);
        message = message.replaceAll(Game.placeholder1, itemdef.describe());
        Arranger arranger = new Arranger();
        // The text is arranged at the text slot's width to measure how tall it is once wrapped.
        arranger.setSize(rect.width, height);
        arranger.setStyle(cardSprite.font, 0, 0, cardSprite.color, cardSprite.borderColor, cardSprite.align, cardSprite.lineSpacing, cardSprite.wrapMode);
        arranger.setText(message);
        arranger.arrange();
        int actualHeight = arranger.height;
        // The new height is the wrapped text height plus the layout's space outside the text slot.
        // For example, with view.height 60, a slot 20 high and text 45 high, the tile becomes 85.
        height = actualHeight + (view.height - rect.height);
        view.height = (short)height;
        cardSprite.text = message;
    }

    @Override
    public final void onHide()
    {
    }

    @Override
    public final Element getData()
    {
        return data;
    }

    @Override
    public final Tile createCopy()
    {
        // The copy gets a copied layout but no data and no container, so setData is needed before
        // it is shown, and its dispose releases nothing.
        Layout viewCopy = view.copy();
        FruitNumPlayer copy = new FruitNumPlayer();
        copy.setLayout(viewCopy);
        return copy;
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }
}
