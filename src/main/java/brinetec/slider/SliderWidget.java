/*
 * Provides an integer slider between min and max built from layout 51. Configure must run first,
 * since it sets the range and loads the children that draw and update use. Each update derives a
 * new value from the step buttons, a drag of the handle or a press on the track, then clamps it to
 * the range. It notifies the listener on change and places the handle along the track; draw shows
 * value times scale in the label.
 */
package brinetec.slider;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 滑动块控件
 */
public final class SliderWidget extends View2 {

    /**
     * 需要重写的虚函数
     */
    @Override
    public Rect getSlotBounds(int slot) {return null;}

    @Override
    public View2 findView(TextString name, boolean depth) {return null;}

    @Override
    public void dispose() {
        container.release();
    }

    /**
     * 配置函数
     * 用于配置滑动块的取值范围，默认值，与及缩放倍率，还有外部对其进行监听的监听器
     * @param min 滑块的最小值
     * @param max 滑块的最大值
     * @param init 滑块的默认值
     * @param scale 滑块的缩放倍率（显示时滑块值 * 缩放倍率）
     * @param listener 外部对滑块进行监听的监听器（值改变时通过该监听器通知外部）
     */
    public void configure(int min, int max, int init, int scale, Listener listener) {
        this.min = min;
        this.max = max;
        value = init;
        this.scale = scale;
        this.listener = listener;
        gameState = GameState2.getInstance();
        container = gameState.createContainer();
        container.load(51, -1);
        spriteGroup = container.getLayout(51);
        valueHandle = (Button)spriteGroup.getChild(9);
        sliderHandle = (Label)spriteGroup.getChild(2);
    }

    /**
     * 渲染函数
     * 滑块控件渲染函数
     */
    @Override
    public void draw(Canvas2 canvas) {
        int cx = absX(this);
        int cy = absY(this);
        spriteGroup.setBounds(cx, cy, width, height);
        int mixedOpacity = Canvas2.mixOpacity(alpha, parentAlpha);
        spriteGroup.alpha = mixedOpacity;
        // Only the shown number is scaled, e.g. value 3 with scale 10 shows 30, while the stored
        // value stays 3.
        int fact = value * scale;
        sliderHandle.text = TextString.ofInt(fact);
        spriteGroup.draw(canvas);
    }

    /**
     * 触摸响应入口
     */
    @Override
    public void onEvent(Event event) {
        queueEvent(this, event);
    }

    /**
     * 更新函数
     * 用于计算取值，并更新滑动条，极其刻度的显示位置
     */
    @Override
    public void update() {
        updateView(this);
        int id = spriteGroup.pollClicked();
        int newValue = value;
        switch (id) {
            case 7:// slider down button
                newValue--;
                break;
            case 8:// slider up button
                newValue++;
                break;
        }
        // Child 1's bounds serve as the track: its left edge stands for min and its last pixel, x
        // + width - 1, for max.
        Rect sliderHandleRect = spriteGroup.getBounds(1);
        Rect valueHandleRect = spriteGroup.getBounds(9);
        // Dragging the handle overrides any button step from this frame; its value is computed in
        // hundredths and rounded to the nearest whole step, e.g. a mapped 550 gives 6 and 549
        // gives 5.
        if (spriteGroup.getTouchTarget() == valueHandle) {
            int cx = InputState.getCurX();
            int minHundredths = min * 100;
            int trackRight = sliderHandleRect.x + sliderHandleRect.width - 1;
            int maxHundredths = max * 100;
            int v = MathUtil.map(cx, sliderHandleRect.x, minHundredths, trackRight, maxHundredths);
            newValue = (v + 50) / 100;
        } else {
            // A fresh press decides whether a track drag begins, by whether it falls inside the
            // track bounds; the flag keeps that result until the next press.
            if (InputState.isPressed(134217728)) {
                dragging = InputState.inBox(
                        sliderHandleRect.x, sliderHandleRect.y,
                        sliderHandleRect.width, sliderHandleRect.height);
            }
            if (dragging&&InputState.isPressedOrHeld(134217728)) {
                int cx = InputState.getCurX();
                int trackRight = sliderHandleRect.x + sliderHandleRect.width - 1;
                // Unlike the handle drag, this maps straight onto min..max without the hundredths
                // rounding.
                newValue = MathUtil.map(cx, sliderHandleRect.x, min, trackRight, max);
            }
        }
        // Clamping keeps a step past either end from moving the value, so pressing up at max
        // leaves it unchanged and fires no listener call.
        newValue = MathUtil.clamp(newValue, min, max);
        if (value != newValue) {
            value = newValue;
            if (null != listener) {
                IntValue data = new IntValue();
                data.value = value;
                listener.handle(data);
            }
        }
        // Position the value handle along the track
        ButtonView element = valueHandle;
        int cx, cy, cw, ch;
        // With an empty range there is nothing to map, so the handle is centered on the track's
        // left end.
        if (min == max) {
            cx = sliderHandleRect.x - valueHandleRect.width / 2 - spriteGroup.x;
            cy = sliderHandleRect.y - (valueHandleRect.height-sliderHandleRect.height)/2 - spriteGroup.y;
            cw = valueHandleRect.width;
            ch = valueHandleRect.height;
            element.setRect(spriteGroup.width, spriteGroup.height, cx, cy, cw, ch);
        } else {
            // Handle positions run from centered on the track's first pixel (l) to centered on its
            // last (r); coordinates are then made relative to spriteGroup, and cy centers the
            // handle vertically on the track.
            int l = sliderHandleRect.x - valueHandleRect.width / 2;
            int r = sliderHandleRect.x + sliderHandleRect.width - valueHandleRect.width / 2 - 1;
            int x = MathUtil.map(value, min, l, max, r);
            cx = x - spriteGroup.x;
            cy = sliderHandleRect.y - (valueHandleRect.height - sliderHandleRect.height) / 2 - spriteGroup.y;
            cw = valueHandleRect.width;
            ch = valueHandleRect.height;
            element.setRect(spriteGroup.width, spriteGroup.height, cx, cy, cw, ch);
        }
    }

    /**
     * 判断是否刷新
     */
    @Override
    public boolean needsRefresh() {
        return checkRefresh(this);
    }

    public int min, max, value, scale;
    public boolean dragging;
    public Listener listener;
    public Container container;
    public Layout spriteGroup;
    public Button valueHandle;
    public Label sliderHandle;
    public GameState2 gameState = (GameState2) SliderWidget.nullElement;

}
