/*
 * Handles a choice from a city building's popup menu, branching on the action code that setup
 * stores. Action 1 reads the pressed value from the event element. It checks which of GameState2's
 * guild id sets holds the building's id, opens that category's dialog scene or full screen, and
 * then dismisses the popup. Action 2 only drops the subscreen's popup menu reference. setup must
 * run before any event arrives, because subscreen starts as the nullElement placeholder and
 * building starts null.
 */
package brinetec.guildworld;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.guild.ItemNames;
import brinetec.guild.OtherGuilds;
import brinetec.guildpet.GuildBuildingScene;
import brinetec.guild4.GuildForm;
import brinetec.guild3.GuildPanel;
import brinetec.guild2.GuildSearchScreen;
import brinetec.guildapi.GuildApi;
import brinetec.screen4.AuctionHouse;
import brinetec.screen4.GuildScreen;
import brinetec.util.IntValue;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Label;
import brinetec.widget.Picture;
import brinetec.widget.ScrollPanel;

public final class CityActionHandler extends Listener {
   /**
    * Picks the onEvent branch: 1 handles a menu choice for building, 2 clears the popup menu, and
    * any other value does nothing.
    */
   public int                 action;
   public OtherGuilds         building;
   /**
    * Holds the shared nullElement placeholder until setup assigns the real subscreen that owns the
    * popup.
    */
   public GuildWorldSubscreen subscreen = (GuildWorldSubscreen)CityActionHandler.nullElement;

   public CityActionHandler() {
      super();
   }

   /**
    * Binds one handler to one subscreen, one building and one action code; the order of the
    * assignments does not matter.
    */
   public final void setup(GuildWorldSubscreen subscreen, OtherGuilds building, int action) {
      this.subscreen = subscreen;
      this.action = action;
      this.building = building;
   }

   @Override
   public final void onEvent(Element element) {
      switch (action) {
         case 1: {
            // For action 1 the event element must be an IntValue; its value selects the menu
            // entry, and any other element type fails this cast.
            IntValue pressed = ((IntValue)element);
            OtherGuilds target = building;
            GameState2 state = GameState2.getInstance();
            // The id sets are tested in this order, and only the first set holding the id is
            // handled. An id found in none of them opens nothing but still dismisses the popup
            // below.
            if (state.guilds.headquartersIds.contains(target.id)) {
               // In every category, 37 and 38 choose between two targets; any other value opens
               // nothing.
               switch (pressed.value) {
                  case 37:
                     GuildScreen gui =
                        new GuildScreen();
                     gui.buildScreen();
                     break;
                  case 38: {
                     AuctionHouse m =
                        new AuctionHouse();
                     // Builds the AuctionHouse scene in place: the container loads resource 154,
                     // and the layout is shown at page 2 and sized to the house's own width and
                     // height. Labels, the scroll panel, its rect and the banner picture are then
                     // taken from the layout by widget id, all before buildScreen runs.
                     m.game.tileLayer.prepare();
                     m.task =
                        m.game.createContainer();
                     m.listener =
                        null;
                     m.task.load(154, -1);
                     m.scene =
                        m.task.layout(154);
                     m.scene.page =
                        2;
                     m.scene.width =
                        (short)m.width;
                     m.scene.height =
                        (short)m.height;
                     m.titleLabel =
                        (Label)m.scene.widget(22);
                     m.titleText = ItemNames.itemName(1112495);
                     m.descLabel =
                        (Label)m.scene.widget(17);
                     m.descText = ItemNames.itemName(1112480);
                     m.costLabel =
                        (Label)m.scene.widget(46);
                     m.scrollPanel =
                        (ScrollPanel)m.scene.widget(24);
                     m.scrollRect =
                        m.scene.rect(24);
                     m.bannerPicture =
                        (Picture)m.scene.widget(56);
                     TextString imageName = new TextString(
                        "guild_new");
                     m.bannerPicture.image =
                        m.game.tileLayer.get(imageName, null);
                     // The banner image is loaded and given mode 1 now, but the picture is left
                     // hidden.
                     m.bannerPicture.image.mode = 1;
                     m.bannerPicture.visible =
                        false;
                     // Runs a transition from 0 to 0xff over the full layout rectangle, the
                     // reverse of the 0xff to 0 run that GuildScreen.closeScreen uses.
                     Transition t1 = new Transition();
                     Transition.init(t1,
                        m, false, 6,
                        0, 0xff);
                     View2.applyTransition(
                        m,
                        t1,
                        0,
                        0,
                        m.scene.width,
                        m.scene.height);
                     GuildApi amValue =
                        m.game.mapNodes.guildApi;
                     // Requests fresh guild data before the scene's own buildScreen call.
                     GuildApi.requestGuild(null, false);
                     m.buildScreen();
                     break;
                  }
                  default:
                     break;
               }
            } else if (state.guilds.registryIds.contains(target.id)) {
               switch (pressed.value) {
                  case 37:
                     GuildScreen gui =
                        new GuildScreen();
                     gui.buildScreen();
                     break;
                  case 38:
                     // For registry buildings, choice 38 opens the guild form layout instead of a
                     // second screen.
                     GuildForm as =
                        new GuildForm();
                     as.buildLayout();
                     break;
                  default:
                     break;
               }
            } else if (state.guilds.facilityIds.contains(target.id)) {
               switch (pressed.value) {
                  case 37:
                     // Each category's choice 37 opens a dialog-layer scene with its own id: 34
                     // for facilities, 32 for buildings, 37 for search and 61 for panels.
                     state.dialogLayer.createScene(34, 1, false);
                     break;
                  case 38:
                     // The building scene acts on the building whose menu opened it.
                     state.guilds.buildingKey = target.buildType;
                     GuildBuildingScene facilityScreen =
                        new GuildBuildingScene();
                     facilityScreen.show();
                     break;
                  default:
                     break;
               }
            } else if (state.guilds.buildingIds.contains(target.id)) {
               switch (pressed.value) {
                  case 37:
                     state.dialogLayer.createScene(32, 1, false);
                     break;
                  case 38:
                     // The building scene acts on the building whose menu opened it.
                     state.guilds.buildingKey = target.buildType;
                     GuildBuildingScene buildingScene =
                        new GuildBuildingScene();
                     buildingScene.show();
                     break;
                  default:
                     break;
               }
            } else if (state.guilds.searchIds.contains(target.id)) {
               switch (pressed.value) {
                  case 37:
                     state.dialogLayer.createScene(37, 1, false);
                     break;
                  case 38:
                     GuildSearchScreen s =
                        new GuildSearchScreen();
                     s.open();
                     break;
                  default:
                     break;
               }
            } else if (state.guilds.panelIds.contains(target.id)) {
               switch (pressed.value) {
                  case 37:
                     state.dialogLayer.createScene(61, 1, false);
                     break;
                  case 38:
                     GuildPanel inf = new GuildPanel();
                     inf.init();
                     break;
                  default:
                     break;
               }
            }

            // Runs after every action-1 event that reaches this point, whether or not anything was
            // opened, so the menu closes after the selection.
            subscreen.dismissPopup();
            break;
         }
         case 2:
            // Action 2 only nulls the reference; no screen or scene is opened or closed.
            if (subscreen.popupMenu != null) {
               subscreen.popupMenu = null;
            }
            break;
         default:
            break;
      }
   }
}
