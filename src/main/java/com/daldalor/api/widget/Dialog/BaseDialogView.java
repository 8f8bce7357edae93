/*
 * Shows a dialog-like overlay inside an activity's content view instead of in a separate window.
 * The constructor runs initRes, initBefore, initViews, initAnim and initEvents in that order, so
 * subclasses override these hooks to change layout ids, gravity or listeners before the views and
 * animations are built. show adds the inflated root to the content view, then plays a slide or
 * fade on the content container and an alpha fade on the background view. dismiss plays the
 * reverse, and the shared outAnim listener removes and clears the root when that animation ends.
 * isShowing and isDismissing make repeated show and dismiss calls return early.
 */
package com.daldalor.api.widget.Dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.daldalor.api.R;

/**
 * 显示内容View，具体继承，由继承者拓展
 */

public class BaseDialogView {
    protected View.OnClickListener onErrorClickListener;
    /**
     * Called with null as soon as dismiss passes its guards, before the out animation starts,
     * whereas onDismissListener waits for the animation to end.
     */
    protected OnDismissListener onDismissImmediatelyListener;
    /**
     * dismiss attaches this to outAnim, and its end callback does the real teardown, so the root
     * stays in the view tree for the whole out animation.
     */
    protected Animation.AnimationListener animation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isDismissing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            isDismissing = false;
            isShowing = false;
            rootView.setVisibility(View.INVISIBLE);

            // The listener runs while the root is still attached but already invisible.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BaseDialogView.this);
            }
            // Clearing rootView makes the next show call initViews to inflate a fresh root,
            // container and background view, so content added earlier through setContentView must
            // be set again, for example in createdView.
            decorView.removeView(rootView);
            rootView = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * initRes fills in these ids. A subclass that overrides initRes can point to its own layout if
     * that layout holds views with matching ids.
     */
    protected int containerRes;
    public int outContainerRes;

    protected int rootRes;
    protected ViewGroup decorView;
    protected ViewGroup rootView;
    protected ViewGroup contentContainer;
    protected Animation inAnim;
    protected Animation outAnim;
    protected View vContentBg;
    protected boolean isInAnim = true;
    protected boolean isOutAnim = true;
    protected boolean isDismissing;
    protected int rootBgRes;
    /**
     * True from show until the out animation ends. It is package-private, so same-package code can
     * read it directly.
     */
    boolean isShowing;

    protected OnDismissListener onDismissListener;
    protected Context context;//activity

    public interface OnDismissListener {
        void onDismiss(Object object);
    }

    public long getInBgDur() {
        return inBgDur;
    }

    public void setInBgDur(long inBgDur) {
        this.inBgDur = inBgDur;
    }

    public long getOutBgDur() {
        return outBgDur;
    }

    public void setOutBgDur(long outBgDur) {
        this.outBgDur = outBgDur;
    }

    /**
     * initViews reads this for the container's layout params, and getInAnimation and
     * getOutAnimation read it to pick resources. Both run inside the constructor, so a subclass
     * sets it in initBefore; a later setGravity reaches only the params of a later inflation and
     * never the animations already loaded.
     */
    protected int gravity = Gravity.BOTTOM;
    /**
     * initViews applies this to the root only when it inflates, so setRootViewBackground takes
     * effect at the next inflation.
     */
    protected int rootViewBg = Color.parseColor("#60000000");

    protected void initRes() {
        outContainerRes = R.id.out_container;
        containerRes = R.id.content_container;
        rootRes = R.layout.layout_base_dialog_view;
        rootBgRes = R.id.v_content_bg;
    }


    /**
     * The context must be an Activity, because getDecorView casts it to reach the window's content
     * frame.
     */
    public BaseDialogView(Context activity) {
        context = activity;
        initRes();
        initBefore();
        initViews();
        initAnim();
        initEvents();

    }

    public void initBefore() {

    }

    protected void initEvents() {

    }

    /**
     * Returns the activity's android.R.id.content frame, which becomes the parent of the root; a
     * non-Activity context fails here with ClassCastException.
     */
    protected ViewGroup getDecorView(Context context) {
        return (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }

    public boolean isInAnim() {
        return isInAnim;
    }

    /**
     * Sets 300 ms or 0 ms on the inAnim already loaded, so it must be called after initAnim; with
     * 0 the container appears without visible motion.
     */
    public void setInAnim(boolean isInAnim) {
        this.isInAnim = isInAnim;
        if (this.isInAnim) {
            inAnim.setDuration(300);
        } else {
            inAnim.setDuration(0);
        }
    }

    public boolean isOutAnim() {
        return isOutAnim;
    }

    public void setOutAnim(boolean isOutAnim) {
        this.isOutAnim = isOutAnim;
        if (this.isOutAnim) {
            outAnim.setDuration(300);
        } else {
            outAnim.setDuration(0);
        }
    }

    public void setAnim(boolean isAnim) {
        setInAnim(isAnim);
        setOutAnim(isAnim);
    }

    /**
     * Inflates only when rootView is null, which holds at construction and after a dismiss has
     * finished; with a live root it does nothing. The root fills the content frame, and the
     * container wraps its content and is placed by gravity.
     */
    protected void initViews() {
        LayoutInflater flater = LayoutInflater.from(context);
        if (decorView == null) {
            decorView = getDecorView(context);
        }
        if (rootView == null) {
            rootView = (ViewGroup) flater.inflate(rootRes,
                    null, false);

            ViewGroup.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            rootView.setLayoutParams(rootParams);
            rootView.setBackgroundColor(rootViewBg);
            contentContainer = (ViewGroup) rootView.findViewById(containerRes);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            contentContainer.setLayoutParams(params);
            vContentBg = rootView.findViewById(rootBgRes);
        }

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

    public void setOnDismissImmediatelyListener(OnDismissListener onDismissImmediatelyListener) {
        this.onDismissImmediatelyListener = onDismissImmediatelyListener;
    }

    /**
     * Loads both animations for the current gravity. setOutAnim(true) then fixes the out animation
     * at 300 ms, while the in animation keeps the duration from its resource.
     */
    protected void initAnim() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        setOutAnim(true);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRootViewBackground(int color) {
        this.rootViewBg = color;
    }

    /**
     * The root is added before the animations start, so they run on an attached view.
     */
    private void onAttached(View view) {
        decorView.addView(view);

        startInAnimation();
        startInBgAnimation();
    }

    protected void startInAnimation() {
        contentContainer.startAnimation(inAnim);
    }


    protected void startOutAnimation() {
        contentContainer.startAnimation(outAnim);
    }

    /**
     * Returns early during an out animation too, because isShowing drops only when that animation
     * ends.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        initViews();
        createdView();
        rootView.setVisibility(View.VISIBLE);
        isShowing = true;
        isDismissing = false;
        onAttached(rootView);
    }

    protected void createdView() {
    }

    public boolean isShowing() {
        return isShowing;
    }


    /**
     * Once the out animation starts, isDismissing stays true until onAnimationEnd, so repeated
     * calls do nothing. The listener is set on outAnim before the animation starts, so its end
     * callback is not missed.
     */
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        if (isShowing() == false) {
            return;
        }
        if (onDismissImmediatelyListener != null) {
            onDismissImmediatelyListener.onDismiss(null);
        }
        startOutBgAnimation();
        outAnim.setAnimationListener(animation);
        startOutAnimation();
        isDismissing = true;
    }

    /**
     * Each call creates a new ObjectAnimator that fades the background view's alpha from 0 to 1
     * over inBgDur. It is skipped when the layout has no view with rootBgRes.
     */
    public void startInBgAnimation() {
        if (vContentBg != null) {
            ObjectAnimator aninmator = ObjectAnimator
                    .ofFloat(vContentBg, "alpha", 0, 1);
            aninmator.setDuration(inBgDur);
            aninmator.start();
        }
    }

    /**
     * Mirrors startInBgAnimation, fading alpha from 1 to 0 over outBgDur.
     */
    public void startOutBgAnimation() {
        if (vContentBg != null) {
            ObjectAnimator aninmator = ObjectAnimator
                    .ofFloat(vContentBg, "alpha", 1, 0);
            aninmator.setDuration(outBgDur);
            aninmator.start();
        }
    }

    public Animation getInAnimation() {
        int res = getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        int res = getAnimationResource(gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public BaseDialogView setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    private final View.OnClickListener onCancelableTouchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**
     * Looks up outContainerRes in the current root, so it works only while rootView exists: from
     * construction or show until a dismiss finishes. A cancelable dialog dismisses when that view
     * is clicked, and the setting is lost when the root is cleared.
     */
    public BaseDialogView setCancelable(boolean cancelable) {

        View view = rootView.findViewById(outContainerRes);
        if (cancelable) {
            view.setOnClickListener(onCancelableTouchListener);
        } else {
            view.setOnClickListener(null);


        }
        return this;
    }

    protected long inBgDur = 300;
    protected long outBgDur = 300;

    /**
     * Searches only inside the content container, not the whole root.
     */
    public View findViewById(int vId) {
        return contentContainer.findViewById(vId);
    }

    private int INVALID = -1;

    /**
     * Matches gravity exactly, so combined values such as BOTTOM | CENTER_HORIZONTAL fall through
     * to INVALID; for example, BOTTOM with isInAnimation true gives push_up_in.
     */
    public int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.push_up_in : R.anim.push_up_out;
            case Gravity.TOP:
                return isInAnimation ? R.anim.anim_top_push_in
                        : R.anim.anim_top_push_out;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.anim_fade_in
                        : R.anim.anim_fade_out;
            case Gravity.RIGHT:
                return isInAnimation ? R.anim.anim_right_push_in
                        : R.anim.anim_right_push_out;
        }
        return INVALID;
    }

    /**
     * Uses the activity passed in, not the stored context. The removal is posted to that content
     * frame's queue; when it runs, it looks up the view with outContainerRes and removes it from
     * the frame if one is found.
     */
    public void dismissRootView(final Activity context) {

        if (context != null) {
            final ViewGroup decorView = (ViewGroup) context
                    .getWindow()
                    .getDecorView()
                    .findViewById(android.R.id.content);
            decorView.post(new Runnable() {
                @Override
                public void run() {

                    View rootView = context
                            .findViewById(outContainerRes);
                    if (rootView != null) {
                        decorView.removeView(rootView);
                    }
                }
            });

        }

    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Both setContentView variants replace whatever the current container holds, and they affect
     * only the current inflation.
     */
    public void setContentView(View contentView) {
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);
    }

    public void setContentView(int res) {
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(res, contentContainer);
    }

    /**
     * 销毁时，onDestroy也同时调用这个方法
     */
    public void finish() {
        // onDestroy runs right after dismiss returns, while the out animation is still playing and
        // before onDismissListener fires.
        dismiss();
        onDestroy();

    }

    public void onDestroy() {
    }

    /**
     * 按下back按键的操作，默认操作是finish
     */
    public void onBackPressed() {
        finish();

    }

    /**
     * Unchecked cast whose type is inferred from the assignment; a wrong type fails with
     * ClassCastException only where the result is used.
     */
    public <T extends View> T findView(int res) {
        return (T) findViewById(res);
    }

    public void toast(String text) {
        com.daldalor.api.utils.T.toast(text);
    }

    /**
     * Resolves the string through the stored context.
     */
    public String getString(int strId) {
        return context.getString(strId);
    }

}
