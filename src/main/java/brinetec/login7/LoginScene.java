/*
 * Drives the login sequence as a step machine inside update. The first update builds the layout
 * and stops sound. After that, each frame moves a pending nextStep into currentStep and runs that
 * step's one-time action once. Steps send the sync-login and base-info requests, open a game scene
 * or dialogs, and start the word-list downloads. LoginNetCallback and LoginStepCallback feed
 * results back by writing nextStep. While step 6 is current, update also polls the two downloads
 * and builds the word filter once both have finished.
 */
package brinetec.login7;

import brinetec.base.Element;
import brinetec.battle5.GameSession;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.WordFilter;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataNode;
import brinetec.session.SessionFlush;
import brinetec.gameflow.VillageScene;
import brinetec.net.DownloadTask;
import brinetec.net.Request;
import brinetec.account.AccountApi;
import brinetec.scene3.GameScene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class LoginScene extends brinetec.scene6.Scene {
   /**
    * Set by the first update. draw does nothing until then, because root is only created there.
    */
   public boolean started;
   public Layout root;
   public Container animator;

   @Override
   public final View2 resolveAsset(TextString path, boolean flag) {
      return Scene.loadAsset(this, path, flag);
   }

   @Override
   public final Rect getChild(int index) {
      return null;
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final boolean isReady() {
      return View2.isActive(this);
   }

   @Override
   public final void handleEvent(View2 view, Event event) {
      Scene.handleEvent(this, view, event);
   }

   @Override
   public final void notifyEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final boolean showRefreshButton() {
      return false;
   }

   @Override
   public final boolean showHomeButton() {
      return false;
   }

   @Override
   public final boolean showBackButton() {
      return false;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void release() {
      // Releases the animator, the scene's views and the shared tile layer, which the first update
      // reset.
      this.animator.release();
      Scene.releaseAll(this);
      this.gameState.tileLayer.clear();
   }

   @Override
   public final void setTexture(Element texture) {
   }

   @Override
   public final int getNextSceneId() {
      return -1;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }

   @Override
   public final void handleEndEvent(View2 view, Event event) {
      Scene.handleEndEvent(this, view, event);
   }

   @Override
   public final void draw(Canvas2 canvas) {
      if (this.started) {
         VillageScene.dispatchAction(this.root);
         this.root.draw(canvas);
         Scene.layout(this, canvas);
         GameState2.drawStatusBar(canvas);
      }
   }

   @Override
   public final void update() {
      if (!this.started) {
         this.started = true;
         this.gameState.tileLayer.reset();
         // Starting at -1 keeps the step-6 poll from running until a step is actually set.
         super.currentStep = -1;
         this.animator = this.gameState.createContainer();
         this.animator.addSlot(2, -1);
         this.root = this.animator.createLayout(2);
         this.root.page = 9;
         this.root.setBounds(0, 0, super.width, super.height);
         SoundPlayer.stopSound();
      }

      Scene.updateScene(this);
      Scene.finishUpdate(this);
      // nextStep is copied into currentStep and reset to -1, so each step's action runs once. A
      // step can queue the next one, as step 0 does with step 1, and that step runs on the
      // following frame.
      if (super.nextStep >= 0) {
         super.currentStep = super.nextStep;
         super.nextStep = -1;
         switch(super.currentStep) {
         case 0:
            this.root.page = 9;
            ((Label)this.root.getContainer().getChild(3)).text = TextLookup.lookup(1161577);
            this.gameState.configStore.updateResources();
            super.nextStep = 1;
            break;
         case 1:
            this.sendSyncLogin();
            break;
         case 2: {
            ErrorReporter.report();
            this.root.page = 10;
            LoginNetCallback callback = new LoginNetCallback();
            callback.scene = this;
            GameState.getInstance();
            // The random number from nextInt(0, 65535) becomes the third setParams argument, as it
            // does in sendSyncLogin.
            AccountApi randomSource = this.gameState.mapNodes.accountApi;
            GameState config = GameState.getInstance();
            GameState2 game = GameState2.getInstance();
            Request request = new Request();
            // This request goes to config.serverHost, while sendSyncLogin uses mapNodes.doUrl. Its
            // flags 15 match the code-15 branch of LoginNetCallback.
            request.host = config.serverHost;
            request.flags = 15;
            request.transport = callback;
            TextString module = new TextString();
            module = module.append("user");
            TextString action = new TextString();
            action = action.append("base");
            request.setParams(module, action, TextString.valueOf(randomSource.random.nextInt(0, 65535)));
            request.params = new DataNode();
            TextString uidKey = new TextString();
            uidKey = uidKey.append("uid");
            request.params.put(uidKey, game.userId);
            TextString opKey = new TextString();
            opKey = opKey.append("op");
            TextString opValue = new TextString("getMyUserBaseInfo");
            request.params.put(opKey, opValue);
            TextString sidKey = new TextString();
            sidKey = sidKey.append("sid");
            request.params.put(sidKey, game.sessionId);
            // Signing runs after every param is put and before send, so it sees the full param
            // set.
            game.mapNodes.buildSignedUrl(request);
            game.mapNodes.connection.send(request);
            break;
         }
         case 3: {
            LoginStepCallback stepCallback = new LoginStepCallback();
            // When the game scene reports back, step 2 clears dataText and queues this scene's
            // step 2.
            stepCallback.init(this, 2);
            (new GameScene()).initScene(stepCallback);
            break;
         }
         case 4: {
            ErrorReporter.report();
            TextString title = TextLookup.lookup(1161596);
            TextString message = TextLookup.lookup(1161589);
            LoginStepCallback stepCallback = new LoginStepCallback();
            // Closing this dialog runs step 3 of LoginStepCallback, which opens dialog scene 3.
            stepCallback.init(this, 3);
            (new DialogWindow()).show(title, message, 6, stepCallback);
            break;
         }
         case 5:
            ErrorReporter.report();
            // Step 5 is reached after the word lists have been built.
            this.gameState.dialogLayer.createScene(3, 0, true);
            break;
         case 6: {
            ErrorReporter.report();
            WordFilter filter = this.gameState.wordFilter;
            // Both downloads are started here, and currentStep stays 6. The poll below then checks
            // them on each later frame until both report loaded.
            filter.badFlagTable = new DownloadTask();
            filter.badFlagTable.load(filter.badFlagsFile);
            filter.sensitiveTable = new DownloadTask();
            filter.sensitiveTable.load(filter.sensitiveWordsFile);
            ErrorReporter.report();
         }
         }
      }

      switch(super.currentStep) {
      case 6:
         // once both word lists are downloaded, build the filter tables
         WordFilter words = this.gameState.wordFilter;
         // Both lists must be complete before either one is parsed.
         boolean loaded = words.badFlagTable.isLoaded() && words.sensitiveTable.isLoaded();
         if (loaded) {
            words = this.gameState.wordFilter;
            TextString flags = TextString.decodeUtf8(words.badFlagTable.result.data);
            int count = flags.length();
            words.badFlagList = new ObjectList();
            TextString empty = new TextString("");
            // An empty entry fills index 0, so the character at position i lands at index i + 1.
            // For example, decoded text "ab" gives ["", "a", "b"].
            words.badFlagList.add(empty);

            for(int i = 0; i < count; ++i) {
               TextString flag = flags.substring(i, i + 1);
               words.badFlagList.add(flag);
            }

            // The sensitive words are split on backticks, so "x`y" gives two entries.
            words.sensitiveWordList = TextString.decodeUtf8(words.sensitiveTable.result.data).split('`');
            // On the next frame step 5 becomes current, so this poll no longer matches and nothing
            // is parsed twice.
            super.nextStep = 5;
         }
      }

   }

   /**
    * Called by step 1 and again by LoginStepCallback step 5 after the invite page closes. It sends
    * a request with flags 14, which matches the code-14 branch of LoginNetCallback.
    */
   public final void sendSyncLogin() {
      this.root.page = 9;
      ((Label)this.root.getContainer().getChild(3)).text = TextLookup.lookup(1161588);
      LoginNetCallback callback = new LoginNetCallback();
      callback.scene = this;
      AccountApi randomSource = this.gameState.mapNodes.accountApi;
      GameState2 game = GameState2.getInstance();
      Request request = new Request();
      request.host = game.mapNodes.doUrl;
      request.flags = 14;
      request.transport = callback;
      TextString module = new TextString();
      module = module.append("user");
      TextString action = new TextString();
      action = action.append("base");
      request.setParams(module, action, TextString.valueOf(randomSource.random.nextInt(0, 65535)));
      request.params = new DataNode();
      TextString opKey = new TextString();
      opKey = opKey.append("op");
      TextString opValue = new TextString("syncLoginInsId");
      request.params.put(opKey, opValue);
      TextString platformKey = new TextString();
      platformKey = platformKey.append("bp");
      TextString platform = GameSession.getSubChannelName();
      request.params.put(platformKey, platform);
      TextString accountKey = new TextString();
      accountKey = accountKey.append("bpaccount");
      TextString account = GameSession.getHostName();
      request.params.put(accountKey, account);
      SessionFlush device = SessionFlush.getInstance();
      TextString authKey = new TextString();
      authKey = authKey.append("bpauth");
      // The bpauth value comes from GameState.deviceId, while dId further down comes from
      // SessionFlush.
      TextString auth = GameState.getInstance().deviceId;
      request.params.put(authKey, auth);
      TextString sidKey = new TextString();
      sidKey = sidKey.append("sid");
      request.params.put(sidKey, game.sessionId);
      TextString modelKey = new TextString();
      modelKey = modelKey.append("dModel");
      request.params.put(modelKey, device.model);
      TextString systemKey = new TextString();
      systemKey = systemKey.append("system");
      SessionFlush systemInfo = SessionFlush.getInstance();
      request.params.put(systemKey, systemInfo.system);
      TextString clientVersionKey = new TextString();
      clientVersionKey = clientVersionKey.append("clientver");
      request.params.put(clientVersionKey, 31);
      TextString deviceIdKey = new TextString();
      deviceIdKey = deviceIdKey.append("dId");
      request.params.put(deviceIdKey, device.deviceId);
      TextString systemVersionKey = new TextString();
      systemVersionKey = systemVersionKey.append("systemVer");
      SessionFlush versionInfo = SessionFlush.getInstance();
      request.params.put(systemVersionKey, versionInfo.systemVersion);
      TextString inviteKey = new TextString();
      inviteKey = inviteKey.append("InviCode");
      // Sends whatever luckyState.inviteCode holds at send time. The invite page sets this value,
      // or clears it on exit 7.
      request.params.put(inviteKey, game.luckyState.inviteCode);
      game.mapNodes.buildSignedUrl(request);
      game.mapNodes.connection.send(request);
   }
}
