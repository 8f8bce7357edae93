/*
 * Draws a dialog-like overlay inside the Activity's own content view rather than in a separate
 * window. The constructor runs initBefore, initViews, initAnim and initEvents in that order, so
 * subclasses set gravity or the background in initBefore before the views and animations read
 * them. show adds rootView to the content view and plays two animations: a 300 ms fade on the
 * whole overlay and a gravity-based animation on the content container. dismiss plays the matching
 * out animations, and the view is removed only after the content animation ends. isShowing decides
 * by whether a view with the outmost_container id is present.
 */
package com.daldalor.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.daldalor.R;
import com.daldalor.views.MultiStateView;

public class BaseDialogView {

    protected ViewGroup rootView, contentContainer, decorView;
    protected Context context;
    /**
     * gravity and rootViewBg are read only during construction, so setGravity and
     * setRootViewBackground after the constructor do not change the layout, the animations or the
     * background.
     */
    protected int gravity = Gravity.RIGHT;
    private final View.OnClickListener onCancelableTouchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    protected boolean isDismissing;//正在消失过程中
    protected Animation inAnim, outAnim, inAnim1, outAnim1;
    protected OnDismissListener onDismissListener, onDismissImmediatelyListener;
    protected int rootViewBg = Color.parseColor("#60000000");
    private int INVALID = -1;
    private View.OnClickListener onErrorClickListener;

    public BaseDialogView(Context context) {
        this.context = context;
        initBefore();
        initViews();
        initAnim();
        initEvents();
    }

    public void initBefore() {

    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The context must be an Activity, because the overlay is attached to that Activity's
        // content view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating against decorView without attaching gives correct layout params; attaching
        // happens in show.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_base_dialog_view, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(rootViewBg);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        // The content wraps its size and is placed in the full-screen overlay by gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        contentContainer.setLayoutParams(params);
    }

    public View.OnClickListener getOnErrorClickListener() {
        return onErrorClickListener;
    }

    public void setOnErrorClickListener(View.OnClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }

    public OnDismissListener getOnDismissImmediatelyListener() {
        return onDismissImmediatelyListener;
    }

    /**
     * 立即消失的回调，在消失动画开始前调用
     */
    public void setOnDismissImmediatelyListener(OnDismissListener onDismissImmediatelyListener) {
        this.onDismissImmediatelyListener = onDismissImmediatelyListener;
    }

    protected void initEvents() {
    }

    protected void initAnim() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        // These fades act on the whole overlay, while inAnim/outAnim act only on the content
        // container.
        inAnim1 = new AlphaAnimation(0, 1);
        inAnim1.setDuration(300);
        outAnim1 = new AlphaAnimation(1, 0);
        outAnim1.setDuration(300);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRootViewBackground(int color) {
        rootViewBg = color;
    }

    private void onAttached(View view) {
        decorView.addView(view);
        contentContainer.startAnimation(inAnim);
        rootView.startAnimation(inAnim1);
    }

    /**
     * 标准show
     */
    public void show() {

        // Another overlay with the outmost_container id in the same Activity also makes this
        // return early.
        if (isShowing())
            return;
        onAttached(rootView);
    }

    /*====开放其他view给子UI完成使用begin====*/

    /**
     * 显示空视图
     */
    public void showEmptyView() {

        // These state helpers need content_container to be a MultiStateView, since it is cast
        // without a check.
        if (null != contentContainer)
            ((MultiStateView) contentContainer).setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    /**
     * 显示错误视图
     */
    public void showErrorView() {

        if (null != contentContainer) {
            ((MultiStateView) contentContainer).setViewState(MultiStateView.VIEW_STATE_ERROR);
            ((MultiStateView) contentContainer).setOnErrorClickListener(onErrorClickListener);
        }
    }

    /**
     * 显示加载视图
     */
    public void showLoadView() {

        if (null != contentContainer)
            ((MultiStateView) contentContainer).setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    /**
     * 显示内容视图
     */
    public void showContentView() {

        if (null != contentContainer)
            ((MultiStateView) contentContainer).setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
    /*====开放其他view给子UI完成使用end===*/

    /**
     * 是否显示中
     */
    public boolean isShowing() {
        return decorView.findViewById(R.id.outmost_container) != null;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (!isShowing())
            return;
        //立即消失
        if (null != onDismissImmediatelyListener)
            onDismissImmediatelyListener.onDismiss(null);
        rootView.startAnimation(outAnim1);
        // Only the content animation carries the listener, so removal is timed by it, not by the
        // background fade.
        outAnim.setAnimationListener(animation);
        contentContainer.startAnimation(outAnim);
        isDismissing = true;
    }

    /**
     * animation listener, used for dismiss
     */
    Animation.AnimationListener animation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isDismissing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isDismissing = false;
            // Removal and onDismissListener are posted to run later instead of inside the
            // animation callback.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.removeView(rootView);
                    if (null != onDismissListener) {
                        onDismissListener.onDismiss(BaseDialogView.this);
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * 获取入动画
     */
    public Animation getInAnimation() {
        int res = getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(this.context, res);
    }

    /**
     * 获取出动画
     */
    public Animation getOutAnimation() {
        int resId = getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(this.context, resId);
    }

    /**
     * 设置消失回调
     */
    public BaseDialogView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 是否点击空白处消失
     */
    public BaseDialogView setCancelable(boolean cancelable) {
        // Tapping the area outside the content dismisses the overlay when cancelable; rootView
        // must already exist, so call this after construction.
        View outmostContainer = rootView.findViewById(R.id.outmost_container);
        if (cancelable) {
            outmostContainer.setOnClickListener(onCancelableTouchListener);
        } else {
            outmostContainer.setOnClickListener(null);
        }
        return this;
    }

    /**
     * Searches only the content container, not the whole overlay.
     */
    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public int getAnimationResource(int gravity, boolean isInAnimation) {
        // Gravity must match one of these values exactly; any other value, including combined
        // flags such as BOTTOM | CENTER_HORIZONTAL, returns -1.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.push_up_in : R.anim.push_up_out;

            case Gravity.TOP:
                return isInAnimation ? R.anim.anim_top_push_in : R.anim.anim_top_push_out;

            case Gravity.CENTER:
                return isInAnimation ? android.R.anim.fade_in : android.R.anim.fade_out;

            case Gravity.RIGHT:
                return isInAnimation ? R.anim.anim_right_push_in : R.anim.anim_right_push_out;
        }

        return INVALID;
    }

    /**
     * 从界面中移除已添加的dialog视图
     */
    public static void dismissRootView(final Activity context) {
        // Removes any overlay from the given Activity with no animations and no dismiss listeners.
        if (null == context)
            return;

        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        decorView.post(new Runnable() {
            @Override
            public void run() {
                View outmostContainer = context.findViewById(R.id.outmost_container);
                if (outmostContainer != null) {
                    decorView.removeView(outmostContainer);
                }
            }
        });
    }

    public interface OnDismissListener {
        public void onDismiss(Object obj);
    }
}
