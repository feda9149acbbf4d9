/*
 * Shows the mana collection popup and handles collecting. init loads layout 66, fills the income
 * and capacity labels and opens with a fade; it must run first because it sets view, uiPanel,
 * sprite, bounds and mapLayer. Each update enables the collect button from mana.canCollect, and
 * paint then shows either the income title or a countdown to the ready time. Action 8 credits the
 * income locally and reports it to the server, and action 9 closes the scene.
 */
package brinetec.village5;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.payment.PaymentStub;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScene extends View2
{
    public Layout view;
    public Listener panel;
    public Button uiPanel;
    public CardSprite mapLayer;
    public TextString mapTitle;
    public Button2 sprite;
    public Rect bounds;
    /**
     * Replaced in the constructor by the shared GameState2 instance.
     */
    public GameState2 game = (GameState2) VillageScene.nullElement;
    public Container loader;

    public VillageScene() {
        this.game = GameState2.getInstance();
        this.loader = game.createContainer();
    }

    @Override
    public final Rect getBounds(int index) {
        return this.view.getChildBounds(index);
    }

    @Override
    public final View2 createChild(TextString name, boolean flag) {
        return null;
    }

    /**
     * Releases the loaded layout; init clears panel, so the onResult callback fires only if
     * something assigns panel afterwards.
     */
    @Override
    public final void dispose() {
        this.loader.release();
        if (this.panel != null) {
            this.panel.onResult(null);
        }

    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Position and alpha are recomputed every frame so the layout follows the scene's offset
        // and any fade in progress.
        this.view.x = (short) getOffsetX(this);
        this.view.y = (short) getOffsetY(this);
        this.view.alpha = Canvas2.blend(alpha, parentAlpha);
        int now;
        if (this.uiPanel.enabled) {
            this.mapLayer.text = this.mapTitle;
        } else {
            // Count down until the mana can be collected
            now = this.game.calendarEnd.now();
            int remaining = this.game.petRuleConfig.mana.readyTime - now;
            // Clamped so a passed ready time shows zero: readyTime 1000 and now 940 give 60, while
            // now 1010 gives -10, shown as 0.
            if (remaining < 0) {
                remaining = 0;
            }

            TextString template = VillageText.getText(992271);
            TextString timeText = TextString.formatTime(remaining, 1, 3);
            TextString title = template.replaceAll(this.game.placeholder0, timeText);
            this.mapLayer.text = title;
        }

        // Runs once, after the sprite image has loaded. Images of kind 10000 are placed at half
        // the bounds height, so a height of 80 gives y 40. inited is set either way, so later
        // frames skip this block.
        if (!this.sprite.inited && this.sprite.image.resource.isLoaded()) {
            Button2 target = this.sprite;
            Rect area = this.bounds;
            if (target.image.resource.isLoaded() && target.image.kind == 10000) {
                int frameHeight = target.image.bounds.height;
                int frameY = target.image.bounds.y;
                int centerY = area.height >> 1;
                target.image.setPosition(0, centerY);
            }

            this.sprite.inited = true;
        }

        this.view.paint(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        queueEvent(this, event);
    }

    @Override
    public final void update() {
        this.uiPanel.enabled = this.game.petRuleConfig.mana.canCollect();
        switch (this.view.getAction()) {
            // Action 8 does the collection; any action other than 8 or 9 returns without effect.
            case 8:
                this.game.sound.playEffect(0);
                int income = this.game.petRuleConfig.mana.income;
                // Income is added to counter 4 locally before the request is sent.
                this.game.addCounter(4, income);
                int now = this.game.calendarEnd.now();
                // The same now value is stored as the local last-receive date and sent as opdate,
                // so the two match.
                this.game.playerData.manaLastReceiveDate = now;
                PaymentStub payment = this.game.mapNodes.paymentStub;
                GameState2 state = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString section = new TextString("user");
                TextString action = new TextString("manaReceive");
                DataNode params = new DataNode();
                TextString key = new TextString();
                key.setValue("income");
                params.put(key, income);
                key.setValue("opdate");
                params.put(key, now);
                GameState config = GameState.getInstance();
                state.mapNodes.sendRequest(config.serverHost, module, section, action, 6503, params, true, true, true, null);
                this.game.activity.addProgress(this.game.activity.manaFreeKey, 1);
                break;
            case 9:
                this.game.sound.playEffect(0);
                Transition transition = new Transition();
                // Fades from 255 to 0, mirroring the 0 to 255 opening in init, before the parent
                // closes the scene.
                Transition.setup(transition, this, true, 6, 255, 0);
                parent.close(this, transition);
                break;
            default:
                return;
        }

    }

    @Override
    public final boolean isFinished() {
        return checkFinished(this);
    }

    /**
     * Must run before paint, update or getBounds, since they dereference the fields set here.
     */
    public final void init() {
        this.loader.load(66, -1);
        this.view = this.loader.getLayout(66);
        this.view.setBounds(0, 0, screenWidth, screenHeight);
        this.panel = null;
        this.uiPanel = (Button) this.view.getChild(8);
        this.sprite = (Button2) this.view.getChild(10);
        this.bounds = this.view.getChildBounds(10);
        this.sprite.image = this.game.tileLayer.getDescByIndex(501, null);
        this.sprite.inited = false;
        TextString incomeText = TextString.ofInt(this.game.petRuleConfig.mana.income);
        this.mapLayer = (CardSprite) this.view.getChild(5);
        // mapTitle is built from child 5's original layout text before paint starts overwriting
        // mapLayer.text with the countdown, so the income title can be restored whenever
        // collecting is possible.
        this.mapTitle = this.mapLayer.text.replaceAll(this.game.placeholder0, incomeText);
        TextString capacityText = TextString.ofInt(this.game.petRuleConfig.mana.capacity.getValue());
        CardSprite infoLabel = (CardSprite) this.view.getChild(4);
        infoLabel.text = VillageText.getText(992272).replaceAll(this.game.placeholder0, capacityText);
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        // Centers the layout on screen using its own width and height.
        show(this, transition, (screenWidth - this.view.width) / 2, (screenHeight - this.view.height) / 2, this.view.width, this.view.height);
    }
}
