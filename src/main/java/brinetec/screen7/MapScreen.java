/*
 * Scene that downloads missing resources one at a time and shows the progress. Each update call
 * advances a small state machine kept in game.configStore rather than in the scene. The first call
 * builds the list of paths that are neither cached nor loadable. Later calls start one
 * DownloadTask, wait for it to report loaded, then move to the next index. Progress appears as a
 * done/total label and a bar, and when the list is exhausted the footer switches to finishedText.
 * Layout action 4 resets mapState and closes the scene with a transition.
 */
package brinetec.screen7;

import brinetec.resconfig.ResourceUpdater;
import brinetec.net.DownloadTask;
import brinetec.resource.ResourceBuffer;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MapScreen extends Scene {
   public TextString downloadingText;
   public TextString finishedText;
   public Container mapLayer; 
   public Rect viewBounds;
   public Label mapTitle;
   public Layout drawContext;
   public Label footerBar;
   
   /**
    * pushLayer here is paired with the popLayer at the end of dispose.
    */
   public MapScreen() {
      game.tileLayer.pushLayer();
      this.mapLayer = game.createContainer();
      this.mapLayer.load(17, -1);
   }


   @Override
   public final Rect getArea(int index) {
	  return null;
   }

   @Override
   public final View2 findView(TextString name, boolean flag) {
	   return Scene.findView(this, name, flag);
   }

   /**
    * Releases the container loaded in the constructor, then pops the layer that the constructor
    * pushed.
    */
   @Override
   public final void dispose() {
      this.mapLayer.release();
      Scene.dispose(this);
      game.tileLayer.popLayer();
   }

   @Override
   public final void paint(Canvas2 canvas) {
      // drawContext is moved to the scene's screen position and given the combined parent and own
      // alpha, then draws before Scene.paint runs.
      this.drawContext.x = (short)View2.getScreenX(this);
      this.drawContext.y = (short)View2.getScreenY(this);
      this.drawContext.alpha = Canvas2.blend(parentAlpha, alpha);
      this.drawContext.paint(canvas);
      Scene.paint(this, canvas);
   }

   @Override
   public final void handleEvent(Event event) {
	   View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 view, Event event) {
	   Scene.addChild(this, view, event);
   }

   /**
    * Draws the progress bar for done out of total, with its width measured against
    * viewBounds.width.
    */
   private void drawPanel(int done, int total) {
      Rect bounds = this.viewBounds;
      int barWidth = 0;
      // A total of zero or less skips the scaling and leaves the bar at width 0.
      if(total > 0) {
         barWidth = MathUtil.scale(done, 0, 10, total, bounds.width);
      }

      Rect area = new Rect();
      area.x = 0;
      area.y = 0;
      area.width = this.drawContext.width;
      area.height = this.drawContext.height;
      ButtonView buttonView = (ListItem)this.drawContext.getElement(21);
      // area always starts at 0,0, so these offsets equal bounds.x and bounds.y.
      int drawX = bounds.x - area.x;
      int drawY = bounds.y - area.y;
      buttonView.setProgressBar(area.width, area.height, drawX, drawY, barWidth, bounds.height);
   }

   @Override
   public final void update() {
		Scene.update(this);
		TextString textString = null;
		ResourceUpdater updater = game.configStore;
		// paths is null only before the first pass; once the list is built and loadedCount is set
		// to its size, later calls skip this block.
		if (updater.paths == null) {
			updater.updateResources();
			updater.paths = new ObjectList();
			ObjectList paths = ResourceUpdater.readEntries(ResourceUpdater.openVersionStore()).keys();
			int i = 0;
			// queue only the resources that are neither cached nor loadable
			for (int size = paths.size(); i < size; i++) {
				final TextString t = (TextString) paths.get(i);
				if (!ResourceBuffer.isCached(t)
						&& !ResourceBuffer.canLoadAsset(t)) {
					updater.paths.add(t);
				}
			}
			updater.loadedCount = updater.paths.size();
		}
		// state is the index of the next path to fetch. Once it reaches loadedCount, or at once
		// when loadedCount is 0, the label stays null and the finished branch runs.
		if (updater.state >= updater.loadedCount) {
			textString = null;
		} else {
			// At most one DownloadTask is kept. Start one when none exists, or drop it and advance
			// state once it reports loaded. A task still pending leaves state unchanged for this
			// frame.
			if (updater.imageStore == null) {
				TextString pathss = (TextString) updater.paths.get(updater.state);
				updater.imageStore = new DownloadTask();
				updater.imageStore.load(pathss);
			} else if (updater.imageStore.isLoaded()) {
				updater.imageStore = null;
				updater.state++;
			}
			// Example: after 3 of 12 downloads the label reads "3/12".
			textString = TextString.ofInt(updater.state).appendString("/")
					.appendInt(updater.loadedCount);
		}
		if (textString != null) {
			this.footerBar.text = this.downloadingText;
			this.mapTitle.text = textString;
			// The label is split back into numbers for the bar, so "3/12" gives done 3 and total
			// 12.
			ObjectList tokens = textString.split('/');
			int done = ((TextString) tokens.get(0)).toInt();
			int total = ((TextString) tokens.get(1)).toInt();
			drawPanel(done, total);
		} else {
			this.footerBar.text = this.finishedText;
			this.mapTitle.visible = false;
			// Equal done and total values mark the bar as complete once nothing is left to fetch.
			this.drawPanel(100, 100);
		}

		// Action 4 resets mapState, then asks the parent to close this scene with a transition
		// running from 255 to 0.
		switch (drawContext.pollAction()) {
		case 4:
			game.mapState.reset();

			Transition transition = new Transition();
			Transition.init(transition, this, true, 6, 255, 0);
			parent.close(this, transition);
			break;

		}
		Scene.finishUpdate(this);
	}

 @Override
 public final void removeChild(View2 view, Event event) {
    Scene.removeChild(this, view, event);
 } 
 @Override
 public final boolean isActive() {
    return View2.isActive(this);
 }
}
