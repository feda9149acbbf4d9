/*
 * Runs a modal slider dialog: the constructor pushes a tile layer that release pops, update turns
 * presses and drags on layout rect 92 and the layout's button actions into changes of selected and
 * value, and draw writes value into the knob label each frame. Closing, by cancel or confirm, goes
 * through a transition handed to the parent's dismiss call. trackRect, knobRect, label, maxValue,
 * the buttons and the listener are assigned from outside the class and are read by update, draw
 * and release.
 */
package brinetec.slider2;

import brinetec.config.TextTable;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Slider dialog for a mode choice and a level value from 1 to maxValue. Both are written to the
 * saved list filter (game.friendList's search sex and level, which StageScene reads) when the dialog
 * is released.
 */
public final class SliderScene extends Scene
{

    public int selected;
    public int value;
    public int maxValue;
    public Rect trackRect;
    public Rect knobRect;
    // -999 while no drag is in progress
    public int dragStart = -999;
    public Layout data;
    public Container soundPlayer;
    public Label knob;
    public Button bar;
    public TextString label;

    public Button btnFirst;
    public Button btnSecond;
    public Button btnThird;
    public Listener listener;

    public SliderScene(){

        game.tileLayer.pushLayer();
        style = game.sliderStyle;

        this.soundPlayer = game.createContainer();
    }



    /**
     * Closes the dialog by configuring a transition on this scene and handing it to the parent's
     * dismiss call; cancel and confirm both use it.
     */
    private void showMessage()    {
        Transition transition = new Transition();
        Transition.configure(transition, this, true, 6, 255, 0);
        parent.dismiss(this, transition);
    }


	@Override
	public final Rect getHotspotRect(int id) {
        // Ids below 1000 map to layout rects; larger ids have no hotspot.
        return id < 1000 ? this.data.getRect(id) : null;
	}


	@Override
	public final View2 createChildView(TextString text,boolean deep) {
		return Scene.createChild(this,text,deep);
	}


	@Override
	public final void release()
	{
        boolean needsChange = false;
        // The filter is written and saved only when the mode or level changed.
        if (game.friendList.searchSex != this.selected) {
            needsChange = true;
        } else if (game.friendList.searchLevel != this.value) {
            needsChange = true;
        }

        if (needsChange) {
            game.friendList.searchSex = this.selected;
            game.friendList.searchLevel = this.value;
            game.friendList.save();
        }

        this.soundPlayer.dispose();
        Scene.releaseChildren(this);
        game.tileLayer.popLayer();

        // The listener is called with null, after the layers are released, and only when a changed
        // filter was saved.
        if ((needsChange) && (this.listener != null))
        {
            this.listener.handle(null);
        }
	}

	@Override
	public final void draw(Canvas2 g) {

        this.data.x = (short)View2.screenX(this);
        this.data.y = (short)View2.screenY(this);

        this.data.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        TextString valueText = TextString.ofInt(this.value);
        // The knob text is rebuilt every frame by putting the current value in place of the
        // placeholder in the label template, so changes from dragging or the step buttons show up
        // without further calls.
        TextString knobText = this.label.replaceAll(game.valuePlaceholder, valueText);
        this.knob.text = knobText;
        this.data.draw(g);

        Scene.drawChildren(this,g);
	}


	@Override
	public final void onResult(Event event) {
		View2.handleResult(this, event);
	}


	@Override
	public final void onChildEvent(View2 view,Event event) {
		Scene.addChild(this, view, event);
	}


	@Override
	public final void update() {
        // Release is checked before press, so a press in the same frame can still start a new
        // drag.
        if (InputState.isReleased(134217728)) {
            this.dragStart = -999;
        }
        if (InputState.isPressed(134217728)) {
            Rect rect = this.data.getRect(92);
            if (InputState.hitsBase(rect.x, rect.y, rect.width, rect.height)) {
                int offset = InputState.getCurX();
                // dragStart holds the gap between the knob's left edge and the pointer at press
                // time, so the knob keeps its grip point while dragged.
                this.dragStart = (rect.x - offset);
            }
        }
        if ((InputState.dragged) && (this.dragStart != -999)) {
            int offset = InputState.getCurX();
            offset -= this.x;

            Rect rect = this.data.getRect(92);
            Rect track = this.trackRect;
            int wantedX = this.dragStart + offset;
            int trackRight = track.x + track.width;
            int maxX = trackRight - rect.width;

            // The knob is held between the track's left edge and the track's right edge minus the
            // knob width.
            int knobX = MathUtil.clamp(wantedX, track.x, maxX);

            this.bar.place(this.data.x, this.data.y, knobX, this.knobRect.y, rect.width, rect.height);
            // Example: track x 10, width 210, knob width 10, maxValue 50; a knob at x 110 gives
            // (110 - 10) * 50 / 200 = 25, and at the clamp limit 210 it gives 50, so value never
            // exceeds maxValue; the left end gives 0, which the next lines raise to 1.
            this.value = ((knobX - track.x) * this.maxValue / (track.width - rect.width));

            if (this.value <= 0) {
                this.value = 1;
            }
        }
        Scene.beginUpdate(this);
        // Action 1 cancels, 4 closes keeping the edits, 5, 7 and 9 choose modes 1, 2 and 0, and 94
        // and 95 step the value down or up by one.
        switch (this.data.pollAction())
        {

            case 1:
                game.sound.playEffect(0);

                // Cancel restores the filter's values so release() sees no change and writes
                // nothing.
                this.selected = game.friendList.searchSex;
                this.value = game.friendList.searchLevel;

                this.showMessage();
                break;
            case 4:

                game.sound.playEffect(0);

                this.showMessage();

                break;
            case 5:
                game.sound.playEffect(0);

                this.selected = 1;
                this.selectMode(this.selected);

                break;
            case 7:
                game.sound.playEffect(0);

                this.selected = 2;
                this.selectMode(this.selected);

                break;
            case 9:
                game.sound.playEffect(0);

                this.selected = 0;
                this.selectMode(this.selected);

                break;
            case 94:

                game.sound.playEffect(0);

                // Stepping down stops at 1 rather than 0.
                this.value -= 1;
                if (this.value <= 0)
                {
                    this.value = 1;
                }
                this.moveKnob(this.value);
                break;
            case 95:
                game.sound.playEffect(0);

                // At maxValue the value is left unchanged and a tip popup is shown instead.
                if (this.value < this.maxValue)
                {
                    this.value += 1;
                    this.moveKnob(this.value);
                }
                else
                {
                    TextString tip = TextTable.getTextByIndex(922050);
                    new CardPopup().showVariant(tip, 6 , 1, null );
                }
                break;

        }

        Scene.endUpdate(this);
	}



	public final void moveKnob(int value)
    {
        Rect rect = this.data.getRect(92);
        // Maps a value back to a knob offset: with track width 210, knob width 10 and maxValue 50,
        // value 25 gives 200 * 25 / 50 = 100, added to knobRect.x; a maxValue of 0 places the knob
        // at knobRect.x.
        int i = this.maxValue == 0 ? 0 : (this.trackRect.width - rect.width) * value / this.maxValue;
        i += this.knobRect.x;
        this.bar.place(this.data.x, this.data.y, i, this.knobRect.y, rect.width, rect.height);
    }


	@Override
	public final void onChildRelease(View2 view,Event event) {
		Scene.removeChild(this, view, event);
	}

    /**
     * Checks exactly one of the three mode buttons: 0 the first, 1 the second, 2 the third; any
     * other value leaves all three unchanged.
     */
    public final void selectMode(int mode)    {
        switch (mode)        {
            case 0:
                this.btnFirst.checked = true;
                this.btnSecond.checked = false;
                this.btnThird.checked = false;
                break;
            case 1:
                this.btnFirst.checked = false;
                this.btnSecond.checked = true;
                this.btnThird.checked = false;
                break;
            case 2:
                this.btnFirst.checked = false;
                this.btnSecond.checked = false;
                this.btnThird.checked = true;
                break;
        }

    }


	@Override
	public final boolean isReady() {
		return View2.checkReady(this);
	}


}
