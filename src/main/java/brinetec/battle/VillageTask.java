/*
 * Runs one of many actions on a FragmentDrawScreen, chosen by the action code that bind sets. Some
 * cases send a villagecp/roleskill request through GameState2's mapNodes, with a MessageHandler
 * bound to the screen. Others only set screen.nextPhase, rebuild panels or change slot states.
 * Cases often bind a new VillageTask with another code as a dialog confirm, an overlay callback, a
 * click handler or a menu, so one user step leads to a later action. Slot clicks (codes 1 and 2)
 * also branch on screen.phase.
 */
package brinetec.battle;

import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.action.SpawnAction;
import brinetec.action.TurnAction;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.village3.VillageRequests;
import brinetec.skill.RoleSkillData;
import brinetec.skill.SkillSlot;
import brinetec.skill.RoleSkill;
import brinetec.skill.SkillText;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.CardPopup;

public final class VillageTask extends Listener {
  /**
   * Codes that have no case, such as 9 or 18, do nothing.
   */
  public int action;
  /**
   * Every case except the default reads screen, so bind must run before invoke.
   */
  public FragmentDrawScreen screen = (FragmentDrawScreen) VillageTask.nullElement;

  public final void invoke(Element param) {
    switch (action) {
      case 0 : {
        screen.game.sound.play(0);
        // Opens the item scene for the RoleSkill passed as the parameter.
        RoleSkill f = ((RoleSkill) param);
        new ItemScene().setItem(f, false);
        break;
      }
      case 1 : {
        SkillSlot role = ((SkillSlot) param);
        switch (screen.phase) {
          case 6 :
            screen.game.sound.play(0);
            // State 4 marks a selected slot. Clicking it again restores the state that selectedIds
            // holds at the slot's hand position, so selectedIds needs one entry per hand position.
            if ((role.state == 4)) {
              int index = screen.handPanel.dataSource.indexOf(role);
              role.state = screen.selectedIds.get(index);
              break;
            }
            role.state = 4;
            break;
          case 8 : {
            screen.game.sound.play(0);
            // Only one slot stays marked here. Clicking a marked slot sends it out. Clicking any
            // other slot that is not in state 5 restores the first marked slot and marks the
            // clicked one.
            ObjectList full = screen.collectSelectedCards();
            int jn = full.size();
            if ((role.state == 4)) {
              // selectedRole records the clicked role before the request goes out. The reply is
              // handled by MessageHandler with this screen.
              screen.pendingCard = role;
              TextString role_name = role.getName();
              MessageHandler handler = new MessageHandler();
              handler.scene = screen;
              GameState2 client = GameState2.getInstance();
              TextString module = new TextString("villagecp");
              TextString controller = new TextString("roleskill");
              TextString method = new TextString("out");
              DataNode params = new DataNode();
              TextString key = new TextString();
              key.set("changes");
              params.put(key, role_name);
              GameState2 session = GameState2.getInstance();
              // Request 10603 sends the role name under the key "changes", and the reply goes to
              // the handler bound to this screen.
              client.mapNodes.call(session.serverHost, module, controller, method, 10603, params, true, true, true, handler);
              break;
            }
            if ((role.state != 5)) {
              if ((jn > 0)) {
                SkillSlot role2 = ((SkillSlot) full.get(0));
                // If the first marked slot is not in the hand, the selectedIds entry at the hand's
                // size is read, which is one past the last hand position.
                int index = screen.handPanel.dataSource.indexOf(role2);
                if ((index < 0)) {
                  index = screen.handPanel.dataSource.size();
                }
                role2.state = screen.selectedIds.get(index);
              }
              role.state = 4;
            }
            break;
          }
          case 9 :
            if (role.state == 3) {
              screen.game.sound.play(0);
              // collectTriples returns the start positions of groups of three. The role belongs to
              // the group whose start is 0 to 2 positions before it.
              IntList rs = RoleSkillData.collectTriples(screen.handPanel.dataSource);
              int index = screen.handPanel.dataSource.indexOf(role);
              int jn = rs.size();
              int reside_begin = -1;
              int reside_end = -1;
              // find the group of three that holds the clicked role
              for (int i = 0; i < jn; i ++) {
                // With starts 0 and 3 and the role at position 4, the first start gives 4 and is
                // skipped, and the second gives 1, so positions 3 to 5 are used.
                int index_source = index - rs.get(i);
                if (index_source >= 0
                    && index_source < 3) {
                  reside_begin = rs.get(i);
                  reside_end = reside_begin + 3;
                  break;
                }
              }
              // The names come from handPanel.children at those positions and are joined with
              // commas, as in "a,b,c". No request goes out when no group holds the role.
              if (reside_begin >= 0) {
                TextString s = new TextString();
                for (int i = reside_begin; i < reside_end; i ++) {
                  TextString pingIdentifier = ((SkillLevelTask) screen.handPanel.children.get(i)).slot.getName();
                  if ((i > reside_begin)) {
                    s = s.appendText(",");
                  }
                  s = s.append(pingIdentifier);
                }
                screen.pendingCard = role;
                MessageHandler handler = new MessageHandler();
                handler.scene = screen;
                GameState2 client = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("roleskill");
                TextString method = new TextString("exchange");
                DataNode params = new DataNode();
                TextString key = new TextString();
                key.set("changes");
                params.put(key, s);
                GameState2 session = GameState2.getInstance();
                client.mapNodes.call(session.serverHost, module, controller, method, 10604, params, true, true, true, handler);
              }
            }
            break;
          case 15 :
            if ((role.state == 6)) {
              screen.game.sound.play(0);
              screen.pendingCard = role;
              int order = -1;
              int count = screen.handPanel.dataSource.size();
              // position of the clicked role among the marked roles
              for (int i = 0; i < count; i ++) {
                SkillSlot temp = ((SkillSlot) screen.handPanel.dataSource.get(i));
                if ((temp.state == 6)) {
                  order ++;
                  if ((temp == role)) {
                    break;
                  }
                }
              }
              ObjectList full = screen.handPanel.dataSource;
              int index0 = full.indexOf(role);
              TextString s2 = new TextString();
              // Marked slots pair in turn. An even order pairs the role with the next slot in the
              // list, and an odd order with the previous one. With marked slots at positions 2, 3,
              // 7 and 8, clicking position 8 gives order 3, so the names at 7 and 8 are sent.
              if ((order % 2 == 0)) {
                s2 = s2.append(role.getName()).appendText(",").append(((SkillSlot) full.get(index0 + 1)).getName());
              } else {
                index0 --;
                s2 = s2.append(((SkillSlot) full.get(index0)).getName()).appendText(",").append(role.getName());
              }
              MessageHandler handler = new MessageHandler();
              handler.scene = screen;
              GameState2 client = GameState2.getInstance();
              TextString module = new TextString("villagecp");
              TextString controller = new TextString("roleskill");
              TextString method = new TextString("magic");
              DataNode params = new DataNode();
              TextString key = new TextString();
              key.set("changes");
              params.put(key, s2);
              GameState2 session = GameState2.getInstance();
              client.mapNodes.call(session.serverHost, module, controller, method, 10609, params, true, true, true, handler);
            }
            break;
          default :
            break;
        }
        break;
      }
      case 2 : {
        SkillSlot role = ((SkillSlot) param);
        switch (screen.phase) {
          case 11 :
            screen.game.sound.play(0);
            if ((role.state == 0)) {
              screen.pendingCard = role;
              // When buyHdlTimes is 0, action 31 runs at once with no cost shown and no gold check.
              if ((screen.game.roleSkill.buyHdlTimes == 0)) {
                VillageTask task = new VillageTask();
                task.bind(screen, 31);
                task.invoke(null);
                break;
              }
              RoleSkillData role_exchange = screen.game.roleSkill;
              // Cost is hdlFbPrice plus hdlFbPriceSpan for each purchase after the first. With base 100,
              // step 50 and buyHdlTimes 3, the cost is 200.
              int gold_need = role_exchange.hdlFbPrice + (role_exchange.hdlFbPriceSpan * MathUtil.max(0, role_exchange.buyHdlTimes - 1));
              if ((screen.game.getGold() >= gold_need)) {
                VillageTask task = new VillageTask();
                task.bind(screen, 31);
                TextString gold_required = TextString.ofInt(gold_need);
                TextString title = screen.game.texts.common.confirmTitle;
                TextString content = SkillText.get(958194).format(screen.game.currencyName, gold_required);
                // Confirming the dialog runs action 31. The cancel side has no task.
                new DialogWindow().showWithCancel(title, content, 6, task, null);
              } else {
                // When gold is short, only a popup is shown and no request goes out.
                TextString s4 = TextTable.getTextByIndex(922050);
                new CardPopup().showVariant(s4, 6, 1, null);
              }
            }
            break;
          default :
            break;
        }
        break;
      }
      case 3 : {
        MessageHandler handler = new MessageHandler();
        handler.scene = screen;
        VillageRequests.startVillage(handler);
        break;
      }
      case 4 :
        screen.nextPhase = 9;
        break;
      case 5 : {
        // The int parameter is looked up in roleSkills as its decimal text. The menu of the opened
        // item scene runs action 6.
        IntValue n = ((IntValue) param);
        ItemScene dialog = new ItemScene();
        dialog.setItem((RoleSkill) screen.game.roleSkill.roleSkills.getByKey(TextString.ofInt(n.value)), false);
        VillageTask task = new VillageTask();
        task.bind(screen, 6);
        dialog.menu = task;
        break;
      }
      case 6 : {
        // At status 5 the screen moves to phase 11 instead of reloading the pool.
        if (screen.game.roleSkill.status == 5) {
          screen.nextPhase = 11;
          break;
        }
        ObjectList candidates = screen.game.roleSkill.poolList;
        // The pool view's data is replaced by the pool, and the drawn list is emptied before the
        // pool view is rebuilt.
        screen.tilePanel.dataSource.clear();
        screen.tilePanel.dataSource.addAll(candidates);
        screen.game.roleSkill.newList.clear();
        screen.rebuildDeck(false);
        break;
      }
      case 7 :
        screen.rebuildDeck(false);
        break;
      case 8 :
        // The fragment area, scene rect 5, is stored before buildHandPanel runs.
        screen.fragmentLayout = screen.sceneRoot.getRect(5);
        screen.buildHandPanel();
        break;
      case 10 :
        screen.buildDrawPanel();
        break;
      // Codes 4, 11, 12, 13, 16, 19, 27 and 35 only request the phase that the screen switches to
      // next.
      case 11 :
        screen.nextPhase = 6;
        break;
      case 12 :
        screen.nextPhase = 7;
        break;
      case 13 :
        screen.nextPhase = 10;
        break;
      case 14 : {
        MessageHandler handler = new MessageHandler();
        handler.scene = screen;
        GameState2 client = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString controller = new TextString("roleskill");
        TextString method = new TextString("buyTimes");
        DataNode params = new DataNode();
        GameState2 session = GameState2.getInstance();
        // Request 10606 carries no parameters.
        client.mapNodes.call(session.serverHost, module, controller, method, 10606, params, true, true, true, handler);
        break;
      }
      case 16 :
        screen.nextPhase = 12;
        break;
      case 17 : {
        MessageHandler handler = new MessageHandler();
        handler.scene = screen;
        GameState2 client = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString controller = new TextString("roleskill");
        TextString method = new TextString("preview");
        DataNode params = new DataNode();
        GameState2 session = GameState2.getInstance();
        // Request 10605 carries no parameters.
        client.mapNodes.call(session.serverHost, module, controller, method, 10605, params, true, true, true, handler);
        break;
      }
      case 19 :
        screen.nextPhase = 12;
        break;
      case 20 : {
        // Any earlier pending draw card is detached first, so a repeat replaces it rather than
        // adding a second one.
        if ((screen.pendingDraw != null)) {
          Scene.detach(screen, screen.pendingDraw, null);
          screen.pendingDraw = null;
        }
        // The card is built with initLayout rather than start. Its clicks run action 1.
        screen.pendingDraw = new SkillLevelTask();
        screen.pendingDraw.initLayout();
        VillageTask t = new VillageTask();
        t.bind(screen, 1);
        screen.pendingDraw.clickHandler = t;
        // Takes the first drawn slot and shows a copy of it in state 2, so the list entry itself
        // is not changed. That entry is then removed, so newList must not be empty here.
        SkillSlot role2 = ((SkillSlot) screen.game.roleSkill.newList.get(0));
        SkillSlot ba = new SkillSlot();
        ba.copyFrom(role2);
        ba.state = 2;
        screen.pendingDraw.setData(ba);
        Rect s2 = screen.sceneRoot.getRect(18);
        View2.setBounds(screen.pendingDraw, s2.x, s2.y, s2.width, s2.height);
        Scene.attach(screen, screen.pendingDraw, null);
        screen.game.roleSkill.newList.removeAt(0);
        // Phase 8 is the mode in which action 1 handles clicks on this card.
        screen.nextPhase = 8;
        break;
      }
      case 21 : {
        SkillSlot role = ((SkillSlot) param);
        // The bottom view's offset is advanced before the role is handed to it.
        screen.bottomCardView.scrollOffset ++;
        screen.bottomCardView.setData(role);
        break;
      }
      case 22 :
        screen.topCardView.scroll(5);
        break;
      case 24 : {
        // The int parameter is a tilePanel child index, and that child's slot goes to state 2.
        // Code 26 does the same.
        IntValue n = ((IntValue) param);
        ((SkillLevelTask) screen.tilePanel.children.get(n.value)).slot.state = 2;
        break;
      }
      case 25 :
        screen.buildDrawPanel();
        break;
      case 26 : {
        IntValue n = ((IntValue) param);
        ((SkillLevelTask) screen.tilePanel.children.get(n.value)).slot.state = 2;
        break;
      }
      case 27 :
        screen.nextPhase = 11;
        break;
      case 28 :
        screen.topCardView.scroll(1);
        break;
      case 29 : {
        screen.topCardView.scroll(1);
        // The callback of the spawn overlay runs action 30, which closes the screen.
        SpawnAction p = new SpawnAction();
        p.owner = screen;
        View2.showOverlay(screen, p);
        VillageTask t = new VillageTask();
        t.bind(screen, 30);
        p.callback = t;
        break;
      }
      case 30 :
        screen.close();
        break;
      case 31 : {
        // Sends 4 minus the selected role's position in tilePanel.dataSource. Position 1 sends 3, and a
        // role missing from the list sends 5.
        int index = 4 - screen.tilePanel.dataSource.indexOf(screen.pendingCard);
        MessageHandler handler = new MessageHandler();
        handler.scene = screen;
        GameState2 client = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString controller = new TextString("roleskill");
        TextString method = new TextString("HDL");
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.set("index");
        // Request 10608 sends this integer under the key "index".
        params.putInt(key, index);
        GameState2 session = GameState2.getInstance();
        client.mapNodes.call(session.serverHost, module, controller, method, 10608, params, true, true, true, handler);
        break;
      }
      case 33 : {
        SkillSlot role = ((SkillSlot) param);
        // The same as action 21, followed by a turn overlay whose callback runs action 10 to
        // rebuild the draw panel.
        screen.bottomCardView.scrollOffset ++;
        screen.bottomCardView.setData(role);
        TurnAction LA21 = new TurnAction();
        LA21.owner = screen;
        View2.showOverlay(screen, LA21);
        VillageTask task = new VillageTask();
        task.bind(screen, 10);
        LA21.callback = task;
        break;
      }
      case 34 :
        screen.game.dialogLayer.createScene(60, 1, true);
        break;
      case 35 :
        screen.nextPhase = 1;
        break;
      case 95 :
        switch (screen.phase) {
          case 10 : {
            TextString s = SkillText.get(958200);
            new CardPopup().showVariant(s, 6, 1, null);
            break;
          }
          default : {
            // Outside mode 10, this needs energy of at least energyMax. groupSlots yields three
            // places per group. Every group holding exactly two roles is marked state 6, and if
            // any group was marked, the screen moves to mode 15, where action 1 pairs them.
            if ((screen.game.roleSkill.energy >= screen.game.roleSkill.energyMax)) {
              // Null places from spreadBySlot count as empty. For the groups [a, null, b], [c, d,
              // e] and [f, null, null], only a and b are marked.
              ObjectList r = RoleSkillData.spreadBySlot(screen.handPanel.dataSource);
              int n = r.size();
              boolean hasFinishQuest = false;
              // mark every group of three that holds exactly two roles
              for (int i = 0; i < n; i += 3) {
                ObjectList col = new ObjectList();
                for (int jj = i + 3, j = i; j < jj; j ++) {
                  SkillSlot role = ((SkillSlot) r.get(j));
                  if (role != null) {
                    col.add(role);
                  }
                }
                int jn = col.size();
                if (jn == 2) {
                  for (int j = 0; j < jn; j ++) {
                    ((SkillSlot) col.get(j)).state = 6;
                  }
                  hasFinishQuest = true;
                }
              }
              if (hasFinishQuest) {
                screen.nextPhase = 15;
                break;
              }
              // When no group holds two roles, a popup is shown and the phase does not change.
              TextString s = SkillText.get(958195);
              new CardPopup().showVariant(s, 6, 1, null);
              break;
            }
            // When energy is below energyMax, only this popup is shown.
            TextString s = SkillText.get(958196);
            new CardPopup().showVariant(s, 6, 1, null);
            break;
          }
        }
        break;
      default :
        break;
    }
  }

  /**
   * The sender must be a FragmentDrawScreen.
   */
  public final void bind(View2 sender, int tag) {
    // The cast fails for any sender that is not a FragmentDrawScreen.
    screen = ((FragmentDrawScreen) sender);
    action = tag;
  }

  /** The form the screens call: binds this task to the sender with the given action code. */
  public final void configure(View2 sender, int tag) {
    // Gives the same result as bind.
    bind(sender, tag);
  }
}
