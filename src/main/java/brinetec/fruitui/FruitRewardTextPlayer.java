/*
 * List tile that shows one RewardRecord as the player's name followed by the reward description.
 * It follows the pattern of the other fruit tiles, using layout page 2 with its text slot at child
 * 6. onShow also recolors the text for kinds 8, 9 and 10.
 */
package brinetec.fruitui;

import brinetec.base.Element;
import brinetec.fruit.ItemDef;
import brinetec.fruit.RewardRecord;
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

// Tile showing a player's name and the reward won
public final class FruitRewardTextPlayer extends Tile
{
    public RewardRecord data;
    public Container container;
    public Layout view;
    public FruitRewardTextPlayer()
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
        // Page 2 selects this tile's layout page, and its measured size becomes the tile's
        // starting size.
        view.page = 2;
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
        // Syncs the tile's position, its height from onShow and the blended alpha into the layout
        // before drawing.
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
        data = (RewardRecord)element;
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j)
    {
    }

    @Override
    public final void onShow()
    {
        Rect rect = view.rectOf(6);
        CardSprite cardSprite = (CardSprite)view.childAt(6);
        TextString textString = TextString.ofInt(data.fruitId);
        ItemDef itemdef = (ItemDef)Game.residenceData.itemRegistry.getByKey(textString);
        // For kinds 8, 9 and 10, the record's rewardNum replaces the shared definition's count
        // before describe runs, and the text color is set to 0xffff0000. Other kinds keep the
        // sprite's color as it was.
        switch(itemdef.kind)
        {
        case 8:
        case 9:
        case 10:
            itemdef.count = data.rewardNum;
            cardSprite.color = 0xffff0000;
            break;

        default:
            break;
        }
        // The name sits between the two backtick codes, and the description follows directly after
        // it with no space added.
        TextString message = (new TextString("`c0000ff")).appendText(data.uName).appendString("`C").appendText(itemdef.describe());
        Arranger arranger = new Arranger();
        arranger.setSize(rect.width, height);
        // The color passed here is the one set above, so the measured text uses the same style as
        // the drawn text.
        arranger.setStyle(cardSprite.font, 0, 0, cardSprite.color, cardSprite.borderColor, cardSprite.align, cardSprite.lineSpacing, cardSprite.wrapMode);
        arranger.setText(message);
        arranger.arrange();
        int actualHeight = arranger.height;
        // The height is the text height plus the layout's space outside slot 6. For example, a
        // slot 18 high in a 50-high layout with 36 of text gives 68.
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
        // Copies get a fresh copy of the layout but neither the record nor a container.
        Layout viewCopy = view.copy();
        FruitRewardTextPlayer copy = new FruitRewardTextPlayer();
        copy.setLayout(viewCopy);
        return copy;
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }
}
