/*
 * Handles taps on a reward entry by opening a preview of that reward. Command 1 reads a
 * "type:value" text and picks the reward kind from the type part. It opens a gem scene for type 8,
 * a pet panel for type 9, or a building card built on a BattleResultScreen for type 11, and other
 * types and commands do nothing.
 */
package brinetec.villagereward;

import brinetec.base.Element;
import brinetec.screens.BattleResultScreen;
import brinetec.building.BuildingType;
import brinetec.widget.Button2;
import brinetec.widget.Label;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.reward2.RewardEntry;
import brinetec.action3.ScenePanel;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.village10.VillageScene;

public final class ScreenCommand extends Listener
{
    public int command;
    /**
     * Used only for its Game reference in the pet and building cases. It starts as the null
     * placeholder and must be set before onAction runs.
     */
    public VillageRewardPanel screen;
    
	public ScreenCommand()
	{
        this.screen = (VillageRewardPanel)ScreenCommand.nullElement;
	}
	
	@Override
	public void onAction(final Element data) {
        switch (this.command) {
            case 1: {
                // argument has the form "type:value"
                final TextString argument = (TextString)data;
                final ObjectList vector = argument.split(':');
                final int type = RewardEntry.parseRewardType((TextString)vector.get(0));
                switch (type) {
                    case 8: {
                        // The value part is the gem id passed to initGem, and the preview always
                        // shows level 1.
                        final int value = ((TextString)vector.get(1)).toInt();
                        final GemItem gem = new GemItem();
                        gem.initGem(value);
                        gem.level = 1;
                        new VillageScene().setup(gem, null, null);
                        break;
                    }
                    case 9: {
                        // The value part is "id,stars"; for example, 12,3 previews pet 12 at star
                        // level 3 and level 1.
                        final ObjectList vector2 = ((TextString)vector.get(1)).split(',');
                        final int index = ((TextString)vector2.get(0)).toInt();
                        final int starLevel = ((TextString)vector2.get(1)).toInt();
                        final Pet pet = new Pet();
                        pet.setStarLevel(starLevel);
                        pet.setLevel(1);
                        pet.item = this.screen.Game.petTable.roster.getPetById(index);
                        new ScenePanel().open(pet, null);
                        break;
                    }
                    case 11: {
                        final int value = ((TextString)vector.get(1)).toInt();
                        // The value part is a building type id, and that type's count field then
                        // serves as the index for its name, page and image.
                        final BuildingType buildingType = screen.Game.buildingState.findType(value);
                        final BattleResultScreen battleResultScreen = new BattleResultScreen();
                        battleResultScreen.sceneData = buildingType;
                        // mode is set to 4 here, so the switch below always takes its case 4
                        // branch.
                        battleResultScreen.mode = 4;
                        battleResultScreen.view = battleResultScreen.Game.createContainer();
                        battleResultScreen.view.loadLayout(22, -1);
                        battleResultScreen.renderer = battleResultScreen.view.createLayout(22);
                        battleResultScreen.renderer.page = 14;
                        // Bounds are set from the screen's current size, then the screen takes the
                        // layout's resulting width and height, so the card opens at the layout's
                        // size.
                        battleResultScreen.renderer.setBounds(0, 0, battleResultScreen.width, battleResultScreen.height);
                        battleResultScreen.width = battleResultScreen.renderer.width;
                        battleResultScreen.height = battleResultScreen.renderer.height;
                        final Label label = (Label)battleResultScreen.renderer.findWidget(18);
                        label.text = battleResultScreen.Game.buildingNameTable.getName(buildingType.count);
                        battleResultScreen.pageIndex = buildingType.count;
                        battleResultScreen.model = (Button2)battleResultScreen.renderer.findWidget(10);
                        battleResultScreen.model.image = battleResultScreen.Game.tileLayer.load(buildingType.count, null);
                        battleResultScreen.model.visible = false;
                        final Label label2 = (Label)battleResultScreen.renderer.findWidget(6);
                        // The bonus label shows only when isReady reports true.
                        label2.visible = MathUtil.toBoolean(buildingType.isReady());
                        switch (battleResultScreen.mode) {
                            case 4: {
                                // shows the bonus as "+<value>%"
                                final TextString argument2 = new TextString("%");
                                label2.text = new TextString("+");
                                // For example, a maxCount of 15 gives the text +15%.
                                label2.text = label2.text.append(buildingType.maxCount);
                                label2.text = label2.text.append(argument2);
                                break;
                            }
                        }
                        final Transition transition = new Transition();
                        Transition.setup(transition, battleResultScreen, false, 6, 0, 255);
                        View2.open(battleResultScreen, transition, 0, 0, battleResultScreen.width, battleResultScreen.height);
                        break;
                    }
                }
            }
        }
	}
}
