/*
 * Listener that does one of several tasks for a VillageScene, chosen by the action code given to
 * configure. Codes 19 and 20 open an ItemScene for a tapped skill. For code 20, which is only for
 * placed skills, a handler coded 23 is attached as the scene's listener, and that handler sends a
 * request to take the skill out of its slot. Codes 21 and 22 handle a drag released from the
 * unplaced list or from a slot: they hit-test the touch point against each slot cell and, when the
 * target slot is placed or open, send requestRigSelect with the one-based slot number. Replies go
 * to a VillageCallback, which makes the scene rebuild its lists.
 */
package brinetec.villageui;

import brinetec.battle.ItemScene;
import brinetec.geometry.GeometryUtil;
import brinetec.base.Element;
import brinetec.skill.RoleSkill;
import brinetec.ui.dialog.TouchEvent;
import brinetec.util.Rect;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village3.VillageRequests;

public final class VillageActionHandler extends Listener {
    /**
     * The action code is set by configure; VillageScene uses 19 to 22, and case 20 creates
     * handlers with 23.
     */
    public int action;
    public VillageScene scene;

    @Override
    public final void onAction(Element element) {
        switch (this.action) {
            case 19: {
                RoleSkill roleSkill = (RoleSkill) element;
                // The tapped skill is shown in an ItemScene with no listener attached.
                new ItemScene().setItem(roleSkill, false);
                break;
            }
            case 20: {
                RoleSkill roleSkill = (RoleSkill) element;
                // Only a placed skill (extra 1) opens the removable view; null or any other code
                // does nothing.
                if (roleSkill != null && roleSkill.extra == 1) {
                    VillageActionHandler villageActionHandler = new VillageActionHandler();
                    villageActionHandler.configure(this.scene, 23);
                    ItemScene itemScene = new ItemScene();
                    itemScene.setItem(roleSkill, true);
                    itemScene.listener = villageActionHandler;
                }
                break;
            }
            case 21: {
                // a skill from the list was released; find the slot under the touch point
                TouchEvent touchEvent = (TouchEvent) element;
                SkillSlotPanel skillSlotPanel = (SkillSlotPanel) touchEvent.entry;
                // Only a skill with progress can be dropped into a slot; the others are ignored.
                if (skillSlotPanel.plot.hasProgress()) {
                    int n = touchEvent.touchX;
                    int n2 = touchEvent.touchY;
                    // The count comes from dialog.source, while the cells come from
                    // dialog.children at the same index, so the two lists must hold one cell per
                    // entry in the same order.
                    int n3 = this.scene.dialog.source.size();
                    for (int n4 = 0; n4 < n3; n4++) {
                        UnitSlotPanel unitSlotPanel = (UnitSlotPanel) this.scene.dialog.children.get(n4);
                        Rect rect = new Rect();
                        rect.x = View2.getScreenX(unitSlotPanel, 0);
                        rect.y = View2.getScreenY(unitSlotPanel, 0);
                        rect.width = unitSlotPanel.width;
                        rect.height = unitSlotPanel.height;
                        // The first cell that contains the touch point is used, and the loop stops
                        // after it whether or not a request is sent.
                        if (GeometryUtil.contains(rect.x, rect.y, rect.width, rect.height, n, n2)) {
                            // A placed (1) or open (2) slot accepts the drop; a locked slot (3) is
                            // ignored and no request is sent.
                            switch (unitSlotPanel.plot.extra) {
                                case 1:
                                case 2: {
                                    VillageCallback villageCallback = new VillageCallback();
                                    villageCallback.scene = this.scene;
                                    VillageRequests requests = this.scene.game.mapNodes.villageRequests;
                                    // The zero-based cell position becomes a one-based slot; for
                                    // example, a drop on the third cell sends slot 3.
                                    VillageRequests.requestRigSelect(villageCallback, skillSlotPanel.plot.info.skillId, n4 + 1);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 22: {
                // a placed skill was moved to another slot
                TouchEvent touchEvent = (TouchEvent) element;
                UnitSlotPanel source = (UnitSlotPanel) touchEvent.entry;
                // Only a drag that starts on a placed skill acts; drags from open or locked cells
                // are ignored.
                switch (source.plot.extra) {
                    case 1: {
                        int n = touchEvent.touchX;
                        int n5 = touchEvent.touchY;
                        int n6 = this.scene.dialog.source.size();
                        for (int n7 = 0; n7 < n6; n7++) {
                            UnitSlotPanel unitSlotPanel2 = (UnitSlotPanel) this.scene.dialog.children.get(n7);
                            Rect rect2 = new Rect();
                            rect2.x = View2.getScreenX(unitSlotPanel2, 0);
                            rect2.y = View2.getScreenY(unitSlotPanel2, 0);
                            rect2.width = unitSlotPanel2.width;
                            rect2.height = unitSlotPanel2.height;
                            if (GeometryUtil.contains(rect2.x, rect2.y, rect2.width, rect2.height, n, n5)) {
                                switch (unitSlotPanel2.plot.extra) {
                                    case 1:
                                    case 2: {
                                        VillageCallback villageCallback = new VillageCallback();
                                        villageCallback.scene = this.scene;
                                        VillageRequests requests = this.scene.game.mapNodes.villageRequests;
                                        // The dragged skill's id is sent with the target slot,
                                        // using the same hit test and one-based numbering as case
                                        // 21.
                                        VillageRequests.requestRigSelect(villageCallback, source.plot.info.skillId, n7 + 1);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 23: {
                // remove the skill from its slot
                RoleSkill roleSkill = (RoleSkill) element;
                VillageCallback villageCallback = new VillageCallback();
                villageCallback.scene = this.scene;
                VillageRequests requests = this.scene.game.mapNodes.villageRequests;
                // Slot 0 is sent here, in contrast to the 1 to 5 that placing a skill sends.
                VillageRequests.requestRigSelect(villageCallback, roleSkill.info.skillId, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The view must be a VillageScene, or the cast throws; a handler that is never configured
     * keeps the nullElement value as its scene.
     */
    public final void configure(View2 view2, int n) {
        this.scene = (VillageScene) view2;
        this.action = n;
    }

    public VillageActionHandler() {
        this.scene = (VillageScene) VillageActionHandler.nullElement;
    }
}
