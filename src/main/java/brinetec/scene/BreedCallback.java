/*
 * Routes events from the breeding screen's grids, dialogs and animation back to one BreedView,
 * with kind choosing the action. setTarget must be called before handle, because the constructor
 * leaves owner as the shared nullElement. Most kinds pass a pet, track entry or cell straight to
 * the view's pick, queue and cell methods. Kinds 3 and 6 read a drag release by comparing its x
 * with the queue grid's left edge. Kinds 7 and 10 charge money and kind 9 starts a breed; each of
 * the three first updates a PetCell locally and then sends a villagecp/breed request through
 * GameState2's mapNodes, with 1-based cell indexes.
 */
package brinetec.scene;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.server.ResponseHandler;
import brinetec.companion.Pet;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.TouchEvent;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.village4.PetCell;

public final class BreedCallback extends Listener
{
    /**
     * Chooses the branch in handle. BreedView uses the values 1 to 10, and any other value does
     * nothing.
     */
    public int kind;
    public BreedView owner;
    
    public BreedCallback() {
        this.owner = (BreedView)BreedCallback.nullElement;
    }
    
    public final void setTarget(final BreedView owner, final int kind) {
        this.owner = owner;
        this.kind = kind;
    }
    
    @Override
    public final void handle(final Element element) {
        switch (this.kind) {
            // Kind 1 is the queue grid's tap listener; handlePick opens SetupScreen for the pet.
            case 1: {
                this.owner.handlePick((Pet)element);
                return;
            }
            // Kind 2 comes from SetupScreen for a pet that is still in the queue grid, and moves
            // it into the action panel.
            case 2: {
                this.owner.addToQueue((Pet)element);
                return;
            }
            // Kind 4 is the action panel's tap listener. That panel holds TrackState wrappers, so
            // the wrapped pet is passed on.
            case 4: {
                this.owner.handlePick(((TrackState)element).placement);
                return;
            }
            // Kind 5 comes from SetupScreen for a pet that is already in the action panel.
            case 5: {
                this.owner.removeFromQueue((Pet)element);
                return;
            }
            // Kind 8 is the nursery grid's listener for a tapped cell.
            case 8: {
                this.owner.breedInCell((PetCell)element);
                return;
            }
            case 3: {
                final TouchEvent touchEvent = (TouchEvent)element;
                // Kind 3 is the queue grid's release listener. A drop left of the queue's x moves
                // the pet out of the queue: with the queue at x 400, a release at 250 adds it. A
                // release at 400 or further right does nothing.
                if (touchEvent.touchX < this.owner.queueView.x) {
                    this.owner.addToQueue(((InfoPanel)touchEvent.entry).placement);
                    return;
                }
                break;
            }
            case 6: {
                final TouchEvent touchEvent2 = (TouchEvent)element;
                // Kind 6 is the action panel's release listener, with the test mirrored. With the
                // queue at x 400, a release at 400 removes the pet, while a release at 399 keeps
                // it.
                if (touchEvent2.touchX >= this.owner.queueView.x) {
                    this.owner.removeFromQueue(((TrackView)touchEvent2.entry).state.placement);
                    return;
                }
                break;
            }
            // Kind 7 is the confirm of the open-cell dialog. Both the cell that opens and its
            // price come from findEmptyCell, not from the cell that was tapped.
            case 7: {
                final BreedView owner = this.owner;
                final int money = owner.game.getMoney();
                final int cellIndex = owner.game.breedData.findEmptyCell();
                final int cost = owner.game.breedData.fbMoney.get(cellIndex);
                // A price equal to the balance is allowed: with 500 money a 500 cell opens, and a
                // 501 cell shows the not-enough-money popup below.
                if (cost <= money) {
                    // Money is taken and the cell is marked open before the request goes out, so
                    // the grid shows the change without waiting for a reply.
                    owner.game.addMoney(0 - cost);
                    ((PetCell)owner.game.breedData.cells.get(cellIndex)).setOccupied(true);
                    owner.refreshQueue();
                    final ResponseHandler handler = owner.game.mapNodes.responseHandler;
                    final GameState2 gameState = GameState2.getInstance();
                    final TextString module = new TextString("villagecp");
                    final TextString action = new TextString("breed");
                    final TextString operation = new TextString("opencell");
                    final DataNode params = new DataNode();
                    final TextString key = new TextString("cellIndex");
                    // The server counts cells from 1, so grid index 0 is sent as 1.
                    params.put(key, cellIndex + 1);
                    final GameState2 session = GameState2.getInstance();
                    // The request carries code 7700 and no callback, so nothing here reacts to the
                    // reply.
                    gameState.mapNodes.send(session.serverHost, module, action, operation, 7700, params, true, true, false, null);
                    return;
                }
                new CardPopup().show(TextTable.getTextByIndex(922050), 6, 1, null);
                return;
            }
            // Kind 10 is the confirm of the clear-cooldown dialog, and it works on the nursery's
            // selected cell.
            case 10: {
                final BreedView owner2 = this.owner;
                final int now = owner2.game.calendarEnd.currentTime();
                final PetCell petCell = (PetCell)owner2.game.breedData.cells.get(owner2.nurseryView.selectedIndex);
                final int n = petCell.getCdEndTime() - now;
                // If the cooldown ran out between the dialog and the confirm, nothing is charged
                // or sent.
                if (n > 0) {
                    final int money = owner2.game.getMoney();
                    // The price is worked out again from the current remaining time, so it can
                    // differ from the figure the dialog showed.
                    final int i = owner2.game.petRuleConfig.clearCostTable.costFor(n);
                    if (i <= money) {
                        owner2.game.addMoney(0 - i);
                        final ClearCallback clearCallback = new ClearCallback();
                        clearCallback.owner = owner2;
                        // The cooldown ends at now locally. ClearCallback's later call to
                        // breedInCell therefore finds no time left and opens the breeding menu.
                        petCell.setCdEndTime(now);
                        final ResponseHandler handler = owner2.game.mapNodes.responseHandler;
                        final int selectedIndex = owner2.nurseryView.selectedIndex;
                        final GameState2 gameState = GameState2.getInstance();
                        final TextString module = new TextString("villagecp");
                        final TextString action = new TextString("breed");
                        final TextString operation = new TextString("clearcd");
                        final DataNode params = new DataNode();
                        final TextString key = new TextString("cellIndex");
                        params.put(key, selectedIndex + 1);
                        key.set("opdate");
                        params.put(key, now);
                        final GameState2 session = GameState2.getInstance();
                        // Unlike opencell, this request passes ClearCallback, whose onResponse
                        // reacts to code 7705.
                        gameState.mapNodes.send(session.serverHost, module, action, operation, 7705, params, true, true, true, clearCallback);
                        return;
                    }
                    new CardPopup().show(TextTable.getTextByIndex(922050), 6, 1, null);
                    return;
                }
                break;
            }
            // Kind 9 is the listener of the breed animation that BreedView queues for button 34.
            // Action-panel items 0 and 1 are the pair, so at least two must be present.
            case 9: {
                final BreedView owner3 = this.owner;
                final int now = owner3.game.calendarEnd.currentTime();
                final TrackState trackState = (TrackState)owner3.actionPanel.source.get(0);
                final TrackState trackState2 = (TrackState)owner3.actionPanel.source.get(1);
                final ResponseHandler handler = owner3.game.mapNodes.responseHandler;
                // The pet ids go to the server as id1 and id2, in action-panel order.
                final int firstId = trackState.placement.petId;
                final int secondId = trackState2.placement.petId;
                final GameState2 gameState = GameState2.getInstance();
                final TextString module = new TextString("villagecp");
                final TextString action = new TextString("breed");
                final TextString operation = new TextString("breed");
                final DataNode params = new DataNode();
                final int cellCount = gameState.breedData.cells.size();
                // the first opened cell that is not breeding takes the pair
                for (int i = 0; i < cellCount; ++i) {
                    final PetCell cell = (PetCell)gameState.breedData.cells.get(i);
                    if (!cell.isOccupied() || cell.isActive()) {
                        continue;
                    }
                    // Only one cell is used. Its cooldown ends breedTime after now, and the
                    // same now goes to the server as opdate.
                    cell.setCdEndTime(gameState.breedData.breedTime + now);
                    final TextString key = new TextString("cellIndex");
                    params.put(key, i + 1);
                    key.set("opdate");
                    params.put(key, now);
                    key.set("id1");
                    params.put(key, firstId);
                    key.set("id2");
                    params.put(key, secondId);
                    final GameState2 session = GameState2.getInstance();
                    gameState.mapNodes.send(session.serverHost, module, action, operation, 7701, params, true, true, true, null);
                    break;
                }
                // If no cell qualifies, the loop sends nothing, but the queue and the label are
                // reset either way.
                owner3.refreshQueue();
                owner3.setLabel(owner3.breedCostLabel);
                return;
            }
            default:
                break;
        }
    }
}
