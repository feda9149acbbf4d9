/*
 * Routes touch and pet events from the guild pet screen's grids and menus into actions on the
 * GuildPetSubscreen it holds. The value passed to setup picks the action in handleEvent. Modes 1,
 * 2 and 5 treat the event as a Pet and open its menu, place it, or remove it. Modes 3 and 6 treat
 * it as a TouchEvent dropped on the guild grid. Mode 7 asks the server to clear a pet's cooldown.
 * Any placement or removal is sent through the subscreen, which reaches the server via
 * GuildApi.setPet.
 */
package brinetec.guildpet;

import brinetec.base.Element;
import brinetec.guild.ItemNames;
import brinetec.companion.Pet;
import brinetec.requests.ServerRequests;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.TouchEvent;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class GuildPetClickHandler extends Listener
{
  /**
   * Starts as the shared nullElement placeholder, so setup must run before any event arrives,
   * because every mode dereferences screen.
   */
  public GuildPetSubscreen screen = (GuildPetSubscreen) GuildPetClickHandler.nullElement;
  public int mode;
  /**
   * Only mode 7 reads this, and setup does not set it, so the creator must assign it before that
   * mode fires.
   */
  public int petId;

  public final void setup(GuildPetSubscreen screen, int mode)
  {
    this.screen = screen;
    this.mode = mode;
  }

  @Override
  public final void handleEvent(Element event)
  {
    // Modes without a case here, such as 4, ignore the event.
    switch (mode)
    {
      case 1:
      {
        Pet pet = (Pet) event;
        screen.handlePetClick(pet);
        break;
      }
      case 2:
      {
        // An empty slot is a non-null entry that parses to 0, and null entries are skipped; with
        // slots ["12","0","0"] the pet goes to slot 1, the first free one.
        int slotCount = screen.game.guilds.myGuildPet.pets.size();
        boolean found = false;
        for (int i = 0; i < slotCount; i = i + 1)
        {
          TextString slotVal = (TextString) screen.game.guilds.myGuildPet.pets.get(i);
          if (slotVal != null)
          {
            int slotId = slotVal.toInt();
            if (slotId == 0)
            {
              Pet pet = (Pet) event;
              screen.sendPetToSlot(pet, i);
              found = true;
              break;
            }
          }
        }
        // If every entry is null or nonzero, nothing is sent and the player gets an error dialog
        // instead.
        if (!found)
        {
          TextString errMsg = ItemNames.itemName(1112449);
          DialogWindow dialog = new DialogWindow();
          dialog.show(screen.game.netRequest.texts.errorTitle, errMsg, 3, null);
        }
        break;
      }
      case 3:
      {
        TouchEvent touch = (TouchEvent) event;
        int slotIdx = screen.slotIndexAt(touch.touchX, touch.touchY);
        // slotIndexAt returns -1 outside the grid and can exceed the slot count on later pages, so
        // both bounds are checked.
        if (slotIdx >= 0 && slotIdx < screen.game.guilds.myGuildPet.pets.size())
        {
          // The dragged cell belongs to the pet grid, and its guildData is passed as the pet to
          // place.
          GuildInfoScreen guildData = (GuildInfoScreen) touch.entry;
          screen.sendPetToSlot(guildData.guildData, slotIdx);
        }
        break;
      }
      case 6:
      {
        TouchEvent touch = (TouchEvent) event;
        int slotIdx = screen.slotIndexAt(touch.touchX, touch.touchY);
        if (slotIdx >= 0)
        {
          int slotCount = screen.game.guilds.myGuildPet.pets.size();
          if (slotIdx < slotCount)
          {
            GuildScreen guildScreen = (GuildScreen) touch.entry;
            // The dragged guild cell only carries a key, so the pet is looked up among the active
            // pets by that key.
            Pet pet = (Pet) screen.game.petTable.petList.activePets.getByKey(guildScreen.dataKey);
            int petId = pet.petId;
            boolean dupFound = false;
            int srcIdx = 0;
            // This finds the slot that already holds the pet; if no slot does, srcIdx is set to -1
            // below so it can never match a real target slot.
            while (srcIdx < slotCount)
            {
              TextString sv = (TextString) screen.game.guilds.myGuildPet.pets.get(srcIdx);
              if (sv == null) { srcIdx = srcIdx + 1; continue; }
              int svId = sv.toInt();
              if (svId == petId) { dupFound = true; break; }
              srcIdx = srcIdx + 1;
            }
            if (!dupFound)
            {
              srcIdx = -1;
            }
            // Only move the pet when it is dropped on a slot other than its current one.
            if (srcIdx != slotIdx)
            {
              screen.sendPetToSlot(pet, slotIdx);
            }
          }
        }
        else
        {
          // A drop outside the guild grid but at or right of the pet grid's left edge counts as
          // dragging the pet back out of its slot.
          int gridX = screen.petGrid.x;
          int touchX = touch.touchX;
          if (touchX >= gridX)
          {
            GuildScreen guildScreen = (GuildScreen) touch.entry;
            Pet pet = (Pet) screen.game.petTable.petList.activePets.getByKey(guildScreen.dataKey);
            screen.removePetFromSlots(pet);
          }
        }
        break;
      }
      case 5:
      {
        Pet pet = (Pet) event;
        screen.removePetFromSlots(pet);
        break;
      }
      case 7:
      {
        TextString idStr = TextString.ofInt(petId);
        Pet pet = (Pet) screen.game.petTable.petList.activePets.getByKey(idStr);
        int now = screen.game.calendarEnd.now();
        int cdEnd = pet.cdEndTime;
        // With cdEnd 500 and now 450, remaining is 50 and the request is sent; at zero or below,
        // the cooldown has already ended and nothing is sent.
        int remaining = cdEnd - now;
        if (remaining > 0)
        {
          GuildPetResponseHandler responseHandler = new GuildPetResponseHandler();
          ServerRequests.clearCooldown(responseHandler, petId);
        }
        break;
      }
    }
  }
}
