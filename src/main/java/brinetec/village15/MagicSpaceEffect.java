/*
 * A tile that shows a countdown to a Cell's endTime on a bound layout and scatters fading
 * BouncingSprite events over its own area. onShow fetches children 45 and 55, loads the effect
 * board and picks a mode from timeData.state and the current time. While state is 1, update flips
 * between mode 0 (end passed, effect fully shown) and mode 1 (counting down), makes the effect
 * more opaque as the end nears and rolls random spawns each tick. bindScene must run before
 * anything touches scene, and setData must run before onShow or update.
 */
package brinetec.village15;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.magicspace.Cell;
import brinetec.graphics.Board;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MagicSpaceEffect extends Tile {
   public Container sceneRoot;
   public Layout scene;
   public Cell timeData;
   public Button2 effectNode;
   public Label countdownText;
   public int mode;
   public boolean started;
   public int spawnCount;

   public MagicSpaceEffect() {
   }

   /**
    * Splits the seconds left until endTime into zero-padded fields joined by colons; e.g. 3725
    * left gives 1 hour, 125 left over gives 2 minutes, then 5 seconds, shown as 01:02:05.
    */
   private TextString formatRemaining(int currentTime) {
      int elapsedTime = this.timeData.endTime - currentTime;
      int hours = elapsedTime / 3600;
      elapsedTime -= hours * 3600;
      int minutes = elapsedTime / 60;
      elapsedTime -= minutes * 60;
      int secondsLeft = elapsedTime;
      TextString hoursText = TextString.ofInt(hours).padLeftWith(2, '0');
      TextString minutesText = TextString.ofInt(minutes).padLeftWith(2, '0');
      TextString seconds = TextString.ofInt(secondsLeft).padLeftWith(2, '0');
      TextString colon = TextString.ofChar(':');
      return new TextString().append2(hoursText).append2(colon).append2(minutesText).append2(colon).append2(seconds);
   }

   /**
    * Mode 0 hides the countdown and resets the effect to full opacity. Mode 1 shows both nodes and
    * fills the text at once, so it is current before the next draw. Any other value is stored but
    * changes nothing on screen.
    */
   private void setMode(int mode) {
      this.mode = mode;
      switch(this.mode) {
         case 0:
            this.effectNode.visible = true;
            this.countdownText.visible = false;
            this.effectNode.image.color = Canvas2.setAlpha(this.effectNode.image.color, 255);
            break;
         case 1:
            int currentTime = game.calendarEnd.now();
            this.effectNode.visible = true;
            this.countdownText.visible = true;
            this.countdownText.text = this.formatRemaining(currentTime);
      }
   }

   public final void bindScene(Layout scene) {
      this.scene = scene;
      // The page is set and the layout relaid out before its size is copied, so the tile takes the
      // laid-out width and height.
      this.scene.page = 34;
      this.scene.relayout();
      this.width = this.scene.width;
      this.height = this.scene.height;
   }

   @Override
public final Rect getBounds(int boundsType) {
      return null;
   }

   @Override
   public final View2 findChild(TextString name, boolean recursive) {
      return Scene.findChild(this, name, recursive);
   }

   @Override
public final void release() {
      if (this.sceneRoot != null) {
         this.sceneRoot.release();
      }

      Scene.release(this);
   }

   @Override
public final void setData(Element data) {
   // Any Element passed in must be a Cell, or the cast throws ClassCastException.
   this.timeData = (Cell)data;
}

   @Override
   public final void draw(Canvas2 canvas) {
      // Scene.draw runs first and the layout is drawn last, after being moved to the tile's
      // current position and size, so it follows any move of the tile.
      Scene.draw(this, canvas);
      this.scene.x = (short)View2.getX(this);
      this.scene.y = (short)View2.getY(this);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
      // In mode 1 the text is rebuilt every frame, so the seconds tick down without waiting for
      // update.
      if (this.mode == 1) {
         int currentTime = game.calendarEnd.now();
         this.countdownText.text = this.formatRemaining(currentTime);
      }

      this.scene.draw(canvas);
   }

   @Override
public final void drawExtra(Canvas2 canvas, int xPos, int yPos) {
      // Centres the layout on the given point; e.g. a 100-wide tile at xPos 300 starts at x 250.
      // The countdown text is not refreshed on this path.
      this.scene.x = (short)(xPos - this.width / 2);
      this.scene.y = (short)(yPos - this.height / 2);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
      this.scene.draw(canvas);
   }

   @Override
   public final void addEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void addEventTo(View2 child, Event action) {
      Scene.addEventTo(this, child, action);
   }

   @Override
   public final void update() {
      Scene.preUpdate(this);
      this.scene.getAction();
      // The effect animation starts on the first update in which its frames have data; started
      // keeps it from being restarted later.
      if (!this.started && this.effectNode.image.frames.hasData()) {
         this.started = true;
         this.effectNode.image.play(1);
      }

      // Only state 1 drives mode changes and spawning; in any other state the tile stays as onShow
      // left it.
      if (this.timeData.state == 1) {
         int currentTime = game.calendarEnd.now();
         switch(this.mode) {
            case 0:
               // An endTime equal to the current time still counts as counting down.
               if (this.timeData.endTime >= currentTime) {
                  this.setMode(1);
               }
               break;
            case 1:
               if (this.timeData.endTime < currentTime) {
                  this.setMode(0);
               }
         }

         int timesRemaining = this.timeData.endTime - currentTime;
         // Spawn chance in percent; grows as the end time approaches
         int chance;
         // After the end, three tries run with chance 200, so every roll below 100 spawns a
         // sprite.
         if (timesRemaining < 0) {
            this.spawnCount = 3;
            chance = 200;
         } else {
            int cycle = 28801;
            // With 28801 as the cycle, chance rises as the end nears: 28800 seconds left gives 0,
            // 14400 gives 50, 0 gives 100.
            chance = (cycle - timesRemaining) / 288;
            this.spawnCount = 2;
            int alpha = 255;
            // Effect alpha follows chance; e.g. chance 50 gives 50 * 255 / 100 = 127.
            int transps = chance * alpha / 100;
            this.effectNode.image.color = Canvas2.setAlpha(this.effectNode.image.color, transps);
         }

         Rect rect = new Rect();
         rect.x = View2.getX(this);
         rect.y = View2.getY(this);
         rect.width = this.width;
         rect.height = this.height;
         TextString boardKey = new TextString("magicspace1");

         for(int index = 0; index < this.spawnCount; ++index) {
            // A roll below chance spawns a sprite; each try is independent, so zero to spawnCount
            // sprites appear per update.
            if (game.random.nextInt(0, 100) < chance) {
               Board board = game.tileLayer.getDesc(boardKey, null);
               BouncingSprite sprite = new BouncingSprite();
               sprite.image = board;
               sprite.frameCount = index;
               GameState2 gameState2 = GameState2.getInstance();
               int maxX = rect.x + rect.width;
               int maxY = rect.y + rect.height;
               int spawnX = gameState2.random.nextInt(rect.x, maxX);
               int spawnY = gameState2.random.nextInt(rect.y, maxY);
               // Positions are converted with FastMath.toFixed, and velocities are drawn between
               // signedBound(0, -400) and signedBound(0, 400); BouncingSprite adds the velocities
               // unchanged on each draw.
               sprite.posX = FastMath.toFixed(spawnX);
               sprite.posY = FastMath.toFixed(spawnY);
               int minVelX = FastMath.signedBound(0, -400);
               int maxVelX = FastMath.signedBound(0, 400);
               sprite.velX = gameState2.random.nextInt(minVelX, maxVelX);
               int minVelY = FastMath.signedBound(0, -400);
               int maxVelY = FastMath.signedBound(0, 400);
               sprite.velY = gameState2.random.nextInt(minVelY, maxVelY);
               sprite.fadeStep = 20;
               // The board starts fully transparent so the sprite fades in at +20 per draw before
               // fading out; lifeSpan and lifeLeft get the same random value from 3000 to 10000.
               board.color = Canvas2.setAlpha(board.color, 0);
               board.lifeSpan = gameState2.random.nextInt(3000, 10000);
               board.lifeLeft = board.lifeSpan;
               // Added as an event on this tile, so the sprite is drawn through Scene.draw until
               // it marks itself finished.
               View2.addEvent(this, sprite);
            }
         }
      }

      Scene.postUpdate(this);
   }

   @Override
   public final void removeEventFrom(View2 child, Event action) {
      Scene.removeEventFrom(this, child, action);
   }

   @Override
   public final boolean isVisible() {
      return View2.isVisible(this);
   }

   @Override
public final boolean isSelectable() {
      return false;
   }

   @Override
public final Element getData() {
   return this.timeData;
}

   @Override
public final Tile createCopy() {
      // Only the layout is copied; the new tile has no data, sceneRoot or child nodes until
      // setData and onShow run on it.
      Layout copy = this.scene.createCopy();
      MagicSpaceEffect effect = new MagicSpaceEffect();
      effect.bindScene(copy);
      return effect;
   }

   @Override
public final void onHide() {
   }

   @Override
   public final void onShow() {
      // The bound layout must hold a Button2 at 45 and a Label at 55, or these casts throw.
      this.effectNode = (Button2)this.scene.getChild(45);
      this.countdownText = (Label)this.scene.getChild(55);
      TextString effectName = new TextString("magicspace1");
      this.effectNode.image = game.tileLayer.getDesc(effectName, null);
      switch(this.timeData.state) {
         // State 0 hides both nodes and stores mode 1 without calling setMode, so draw still
         // formats the hidden countdown each frame.
         case 0:
            this.countdownText.visible = false;
            this.effectNode.visible = false;
            this.mode = 1;
            break;
         case 1:
            int time = game.calendarEnd.now();
            if (this.timeData.endTime < time) {
               this.setMode(0);
            } else {
               this.setMode(1);
            }
      }
   }
}
