/*
 * Runs the pet radar. open builds the detail layout and its radar sub-layout, a MapPanel and a
 * family list, then either builds scan points from the profile's cached radar pets or sends a
 * search request whose reply calls back into the refresh methods. Each update turns the sweep,
 * reveals a point when the sweep's rotation equals the point's angle, and opens the detail panel
 * for a tapped point. The detail buttons send catch or abandon requests, and closeDetail then
 * drops the point and, on a catch, flies the pet to the map screen. detailLayout.alpha and the
 * sweep's colour double as state flags.
 */
package brinetec.radar2;

import brinetec.radar.PetInfo;
import brinetec.city.CityScene;
import brinetec.condition.LevelCountTask;
import brinetec.config.ColorTheme;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.effects.ColorFade;
import brinetec.effects.MovingFade;
import brinetec.battle3.HuntTarget;
import brinetec.home2.MapScreen;
import brinetec.travel.TravelLookup;
import brinetec.village36.VillageApi;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.guide2.ActionParser;
import brinetec.guide2.Quest;
import brinetec.registry.ObjectRegistry;
import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class RadarScene extends Scene {
   public Container container;
   public Layout radarLayout;
   public Layout detailLayout;
   public Listener listener;
   public Button itemCatchButton;
   public Label itemCountLabel;
   public Button catchButton;
   public Button2 sweep;
   public Counter newMark;
   public CardSprite infoCard;
   public Label countLabel;
   public Button2 eggEffect;
   /**
    * Set when a point is tapped, if the point has 5 or more stars or the item's tier is 3 or
    * higher. paint then shows the egg effect.
    */
   public boolean rare;
   /**
    * Template text with five placeholders, filled per tapped point: stage name, type name, power,
    * distance and reward.
    */
   public TextString infoTemplate;
   public MapPanel mapPanel;
   /**
    * The point whose detail panel is open. While it is non-null, no new tap is accepted until
    * closeDetail clears it.
    */
   public ScanPoint selectedPoint;
   /**
    * Music index saved in open and restored in dispose.
    */
   public int previousMusic;
   /**
    * Scan points keyed by the pet id as text, so that refreshPoints can match them against the
    * profile's radar pets.
    */
   public ObjectRegistry points;
   /**
    * HuntTarget entries bound to the list built in open. refreshFamilies refills this same list
    * from the profile's star rates.
    */
   public ObjectList families;

   /**
    * Both fields stay null until open creates them, so paint, update and dispose assume open has
    * already run.
    */
   public RadarScene() {
      this.points = null;
      this.families = null;
   }

   /**
    * When there are no points, fades the sweep from 255 to 0 and hands the fade to an
    * ActionHandler with action 0. When points exist, it does nothing.
    */
   private void showEmptyHint() {
      if (this.points.size() <= 0) {
         ActionHandler handler = new ActionHandler();
         handler.view = this;
         handler.action = 0;
         ColorFade fade = new ColorFade();
         fade.start(this.sweep.image, 255, 0);
         fade.listener = handler;
         queueEvent(this, fade);
      }

   }

   @Override
   public final Rect getRect(int id) {
      Rect rect;
      // Ids under 1000 are looked up in the radar layout first. The detail layout is searched only
      // while it is fully shown (alpha -1), so a hidden or fading detail button reports no rect.
      if (id < 1000) {
         rect = this.radarLayout.getElementRect(id);
         if (rect == null && this.detailLayout.alpha == -1) {
            rect = this.detailLayout.getElementRect(id);
         }
      } else {
         // ids from 1000 on address the scan points
         int index = id - 1000;
         // An out-of-range or not-yet-revealed point yields null. Id 1000 is the first point,
         // which the tutorial highlights.
         if (index < this.points.size()) {
            ScanPoint point = (ScanPoint)this.points.getAt(index);
            if (point.visible) {
               // This 40 by 40 box centred on the sprite is the same area update uses to detect
               // taps.
               rect = new Rect();
               rect.x = point.sprite.posX - 20;
               rect.y = point.sprite.posY - 20;
               rect.width = 40;
               rect.height = 40;
               return rect;
            }
         }

         rect = null;
      }

      return rect;
   }

   @Override
   public final View2 findView(TextString name, boolean deep) {
      return findChild(this, name, deep);
   }

   @Override
   public final void dispose() {
      // Undoes open: restores the saved music and the menu bar, then disposes the panel, the
      // container, the children and the tile layer acquired in open. A listener set after open
      // cleared it is told with a null result.
      this.context.sound.playBgMusic(this.previousMusic);
      this.context.menuBar.setMode(this.context.menuBar.mode, 1);
      // Clearing the field keeps a second dispose from disposing the panel again, which would pop
      // its tile layer twice.
      if (this.mapPanel != null) {
         this.mapPanel.dispose();
         this.mapPanel = null;
      }

      this.container.release();
      disposeChildren(this);
      this.context.tileLayer.release();
      if (this.listener != null) {
         this.listener.onResult(null);
      }

   }

   @Override
   public final void paint(Canvas2 canvas) {
      int tint = Canvas2.mixAlpha(this.parentAlpha, this.alpha);
      this.radarLayout.x = (short)getScreenX(this);
      this.radarLayout.y = (short)getScreenY(this);
      this.radarLayout.alpha = tint;
      this.radarLayout.paint(canvas);
      // Wallet entry 5 is the item that the item-catch button (case 6 in update) checks. At zero
      // the label shows + instead of a count.
      int itemCount = this.context.playerData.wallet.getAmount(5);
      if (itemCount > 0) {
         this.itemCountLabel.text = TextString.ofInt(itemCount);
      } else {
         this.itemCountLabel.text = new TextString("+");
      }

      int count = this.points.size();

      // Points are drawn and their sprite animation ticked here, so only revealed points animate,
      // and only at the paint rate.
      for(int i = 0; i < count; ++i) {
         ScanPoint point = (ScanPoint)this.points.getAt(i);
         if (point.visible) {
            point.sprite.draw(canvas, 0, 0);
            point.sprite.tick();
         }
      }

      // 16777215 marks the detail panel as hidden
      if (this.detailLayout.alpha != 16777215) {
         // The egg effect starts once its image loads, playing animation 3 at scale 20000, twice
         // the 10000 that closeDetail falls back to. For a non-rare point the effect is hidden on
         // every paint.
         if (this.rare) {
            if (!this.eggEffect.visible && this.eggEffect.image.image.isLoaded()) {
               this.eggEffect.image.playAnimation(3);
               this.eggEffect.image.scaleX = 20000;
               this.eggEffect.image.scaleY = 20000;
               this.eggEffect.visible = true;
            }
         } else {
            this.eggEffect.visible = false;
         }

         this.detailLayout.paint(canvas);
         // The panel is painted here with the detail layout's alpha, so it fades together with the
         // detail panel. shown records whether the panel is currently up.
         if (this.mapPanel != null) {
            this.mapPanel.shown = true;
            this.mapPanel.alpha = this.detailLayout.alpha;
            this.mapPanel.paint(canvas);
         }
      } else if (this.mapPanel != null) {
         this.mapPanel.shown = false;
      }

      paintChildren(this, canvas);
   }

   @Override
   public final void postEvent(Event event) {
      queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      addChildDefault(this, child, event);
   }

   @Override
   public final void update() {
      beginUpdate(this);
      // In a tutorial step of mode 180, the screen hint points at the first scan point while the
      // detail panel is hidden, and at element 7 otherwise.
      if (this.context.tutorialActive) {
         Quest quest = this.context.missionState.firstActiveGuide();
         if (quest != null) {
            ActionParser step = quest.firstUnmetCondition();
            if (step != null) {
               switch(step.mode) {
               case 180: {
                  if (this.detailLayout.alpha == 16777215) {
                     Rect rect = this.getRect(1000);
                     if (rect != null) {
                        this.context.setScreenInfo(rect, 16, null);
                     }
                     break;
                  }

                  Rect rect = this.getRect(7);
                  if (rect != null) {
                     this.context.setScreenInfo(rect, 16, null);
                  }
                  break;
               }
               default:
                  break;
               }
            }
         }
      }

      // Detail buttons are read only while the panel is fully shown (alpha -1), and the radar
      // layout only while the panel is hidden. During a fade, neither layout takes clicks.
      if (this.detailLayout.alpha == -1) {
         switch(this.detailLayout.pollClicked()) {
         // Item catch. With at least one item in wallet entry 5, it sends a catch with the item
         // flag set; without one, it opens a CityScene instead.
         case 6:
            this.context.sound.playEffect(0);
            if (this.context.playerData.wallet.getAmount(5) > 0) {
               ConfirmHandler handler = new ConfirmHandler();
               handler.view = this;
               VillageApi.sendCatch(handler, true, this.selectedPoint.scanData.petId);
               break;
            }

            (new CityScene()).init();
            break;
         // Plain catch without the item. The reply goes to a ConfirmHandler whose view is this
         // scene.
         case 7: {
            this.context.sound.playEffect(0);
            ConfirmHandler handler = new ConfirmHandler();
            handler.view = this;
            VillageApi.sendCatch(handler, false, this.selectedPoint.scanData.petId);
            break;
         }
         // Abandon sends villagecp/catch2/abandon with the point's pet id under request code 1504.
         case 9: {
            this.context.sound.playEffect(0);
            ConfirmHandler handler = new ConfirmHandler();
            handler.view = this;
            int pointId = this.selectedPoint.scanData.petId;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("catch2");
            TextString action = new TextString("abandon");
            DataNode params = new DataNode();
            params.put(new TextString("Id"), pointId);
            GameState session = GameState.getInstance();
            state.mapNodes.sendRequest(session.serverHost, module, controller, action, 1504, params, true, true, true, handler);
            break;
         }
         default:
            break;
         }
      } else if (this.detailLayout.alpha == 16777215) {
         this.radarLayout.pollClicked();
      }

      // The sweep's colour stays 16777215 from open until the fade-in ColorFade changes it. Until
      // then the sweep does not turn and no point can be revealed or tapped.
      if (this.sweep.image.color != 16777215) {
         // rotate the radar sweep
         this.sweep.image.rotation += 50000;
         // Adding 50000 per update and wrapping at 3600000 gives 72 updates per full turn.
         if (this.sweep.image.rotation >= 3600000) {
            this.sweep.image.rotation -= 3600000;
         }

         int count = this.points.size();
         if (count > 0) {
            Rect radarRect = this.radarLayout.getElementRect(12);

            // reveal the points the sweep passes over
            for(int i = 0; i < count; ++i) {
               ScanPoint point = (ScanPoint)this.points.getAt(i);
               // The match is exact, so a point is revealed only if its angle is a value the
               // rotation actually reaches, in steps of 50000 from where it started. Every pass
               // replays the sound and restarts the sprite, even for a point that is already
               // visible.
               if (point.scanData.angle == this.sweep.image.rotation) {
                  this.context.sound.playEffect(15);
                  if (!point.visible) {
                     point.visible = true;
                     // Placement happens once, on the first reveal. maxRadius keeps the sprite
                     // inside the radar: a 300-high rect with a 20-high sprite gives 140.
                     // Distances from 0 to 1000 are scaled onto 0 to maxRadius.
                     int maxRadius = (radarRect.height - point.sprite.bounds.height) / 2;
                     int radius = MathUtil.interpolate(point.scanData.getDistance(), 0, 0, 1000, maxRadius);
                     int cos = MathUtil.cos(point.scanData.angle);
                     int centerX = radarRect.x + radarRect.width / 2;
                     // cos and sin come back scaled by 10000, so a cos of 10000 at radius 140 puts
                     // the point 140 pixels right of the centre.
                     int pointX = cos * radius / 10000 + centerX;
                     int sin = MathUtil.sin(point.scanData.angle);
                     int centerY = radarRect.y + radarRect.height / 2;
                     int pointY = radius * sin / 10000 + centerY;
                     point.sprite.setPosition(pointX, pointY);
                  }

                  point.sprite.restart(0);
               }
            }

            // Taps are checked only when nothing is selected and the panel is hidden. The first
            // visible point whose 40 by 40 box was tapped wins, and the loop stops there.
            if (this.selectedPoint == null && this.detailLayout.alpha == 16777215) {
               for(int i = 0; i < count; ++i) {
                  ScanPoint point = (ScanPoint)this.points.getAt(i);
                  if (point.visible && InputState.isTapped(point.sprite.posX - 20, point.sprite.posY - 20, 40, 40)) {
                     this.selectedPoint = point;
                     // Alpha is reset to the hidden marker here. The MovingFade queued below then
                     // raises it from 1 to 255 at the centred position.
                     this.detailLayout.alpha = 16777215;
                     Item item = GameState2.getInstance().petTable.roster.getPetById(point.scanData.petId);
                     this.rare = false;
                     // A point is rare if this scan shows five or more stars, or the item's tier
                     // is 3 or higher.
                     if (point.scanData.starLevel >= 5) {
                        this.rare = true;
                     } else if (item.tier >= 3) {
                        this.rare = true;
                     }

                     int elementIndex = item.template.stage;
                     int typeId = item.id;
                     // Each replaceAll fills one placeholder in turn. The power value is wrapped
                     // in colour markup chosen by the star level.
                     TextString template = this.infoTemplate;
                     TextString elementName = this.context.buildingNameTable.getName(elementIndex);
                     TextString withElement = template.replaceAll(this.context.placeholder0, elementName);
                     TextString typeName = this.context.buildingNameTable.getName(typeId);
                     TextString withType = withElement.replaceAll(this.context.placeholder1, typeName);
                     int power = this.context.petTable.petList.calcExpValueDefault(item, point.scanData.petLevel, point.scanData.starLevel);
                     TextString powerPrefix = new TextString("`c");
                     TextString powerText = powerPrefix.append(ColorTheme.qualityColor(point.scanData.starLevel)).appendInt(power).appendString("`C");
                     TextString withPower = withType.replaceAll(this.context.placeholder2, powerText);
                     TextString distanceText = TextString.ofInt(point.scanData.getDistance());
                     TextString withDistance = withPower.replaceAll(this.context.placeholder3, distanceText);
                     TextString rewardText = TextString.ofInt(point.scanData.reward);
                     TextString infoText = withDistance.replaceAll(this.context.placeholder4, rewardText);
                     this.infoCard.text = infoText;
                     TextString petKey = TextString.ofInt(point.scanData.petId);
                     // The new mark shows when the pet id is not yet a key in petTable.ids.
                     if (this.context.petTable.ids.containsKey(petKey)) {
                        this.newMark.visible = false;
                     } else {
                        this.newMark.visible = true;
                     }

                     // Centres the detail panel in the scene. For example, a 400-wide panel on a
                     // 640-wide scene gets x 120.
                     this.detailLayout.x = (short)((this.width - this.detailLayout.width) / 2);
                     this.detailLayout.y = (short)((this.height - this.detailLayout.height) / 2);
                     MovingFade fade = new MovingFade();
                     fade.start(this.detailLayout, 15, this.detailLayout.x, this.detailLayout.x, this.detailLayout.y, this.detailLayout.y, 1, 255);
                     queueEvent(this, fade);
                     // A throwaway Pet carries the scan's level and star level into the panel. The
                     // panel is then fitted into detail element 4.
                     Pet pet = new Pet();
                     pet.item = item;
                     pet.setLevel(point.scanData.petLevel);
                     pet.setStarLevel(point.scanData.starLevel);
                     this.mapPanel.showPet(pet);
                     this.mapPanel.animating = true;
                     Rect panelRect = this.detailLayout.getElementRect(4);
                     setBounds(this.mapPanel, panelRect.x, panelRect.y, panelRect.width, panelRect.height);
                     break;
                  }
               }
            }
         }
      }

      // The radar covers the screen: the map and village under it take none of its taps.
      InputState.deactivate();
      endUpdate(this);
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      removeChildDefault(this, child, event);
   }

   /**
    * Closes the open detail panel: removes the point from the registry, clears the selection and
    * fades the panel from 255 to 0. On a catch, the pet sprite flies to element 15 of the map
    * screen; otherwise the empty-radar check runs.
    */
   public final void closeDetail(boolean caught) {
      // 10000 is the scale used when the pet image has not loaded yet.
      int scaleX = 10000;
      this.points.remove(this.selectedPoint);
      this.selectedPoint = null;
      MovingFade fade = new MovingFade();
      fade.start(this.detailLayout, 12, this.detailLayout.x, this.detailLayout.x, this.detailLayout.y, this.detailLayout.y, 255, 0);
      queueEvent(this, fade);
      if (caught) {
         // fly the caught pet to the map screen
         Rect target = ((MapScreen)findChild(this.context.mainSceneLayer, this.context.mapViewName, true)).scene.getElementRect(15);
         Rect source = this.mapPanel.layer.getElementRect(35);
         PositionTween tween = new PositionTween();
         // The tween runs from the centre of panel element 35 to the centre of map element 15.
         // Positions pass through FastMath.toFixed, while scales and colours stay plain.
         int fromX = source.x + source.width / 2;
         int toX = target.x + target.width / 2;
         int sourceTop = source.y;
         int fromY = source.height / 2 + sourceTop;
         int toY = target.y + target.height / 2;
         Button2 character = this.mapPanel.character;
         tween.sprite = character;
         int scaleY;
         if (character.image.image.isLoaded()) {
            scaleX = character.image.scaleX;
            scaleY = character.image.scaleY;
         } else {
            scaleY = 10000;
         }

         // Duration 10 means 11 steps. Colour stays at 255 on every channel and rotation at 0, so
         // only position and scale change, with scale shrinking to 2000.
         tween.frame = 0;
         tween.phase = 0;
         tween.duration = 10;
         tween.startX = FastMath.toFixed(fromX);
         tween.endX = FastMath.toFixed(toX);
         tween.startY = FastMath.toFixed(fromY);
         tween.endY = FastMath.toFixed(toY);
         tween.startZ = FastMath.toFixed(0);
         tween.endZ = FastMath.toFixed(0);
         tween.startAlpha = 255;
         tween.endAlpha = 255;
         tween.startRed = 255;
         tween.endRed = 255;
         tween.startGreen = 255;
         tween.endGreen = 255;
         tween.startBlue = 255;
         tween.endBlue = 255;
         tween.startRotation = 0;
         tween.endRotation = 0;
         tween.startScaleX = scaleX;
         tween.endScaleX = 2000;
         tween.startScaleY = scaleY;
         tween.endScaleY = 2000;
         queueEvent(this, tween);
         // Stops the panel's paint from re-showing the sprite, which the tween keeps hidden.
         this.mapPanel.animating = false;
      } else {
         this.showEmptyHint();
      }

   }

   @Override
   public final boolean isDone() {
      return isDoneDefault(this);
   }

   /**
    * Entry point for the scene. All setup happens in open.
    */
   public final void initScene() {
      this.open();
   }

   /**
    * The search replies (ConfirmHandler) call the detail, point and family refreshes under these
    * names.
    */
   public final void showDiscovery(boolean caught) {
      this.closeDetail(caught);
   }

   public final void refreshScanPoints() {
      this.refreshPoints();
   }

   public final void loadDetails() {
      this.refreshFamilies();
   }

   /**
    * Order matters here. The tile layer is acquired before anything is preloaded or created from
    * it, the music index is saved before switching to track 3, and the detail layout is built
    * before its sub-layout becomes the radar layout.
    */
   public final void open() {
      this.context.tileLayer.acquire();
      TextString spriteName = new TextString("scanPoint");
      this.context.tileLayer.preload(spriteName);
      this.background = this.context.defaultBackground;
      this.container = this.context.createContainer();
      this.points = new ObjectRegistry();
      this.previousMusic = this.context.sound.bgMusicIndex;
      this.families = new ObjectList();
      this.context.sound.playBgMusic(3);
      this.listener = null;
      this.container.load(43, -1);
      this.detailLayout = this.container.getLayout(43);
      this.detailLayout.page = 1;
      this.detailLayout.build();
      this.mapPanel = new MapPanel();
      this.mapPanel.layer.getElement(1).visible = false;
      this.mapPanel.animating = true;
      this.eggEffect = (Button2)this.detailLayout.getElement(5);
      TextString eggName = new TextString("showegg");
      this.eggEffect.image = this.context.tileLayer.create(eggName, null);
      this.eggEffect.visible = false;
      // Both start at the hidden marker: the detail panel stays hidden until a tap, and the sweep
      // until the ColorFade below changes its colour.
      this.detailLayout.alpha = 16777215;
      this.radarLayout = this.detailLayout.getSubLayout();
      this.radarLayout.width = (short)this.width;
      this.radarLayout.height = (short)this.height;
      this.sweep = (Button2)this.radarLayout.getElement(12);
      this.sweep.image.color = 16777215;
      this.countLabel = (Label)this.radarLayout.getElement(2);
      this.itemCatchButton = (Button)this.detailLayout.getElement(6);
      this.itemCountLabel = (Label)this.detailLayout.getElement(19);
      this.catchButton = (Button)this.detailLayout.getElement(7);
      this.infoCard = (CardSprite)this.detailLayout.getElement(22);
      this.newMark = (Counter)this.detailLayout.getElement(3);
      this.infoTemplate = TravelLookup.getText(1232633);
      // The list's item template is a second copy of layout 43, held by a MenuState. The list is
      // bound to the same families list that refreshFamilies refills.
      MenuState tile = new MenuState();
      tile.panel = tile.context.createContainer();
      tile.panel.load(43, -1);
      tile.attachState(tile.panel.getLayout(43));
      ElasticScrollArea list = new ElasticScrollArea();
      ElasticScrollArea.init(list, false, this.families, tile, null);
      list.offsetX = 0;
      list.offsetY = 0;
      list.spacing = 0;
      Rect listRect = this.radarLayout.getElementRect(18);
      setBounds(list, listRect.x, listRect.y, listRect.width, listRect.height);
      addChildDefault(this, list, null);
      Transition transition = new Transition();
      Transition.init(transition, this, false, 6, 0, 255);
      playTransition(this, transition, 0, 0, this.width, this.height);
      ColorFade fade = new ColorFade();
      fade.start(this.sweep.image, 0, 255);
      queueEvent(this, fade);
      // If the profile already caches radar pets, points and families are built at once. Otherwise
      // a search request (code 1501) is sent with the player's latitude and longitude, and its
      // ConfirmHandler reply refreshes them.
      this.points.clear();
      if (this.context.profile.radar.pets.size() > 0) {
         this.refreshPoints();
         this.refreshFamilies();
      } else {
         ConfirmHandler handler = new ConfirmHandler();
         handler.view = this;
         GameState2 state = GameState2.getInstance();
         TextString module = new TextString("villagecp");
         TextString controller = new TextString("catch2");
         TextString requestAction = new TextString("search");
         DataNode params = new DataNode();
         params.put(new TextString("lat"), state.playerData.location.latitude);
         params.put(new TextString("lng"), state.playerData.location.longitude);
         // During a tutorial step of mode 180, the step's levelId is sent as pFamily.
         if (state.tutorialActive) {
            Quest quest = state.missionState.firstActiveGuide();
            if (quest != null) {
               ActionParser step = quest.firstUnmetCondition();
               if (step != null && step.mode == 180) {
                  LevelCountTask task = (LevelCountTask)step;
                  params.put(new TextString("pFamily"), task.levelId);
               }
            }
         }

         GameState session = GameState.getInstance();
         state.mapNodes.sendRequest(session.serverHost, module, controller, requestAction, 1501, params, true, true, true, handler);
      }

   }

   /**
    * Syncs the points with the profile's radar pets. Removal runs backwards so that removeAt never
    * shifts an index still to be visited.
    */
   public final void refreshPoints() {
      for(int i = this.points.size() - 1; i >= 0; --i) {
         TextString key = TextString.ofInt(((ScanPoint)this.points.getAt(i)).scanData.petId);
         if (!this.context.profile.radar.pets.containsKey(key)) {
            this.points.removeAt(i);
         }
      }

      int count = this.context.profile.radar.pets.size();

      // Only pet ids without a point get a new one, so existing points keep their reveal state and
      // position. The count label then shows the new total.
      for(int i = 0; i < count; ++i) {
         PetInfo info = (PetInfo)this.context.profile.radar.pets.getAt(i);
         TextString key = TextString.ofInt(info.petId);
         if (!this.points.containsKey(key)) {
            ScanPoint point = new ScanPoint();
            point.scanData = info;
            this.points.register(point, key);
         }
      }

      TextString countText = TextString.ofInt(this.points.size());
      TextString label = TravelLookup.getText(1232645).replaceAll(this.context.placeholder0, countText);
      this.countLabel.text = label;
      this.countLabel.visible = true;
   }

   /**
    * Rebuilds families from the star-rate values, marking each entry active when petTable already
    * holds that id. It then runs the empty check, which fades the sweep out if there are no
    * points.
    */
   public final void refreshFamilies() {
      this.families.clear();
      int count = this.context.profile.radar.starRates.size();

      for(int i = 0; i < count; ++i) {
         int familyId = this.context.profile.radar.starRates.valueAt(i);
         HuntTarget target = new HuntTarget();
         target.target = this.context.petTable.roster.getPetById(familyId);
         target.active = this.context.petTable.containsId(familyId);
         this.families.add(target);
      }

      this.showEmptyHint();
   }
}
