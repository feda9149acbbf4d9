package brinetec.guildlist;

import brinetec.base.Element;
import brinetec.myguild.MyGuildForm;
import brinetec.view.Listener;

/**
 * the create screen's closeListener; page 0 closes the list and opens MyGuildForm, any other page
 * does nothing
 */
public final class GuildListClickHandler extends Listener {
   public GuildListScreen screen = (GuildListScreen)nullElement;
   public int page;

   @Override
   public final void onResult(Element element) {
      switch(this.page) {
      case 0:
         this.screen.openGuildPanel();
         MyGuildForm.open(this.screen.game.guilds.myGuild.id);
         break;
      default:
         break;
      }
   }
}
