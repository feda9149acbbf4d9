/*
 * Runs one crop plot on the village map as a numbered state machine. selectNextState picks a state
 * from three facts: whether the plot holds a crop, whether it is confirmed, and whether the crop's
 * finish time has passed. update applies each transition's exit and entry work, then the current
 * state's per-tick work. Player taps reach it through the sprite's action while dirty is set:
 * action 4 confirms a newly placed building and action 2 harvests. attach must run before update,
 * because attach sets nextState to 0 so the first update enters state 0, which then chooses a real
 * state.
 */
package brinetec.task;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.nodes.CropInputNode;
import brinetec.island.ManorTask;
import brinetec.island.MapAction;
import brinetec.island.ServerMessageHandler;
import brinetec.island.VillageScene;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.pages.CarouselItem;
import brinetec.pages.CarouselView;
import brinetec.text3.ResourceInfo;
import brinetec.text3.TextTable;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.widget.Button2;

public final class MoveTask extends BaseTask {

  /**
   * Number of update calls since the last state change. It is reset to 0 on each transition and
   * incremented once at the end of update.
   */
  public int stepTicks;

  /**
   * Board showing the planted crop. It is created lazily from the crop id on entering state 9 or
   * 8, switched to mode 0 while growing and mode 1 when ready, and dropped on entering state 7.
   */
  public Board cropBoard;

  public MoveTask() {
    this.cropBoard = null;
  }

  @Override
  public final Board buildSprite(Building building) {

    GameState2 gameState = GameState2.getInstance();
    // The returned board is built from the building type's count. The task's own marker sprite is
    // created separately below, placed at the target and kept hidden until a state shows it.
    Board board = gameState.tileLayer.createBoard(
        building.type.count, gameState.renderTarget);
    this.ready = false;
    this.sprite = newMarker();
    this.sprite.moveTo(this.targetX, this.targetY, 0);
    this.sprite.visible = false;
    return board;
  }

  @Override
  public final void attach(VillageScene village, Building building) {

    this.village = village;
    this.building = building;
    // initRoutines adds to this list, so attach has to run before it.
    this.actions = new ObjectList();
    this.entity = this.createRoute(building);
    this.register();
    // Starts the machine: the first update transitions into state 0, whose entry calls
    // chooseNextState.
    this.nextState = 0;
  }

  @Override
  public final boolean canProceed() {

    // Returns true only when the village is not in init mode, is idle, and this task is in none of
    // states 4 or 11 to 15.
    if (this.village.initMode == 0 && this.village.isIdle()) {

      switch (this.state) {
        case 4: case 11: case 12: case 13: case 14: case 15:
          break;
        default:
          return true;
      }
    }

    return false;
  }

  @Override
  public final void update() {

    CropInputNode cropInput = (CropInputNode) this.building;

    // Tap handling and dialog opening run only once per dirty mark; dirty is cleared at the end
    // whatever happened.
    if (this.dirty) {

      if (this.isActionable()) {

        if (this.sprite != null && this.sprite.visible) {

          this.village.centerOn(this);

          // A drag is not treated as a tap on the marker.
          if (!InputState.isDragged()) {

            switch (this.sprite.action) {

              case 4:
                // Confirmation is skipped during init mode, so the sprite stays visible and the
                // action can be handled on a later update.
                if (this.village.initMode != 0) {
                  break;
                }
                {
                  ServerMessageHandler handler = new ServerMessageHandler();
                  handler.island = this.village;
                  this.village.game.mapNodes.serverRequests.confirmCreate(
                      handler, this.building);
                  this.sprite.visible = false;
                  // The building is marked confirmed and set to level 1 before chooseNextState, so
                  // state selection sees a confirmed plot.
                  this.building.confirmed = true;
                  this.building.setLevel(1);
                  this.chooseNextState();
                  this.village.spawnBuildings(
                      2, this.building.type.spawnType,
                      this.targetX, this.targetY, 0,
                      this.village, 6);
                }
                break;

              case 2:
                {
                  CropInputNode harvested = (CropInputNode) this.building;

                  // As with action 4, harvesting happens only outside init mode.
                  if (this.village.initMode == 0) {

                    this.village.game.mapNodes.serverRequests.matureBuildings(
                        null, TextString.ofInt(harvested.buildingId), false);

                    this.village.game.addCounter2(harvested.crop.expReward);

                    // The loop below runs over a one-element list holding just this task. For it,
                    // pendingCount is set to the harvested crop's id, which the empty-plot dialog
                    // of state 7 later reads.
                    ObjectList tasks = new ObjectList();
                    tasks.add(this);

                    VillageScene scene = this.village;
                    int count = tasks.size();

                    for (int i = 0; i < count; ++i) {

                      MoveTask task = (MoveTask) tasks.get(i);
                      CropInputNode taskCrop =
                          (CropInputNode) task.building;

                      scene.game.pendingCount = taskCrop.crop.id;
                      scene.game.sound.playEffect(8);
                      scene.spawnBuildings(
                          1, taskCrop.crop.expReward,
                          task.targetX, task.targetY, 0, scene, 6);
                      task.chooseNextState();
                    }

                    // Clearing the crop means a state chosen afterwards by selectNextState takes
                    // its empty-plot branch, which gives state 7 for this already confirmed plot.
                    harvested.crop = null;
                    this.chooseNextState();
                  }
                }
                break;
            }
          }
        }

        // Dialogs open only once no transition is pending. Each case also does nothing while
        // another dialog is already open.
        if (this.nextState < 0) {

          CropInputNode selected = (CropInputNode) this.building;

          switch (this.state) {

            case 9:
              if (this.village.dialog != null) {
                break;
              }
              {
                ObjectList options = new ObjectList();

                IntValue firstOption = new IntValue();
                firstOption.value = 8;
                options.add(firstOption);

                IntValue secondOption = new IntValue();
                secondOption.value = 10;
                options.add(secondOption);

                ManorTask secondaryAction = new ManorTask();
                secondaryAction.setup(this.village, 9);

                ManorTask primaryAction = new ManorTask();
                primaryAction.setup(this.village, 13);

                this.village.dialog = new CarouselView();

                int screenX = this.village.camera.toScreenX(this.targetX);
                int screenY = this.village.camera.toScreenY(this.targetY);
                // The growing-plot dialog is titled by the crop id, whereas the empty-plot dialog
                // below is titled by the building type's count.
                int nameId = selected.crop.id;

                TextString title =
                    this.village.game.buildingNameTable.getString(nameId);
                TextString subtitle = new TextString();

                this.village.dialog.open(
                    title, subtitle, options,
                    screenX, screenY,
                  primaryAction, secondaryAction, true, true);

                this.village.firstFrame = false;
              }
              break;

            case 7:
              if (this.village.dialog != null) {
                break;
              }
              {
                ObjectList options = new ObjectList();

                IntValue firstOption = new IntValue();
                firstOption.value = 8;
                options.add(firstOption);

                // Options 12 and 36 are added only when pendingCount is positive. The findItem(12)
                // and findItem(36) calls further down sit under the same check, so they look up
                // items that exist.
                if (this.village.game.pendingCount > 0) {

                  IntValue pendingOption = new IntValue();
                  pendingOption.value = 12;
                  options.add(pendingOption);
                }

                if (this.village.game.pendingCount > 0) {
                  IntValue extraOption = new IntValue();
                  extraOption.value = 36;
                  options.add(extraOption);
                }

                IntValue lastOption = new IntValue();
                lastOption.value = 11;
                options.add(lastOption);

                ManorTask secondaryAction = new ManorTask();
                secondaryAction.setup(this.village, 9);

                ManorTask primaryAction = new ManorTask();
                primaryAction.setup(this.village, 13);

                this.village.dialog = new CarouselView();

                int screenX = this.village.camera.toScreenX(this.targetX);
                int screenY = this.village.camera.toScreenY(this.targetY);
                int nameId = selected.type.count;

                TextString title =
                    this.village.game.buildingNameTable.getString(
                        nameId);

                TextString subtitle = new TextString();

                this.village.dialog.open(
                    title, subtitle, options,
                    screenX, screenY,
                    primaryAction, secondaryAction, true, true);

                this.village.firstFrame = false;

                if (this.village.game.pendingCount > 0) {

                  ResourceInfo pendingInfo = this.village.game.cropTable.findLayer(
                      this.village.game.pendingCount);

                  CarouselItem pendingItem = this.village.dialog.findItem(12);
                  CarouselItem extraItem = this.village.dialog.findItem(36);

                  pendingItem.setTint(
                      this.village.game.buildingNameTable.getString(
                          pendingInfo.id));

                  extraItem.setTint(TextTable.getString(1041322));

                  // The pack name is the crop id followed by ".pak". For example, a pendingCount
                  // resolving to id 42 loads "42.pak". Both option buttons get an image from the
                  // same loaded Music.
                  TextString packName = TextString.ofInt(pendingInfo.id)
                      .appendString(".pak");

                  Music music = new Music();
                  music.load(packName, this.village.game.renderTarget);

                  Button2 pendingButton =
                      (Button2) pendingItem.layout.findChild(0x9);
                  if (pendingButton != null) {
                    pendingButton.animated = true;
                    pendingButton.image = Board.load(music);
                  }

                  Button2 extraButton = (Button2) extraItem.layout.findChild(0x9);
                  if (extraButton != null) {
                    extraButton.animated = true;
                    extraButton.image = Board.load(music);
                  }
                }
              }
              break;

            case 6:
              selectRoute(this);
              break;
          }
        }
      }

      this.dirty = false;
    }

    // Several transitions can chain within one update. After the current state's per-tick work,
    // the loop repeats whenever that work left nextState at 0 or above.
    do {

      if (this.nextState != -1) {

        // Exit work for the state being left. Animations started with true on entry are played
        // again with false here.
        switch (this.state) {

          case 1:
          case 4:
          case 19:
            playAnimation(this, 0xb, false);
            break;

          case 6:
            playAnimation(this, 5, false);
            break;
        }

        this.state = this.nextState;
        this.nextState = -1;
        this.stepTicks = 0;

        switch (this.state) {

          // State 0 only chooses the real state, so the loop goes on into whatever chooseNextState
          // selected in the same update.
          case 0:
            this.chooseNextState();
            break;

          case 17:
            this.sprite.visible = false;
            playAnimation(this, 0, false);
            break;

          case 1:
            this.sprite.visible = false;
            playAnimation(this, 0xb, true);
            break;

          case 4:
          case 19:
            playAnimation(this, 0xb, true);
            break;

          case 9:
            playAnimation(this, 0, true);
            this.sprite.visible = false;

            // An existing board is reused by switching it to mode 0. Otherwise one is created from
            // the crop id, so cropInput.crop must be non-null on entering states 9 and 8.
            if (this.cropBoard != null) {
              this.cropBoard.setMode(0);
            } else {
              this.cropBoard = this.village.game.tileLayer.createBoard(
                  cropInput.crop.id, this.village.game.renderTarget);
            }
            break;

          case 8:
            playAnimation(this, 0, true);
            this.sprite.visible = true;
            this.sprite.play(2, 0);

            if (this.cropBoard != null) {
              this.cropBoard.setMode(1);
            } else {
              this.cropBoard = this.village.game.tileLayer.createBoard(
                  cropInput.crop.id, this.village.game.renderTarget);
            }
            break;

          case 7:
            this.sprite.visible = true;
            this.sprite.play(1, 0);
            this.cropBoard = null;
            break;

          case 6:
            this.sprite.visible = false;

            // If checkRoute reports true on entry, update returns at once. In that case neither
            // the per-tick work nor the stepTicks increment runs on this call.
            if (!checkRoute(this)) {
              playAnimation(this, 5, true);
              break;
            }
            return;

          case 18:
            this.sprite.visible = true;
            this.sprite.play(4, 0);
            break;
        }
      }

      switch (this.state) {

        case 1:
          // The waiting state ends once the building has a positive id. Going back to state 0
          // makes state selection run again.
          if (cropInput.buildingId > 0) {
            this.nextState = 0;
          }
          break;

        case 6:
          checkRoute(this);
          break;

        case 9:
          {
            if ((this.cropBoard != null) && (this.cropBoard.mode != 0)) {
              this.cropBoard.setMode(0);
            }

            // Elapsed time is growTime minus remaining, clamped to [0, growTime] and scaled with
            // 100 as the upper bound. For example, growTime 600, finishTime 1000 and now 850 give
            // remaining 150 and elapsed 450. A negative remaining clamps elapsed to 600.
            int growTime = cropInput.crop.growTime;
            int now =
                this.village.game.calendarEnd.getTime();
            int remaining =
                cropInput.finishTime - now;

            this.progress = MathUtil.map(
                MathUtil.clamp(growTime - remaining, 0, growTime),
                0, 0, growTime, 100);

            // The countdown subtitle is written only while this task's dialog is the selected one.
            if (this.village.isSelectable(this)) {
              TextString remainingText = TextString.formatTime(
                  remaining, 1, 3);

              this.village.dialog.setSubtitle(remainingText);
            }

            // When the finish time is reached, the open dialog is closed if it belongs to this
            // task, and the plot moves to the ready state 8.
            if (now >= cropInput.finishTime) {
              if (this.village.isSelectable(this)) {
                this.village.closeDialog();
              }
              this.nextState = 8;
            }
          }
          break;

        case 8:
          if ((this.cropBoard != null) && (this.cropBoard.mode != 1)) {
            this.cropBoard.setMode(1);
          }
          break;

        // Each tick, both option buttons are kept on their music's last track index, but only when
        // the buttons exist and the music has tracks.
        case 7:
          if ((this.village.isSelectable(this)) &&
              (this.village.game.pendingCount > 0)) {

            CarouselItem item;

            item = this.village.dialog.findItem(12);

            if (item != null) {

              Button2 button = (Button2) item.layout.findChild(9);

              if ((button != null) &&
                  (button.image.music.hasTracks())) {

                int lastTrack = button.image.music.actions.size() - 1;

                button.image.setMode(lastTrack);
              }
            }

            item = this.village.dialog.findItem(36);

            if (item != null) {

              Button2 button = (Button2) item.layout.findChild(9);

              if ((button != null) &&
                  (button.image.music.hasTracks())) {

                int lastTrack = button.image.music.actions.size() - 1;

                button.image.setMode(lastTrack);
              }
            }
          }
          break;

        // Cancel work runs each tick while the task stays in state 17.
        case 17:
          cancel(this);
          break;
      }

    } while (this.nextState >= 0);

    // This runs only when the loop ends without an early return from state 6.
    ++this.stepTicks;
  }

  @Override
  public final void initRoutines() {

    // Attaches a type-0 map action to this task, records it in the actions list from attach, and
    // then queues the task.
    MapAction action = MapAction.createByType(0);
    action.attachTo(this);
    this.actions.add(action);
    addToQueue(this);
  }

  @Override
  public final void selectNextState() {

    CropInputNode cropInput = (CropInputNode) this.building;

    // A plot with a crop is always treated as confirmed. An empty plot picks 7 if confirmed, 6 if
    // buildingId is 0 or more, and 1 otherwise.
    boolean isEmpty = (cropInput).crop == null ? true : false;

    int time = this.village.game.calendarEnd.getTime();

    if ((!isEmpty) && (!cropInput.confirmed)) {
      cropInput.confirmed = true;
    }

    if (isEmpty) {

      if (cropInput.confirmed) {
        this.nextState = 7;
      } else if (cropInput.buildingId >= 0) {
        this.nextState = 6;
      } else {
        this.nextState = 1;
      }

    } else if (time >= cropInput.finishTime) {
      this.sprite.setFrame(1);
      this.nextState = 8;
    } else {
      this.sprite.setFrame(0);
      this.nextState = 9;
    }

    // In init mode 1 the marker stays hidden whichever state was chosen.
    if (this.village.initMode == 1) {
      this.sprite.visible = false;
    }
  }

  @Override
  public final boolean keepsRunning() {
    return true;
  }

  @Override
  public final TextString getTooltip() {
    return null;
  }

  @Override
  public final void requestCancel() {
    // The cancel takes effect at the next update's transition loop: entering 17 hides the sprite
    // and plays animation 0.
    this.nextState = 17;
  }

  @Override
  public final void requestRepair() {
    // Entering state 18 shows the sprite playing sequence 4. isRepairing and getStatusText report
    // it.
    this.nextState = 18;
  }

  @Override
  public final boolean isWaiting() {
    return this.state == 1;
  }

  @Override
  public final boolean isFinishing() {
    return this.state == 6;
  }

  @Override
  public final boolean isRepairing() {
    return this.state == 18;
  }

  @Override
  public final TextString getStatusText() {

    // Only the ready state 8 and repair state 18 have status text. Every other state returns null.
    switch (this.state) {

      case 8:
        return TextTable.getString(1041323);

      case 18:
        return TextTable.getString(1041329);
    }

    return null;
  }
}
