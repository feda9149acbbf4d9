/*
 * Panel of a contract screen that, in bindSlot, builds two child panels for one pet: an upgrade
 * panel and an info panel. Each child loads the shared layout, picks its widgets by page and child
 * index, is centered in a slot rect of the parent layout and slides in through a Clip. setSource
 * forwards a new pet to both children. update fades this panel out and asks the parent to remove
 * it once the panel is inactive and the parent's active mode is another panel.
 */
package brinetec.village31;

import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends ContractPanel {

  @Override
  public final Rect pageAt(final int i) {
    return null;
  }

  /**
   * Upgrade panel; the constructor sets a placeholder until bindSlot creates it.
   */
  public VillageUpgradeScene mpContractScene;

  /**
   * Info panel, with the same lifecycle as mpContractScene.
   */
  public VillageInfoScene mpUpgradeScene;

  /** Set once bindSlot has entered the scene and built the child panels. */
  public boolean ready;

  @Override
  public final View2 render(final TextString event, final boolean bool) {
    return Scene.baseRender(this, event, bool);
  }

  @Override
  public final void refresh() {
    Scene.baseRefresh(this);
  }

  /**
   * The child panels exist only after bindSlot; the null checks skip them before that.
   */
  @Override
  public final void setSource(Pet source) {
    this.source = source;
    if (mpContractScene != null) mpContractScene.setData(source);
    if (mpUpgradeScene != null) mpUpgradeScene.updateInfoText(source);
  }

  @Override
  public final void bindSlot(final ContractScreen rContractScreen, final Pet pet) {
    // Assigned directly rather than through setSource because the children do not exist yet.
    this.source = pet;
    // Temporary container used only for its layout's slot rects and the final update.
    Container screen = Game.createContainer();
    screen.load(37, -1);
    Layout mids = screen.getLayout(37);
    mids.page = 0;
    mids.setBounds(0, 0, width, height);
    // Adds this panel to the contract screen with no transition, before any child is built.
    Scene.baseEnter(rContractScreen, this, null);
    ready = true;
    // Slot rect for the upgrade panel; the code below changes it into the panel's final bounds.
    Rect rect = mids.getRect(3);
    this.mpContractScene = new VillageUpgradeScene();
    VillageUpgradeScene upgrade = this.mpContractScene;
    // The widget lookups below are grouped under page settings 7, 8 and 4. Moving a lookup to
    // another group changes which page is current when it runs.
    upgrade.screen.load(37, -1);
    upgrade.layout = upgrade.screen.getLayout(37);
    upgrade.layout.page = 7;
    upgrade.currentNameLabel = (Label) upgrade.layout.getChild(4);
    upgrade.nextNameLabel = (Label) upgrade.layout.getChild(9);
    upgrade.currentLevelLabel = (Header) upgrade.layout.getChild(10);
    upgrade.currentLevelLabel.maxLength = -1;
    upgrade.currentHpLabel = (Header) upgrade.layout.getChild(11);
    upgrade.currentHpLabel.maxLength = -1;
    upgrade.nextHpLabel = (Header) upgrade.layout.getChild(12);
    upgrade.nextHpLabel.maxLength = -1;
    upgrade.statusText = (CardSprite) upgrade.layout.getChild(7);
    // The unfilled text is kept so that refreshContractInfo can start each fill from it.
    upgrade.baseText = upgrade.statusText.text;
    upgrade.layout.page = 8;
    upgrade.maxNameLabel = (Label) upgrade.layout.getChild(6);
    upgrade.maxStatusLabel = (Header) upgrade.layout.getChild(13);
    upgrade.maxStatusLabel.maxLength = -1;
    upgrade.layout.page = 4;
    upgrade.layout.applyGroup();
    upgrade.nameLabel = (Label) upgrade.layout.getChild(61);
    upgrade.stateView = (ImageItem) upgrade.layout.getChild(1);
    // Center the panel inside its slot
    rect.x += (rect.width - upgrade.layout.width) / 2;
    // As with x, the offset is half the spare space: a slot 200 wide and a panel 120 wide shift x
    // by 40.
    rect.y += (rect.height - upgrade.layout.height) / 2;
    rect.width = upgrade.layout.width;
    rect.height = upgrade.layout.height;
    // Slide in from the right edge
    Clip clip = new Clip();
    // The slide starts at an x equal to the panel's own width and ends at the centered rect; y and
    // size do not change.
    Clip.setup(clip, upgrade, false, 6, upgrade.width, rect.y, rect.width, rect.height, rect.x, rect.y, rect.width, rect.height);
    Scene.baseEnter(this, upgrade, clip);
    // Filled after entering, once every label above has been bound.
    upgrade.setData(pet);
    Rect rect2 = mids.getRect(5);
    this.mpUpgradeScene = new VillageInfoScene();
    VillageInfoScene info = this.mpUpgradeScene;
    info.screen.load(37, -1);
    info.layout = info.screen.getLayout(37);
    info.layout.page = 3;
    info.layout.applyGroup();
    info.label = (Label) info.layout.getChild(60);
    rect2.x += (rect2.width - info.layout.width) / 2;
    rect2.y += (rect2.height - info.layout.height) / 2;
    rect2.width = info.layout.width;
    rect2.height = info.layout.height;
    // Slide in from the left edge
    Clip clip2 = new Clip();
    // Starts one panel width left of x 0 and ends at the centered rect.
    Clip.setup(clip2, info, false, 6, 0 - rect2.width, rect2.y, rect2.width, rect2.height, rect2.x, rect2.y, rect2.width, rect2.height);
    Scene.baseEnter(this, info, clip2);
    info.updateInfoText(pet);
    screen.update();
  }

  @Override
  public final void draw(Canvas2 qCanvas) {
    Scene.baseDraw(this, qCanvas);
  }

  @Override
  public final void onEvent(final Event e) {
    View2.queueEvent(this, e);
  }

  @Override
  public final void enter(View2 nodeLayer, Event event) {
    Scene.baseEnter(this, nodeLayer, event);
  }

  @Override
  public final void update() {
    Scene.beginExit(this);
    boolean bool = View2.checkActive(this);
    // When the panel is inactive and the parent's active mode is another panel, alpha fades from
    // 255 to 0 and the parent is asked to remove this panel. The early return skips endExit in
    // that case.
    if (bool == false) {
      // parent must be a ContractScreen or null, or the cast fails.
      ContractScreen rContractScreen = (ContractScreen) parent;
      if (rContractScreen != null && rContractScreen.activeMode != this) {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.leave(this, transition);
        return;
      }
    }
    Scene.endExit(this);
  }

  @Override
  public final void leave(View2 nodeLayer, Event event) {
    Scene.baseLeave(this, nodeLayer, event);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  /**
   * Placeholders until bindSlot creates the real panels.
   */
  public VillageScene() {
    mpContractScene = (VillageUpgradeScene) VillageScene.nullElement;
    mpUpgradeScene = (VillageInfoScene) VillageScene.nullElement;
  }
}
