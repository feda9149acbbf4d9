/*
 * Drives the guild pet screen through two grids. One lists the player's active pets that are not
 * in a slot. The other is bound directly to the guild's pet slot list. The first update builds the
 * UI, wires GuildPetClickHandler instances in modes 1, 3 and 6, and requests the pet info.
 * GuildPetResponseHandler receives that reply and the later setPet replies, then calls refreshPets
 * to rebuild the lists. Later updates, once the list is ready and the main layer is not blocked,
 * refresh the page labels, the gold label and the buttons.
 */
package brinetec.guildpet;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guild.ItemNames;
import brinetec.guild.OtherGuilds;
import brinetec.guildentry.GuildEntry;
import brinetec.guildapi.GuildApi;
import brinetec.companion.Pet;
import brinetec.companion.PetComparator;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.registry.Sorter;
import brinetec.scene6.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class GuildPetSubscreen extends Scene
{
  public boolean initialized;
  /**
   * Refresh interval in calendar time units; update sets it to 60.
   */
  public int refreshInterval;
  public int nextRefreshTime;
  /**
   * Set only by the 0x1B71 success reply; until then update skips labels, buttons and PM
   * refreshes.
   */
  public boolean petListReady;
  public Container uiWindow;
  public Layout petPanel;
  public Header goldLabel;
  /**
   * Replaced in the first update; until then the click handlers' slot lookups read the
   * placeholder.
   */
  public ScrollGridView petGrid = (ScrollGridView) GuildPetSubscreen.nullElement;
  public ScrollGridView guildGrid = (ScrollGridView) GuildPetSubscreen.nullElement;
  public Header guildSlotLabel;
  public Header petSlotLabel;

  public GuildPetSubscreen()
  {
    name = new TextString("Subscreen_GuildPet");
  }

  // Guild slot cells are 80x75, three per row, six per page; -1 when outside the grid.
  public final int slotIndexAt(int mouseX, int mouseY)
  {
    // The comparisons are strict, so a point on the grid border counts as outside.
    boolean inside = (mouseX > guildGrid.x && mouseY > guildGrid.y
                    && mouseX < guildGrid.x + guildGrid.width
                    && mouseY < guildGrid.y + guildGrid.height) ? true : false;
    if (!inside) return -1;
    int col = (mouseX - guildGrid.x) / 80;
    int row = (mouseY - guildGrid.y) / 75;
    // With the grid at (100,200) on page index 1, a touch at (270,290) gives col 2 and row 1, so
    // the result is 2 + 3 + 6 = 11; it may exceed the slot list, so callers check.
    return col + row * 3 + guildGrid.pageIndex * 6;
  }

  @Override
  public final Rect getTooltip(int index) { return null; }

  @Override
  public final View2 createWidget(TextString name, boolean visible)
  {
    // This only looks up an existing child by name and creates nothing.
    return brinetec.view.Scene.findChild(this, name, visible);
  }

  @Override
  public final void refreshLayout()
  {
    // Teardown order: refresh the window, dispose the scene, then pop the layer that update
    // pushed.
    uiWindow.refresh();
    brinetec.view.Scene.dispose(this);
    game.tileLayer.popLayer();
  }

  public final void handlePetClick(Pet pet)
  {
    // A pet still in petGrid is unplaced, so its menu offers placing (mode 2); any other pet gets
    // the removal menu (mode 5).
    if (petGrid.source.indexOf(pet) >= 0)
    {
      GuildPetClickHandler handler = new GuildPetClickHandler();
      handler.setup(this, 2);
      GuildMembersScene scene = new GuildMembersScene();
      scene.open(pet, handler);
    }
    else
    {
      GuildPetClickHandler handler = new GuildPetClickHandler();
      handler.setup(this, 5);
      GuildMembersScene scene = new GuildMembersScene();
      scene.open(pet, handler);
    }
    InputState.deactivate();
  }

  public final void sendPetToSlot(Pet pet, int slot)
  {
    GuildPetResponseHandler responseHandler = new GuildPetResponseHandler();
    // Only the request is sent here; the lists change when the reply triggers refreshPets.
    GuildApi.setPet(slot, pet.petId, responseHandler);
  }

  @Override
  public final void setTexture(Element texture) {}

  @Override
  public final void draw(Canvas2 canvas)
  {
    // Nothing is drawn before the first update has built petPanel; after that the panel is moved
    // to the scene's position and size every frame.
    if (!initialized) return;
    petPanel.x = (short) View2.getLeft(this);
    petPanel.y = (short) View2.getTop(this);
    petPanel.size = Canvas2.packSize(screenWidth, screenHeight);
    petPanel.draw(canvas);
    brinetec.view.Scene.draw(this, canvas);
  }

  @Override
  public final void onInput(Event event)
  {
    View2.queueEvent(this, event);
  }

  @Override
  public final void dispatchInput(View2 source, Event event)
  {
    brinetec.view.Scene.dispatchInput(this, source, event);
  }

  @Override
  public final void update()
  {
    if (!initialized)
    {
      // The flag is set first so this setup block runs once.
      initialized = true;
      refreshInterval = 60;
      // Starting at now makes the first PM refresh fire on the first ready tick after time
      // advances.
      nextRefreshTime = game.calendarEnd.now();
      // A resource layer is pushed here and popped in refreshLayout.
      game.tileLayer.pushLayer();

      uiWindow = game.createContainer();
      uiWindow.open(152, -1);
      petPanel = uiWindow.getLayout(152);
      petPanel.width = (short) width;
      petPanel.height = (short) height;
      goldLabel = (Header) petPanel.getChild(0x9);

      GuildInfoScreen infoScreen = new GuildInfoScreen();
      infoScreen.inflate();
      GuildPetClickHandler selectHandler = new GuildPetClickHandler();
      selectHandler.setup(this, 1);
      GuildPetClickHandler releaseHandler = new GuildPetClickHandler();
      releaseHandler.setup(this, 3);
      Rect gridRect = petPanel.getRect(0x15);
      petGrid = new ScrollGridView();
      ObjectList items = new ObjectList();
      // petGrid starts with an empty list that refreshPets fills later.
      ScrollGridView.bind(petGrid, true, items, infoScreen, selectHandler);
      petGrid.paddingX = petGrid.paddingY = 0;
      petGrid.releaseListener = releaseHandler;
      View2.setBounds(petGrid, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
      brinetec.view.Scene.add(this, petGrid, null);

      GuildScreen guildScreen = new GuildScreen();
      guildScreen.init(this);
      GuildPetClickHandler guildReleaseHandler = new GuildPetClickHandler();
      guildReleaseHandler.setup(this, 6);
      Rect guildRect = petPanel.getRect(0x14);
      guildGrid = new ScrollGridView();
      // guildGrid shares the slot list itself, so a syncItems call is enough to show slot changes.
      ScrollGridView.bind(guildGrid, true, game.guilds.myGuildPet.pets, guildScreen, null);
      guildGrid.paddingX = guildGrid.paddingY = 0;
      guildGrid.releaseListener = guildReleaseHandler;
      View2.setBounds(guildGrid, guildRect.x, guildRect.y, guildRect.width, guildRect.height);
      brinetec.view.Scene.add(this, guildGrid, null);

      petSlotLabel = (Header) petPanel.getChild(0x1F);
      petSlotLabel.maxLength = -1;
      guildSlotLabel = (Header) petPanel.getChild(0x18);
      guildSlotLabel.maxLength = -1;

      // Ask the server for the guild pet info; the answer sets petListReady.
      GuildPetResponseHandler responseHandler = new GuildPetResponseHandler();
      GameState2 gs = GameState2.getInstance();
      TextString moduleName = new TextString("villagecp");
      TextString groupName = new TextString("guild");
      TextString actionName = new TextString("actPetGetInfo");
      DataNode dataNode = new DataNode();
      GameState gc = GameState.getInstance();
      gs.mapNodes.sendRequest(gc.serverHost, moduleName, groupName, actionName, 0x1B71,
          dataNode, false, true, false, responseHandler);
    }

    // beforeTick and afterTick bracket every tick, whether or not the list is ready.
    brinetec.view.Scene.beforeTick(this);

    // Labels, gold and buttons are updated only while the main scene layer is not blocked (as the
    // guild shop waits) and the list has loaded.
    if (!View2.isBlocked(game.mainSceneLayer) && petListReady)
    {
      if (InputState.isActive())
      {
        int now = game.calendarEnd.now();
        // While input is active, at most one PM request is sent per refreshInterval.
        if (nextRefreshTime < now)
        {
          PmPacketHandler.requestNewPm();
          nextRefreshTime = now + refreshInterval;
        }
      }

      int petPage = petGrid.pageIndex + 1;
      TextString petPageStr = new TextString("");
      TextString petPageText = petPageStr.appendInt(petPage);
      petPageText = petPageText.appendString(":=:");
      int petPageTotal = petGrid.pageTotal;
      petPageText = petPageText.appendInt(petPageTotal);
      // The label reads page, then the separator, then total; page index 0 of 3 gives "1:=:3".
      petSlotLabel.setText(petPageText, (char) 0x30);
      petSlotLabel.inited = true;

      int guildPage = guildGrid.pageIndex + 1;
      TextString guildPageStr = new TextString("");
      TextString guildPageText = guildPageStr.appendInt(guildPage);
      guildPageText = guildPageText.appendString(":=:");
      int pageTotal = guildGrid.pageTotal;
      guildPageText = guildPageText.appendInt(pageTotal);
      guildSlotLabel.setText(guildPageText, (char) 0x30);
      guildSlotLabel.inited = true;

      new TextString();
      int gold = game.playerData.attributes.get(2);
      TextString goldText;
      // Amounts above 10000 are shown divided by 10000 with a ";" suffix, so 25000 shows as "2;",
      // while exactly 10000 shows in full.
      if (gold > 10000)
      {
        int goldDiv = gold / 10000;
        goldText = TextString.ofInt(goldDiv);
        goldText = goldText.appendString(";");
      }
      else
      {
        goldText = TextString.ofInt(gold);
      }
      goldLabel.setText(goldText, (char) 0x30);

      // 0x1C and 0x1E page petGrid, 0x17 and 0x19 page guildGrid, and 0x20 opens the player's
      // guild if it has a positive id, otherwise a dialog scene.
      int btnId = petPanel.getActiveId();
      switch (btnId)
      {
        case 0x1C: petGrid.previousPage(); break;
        case 0x1E: petGrid.nextPage(); break;
        case 0x20:
          if (game.guilds.myGuild.guildId > 0)
          {
            int gid = game.guilds.myGuild.guildId;
            GuildEntry.openGuild(gid);
          }
          else game.dialogLayer.createScene(4, 1, true);
          break;
        case 0x19: guildGrid.nextPage(); break;
        case 0x17: guildGrid.previousPage(); break;
      }
    }
    brinetec.view.Scene.afterTick(this);
  }

  public final void removePetFromSlots(Pet pet)
  {
    // Only the first slot holding this pet's id is cleared by setting it to 0; if no slot holds
    // it, no request is sent.
    int slotCount = game.guilds.myGuildPet.pets.size();
    for (int i = 0; i < slotCount; i = i + 1)
    {
      TextString slotEntry = (TextString) game.guilds.myGuildPet.pets.get(i);
      if (slotEntry != null)
      {
        int petId = slotEntry.toInt();
        if (petId == pet.petId)
        {
          GuildPetResponseHandler responseHandler = new GuildPetResponseHandler();
          GuildApi.setPet(i, 0, responseHandler);
          break;
        }
      }
    }
  }

  @Override
  public final void dispatchEvent(View2 source, Event event)
  {
    brinetec.view.Scene.dispatchEvent(this, source, event);
  }

  @Override
  public final boolean isVisible2() { return View2.isShown(this); }

  @Override
  public final Element getTexture() { return null; }

  @Override
  public final boolean showBackButton() { return false; }

  @Override
  public final boolean showHomeButton() { return false; }

  @Override
  public final boolean showRefreshButton() { return true; }

  @Override
  public final void reset()
  {
    // Does nothing when the selected guild key is not in buildings.
    OtherGuilds guildInfo = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.currentKey);
    if (guildInfo != null)
    {
      TextString title = ItemNames.itemName(1112486);
      TextString template = ItemNames.itemName(1112464);
      // With rank 3, valuePerLevel 100 and baseValue 50, the cost is 3*100+50 = 350, which
      // replaces the placeholder tag in the template text.
      int levelOffset = guildInfo.rank * game.guilds.cropRate.valuePerLevel + game.guilds.cropRate.baseValue;
      TextString cost = TextString.ofInt(levelOffset);
      TextString message = template.replaceAll(game.placeholderTag, cost);
      DialogWindow dialog = new DialogWindow();
      dialog.show(title, message, 6, null);
    }
  }

  @Override
  public final int getNextSceneId() { return 0x26; }

  @Override
  public final boolean isFinished() { return false; }

  // Lists every pet that is not already placed in a guild slot, sorted.
  public final void refreshPets()
  {
    // Rebuilding the lists also postpones the next PM refresh by a full interval.
    nextRefreshTime = game.calendarEnd.now();
    nextRefreshTime = nextRefreshTime + refreshInterval;
    ObjectList petItems = game.petTable.petList.activePets.list;
    petGrid.source.clear();
    int totalPets = petItems.size();
    for (int i = 0; i < totalPets; i = i + 1)
    {
      Pet pet = (Pet) petItems.get(i);
      boolean alreadyInSlot = false;
      int slotCount = game.guilds.myGuildPet.pets.size();
      for (int j = 0; j < slotCount; j = j + 1)
      {
        TextString slotEntry = (TextString) game.guilds.myGuildPet.pets.get(j);
        if (slotEntry != null)
        {
          // Pet ids are compared as text against the slot entries, checking every slot for each
          // active pet.
          TextString petIdStr = TextString.ofInt(pet.petId);
          boolean equalsSlot = petIdStr.equalsText(slotEntry);
          if (equalsSlot) { alreadyInSlot = true; break; }
        }
      }
      if (!alreadyInSlot)
      {
        petGrid.source.add(pet);
      }
    }
    PetComparator comparator = new PetComparator();
    // The list is sorted before syncing, so both grids show the new order and the current slots
    // together.
    Sorter.sort(petGrid.source, comparator, false);
    petGrid.syncItems();
    guildGrid.syncItems();
  }

  /**
   * Used on failed replies to drop any dialog left open.
   */
  public final void clearPendingMessage() { game.dialogLayer.clear(); }
}
