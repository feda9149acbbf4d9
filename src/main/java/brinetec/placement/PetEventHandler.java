/*
 * A listener that acts for a PetStrengthen panel, choosing its action by the mode given to
 * setOwner. Mode 1 handles a tapped grid candidate: it flies the pet's image out past the panel's
 * right edge, empties that pet's slot in the team list, and refreshes the strengthen grid and the
 * member panel. Mode 2 runs the owner's upgrade request and serves as the confirmation dialog's
 * handler. Mode 4 launches five experience particles from a point toward the right edge of the
 * owner's experience bar rect. Any other mode, including the 3 given to the fly-out completion
 * handler, does nothing.
 */
package brinetec.placement;

import brinetec.anim3.TweenAction;
import brinetec.gemfusion.GemOrbitParticle;
import brinetec.widget.Button2;
import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class PetEventHandler extends Listener {
    public int mode;
    /**
     * Holds the cast null element until setOwner runs, so setOwner must be called before any event
     * arrives.
     */
    public PetStrengthen owner = (PetStrengthen) PetEventHandler.nullElement;

    public final void setOwner(PetStrengthen owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onEvent(Element data) {
        switch (mode) {
            case 1: {
                PlacementCandidate info = (PlacementCandidate) data;
                if (info.item != null) {
                    PetStrengthen owner = this.owner;
                    PetTeam scene = (PetTeam) owner.parent;
                    // The candidate's index in pageSource is used as the tile's child index; this
                    // relies on refreshPets keeping one candidate per slot in slot order.
                    int idx = scene.battlePanel.battle.pageSource.indexOf(info);
                    ManorScene tile = (ManorScene) scene.battlePanel.battle.children.get(idx);
                    Button2 btn = (Button2) tile.sprite.getChild(19);
                    Rect bnRect = tile.sprite.getRect(19);
                    // Centre of the button rect: x 40 and width 50 give 65. The y centre also adds
                    // the image's vertical offset.
                    int x = bnRect.width / 2 + bnRect.x;
                    int y = bnRect.height / 2 + bnRect.y + btn.image.offsetY;
                    int size = btn.image.height;
                    // The end point is the panel's right edge at the same y, so the image moves
                    // horizontally.
                    int rightX = owner.x + owner.width;
                    // fly the removed pet's image out to the right
                    PetEventHandler done = new PetEventHandler();
                    // Mode 3 reaches the default branch, so the animation's completion triggers no
                    // further action.
                    done.setOwner(owner, 3);
                    TweenAction anim = new TweenAction();
                    anim.init(done, info.item, x, y, rightX, y, size, size);
                    View2.queueEvent(owner, anim);
                    PetTeam scene2 = (PetTeam) this.owner.parent;
                    Pet petSrc = info.item;
                    // If the pet is no longer in the list, indexOf gives -1 and no slot changes,
                    // but the panels below are still refreshed.
                    int pos = scene2.petList.indexOf(petSrc);
                    if (pos >= 0) {
                        scene2.petList.set(pos, null);
                    }
                    // The grid is rebuilt from the updated list first, then the member panel's
                    // building and pet tasks are rebuilt to match.
                    scene2.battlePanel.refreshPets();
                    scene2.memberPanel.rebuildBuildingTasks();
                    scene2.memberPanel.rebuildPetTasks();
                }
                break;
            }
            case 2:
                // Reached when the user accepts the confirmation dialog that PetStrengthen.update
                // opens for rare or high-star fodder.
                owner.requestUpgrade();
                break;
            case 4: {
                Point2 launch = (Point2) data;
                Rect srcRect = owner.view.getRect(23);
                Rect startSlot = new Rect();
                // A 10×10 start box centred on the launch point: launch (100, 40) gives x 95, y
                // 35.
                startSlot.x = launch.x - 5;
                startSlot.y = launch.y - 5;
                startSlot.width = 10;
                startSlot.height = 10;
                Rect endSlot = new Rect();
                // The end box is a 10-wide column straddling the right edge of rect 23, covering
                // its full height.
                endSlot.x = srcRect.x + srcRect.width - 5;
                endSlot.y = srcRect.y;
                endSlot.width = 10;
                endSlot.height = srcRect.height;
                TextString petExpName = new TextString("petexp");
                // Each of the five particles receives its index p as the last argument and is
                // queued on the main scene layer rather than on the owner.
                for (int p = 0; p < 5; ++p) {
                    GemOrbitParticle effect = new GemOrbitParticle();
                    effect.initOrbit(owner.game.tileLayer.getDesc(petExpName, null), startSlot, endSlot, p);
                    View2.queueEvent(owner.game.mainSceneLayer, effect);
                }
                break;
            }
            default:
                break;
        }
    }
}
