/*
 * A scene for booking a wedding. The user picks one of three reward tiers with flagA to flagC, a
 * couple through CouplePicker and a time slot through SlotPicker, then confirms a reservation. No
 * label is filled and no press is handled until loaded is true, which WeddingEventListener sets
 * after a 9805 reply shows a couple with no booked time. Pickers and confirm dialogs report back
 * through WeddingCallback objects bound to this screen with a mode; these write couple and slot,
 * or send the reserve and remove requests.
 */
package brinetec.wedding;

import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.config.TextTable;
import brinetec.couple.CouplePicker;
import brinetec.transition.Transition;
import brinetec.wedding2.WeddingApi;
import brinetec.marriage.Flags;
import brinetec.marriage.Marriage;
import brinetec.marriage.MemberList;
import brinetec.marriage.SlotEntry;
import brinetec.marriage.TextHelper;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.slot.SlotPicker;
import brinetec.slot.SlotPickerListener;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class WeddingScreen extends Scene {
    public Listener callback;
    public Layout stream;
    public Container loader;
    /**
     * The three tier buttons act as a radio group in update: flagA, flagB and flagC map to
     * weddingRewards indexes 0, 1 and 2.
     */
    public Button flagA;
    public Button flagB;
    public Button flagC;
    public CardSprite title;
    public Label ownerLabel;
    public Label detailLabel;
    /**
     * Tier chosen by a button or read from the checked flag. It is null until then, and the book
     * button reads its quantity.
     */
    public SlotEntry selected;
    /**
     * Set by WeddingEventListener once the couple check passes. Until then, update changes no
     * label and ignores every press.
     */
    public boolean loaded;
    /**
     * Set from the CouplePicker result (mode 0); null until a couple is picked.
     */
    public MemberList couple;
    /**
     * Index into couple.members, chosen through SlotPicker (mode 1); starts at 0.
     */
    public int slot;

    public WeddingScreen() {
        // Pushed here and popped in dispose, as in HomeScreen.
        this.context.tileLayer.pushLayer();
        this.loader = this.context.createUi();
    }

    @Override
    public final Rect getCell(int index) {
        return null;
    }

    @Override
    public final View2 lookup(TextString name, boolean flag) {
        return openChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        this.loader.unload();
        release(this);
        this.context.tileLayer.popLayer();
        if (null != this.callback) {
            this.callback.onResult(null);
        }

    }

    @Override
    public final void paint(Canvas2 canvas) {
        int anchor = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.stream.x = (short) View2.getX(this);
        this.stream.y = (short) View2.getY(this);
        this.stream.size = anchor;
        this.stream.draw(canvas);
        drawScene(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        handleEvent(this, child, event);
    }

    @Override
    public final void update() {
        beginUpdate(this);
        if (this.loaded) {
            SlotEntry entry;
            // The first checked flag wins. With none checked, the title is cleared while selected
            // keeps its last value.
            if (this.flagA.checked) {
                entry = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(0);
                this.title.text = entry.label;
                this.selected = entry;
            } else if (this.flagB.checked) {
                entry = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(1);
                this.title.text = entry.label;
                this.selected = entry;
            } else if (this.flagC.checked) {
                entry = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(2);
                this.title.text = entry.label;
                this.selected = entry;
            } else {
                this.title.text = new TextString();
            }

            if (null != this.couple) {
                TextString suffix = TextTable.get(922096);
                TextString separator = TextTable.get(922026);
                // Built as rowId, separator text, rowCount, then suffix text. For rowId 2 and
                // rowCount 5 it reads 2, the separator, 5, the suffix.
                TextString owners = TextString.of(this.couple.rowId).append(separator).append(this.couple.rowCount).append(suffix);
                this.ownerLabel.text = owners;
                // get may return null for a slot with no Flags; text 1242671 is then shown instead
                // of a time.
                Flags flags = (Flags) this.couple.members.get(this.slot);
                TextString detail;
                if (null != flags) {
                    // Only the hour is shown, with :00 appended, so a count whose hour is 14 gives
                    // "14:00". An inactive slot gets text 1242651 after it.
                    detail = TextString.of(Marriage.createRingInfo(flags.count).getHour()).append(":00");
                    if (!flags.active) {
                        detail = detail.append(TextHelper.getText(1242651));
                    }

                    this.detailLabel.text = detail;
                } else {
                    detail = TextHelper.getText(1242671);
                    this.detailLabel.text = detail;
                }
            } else {
                this.ownerLabel.text = new TextString();
                this.detailLabel.text = new TextString();
            }
        }

        // Presses are read every frame but handled only once loaded is set.
        int pressedId = this.stream.getPressedId();
        if (this.loaded) {
            switch (pressedId) {
                // Buttons 1 to 3 check one flag and clear the other two. They also set selected at
                // once, so it is ready before the next frame.
                case 1:
                    this.context.sound.play(0);
                    this.flagA.checked = true;
                    this.flagB.checked = false;
                    this.flagC.checked = false;
                    this.selected = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(0);
                    break;
                case 2:
                    this.context.sound.play(0);
                    this.flagA.checked = false;
                    this.flagB.checked = true;
                    this.flagC.checked = false;
                    this.selected = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(1);
                    break;
                case 3:
                    this.context.sound.play(0);
                    this.flagA.checked = false;
                    this.flagB.checked = false;
                    this.flagC.checked = true;
                    this.selected = (SlotEntry) this.context.lifeSkillState.weddingRewards.get(2);
                    break;
                case 7:
                    this.context.sound.play(0);
                    WeddingCallback coupleCallback = new WeddingCallback();
                    coupleCallback.bind(this, 0);
                    (new CouplePicker()).setUp(this.couple, coupleCallback);
                    break;
                case 8:
                    this.context.sound.play(0);
                    // A slot needs a couple, so without one the couple picker opens instead.
                    if (this.couple == null) {
                        coupleCallback = new WeddingCallback();
                        coupleCallback.bind(this, 0);
                        (new CouplePicker()).setUp(this.couple, coupleCallback);
                    } else {
                        WeddingCallback slotCallback = new WeddingCallback();
                        slotCallback.bind(this, 1);
                        SlotPicker picker = new SlotPicker();
                        MemberList members = this.couple;
                        // SlotPicker is set up by hand. Its data and mode-1 callback are set
                        // first; then template 159 on page 2 is built, sized to the screen and its
                        // group 4 looked up, before the picker is presented and the wedding times
                        // are requested for it.
                        picker.slot = this.slot;
                        picker.couple = members;
                        picker.callback = slotCallback;
                        picker.loader.load(159, -1);
                        picker.stream = picker.loader.getLayout(159);
                        picker.stream.page = 2;
                        picker.stream.build();
                        picker.stream.width = (short) picker.screenWidth;
                        picker.stream.height = (short) picker.screenHeight;
                        picker.content = picker.stream.findGroup(4);
                        Transition transition = new Transition();
                        Transition.setup(transition, picker, false, 6, 0, 255);
                        View2.present(picker, transition, 0, 0, picker.stream.width, picker.stream.height);
                        SlotPickerListener pickerListener = new SlotPickerListener();
                        pickerListener.picker = picker;
                        WeddingApi dispatcher = picker.context.mapNodes.weddingApi;
                        // The SlotPickerListener holds the picker, so the reply with the times can
                        // reach it.
                        WeddingApi.requestWeddingTimes(pickerListener);
                    }
                    break;
                case 14:
                    // Checks run in order: a couple must be chosen, selected's price must not
                    // exceed attribute 0, and the slot must have active Flags. Only then is the
                    // confirm dialog shown.
                    this.context.sound.play(0);
                    if (this.couple == null) {
                        (new DialogWindow()).show(this.context.netRequest.texts.tipTitle, TextHelper.getText(1242652), 3, null);
                    } else {
                        int amount = this.context.playerData.attributes.getAmount(0);
                        // selected must be set by this point, since its quantity is read. For a
                        // price of 500 and an amount of 300, notice 922050 is shown.
                        if (this.selected.quantity > amount) {
                            (new DialogWindow()).show(this.context.netRequest.texts.tipTitle, TextTable.get(922050), 3, null);
                        } else {
                            Flags flags = (Flags) this.couple.members.get(this.slot);
                            DialogWindow dialog;
                            if (null != flags) {
                                if (flags.active) {
                                    // Day and hour both come from the slot's count through
                                    // createRingInfo.
                                    int day = Marriage.createRingInfo(flags.count).getDay();
                                    int hour = Marriage.createRingInfo(flags.count).getHour();
                                    TextString dayText = TextString.of(day);
                                    TextString hourText = TextString.of(hour);
                                    dialog = new DialogWindow();
                                    WeddingCallback reserveCallback = new WeddingCallback();
                                    reserveCallback.bind(this, 2);
                                    TextString caption = TextHelper.getText(1242668);
                                    TextString message = TextHelper.getText(1242667);
                                    TextString priceText = TextString.of(this.selected.quantity);
                                    // The message gets the price, day, hour and tier label for
                                    // arg1 to arg4. Confirming runs mode 2, which sends
                                    // reserveWedding.
                                    message = message.replace(this.context.arg1, priceText).replace(this.context.arg2, dayText).replace(this.context.arg3, hourText).replace(this.context.arg4, this.selected.label);
                                    dialog.showWithCancel(caption, message, 3, reserveCallback, null);
                                } else {
                                    (new DialogWindow()).show(TextHelper.getText(1242656), TextHelper.getText(1242673), 3, null);
                                }
                            } else {
                                // A slot with no Flags gives notice 1242663.
                                dialog = new DialogWindow();
                                TextString caption = TextHelper.getText(1242656);
                                new TextString();
                                dialog.show(caption, TextHelper.getText(1242663), 3, null);
                            }
                        }
                    }
                    break;
                case 37:
                    this.context.sound.play(0);
                    // Closes the screen after playing sound 0.
                    this.openDialog();
                    break;
                case 51:
                    DialogWindow confirm = new DialogWindow();
                    WeddingCallback removeCallback = new WeddingCallback();
                    removeCallback.bind(this, 3);
                    // Confirming runs mode 3, which closes the screen and sends rmEngagement. This
                    // press plays no sound.
                    confirm.showWithCancel(TextHelper.getText(1242668), TextHelper.getText(1242648), 3, removeCallback, null);
            }
        }

        endUpdate(this);
    }

    @Override
    public final void onChildCommand(View2 child, Event event) {
        handleCommand(this, child, event);
    }

    @Override
    public final boolean isBlocking() {
        return View2.defaultBlocking(this);
    }

    /**
     * Closes this scene: pops it from its parent with the same transition arguments that
     * HomeScreen.openPanel uses.
     */
    public final void openDialog() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        this.parent.pop(this, transition);
    }
}
