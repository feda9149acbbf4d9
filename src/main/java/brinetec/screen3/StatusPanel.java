/*
 * Draws a guild fight bracket with up to eight first-round slots and acts on clicks on it. The
 * first update loads layout 153, caches its widgets by id and sets initialized; render draws that
 * layout only after this has happened. Every update first handles the widget id returned by
 * processInput: it sends an enroll or unenroll request, opens a guild's form, or asks controller
 * for a match report by a stored code. Then, while needsRefresh is set, it hides the bracket and
 * rebuilds it from the rounds of Game.guilds.guildFight. The number of guild ids in round 0
 * selects an eight-, four- or two-slot bracket, and slotMap lets later rounds name their winner.
 */
package brinetec.screen3;

import brinetec.guildapi.GuildApi;
import brinetec.guild.FinalRecord;
import brinetec.guild.GfGuild;
import brinetec.guild.GuildFight;
import brinetec.guild.ItemNames;
import brinetec.guild.ReportRecord;
import brinetec.guildinfo.OtherGuildForm;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Frame;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

/**
 * Guild fight bracket screen. Widgets are looked up on the first update, and the bracket is
 * rebuilt from Game.guilds.guildFight whenever needsRefresh is set.
 */
public final class StatusPanel extends Scene {

   public Label headerIcon;
   public Label statusIcon;
   public Label leftValueOne;
   public Label leftValueTwo;
   public Label leftValueThree;
   public Label leftValueFour;
   public Label rightValueOne;
   public Label rightValueTwo;
   public Label rightValueThree;
   public Label rightValueFour;
   public Label selectedLabel;
   public Label selectedFlag;
   public Container layout;
   public Layout layoutData;
   /**
    * Twelve check frames, all hidden at the start of each refresh; a refresh then shows some of
    * them from match results.
    */
   public Frame checkA;
   public Frame checkB;
   public Frame checkC;
   public Frame checkD;
   public Frame checkE;
   public Frame checkF;
   public Frame checkG;
   public Frame checkH;
   public Frame checkI;
   public Frame checkJ;
   public Frame checkK;
   public Frame checkL;
   /**
    * Flags shown around the final or the second level, depending on the bracket size and results.
    */
   public Counter flagOne;
   public Counter flagTwo;
   /**
    * Link layers, all shown at the start of each refresh; a refresh then hides one side of a link
    * according to the match result.
    */
   public Layer upLinkA;
   public Layer downLinkA;
   public Layer upLinkB;
   public Layer downLinkB;
   public Layer upLinkC;
   public Layer downLinkC;
   public Layer upLinkD;
   public Layer downLinkD;
   /**
    * Each of these buttons, plus headerText, is tied to one pendingCode field; a refresh shows the
    * button only when its match has a positive code.
    */
   public Button resetButton;
   public Button closeButton;
   public Button cancelButton;
   public Button okButton;
   public Button helpButton;
   public Button exitButton;
   public GuildFightSubscreen controller;
   public Listener listener;
   public ObjectMap slotMap;
   public Button headerText;
   /**
    * Guilds placed in the eight name slots. They are only ever assigned, never cleared, so a slot
    * keeps the guild from an earlier refresh until it is filled again.
    */
   public GfGuild leftUnitOne;
   public GfGuild leftUnitTwo;
   public GfGuild leftUnitThree;
   public GfGuild leftUnitFour;
   public GfGuild rightUnitOne;
   public GfGuild rightUnitTwo;
   public GfGuild rightUnitThree;
   public GfGuild rightUnitFour;
   /**
    * Report codes sent by the button cases in update. They default to 0 and keep their last value
    * when a refresh finds no positive code.
    */
   public int pendingCodeA;
   public int pendingCodeB;
   public int pendingCodeC;
   public int pendingCodeD;
   public int pendingCodeE;
   public int pendingCodeF;
   public int pendingCodeG;
   /**
    * Set by the first update once the layout is loaded; render and the refresh both depend on it.
    */
   public boolean initialized;
   /**
    * Set outside this class; update cleared it only after a refresh that found at least one round.
    */
   public boolean needsRefresh;

   /**
    * slotMap stays null until the first update creates it.
    */
   public StatusPanel() {
      this.slotMap = null;
      // controller starts as the inherited nullElement cast to GuildFightSubscreen. Every
      // report button case in update calls requestReport on it.
      this.controller = (GuildFightSubscreen)nullElement;
   }

   /**
    * Reports no item rectangle for any index.
    */
   @Override
   public final Rect findItem(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString id, boolean flag) {
      return Scene.createViewDefault(this, id, flag);
   }

   /**
    * Releases the loaded layout, if the first update ever created it, before the default disposal.
    * Afterwards the listener is told with a null event.
    */
   @Override
   public final void dispose() {
      if(this.layout != null) {
         this.layout.release();
      }

      Scene.disposeDefault(this);
      if(this.listener != null) {
         this.listener.onEvent(null);
      }

   }

   /**
    * Moves the layout to this view's screen position and mixes in the parent alpha on every frame,
    * so it follows the scene. Before the first update there is no layoutData, so only the default
    * rendering runs.
    */
   @Override
   public final void render(Canvas2 canvas) {
      if(this.initialized) {
         this.layoutData.x = (short)View2.getScreenX(this);
         this.layoutData.y = (short)View2.getScreenY(this);
         this.layoutData.alpha = Canvas2.mixColor(alpha, parentAlpha);
         this.layoutData.paint(canvas);
      }

      Scene.renderDefault(this, canvas);
   }

   @Override
   public final void bind(Event event) {
      View2.bindDefault(this, event);
   }

   @Override
   public final void attach(View2 view, Event event) {
      Scene.attachDefault(this, view, event);
   }

   /**
    * The layout and every widget field are filled here rather than in the constructor. Nothing
    * below can run before the first call.
    */
   @Override
   public final void update() {
      if(!this.initialized) {
         this.initialized = true;
         this.layout = Game.createContainer();
         this.layout.load(153, -1);
         this.layoutData = this.layout.getLayout(153);
         this.layoutData.page = 3;
         this.layoutData.width = (short)width;
         this.layoutData.height = (short)height;
         // slotMap maps a guild id to the GfGuild placed in a first-round slot. Later rounds read
         // winners from it, not from Game.guilds.gfGuildMap.
         this.slotMap = new ObjectMap();
         this.checkA = (Frame)this.layoutData.findById(38);
         this.checkB = (Frame)this.layoutData.findById(64);
         this.checkC = (Frame)this.layoutData.findById(42);
         this.checkD = (Frame)this.layoutData.findById(43);
         this.checkE = (Frame)this.layoutData.findById(44);
         this.checkF = (Frame)this.layoutData.findById(45);
         this.checkG = (Frame)this.layoutData.findById(46);
         this.checkH = (Frame)this.layoutData.findById(47);
         this.checkI = (Frame)this.layoutData.findById(40);
         this.checkJ = (Frame)this.layoutData.findById(39);
         this.checkK = (Frame)this.layoutData.findById(49);
         this.checkL = (Frame)this.layoutData.findById(48);
         this.flagOne = (Counter)this.layoutData.findById(50);
         this.flagTwo = (Counter)this.layoutData.findById(51);
         this.upLinkA = (Layer)this.layoutData.findById(98);
         this.downLinkA = (Layer)this.layoutData.findById(97);
         this.upLinkB = (Layer)this.layoutData.findById(96);
         this.downLinkB = (Layer)this.layoutData.findById(95);
         this.upLinkC = (Layer)this.layoutData.findById(94);
         this.downLinkC = (Layer)this.layoutData.findById(93);
         this.upLinkD = (Layer)this.layoutData.findById(92);
         this.downLinkD = (Layer)this.layoutData.findById(91);
         this.resetButton = (Button)this.layoutData.findById(60);
         this.closeButton = (Button)this.layoutData.findById(33);
         this.cancelButton = (Button)this.layoutData.findById(35);
         this.okButton = (Button)this.layoutData.findById(34);
         this.helpButton = (Button)this.layoutData.findById(36);
         this.exitButton = (Button)this.layoutData.findById(37);
         this.headerText = (Button)this.layoutData.findById(99);
         this.headerIcon = (Label)this.layoutData.findById(63);
         this.statusIcon = (Label)this.layoutData.findById(31);
         this.leftValueOne = (Label)this.layoutData.findById(52);
         this.rightValueOne = (Label)this.layoutData.findById(53);
         this.leftValueTwo = (Label)this.layoutData.findById(54);
         this.rightValueTwo = (Label)this.layoutData.findById(55);
         this.leftValueThree = (Label)this.layoutData.findById(56);
         this.rightValueThree = (Label)this.layoutData.findById(57);
         this.leftValueFour = (Label)this.layoutData.findById(58);
         this.rightValueFour = (Label)this.layoutData.findById(59);
         this.selectedLabel = (Label)this.layoutData.findById(30);
         this.selectedFlag = (Label)this.layoutData.findById(101);
      }

      // beginUpdate and endUpdate bracket all input handling and the bracket rebuild.
      Scene.beginUpdate(this);
      GuildFight fight;
      ReportRecord match;
      GuildApi api;
      // The case values are the same ids as the findById lookups above, so each case answers a
      // specific button or label.
      switch(this.layoutData.processInput()) {
      case 12:
         // Id 12 sends an unenroll request with a fresh GuildFightCallback. Unlike id 24 it has
         // no rank check.
         GuildFightCallback screen = new GuildFightCallback();
         api = Game.mapNodes.guildApi;
         GuildApi.unenrollGuildFight(screen);
         break;
      case 24:
         // Enrolling is only sent when the own member rank is exactly 2. The click sound plays before
         // the request goes out.
         if(2 == Game.guilds.getSelfGuildMember().position) {
            Game.sound.playEffect(0);
            GuildFightCallback enrollScreen = new GuildFightCallback();
            api = Game.mapNodes.guildApi;
            GuildApi.enrollGuildFight(enrollScreen);
         }
         break;
      // Cases 33 to 37, 60 and 99 belong to closeButton, okButton, cancelButton, helpButton,
      // exitButton, resetButton and headerText. Each sends the code that the last refresh stored
      // for that button, or 0 if none was ever stored.
      case 33:
         this.controller.requestReport(this.pendingCodeB);
         break;
      case 34:
         this.controller.requestReport(this.pendingCodeD);
         break;
      case 35:
         this.controller.requestReport(this.pendingCodeC);
         break;
      case 36:
         this.controller.requestReport(this.pendingCodeE);
         break;
      case 37:
         this.controller.requestReport(this.pendingCodeF);
         break;
      // Cases 52 to 59 belong to the eight name labels. Each opens the form of the guild in the
      // matching slot field and does nothing while that field is null.
      case 52:
         if(this.leftUnitOne != null) {
            (new OtherGuildForm()).buildLayout(this.leftUnitOne.guildId);
         }
         break;
      case 53:
         if(this.rightUnitOne != null) {
            (new OtherGuildForm()).buildLayout(this.rightUnitOne.guildId);
         }
         break;
      case 54:
         if(this.leftUnitTwo != null) {
            (new OtherGuildForm()).buildLayout(this.leftUnitTwo.guildId);
         }
         break;
      case 55:
         if(this.rightUnitTwo != null) {
            (new OtherGuildForm()).buildLayout(this.rightUnitTwo.guildId);
         }
         break;
      case 56:
         if(this.leftUnitThree != null) {
            (new OtherGuildForm()).buildLayout(this.leftUnitThree.guildId);
         }
         break;
      case 57:
         if(this.rightUnitThree != null) {
            (new OtherGuildForm()).buildLayout(this.rightUnitThree.guildId);
         }
         break;
      case 58:
         if(this.leftUnitFour != null) {
            (new OtherGuildForm()).buildLayout(this.leftUnitFour.guildId);
         }
         break;
      case 59:
         if(this.rightUnitFour != null) {
            (new OtherGuildForm()).buildLayout(this.rightUnitFour.guildId);
         }
         break;
      case 60:
         this.controller.requestReport(this.pendingCodeA);
         break;
      case 99:
         this.controller.requestReport(this.pendingCodeG);
      }

      // A refresh first hides every marker, button and name and shows every link, so that each
      // layout below only has to turn on what applies.
      if(this.needsRefresh && this.initialized) {
         fight = Game.guilds.guildFight;
         this.checkA.visible = false;
         this.checkB.visible = false;
         this.checkC.visible = false;
         this.checkD.visible = false;
         this.checkE.visible = false;
         this.checkF.visible = false;
         this.checkG.visible = false;
         this.checkH.visible = false;
         this.checkI.visible = false;
         this.checkJ.visible = false;
         this.checkK.visible = false;
         this.checkL.visible = false;
         this.flagOne.visible = false;
         this.flagTwo.visible = false;
         this.upLinkA.visible = true;
         this.downLinkA.visible = true;
         this.upLinkB.visible = true;
         this.downLinkB.visible = true;
         this.upLinkC.visible = true;
         this.downLinkC.visible = true;
         this.upLinkD.visible = true;
         this.downLinkD.visible = true;
         this.resetButton.visible = false;
         this.closeButton.visible = false;
         this.cancelButton.visible = false;
         this.okButton.visible = false;
         this.helpButton.visible = false;
         this.exitButton.visible = false;
         this.headerText.visible = false;
         this.headerIcon.visible = false;
         this.leftValueOne.visible = false;
         this.rightValueOne.visible = false;
         this.leftValueTwo.visible = false;
         this.rightValueTwo.visible = false;
         this.leftValueThree.visible = false;
         this.rightValueThree.visible = false;
         this.leftValueFour.visible = false;
         this.rightValueFour.visible = false;
         this.selectedLabel.visible = false;
         this.selectedFlag.visible = false;
         // statusIcon is not part of the reset, so it keeps its previous content when neither the
         // guild nor the player is enrolled.
         if(fight.guildEnrolled) {
            this.statusIcon.text = ItemNames.itemName(1112440);
         } else if(fight.userEnrolled) {
            this.statusIcon.text = ItemNames.itemName(1112443);
         }

         // An empty rounds list leaves everything hidden and keeps needsRefresh set, so this reset
         // runs again on every update until a round arrives.
         int roundCount = fight.rounds.size();
         if(roundCount > 0) {
            FinalRecord firstRound = (FinalRecord)fight.rounds.elementAt(0);
            int firstRoundSize = firstRound.matches.size();
            int sideCount = 0;

            // count the guilds taking part in the first round; the bracket layout depends on it
            for(int index = 0; index < firstRoundSize; ++index) {
               match = (ReportRecord)firstRound.matches.elementAt(index);
               if(match.leftGuildId > 0) {
                  ++sideCount;
               }

               if(match.rightGuildId > 0) {
                  ++sideCount;
               }
            }

            GfGuild guild;
            TextString key;
            if(roundCount > 0) {
               FinalRecord round = (FinalRecord)fight.rounds.elementAt(0);
               // sideCount selects the layout. Above 4 fills up to four round-0 matches into the
               // eight slots; 3 or 4 fills two matches into leftUnitOne to leftUnitFour; 1 or 2
               // treats match 0 as the final. For example, matches (5,7), (9,0), (11,12) give 5
               // and the eight-slot path, and matches (5,7), (9,0) give 3 and the four-slot path.
               if(sideCount > 4) {
                  int matchCount = round.matches.size();
                  if(matchCount > 0) {
                     match = (ReportRecord)round.matches.elementAt(0);
                     // Every positive guild id must be present in Game.guilds.gfGuildMap. A missing
                     // entry makes the name read fail.
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitOne = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitOne);
                        this.leftValueOne.visible = true;
                        this.leftValueOne.text = this.leftUnitOne.name;
                        // In every eight-slot match, a result of -1 shows the left check, 1 shows
                        // the right check and 0 shows the middle check (checkI to checkL).
                        this.checkA.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.rightUnitOne = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.rightUnitOne);
                        this.rightValueOne.visible = true;
                        this.rightValueOne.text = this.rightUnitOne.name;
                        this.checkB.visible = MathUtil.isEqual(match.result, 1);
                     }

                     // upLink hides on -1 and downLink hides on 1. For result -1, only downLinkA
                     // remains; for 0, both remain.
                     this.upLinkA.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkA.visible = MathUtil.isNotEqual(match.result, 1);
                     this.checkI.visible = MathUtil.isEqual(match.result, 0);
                     // A positive code shows resetButton and stores the code for case 60. The
                     // second to fourth matches do the same with closeButton, cancelButton and
                     // okButton.
                     if(match.code > 0) {
                        this.resetButton.visible = true;
                        this.pendingCodeA = match.code;
                     }
                  }

                  if(matchCount > 1) {
                     match = (ReportRecord)round.matches.elementAt(1);
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitTwo = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitTwo);
                        this.leftValueTwo.visible = true;
                        this.leftValueTwo.text = this.leftUnitTwo.name;
                        this.checkC.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.rightUnitTwo = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.rightUnitTwo);
                        this.rightValueTwo.visible = true;
                        this.rightValueTwo.text = this.rightUnitTwo.name;
                        this.checkD.visible = MathUtil.isEqual(match.result, 1);
                     }

                     this.upLinkB.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkB.visible = MathUtil.isNotEqual(match.result, 1);
                     this.checkJ.visible = MathUtil.isEqual(match.result, 0);
                     if(match.code > 0) {
                        this.closeButton.visible = true;
                        this.pendingCodeB = match.code;
                     }
                  }

                  if(matchCount > 2) {
                     match = (ReportRecord)round.matches.elementAt(2);
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitThree = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitThree);
                        this.leftValueThree.visible = true;
                        this.leftValueThree.text = this.leftUnitThree.name;
                        this.checkE.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.rightUnitThree = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.rightUnitThree);
                        this.rightValueThree.visible = true;
                        this.rightValueThree.text = this.rightUnitThree.name;
                        this.checkF.visible = MathUtil.isEqual(match.result, 1);
                     }

                     this.upLinkC.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkC.visible = MathUtil.isNotEqual(match.result, 1);
                     this.checkK.visible = MathUtil.isEqual(match.result, 0);
                     if(match.code > 0) {
                        this.cancelButton.visible = true;
                        this.pendingCodeC = match.code;
                     }
                  }

                  if(matchCount > 3) {
                     match = (ReportRecord)round.matches.elementAt(3);
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitFour = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitFour);
                        this.leftValueFour.visible = true;
                        this.leftValueFour.text = this.leftUnitFour.name;
                        this.checkG.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.rightUnitFour = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.rightUnitFour);
                        this.rightValueFour.visible = true;
                        this.rightValueFour.text = this.rightUnitFour.name;
                        this.checkH.visible = MathUtil.isEqual(match.result, 1);
                     }

                     this.upLinkD.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkD.visible = MathUtil.isNotEqual(match.result, 1);
                     this.checkL.visible = MathUtil.isEqual(match.result, 0);
                     if(match.code > 0) {
                        this.okButton.visible = true;
                        this.pendingCodeD = match.code;
                     }
                  }
               } else if(sideCount > 2) {
                  int matchCount = round.matches.size();
                  if(matchCount > 0) {
                     match = (ReportRecord)round.matches.elementAt(0);
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitOne = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitOne);
                        this.leftValueOne.visible = true;
                        this.leftValueOne.text = this.leftUnitOne.name;
                        this.checkA.visible = true;
                        // Here -1 shows checkI next to the left guild and 1 shows checkJ next to
                        // the right guild.
                        this.checkI.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.leftUnitTwo = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitTwo);
                        this.leftValueTwo.visible = true;
                        this.leftValueTwo.text = this.leftUnitTwo.name;
                        this.checkC.visible = true;
                        this.checkJ.visible = MathUtil.isEqual(match.result, 1);
                     }

                     // upLinkA hides on -1 and upLinkB on 1, while both down links stay shown.
                     // flagOne marks a result of 0.
                     this.upLinkA.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkA.visible = true;
                     this.upLinkB.visible = MathUtil.isNotEqual(match.result, 1);
                     this.downLinkB.visible = true;
                     this.flagOne.visible = MathUtil.isEqual(match.result, 0);
                     // helpButton and exitButton with pendingCodeE and pendingCodeF serve the two
                     // four-slot matches. In the eight-slot path round 1 uses them.
                     if(match.code > 0) {
                        this.helpButton.visible = true;
                        this.pendingCodeE = match.code;
                     }
                  }

                  if(matchCount > 1) {
                     match = (ReportRecord)round.matches.elementAt(1);
                     if(match.leftGuildId > 0) {
                        key = TextString.ofInt(match.leftGuildId);
                        this.leftUnitThree = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitThree);
                        this.leftValueThree.visible = true;
                        this.leftValueThree.text = this.leftUnitThree.name;
                        this.checkE.visible = true;
                        this.checkK.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        key = TextString.ofInt(match.rightGuildId);
                        this.leftUnitFour = (GfGuild)Game.guilds.gfGuildMap.get(key);
                        this.slotMap.putValue(key, this.leftUnitFour);
                        this.leftValueFour.visible = true;
                        this.leftValueFour.text = this.leftUnitFour.name;
                        this.checkG.visible = true;
                        this.checkL.visible = MathUtil.isEqual(match.result, 1);
                     }

                     this.upLinkC.visible = MathUtil.isNotEqual(match.result, -1);
                     this.downLinkC.visible = true;
                     this.upLinkD.visible = MathUtil.isNotEqual(match.result, 1);
                     this.downLinkD.visible = true;
                     this.flagTwo.visible = MathUtil.isEqual(match.result, 0);
                     if(match.code > 0) {
                        this.exitButton.visible = true;
                        this.pendingCodeF = match.code;
                     }
                  }
               } else if(round.matches.size() > 0) {
                  match = (ReportRecord)round.matches.elementAt(0);
                  if(match.leftGuildId > 0) {
                     key = TextString.ofInt(match.leftGuildId);
                     this.leftUnitOne = (GfGuild)Game.guilds.gfGuildMap.get(key);
                     this.slotMap.putValue(key, this.leftUnitOne);
                     this.leftValueOne.visible = true;
                     this.leftValueOne.text = this.leftUnitOne.name;
                     this.checkA.visible = true;
                     this.checkI.visible = true;
                  }

                  if(match.rightGuildId > 0) {
                     key = TextString.ofInt(match.rightGuildId);
                     this.leftUnitThree = (GfGuild)Game.guilds.gfGuildMap.get(key);
                     this.slotMap.putValue(key, this.leftUnitThree);
                     this.leftValueThree.visible = true;
                     this.leftValueThree.text = this.leftUnitThree.name;
                     this.checkE.visible = true;
                     this.checkK.visible = true;
                  }

                  // Result 1 puts the left guild's name in selectedLabel and -1 puts the right
                  // guild's name there. The lookup uses slotMap, which the two blocks above just
                  // filled for positive ids.
                  if(match.result == 1) {
                     this.flagOne.visible = true;
                     key = TextString.ofInt(match.leftGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else if(match.result == -1) {
                     this.flagTwo.visible = true;
                     key = TextString.ofInt(match.rightGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else {
                     this.selectedFlag.visible = false;
                  }

                  // Only upLinkA (hidden on -1) and upLinkC (hidden on 1) depend on the result;
                  // the other links stay shown.
                  this.upLinkA.visible = MathUtil.isNotEqual(match.result, -1);
                  this.downLinkA.visible = true;
                  this.upLinkB.visible = true;
                  this.downLinkB.visible = true;
                  this.upLinkC.visible = MathUtil.isNotEqual(match.result, 1);
                  this.downLinkC.visible = true;
                  this.upLinkD.visible = true;
                  this.downLinkD.visible = true;
                  // These assignments set the final flag visibility and replace what the branch
                  // above set. Result -1 leaves only flagOne shown, 1 leaves only flagTwo, and 0
                  // leaves neither.
                  this.flagOne.visible = MathUtil.isEqual(match.result, -1);
                  this.flagTwo.visible = MathUtil.isEqual(match.result, 1);
                  // A positive code shows both headerText and headerIcon and stores the code that
                  // case 99 sends.
                  if(match.code > 0) {
                     boolean visible = true;
                     this.headerText.visible = visible;
                     this.headerIcon.visible = visible;
                     this.pendingCodeG = match.code;
                  }
               }
            }

            // Round 1 fills no name slots and only reuses markers drawn in round 0. In the
            // eight-slot path it is the second level; in the four-slot path it is the final.
            if(roundCount > 1) {
               FinalRecord round = (FinalRecord)fight.rounds.elementAt(1);
               if(sideCount > 4) {
                  int matchCount = round.matches.size();
                  if(matchCount > 0) {
                     match = (ReportRecord)round.matches.elementAt(0);
                     if(match.leftGuildId > 0) {
                        // These lines replace the checkI and checkJ values that round 0 set from
                        // its own match 0. Here -1 shows checkI and 1 shows checkJ.
                        this.checkI.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        this.checkJ.visible = MathUtil.isEqual(match.result, 1);
                     }

                     // flagOne and flagTwo mark a result of 0 for the two second-level matches.
                     this.flagOne.visible = MathUtil.isEqual(match.result, 0);
                     // In the eight-slot path, helpButton and pendingCodeE carry this match's
                     // code, so case 36 requests it.
                     if(match.code > 0) {
                        this.helpButton.visible = true;
                        this.pendingCodeE = match.code;
                     }
                  }

                  if(matchCount > 1) {
                     match = (ReportRecord)round.matches.elementAt(1);
                     if(match.leftGuildId > 0) {
                        this.checkK.visible = MathUtil.isEqual(match.result, -1);
                     }

                     if(match.rightGuildId > 0) {
                        this.checkL.visible = MathUtil.isEqual(match.result, 1);
                     }

                     this.flagTwo.visible = MathUtil.isEqual(match.result, 0);
                     if(match.code > 0) {
                        this.exitButton.visible = true;
                        this.pendingCodeF = match.code;
                     }
                  }
               } else if(sideCount > 2 && round.matches.size() > 0) {
                  match = (ReportRecord)round.matches.elementAt(0);
                  if(match.result == 1) {
                     key = TextString.ofInt(match.leftGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else if(match.result == -1) {
                     key = TextString.ofInt(match.rightGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else {
                     this.selectedFlag.visible = false;
                  }

                  this.flagOne.visible = MathUtil.isEqual(match.result, -1);
                  this.flagTwo.visible = MathUtil.isEqual(match.result, 1);
                  if(match.code > 0) {
                     boolean visible = true;
                     this.headerText.visible = visible;
                     this.headerIcon.visible = visible;
                     this.pendingCodeG = match.code;
                  }
               }
            }

            // Only the eight-slot bracket reads a third round. Its match 0 is the final and
            // follows the same rules; the other layouts ignore a third round.
            if(roundCount > 2) {
               FinalRecord round = (FinalRecord)fight.rounds.elementAt(2);
               if(sideCount > 4 && round.matches.size() > 0) {
                  match = (ReportRecord)round.matches.elementAt(0);
                  if(match.result == 1) {
                     key = TextString.ofInt(match.leftGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else if(match.result == -1) {
                     key = TextString.ofInt(match.rightGuildId);
                     guild = (GfGuild)this.slotMap.getValue(key);
                     this.selectedLabel.text = guild.name;
                     this.selectedLabel.visible = true;
                     this.selectedFlag.visible = true;
                  } else {
                     this.selectedFlag.visible = false;
                  }

                  this.flagOne.visible = MathUtil.isEqual(match.result, -1);
                  this.flagTwo.visible = MathUtil.isEqual(match.result, 1);
                  if(match.code > 0) {
                     boolean visible = true;
                     this.headerText.visible = visible;
                     this.headerIcon.visible = visible;
                     this.pendingCodeG = match.code;
                  }
               }
            }

            // Cleared only here, after at least one round was drawn. Any later change to the fight
            // data must set needsRefresh again.
            this.needsRefresh = false;
         }
      }

      Scene.endUpdate(this);
   }

   @Override
   public final void detach(View2 view, Event event) {
      Scene.detachDefault(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isReadyDefault(this);
   }

}
