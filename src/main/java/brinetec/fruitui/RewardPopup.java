/*
 * Frame animation that pops a reward board onto the screen and announces it. Each tick advances
 * frame, and the board fades and scales in from frame 50. draw moves the board between minY and
 * maxX. The board fades out after frame 80, and at frame 80 a card popup names the pet's star
 * level and item. tick does nothing once finished is set.
 */
package brinetec.fruitui;

import brinetec.graphics.Board;
import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.effects.FrameAnimation;
import brinetec.fruit.TextLookup;
import brinetec.companion.Pet;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class RewardPopup extends FrameAnimation
{
    public Board board;
    public int minX;
    public int maxX;
    public int minY;
    public int x;
    public Pet fruit;
    public int frame;

    public RewardPopup()
    {
        board = null;
    }

    @Override
    public final void tick()
    {
        if(!finished)
        {
            board.update();
            if(frame <= 80)
            {
                // The fade-in alpha is clamped to 0..255 before it is applied.
                int i = MathUtil.interpolate(frame, 50, 0, 60, 255);
                if(i < 0)
                    i = 0;
                else
                if(i > 255)
                    i = 255;
                board.color = Canvas2.withAlpha(-1, i);
            } else
            {
                int j = MathUtil.interpolate(frame, 80, 255, 90, 0);
                // The fade-out ends the animation on the first frame its value drops below 0, and
                // alpha is then held at 0.
                if(j < 0)
                {
                    finished = true;
                    j = 0;
                }
                board.color = Canvas2.withAlpha(-1, j);
            }
            // The scale is clamped to 0..10000 and applied to both axes.
            int k = MathUtil.interpolate(frame, 50, 0, 70, 10000);
            if(k < 0)
                k = 0;
            else
            if(k > 10000)
                k = 10000;
            board.scaleX = k;
            board.scaleY = k;
            // frame only ever increases in tick, so this popup is shown on a single tick.
            if(frame == 80)
            {
                GameState2 gameState2 = GameState2.getInstance();
                TextString textString = TextLookup.textOf(1083384);
                TextString starLevel = TextString.ofInt(fruit.getStarLevel());
                textString = textString.replaceAll(gameState2.placeholder0, starLevel);
                // The item name is colored with the quality color of its tier.
                TextString qualityColor = ColorTheme.qualityColor(fruit.item.tier);
                TextString itemName = gameState2.buildingNameTable.getName(fruit.item.id, qualityColor);
                textString = textString.replaceAll(gameState2.placeholder1, itemName);
                CardPopup cardPopup = new CardPopup();
                cardPopup.showVariant(textString, 6, 1, null);
            }
            frame++;
        }
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        // The vertical position is clamped between minY and maxX, while x stays fixed.
        int j = MathUtil.interpolate(frame, 50, minY, 70, maxX);
        if(j < minY)
            j = minY;
        else
        if(j > maxX)
            j = maxX;
        board.draw(canvas, x, j);
    }
}
