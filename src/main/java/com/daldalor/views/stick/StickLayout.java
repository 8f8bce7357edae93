/*
 * Lays out a collapsible header above a content view. The first child must be a RelativeLayout; it
 * is moved up by lowering its top margin, which is kept between 0 and minus a distance of 95 dp in
 * pixels. onFinishInflate must run first, because it finds both children and sets the distance, a
 * Scroller and the touch slop. changeTheLayout applies a gesture delta through the clamp in
 * getHeaderMargin and lays the view out again. checkTheLayout runs the same clamp only to report
 * whether a delta beyond the touch slop would move the header.
 */
package com.daldalor.views.stick;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.daldalor.api.utils.LocalDisplay;

public class StickLayout extends RelativeLayout {
    private String TAG = "StickLayout";
    private View vContent;
    private RelativeLayout vHeader;
    /**
     * Static, so all instances share one value, and every inflation rewrites it; the header margin
     * ranges from -mNeedDistance to 0.
     */
    private static int mNeedDistance; // target stick distance
    private int mLastY = 0;
    private int mLastX = 0;
    private int mCurrentDistance = 0;
    private Scroller scroller;
    private float mRate = 1.2f;
    private int mTouchSlop = 0;
    int dy = 0;
    private VelocityTracker velocityTracker;
    boolean isOnVertically = false;
    public StickLayout(Context context) {
        super(context);
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckCanDoSticky getCheckCanDoSticky() {
        return checkCanDoSticky;
    }

    public void setCheckCanDoSticky(CheckCanDoSticky checkCanDoSticky) {
        this.checkCanDoSticky = checkCanDoSticky;
    }

    /**
     * Held for callers; nothing in this class invokes it.
     */
    protected CheckCanDoSticky checkCanDoSticky;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Sticky Header is Container, Header display  , Content for viewPager
        if (getChildCount() != 2 || !(getChildAt(0) instanceof RelativeLayout)) {
            throw new IllegalStateException("stickHeader must have 2 elements ");
        }
        // The check above makes this cast valid; as a child of this RelativeLayout, the header
        // also carries RelativeLayout.LayoutParams.
        vHeader = (RelativeLayout) getChildAt(0);
        vContent = getChildAt(1);
        mNeedDistance = LocalDisplay.dp2px(95.0F);
        scroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void initScroll(){
    }

    /**
     * Runs RelativeLayout's own dispatch, so callers can hand an event to the default child
     * routing.
     */
    public boolean dispatchTouchEventSupper(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     *
     * @param dy gesture slide distance; positive values lift the header
     * @return true表示消耗了dy，false表示没有消耗dy.
     */
    private boolean changeTheLayout(int dy) {
        if (dy == 0) {
            return false;
        }
        RelativeLayout.LayoutParams lp = (LayoutParams) vHeader.getLayoutParams();
        // Raising by dy lowers the margin: a margin of -30 with dy 20 gives -50 before clamping.
        int originTopMargin = lp.topMargin - dy;// top margin before clamping
        Log.e("margin", "dy=" + dy);
        Log.e("margin", "lp.topMargin1=" + lp.topMargin);
        Log.e("margin", "mNeedDistance=" + mNeedDistance);
        // Fully collapsed and still moving up, or fully expanded and still moving down, leaves
        // nothing to consume.
        if ((dy > 0 && lp.topMargin <= -mNeedDistance)) {
            //up to the limit
            return false;
        }
        if (dy < 0 && lp.topMargin >= 0) {
            //the container header is down and limit.
            return false;
        }
        int expectTopMargin = getHeaderMargin(originTopMargin);
        // If clamping maps the delta back onto the current margin, the header did not move and the
        // delta is reported as unconsumed.
        if (expectTopMargin == lp.topMargin) {
            //Gesture motion is invalid.
            return false;
        }
        lp.topMargin = expectTopMargin;
        vHeader.setLayoutParams(lp);
        requestLayout();
        Log.e("margin", "lp.topMargin2=" + lp.topMargin);
        return true;
    }

    // for checking layout
    private boolean checkTheLayout(int dy){
        RelativeLayout.LayoutParams lp = (LayoutParams) vHeader.getLayoutParams();
        // Deltas no larger than the system touch slop count as no movement, so tiny jitters never
        // report a change.
        if (Math.abs(dy) <= mTouchSlop){
            return false;
        }
        // check if the top margin change
        int originTopMargin = lp.topMargin - dy;
        Log.e("margin", "dy111=" + dy);
        Log.e("margin", "lp.topMargin111=" + lp.topMargin);
        Log.e("margin", "mNeedDistance111=" + mNeedDistance);
        // calculate the desired margin
        int expectTopMargin = getHeaderMargin(originTopMargin);
        // Uses the same clamp as changeTheLayout but leaves the margin untouched; it only predicts
        // whether the margin would move.
        return expectTopMargin != lp.topMargin;
    }

    /**
     * Clamps a proposed margin to [-mNeedDistance, 0]; if mNeedDistance is 285, -50 stays -50,
     * -300 becomes -285 and 10 becomes 0.
     */
    public int getHeaderMargin(int originTopMargin) {
        int ret = 0;
        if (originTopMargin < 0 && -originTopMargin < mNeedDistance) {
//             Not enough to lift height targets, not exceed the destination.
            ret = originTopMargin;
        } else if (originTopMargin < 0 && -originTopMargin >= mNeedDistance) {
// Simplified value, beyond the destination distance,In order to meet the above conditions.
            ret = -mNeedDistance;
        } else if (originTopMargin >= 0) {
            ret = 0;
        }
        return ret;
    }

    public int getHeaderMarginTop() {
        RelativeLayout.LayoutParams lp = (LayoutParams) vHeader.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * Writes the margin as given and skips the clamp; setLayoutParams then triggers the new
     * layout.
     */
    public void setHeaderMarginTop(int top){
        RelativeLayout.LayoutParams lp = (LayoutParams) vHeader.getLayoutParams();
        lp.topMargin = top;
        vHeader.setLayoutParams(lp);
    }
}
