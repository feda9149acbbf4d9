/*
 * Drives a list screen of nearby players with pull-to-refresh. update first applies any pending
 * nextState. State 0 clears the cached nearest users and requests them through a
 * StageEventHandler, whose reply calls refreshList and moves the scene to state 1. In state 1,
 * each frame handles the close button (id 1) and the filter button (id 8). The filter button opens
 * a SliderScene whose StageTask also sets nextState 0. The same frame resizes the status panel
 * and, while dragging, turns the list's overscroll into a four-stage indicator; releasing after
 * the last stage sets nextState 0 to reload. refreshList filters the cache by the friend list's
 * searchSex and searchLevel into the grid's model.
 */
package brinetec.stage3;

import brinetec.ui.dialog.GridPanel;
import brinetec.travel.TravelLookup;
import brinetec.player.PlayerData;
import brinetec.slider2.SliderScene;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ButtonView;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ProgressBar;

/**
 * 列表场景，支持下拉刷新
 *
 */
public final class StageScene extends Scene {

    /** 节点 - 提示文字 */
    public Label countLabel;
    /** 节点 - 仪表盘 */

    public ProgressBar meter;
    /** 节点 - 下拉区域 */
    public ButtonView trackSprite;
    /** 节点 - 列表视图 */
    public GridPanel stageView;
    /** 节点 - 状态面板 */
    public View2 rootPanel;
    /** 状态面板的起始坐标 */
    public Rect origin;
    /** 下拉区域的范围 */
    public Rect bounds;

    /** 拉到底后，松手时请求刷新 */
    public boolean refreshArmed;

    /**
     * Root layout of the screen; draw and update use it without a null check, so it must be
     * assigned before the first frame.
     */
    public Layout canvasSprite;
    /**
     * Created in the constructor and emptied in release.
     */
    public Container assetLoader;
    /**
     * If set when the scene is released, it receives onSelect(null).
     */
    public Listener pendingTask;

    public StageScene() {
        super();

        rootPanel = (View2) nullElement;
        assetLoader = game.createContainer();
    }

    @Override
    public Rect getRect(int id) {
        return null;
    }

    @Override
    public View2 findView(TextString id, boolean include) {
        return Scene.findView(this, id, include);
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // 卸载资源
        assetLoader.unloadAll();
        Scene.unload(this);

        // The pending listener is notified after the assets are unloaded and the scene is torn
        // down.
        if (null != pendingTask) {
            pendingTask.onSelect(null);
        }
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Canvas2 canvas) {
        // The root layout is drawn first, then Scene.draw is called, so whatever it paints lands
        // on top of the layout.
        canvasSprite.x = (short) View2.getX(this);
        canvasSprite.y = (short) View2.getY(this);
        canvasSprite.alpha = Canvas2.blend(
            alpha, parentAlpha
        );
        canvasSprite.draw(canvas);

        Scene.draw(
            this, canvas
        );
    }

    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(
            this, event
        );
    }

    @Override
    public void dispatch(View2 view, Event event) {
        Scene.dispatch(
            this, view, event
        );
    }

    /**
     * 更新
     */
    @Override
    public void update() {
        // beginUpdate and endUpdate bracket the frame's work and run on every frame, whatever the
        // state.
        Scene.beginUpdate(
            this
        );

        // -1 means no change is pending; a set value is applied once and cleared, so the entry
        // action below runs only on that frame.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;

            switch (state) {
                case 0: {
                    // 请求列表数据
                    StageEventHandler response =
                        new StageEventHandler();
                    response.scene = this;
                    // The cache is emptied before the request is sent; refreshList later reads
                    // whatever the cache then holds.
                    game.dataCache.nearestUsers.clear();

                    // The scene stays in state 0 until the code 560 reply sets nextState 1; no
                    // clicks or drags are handled meanwhile.
                    game.mapNodes.friendApi.getNearestUsers(
                        response
                    );
                    break;
                }
            }
        }

        switch (state) {
            case 1: {
                // Id 1 closes the screen and id 8 opens the filter dialog; any other id is
                // ignored.
                switch (canvasSprite.getClickedId()) {
                    case 1: {
                        game.sound.playEffect(0);

                        // 淡出后关闭
                        Transition transition = new Transition();
                        // Alpha goes from 255 to 0 while the scene closes.
                        Transition.init(
                            transition, this, true, 6, 255, 0
                        );
                        parent.close(this, transition);
                        // The close's tap is the list's: the map beneath takes none of it.
                        InputState.deactivate();
                        break;
                    }
                    case 8: {
                        // In mode 1 the task's onSelect sets nextState 0, so confirming the dialog
                        // reloads the list with the new filter.
                        StageTask task = new StageTask();
                        task.bind(this, 1);

                        // 弹出选项框
                        SliderScene selModal = new SliderScene();
                        selModal.listener = task;

                        // Layout 98 is loaded and laid out on page 8 before its children are
                        // looked up by id.
                        selModal.soundPlayer.load(98, -1);
                        selModal.data = selModal.soundPlayer.getLayout(98);
                        selModal.data.page = 8;
                        selModal.data.layout();

                        // 设置游标数据
                        selModal.maxValue = 100;
                        if (selModal.value > selModal.maxValue) {
                            selModal.value = selModal.maxValue;
                        }

                        selModal.knob = (Label) (selModal.data)
                            .getChild(10);
                        selModal.label = selModal.knob.text;
                        selModal.bar = (Button) (selModal.data)
                            .getChild(92);

                        selModal.knobRect = (selModal.data)
                            .getChildRect(92);
                        selModal.trackRect = (selModal.data)
                            .getChildRect(93);

                        selModal.btnFirst = (Button) (selModal.data)
                            .getChild(9);
                        selModal.btnSecond = (Button) (selModal.data)
                            .getChild(5);
                        selModal.btnThird = (Button) (selModal.data)
                            .getChild(7);

                        // The dialog starts from the current filter: searchSex selects the mode
                        // and searchLevel sets the slider.
                        selModal.selected = (selModal.game.friendList)
                            .searchSex;
                        selModal.value = (selModal.game.friendList)
                            .searchLevel
                            ;

                        // 根据选项框的尺寸进行
                        // 居中布局
                        int x = (selModal.width - (selModal.data)
                            .width) / 2;

                        // Both offsets centre the layout inside the modal, for example a 480-wide
                        // modal with a 300-wide layout gives x = 90, and a 320-high one with a
                        // 200-high layout gives y = 60.
                        int y = (selModal.height - (selModal.data)
                            .height) / 2;

                        // 开启淡入过渡效果
                        Transition ts = new Transition();
                        Transition.init(
                            ts, selModal, false, 6, 0, 255
                        );
                        View2.show(
                            selModal, ts, x, y,
                            (selModal.data).width, (selModal.data)
                                .height
                        );
                        // Knob and mode are applied after show, using the values read from the
                        // friend list.
                        selModal.moveKnob(
                            selModal.value
                        );

                        selModal.selectMode(
                            selModal.selected
                        );
                        break;
                    }
                }

                // Each frame the status panel stays at its origin but takes the size of layout
                // child 6.
                if (null != rootPanel) {
                    // 根据状态区尺寸移动起始坐标
                    Rect rect = canvasSprite.getChildRect(
                        6
                    );

                    View2.setBounds(
                        rootPanel, origin.x, origin.y,
                        rect.width, rect.height
                    );
                }

                if (null != stageView) {
                    if (InputState.isDragged()) {
                        // When clipped is false nothing is done while dragging, so the indicator
                        // keeps its last state.
                        if (stageView.clipped) {
                            int overscroll = stageView.scrollOffset / 100;
                            // slack is the view height minus the content size; an overscroll below
                            // slack means the list is pulled past its end, and ds is how far.
                            // Example: height 400 and content 300 give slack 100, scrollOffset
                            // 5000 gives overscroll 50, so ds is 50, which is stage 3.
                            int slack = stageView.height
                                - stageView.contentSize;
                            if (overscroll < slack) {
                                trackSprite.visible = true;

                                int ds = MathUtil.max(
                                    0, slack - overscroll
                                );
                                // Stages by ds: below 12 the meter fills, 12 to 43 shows the first
                                // text, 44 to 79 shifts the colour, and 80 or more arms the
                                // refresh.
                                if (ds < 12) {
                                    // 阶段1
                                    countLabel.visible = false;
                                    meter.visible = true;

                                    // 下拉区域从底线向上延伸
                                    int clipY = bounds.y + bounds.height - ds;

                                    // 显示下拉区域
                                    trackSprite.setClip(
                                        canvasSprite.width,
                                        canvasSprite.height,
                                        bounds.x, clipY,
                                        bounds.width, ds
                                    );

                                    // Every stage below 80 clears the flag, so pulling back before
                                    // letting go cancels the refresh.
                                    refreshArmed = false;

                                    // 仪表盘进度随下拉距离增长
                                    int pipPercent = MathUtil.lerp(
                                        ds, 0, 0, 11, 10000
                                    );

                                    // The meter value comes from lerp over ds with the pairs (0,
                                    // 0) and (11, 10000).
                                    meter.value = pipPercent;
                                    meter.displayValue = meter.value;
                                    meter.color = 2700000;
                                } else {
                                    if (ds < 44) {
                                        // 阶段2
                                        countLabel.visible = true;
                                        meter.visible = true;

                                        // The strip grows up from the bottom of bounds, for
                                        // example bounds y 100 and height 200 with ds 30 give
                                        // clipY 270 and a 30-high strip.
                                        int clipY = bounds.y + bounds.height - ds;

                                        // 显示下拉区域
                                        trackSprite.setClip(
                                            canvasSprite.width,
                                            canvasSprite.height,
                                            bounds.x, clipY,
                                            bounds.width, ds
                                        );

                                        countLabel.text = TravelLookup.get(
                                            1232638
                                        );
                                        meter.color = 2700000;

                                        refreshArmed = false;
                                    } else {
                                        if (ds < 80) {
                                            // 阶段3
                                            countLabel.visible = true;
                                            meter.visible = true;

                                            int clipY = bounds.y + bounds.height - ds;

                                            // 显示下拉区域
                                            trackSprite.setClip(
                                                canvasSprite.width,
                                                canvasSprite.height,
                                                bounds.x, clipY,
                                                bounds.width, ds
                                            );

                                            countLabel.text = TravelLookup.get(
                                                1232638
                                            );
                                            // The colour moves from the stage-2 colour toward the
                                            // stage-4 colour as ds goes from 44 to 79.
                                            int meterColor = MathUtil.lerp(
                                                ds, 44, 2700000, 79,
                                                900000
                                            );
                                            meter.color = meterColor;

                                            refreshArmed = false;
                                        } else {
                                            // 阶段4
                                            countLabel.visible = true;
                                            meter.visible = true;

                                            // The strip is capped at 80, so ds 120 still draws an
                                            // 80-high strip.
                                            int limited = MathUtil.min(
                                                80, ds
                                            );

                                            int clipY = bounds.y + bounds.height - limited;

                                            // 显示下拉区域
                                            trackSprite.setClip(
                                                canvasSprite.width,
                                                canvasSprite.height,
                                                bounds.x, clipY,
                                                bounds.width, limited
                                            );

                                            countLabel.text = TravelLookup.get(
                                                1232636
                                            );
                                            meter.color = 900000;

                                            // 拉到底时，松手后刷新
                                            refreshArmed = true;
                                        }
                                    }

                                    // From stage 2 on the meter is full; only stage 1 shows
                                    // partial progress.
                                    if (ds >= 12) {
                                        meter.value = 10000;
                                        meter.displayValue = meter.value;
                                    }
                                }
                            } else {
                                // 隐藏下拉区域
                                trackSprite.visible = false;
                            }
                        }
                    } else {
                        // 松开拖拽
                        meter.value = 10000;
                        meter.displayValue = meter.value;
                        // On every frame without a drag, the meter is reset to full and the strip
                        // is hidden.
                        trackSprite.visible = false;

                        // 松手后请求刷新
                        if (refreshArmed) {
                            // The refresh starts on release, not while pulling; nextState 0 is
                            // applied at the start of the next update.
                            nextState = 0;
                            refreshArmed = false;
                        }
                    }
                }
                break;
            }
        }

        Scene.endUpdate(
            this
        );
    }

    @Override
    public void dispatchAfter(View2 view, Event event) {
        Scene.dispatchAfter(
            this, view, event
        );
    }

    @Override
    public boolean isReady() {
        return View2.isVisible(
            this
        );
    }

    /**
     * 按筛选条件刷新列表
     */
    public void refreshList() {
        // Filtering is done into a new list first, and the grid model is replaced only at the end.
        ObjectList list = new ObjectList();

        ObjectList rolesList = game.dataCache.nearestUsers;
        int length = rolesList.size();
        for (int i = 0; i < length; i++) {
            PlayerData attrs = (PlayerData) rolesList.get(i);

            boolean flag = false;
            // searchSex 0 keeps everyone, 1 keeps only sex 2, and 2 keeps everyone whose sex is
            // not 2; any other value keeps nobody.
            switch (game.friendList.searchSex) {
                case 0: {
                    flag = true;
                    break;
                }
                case 1: {
                    if (2 == attrs.sex) {
                        flag = true;
                    }
                    break;
                }
                case 2: {
                    if (2 != attrs.sex) {
                        flag = true;
                    }
                    break;
                }
            }

            if (flag) {
                // The level bound is inclusive: a player whose level equals the search level stays.
                if (attrs.getLevel() < game.friendList.searchLevel) {
                    flag = false;
                }
            }

            if (flag) {
                list.add(
                    attrs
                );
            }
        }

        // Clearing and then adding everything replaces the grid's entries with the filtered
        // players, in cache order.
        stageView.model.clear();

        stageView.model.addAll(
            list
        );
    }
}
