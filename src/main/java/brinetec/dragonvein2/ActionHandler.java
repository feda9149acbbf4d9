/*
 * Handles both clicks of the dragon vein route. In mode 0 it finds the clicked node's
 * RequirementSlot among the RoutePanel's node views and compares its position with the dragon's
 * current vein. It then builds a requirement text and shows it as a fading-in StatusSprite placed
 * above or below the node. That popup holds a second ActionHandler in mode 1, which StatusSprite
 * calls when its button is clicked with all requirements met, and which sends the upVenation
 * request for the panel's pet. Both modes read the shared RoutePanel through owner, so configure
 * must set it before any event arrives.
 */
package brinetec.dragonvein2;

import brinetec.transition.Transition;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.dragon.DragonStats;
import brinetec.dragon.PropertyEntry;
import brinetec.dragon.Requirement;
import brinetec.dragon.RequirementSlot;
import brinetec.dragon.TextLookup;
import brinetec.text.Arranger;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;

public final class ActionHandler extends Listener {
  public int mode; // 0 = node click (show popup), 1 = upgrade button click
  /**
   * Holds the inherited nullElement cast to RoutePanel until configure supplies the panel whose
   * zone, tier, game and nodePanel both modes read.
   */
  public RoutePanel owner = (RoutePanel) ActionHandler.nullElement;

  public final void configure(RoutePanel panel, int mode) {
    owner = panel;
    this.mode = mode;
  }

  @Override
  public final void onEvent(Element sender) {
    switch (mode) {
      case 0: {
        // Node click handler
        RequirementSlot entry = (RequirementSlot)(sender);

        // Search the node panel for the item showing this entry
        int count = owner.nodePanel.children.size();
        // Linear scan comparing each node view's data by identity with the clicked slot; when
        // nothing matches, node1 ends null and no popup is built. The position found doubles as
        // the vein number below, counted from 1.
        int foundIndex = 0;
        DragonVeinNode node1;
        while (true) {
          if (foundIndex >= count) {
            foundIndex = 0;
            node1 = null;
            break;
          }
          node1 = (DragonVeinNode)(owner.nodePanel.children.get(foundIndex));
          if (node1.data == entry) {
            break;
          }
          foundIndex++;
        }

        // Found the matching node, create status sprite
        if (node1 != null) {
          int canUp;
          Requirement requirement;
          ActionHandler upgradeHandler;

          // Handler in mode 1 (upgrade button)
          upgradeHandler = new ActionHandler();
          upgradeHandler.configure(owner, 1);

          // Get node render rect
          Rect pos = node1.computeBounds();

          DragonStats stat = owner.game.worldState.findDragon(owner.zone.petId);
          // canUp ends as 0 for a node before the current vein, 1 for the current one and 2 for a
          // later one; e.g. with venationId 3 the node at index 2 gives 1, index 0 gives 0 and
          // index 4 gives 2.
          if (owner.tier == 0) {
            canUp = 0;
            if (foundIndex + 1 == stat.venationId) {
              // Node matches current vein
              canUp = 1;
            } else {
              int d = foundIndex + 1;
              if (d < stat.venationId) {
                // Node is below current vein
                canUp = 0;
              } else if (d > stat.venationId) {
                // Node is above current vein
                canUp = 2;
              }
            }
          } else {
            // Same comparison against venationPassiveId - 1000
            canUp = 0;
            // The passive tier stores its vein id offset by 1000, so venationPassiveId 1004 makes
            // the node at index 3 current.
            if (foundIndex + 1 == stat.venationPassiveId - 1000) {
              canUp = 1;
            } else {
              int d = foundIndex + 1;
              int c = stat.venationPassiveId - 1000;
              if (d < c) {
                // Node is below current vein
                canUp = 0;
              } else if (d > c) {
                // Node is above current vein
                canUp = 2;
              }
            }
          }

          // Build description text from requirement entries
          requirement = entry.requirement;

          int level = owner.zone.item.level;

          GameState2 client = GameState2.getInstance();

          // The description comes from the requirement entry for the pet item's current level and
          // is shown for every canUp value.
          PropertyEntry entry2 = requirement.getEntry(level);

          TextString msg = new TextString();

          msg = msg.append2(entry2.buildDescription());

          // Append requirement info for the current and following nodes
          if (canUp > 0) {
            // Each cost line starts with a "|" separator and a fixed colour code for its label;
            // the amount gets the colour chosen by the matching has-check, so a shortfall shows in
            // the red code.
            msg = msg.appendString("|");
            msg = msg.append2(TextLookup.lookup(1396071));
            msg = msg.appendString("：");

            // Currency requirement
            if (requirement.currencyCost > 0) {
              msg = msg.appendString("|");
              msg = msg.appendString("`c00ff00");
              msg = msg.append2(TextLookup.lookup(1396072));
              msg = msg.appendString(" ");

              TextString colorCode = new TextString();
              if (requirement.hasCurrency()) {
                // Green - has currency
                colorCode.setValue("`c00ff00");
              } else {
                // Red - missing currency
                colorCode.setValue("`cff0000");
              }
              msg = msg.append2(colorCode);
              msg = msg.appendInt(requirement.currencyCost);
            }

            // Gold requirement
            if (requirement.goldCost > 0) {
              msg = msg.appendString("|");
              msg = msg.appendString("`c00ff00");
              // Gold takes its label from TextTable instead of TextLookup, and the amount is
              // followed by the literal 万 suffix.
              msg = msg.append2(TextTable.getTextByIndex(922044));
              msg = msg.appendString(" ");

              TextString colorCode = new TextString();
              if (requirement.hasGold()) {
                // Green - has gold
                colorCode.setValue("`c00ff00");
              } else {
                // Red - missing gold
                colorCode.setValue("`cff0000");
              }
              msg = msg.append2(colorCode);
              msg = msg.appendInt(requirement.goldCost);
              msg = msg.appendString("万");
            }

            // Item requirement
            if (requirement.itemCost > 0) {
              msg = msg.appendString("|");
              TextString colorCode = new TextString();
              // The item label is the display name of the world state's fusionSource item, looked
              // up by its id in the client text table.
              int pet = client.worldState.fusionSource.item.id;
              TextString petName = client.texts.getText(pet);

              if (requirement.hasItems()) {
                // Green - has items
                colorCode.setValue("`c00ff00");
              } else {
                // Red - missing items
                colorCode.setValue("`cff0000");
              }

              msg = msg.appendString("`c00ff00").append2(petName).appendString(" ").append2(colorCode);
              msg = msg.appendInt(requirement.itemCost);
              msg = msg.appendString("`C");
            }
          }

          // Create and initialize StatusSprite
          owner.activeSprite = new StatusSprite();

          {
            StatusSprite popup = owner.activeSprite;
            Requirement itemEntry = entry.requirement;
            int screenX = pos.x;
            int screenY = pos.y;
            int screenWidth = pos.width;
            int screenHeight = pos.height;

            // popup.node keeps the requirement so StatusSprite can recheck gold, currency and
            // items when the button is clicked.
            popup.node = itemEntry;
            popup.listener = upgradeHandler;

            popup.animator.setLayerId(174, -1);
            popup.mainSprite = popup.animator.getUnit(174);

            CardSprite layout = null;

            // Configure sprite based on upgrading state
            switch (canUp) {
              // Page 8 is used for passed nodes and makes no button visible; every case takes its
              // bounds and text layout from element 9, which must be a CardSprite.
              case 0: {
                popup.mainSprite.page = 8;
                popup.mainSprite.refresh();

                popup.bounds = popup.mainSprite.getRect(9);
                layout = (CardSprite)popup.mainSprite.getSemantic(9);
                break;
              }
              case 1: {
                // Current node: show the button enabled
                popup.mainSprite.page = 9;
                popup.mainSprite.refresh();

                Button button0 = (Button)popup.mainSprite.getSemantic(7);
                button0.visible = true;
                button0.checked = true;

                popup.bounds = popup.mainSprite.getRect(9);
                layout = (CardSprite)popup.mainSprite.getSemantic(9);

                break;
              }
              case 2: {
                // Later node: show the button disabled
                popup.mainSprite.page = 9;
                popup.mainSprite.refresh();

                Button button1 = (Button)popup.mainSprite.getSemantic(7);
                button1.visible = true;
                button1.checked = false;

                popup.bounds = popup.mainSprite.getRect(9);
                layout = (CardSprite)popup.mainSprite.getSemantic(9);

                break;
              }
            }

            // Lay out the description text
            Arranger parser = new Arranger();

            // The text may use 200 pixels minus the frame around element 9; e.g. a 180-wide sprite
            // with a 150-wide text rect leaves 200 - 30 = 170.
            int textWidth = 200 - (popup.mainSprite.width - popup.bounds.width);
            parser.setSize(textWidth, popup.height);
            parser.setPadding(layout.font, 0, 0, layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom, layout.align);

            parser.addText(msg);
            parser.arrange();
            parser.finish();

            // Adjust mainSprite width if text is larger
            if (parser.width > popup.bounds.width) {
              // The sprite only grows: any excess of the measured text over the text rect is added
              // to its width and height, and nothing is subtracted when the text is smaller.
              popup.mainSprite.width += parser.width - popup.bounds.width;
            }

            // Adjust mainSprite height if text is taller
            if (parser.height > popup.bounds.height) {
              popup.mainSprite.height += parser.height - popup.bounds.height;
            }

            // Copy sprite dimensions to this object
            popup.width = popup.mainSprite.width;
            popup.height = popup.mainSprite.height;

            layout.text = msg;

            // The overlay is a clone of the finished main layout, switched to page 13 for the
            // above case or page 12 for the below case.
            popup.overlaySprite = popup.mainSprite.createClone();

            // Placing above needs screenY to exceed popup plus overlay height; e.g. screenY 300,
            // popup 100 and overlay 20 put the popup at 180 and the overlay at 260, overlapping
            // the popup's bottom edge.
            if (screenY > popup.overlaySprite.height + popup.height) {
              // Enough room above: position sprite above node
              popup.overlaySprite.page = 13;
              popup.overlaySprite.refresh();

              popup.y = screenY - popup.height - popup.overlaySprite.height;
              popup.overlaySprite.y = (short)(popup.y + popup.height - popup.overlaySprite.height);
            } else {
              // Position sprite below node
              popup.overlaySprite.page = 12;
              popup.overlaySprite.refresh();

              // Below the node, the popup starts one overlay height under the node's bottom edge,
              // and the overlay sits at that same y.
              popup.y = screenY + screenHeight + popup.overlaySprite.height;
              popup.overlaySprite.y = (short)popup.y;
            }

            // Centres the popup on the node: node x 100, width 50 and popup width 200 give (50 -
            // 200) / 2 + 100 = 25, then x is clamped to 0 through layout width minus popup width.
            popup.x = (screenWidth - popup.width) / 2 + screenX;

            // Clamp x to screen bounds
            if (popup.x < 0) {
              popup.x = 0;
            } else {
              int maxX = ScreenMetrics.getLayoutWidth() - popup.width;
              if (popup.x > maxX) {
                popup.x = maxX;
              }
            }

            // Center overlay horizontally on the node
            int centerX = (screenWidth - popup.overlaySprite.width) / 2 + screenX;
            popup.overlaySprite.x = (short)centerX;

            Transition t = new Transition();
            // Fades the popup in, the values running 0 to 255 where StatusSprite.playEffect runs
            // 255 to 0.
            Transition.setup(t, popup, false, 6, 0, 255);
            GameState2.getInstance().popupLayer.push(popup, t);
          }

          // Set timer to 90 frames
          owner.activeSprite.timer = 90;
        }

        break;
      }
      case 1: {
        // Upgrade button: send the upVenation request
        boolean dragonlv = MathUtil.intToBool(owner.tier, 0);
        UpgradeCallback callback = new UpgradeCallback();


        int dragonId = owner.zone.petId;

        GameState2 gameState2 = GameState2.getInstance();
        TextString url = new TextString("villagecp");
        TextString dragonStr = new TextString("dragon");
        TextString action = new TextString("upVenation");

        DataNode params = new DataNode();

        TextString key = new TextString("mypId");
        params.put(key, dragonId);

        if (dragonlv) {
          key.setValue("isBeiDong");
          params.put(key, 1);
        }

        GameState s = GameState.getInstance();
        // Posts the villagecp, dragon and upVenation names with the params to the GameState server
        // host, and UpgradeCallback receives the reply.
        gameState2.mapNodes.send(s.serverHost, url, dragonStr, action, 11206, params, true, true, true, callback);
        break;
      }
      default:
        break;
    }
  }
}
