/*
 * Builds the scrolling vein route for one pet and tier on its first update. The matching
 * requirements become RequirementSlot nodes with random vertical positions, and each pair of
 * neighbouring nodes becomes a Quota segment. Two ElasticScrollAreas show them: the route,
 * narrower, and the nodes over the full width. Node views report clicks to an ActionHandler in
 * mode 0, which reads zone, tier, nodePanel and activeSprite from this panel. After the build,
 * each update only runs the scene's beginUpdate and show.
 */
package brinetec.dragonvein2;

import brinetec.dragon.Quota;
import brinetec.dragon.Requirement;
import brinetec.dragon.RequirementSlot;
import brinetec.companion.Pet;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.util.WeightedList;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Layout;

public final class RoutePanel extends Scene {
  public Listener clickHandler;

  // Node list panel
  public ElasticScrollArea nodePanel;

  // Vein column panel
  public ElasticScrollArea routePanel;

  public int nodeSpacing;

  public Pet zone;

  /**
   * 0 selects requirements with dragonLevel below 1000, and any other value selects those above
   * 1000; ActionHandler makes the same split between venationId and venationPassiveId.
   */
  public int tier;

  // Currently shown status popup
  public StatusSprite activeSprite;

  // Set once the panels have been created
  public boolean built;

  @Override
  public final Rect getHitArea(int index) {
    return null;
  }

  @Override
  public final View2 openChild(TextString name, boolean clicked) {
    return Scene.openChild(this, name, clicked);
  }

  @Override
  public final void dispose() {
    if (clickHandler != null) {
      clickHandler.onEvent(null);
    }
    Scene.dispose(this);
  }

  @Override
  public final void render(Canvas2 canvas) {
    Scene.render(this, canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void attachChild0(View2 child, Event data) {
    Scene.attachChild(this, child, data);
  }

  @Override
  public final void update() {
    if (!built) {
      built = true;

      // Seed for the node positions: id * 100 + tier
      int seed = zone.item.id * 100 + tier;

      WeightedList sequenceData = new WeightedList();
      sequenceData.setSeed(seed);

      int nodeCount = game.worldState.venationList.size();

      ObjectList nodeList = new ObjectList();
      for (int i = 0; i < nodeCount; i++) {
        boolean match;
        Requirement node = (Requirement)(game.worldState.venationList.get(i));
        if (tier == 0) {
          // A dragonLevel of exactly 1000 falls in neither tier and is left out.
          match = (node.dragonLevel < 1000);
        } else {
          match = (node.dragonLevel > 1000);
        }

        if (match) {
          RequirementSlot entry = new RequirementSlot();
          entry.requirement = (Requirement)(game.worldState.venationList.get(i));
          // index is the node's vertical position from nextInt(0, 10000), on the same scale
          // DragonVein divides by 10000.
          entry.index = sequenceData.nextInt(0, 10000);
          nodeList.add(entry);
        }
      }

      int count = nodeList.size();

      // Each entry spans the range between two neighbouring nodes
      ObjectList colList = new ObjectList();
      // n nodes give n - 1 segments, so zero or one node leaves the route empty.
      for (int i = 1; i < count; i++) {
        RequirementSlot prev = (RequirementSlot)(nodeList.get(i - 1));
        RequirementSlot curr = (RequirementSlot)(nodeList.get(i));
        Quota meta = new Quota();
        meta.start = prev.index;
        meta.end = curr.index;
        colList.add(meta);
      }

      nodeSpacing = 50;

      // Content width: count * 50 pixels per node
      width = nodeSpacing * count;

      // parent must already be attached by the first update, since its height is read here.
      height = parent.height;

      Rect bounds = new Rect();
      bounds.width = width - 50;
      bounds.height = height;
      // The route is 50 narrower and offset by 25, so it runs between the centres of the first and
      // last 50-pixel slots; 4 nodes give width 200, route x 25 and route width 150.
      bounds.x = (width - bounds.width) / 2;
      bounds.y = 0;

      DragonVein view = new DragonVein();
      view.container = view.game.createContainer();
      view.container.setLayerId(174, -1);
      Layout unit = view.container.getUnit(174);
      view.attachUnit(unit);

      routePanel = new ElasticScrollArea();
      ElasticScrollArea.init(routePanel, true, colList, view, null);
      routePanel.scrollPosition = 0;
      routePanel.spacing = 0;
      View2.setBounds(routePanel, bounds.x, bounds.y, bounds.width, bounds.height);
      Scene.attachChild(this, routePanel, null);
      routePanel.enabled = true;

      ActionHandler dragonlvHandler = new ActionHandler();
      dragonlvHandler.configure(this, 0);

      Rect nodeBounds = new Rect();
      nodeBounds.width = width;
      nodeBounds.height = height;
      nodeBounds.x = 0;
      nodeBounds.y = 0;

      DragonVeinNode nodeProto = new DragonVeinNode();
      nodeProto.loader = nodeProto.game.createContainer();
      nodeProto.loader.setLayerId(174, -1);
      Layout nodeUnit = nodeProto.loader.getUnit(174);
      // nodeProto takes the mode 0 handler, so clicks on node views reach ActionHandler with their
      // RequirementSlot.
      nodeProto.init(nodeUnit, dragonlvHandler);

      nodePanel = new ElasticScrollArea();
      ElasticScrollArea.init(nodePanel, true, nodeList, nodeProto, null);
      nodePanel.scrollPosition = 0;
      nodePanel.spacing = 0;
      View2.setBounds(nodePanel, nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
      Scene.attachChild(this, nodePanel, null);
      nodePanel.enabled = true;
    }

    // the route and its nodes update with the panel (its refresh, the update's beginUpdate)
    Scene.beginUpdate(this);
    Scene.show(this);
  }

  @Override
  public final void detachChild0(View2 child, Event data) {
    Scene.detachChild(this, child, data);
  }

  @Override
  public final boolean isReady() {
    return View2.isActive(this);
  }

}
