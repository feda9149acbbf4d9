/*
 * Renders one chat message as a row in the dialog's message list. setData stores the ChatMessage
 * and runs onShow, which picks a layout page by the message state, fills the name and date labels,
 * wraps the text with an Arranger and grows the layout to fit. draw reruns onShow whenever the
 * message state changes, then positions and paints the layout. createCopy clones the bound layout
 * and width, so one configured row can produce further rows.
 */
package brinetec.pm;

import brinetec.base.Element;
import brinetec.chat3.ChatMessage;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.message2.UserNames;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageDetailPage extends Tile {
    public Layout layout;
    /**
     * Width budget passed in through bindLayout; VillageMapDialog gives two thirds of its panel
     * width, so a 300-wide panel yields 200.
     */
    public int offset;
    public Container scene;
    public ChatMessage model;
    /**
     * State value last rendered by onShow; draw compares it with model.state to know when to
     * rebuild.
     */
    public int mode;

    @Override
    public final Rect getRect(int sid) {
        return null;
    }

    @Override
    public final View2 createView(TextString label, boolean capture) {
        return Scene.createView(this, label, capture);
    }

    @Override
    public final void release() {
        if (this.scene != null) {
            this.scene.clear();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element data) {
        this.model = (ChatMessage) data;
        this.onShow();
    }

    @Override
    public final void draw(Canvas2 gc) {
        Scene.drawBase(this, gc);
        if (this.model.state != this.mode) {
            this.onShow();
        }
        int x = View2.getX(this);
        int y = View2.getY(this);
        // own messages are aligned left/top, others to the far edge
        if (this.game.playerData.uid == this.model.fromUserId) {
            this.layout.x = (short) x;
            this.layout.y = (short) y;
        } else {
            this.layout.x = (short) (x + this.posX - this.layout.x);
            this.layout.y = (short) (y + this.posY - this.layout.y);
        }
        this.layout.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.draw(gc);
    }

    @Override
    public final void drawExtra(Canvas2 gc, int dx, int dy) {
    }

    public final void bindLayout(Layout layout, int width) {
        this.offset = width;
        this.layout = layout;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.handleEvent(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        Scene.endUpdate(this);
    }

    @Override
    public final void afterEvent(View2 sender, Event event) {
        Scene.afterEvent(this, sender, event);
    }

    @Override
    public final boolean isDisposed() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but no scene, so its release skips clearing a container.
        Layout copy = this.layout.copy();
        VillageDetailPage md = new VillageDetailPage();
        md.bindLayout(copy, this.offset);
        return md;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        Banner timeLabel;
        Rect textRect;
        CardSprite layout;
        Label rightLabel;
        Rect textBox;
        this.mode = this.model.state;
        // Nonzero states use page 1 and the player's own name; state 0 uses page 2 and the text
        // from the sender's session, so each branch reads its children from different indices.
        if (this.model.state != 0) {
            this.layout.page = 1;
            this.layout.apply();
            rightLabel = (Label) this.layout.getChild(5);
            timeLabel = (Banner) this.layout.getChild(4);
            layout = (CardSprite) this.layout.getChild(7);
            textBox = this.layout.getRect(7);
            textRect = this.layout.getRect(11);
            timeLabel.text = this.game.textBuilder.replace(this.game.playerData.userName, this.game.localeText.value).build();
            Label rightLabel2 = (Label) this.layout.getChild(13);
            // Only states 2 and 3 fill child 13; any other nonzero state sets it to an empty text.
            switch (this.model.state) {
                case 2: {
                    rightLabel2.text = UserNames.getName(1288788);
                    break;
                }
                case 3: {
                    rightLabel2.text = UserNames.getName(1288785);
                    break;
                }
                default: {
                    rightLabel2.text = new TextString();
                }
            }
        } else {
            this.layout.page = 2;
            this.layout.apply();
            rightLabel = (Label) this.layout.getChild(9);
            timeLabel = (Banner) this.layout.getChild(8);
            layout = (CardSprite) this.layout.getChild(10);
            textBox = this.layout.getRect(10);
            textRect = this.layout.getRect(12);
            // findSession must return a session for the sender, since getAvatar is called on its
            // result without a null check.
            TextString senderName = this.game.chatHub.findSession(this.model.fromUserId).getAvatar();
            timeLabel.text = this.game.textBuilder.replace(senderName, this.game.localeText.value).build();
        }
        rightLabel.text = GameState2.formatDateTime(this.model.date);
        TextString content = this.model.text;
        // The Arranger wraps the content within the width budget from offset and the font and
        // padding of the text card, then measures the wrapped block.
        Arranger engine = new Arranger();
        engine.setOrigin(this.offset - (this.layout.x - textBox.width), this.posY);
        engine.setBounds(layout.font, 0, 0, layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom, layout.lineSpacing);
        engine.add(content);
        engine.layout();
        engine.measure();
        // grow the bubble to fit the measured text
        if (engine.width > textBox.width) {
            Layout current = this.layout;
            // Growth is by the overflow only: text measuring 180 against a 150-wide box adds 30 to
            // layout.x, and text that fits leaves it unchanged.
            current.x = (short)(current.x + (engine.width - textBox.width));
        }
        if (engine.height > textBox.height) {
            Layout current = this.layout;
            current.y = (short)(current.y + (engine.height - textBox.height));
        }
        layout.text = content;
        // posY becomes the larger of rect 12's height and the grown layout.y; draw uses it to
        // place other users' messages.
        this.posY = MathUtil.max(textRect.height, this.layout.y);
    }

    @Override
    public final Element getElement() {
        return this.model;
    }
}
