/*
 * Screen for choosing pet training options on a shared TrainingScene state. Three toggle buttons
 * flip its attack, defense and speed flags, a fourth flips autoAccept and sets a message, and one
 * key starts the selected training behind a progress dialog. render copies the flags back onto the
 * buttons every frame. update acts on the key code the layout reports, between Scene.onUpdateStart
 * and onUpdateEnd. state must be set before render or update runs.
 */
package brinetec.pettrain.scene;

import brinetec.pettrain.data.PetTrainNames;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MapScreen extends Scene {
  public Layout layout;
  public Listener hostActivity;
  /**
   * Shared training state; this screen reads and flips its flags.
   */
  public TrainingScene state;
  public Button gridToggle;
  public Button roadToggle;
  public Button treasureToggle;
  public Button labelToggle;
  /**
   * Shown by render only while more than one training flag is on.
   */
  public Label overlayPanel;
  /**
   * Its text changes each time autoAccept is toggled.
   */
  public CardSprite messageLabel;
  public Container viewport;

  public MapScreen() {
     Game.tileLayer.size();
     viewport = Game.createContainer();
  }

  /**
   * Asks the parent view to rebuild this screen.
   */
  private void rebuildView() {
    parent.rebuild(this, null);
  }

  @Override
  public final Rect pageAt(int index) {
    return layout.getRect(index);
  }
  
  @Override
  public final View2 findView(TextString name, boolean deep) {
    return Scene.findView(this, name, deep);
  }
  
  @Override
  public final void refresh() {
    viewport.refresh();
    Scene.layoutChildren(this);
  }
  
  @Override
  public final void render(Canvas2 canvas) {
    // Buttons mirror the state every frame, so changes made elsewhere show on the next render.
    this.labelToggle.checked = this.state.autoAccept;
    this.gridToggle.checked = this.state.trainAttackFlag;
    this.roadToggle.checked = this.state.trainDefenseFlag;
    this.treasureToggle.checked = this.state.trainSpeedFlag;
    // The overlay is shown when more than one option is selected
    int flags = 0;
    if (this.state.trainAttackFlag) ++flags;
    if (this.state.trainDefenseFlag) ++flags;
    if (this.state.trainSpeedFlag) ++flags;
    // Attack and speed on gives flags 2, so the overlay shows; any single flag hides it.
    if (flags > 1) this.overlayPanel.visible = true;
    else this.overlayPanel.visible = false;
    // The layout receives this view's size both as a packed word and as short width and height
    // before drawing.
    int sizeWord = Canvas2.packSize(this.width, this.height);
    this.layout.width = (short) View2.getWidth(this);
    this.layout.height = (short) View2.getHeight(this);
    this.layout.size = sizeWord;
    this.layout.draw(canvas);
    Scene.render(this, canvas);
  }
  
  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }
  
  @Override
  public final void enter(View2 view, Event event) {
    Scene.enter(this, view, event);
  }
  
  @Override
  public final void update() {
    Scene.onUpdateStart(this);
    TrainingProgressScene progressScene;
    // Key codes come from the layout: 36, 38 and 39 flip the attack, defense and speed flags, 43
    // starts training, 40 rebuilds and 44 flips autoAccept.
    switch(this.layout.getKeyCode()) {
      case 36:
        Game.sound.playEffect(0);
        if (this.state.trainAttackFlag)
          this.state.trainAttackFlag = false;
        else
        this.state.trainAttackFlag = true;
        break;
      case 38:
        Game.sound.playEffect(0);
        if (this.state.trainDefenseFlag)
          this.state.trainDefenseFlag = false;
        else
        this.state.trainDefenseFlag = true;
        break;
      case 39:
          Game.sound.playEffect(0);
          if (this.state.trainSpeedFlag)
              this.state.trainSpeedFlag = false;
          else
              this.state.trainSpeedFlag = true;
          break;
      case 43:
        // Open the progress dialog at the scene's position
        Game.sound.playEffect(0);
        // busy is set and trainingCount reset before the dialog opens and training starts.
        this.state.busy = true;
        this.state.trainingCount = 0;
        int width = View2.getWidth(this.state);
        int height = View2.getHeight(this.state);
        progressScene = new TrainingProgressScene();
        TrainingScene trainingScene = this.state;
          int startX = this.state.posX;
          int startY = this.state.posY;
          progressScene.timer = null;
        progressScene.trainingScene = trainingScene;
          // The dialog loads layout 34 and is placed at the state's posX and posY; element 35 is
          // its status label and element 34 its confirm button.
          progressScene.container.load(34, -1);
          progressScene.uiRoot = progressScene.container.getLayout(34);
          progressScene.uiRoot.page = 16;
          progressScene.uiRoot.x = (short) startX;
          progressScene.uiRoot.y = (short) startY;
          progressScene.statusLabel = (Label) progressScene.uiRoot.get(35);
          progressScene.message = progressScene.statusLabel.text;
          progressScene.confirmButton = (Button) progressScene.uiRoot.get(34);
        View2.open(progressScene, null, progressScene.uiRoot.x, progressScene.uiRoot.y, width, height);
          // Training starts only after the dialog is open; the state view and this screen are
          // refreshed afterwards.
          this.state.startSelectedTraining();
          this.state.refreshView();
          rebuildView();
          break;
      case 40:
        Game.sound.playEffect(0);
        rebuildView();
        break;
      case 44:
        Game.sound.playEffect(0);
        // Each direction sets a different text from PetTrainNames on messageLabel.
        if (this.state.autoAccept) {
          this.state.autoAccept = false;
          this.messageLabel.text = PetTrainNames.nameOf(1433153);
        } else {
          this.state.autoAccept = true;
          this.messageLabel.text = PetTrainNames.nameOf(1433152);
        }
        break;
      default:
        break;
    }
    Scene.onUpdateEnd(this);
  }
  
  @Override
  public final void leave(View2 view, Event event) {
    Scene.leave(this, view, event);
  }
  
  @Override
  public final boolean isActive() {
    return View2.isVisible(this);
  }
}
