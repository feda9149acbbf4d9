/*
 * A scene that builds its content on its first update: it pushes a tile layer, assembles a map
 * screen and a village scene, adds both as children, starts background music and sets the loading
 * progress to 100. The initialized flag ties the phases together, since drawContent draws children
 * and release pops the tile layer only after that setup has run. Each update, between beginUpdate
 * and endUpdate, checks the first active guide quest and, when hints are on, may point the screen
 * info at a HUD rect. The remaining overrides return fixed values.
 */
package brinetec.world;

import brinetec.base.Element;
import brinetec.home2.MapScreen;
import brinetec.travel.TravelLookup;
import brinetec.village.VillageScene;
import brinetec.guide2.ActionParser;
import brinetec.guide2.Quest;
import brinetec.session.SessionFlush;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.LoadingProgress;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class WorldScene extends brinetec.scene6.Scene {


    public boolean initialized;

    public final Rect getHotspotRect(int id) {
        return null;
    }

    public final void setTexture(Element element) {
    }

    public final boolean isActive() {return true;    }

    public final boolean isVisible() {return true;    }

    public final boolean isInteractive() {return false;    }

    public final int getNextSceneId() {return 4;}


    public final void reset() {    }

    public final boolean isFinished() {        return true;    }

    public final Element getTexture() {        return null;    }


    public final View2 createChildView(TextString tag, boolean deep) {
        return Scene.createChild(this, tag, deep);
    }


    public final void release() {
        Scene.releaseChildren(this);
        if (this.initialized) {
            game.tileLayer.popLayer();
        }
    }

    public final void drawContent(Canvas2 canvas) {
        if (this.initialized) {
            Scene.drawChildren(this, canvas);
        }
    }

    public final void onResult(Event event) {
        View2.handleResult(this, event);
    }

    public final void onChildEvent(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    public final void update() {
        // initialized is set at the start of the setup so the block runs only once per scene; the
        // loading progress started here is set to 100 when the setup ends.
        if (!this.initialized)         {
            LoadingProgress.start();
            this.initialized = true;
            this.style = game.worldStyle;

            game.tileLayer.pushLayer();
            game.missionState.refreshPending = true;

            // The handler is given to the map screen as its listener with phase 1, the only phase
            // in which PickupHandler acts.
            PickupHandler pickupHandler = new PickupHandler();
            pickupHandler.scene = this;
            pickupHandler.phase = 1;
            VillageScene villageView = new VillageScene();
            MapScreen mapScene = new MapScreen();
            mapScene.sprites = villageView;
            mapScene.listener = pickupHandler;
            // Layout 39 has to be loaded before getLayout(39) is read, and every getChild lookup
            // below depends on that layout.
            mapScene.scheduler.load(39, -1);
            mapScene.scene = mapScene.scheduler.getLayout(39);
            mapScene.scene.x = (short) mapScene.originX;
            mapScene.scene.y = (short) mapScene.originY;
            TextString arrowTag = new TextString("locationArrow");
            mapScene.board = mapScene.game.tileLayer.getDesc(arrowTag, null);
            mapScene.tutorialOverlay = (Banner) mapScene.scene.getChild(3);
            SessionFlush.flush();
            mapScene.helpButton = (Button) mapScene.scene.getChild(11);
            mapScene.panel = (Button) mapScene.scene.getChild(4);
            // switch the layout to state 25 just to set one label, then restore it
            short s = mapScene.scene.page;
            mapScene.scene.page = 25;
            ((CardSprite) mapScene.scene.currentFrame().getChild(2)).text = TravelLookup.getText(1232643);
            mapScene.scene.page = s;

            mapScene.colorBox = (Label) mapScene.scene.getChild(8);
            // The label's starting colour is captured in defaultColor during setup.
            mapScene.defaultColor = mapScene.colorBox.color;
            mapScene.costText = TravelLookup.getText(1232642);



            mapScene.upgradeButton = (Button) mapScene.scene.getChild(9);
            mapScene.levelLabel = (Label) mapScene.scene.getChild(2);
            mapScene.nextButton = (Button) mapScene.scene.getChild(1);
            mapScene.muteButton = (Button) mapScene.scene.getChild(14);
            mapScene.muteIcon = (Button) mapScene.scene.getChild(12);


            mapScene.levelText = TravelLookup.getText(1232644);
            mapScene.selectedIndex = 0;





            mapScene.showLevel(mapScene.game.profile.radar.level);

            mapScene.updateNextLevel();

            Scene.addChild(this, mapScene, null);

            // The village scene is laid out, then buttons 10 and 13 are hidden and its main,
            // bottom, right and left panels are disabled before it is added after the map screen.
            villageView.initLayout(false);
            ((Button) villageView.villageView.getChild(10)).visible = false;
            villageView.mainPanel.enabled = false;
            villageView.bottomPanel.enabled = false;
            ((Button) villageView.villageView.getChild(13)).visible = false;

            villageView.initialized = false;
            villageView.rightPanel.enabled = false;
            villageView.leftPanel.enabled = false;
            villageView.reportBadge = null;

            Scene.addChild(this, villageView, null);

            game.sound.playBgMusic(2);

            LoadingProgress.setProgress(100);

        }

       Scene.beginUpdate(this);


        // The HUD hint is set only when hints are enabled, the first unmet condition of the first
        // active guide does not have mode 180, and the gift store holds no counts; a missing HUD
        // rect 10 skips it.
        if (game.hintsEnabled)         {
            Quest qminid = game.missionState.firstActiveGuide();
            boolean isSpreadAttack = false;
            if (qminid != null) {
                ActionParser cond = qminid.firstUnmetCondition();
                if (cond != null)
                    switch (cond.mode) {
                        case 180:
                            isSpreadAttack = true;
                            break;
                    }
            }

            if ((!isSpreadAttack)
                    && (game.giftStore.counts.size() <= 0)) {
                Rect bottom_hotSpot = game.hud.layout.getRect(10);
                if (bottom_hotSpot != null) {
                    game.setScreenInfo(bottom_hotSpot, 16, null);
                }
            }
        }


        Scene.endUpdate(this);
    }


    public final void onChildRelease(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }
    
    public final boolean isReady() {
        return View2.checkReady(this);
    }


}
