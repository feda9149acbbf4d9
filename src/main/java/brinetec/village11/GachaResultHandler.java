/*
 * Receives the server reply to a draw started from GachaDrawScreen and shows it. For code 8901 the
 * GachaResult is read: if it holds any pet, the first pet is shown on a new PetResultScreen;
 * otherwise, if it holds fragments, the first fragment slot is shown on a GachaScreen. Each screen
 * is filled from layout 136 (pages 14 and 15) and opened with the same transition setup. Other
 * codes are ignored, and onStep does nothing.
 */
package brinetec.village11;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.ColorTheme;
import brinetec.gacha.GachaResult;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.petfragment.PetRecord;
import brinetec.petfragment.PetSlot;
import brinetec.transition.Transition;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Header;

public final class GachaResultHandler extends Action {
    public GachaDrawScreen screen;
    
    public GachaResultHandler() {
        screen = ((GachaDrawScreen) GachaResultHandler.nullElement);
    }

    @Override
    public final void onStep(int step) {
        
    }

    @Override
    public final void onResponse(Response response) {
        PetResultScreen resultScreen;
        int star;
        int limit;
        GachaResult result;
        Pet pet;
        Item item;
        TextString eggSprite;
        CardSprite eggCard;
        ColorTheme theme;
        Header header;
        Button2 egg;
        PetSlot slot;
        GachaScreen scene2;
        Item displayItem;
        PetRecord record;
        TextString conEggSprite;
        Header conHeader;
        CardSprite head;
        
        switch (response.code) {
            case 8901:
                result = (GachaResult) response;
                // a new pet is shown first; fragments only when no pet was drawn
                if (result.pets.size() > 0) {
                    // Only index 0 is displayed; any further pets, already stored by buildResult,
                    // get no screen here.
                    pet = (Pet) result.pets.get(0);
                    resultScreen = new PetResultScreen();
                    // With a null screenHandler, dispose notifies no one.
                    resultScreen.screenHandler = null;
                    resultScreen.scene.addLayout(136, -1);
                    resultScreen.layout = resultScreen.scene.getLayout(136);
                    resultScreen.layout.page = 14;
                    // The bounds cover the whole screen from the origin.
                    resultScreen.layout.setBounds(0, 0, resultScreen.width, resultScreen.height);
                    // item supplies the tier, image, id, template stage and code for all the
                    // values displayed below.
                    item = pet.item;
                    // isEgg is set for item tier 3 or more, or star level 4 or more. It adds the
                    // showegg overlay.
                    if (item.tier >= 3) {
                        resultScreen.isEgg = true;
                    } else if (pet.getStarLevel() >= 4) {
                        resultScreen.isEgg = true;
                    }
                    // Child 46 gets the showegg image only for eggs; draw sets it to frame 3 once
                    // the image has loaded.
                    if (resultScreen.isEgg) {
                        resultScreen.detailView = (Button2) resultScreen.layout.getChild(46);
                        eggSprite = new TextString("showegg");
                        resultScreen.detailView.image = resultScreen.game.tileLayer.getDesc(
                            eggSprite, null
                        );
                        resultScreen.detailView.inited = false;
                    }
                    resultScreen.eggView = (Button2) resultScreen.layout.getChild(35);
                    // The main image comes from item.imageName; clearing inited lets draw center
                    // it once it has loaded.
                    resultScreen.eggView.image = resultScreen.game.tileLayer.getDesc(item.imageName, null);
                    resultScreen.eggView.inited = false;
                    eggCard = (CardSprite) resultScreen.layout.getChild(42);
                    theme = resultScreen.game.mapSettings;
                    // The name caption is coloured by the quality of item.tier.
                    eggSprite = ColorTheme.qualityColor(item.tier);
                    // The name is looked up by item.id, using the quality colour text for the
                    // item's tier.
                    eggCard.text = resultScreen.game.buildingNameTable.getName(
                        item.id, eggSprite
                    );
                    header = (Header) resultScreen.layout.getChild(44);
                    // Child 44 shows the pet level, zero-padded.
                    header.setPadded(TextString.ofInt(pet.getLevel()), '0');
                    // Tier and stage are shown minus 1, and code minus 101, so a code of 105
                    // displays as 4.
                    star = item.template.stage;
                    limit = item.code;
                    // With tier 4 and stage 3, headers 33 and 37 read 3 and 2.
                    header = (Header) resultScreen.layout.getChild(33);
                    header.setPadded(TextString.ofInt(item.tier - 1), '0');
                    header = (Header) resultScreen.layout.getChild(37);
                    header.setPadded(TextString.ofInt(star - 1), '0');
                    header = (Header) resultScreen.layout.getChild(36);
                    header.setPadded(TextString.ofInt(limit - 101), '0');
                    egg = (Button2) resultScreen.layout.getChild(43);
                    // The frame index is the star level minus 1, so star level 4 selects frame 3.
                    star = pet.getStarLevel() - 1;
                    egg.image.setFrame(star);
                    Transition transition = new Transition();
                    // Arguments 6, 0, 255 mirror the 255, 0 the screen uses when it closes itself
                    // on a tap.
                    Transition.setup(transition, resultScreen, false, 6, 0, 255);
                    View2.playTransition(resultScreen, transition, 0, 0, resultScreen.width, resultScreen.height);
                } else if (result.petFragments.size() > 0) {
                    // Only the first slot is displayed, even when several fragment entries
                    // arrived.
                    slot = (PetSlot) result.petFragments.get(0);
                    scene2 = new GachaScreen();
                    scene2.pet = slot;
                    scene2.screenHandler = null;
                    scene2.scene.addLayout(136, -1);
                    scene2.layout = scene2.scene.getLayout(136);
                    scene2.layout.page = 15;
                    scene2.layout.setBounds(0, 0, scene2.width, scene2.height);
                    // The exchange record maps the fragment's petId to exchangePId, which selects
                    // both the roster item that gives tier and stage and the image index.
                    record = scene2.game.petFragmentData.getExchange(slot.petId);
                    displayItem = scene2.game.petTable.roster.getPetById(record.exchangePId);
                    scene2.eggView = (Button2) scene2.layout.getChild(49);
                    scene2.eggView.image = scene2.game.tileLayer.getDescByIndex(record.exchangePId, null);
                    scene2.eggView.inited = false;
                    conHeader = (Header) scene2.layout.getChild(17);
                    // Shows displayItem.tier - 3, so tier 5 displays 2.
                    conHeader.setPadded(TextString.ofInt(displayItem.tier - 3), '0');
                    head = (CardSprite) scene2.layout.getChild(26);
                    theme = scene2.game.mapSettings;
                    conEggSprite = ColorTheme.qualityColor(displayItem.tier);
                    head.text = scene2.game.buildingNameTable.getName(
                        record.petId, conEggSprite
                    );
                    conHeader = (Header) scene2.layout.getChild(31);
                    // Child 31 always shows 1.
                    conHeader.setPadded(TextString.ofInt(1), '0');
                    star = displayItem.template.stage;
                    limit = displayItem.code;
                    conHeader = (Header) scene2.layout.getChild(48);
                    conHeader.inited = false;
                    conHeader.setPadded(TextString.ofInt(star - 1), '0');
                    conHeader = (Header) scene2.layout.getChild(47);
                    conHeader.inited = false;
                    conHeader.setPadded(TextString.ofInt(limit - 101), '0');
                    egg = (Button2) scene2.layout.getChild(25);
                    // The frame is record.starLevel - 1, so rank 1 uses frame 0.
                    int evo = record.starLevel - 1;
                    egg.image.setFrame(evo);
                    Transition transition = new Transition();
                    Transition.setup(transition, scene2, false, 6, 0, 255);
                    // This transition uses the layout's width and height, where the pet path uses
                    // the screen's; both layouts were given the screen's bounds during setup.
                    View2.playTransition(scene2, transition, 0, 0, scene2.layout.width, scene2.layout.height);
                } 
                break;
        }
    }
}
