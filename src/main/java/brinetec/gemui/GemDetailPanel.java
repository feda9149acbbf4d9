/*
 * Shows a detail view of one gem: a layout background, a type title, two animated effect slots, an
 * icon, a description label and a scrolling list of stat rows. init must run first, since the
 * other methods use the widgets it looks up in container layout 160. setGemData stores the gem,
 * and refreshStats rebuilds the title, images and stat rows from it. refreshStats hides both
 * effect slots, and tick later reveals each one once its image resource reports ready. draw paints
 * the layout and then its child scroll area on top.
 */
package brinetec.gemui;

import brinetec.dungeon.DungeonText;
import brinetec.gem2.PetStats;
import brinetec.gem2.StatRow;
import brinetec.village10.PanelScene;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GemDetailPanel extends Scene {
    /**
     * Container loaded in init and released in release when present.
     */
    public Container scene;
    /**
     * Layout at page 5 that supplies the panel size, the child widgets and the bounds of the stats
     * area.
     */
    public Layout sprite;
    /**
     * Gem currently shown; refreshStats does nothing while it is null.
     */
    public PetStats gemData;
    public Header iconLabel;
    public Button2 leftSlot;
    public Button2 rightSlot;
    public Label gemIcon;
    public Header descLabel;
    /**
     * When true, refreshStats hides the description label; setGemData resets it to false.
     */
    public boolean disabled;
    /**
     * Rows of the stat list. The same list object is handed to the scroll area in init and is
     * cleared and refilled in place by refreshStats, never replaced.
     */
    public ObjectList statsText = null;

    @Override
    public final Rect createComponent(int tag) {
        return null;
    }

    @Override
    public final View2 createComponentWith(TextString tag, boolean local) {
        return Scene.defaultCreateComponent(this, tag, local);
    }

    @Override
    public final void release() {
        // scene stays null until init runs, hence the check before releasing it.
        if (this.scene != null) {
            this.scene.release();
        }

        Scene.defaultRelease(this);
    }

    public final void setGemData(PetStats gemData) {
        // Only stores the gem; the widgets change on the next refreshStats call, not here.
        this.gemData = gemData;
        this.disabled = false;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Each frame the layout is moved to the panel's screen position and size. Its alpha is
        // packed from the panel's own and its parent's alpha. Children are drawn after it, so the
        // stats list lies over the background.
        this.sprite.x = (short) screenX(this);
        this.sprite.y = (short) screenY(this);

        this.sprite.width = (short) this.width;
        this.sprite.height = (short) this.height;

        this.sprite.alpha = Canvas2.packRenderState(this.alpha, this.parentAlpha);

        this.sprite.draw(canvas);

        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void setListener(Event listener) {

        View2.defaultSetListener(this, listener);
    }

    @Override
    public final void addListener(View2 scene, Event listener) {

        Scene.addChild(this, scene, listener);
    }

    @Override
    public final void tick() {
        // Children tick first, then the effect slots are checked, then the layout itself updates.
        Scene.tickChildren(this);

        // Start each slot animation once its resource is ready
        if (!this.leftSlot.visible &&
                this.leftSlot.image != null &&
                (this.leftSlot.image.resource.isReady() == true)) {

            // The left animation uses 7000 for both delay and loop delay; the right slot below
            // uses 5000.
            this.leftSlot.image.delay = 7000;
            this.leftSlot.image.loopDelay = 7000;

            this.leftSlot.visible = true;
        }

        if (!this.rightSlot.visible &&
                this.rightSlot.image.resource.isReady() == true) {

            this.rightSlot.image.delay = 5000;
            this.rightSlot.image.loopDelay = 5000;

            this.rightSlot.visible = true;
        }

        this.sprite.update();

        Scene.finishTick(this);
    }

    @Override
    public final void removeListener(View2 scene, Event listener) {

        Scene.removeChild(this, scene, listener);
    }

    @Override
    public final boolean isActive() {

        return View2.defaultIsActive(this);
    }

    public final void init() {
        // Must run before any other method. It loads layout 160, switches it to page 5, and sizes
        // the panel from that frame, so applyFrame has to come before width and height are read.
        this.scene = game.createContainer();

        this.statsText = new ObjectList();

        this.scene.load(160, -1);

        this.sprite = this.scene.getLayout(160);
        this.sprite.page = 5;
        this.sprite.applyFrame();

        this.width = this.sprite.width;
        this.height = this.sprite.height;

        // Widget references are found by child id in the layout; the casts fix which widget type
        // each id must hold.
        this.iconLabel = (Header) this.sprite.findChild(14);

        this.leftSlot = (Button2) this.sprite.findChild(19);
        this.rightSlot = (Button2) this.sprite.findChild(23);

        this.gemIcon = (Label) this.sprite.findChild(25);

        this.descLabel = (Header) this.sprite.findChild(26);
        this.descLabel.color = -1;

        // The stats area is a scroll area over statsText that uses a newly set-up PanelScene. It
        // is added as a child first and then placed at the bounds of layout child 24 with zero
        // offsets.
        PanelScene detailPanel = new PanelScene();
        detailPanel.initStage();

        ElasticScrollArea statsPanel = new ElasticScrollArea();
        ElasticScrollArea.init(statsPanel, false, this.statsText, detailPanel, null);
        statsPanel.offsetX = 0;
        statsPanel.offsetY = 0;

        Scene.addChild(this, statsPanel, null);

        Rect statsBounds = this.sprite.getChildBounds(24);
        View2.setBounds(statsPanel,
                statsBounds.x,
                statsBounds.y,
                statsBounds.width,
                statsBounds.height);
    }

    public final void refreshStats() {
        // Marks the panel dirty, then, for a non-null gem, hides both effect slots and drops the
        // left image. This makes tick wait for the new images before showing them.
        this.dirty = true;

        if (this.gemData != null) {

            this.leftSlot.visible = false;
            this.leftSlot.image = null;

            this.rightSlot.visible = false;

            TextString titleText;
            // Types 1, 2 and 3 get titles 1, 2 and 3. Types 4, 5 and 6 share title 4 and also load
            // the baoshieffect image into the left slot. Any other type gets 0. Example: type 5
            // shows title 4 with the effect, while type 2 leaves the left slot without an image.
            switch (this.gemData.type) {
                case 1:
                    titleText = TextString.valueOf(1);
                    break;
                case 2:
                    titleText = TextString.valueOf(2);
                    break;
                case 3:
                    titleText = TextString.valueOf(3);
                    break;
                case 4:
                case 5:
                case 6:
                    titleText = TextString.valueOf(4);

                    TextString effectName = new TextString("baoshieffect");

                    this.leftSlot.image = game.tileLayer.getDesc(effectName, null);
                    break;
                default:
                    titleText = TextString.valueOf(0);
            }

            this.iconLabel.setText(titleText, '0');

            // The right slot animation and the icon image both come from the tile layer, keyed by
            // the gem id.
            this.rightSlot.image = game.tileLayer.getDescByIndex(this.gemData.id, null);

            this.gemIcon.image = game.tileLayer.get(this.gemData.id);

            // The description stays hidden while disabled is true; otherwise it is shown and its
            // text is set again.
            if (this.disabled == true) {
                this.descLabel.visible = false;
            } else {
                this.descLabel.visible = true;

                TextString gemName = new TextString(">:").append(1);
                this.descLabel.setText(gemName, '0');

            }

            // Rows are cleared before rebuilding, so repeated refreshes do not stack rows.
            this.statsText.clear();

            // One row per stat the gem raises
            ObjectList statsList = new ObjectList();
            // Only stats above zero get a row; a stat of 0 or below is left out. Rows follow a
            // fixed order from hp to top damage, and each value is "+" followed by the number, so
            // hp 120 gives "+120".
            StatRow hpRow;
            int hpVal;
            if (this.gemData.hp > 0) {
                hpRow = new StatRow();

                statsList.add(hpRow);

                hpRow.label = game.tileLayer.labels.hpLabel;

                hpVal = this.gemData.hp;
                hpRow.value = new TextString("+").append(hpVal);
            }
            StatRow atkRow;
            int atkVal;
            if (this.gemData.attack > 0) {
                atkRow = new StatRow();

                statsList.add(atkRow);

                atkRow.label = game.tileLayer.labels.attackLabel;

                atkVal = this.gemData.attack;
                atkRow.value = new TextString("+").append(atkVal);
            }
            StatRow defRow;
            int defVal;
            if (this.gemData.defense > 0) {
                defRow = new StatRow();

                statsList.add(defRow);

                defRow.label = game.tileLayer.labels.defenseLabel;

                defVal = this.gemData.defense;
                defRow.value = new TextString("+").append(defVal);
            }
            StatRow spdRow;
            int spdVal;
            if (this.gemData.speed > 0) {
                spdRow = new StatRow();

                statsList.add(spdRow);

                spdRow.label = game.tileLayer.labels.speedLabel;

                spdVal = this.gemData.speed;
                spdRow.value = new TextString("+").append(spdVal);
            }
            StatRow magHpRow;
            int magHpVal;
            if (this.gemData.magicHp > 0) {
                magHpRow = new StatRow();

                statsList.add(magHpRow);

                magHpRow.label = game.tileLayer.labels.magicHpLabel;

                magHpVal = this.gemData.magicHp;
                magHpRow.value = new TextString("+").append(magHpVal);
            }
            StatRow magAtkRow;
            int magAtkVal;
            if (this.gemData.magicAttack > 0) {
                magAtkRow = new StatRow();

                statsList.add(magAtkRow);

                magAtkRow.label = game.tileLayer.labels.magicAttackLabel;

                magAtkVal = this.gemData.magicAttack;
                magAtkRow.value = new TextString("+").append(magAtkVal);
            }
            StatRow magDefRow;
            int magDefVal;
            if (this.gemData.magicDefense > 0) {
                magDefRow = new StatRow();

                statsList.add(magDefRow);

                magDefRow.label = game.tileLayer.labels.magicDefenseLabel;

                magDefVal = this.gemData.magicDefense;
                magDefRow.value = new TextString("+").append(magDefVal);
            }
            StatRow critRateRow;
            int critRateVal;
            if (this.gemData.critRate > 0) {
                critRateRow = new StatRow();

                statsList.add(critRateRow);

                critRateRow.label = game.tileLayer.labels.critRateLabel;

                critRateVal = this.gemData.critRate;
                critRateRow.value = new TextString("+").append(critRateVal);
            }
            StatRow antiCritRow;
            int antiCritVal;
            if (this.gemData.antiCrit > 0) {
                antiCritRow = new StatRow();

                statsList.add(antiCritRow);

                antiCritRow.label = game.tileLayer.labels.antiCritLabel;

                antiCritVal = this.gemData.antiCrit;
                antiCritRow.value = new TextString("+").append(antiCritVal);
            }
            StatRow critDmgRow;
            int critDmgVal;
            if (this.gemData.critDamage > 0) {
                critDmgRow = new StatRow();

                statsList.add(critDmgRow);

                critDmgRow.label = game.tileLayer.labels.critDamageLabel;

                critDmgVal = this.gemData.critDamage;
                critDmgRow.value = new TextString("+").append(critDmgVal);
            }
            StatRow defRateRow;
            int defRateVal;
            if (this.gemData.defenseRate > 0) {
                defRateRow = new StatRow();

                statsList.add(defRateRow);

                defRateRow.label = game.tileLayer.labels.defenseRateLabel;

                defRateVal = this.gemData.defenseRate;
                defRateRow.value = new TextString("+").append(defRateVal);
            }
            StatRow dodgeRow;
            int dodgeVal;
            if (this.gemData.dodge > 0) {
                dodgeRow = new StatRow();

                statsList.add(dodgeRow);

                dodgeRow.label = game.tileLayer.labels.dodgeLabel;

                dodgeVal = this.gemData.dodge;
                dodgeRow.value = new TextString("+").append(dodgeVal);
            }
            StatRow antiDodgeRow;
            int antiDodgeVal;
            if (this.gemData.antiDodge > 0) {
                antiDodgeRow = new StatRow();

                statsList.add(antiDodgeRow);

                antiDodgeRow.label = game.tileLayer.labels.antiDodgeLabel;

                antiDodgeVal = this.gemData.antiDodge;
                antiDodgeRow.value = new TextString("+").append(antiDodgeVal);
            }
            StatRow accuracyRow;
            int accuracyVal;
            if (this.gemData.accuracy > 0) {
                accuracyRow = new StatRow();

                statsList.add(accuracyRow);

                accuracyRow.label = game.tileLayer.labels.accuracyLabel;

                accuracyVal = this.gemData.accuracy;
                accuracyRow.value = new TextString("+").append(accuracyVal);
            }
            StatRow topDamageRow;
            int topDamageVal;
            if (this.gemData.topDamage > 0) {
                topDamageRow = new StatRow();

                statsList.add(topDamageRow);

                // Unlike the other rows, the top damage label comes from DungeonText, not from the
                // tile layer's label set.
                topDamageRow.label = DungeonText.getText(1438186);

                topDamageVal = this.gemData.topDamage;
                topDamageRow.value = new TextString("+").append(topDamageVal);
            }

            // The rows are gathered in a separate list and moved into statsText in one call after
            // every stat has been checked.
            this.statsText.addAll(statsList);
        }
    }
}
