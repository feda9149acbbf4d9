/*
 * List tile for one RewardRecord in the reward history list. setLayout takes page 1 of a layout
 * and its measured size. onShow fills the text slot at child 42 and resizes the tile to fit the
 * wrapped text. draw syncs position, size and alpha into the layout each frame.
 */
package brinetec.fruitui;

import brinetec.base.Element;
import brinetec.fruit.ItemDef;
import brinetec.fruit.RewardRecord;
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

// Tile showing one fruit reward history record
public final class FruitRewardPlayer extends Tile
{
    /**
     * Must be set through setData before onShow runs.
     */
    public RewardRecord data;
    public Container container;
    public Layout view;
    public FruitRewardPlayer()
    {
        data = null;
        container = null;
    }

    @Override
    public final void dispose()
    {
        // container is set by ActionMenuState.open on the tile it creates; copies leave it null.
        if(container != null)
            container.release();
        Scene.disposeChildren(this);
    }

    public final void setLayout(Layout layout)
    {
        view = layout;
        view.page = 1;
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
        // Width and height are pushed into the layout each frame because onShow may have changed
        // the height.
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
        Rect rect = view.rectOf(42);
        CardSprite cardSprite = (CardSprite)view.childAt(42);
        // The record's fruitId is the registry key for its item definition.
        TextString textString = TextString.ofInt(data.fruitId);
        ItemDef itemdef = (ItemDef)Game.residenceData.itemRegistry.getByKey(textString);
        switch(itemdef.kind)
        {
        case 10:
            // Kind 10 amounts differ per record, so the shared definition's count is replaced
            // before describe runs.
            itemdef.count = data.rewardNum;
            break;
        default:
            break;
        }
        TextString description;
        // Four placeholders are filled in order: set number, game number, player name and reward
        // description.
        description = TextLookup.textOf(1083393);
        TextString setNo = TextString.ofInt(data.setNo);
        description = description.replaceAll(Game.placeholder0, setNo);
        TextString gameNo = TextString.ofInt(data.gameNo);
        description = description.replaceAll(Game.placeholder1, gameNo);
        description = description.replaceAll(Game.placeholder2, data.uName);
        description = description.replaceAll(Game.placeholder3, itemdef.describe());
        Arranger arranger = new Arranger();
        arranger.setSize(rect.width, height);
        arranger.setStyle(cardSprite.font, 0, 0, cardSprite.color, cardSprite.borderColor, cardSprite.align, cardSprite.lineSpacing, cardSprite.wrapMode);
        arranger.setText(description);
        arranger.arrange();
        int actualHeight = arranger.height;
        // The tile height becomes the text height plus the layout's fixed space outside slot 42.
        // For example, a slot of 20 in a 60-high layout with 30 of text gives 70.
        height = actualHeight + (view.height - rect.height);
        view.height = (short)height;
        // The sprite gets the same text that was measured, so the drawn text fits the new height.
        cardSprite.text = description;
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
        Layout viewCopy = view.copy();
        FruitRewardPlayer copy = new FruitRewardPlayer();
        copy.setLayout(viewCopy);
        return copy;
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }
}
