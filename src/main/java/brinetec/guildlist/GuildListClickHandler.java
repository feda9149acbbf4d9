package brinetec.guildlist;

import brinetec.base.Element;
import brinetec.guildentry.GuildEntry;
import brinetec.view.Listener;

/**
 * the create screen's closeListener; page 0 closes the list and opens the new guild, any other page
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
         GuildEntry.openGuild(this.screen.game.guilds.myGuild.guildId);
         break;
      default:
         break;
      }
   }
}
