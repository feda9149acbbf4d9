/*
 * Runs the formation editing screen. On its first update it loads the stored formation into a slot
 * list shown as a grid of three per row, and puts every active pet not in the formation onto a
 * scrollable bench. FormationActionHandler instances bound to this screen edit slots and
 * benchSlots in response to taps and drops. On close the grid is converted back to stored order.
 * Only if the resulting text differs does it update each pet's formation flag, send the new and
 * old formation to the server and reparse the stored index.
 */
package brinetec.formation;

import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Label;

public final class FormationScreen extends brinetec.scene6.Scene {
  public brinetec.widget.Header progressBar;
  public brinetec.widget.Layout layout;
  public brinetec.widget.Container view;
  /**
   * Set by the first update, which builds everything; draw does nothing until then.
   */
  public boolean initialized;
  /**
   * Indexed by grid position, not stored order; an empty slot is null, and the length stays fixed
   * so indices match grid children.
   */
  public brinetec.util.ObjectList slots = null;
  /**
   * Pets not in the formation, without nulls; the handlers insert, remove and overwrite entries
   * here.
   */
  public brinetec.util.ObjectList benchSlots = null;
  /**
   * Holds the placeholder element until the first update replaces it with the real grid view.
   */
  public brinetec.ui.dialog.PageGridView grid = (brinetec.ui.dialog.PageGridView) brinetec.formation.FormationScreen.nullElement;
  public brinetec.ui.dialog.ScrollGridView list = (brinetec.ui.dialog.ScrollGridView) brinetec.formation.FormationScreen.nullElement;
  public brinetec.util.TextString caption;

  @Override
  public final void setTexture(brinetec.base.Element event) {
    return;
  }

  @Override
  public final boolean isCovered() {
    return brinetec.view.View2.hasOverlay(this);
  }

  /** Whether another pet of the same group as {@code cur} is already in the formation, ignoring {@code skip}. */
  public final boolean conflictsWith(Pet cur, Pet skip) {
    ObjectList slotList = this.slots;
    int slotCount = slotList.size();
    int i = 0;
    while (i < slotCount) {
      Pet pet = (Pet) slotList.get(i);
      // Groups are compared by item id, while skip is matched by identity; cur must not be null.
      if ((pet != skip) && (pet != null) && (pet.item.id == cur.item.id)) {
        return true;
      }
      i += 1;
    }
    return false;
  }

  @Override
  public final void onClose() {
    // Text of the formation before editing, used both to detect a change and as the old value sent
    // to the server.
    TextString oldText = this.game.petTable.petList.petIndex.toText();
    brinetec.pet.Layout newFormation = new brinetec.pet.Layout();
    // The loop runs over the fresh layout's value count, so slots must have at least that many
    // entries.
    int slotCount = newFormation.values.size();
    int i = 0;
    while (i < slotCount) {
      Pet pet = (Pet) this.slots.get(i);
      // Grid slot i is written back at its stored index; for example, grid slot 2 goes to stored
      // index 0.
      int formationIndex = toFormationIndex(i);
      if (pet == null) {
        // An empty slot is stored as -1.
        newFormation.setSlot(formationIndex, -1);
      } else {
        newFormation.setSlot(formationIndex, pet.petId);
      }
      i += 1;
    }
    TextString newText = newFormation.toText();
    // An unchanged formation skips the flag updates and the server call entirely.
    if (!oldText.contentEquals(newText)) {
      ObjectList benchList = this.benchSlots;
      int benchCount = benchList.size();
      i = 0;
      while (i < benchCount) {
        ((Pet) benchList.get(i)).setFormationStatus(false);
        i += 1;
      }
      i = 0;
      ObjectList slotList = this.slots;
      int filledIdx = slotList.size();
      while (i < filledIdx) {
        Pet pet = (Pet) slotList.get(i);
        if (pet != null) {
          pet.setFormationStatus(true);
        }
        i += 1;
      }
      TextString module = new TextString("villagecp");
      TextString action = new TextString("formation");
      TextString command = new TextString("update");
      brinetec.data.DataNode params = new brinetec.data.DataNode();
      params.put(new TextString("myformation"), newText);
      params.put(new TextString("myformationold"), oldText);
      // The request carries both the new formation and the old one.
      this.game.mapNodes.send(brinetec.config.GameState.getInstance().serverHost, module, action, command, 2011, params, true, true, true, null);
      // The local stored index is replaced with the new text so the next open reads the edited
      // formation.
      this.game.petTable.petList.petIndex.parse(newText);
    }
    this.view.close();
    brinetec.view.Scene.close(this);
    // Releases the tile layer pushed in the first update.
    this.game.tileLayer.release();
  }

  @Override
  public final void addChild(brinetec.view.View2 view, brinetec.view.Event params) {
    brinetec.view.Scene.addChild(this, view, params);
  }

  @Override
  public final Rect findWidget(int widgetId) {
    // Widget ids are split into ranges: 2000 and up address bench items, so 2004 is bench item 4;
    // 1000 to 1999 address grid slots; lower ids go to the layout. The 2000 check must come first,
    // since those ids also pass the 1000 check.
    if (widgetId >= 2000) {
      return this.list.getItemBounds(widgetId - 2000);
    }
    if (widgetId >= 1000) {
      return this.grid.getItemBounds(widgetId - 1000);
    }
    return this.layout.getBounds(widgetId);
  }

  @Override
  public final brinetec.view.View2 createView(TextString text, boolean flag) {
    return brinetec.view.Scene.createView(this, text, flag);
  }

  @Override
  public final void draw(Canvas2 canvas) {
    if (!this.initialized) {
      return;
    }
    this.layout.x = ((short) brinetec.view.View2.getX(this));
    this.layout.y = ((short) brinetec.view.View2.getY(this));
    this.layout.alpha = Canvas2.toOffset(this.alpha, this.parentAlpha);
    // The page number shown is one-based: pageIndex 0 of 3 pages puts 1 and 3 around the
    // separator.
    TextString str = new TextString("").append(this.list.pageIndex + 1).append(":=:").append(this.list.pageTotal);
    this.progressBar.setText(str, '0');
    this.layout.draw(canvas);
    brinetec.view.Scene.draw(this, canvas);
    // The guide banner is drawn only when guidance is on and the first active guide has an unmet
    // condition whose mode is 65.
    if (this.game.guideEnabled) {
      brinetec.guide2.Quest guide = this.game.missionState.firstActiveGuide();
      if (guide == null) {
        return;
      }
      brinetec.guide2.ActionParser step = guide.firstUnmetCondition();
      if (step == null) {
        return;
      }
      switch (step.mode) {
        default:
          return;
        case 65:
          // Guide text banner across the top of the screen
          int w = ScreenMetrics.getWidth();
          int h = 20;
          // A band the full screen width and 20 pixels high, starting 20 pixels down; the guide
          // description is drawn into the same band.
          canvas.fillRect(0, 20, w, 20, 2130706432);
          Canvas2.setFontSize(14);
          canvas.drawText(this.game.formatText(guide.description, false, null), -1, -16777216, 0, 20, w, h, 0, 3);
          return;
      }
    }
  }

  @Override
  public final void onAttach(brinetec.view.Event params) {
    brinetec.view.View2.queueEvent(this, params);
  }

  @Override
  public final void update() {
    if (!this.initialized) {
      this.initialized = true;
      this.name = this.game.buzhenSubScreenName;
      // Paired with the release in onClose.
      this.game.tileLayer.pushLayer();
      this.view = this.game.createContainer();
      this.benchSlots = new ObjectList();
      this.slots = new ObjectList();

      this.view.addLayout(38, -1);
      layout = this.view.getLayout(38);
      layout.width = (short) width;
      layout.height = (short) height;
      Label levelLabel = (Label) this.layout.getWidget(13);
      // Replaces the placeholder in widget 13 with the player's level.
      levelLabel.text = levelLabel.text.replace(this.game.placeholder, TextString.valueOf(this.game.playerData.getLevel()));

      brinetec.pet.Layout formationData = this.game.petTable.petList.petIndex;
      int slotCount1 = formationData.values.size();
      this.slots.clear();
      // The slot list takes the stored formation's length so every stored entry has a slot.
      this.slots.setSize(slotCount1);
      int i = 0;
      while (i < slotCount1) {
        int petId = formationData.values.get(i);
        // Stored order differs from grid order: stored 0, 1 and 2 go to grid slots 2, 5 and 8, the
        // right column from top to bottom, and stored 6, 7 and 8 fill the left column.
        int slotIndex = toSlotIndex(i);
        Pet pet = this.game.petTable.petList.findActive(petId);
        this.slots.set(slotIndex, pet);
        i += 1;
      }
      ObjectList candidates = this.game.petTable.petList.activePets.list;
      this.benchSlots.clear();
      boolean anyEquipped = false;
      int candidateIndex = 0;
      int candidateCount = candidates.size();
      while (candidateIndex < candidateCount) {
        Pet candidate = (Pet) candidates.get(candidateIndex);
        int slotCount2 = this.slots.size();
        boolean equipped = false;
        int j = 0;
        // A pet counts as placed when its petId matches a slot entry's petId.
        while (j < slotCount2) {
          Pet slotEntry = (Pet) this.slots.get(j);
          if (slotEntry != null && candidate.petId == slotEntry.petId) {
            equipped = true;
            break;
          }
          j = j + 1;
        }
        // Any active pet already placed sets anyEquipped, which decides the comparator's threshold
        // below.
        if (equipped) {
          anyEquipped = true;
        } else {
          this.benchSlots.add(candidate);
        }
        candidateIndex = candidateIndex + 1;
      }
      LevelComparator comparator = new LevelComparator();
      // The comparator's minLevel is 0 when any pet is placed, and the player's level otherwise.
      if (anyEquipped) {
        comparator.minLevel = 0;
      } else {
        comparator.minLevel = this.game.playerData.getLevel();
      }
      brinetec.registry.Sorter.sort(this.benchSlots, comparator, false);

      FieldScene slotTemplate = new FieldScene();
      slotTemplate.setup();
      FormationActionHandler slotTapHandler = new FormationActionHandler();
      slotTapHandler.bind(this, 1);
      FormationActionHandler slotDropHandler = new FormationActionHandler();
      slotDropHandler.bind(this, 3);
      Rect gridArea = this.layout.getBounds(6);
      ObjectList tileRects = new ObjectList();
      // Slots are laid out three by three with even gaps inside the grid area
      int gapY = (gridArea.height - slotTemplate.height * 3) / 4;
      // The horizontal gap is halved as well: a 300 wide area with 60 wide tiles gives (300 - 180)
      // / 4 / 2 = 15.
      int gapX = (gridArea.width - slotTemplate.width * 3) / 4 / 2;
      int tileCount = this.slots.size();
      for (int n = 0; n < tileCount; n++) {
        Rect rect = new Rect();
        tileRects.add(rect);
        int row = n / 3;
        // The x position adds a row-based offset and a column-based offset, both computed with
        // MathUtil.map from row and n % 3.
        rect.x = MathUtil.map(row, 0, gridArea.width - (slotTemplate.width + gapX) * 3 + gapX, 2, 0)
            + MathUtil.map(n % 3, 0, 0, 2, (slotTemplate.width + gapX) * 2);
        // With a grid area 300 high and tiles 60 high, gapY is 30 and rows sit at y 30, 120 and
        // 210, the last one ending at 270.
        rect.y = gapY + row * (slotTemplate.height + gapY);
        rect.width = slotTemplate.width;
        rect.height = slotTemplate.height;
      }
      this.grid = new brinetec.ui.dialog.PageGridView();
      // The grid views slots itself, so handler edits appear after syncItems; taps go to mode 1
      // and releases to mode 3.
      brinetec.ui.dialog.PageGridView.bind(this.grid, this.slots, slotTemplate, slotTapHandler, tileRects);
      this.grid.releaseListener = slotDropHandler;
      brinetec.view.View2.setBounds(this.grid, gridArea.x, gridArea.y, gridArea.width, gridArea.height);
      brinetec.view.Scene.addChild(this, this.grid, null);

      SiteScene benchTemplate = new SiteScene();
      benchTemplate.setup();
      FormationActionHandler benchTapHandler = new FormationActionHandler();
      benchTapHandler.bind(this, 4);
      FormationActionHandler benchDropHandler = new FormationActionHandler();
      benchDropHandler.bind(this, 6);
      Rect listArea = this.layout.getBounds(21);
      this.list = new brinetec.ui.dialog.ScrollGridView();
      // The bench views benchSlots in three columns; taps go to mode 4 and releases to mode 6.
      brinetec.ui.dialog.ScrollGridView.bind(this.list, true, this.benchSlots, benchTemplate, benchTapHandler);
      this.list.releaseListener = benchDropHandler;
      this.list.columns = 3;
      this.list.marginX = 0;
      brinetec.view.View2.setBounds(this.list, listArea.x, listArea.y, listArea.width, listArea.height);
      brinetec.view.Scene.addChild(this, this.list, null);
      this.caption = ((Label) this.layout.getWidget(3)).text;
      this.progressBar = ((brinetec.widget.Header) this.layout.getWidget(31));
      // Widget 31 receives the page counter in draw.
      this.progressBar.color = -1;
    }
    brinetec.view.Scene.updateChildren(this);
    // Paging keys are ignored while an overlay such as a detail dialog is open.
    if (!brinetec.view.View2.hasOverlay(this)) {
      // Key codes 28 and 30 page through the bench list
      switch (this.layout.getPressedKey()) {
        case 28:
          this.list.previousPage();
          break;
        case 30:
          this.list.nextPage();
          break;
        default:
          break;
      }
    }
    brinetec.view.Scene.finishUpdate(this);
  }

  @Override
  public final void removeChild(brinetec.view.View2 view, brinetec.view.Event params) {
    brinetec.view.Scene.removeChild(this, view, params);
  }

  /** Maps an index of the stored formation to its slot on the grid. */
  public static int toSlotIndex(int i) {
    switch (i) {
      default:
        // Stored index 6 and any index outside 0 to 8 fall here and map to slot 0.
        return 0;
      case 0: return 2;
      case 1: return 5;
      case 2: return 8;
      case 3: return 1;
      case 4: return 4;
      case 5: return 7;
      case 7: return 3;
      case 8: return 6;
    }
  }

  /** Maps a grid slot back to its index in the stored formation. */
  public static int toFormationIndex(int i) {
    switch (i) {
      default:
        // Grid slot 2 and any index outside 0 to 8 fall here, giving stored index 0; for 0 to 8
        // this inverts toSlotIndex.
        return 0;
      case 0: return 6;
      case 1: return 3;
      case 3: return 7;
      case 4: return 4;
      case 5: return 1;
      case 6: return 8;
      case 7: return 5;
      case 8: return 2;
    }
  }

  @Override
  public final brinetec.base.Element getTexture() {
    return null;
  }

  @Override
  public final boolean isOpaque() {
    return true;
  }

  @Override
  public final boolean isFullScreen() {
    return true;
  }

  @Override
  public final boolean isTransparent() {
    return false;
  }

  @Override
  public final void onResume() {
    return;
  }

  @Override
  public final int getMusicId() {
    return -1;
  }

  @Override
  public final boolean isPopup()
  {
    return false;
  }

  /**
   * Counts non-null slots; mode 2 of FormationActionHandler uses it to keep at least one pet
   * placed.
   */
  public final int countFilled()
  {
    ObjectList slotList = this.slots;
    int size = slotList.size();
    int filled = 0;
    for (int i = 0; i < size; i++)
    {
      Pet pet = (Pet)slotList.get(i);
      if (pet != null)
        filled++;
    }
    return filled;
  }

  /** The slot count of the formation screen that holds host, or 0 when none does. */
  public static int slotCount(brinetec.view.View2 host) {
    // Walks up the parent chain from host until a FormationScreen is found or the chain ends.
    while (host != null && !(host instanceof FormationScreen)) {
      host = host.parent;
    }
    return host == null ? 0 : ((FormationScreen) host).slots.size();
  }
}
