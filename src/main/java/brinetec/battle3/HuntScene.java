/*
 * Builds and runs the hunt detail screen for one item from layout 104. showHunt makes a level-1
 * Pet only to ask PetManager.isSpecial, and that answer picks both the frame page and which lower
 * section gets filled: three slot sprites for special items, or a centred row of breed cells
 * otherwise. Between those, it embeds a HuntSubScene in rect 18 and a StatsPanel in rect 17, then
 * fades in. draw centres the slot sprites once their images load, and update closes the screen
 * when control 7 is pressed. The tile layer popped in the constructor is pushed back in dispose.
 */
package brinetec.battle3;

import brinetec.config.GameState2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.feeding.StatsPanel;
import brinetec.item.ItemLookup;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.companion.PetLookup;
import brinetec.companion.PetManager;
import brinetec.scene.BreedScene;
import brinetec.scene.CellRef;
import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.village4.ParentLink;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class HuntScene extends Scene {

    public Container container;
    public Layout frame;
    public Button2 leftSprite;
    public Button2 centerSprite;
    public Button2 rightSprite;

    /**
     * Pops the shared tile layer; dispose pushes it back, so each construction needs a matching
     * dispose to keep that layer stack balanced.
     */
    public HuntScene() {
        game.tileLayer.popLayer();

        container = game.createContainer();
    }

    /**
     * Expects a non-null item with a template, since both are dereferenced without checks.
     */
    public final void showHunt(Item item) {
        GameState2 vm = GameState2.getInstance();

        // This Pet is never stored or added anywhere; it exists only to be passed to
        // PetManager.isSpecial and to reach the item through pet.item.
        Pet pet = new Pet();
        pet.item = item;
        pet.setLevel(1);
        pet.setStarLevel(1);

        container.load(104, -1);
        frame = container.getLayout(104);

        if (PetManager.isSpecial(pet)) {
            frame.page = 4;
        } else {
            frame.page = 3;
        }
        // The frame takes the scene's current size, cast to short, so values above 32767 wrap; the
        // scene reads the size back from the frame after building.
        frame.width = (short) width;
        frame.height = (short) height;
        
        Rect rect = frame.getRect(18);
        
        // Setting active makes HuntSubScene.onShow take its loading path, which selects page 2 and
        // loads the item's image.
        HuntTarget target = new HuntTarget();
        target.active = true;
        target.target = item;
        
        HuntSubScene scene = new HuntSubScene();
        // Order matters: loadScene binds the frame that onShow uses, and setData must come before
        // onShow because onShow reads target.
        scene.loadScene();
        scene.setData(target);
        scene.onShow();
        
        Scene.addChildTo(this, scene, null);
        View2.setBounds(scene, rect.x, rect.y, rect.width, rect.height);

        // StatsPanel
        
        rect = frame.getRect(17);
        
        StatsPanel panel = new StatsPanel();
        // The panel gets its own layout 144 on page 0, and layout() runs before any child is
        // fetched by id.
        panel.scene.load(144, -1);
        panel.layer = panel.scene.getLayout(144);
        panel.layer.page = 0;
        
        panel.layer.layout();
                
        int maxValue = item.power;
        CardSprite sprite37 = (CardSprite)panel.layer.getChild(37);
        sprite37.text = TextString.ofInt(maxValue);
        
        CardSprite sprite54 = (CardSprite)panel.layer.getChild(54);
        sprite54.text = TextString.ofInt(item.level);
        
        // Compares the item level with player attribute 6; for example, attribute 10 and item
        // level 12 give red text, while item level 10 stays white.
        int level =  panel.game.playerData.attributes.get(6);
        if (item.level <= level) {
            sprite54.color = -1; // white
        } else {
            sprite54.color = 0xffff0000; // red
        }

        int groupId =  item.template.stage;
        CardSprite sprite53 = (CardSprite)panel.layer.getChild(53);
        sprite53.text = panel.game.buildingNameTable.getName(groupId);
        
        int hp = item.template.baseAccuracy;
        CardSprite sprite35 = (CardSprite)panel.layer.getChild(35);
        sprite35.text = TextString.ofInt(hp);
        
        int hpBonus = item.template.baseDodge;
        CardSprite sprite34 = (CardSprite)panel.layer.getChild(34);
        sprite34.text = TextString.ofInt(hpBonus);
        
        int petId = item.template.value;
        CardSprite sprite32 = (CardSprite)panel.layer.getChild(32);
        sprite32.text = PetLookup.getPetName(petId);

        level =  item.template.baseCrit;
        CardSprite sprite33 = (CardSprite)panel.layer.getChild(33);
        sprite33.text = TextString.ofInt(level);

        groupId = item.code;
        CardSprite sprite48 = (CardSprite)panel.layer.getChild(48);
        sprite48.text = panel.game.buildingNameTable.getName(groupId);

        Button2 button56 = (Button2)panel.layer.getChild(56);
        // Both image frames are zero-based offsets; for example, code 103 selects frame 2, and
        // stage 1 selects frame 0.
        int starLevel = item.code - 101;
        button56.image.setFrame(starLevel);
        
        Button2 button55 = (Button2)panel.layer.getChild(55);
        starLevel = item.template.stage - 1;
        button55.image.setFrame(starLevel);

        Scene.addChildTo(this, panel, null);
        View2.setBounds(panel, rect.x, rect.y, rect.width, rect.height);

        if (PetManager.isSpecial(pet)) {
        
            // specialBase is the id in slot 1 of the item's group; for example, id 507 in slot 2
            // gives base 506, so the three sprites and labels show ids 506, 507 and 508.
            int specialBase = pet.item.id - (pet.item.slot - 1);
            
            leftSprite = (Button2) frame.getChild(39);
            leftSprite.image = vm.tileLayer.getDescByIndex(specialBase, null);
            // Clearing inited lets draw centre each sprite once its image resource has loaded.
            leftSprite.inited = false;
            
            Label sprite19 = (Label) frame.getChild(19);
            sprite19.text = vm.buildingNameTable.getName(specialBase);
            
            centerSprite = (Button2) frame.getChild(40);
            centerSprite.image = vm.tileLayer.getDescByIndex(specialBase + 1, null);
            centerSprite.inited = false;
            
            Label sprite20 = (Label) frame.getChild(20);
            sprite20.text = vm.buildingNameTable.getName(specialBase + 1);

            rightSprite = (Button2) frame.getChild(36);
            rightSprite.image = vm.tileLayer.getDescByIndex(specialBase + 2, null);
            rightSprite.inited = false;
            
            Label sprite21 = (Label) frame.getChild(21);
            sprite21.text = vm.buildingNameTable.getName(specialBase + 2);

            // Keeps visible only the sprite matching the item's own slot; labels 19 to 21 stay
            // shown, and a slot outside 1 to 3 leaves all three sprites visible.
            switch(pet.item.slot) {

                case 1: // left
                    centerSprite.visible = false;
                    rightSprite.visible = false;
                    break;

                case 2:
                    leftSprite.visible = false;
                    rightSprite.visible = false;
                    break;

                case 3:
                    centerSprite.visible = false;
                    leftSprite.visible = false;
                    break;
                
            }

        } else {

            // petsById is keyed by the id as text, not as a number.
            TextString petKey = TextString.ofInt(pet.item.id);
            // The breed row is built only when breed data has an entry for this item id; otherwise
            // the lower section stays empty.
            if (vm.breedData.petsById.containsKey(petKey)) {
            
                Rect rect2 = frame.getRect(9);
                
                ParentLink parents = (ParentLink) vm.breedData.petsById.getByKey(petKey);
                ObjectList list = parents.childLinks.keys();

                // Each CellRef pairs one child-link key, parsed back to an int, with this item's
                // id.
                ObjectList refs = new ObjectList();
                int count = list.size();
                int i;
                for (i = 0; i < count; i++) {
                    CellRef cellRef = new CellRef();
                    cellRef.speciesId = ((TextString) list.get(i)).toInt();
                    cellRef.traitId = pet.item.id;

                    refs.add(cellRef);
                }

                BreedScene childScene = new BreedScene();
                // childScene is handed to ElasticScrollArea.init, and its width is used below as
                // the width of every cell.
                childScene.showPanel();

                ElasticScrollArea scrollArea = new ElasticScrollArea();            
                ElasticScrollArea.init(scrollArea, true, refs, childScene, null);
                
                // spread the cells evenly over the row
                scrollArea.spacing = (rect2.width - (childScene.width * count)) / (count + 1);
                scrollArea.scrollPosition = 0;

                Scene.addChildTo(this, scrollArea, null);
                // Worked example: with a row 600 wide, cells 100 wide and count 3, spacing is
                // (600-300)/4 = 75, width2 is 300+150 = 450, and the area starts (600-450)/2 = 75
                // in from rect2.x.
                int width2 = (childScene.width * count) + (scrollArea.spacing * (count - 1));
                View2.setBounds(scrollArea, rect2.x + (rect2.width - width2) / 2, rect2.y, width2, rect2.height);
            }
        }

        CardSprite header3 = (CardSprite) frame.getChild(3);
        TextString title = TextString.ofInt(item.displayNumber);
        // The header is the resource text for that id, with vm.placeholder0 replaced by the item's
        // display number.
        header3.text = ItemLookup.getItem(1133526).replaceAll(vm.placeholder0, title);

        width = frame.width;
        height = frame.height;

        Transition transition = new Transition();
        // Runs from 0 to 255 across the frame's bounds; the close path in update uses the reverse
        // range.
        Transition.init(transition, this, false, 6, 0, 255);
        View2.runTransition(this, transition, 0, 0, frame.width, frame.height);
    }

    @Override
    public final Rect getClipRect(int i) {
        return null;
    }

    @Override
    public final View2 findView(TextString eventName, boolean shouldNotify) {
        return Scene.findViewIn(this, eventName, shouldNotify);
    }

    @Override
    public final void dispose() {
        // Releases the container first, then disposes the scene, then restores the tile layer
        // popped in the constructor.
        container.release();
        Scene.disposeScene(this);
        game.tileLayer.pushLayer();
    }

    @Override
    public final void draw(Canvas2 g2d) {
        // The frame is moved to this scene's screen position on every draw, and its alpha combines
        // this scene's alpha with the parent's.
        frame.x = (short) View2.getScreenX(this);
        frame.y = (short) View2.getScreenY(this);

        frame.alpha = Canvas2.mixColor(alpha, parentAlpha);

        // The sprite fields stay null unless the special path ran; each is centred in its frame
        // rect once, when its image resource first reports loaded, and inited stops it from being
        // centred again.
        if (null != leftSprite && !leftSprite.inited && leftSprite.image.resource.isLoaded()) {
            leftSprite.inited = true;
            Rect rect = frame.getRect(39);
            GameState2.centerCameraY(leftSprite, rect, 3);
        }

        if (null != rightSprite && !rightSprite.inited && rightSprite.image.resource.isLoaded()) {
            rightSprite.inited = true;
            Rect rect = frame.getRect(36);
            GameState2.centerCameraY(rightSprite, rect, 3);
        }

        if (null != centerSprite && !centerSprite.inited && centerSprite.image.resource.isLoaded()) {
            centerSprite.inited = true;
            Rect rect = frame.getRect(40);
            GameState2.centerCameraY(centerSprite, rect, 3);
        }

        // The frame is drawn before Scene.drawScene.
        frame.draw(g2d);
        Scene.drawScene(this, g2d);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChildTo(this, view, event);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        
        // Only control 7 is handled: it plays effect 0, gives the parent a 255-to-0 transition,
        // and adds a Clip moving from (x, y) to (x, 0) at the same size.
        switch (frame.getPressedId()) {
            case 7:
            {
                game.sound.playEffect(0);

                Transition transition = new Transition();
                Transition.init(transition, this, true, 15, 255, 0);
                parent.play(this, transition);

                Clip clip = new Clip();
                Clip.init(clip, this, false, 15, x, y, width, height, x, 0, width, height);
                parent.add(clip);
                break;
            }
            
        }
        
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChildFrom(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isViewActive(this);
    }
    
}
