/*
 * Drives a login and registration screen as a state machine advanced once per tick, with two tabs
 * that swap through a fade. Input handling and LoginCallbackAlt replies only set nextState. onTick
 * applies it at the start of the following tick and runs that state's entry action, then does hit
 * testing, drag scrolling and the per-state work. A successful login or the back button ends in
 * enterGame, after which onExit calls exitHandler or backHandler according to the final state.
 * onDraw writes the form fields into the layout's labels every frame.
 */
package brinetec.loginalt;

import brinetec.ui.dialog.CardPopup;
import brinetec.model.ScreenModelC;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.session.SessionFlush;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.input.TextInput;
import brinetec.anim.Clip;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class LoginPageAlt extends Scene {
    // 0, 登录界面
    // 1, 登录动作
    // 3, 进入游戏
    // 4, 返回
    // 5, 6, 11, 12, 13, 文本输入
    // 7, 注册
    // 14, 渐隐
    // 15, 渐显
    public Layout scene;
    /**
     * Fade alpha for the tab swap, kept within 0 to 255. It drops by 32 per tick in state 14 and
     * rises by 32 in state 15.
     */
    public int fadeAlpha;
    /**
     * Disposed at the start of onExit, before the base exit runs.
     */
    public Container uiState = session.createContainer();
    public Listener exitHandler;
    public Listener backHandler;
    /**
     * Set by the callback on each reply. onExit reads it only when leaving from state 3.
     */
    public ScreenModelC response;
    // 登录表单参数
    public TextString account = session.friendList.lastUid;
    public TextString password = session.friendList.lastPsd;
    /**
     * Registration inputs. oldPassword goes first in the register call and becomes account on
     * success; confirmPassword must equal newPassword.
     */
    public TextString oldPassword = new TextString();
    public TextString newPassword = new TextString();
    public TextString confirmPassword = new TextString();
    /**
     * Zero means no gender chosen. The registration check in state 7 rejects any value <= 0.
     */
    public int gender;
    public TextString nationCode = SessionFlush.getInstance().nationCode;

    /**
     * 0 unchecks both buttons, 1 checks child 12 and 2 checks child 11. Any other value leaves the
     * buttons untouched but is still stored.
     */
    private void setGender(int value) {
        Button buttonGender2 = (Button)scene.getChild(11);
        Button buttonGender1 = (Button)scene.getChild(12);
        switch (value) {
            case 0: {
                buttonGender2.checked = false;
                buttonGender1.checked = false;
                break;
            }
            case 1: {
                buttonGender2.checked = false;
                buttonGender1.checked = true;
                break;
            }
            case 2: {
                buttonGender2.checked = true;
                buttonGender1.checked = false;
                break;
            }
        }
        gender = (byte)value;
    }

    @Override
    public final Rect getBounds(int px) {
        return null;
    }

    @Override
    public final View2 findView(TextString tag, boolean isPopup) {
        return Scene.findViewBase(this, tag, isPopup);
    }

    @Override
    public final void onExit() {
        // The final state chooses the handler: 3 for exitHandler after login, 4 for backHandler.
        uiState.dispose();
        Scene.onExitBase(this);
        switch (state) {
        case 3: {
            // 进入游戏
            if (response.code == 22) {
                CardPopup modal3 = new CardPopup();
                modal3.showVariant(response.message, 6, 1, null);
            }
            if (exitHandler != null) {
                exitHandler.onDone(null);
            }
            break;
        }

        case 4: {
            // 返回
            if (backHandler != null) {
                backHandler.onDone(null);
            }
            break;
        }
        }
    }

    @Override
    public final void onDraw(Canvas2 targetCanvas) {
        // Without a layout, only the base drawing happens.
        if (scene != null) {
            ImageItem tabItem = (ImageItem) scene.getChild(3);
            // Labels are rewritten from the fields every frame. Password labels get a '*' string
            // from padLeftWith at the field's length, so 4 characters show 4 stars.
            switch (tabItem.frame) {
            case 5: {
                // 选项卡：登录 账号和密码替换
                ((Label) scene.getChild(4)).text = account;
                ((Label) scene.getChild(5)).text = new TextString().padLeftWith(password.length(), '*');
                break;
            }

            case 10: {
                // 选项卡：改密 原密码和密码替换
                ((Label) scene.getChild(8)).text = oldPassword;
                ((Label) scene.getChild(9)).text = new TextString().padLeftWith(newPassword.length(), '*');
                ((Label) scene.getChild(10)).text = new TextString().padLeftWith(confirmPassword.length(), '*');
                break;
            }
            }
            // The combined alpha and the scroll offsets are written into the layout before it
            // draws.
            int mode = Canvas2.blendColor(alpha, parentAlpha);
            scene.x = (short) View2.getScrollX(this);
            scene.y = (short) View2.getScrollY(this);
            scene.alpha = mode;
            scene.draw(targetCanvas);
            // In both fade states, the tab image is redrawn over the layout with a tint made from
            // fadeAlpha.
            switch (state) {
            case 14:
            case 15: {
                // 渐隐
                Rect rect = scene.getChildRect(3);
                int alpha = Canvas2.withAlpha(-1, fadeAlpha);
                scene.resources.drawTab(targetCanvas, tabItem.frame, rect.x, rect.y, rect.width, rect.height, alpha);
                break;
            }
            }
        }

        Scene.onDrawBase(this, targetCanvas);
    }

    @Override
    public final void onEvent(Event e) {
        View2.onEventBase(this, e);
    }

    @Override
    public final void onChildEvent(View2 v, Event e) {
        Scene.onChildEventBase(this, v, e);
    }

    @Override
    public final void onChildEventAfter(View2 v, Event e) {
        Scene.onChildEventAfterBase(this, v, e);
    }

    @Override
    public final boolean isActive() {
        return View2.isActiveBase(this);
    }

    @Override
    public final void onTick() {
        Scene.onTickBase(this);

        // The switch is applied once and nextState is cleared to -1, so each entry action below
        // runs only on a state's first tick.
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            switch (state) {
            case 0: {
                ImageItem imi = (ImageItem) scene.getChild(3);
                // Undoes the disable done when a fade starts.
                imi.enabled = true;
                break;
            }

            case 1: {
                // 登录
                LoginCallbackAlt lac = new LoginCallbackAlt();
                lac.loginPage = this;
                // Paired with endBusy in every handled callback path. Tag 13 marks the reply as a
                // login.
                session.mapNodes.beginBusy();
                session.mapNodes.accountApi.login(lac, 13, account, password);
                break;
            }

            case 3: {
                enterGame();
                break;
            }

            // Leaves through the same slide as state 3; onExit then runs backHandler instead.
            case 4: {
                enterGame();
                break;
            }

            case 7: {
                // 改密
                TextString tip = null;

                // Gender is checked before the passwords. Equal lengths plus endsWith means
                // identical strings: "pass" matches "pass" but not "pasS" or "xpass".
                if (gender <= 0) {
                    tip = new TextString("$LANGUAGE$性别提示");
                } else if (confirmPassword.length() != newPassword.length() || confirmPassword.endsWith(newPassword) == false) {
                    tip = new TextString("$LANGUAGE$改密码提示2");
                }
                if (tip != null) {
                    session.sound.playEffect(13);

                    CardPopup modal4 = new CardPopup();
                    modal4.showVariant(tip, 6, 1, null);
                    // No request is sent. state remains 7 for the rest of this tick, so ctrl stays
                    // -1 until idle takes over.
                    nextState = 0;
                    break;
                }

                LoginCallbackAlt registerCallback = new LoginCallbackAlt();
                registerCallback.loginPage = this;
                session.mapNodes.beginBusy();
                // On success the callback copies these fields into account and password and sets
                // state 1, which logs in automatically.
                session.mapNodes.accountApi.register(registerCallback, oldPassword, newPassword, gender, nationCode, 16);
                break;
            }

            case 14: {
                // 开始渐隐
                ImageItem imi = (ImageItem) scene.getChild(3);
                imi.enabled = false;
                // Set to full; this tick's fade step then lowers it to 223.
                fadeAlpha = 255;
                break;
            }

            case 15: {
                // 切换选项卡
                ImageItem imi = (ImageItem) scene.getChild(3);
                // The tab frame flips when the fade bottoms out. Switching to the registration tab
                // loads the stored sex into the gender buttons.
                switch (imi.frame) {
                case 5: {
                    imi.frame = 10;
                    setGender(session.playerData.sex);
                    break;
                }

                case 10: {
                    imi.frame = 5;
                    break;
                }
                }
                break;
            }
            }
        }

        int ctrl = -1;

        // No hit test while a request is in flight, so a second click cannot resend it.
        switch (state) {
        case 1:
        case 7: {
            ctrl = -1;
            break;
        }

        default: {
            // 拦截点选类区域
            ctrl = scene.hitTest();
            break;
        }
        }

        // 画面拖动调整
        boolean validMove = MathUtil.exceeds(scene.height, height);

        if (validMove ? InputState.isDragging() : validMove) {
            View2.setScrollX(this,
                    InputState.dragX());
            View2.setScrollY(this,
                    InputState.dragY());
            scene.y += (short) InputState.dragDeltaY();
            // Ending the tick early while dragging skips the settling and every state handler
            // below, so clicks, input results and fade steps pause during a drag.
            Scene.onTickEnd(this);
            return;
        }

        // Without a drag, scene.y is eased with MathUtil.approach. A positive y targets 0, and a
        // taller layout whose bottom rises above the view's bottom targets height - scene.height.
        if (scene.y > 0) {
            scene.y = (short) MathUtil.approach(scene.y, 0,
                    2147483647, 1);
        } else if (scene.height > height) {
            if (scene.y + scene.height < height) {
                // For example, with height 800, scene.height 1000 and y -300, the bottom is at 700
                // < 800, so the target is -200.
                int dy = height - scene.height;
                scene.y = (short) MathUtil.approach(scene.y, dy,
                        2147483647, 1);
            }
        } else if (scene.y != 0) {
            scene.y = (short) MathUtil.approach(scene.y, 0,
                    2147483647, 1);
        }

        switch (state) {
        case 0: {
            // 触屏点击调整
            if (InputState.isClicked()) {
                switch (ctrl) {
                case 4: {
                    // 文本框：账号
                    TextInput.open(1, false, account);
                    nextState = 5;
                    break;
                }

                case 5: {
                    // 文本框：密码
                    TextInput.open(1, true, new TextString());
                    nextState = 6;
                    break;
                }

                case 6: {
                    // 按钮：注册
                    session.sound.playEffect(0);
                    nextState = 14;
                    break;
                }

                case 8: {
                    // 文本框：原密码
                    TextInput.open(1, false, oldPassword);
                    nextState = 11;
                    break;
                }

                case 9: {
                    // 文本框：新密码
                    TextInput.open(1, true, new TextString());
                    nextState = 12;
                    break;
                }

                case 10: {
                    // 文本框：确认新密码
                    TextInput.open(1, true, new TextString());
                    nextState = 13;
                    break;
                }

                case 11: {
                    // 按钮：性别
                    setGender(2);
                    break;
                }

                case 12: {
                    // 按钮：性别
                    setGender(1);
                    break;
                }

                case 13: {
                    // 按钮：返回
                    session.sound.playEffect(0);
                    nextState = 4;
                    break;
                }

                case 52: {
                    // 按钮：登录
                    session.sound.playEffect(0);
                    nextState = 1;
                    break;
                }

                case 53: {
                    // 按钮：注册
                    session.sound.playEffect(0);
                    nextState = 14;
                    break;
                }

                case 54: {
                    // 按钮：改密
                    session.sound.playEffect(0);
                    nextState = 7;
                    break;
                }
                }
            }
            break;
        }

        case 5: {
            // 文本输入完成处理
            switch (session.inputResult) {
            case 8: {
                // 确认
                account = session.inputValue.trim();
                session.inputResult = -1;
                nextState = 0;
                // Changing the account drops the password, so the two are never mismatched at
                // login.
                password = new TextString();
                break;
            }

            case 9: {
                // 取消
                session.inputResult = -1;
                nextState = 0;
                break;
            }
            }
            break;
        }

        case 6: {
            // 文本输入完成处理
            switch (session.inputResult) {
            case 8: {
                // 确认
                password = session.inputValue.trim();
                session.inputResult = -1;
                nextState = 0;
                break;
            }

            case 9: {
                // 取消
                session.inputResult = -1;
                nextState = 0;
                break;
            }
            }
            break;
        }

        case 11: {
            // 文本输入完成处理
            switch (session.inputResult) {
            case 8: {
                // 确认
                oldPassword = session.inputValue.trim();
                session.inputResult = -1;
                nextState = 0;
                break;
            }

            case 9: {
                // 取消
                session.inputResult = -1;
                nextState = 0;
                break;
            }
            }
            break;
        }

        case 12: {
            // 文本输入完成处理
            switch (session.inputResult) {
            case 8: {
                // 确认
                newPassword = session.inputValue.trim();
                session.inputResult = -1;
                nextState = 0;
                break;
            }

            case 9: {
                // 取消
                session.inputResult = -1;
                nextState = 0;
                break;
            }
            }
            break;
        }

        case 13: {
            // 文本输入完成处理
            switch (session.inputResult) {
            case 8: {
                // 确认
                confirmPassword = session.inputValue.trim();
                session.inputResult = -1;
                nextState = 0;
                break;
            }

            case 9: {
                // 取消
                session.inputResult = -1;
                nextState = 0;
                break;
            }
            }
            break;
        }

        case 14: {
            // 隐入-渐隐
            fadeAlpha -= 32;
            if (fadeAlpha <= 0) {
                fadeAlpha = 0;
                nextState = 15;
            }
            break;
        }

        case 15: {
            // 隐出-渐显
            fadeAlpha += 32;
            if (fadeAlpha >= 255) {
                fadeAlpha = 255;
                nextState = 0;
            }
            break;
        }
        }

        // Reached on every non-drag path; the drag path calls it before returning.
        Scene.onTickEnd(this);
    }

    public final void enterGame() {
        Clip effect = new Clip();
        // The clip's end rectangle sits one full height above the start, for example y = -600 for
        // a 600-high scene.
        int dh = 0 - height;

        Clip.configure(effect, this, true, 6,
                x, y, width, height, x,
                dh, width, height);

        parent.transition(this, effect);
    }


}
