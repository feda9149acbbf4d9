/*
 * Drives the shared opening of a battle action as a tick-based state machine and draws its title
 * text. Setting nextState requests a state, which the next tick enters once before resetting
 * nextState to -1; tick takes requests 0 to 2, while subclass update methods call tick first and
 * then take any request above 2. owner and battle must be set before the first tick.
 */
package brinetec.stage;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.battle8.Battler;
import brinetec.battle8.GameScene;
import brinetec.battle8.Hero;
import brinetec.anim4.PathAnim;
import brinetec.anim4.RangeEffect;
import brinetec.marker.MarkerEntry;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public class AiState extends Element {
   public Hero owner;
   /**
    * Effect opened in state 0; every placed Board is created from it, and subclasses set it to
    * null after their last placement.
    */
   public Music pendingEffect;
   public int stateId;
   public int nextState;
   public int timer;
   public MarkerEntry path;
   public PathAnim state;
   public ObjectList units = null;
   public TextString target;
   public GameScene battle;
   public GameState2 view = GameState2.getInstance();

   public AiState() {
   }

   /**
    * Creates a Board from pendingEffect at the unit's tileX and tileY + 1, switches it to mode 2
    * for an owner with side id 1, and adds it to both the map and pendingDefs.
    */
   public static void applyUnit(AiState aiState, Battler unit) {
      Board def = GameScene.createScaledDef(aiState.pendingEffect);
      def.setCell(unit.animation.tileX, unit.animation.tileY + 1);
      if (aiState.owner.state.id == 1) {
         def.setMode(2);
      }

      aiState.battle.map.add(def);
      aiState.battle.pendingDefs.add(def);
   }

   public static void render(AiState aiState, Canvas2 canvas) {
      if (aiState.target != null) {
         int textWidth = Canvas2.measureText(aiState.target);
         int screenWidth = ScreenMetrics.getLayoutWidth();
         Canvas2.setTextSize(16);
         int textHeight = Canvas2.getTextHeight();
         int screenHeight = ScreenMetrics.getLayoutHeight();

         int centerX;
         if (aiState.state != null) {
            PathAnim anim = aiState.state;
            // Interpolated x: step is the distance scaled by 10000, e.g. step 240000 and progress
            // 5 give start + 120.
            centerX = anim.progress * anim.step / 10000 + anim.start;
         } else {
            centerX = screenWidth / 2;
         }

         int x = centerX - textWidth / 2;
         int y = (screenHeight - textHeight) * 1 / 5;
         canvas.drawText(aiState.target, x, y, -65536, -1, 495);
      }
   }

   // States 0-2 load the effect, wait for the slot marker and slide the title in; later states belong to subclasses.
   public static boolean tick(AiState aiState) {
      // Only requests 0 to 2 are taken here; larger values stay in nextState for the subclass
      // update that calls tick.
      if (aiState.nextState >= 0 && aiState.nextState <= 2) {
         aiState.stateId = aiState.nextState;
         aiState.nextState = -1;
         switch(aiState.stateId) {
         case 0:
            aiState.nextState = 1;
            TextString pakName = TextString.ofInt(aiState.owner.state.stunSlot);
            aiState.pendingEffect = GameScene.openPakFile(pakName);
            break;
         case 1:
            GameScene scene = aiState.battle;
            int side = aiState.owner.state.id;
            int index = aiState.owner.state.stunSlot;
            // Side id 0 uses the left slots and 1 the right; any other id leaves path null, and
            // the next line then throws.
            aiState.path = side == 0 ? scene.leftSlots.findMarker(index) : side == 1 ? scene.rightSlots.findMarker(index) : null;
            aiState.path.pathData = new RangeEffect();
            RangeEffect range = aiState.path.pathData;
            range.minX = 1;
            range.maxX = 6;
            range.step = 10;
            range.ratio = range.step;
            break;
         case 2:
            aiState.target = aiState.view.buildingNameTable.getName(aiState.owner.state.stunSlot);
            aiState.state = new PathAnim();
            int width = ScreenMetrics.getLayoutWidth();
            int start;
            if (aiState.owner.state.id != 0) {
               start = width;
            } else {
               start = 0;
            }

            int end = width / 2;
            PathAnim anim = aiState.state;
            anim.start = start;
            anim.end = end;
            anim.frames = 10;
            anim.progress = 0;
            // step is the distance times 10000 divided by the 10 frames; e.g. width 480 and side 1
            // give start 480, end 240, step -240000, a slide leftward.
            anim.step = (end - start) * 10000 / 10;
            aiState.timer = 40;
            break;
         default:
            break;
         }
      }

      switch(aiState.stateId) {
      case 1:
         // Waits for pathData to be cleared outside the stage classes, which only ever set it.
         if (aiState.path.pathData == null) {
            aiState.nextState = 2;
         }
         break;
      case 2:
         if (aiState.timer >= 0) {
            if (aiState.state != null) {
               if (aiState.state.advance()) {
                  aiState.state = null;
               }
            } else {
               // The timer counts only after the slide ends; with timer 40 the title stays 41
               // ticks and is cleared once timer reaches -1.
               --aiState.timer;
            }
         } else {
            aiState.target = null;
         }

         // Handoff can happen while the title is still shown (timer 20 down to 0); request 11 is
         // renewed every tick until a subclass takes it, which the base class never does.
         if (aiState.timer <= 20 && aiState.pendingEffect.isReady()) {
            aiState.nextState = 11;
         }
         break;
      default:
         break;
      }

      return true;
   }

   public void draw(Canvas2 canvas) {
      render(this, canvas);
   }

   public boolean update() {
      return tick(this);
   }
}
