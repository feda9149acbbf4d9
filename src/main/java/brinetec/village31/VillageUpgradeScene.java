/*
 * Upgrade panel for one pet's contract tier. setData stores the pet and fills the labels. update
 * reacts to the selected id: for id 2 it checks the next tier's level and soul requirements,
 * commits the upgrade to the shared contract cache and soul counter, sends an upLevel request,
 * then refreshes. VillageScene.bindSlot binds the widgets before calling setData. The current tier
 * comes from the cache entry keyed by the pet's petId, falling back to the first template.
 */
package brinetec.village31;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.constants.Constants;
import brinetec.contractdata.ContractTemplate;
import brinetec.contractdata.ContractText;
import brinetec.contractdata.OwnedContract;
import brinetec.contractdata.VillageContractCache;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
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

public final class VillageUpgradeScene extends Scene {

  @Override
  public final Rect pageAt(final int i) {
    return null;
  }

  public Layout layout;

  public Label nameLabel;

  /**
   * Set to frame 8 at the last tier and to frame 7 otherwise.
   */
  public ImageItem stateView;

  public Pet data;

  public Label currentNameLabel;

  public Label nextNameLabel;

  public Label maxNameLabel;

  /**
   * Shows the next tier's HP gain.
   */
  public Header currentLevelLabel;

  public Header currentHpLabel;

  /**
   * Shows base HP plus the next tier's HP gain.
   */
  public Header nextHpLabel;

  public Header maxStatusLabel;

  public CardSprite statusText;

  /**
   * Unfilled status text with placeholders 0 to 4, captured by bindSlot before any substitution.
   */
  public TextString baseText;

  @Override
  public final View2 render(final TextString event, final boolean bool) {
    return Scene.baseRender(this, event, bool);
  }

  @Override
  public final void refresh() {
    screen.update();
    Scene.baseRefresh(this);
  }

  /**
   * Must run after bindSlot has bound the labels, since refreshContractInfo writes to them.
   */
  public final void setData(final Pet data) {
    this.data = data;
    refreshContractInfo();
  }

  @Override
  public final void draw(final Canvas2 canvas) {
    // The layout follows this view's position and combined alpha each frame.
    layout.x = (short) View2.getX(this);
    layout.y = (short) View2.getY(this);
    layout.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
    layout.draw(canvas);
    Scene.baseDraw(this, canvas);
  }

  @Override
  public final void onEvent(final Event e) {
    View2.queueEvent(this, e);
  }

  @Override
  public final void enter(final View2 nodeLayer, final Event event) {
    Scene.baseEnter(this, nodeLayer, event);
  }

  @Override
  public final void update() {
    Scene.beginExit(this);
    // Only selection 2 is handled; other ids go straight to endExit.
    final int selectedId = layout.getSelectedId();
    switch (selectedId) {
      // Upgrade button
      case 2:
        VillageContractCache cp = Game.contractData;
        final Pet data = this.data;
        int petId;
        OwnedContract own = null;
        // An unowned pet is treated as being on the first template, and it needs a new cache entry
        // if the upgrade succeeds.
        TextString key = TextString.ofInt(data.petId);
        boolean isNew = false;
        if (cp.ownedContracts.containsKey(key)) {
          own = (OwnedContract) cp.ownedContracts.getValue(key);
          petId = own.contractId;
        } else {
          ContractTemplate first = (ContractTemplate) cp.contracts.getAt(0);
          petId = first.index;
          isNew = true;
        }
        int currentIndex = cp.indexOfContract(petId);
        int nextIndex = currentIndex + 1;
        int count = cp.contracts.list.size();
        GameState2 game = GameState2.getInstance();
        boolean bool = false;
        // Checks run in order: a next tier must exist, then the pet level, then the soul amount.
        // The first failure shows its own popup, and nothing is changed.
        if (nextIndex < count) {
          ContractTemplate next = (ContractTemplate) cp.contracts.getAt(nextIndex);
          if (data.getLevel() >= next.level) {
            // Attribute 8 is the amount compared here and the counter decremented below.
            if (game.playerData.attributes.getAmount(8) >= next.soul) {
              // The entry is created only after both requirements pass, so a failed attempt leaves
              // an unowned pet unowned.
              if (isNew) {
                own = new OwnedContract();
                own.mypId = data.petId;
                TextString idKey = TextString.ofInt(own.mypId);
                cp.ownedContracts.putValue(idKey, own);
              }
              own.contractId = next.index;
              // A negative delta deducts the cost: a tier costing 50 soul calls addCounter(8,
              // -50).
              int num = 0;
              num = num - next.soul;
              game.addCounter(8, num);
              Constants infoId = game.mapNodes.constants;
              // Read after contractId was advanced, so the request carries the new tier id.
              int mpId = own.contractId;
              int pId = own.mypId;
              int soul = next.soul;
              GameState gameState = GameState.getInstance();
              TextString moduleName = new TextString("villagecp");
              TextString controllerName = new TextString("contract");
              TextString name = new TextString("upLevel");
              DataNode params = new DataNode();
              TextString contractIdKey = new TextString("contractId");
              params.putInt(contractIdKey, mpId);
              TextString mypIdKey = new TextString("mypId");
              params.putInt(mypIdKey, pId);
              TextString soulKey = new TextString("soul");
              params.putInt(soulKey, soul);
              TextString actKey = new TextString("act");
              // act tells the request whether this upgrade created the entry or updated an
              // existing one.
              if (isNew) {
                TextString act = new TextString("new");
                params.putString(actKey, act);
              } else {
                TextString act = new TextString("update");
                params.putString(actKey, act);
              }
              int requestId = 7500;
              GameState serverConfig = GameState.getInstance();
              // The cache and the counter are already updated locally by this point.
              GameState2.getInstance().mapNodes.sendRequest(serverConfig.serverHost, moduleName, controllerName, name, requestId, params, true, true, true, null);
              bool = true;
            } else {
              TextString soulText = TextString.ofInt(next.soul);
              // Fills the needed soul amount into the message's placeholder.
              soulText = TextTable.getTextByIndex(922088).replaceAll(game.placeholder0, soulText);
              new CardPopup().showVariant(soulText, 6, 1, null);
            }
          } else {
            TextString levelText = TextString.ofInt(next.level);
            // Same pattern, with the required pet level.
            levelText = TextTable.getTextByIndex(922075).replaceAll(game.placeholder0, levelText);
            new CardPopup().showVariant(levelText, 6, 1, null);
          }
        } else {
          // Reached when the current tier is already the last one.
          TextString helpText = ContractText.getHelpText();
          new CardPopup().showVariant(helpText, 6, 1, null);
        }
        // Success and failure play different sound effects; after success the level is checked
        // again to show the max message or refresh the panel.
        if (bool) {
          Game.sound.playEffect(0);
          // Looks again after the upgrade; null means the new tier is the last one.
          ContractTemplate following = Game.contractData.nextContract(this.data.petId);
          if (following == null) {
            TextString maxText = ContractText.getHelpText();
            new CardPopup().showVariant(maxText, 6, 1, null);
          } else refreshContractInfo();
        } else Game.sound.playEffect(13);
        break;
    }
    Scene.endExit(this);
  }

  @Override
  public final void leave(final View2 nodeLayer, final Event event) {
    Scene.baseLeave(this, nodeLayer, event);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  /**
   * Reads the pet's tier from the cache and fills either the last-tier view or the upgrade view
   * from the current and next templates.
   */
  private void refreshContractInfo() {
    VillageContractCache cp = Game.contractData;
    nameLabel.text = cp.getContractName(data.petId);
    ContractTemplate willLv;
    ContractTemplate curLv;
    TextString key = TextString.ofInt(data.petId);
    if (cp.ownedContracts.containsKey(key)) {
      OwnedContract owned = (OwnedContract) cp.ownedContracts.getValue(key);
      TextString kk = TextString.ofInt(owned.contractId);
      // Templates are registered under their id as text, so the owned id works as a key.
      curLv = (ContractTemplate) cp.contracts.getByKey(kk);
    } else
      curLv = (ContractTemplate) cp.contracts.getAt(0);
    willLv = cp.nextContract(this.data.petId);
    if (willLv == null) {
      stateView.frame = 8;
      // At the last tier, only the name and the base HP are shown.
      maxNameLabel.text = Game.buildingNameTable.getName(curLv.index);
      TextString maxStage = TextString.ofInt(this.data.toInfo().getBaseHp());
      maxStatusLabel.setNumber(maxStage, '0');
    } else {
      stateView.frame = 7;
      currentNameLabel.text = Game.buildingNameTable.getName(curLv.index);
      nextNameLabel.text = Game.buildingNameTable.getName(willLv.index);
      TextString curStage = TextString.ofInt(willLv.hp);
      currentLevelLabel.setNumber(curStage, '0');
      // Example: a base HP of 300 and a next-tier gain of 40 show 300 now and 340 after.
      int hp = this.data.toInfo().getBaseHp();
      TextString curHp = TextString.ofInt(hp);
      currentHpLabel.setNumber(curHp, '0');
      TextString curAfterHp = TextString.ofInt(hp + willLv.hp);
      nextHpLabel.setNumber(curAfterHp, '0');
      TextString soulColor, curFullLv;
      TextString description = this.baseText;
      // One of two color codes is chosen for each requirement, depending on whether it is met.
      if (this.data.getLevel() >= willLv.level)
        curFullLv = new TextString("245000");
      else
        curFullLv = new TextString("ff0000");
      // Placeholder order is 0 level color, 1 required level, 2 soul color, 3 soul needed and 4
      // soul owned. Needing 50 with 30 owned picks the unmet color and fills in 50 and 30.
      description = description.replaceAll(Game.placeholder0, curFullLv);
      TextString curRequiredLv = TextString.ofInt(willLv.level);
      description = description.replaceAll(Game.placeholder1, curRequiredLv);
      int soulNum = Game.playerData.attributes.getAmount(8);
      if (soulNum >= willLv.soul)
        soulColor = new TextString("245000");
      else
        soulColor = new TextString("ff0000");
      description = description.replaceAll(Game.placeholder2, soulColor);
      TextString needSoulNum = TextString.ofInt(willLv.soul);
      description = description.replaceAll(Game.placeholder3, needSoulNum);
      TextString havingSoulNum = TextString.ofInt(soulNum);
      description = description.replaceAll(Game.placeholder4, havingSoulNum);
      statusText.text = description;
    }
  }

  /**
   * Bound to the loaded layout by VillageScene.bindSlot.
   */
  public Container screen = Game.createContainer();
}
