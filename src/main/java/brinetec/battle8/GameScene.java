/*
 * Plays back a recorded battle between a left and a right side. readStatLevels and loadSkills
 * build units from report data, and placeUnit puts them on slots. Each call to tick then runs a
 * phase machine: a 30-tick countdown, then step-by-step playback of steps, then a settle phase,
 * then finished. Each step is run either by an AiState task or by Battler units, and the next step
 * starts only after the task or some unit reports it done. The constructor leaves map, cache, unit
 * lists, layers and steps unset, so they must be assigned before loading or ticking.
 */
package brinetec.battle8;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.graphics.Camera;
import brinetec.graphics.Music;
import brinetec.companion.Item;
import brinetec.companion.PetLookup;
import brinetec.level.LevelManager;
import brinetec.marker.MarkerManager;
import brinetec.pet.ConfigKeys;
import brinetec.popup2.AnchoredPopup;
import brinetec.stage.AiState;
import brinetec.stage.AttackState;
import brinetec.stage.GatherState;
import brinetec.stage.ReleaseState;
import brinetec.stage.SkillState;
import brinetec.stage.StageScene;
import brinetec.stage.WaitAllState;
import brinetec.text4.TextLookup;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Picture;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.unit.UnitConfig;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class GameScene extends Element {
   public Board sourceDef;
   public Board targetDef;
   /**
    * Holds every board the scene draws; its camera turns world positions into screen positions for
    * popups and health bars.
    */
   public Camera map;
   /**
    * One-shot effect boards added by addNormalAttack; once a board reports done, tick removes it
    * from here and from the map.
    */
   public ObjectList pendingDefs;
   /**
    * Left-side units indexed by slot; empty slots hold null, so every loop over these lists checks
    * for null.
    */
   public ObjectList leftUnits;
   /**
    * Right-side units, indexed and null-filled like leftUnits.
    */
   public ObjectList rightUnits;
   public ObjectList pendingLeft;
   public ObjectList pendingRight;
   /**
    * Recorded steps as Hero objects, read in order by phase 1 of tick.
    */
   public ObjectList steps;
   /**
    * Left-side markers; when tick consumes a passive skill step, it disables the marker found for
    * that step's stunSlot.
    */
   public MarkerManager leftSlots;
   /**
    * Right-side markers, handled like leftSlots.
    */
   public MarkerManager rightSlots;
   /**
    * Left-side skill layer, loaded from the side's RSkills array; tick sets levels on it when a
    * skill step ends and ticks it down on long pauses.
    */
   public LevelManager leftLayer;
   /**
    * Right-side skill layer, handled like leftLayer.
    */
   public LevelManager rightLayer;
   /**
    * Drops on every settle-phase tick; the scene can finish only once it is at or below zero.
    */
   public int retries;
   public int screenWidth;
   public int screenHeight;
   /**
    * Current phase: 0 countdown, 1 step playback, 3 settle, 2 finished.
    */
   public int phase;
   /**
    * Phase to switch to at the start of the next tick, or -1 for none; its Java default of 0 means
    * the first tick enters phase 0 unless it is assigned before.
    */
   public int nextPhase;
   /**
    * State of the step being played; id 0 means the left side, and for unit-driven steps kind is
    * the attacker's slot.
    */
   public BattleState currentPlacement;
   /**
    * Step most recently read from steps, including pause and passive steps skipped over.
    */
   public Hero currentStep;
   /** The fightbg board's frames: slots 0-8 of the left side, then 9-17 of the right, as offsets from the origin. */
   public static ObjectList slotPositions;
   /** Where the fightbg board's centre sits on the map; slot offsets are taken from here. */
   public static int originX;
   public static int originY;
   /**
    * Task running the current skill step; null while units play the step instead.
    */
   public AiState activeTask;
   /**
    * Index of the next step to read, or -1 while a step is still playing.
    */
   public int stepIndex;
   /**
    * Index of the step last started; playback resumes right after it.
    */
   public int lastStep;
   /**
    * Pause length copied from the latest pause step.
    */
   public int pauseTicks;
   /**
    * Ticks left in phase 0 before playback may start.
    */
   public int countdown;
   /**
    * Set when phase 2 is entered.
    */
   public boolean finished;
   public boolean paused;
   /**
    * While true, holds phase 0 after the countdown has run out.
    */
   public boolean waiting;
   /** Whether the player won the fight being played, from the report's result. */
   public boolean outcome;
   /**
    * Shared game state that supplies the container, text placeholders, name table and sound.
    */
   public GameState2 resources;
   public Music pendingPak;
   /**
    * Loaded paks keyed by base name without the .pak suffix; resolveMapFile reads it but this
    * class does not fill it.
    */
   public ObjectMap cache;
   public Container display;
   /**
    * Layout 52 of display, from which placeUnit creates each unit's health bar.
    */
   public Layout uiPool;

   /**
    * resources is first set to the shared null element and then replaced by the singleton, which
    * creates the container; only the marker managers and the pending lists are created here.
    */
   public GameScene() {
      this.sourceDef = null;
      this.targetDef = null;
      this.leftUnits = null;
      this.rightUnits = null;
      this.pendingLeft = null;
      this.pendingRight = null;
      this.steps = null;
      this.resources = (GameState2) GameScene.nullElement;
      this.pendingDefs = null;
      this.cache = null;
      this.screenWidth = ScreenMetrics.getLayoutWidth();
      this.screenHeight = ScreenMetrics.getLayoutHeight();
      this.resources = GameState2.getInstance();
      this.display = this.resources.createContainer();
      this.display.prepare(52, -1);
      this.uiPool = this.display.getLayout(52);
      this.leftSlots = new MarkerManager();
      this.leftSlots.selectedIndex = 0;
      this.rightSlots = new MarkerManager();
      this.rightSlots.selectedIndex = 0;
      this.pendingLeft = new ObjectList();
      this.pendingRight = new ObjectList();
   }

   /**
    * Reads the remaining HP of each unit from the A or B array under the HP-remain child of root,
    * keeping array order.
    */
   public static IntList readStatLevels(boolean useSideA, DataNode root) {
      IntList levels = new IntList();
      TextString remainKey = ConfigKeys.getHpRemain();
      TextString sideAKey = ConfigKeys.getA();
      TextString sideBKey = ConfigKeys.getB();
      TextString hpKey = ConfigKeys.getHP();
      DataNode remainNode = root.getChild(remainKey);
      DataArray entries = remainNode.getArray(!useSideA ? sideBKey : sideAKey);
      int index = 0;

      // A null entry becomes -1 so positions stay aligned with the side's monster array; e.g.
      // entries {HP 120}, null, {HP 0} give 120, -1, 0.
      for(int count = entries.size(); index < count; ++index) {
         DataNode entry = entries.get(index);
         if(entry != null) {
            int hp = entry.getInt(hpKey);
            levels.add(hp);
         } else {
            levels.add(-1);
         }
      }

      return levels;
   }

   /**
    * Enlarges a new board by half with truncating integer math: scaleX 100 becomes 150, and scaleX
    * 7 becomes 10.
    */
   public static Board createScaledDef(Music pak) {
      Board board = Board.create(pak);
      int scaledX = board.scaleX * 150 / 100;
      board.scaleX = scaledX;
      int scaledY = board.scaleY * 150 / 100;
      board.scaleY = scaledY;
      return board;
   }

   /**
    * Advances the scene one tick in a fixed order: prune finished effects, apply any pending
    * phase, run the current phase, then update every unit. A phase requested during this tick
    * takes effect only at the start of the next one.
    */
   public final void tick() {
      int index = this.pendingDefs.size() - 1;

      // Drop finished one-shot animations, newest first.
      while(index >= 0) {
         Board pending = (Board)this.pendingDefs.get(index);
         if(pending.isDone()) {
            this.pendingDefs.removeAt(index);
            this.map.remove(pending);
         }

         --index;
      }

      // Entering phase 0 restarts the 30-tick countdown; entering phase 2 marks the scene
      // finished.
      if(this.nextPhase >= 0) {
         this.phase = this.nextPhase;
         this.nextPhase = -1;
         switch(this.phase) {
            case 0:
               this.countdown = 30;
               break;
            case 2:
               this.finished = true;
               break;
            default:
               break;
         }
      }

      switch(this.phase) {
         case 0:
            // Counts down first, then waits for waiting to clear before asking for playback.
            if(this.countdown > 0) {
               --this.countdown;
            } else if(!this.waiting) {
               this.nextPhase = 1;
            }
            break;
         case 1: {
            // At most one unit info popup is shown per tick: left units are checked before right
            // ones, and the first visible unit whose box is hit wins.
            int shownInfo = 0;
            int leftCount = this.leftUnits.size();

            for(int unitIndex = 0; unitIndex < leftCount; ++unitIndex) {
               Battler unit = (Battler)this.leftUnits.get(unitIndex);
               if(unit != null) {
                  Board anim = unit.animation;
                  if(anim != null && anim.visible && shownInfo == 0 && this.isOnScreen(anim)) {
                     this.addUnitSprite(unit);
                     shownInfo = 1;
                  }
               }
            }

            int rightCount = this.rightUnits.size();

            for(int unitIndex = 0; unitIndex < rightCount; ++unitIndex) {
               Battler unit = (Battler)this.rightUnits.get(unitIndex);
               if(unit != null) {
                  Board anim = unit.animation;
                  if(anim != null && anim.visible && shownInfo == 0 && this.isOnScreen(anim)) {
                     this.addUnitSprite(unit);
                     shownInfo = 1;
                  }
               }
            }

            boolean stepDone;
            // A finished skill task writes its step's stunSlot and sleepSlot into that side's
            // layer (state id 0 is left) and is dropped.
            if(this.activeTask != null) {
               stepDone = this.activeTask.update();
               if(stepDone) {
                  if(this.activeTask.owner.state.id == 0) {
                     this.leftLayer.setLevel(this.activeTask.owner.state.stunSlot, this.activeTask.owner.state.sleepSlot);
                  } else {
                     this.rightLayer.setLevel(this.activeTask.owner.state.stunSlot, this.activeTask.owner.state.sleepSlot);
                  }

                  this.activeTask = null;
               }
            } else {
               stepDone = false;
            }

            // With no finished task, the step also ends as soon as any unit reports finished; the
            // right side is checked only if no left unit did.
            if(!stepDone) {
               int count = this.leftUnits.size();

               for(int unitIndex = 0; unitIndex < count; ++unitIndex) {
                  Battler unit = (Battler)this.leftUnits.get(unitIndex);
                  if(unit != null) {
                     stepDone = unit.isFinished();
                     if(stepDone) {
                        break;
                     }
                  }
               }
            }

            if(!stepDone) {
               int count = this.rightUnits.size();

               for(int unitIndex = 0; unitIndex < count; ++unitIndex) {
                  Battler unit = (Battler)this.rightUnits.get(unitIndex);
                  if(unit != null) {
                     stepDone = unit.isFinished();
                     if(stepDone) {
                        break;
                     }
                  }
               }
            }

            // Resume right after the last started step; stepIndex was -1 while that step played.
            if(stepDone) {
               this.stepIndex = this.lastStep + 1;
            }

            // A stepIndex of -1 means the current step is still playing, so nothing new starts
            // this tick.
            if(this.stepIndex >= 0) {
               // Consume pause steps and passive skill steps until an actionable step is reached.
               while(true) {
                  int stepCount = this.steps.size();
                  // Running off the end of steps ends playback and starts the settle phase.
                  if(this.stepIndex >= stepCount) {
                     this.nextPhase = 3;
                     break;
                  }

                  this.currentStep = (Hero)this.steps.get(this.stepIndex);
                  // Pause steps are skipped at once; only pauses of 2 or more also tick down both
                  // skill layers.
                  if(this.currentStep.pause > 0) {
                     ++this.stepIndex;
                     this.pauseTicks = this.currentStep.pause;
                     if(this.pauseTicks >= 2) {
                        this.leftLayer.tickDown();
                        this.rightLayer.tickDown();
                     }
                  } else {
                     // Stops at any step that is not kind 1 with mode 0; such passive steps are
                     // applied at once to their side's layer and marker, with no task.
                     if(this.currentStep.kind != 1 || this.currentStep.state.mode != 0) {
                        break;
                     }

                     ++this.stepIndex;
                     if(this.currentStep.state.id == 0) {
                        this.leftLayer.setLevel(this.currentStep.state.stunSlot, this.currentStep.state.sleepSlot);
                        this.leftSlots.findMarker(this.currentStep.state.stunSlot).enabled = false;
                     } else {
                        this.rightLayer.setLevel(this.currentStep.state.stunSlot, this.currentStep.state.sleepSlot);
                        this.rightSlots.findMarker(this.currentStep.state.stunSlot).enabled = false;
                     }
                  }
               }

               // Starting a step: remember its index, reset every unit, and mark playback busy
               // with -1.
               if(this.nextPhase != 3) {
                  this.lastStep = this.stepIndex;
                  int leftTotal = this.leftUnits.size();

                  for(int unitIndex = 0; unitIndex < leftTotal; ++unitIndex) {
                     Battler unit = (Battler)this.leftUnits.get(unitIndex);
                     if(unit != null) {
                        unit.reset();
                     }
                  }

                  int rightTotal = this.rightUnits.size();

                  for(int unitIndex = 0; unitIndex < rightTotal; ++unitIndex) {
                     Battler unit = (Battler)this.rightUnits.get(unitIndex);
                     if(unit != null) {
                        unit.reset();
                     }
                  }

                  this.stepIndex = -1;
                  this.currentPlacement = this.currentStep.state;
                  if(this.currentStep.kind == 1) {
                     AiState task;
                     // The step's stunSlot id selects the task class; ids not listed fall back to
                     // a plain AiState.
                     switch(this.currentStep.state.stunSlot) {
                        case 9501:
                        case 9504:
                        case 9507:
                        case 9508:
                        case 9509:
                        case 9510:
                        case 9512:
                        case 9513:
                        case 9514:
                        case 9515:
                        case 9516:
                           task = new ReleaseState();
                           break;
                        case 9502:
                           task = new AttackState();
                           break;
                        case 9503:
                           task = new GatherState();
                           break;
                        case 9505:
                           task = new SkillState();
                           break;
                        case 9506:
                           task = new WaitAllState();
                           break;
                        case 9511:
                           task = new StageScene();
                           break;
                        default:
                           task = new AiState();
                           break;
                     }

                     this.activeTask = task;
                     ObjectList targets = new ObjectList();
                     int targetCount = this.currentStep.targets.size();

                     for(int targetIndex = 0; targetIndex < targetCount; ++targetIndex) {
                        UnitConfig config = (UnitConfig)this.currentStep.targets.get(targetIndex);
                        Battler target;
                        // faction 0 picks a left unit by rank and any other faction a right unit;
                        // empty slots are skipped, and each target keeps its own UnitConfig.
                        if(config.faction == 0) {
                           target = (Battler)this.leftUnits.get(config.rank);
                        } else {
                           target = (Battler)this.rightUnits.get(config.rank);
                        }

                        if(target != null) {
                           target.attackData = config;
                           targets.add(target);
                        }
                     }

                     // The task gets the scene, step and targets here, and its first update runs
                     // on the next tick.
                     this.activeTask.battle = this;
                     this.activeTask.owner = this.currentStep;
                     this.activeTask.units = targets;
                  } else if(this.currentPlacement != null) {
                     Battler attacker;
                     // For a unit-driven step, placement id 0 puts the attacker on the left, and
                     // placement kind is its slot.
                     if(this.currentPlacement.id == 0) {
                        attacker = (Battler)this.leftUnits.get(this.currentPlacement.kind);
                     } else {
                        attacker = (Battler)this.rightUnits.get(this.currentPlacement.kind);
                     }

                     attacker.attacking = false;
                     ObjectList targets = new ObjectList();
                     int targetCount = this.currentStep.targets.size();

                     for(int targetIndex = 0; targetIndex < targetCount; ++targetIndex) {
                        UnitConfig config = (UnitConfig)this.currentStep.targets.get(targetIndex);
                        // The right unit is read first and replaced by the left one when faction
                        // is 0.
                        Battler target = (Battler)this.rightUnits.get(config.rank);
                        if(config.faction == 0) {
                           target = (Battler)this.leftUnits.get(config.rank);
                        }

                        targets.add(target);
                        target.attackData = config;
                     }

                     attacker.combatant = this.currentStep;
                     attacker.isBoss = true;
                     // With a poisonSlot set, the attacker goes to phase 5 and every target
                     // becomes its enemy, pointing back to it as partner.
                     if(this.currentPlacement.poisonSlot != -1) {
                        attacker.nextPhase = 5;
                        attacker.enemies = new ObjectList();
                        int enemyCount = targets.size();

                        for(int enemyIndex = 0; enemyIndex < enemyCount; ++enemyIndex) {
                           Battler enemy = (Battler)targets.get(enemyIndex);
                           attacker.enemies.add(enemy);
                           enemy.combatant = this.currentStep;
                           enemy.partner = attacker;
                        }
                     } else {
                        // The first target, if there is one, also becomes the attacker's owner;
                        // every target points back to the attacker as partner.
                        Item item = attacker.hitQueue.getTemplate();
                        int enemyCount = targets.size();
                        if(enemyCount > 0) {
                           attacker.owner = (Battler)targets.get(0);
                           attacker.owner.combatant = this.currentStep;
                           attacker.owner.partner = attacker;
                        }

                        attacker.enemies = new ObjectList();

                        for(int enemyIndex = 0; enemyIndex < enemyCount; ++enemyIndex) {
                           Battler enemy = (Battler)targets.get(enemyIndex);
                           attacker.enemies.add(enemy);
                           enemy.combatant = this.currentStep;
                           enemy.partner = attacker;
                        }

                        // moveType 5 sends the attacker to phase 10; any other value sends it to
                        // phase 2.
                        if(item.moveType == 5) {
                           attacker.nextPhase = 10;
                        } else {
                           attacker.nextPhase = 2;
                        }
                     }
                  } else {
                     // A step with no placement has no attacker: each target is moved directly, to
                     // phase 11 when the step is friendly and to 12 otherwise.
                     ObjectList targets = new ObjectList();
                     int targetCount = this.currentStep.targets.size();

                     for(int targetIndex = 0; targetIndex < targetCount; ++targetIndex) {
                        UnitConfig config = (UnitConfig)this.currentStep.targets.get(targetIndex);
                        Battler target = (Battler)this.rightUnits.get(config.rank);
                        if(config.faction == 0) {
                           target = (Battler)this.leftUnits.get(config.rank);
                        }

                        targets.add(target);
                        target.attackData = config;
                        target.combatant = this.currentStep;
                        if(this.currentStep.isFriendly()) {
                           target.nextPhase = 11;
                        } else {
                           target.nextPhase = 12;
                        }
                     }
                  }
               }
            }
            break;
         }
         case 3: {
            // The scan of each side stops at its first unsettled unit. A spawned unit not yet in
            // phase 8 or 9 is sent to 8. Spawned units not yet in 9, and units with hp at or below
            // 0 not yet in 9, keep the scene waiting.
            boolean allSettled = true;
            int rightCount = this.rightUnits.size();

            for(int unitIndex = 0; unitIndex < rightCount; ++unitIndex) {
               Battler unit = (Battler)this.rightUnits.get(unitIndex);
               if(unit != null) {
                  if(unit.isSpawned) {
                     if(unit.phase != 9 && unit.phase != 8) {
                        unit.nextPhase = 8;
                        allSettled = false;
                        break;
                     }

                     if(unit.phase != 9) {
                        allSettled = false;
                        break;
                     }
                  }

                  if(unit.hp <= 0 && unit.phase != 9) {
                     allSettled = false;
                     break;
                  }
               }
            }

            int leftCount = this.leftUnits.size();

            for(int unitIndex = 0; unitIndex < leftCount; ++unitIndex) {
               Battler unit = (Battler)this.leftUnits.get(unitIndex);
               if(unit != null) {
                  if(unit.isSpawned) {
                     if(unit.phase != 9 && unit.phase != 8) {
                        unit.nextPhase = 8;
                        allSettled = false;
                        break;
                     }

                     if(unit.phase != 9) {
                        allSettled = false;
                        break;
                     }
                  }

                  if(unit.hp <= 0 && unit.phase != 9) {
                     allSettled = false;
                     break;
                  }
               }
            }

            // retries drops on every settle tick, settled or not, so finishing needs a settled
            // scan with retries at or below 0; e.g. with retries 3 the earliest finish is the
            // third settle tick.
            --this.retries;
            if(allSettled && this.retries > 0) {
               allSettled = false;
            }

            if(allSettled) {
               this.nextPhase = 2;
            }
            break;
         }
         default:
            break;
      }

      // Counts are read before the loops; every non-null unit updates each tick, in every phase.
      int leftCount = this.leftUnits.size();
      int rightCount = this.rightUnits.size();

      for(int unitIndex = 0; unitIndex < leftCount; ++unitIndex) {
         Battler unit = (Battler)this.leftUnits.get(unitIndex);
         if(unit != null) {
            unit.update();
         }
      }

      for(int unitIndex = 0; unitIndex < rightCount; ++unitIndex) {
         Battler unit = (Battler)this.rightUnits.get(unitIndex);
         if(unit != null) {
            unit.update();
         }
      }

   }

   /**
    * Returns whether InputState.hitsBase reports a hit on an 80 by 60 box around the board's
    * screen position, from 40 left to 40 right and from 50 above to 10 below it.
    */
   private boolean isOnScreen(Board board) {
      Rect bounds = new Rect();
      int screenX = this.map.camera.toScreenX(board.worldX);
      int screenY = this.map.camera.toScreenY(board.worldY);
      bounds.x = screenX - 40;
      bounds.width = 80;
      bounds.y = screenY - 50;
      bounds.height = 60;
      return InputState.hitsBase(bounds.x, bounds.y, bounds.width, bounds.height);
   }

   /**
    * Fills the unit info template's nine placeholders in order: name, level, name by nameId, name
    * by level, hp, max hp, hit count, the fixed 100 and pet name. It then shows the text in a
    * popup above the unit.
    */
   private void addUnitSprite(Battler unit) {
      Board anim = unit.animation;
      unit.hitQueue.getTemplate();
      int screenX = this.map.camera.toScreenX(anim.worldX);
      int screenY = this.map.camera.toScreenY(anim.worldY);
      new TextString();
      // 1050370 is the text id of the unit info template
      TextString withName = TextLookup.getTextById(1050370).replaceAll(this.resources.placeholder0, unit.hitQueue.name);
      TextString levelText = TextString.ofInt(unit.hitQueue.level);
      TextString withLevel = withName.replaceAll(this.resources.placeholder1, levelText);
      TextString nameText = this.resources.buildingNameTable.getName(unit.aiState.nameId);
      TextString withNameId = withLevel.replaceAll(this.resources.placeholder2, nameText);
      TextString typeText = this.resources.buildingNameTable.get(unit.hitQueue.level);
      TextString withType = withNameId.replaceAll(this.resources.placeholder3, typeText);
      TextString hpText = TextString.ofInt(unit.hp);
      TextString withHp = withType.replaceAll(this.resources.placeholder4, hpText);
      TextString maxHpText = TextString.ofInt(unit.maxHp);
      TextString withMaxHp = withHp.replaceAll(this.resources.placeholder5, maxHpText);
      TextString hitCountText = TextString.ofInt(unit.hitCount);
      TextString withHitCount = withMaxHp.replaceAll(this.resources.placeholder6, hitCountText);
      TextString hundredText = TextString.ofInt(100);
      TextString withHundred = withHitCount.replaceAll(this.resources.placeholder7, hundredText);
      TextString petText = PetLookup.getPetName(unit.hitQueue.configId);
      TextString infoText = withHundred.replaceAll(this.resources.placeholder8, petText);
      AnchoredPopup popup = new AnchoredPopup();
      int tileScale = anim.tiles.height;
      // The popup is raised by half the board's scaled height: scaleY times tile height times
      // zoom, divided by 10000 and then by 2; e.g. scaleY 10000, height 100 and zoom 1/1 raise it
      // 50.
      popup.show(infoText, screenX, screenY - anim.scaleY * tileScale * this.map.camera.zoomNumerator / this.map.camera.zoomDenominator / 10000 / 2, 1, 1, 8, ScreenMetrics.getLayoutWidth() / 2);
      popup.timer = 90;
   }

   /**
    * Loads one side. Its RSkills array goes to the left layer when sideKey matches the A key, else
    * to the right. Then one Battler per monster entry is appended to units, or null for an empty
    * entry. hpLevels must match the monsters by index and be at least as long, as readStatLevels
    * gives for the same side.
    */
   public final void loadSkills(DataNode root, TextString sideKey, ObjectList units, IntList hpLevels) {
      DataNode sideNode = root.getChild(sideKey);
      DataArray skills = sideNode.getArray(new TextString("RSkills"));
      if(sideKey.matches(ConfigKeys.getA())) {
         this.leftLayer.load(skills);
      } else {
         this.rightLayer.load(skills);
      }

      DataArray monsters = sideNode.getArray(ConfigKeys.getMonsters());
      int index = 0;

      for(int count = monsters.size(); index < count; ++index) {
         DataNode monster = monsters.get(index);
         if(monster == null) {
            units.add(null);
         } else {
            Battler unit = new Battler();
            int remainingHp = hpLevels.get(index);
            unit.hitQueue.load(monster);
            unit.hitQueue.applyTo(unit);
            unit.aiState = unit.hitQueue.getTemplate();
            // Remaining HP from the report is kept in baseHeight; it is -1 for an entry that
            // readStatLevels found empty.
            unit.hitQueue.baseHeight = remainingHp;
            units.add(unit);
         }
      }

   }

   /**
    * Same lookup as loadDef, with the board enlarged by half.
    */
   public final Board loadDefFile(TextString name) {
      return createScaledDef(this.resolveMapFile(name));
   }

   /**
    * Opens name plus .pak directly, without consulting the cache.
    */
   public static Music openPakFile(TextString name) {
      Music pak = new Music();
      TextString suffix = new TextString();
      suffix.setValue(".pak");
      pak.open(name.append2(suffix), null);
      return pak;
   }

   public final Board loadDef(TextString name) {
      return Board.create(this.resolveMapFile(name));
   }

   /**
    * A cached pak is returned under the bare name; otherwise a new pak is loaded from name plus
    * .pak, and that pak is not put into the cache.
    */
   public final Music resolveMapFile(TextString name) {
      Music pak = new Music();
      TextString suffix = new TextString();
      suffix.setValue(".pak");
      TextString fileName = name.append2(suffix);
      if(this.cache.containsKey(name)) {
         pak = (Music)this.cache.getValue(name);
      } else {
         pak.load(fileName);
      }

      return pak;
   }

   /**
    * Stores the unit in its side's list, adds a board built from its configId to the map,
    * positions it and attaches a health bar. Left units use layer 0 and board flag 2; right units
    * use layer 1.
    */
   public final void placeUnit(Battler unit, int side, int slot) {
      ObjectList slots = GameScene.slotPositions;
      Board board = this.loadDef(TextString.ofInt(unit.hitQueue.configId));
      if(side == 0) {
         this.leftUnits.set(slot, unit);
         this.map.addToLayer(0, board);
         board.setFlags(2);
      } else {
         this.map.addToLayer(1, board);
         this.rightUnits.set(slot, unit);
         // right-side slots follow the nine left-side ones
         slot += 9;
      }

      Board position = (Board)slots.get(slot);
      // Slot offsets are scaled to 90% before the origin is added; e.g. an offset of 200 lands 180
      // from originX.
      int placeX = GameScene.originX + position.x * 9000 / 10000;
      int originY = GameScene.originY;
      board.placeAt(placeX, position.y * 9000 / 10000 + originY);
      unit.animation = board;
      Layout layout = this.uiPool;
      unit.sprites = this;
      // Each unit gets its own health bar from uiPool, centred horizontally on the unit and placed
      // just above its base Y.
      unit.healthBar = layout.instantiate();
      unit.healthBar.page = 0;
      unit.healthBar.refresh();
      int barX = this.map.camera.toScreenX(unit.animation.worldX);
      int baseY = unit.getBaseY();
      unit.healthBar.x = (short)(barX - unit.healthBar.width / 2);
      unit.healthBar.y = (short)(baseY - unit.healthBar.height);
      Label label = (Label)unit.healthBar.getChild(5);
      label.text = unit.hitQueue.name;
      label.text = this.resources.buildingNameTable.getName(unit.aiState.descId);
      // Children 2 and 3 become the owner and target sprites and start hidden.
      unit.ownerSprite = (Picture)unit.healthBar.getChild(2);
      unit.targetSprite = (Picture)unit.healthBar.getChild(3);
      unit.ownerSprite.visible = false;
      unit.targetSprite.visible = false;
      // The starting map position is kept as the unit's home.
      unit.homeX = unit.animation.posX;
      unit.homeY = unit.animation.posY;
      unit.spawnRing();
      if(unit.aiState.moveType == 2 && unit.animation.state != 30) {
         unit.animation.animateTo(unit.animation.posX, unit.animation.posY, 1920);
      }

      // facing stores the side; addNormalAttack sets flag 2 on its effect for facing 0, as
      // placeUnit does for left-side boards.
      unit.facing = side;
   }

   /**
    * Plays sound effect 42 and shows the enlarged normal attack effect 2 below the unit's
    * position; pendingDefs lets tick remove it once done.
    */
   public final void addNormalAttack(Battler unit) {
      this.resources.sound.playEffect(42);
      TextString name = new TextString();
      name.setValue("putonggongji");
      Board effect = this.loadDefFile(name);
      if(unit.facing == 0) {
         effect.setFlags(2);
      }

      int effectY = unit.animation.posY + 2;
      effect.setPosition(unit.animation.posX, effectY);
      this.pendingDefs.add(effect);
      this.map.add(effect);
   }

   /**
    * Returns a slot's map position by the same rule placeUnit uses, with no camera conversion;
    * side 1 reads entries from 9 up, e.g. side 1 slot 3 reads entry 12.
    */
   public final Point2 tileToScreen(int side, int slot) {
      Board position = (Board)GameScene.slotPositions.get(side == 1 ? slot + 9 : slot);
      int screenX = GameScene.originX + position.x * 9000 / 10000;
      int originY = GameScene.originY;
      int screenY = position.y * 9000 / 10000 + originY;
      Point2 point = new Point2();
      point.x = screenX;
      point.y = screenY;
      return point;
   }
}
