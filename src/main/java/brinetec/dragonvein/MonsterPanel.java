/*
 * Shows one pet's details in a panel built from container layout 176, page 4. bindMonster must run
 * before draw or update, because both use the layout and icon it creates. bindMonster fills the
 * tier, name, level, two headers and six stat cards from the pet, or shows a zero tier and "????"
 * when given null. Each draw moves the layout to the scene's screen position and reveals the icon
 * once its sprite frames have loaded. dispose releases the container that bindMonster created.
 */
package brinetec.dragonvein;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

public final class MonsterPanel extends Scene {
    /**
     * Child 36 of the layout; it stays hidden until draw finds its frames loaded, and stays hidden
     * when no pet is bound.
     */
    public Button icon;
    /**
     * Null until bindMonster runs, so dispose checks it before releasing.
     */
    public Container builder;
    public Pet monster;
    public Layout view;

    @Override
    public final Rect getChildBounds(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean search) {
        return Scene.findViewIn(this, name, search);
    }

    @Override
    public final void dispose() {
        // dispose can run before bindMonster, so the container may be null here.
        Container c = builder;
        if (c != null) {
            c.release();
        }
        Scene.disposeScene(this);
    }

    public final void bindMonster(Pet monster) {
        this.monster = monster;

        builder = game.createContainer();
        builder.load(176, -1);
        view = builder.getLayout(176);
        // page is set before rebuild, so the children fetched below come from the rebuilt page.
        view.page = 4;
        view.rebuild();
        icon = (Button) view.child(36);
        // The built size is kept so draw can write it back to the layout on every frame.
        viewWidth = view.width;
        viewHeight = view.height;
        // With no pet, the tier reads 0, card 10 reads "????", and headers 35 and 11 and image 5
        // are hidden; draw never reveals the icon because it checks for a pet.
        if (monster == null) {
            ((Header) view.child(37)).setText(TextString.ofInt(0), '0');
            icon.visible = false;
            ((CardSprite) view.child(10)).text = new TextString("????");
            ((Header) view.child(35)).visible = false;
            ((Header) view.child(11)).visible = false;
            ((ImageItem) view.child(5)).visible = false;
        } else {
            ((Header) view.child(37)).setText(TextString.ofInt(monster.item.tier), '0');
            icon.image = game.tileLayer.loadSprite(monster.item.id, null);
            // The icon stays hidden until draw sees the sprite frames loaded, so a half-loaded
            // sprite is never drawn.
            icon.visible = false;
            {
                CardSprite lbl = (CardSprite) view.child(10);
                TextString name = game.buildingNameTable.lookup(monster.item.id);
                int level = monster.getLevel();
                // The label joins the looked-up name, " Lv." and the level, e.g. level 12 gives
                // the name followed by " Lv.12".
                lbl.text = name.appendText(" Lv.").appendInt(level);
                lbl.image = game.tileLayer.get(monster.item.tier);
            }
            ((Header) view.child(35)).setText(TextString.ofInt(monster.item.code - 101), '0');
            ((Header) view.child(11)).setText(TextString.ofInt(monster.item.template.stage - 1), '0');
            // Headers 35 and 11 above show item.code minus 101 and template.stage minus 1, so code
            // 103 reads 2 and stage 1 reads 0; cards 38 to 43 then show the template's base fields
            // unchanged.
            int attack = monster.item.template.basePhysAtk;
            ((CardSprite) view.child(38)).text = TextString.ofInt(attack);
            ((CardSprite) view.child(41)).text = TextString.ofInt(monster.item.template.baseHp);
            ((CardSprite) view.child(40)).text = TextString.ofInt(monster.item.template.baseAtk);
            int defense = monster.item.template.basePhysDef;
            ((CardSprite) view.child(43)).text = TextString.ofInt(defense);
            int speed = monster.item.template.baseSkill;
            ((CardSprite) view.child(39)).text = TextString.ofInt(speed);
            int magic = monster.item.template.baseMagic;
            ((CardSprite) view.child(42)).text = TextString.ofInt(magic);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position, size and alpha are set again on every frame, so the panel follows the scene
        // when it moves or fades; alpha mixes the parent's alpha with the scene's own.
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.width = (short) viewWidth;
        view.height = (short) viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        // show the icon once its frames have finished loading
        if (!icon.visible && monster != null) {
            // Once the icon is visible this test is skipped, so centering against child 36 happens
            // one time only.
            if (icon.image.frames.isLoaded()) {
                Rect rect = view.childBounds(36);
                GameState2.centerCameraY(icon, rect, 3);
                icon.visible = true;
            }
        }
        view.draw(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 parent, Event event) {
        Scene.attachChild(this, parent, event);
    }

    @Override
    public final void update() {
        // Per-frame update goes straight to the layout.
        view.update();
    }

    @Override
    public final void removeChild(View2 parent, Event event) {
        Scene.detachChild(this, parent, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }
}
