package brinetec.petview;

import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * The three battle stats of a pet (force, magic and skill: Pet.getWuLi, getFaShu, getJueJi), one
 * per row of the view's box, as the formation dialogs show them next to the pet's tile.
 */
public final class PetStatsView extends Scene {
    public Pet pet;

    public final void setPet(Pet p) {
        this.pet = p;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (this.pet != null) {
            int x = View2.getScreenX(this);
            int y = View2.getScreenY(this);
            int row = this.height / 3;
            canvas.drawText(TextString.ofInt(this.pet.getWuLi()), x, y, 0xffffffff, 0xff000000, 0);
            canvas.drawText(TextString.ofInt(this.pet.getFaShu()), x, y + row, 0xffffffff, 0xff000000, 0);
            canvas.drawText(TextString.ofInt(this.pet.getJueJi()), x, y + row * 2, 0xffffffff, 0xff000000, 0);
        }
        Scene.drawChildren(this, canvas);
    }
}
