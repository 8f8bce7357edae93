/*
 * Shows a list of strings, or of HomeCommTag entries, as TextView tags. They either wrap onto
 * several rows or stay on one row that can end with an ellipsis text and an arrow image. All
 * placement happens inside onMeasure: it measures the children, adds the single-row extras when
 * needed, and calls getSingleTotalHeight or getMultiTotalHeight. Both of those call layout on the
 * children and return the height to measure, so onLayout does nothing. Every tag view carries a
 * type marker, its index and a selection status of 1, 0 or -1. tagsView keeps the views in order,
 * so status can be read and set by index.
 */
package com.daldalor.views.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.HomeCommTag;

import java.util.ArrayList;
import java.util.List;

public class TagCloudView extends ViewGroup {
    private List<String> tags;
    /**
     * Tag views in the order of the last list set, indexed by the position that setTagStatus and
     * getTagStatus take.
     */
    private List<TextView> tagsView;
    private List<HomeCommTag> commTags;
    private static final boolean DEFAULT_SINGLE_LINE = false;//Comprise the multi-row tag and single-line tag
    private static final int TYPE_TEXT_NORMAL = 1;//marks the tag text views
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TEXT_COLOR = -1; //white
    private static final int DEFAULT_TEXT_BACKGROUND = R.drawable.tag_background;

    private OnTagClickListener onTagClickListener;
    private float mTagSize;//tag value of text size
    private int mTagColor; //The tag value of text color
    private int mBackground;//tag background
    private static final int DEFAULT_VIEW_BORDER = 6;//Default view with a frame
    private int mViewBorder;//View all sides so that the border distance
    private int mViewBorderV;//View the vertical border distance
    private int mViewBorderH;//View the horizontal border distance
    private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 8;//Default with horizontal border tag
    private static final int DEFAULT_TEXT_BORDER_VERTICAL = 5; //Default with vertical border tag
    private int mTagBorderHor;//tag horizontal border distance
    private int mTagBorderVer;//tag vertical border distance
    private static final boolean DEFAULT_CAN_TAG_CLICK = true;//TAG Whether to respond to click on
    private boolean mCanTagClick;
    private static final int DEFAULT_RIGHT_IMAGE = R.mipmap.right_arrow;
    private int mRightImageResId;//Right side of the view
    private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;//Whether to display the view
    private static final boolean DEFAULT_SHOW_END_TEXT = true;//Whether to display the rightmost text
    private boolean mShowEndText;//Whether to display the rightmost text
    private boolean mShowRightImage;//whether to display the rightmost view
    private boolean mSingleLine;
    private ImageView imageView = null;
    /**
     * Stay 0 while the image is not shown, so the single-row width math needs no separate case.
     */
    private int imageWidth;//image view width, if any
    private int imageHeight;//image view height, if any

    /**
     * Set in onMeasure from the width spec; the layout helpers read it as the row width.
     */
    private int sizeWidth;//container measurement by the width
    private int sizeHeight;//Controls measure the height
    private LayoutInflater mInflater;
    /**
     * getSingleTotalHeight zeroes it when all tags fit, and the next single-row measure pass
     * refreshes it from the end text.
     */
    private int endTextWidth = 0;// the text item width
    private int endTextHeight = 0;//the text item height
    private static final String DEFAULT_END_TEXT_STRING = " \u2026 ";// End of default text
    private String endTextString;// the final text
    private TextView endText = null;
    private static final String TAG = "TagCloudView";
    private static final int DEFAULT_TAG_RESID = R.layout.item_tag;//view default layout
    private int mTagResId;//view custom layout

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        // read the attribute
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagCloudView, defStyle, defStyle);
        // Indices are positions in the R.styleable.TagCloudView array, and each read falls back to
        // its default constant when the attribute is absent; the defaults given to
        // getDimensionPixelSize are raw pixels, not dp.
        mTagSize = a.getInteger(15, DEFAULT_TEXT_SIZE);
        mTagColor = a.getColor(14, DEFAULT_TEXT_COLOR);
        mBackground = a.getResourceId(0, DEFAULT_TEXT_BACKGROUND);
        mViewBorder = a.getDimensionPixelSize(1, DEFAULT_VIEW_BORDER);
        mViewBorderV = a.getDimensionPixelSize(4, DEFAULT_VIEW_BORDER);
        mViewBorderH = a.getDimensionPixelSize(2, DEFAULT_VIEW_BORDER);
        mTagBorderHor = a.getDimensionPixelSize(7, DEFAULT_TEXT_BORDER_HORIZONTAL);
        mTagBorderVer = a.getDimensionPixelSize(8, DEFAULT_TEXT_BORDER_VERTICAL);
        mCanTagClick = a.getBoolean(5, DEFAULT_CAN_TAG_CLICK);
        mRightImageResId = a.getResourceId(9, DEFAULT_RIGHT_IMAGE);
        mSingleLine = a.getBoolean(12, DEFAULT_SINGLE_LINE);
        mShowRightImage = a.getBoolean(11, DEFAULT_SHOW_RIGHT_IMAGE);
        mShowEndText = a.getBoolean(10, DEFAULT_SHOW_END_TEXT);
        // Null when unset; initSingleLineView then shows DEFAULT_END_TEXT_STRING.
        endTextString = a.getString(6);//text
        mTagResId = a.getResourceId(13, DEFAULT_TAG_RESID);
        // recycle returns the TypedArray to the framework, so no read may follow it.
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //Single line without tag clicks: this container intercepts the touch events
        if (!mCanTagClick && mSingleLine) {
            // Returning true sends every gesture to this view, so the tag and end-text click
            // listeners never fire.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Measuring the sub control
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //Determine the self size for single line
        initSingleLineView(widthMeasureSpec, heightMeasureSpec);
        //Determine the self size
        int left = 0;
        int top = mTagBorderVer;
        // Both helpers also place the children, since onLayout is empty; once any child exists,
        // the first child's height replaces the top passed in.
        int totalHeight = mSingleLine ? getSingleTotalHeight(left, top) : getMultiTotalHeight(left, top);
        // Width always takes the spec size; height uses the computed rows unless the parent fixed
        // it exactly.
        setMeasuredDimension(sizeWidth, heightModel == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);
    }

    private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mSingleLine) {
            return;
        }
        // single line ,tag,image view, tag all sub control measurement, get wide, high
        if (mShowRightImage) {//the image view need show
            // Recreated when missing or detached, as after removeAllViews in setTags or
            // setCommTags; the parent check stops each measure from adding another copy.
            if (imageView == null || imageView.getParent() != this) {
                imageView = new ImageView(getContext());
                imageView.setImageResource(mRightImageResId);
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(itemParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(imageView);
            }
            // Measured with the container's own specs, like the tags in measureChildren.
            measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
            imageWidth = imageView.getMeasuredWidth();
            imageHeight = imageView.getMeasuredHeight();
        }

        if (mShowEndText) {//the tag need show
            if (endText == null || endText.getParent() != this) {
                // Inflated with no parent so that addView below can attach it; the styling applies
                // only to the default layout, so a custom mTagResId keeps its own look.
                endText = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == R.layout.item_tag) {
                    endText.setBackgroundResource(mBackground);
                    endText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    endText.setTextColor(mTagColor);
                }
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                endText.setLayoutParams(itemParams);
                endText.setText(endTextString == null || endTextString.equals("") ? DEFAULT_END_TEXT_STRING : endTextString);
                // Added after the tags, and after the image when both are new, so it follows them
                // in child order.
                addView(endText);

                endText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(-1);
                        }
                    }
                });
            }
            measureChild(endText, widthMeasureSpec, heightMeasureSpec);
            endTextHeight = endText.getMeasuredHeight();
            endTextWidth = endText.getMeasuredWidth();
        }
    }

    /**
     * Places the children on one row and returns its height: tags run left to right from
     * mViewBorder, the end text follows the last tag that fits, and the image is pinned to the
     * right edge.
     */
    private int getSingleTotalHeight(int l, int t) {
        int left = l + mViewBorder;
        int top = t;
        int h, w;
        //Gets the all the text width, if the sum of all the text width was less than the container of the width, so don't need to display text.
        int allTextWidth = getTextTotalWidth();
        //Reserved the image width
        int tempWidth = sizeWidth - imageWidth;
        // If every tag fits beside the image, the end text gets no room and is hidden.
        TextView shownEndText = endText;
        if (allTextWidth < tempWidth) {//do not need to display text
            shownEndText = null;
            // Reset so the fit test below keeps no room for the hidden end text; the next measure
            // pass restores it.
            endTextWidth = 0;
        }
        // Only children marked TYPE_TEXT_NORMAL are laid out in this loop; the end text and image
        // still advance left but are placed after it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
            // The first child sets the row bottom at its height plus mViewBorder: with mViewBorder
            // 6 and a first tag 50 wide and 30 high, left becomes 56 and top 36.
            if (i == 0) {
                left += w;
                top = h;
                top += mViewBorder;
            } else {
                left += w;
                left += mTagBorderHor;
            }
            if (child.getTag() != null && ((Integer) child.getTag()) == TYPE_TEXT_NORMAL) {
                // Stops at the first tag whose right side, plus borders, end text and image, would
                // reach sizeWidth; tags after it are not laid out in this pass, and left moves
                // back toward the previous tag so the end text follows that tag.
                if (left + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {//out of the container
                    left -= w;
                    left -= mViewBorder;
                    break;
                }
                //All textview reset height and top
                child.layout(left - w + mTagBorderVer, top - h, left + mTagBorderVer, top);
            }
        }
        //Text
        if (shownEndText != null) {
            // Placed just past the last tag that fits and bottom-aligned with the tags.
            shownEndText.layout(left + mViewBorder + mTagBorderVer, top - endTextHeight, left + mViewBorder + mTagBorderVer + endTextWidth, top);
        } else if (endText != null) {
            // Collapsed to zero size so that an end text shown earlier disappears.
            endText.layout(0, 0, 0, 0);
        }
        top += mViewBorder;
        //Image
        if (imageView != null) {
            // The right edge sits mViewBorder in from sizeWidth and the image is centred in the
            // row: with a row height of 42 and an image 20 high, it spans y 11 to 31.
            imageView.layout(sizeWidth - imageWidth - mViewBorder , (top - imageHeight) / 2, sizeWidth - mViewBorder , (top - imageHeight) / 2 +   imageHeight);
        }
        return top;
    }

    /**
     * Flows the children into rows and returns the total height; with no children it returns
     * mTagBorderVer plus mViewBorder, which is 11 with the defaults.
     */
    private int getMultiTotalHeight(int l, int t) {
        int left = l;
        int top = t;
        int h, w;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
            // left tracks the right edge of the current child plus one mViewBorder gap.
            left += w;
            left += mViewBorder;
            if (i == 0) {
                top = h;
                top += mViewBorder;
            }
            // Wraps when the child would pass sizeWidth: with width 200, borders 6 and 8 and tags
            // 80 wide, the first two tags end at left 86 and 172, and the third reaches 258, so it
            // starts a new row at left 86.
            if (left + mTagBorderHor + mViewBorder > sizeWidth) {
                // wrap to a new row
                left = mViewBorder;
                // Each new row moves down by this child's height plus mTagBorderVer.
                top += h;
                top += mTagBorderVer;
                left += w;
                child.layout(mViewBorder + mTagBorderHor, top - h, left + mTagBorderHor, top);
            } else {
                child.layout(left - w + mTagBorderHor, top - h, left + mTagBorderHor, top);
            }
        }
        top += mViewBorder;
        return top;
    }

    //Get all the text width
    private int getTextTotalWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        int texts = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null && ((Integer) child.getTag()) == TYPE_TEXT_NORMAL) {
                texts += child.getMeasuredWidth();
                texts += mViewBorder;
            }
        }
        // Adds two end paddings of mTagBorderHor; tags 50 and 40 wide with the default borders
        // give 56 + 46 + 16 = 118.
        texts += 2 * mTagBorderHor;
        return texts;
    }

    /**
     * The children are already placed during onMeasure, so this pass has nothing to do.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * Receives the tag index, or -1 when the end text was clicked.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    /**
     * Rebuilds all tag views from the strings; removeAllViews also detaches the end text and
     * image, which initSingleLineView adds again on the next measure. A null or empty list leaves
     * the view empty.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();
        if (this.tags != null && this.tags.size() > 0) {
            if (tagsView == null) {
                tagsView = new ArrayList<>();
            }
            tagsView.clear();
            for (int i = 0; i < this.tags.size(); i++) {
                TextView view = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == R.layout.item_tag) {
                    view.setBackgroundResource(mBackground);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    view.setTextColor(mTagColor);
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setText(this.tags.get(i));
                // The untyped tag marks the views that take part in layout; the keyed tags store
                // the index and a starting status of 0.
                view.setTag(TYPE_TEXT_NORMAL);
                view.setTag(R.id.item_key_position, i);
                view.setTag(R.id.item_key_status, 0);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView tv = (TextView) view;
                        // The status is read at click time, so the toggle follows any change made
                        // through setTagStatus.
                        int tag_position = (Integer) view.getTag(R.id.item_key_position);
                        int tag_status = (Integer) view.getTag(R.id.item_key_status);
                        // 0 becomes 1 and 1 becomes 0, while a tag at -1 stays at -1.
                        updateTag(tv, tag_status);
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(tag_position);
                        }
                    }
                });
                addView(view);
                tagsView.add(view);
            }
        }
        postInvalidate();
    }

    /**
     * Builds views the same way as setTags, but text and colours come from each HomeCommTag and no
     * click listener is set on these tags; a null or empty list only removes the views.
     */
    public void setCommTags(List<HomeCommTag> commTags) {
        if (commTags == null || commTags.size() == 0) {
            removeAllViews();
            return;
        }
        this.commTags = commTags;
        removeAllViews();
        if (this.commTags != null && this.commTags.size() > 0) {
            if (tagsView == null) {
                tagsView = new ArrayList<>();
            }
            tagsView.clear();
            for (int i = 0; i < this.commTags.size(); i++) {
                TextView view = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == R.layout.item_tag) {
                    view.setBackgroundResource(mBackground);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    view.setTextColor(mTagColor);
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setText(this.commTags.get(i).getName());
                String color = this.commTags.get(i).getColor();
                // Missing colours fall back to red; Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                color = (color == null || "".equals(color)) ? "#ff0000" : color;
                int colorValue = Color.parseColor(color);
                view.setTextColor(colorValue);
                if (!this.commTags.get(i).isNoBold()) {
                    // mutate gives each tag its own drawable state, so one tag's stroke colour
                    // does not carry over to the others.
                    GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.tag_comm_background).mutate();
                    myGrad.setStroke(LocalDisplay.dp2px(1.0F), colorValue);
                    view.setBackgroundDrawable(myGrad);
                } else {
                    view.setBackgroundDrawable(null);
                }
                view.setTag(TYPE_TEXT_NORMAL);
                view.setTag(R.id.item_key_position, i);
                view.setTag(R.id.item_key_status, 0);
                addView(view);
                tagsView.add(view);
            }
        }
        postInvalidate();
    }

    /**
     * status is the state being left, not the target: 0 applies the selected look and stores 1,
     * any positive value applies the unselected look and stores 0, and a negative value applies
     * the disabled look and stores -1.
     */
    public void updateTag(TextView view, int status) {
        if (status == 0) {
            view.setBackgroundResource(R.drawable.tag_select_bg);
            view.setTextColor(Color.parseColor("#f43b00"));
            view.setTag(R.id.item_key_status, 1);
        } else if (status > 0) {
            view.setBackgroundResource(R.drawable.tag_unselect_bg);
            view.setTextColor(Color.parseColor("#434343"));
            view.setTag(R.id.item_key_status, 0);
        } else {
            view.setBackgroundResource(R.drawable.tag_unable_bg);
            view.setTextColor(Color.parseColor("#b5b5b5"));
            view.setTag(R.id.item_key_status, -1);
        }
    }

    public void setTagStatus(int position, int status) {
        // position must index the last list set, or List.get throws.
        TextView view = tagsView.get(position);
        updateTag(view, status);
    }

    public int getTagStatus(int position) {
        TextView view = tagsView.get(position);
        // Returns the stored 1, 0 or -1.
        return (Integer) view.getTag(R.id.item_key_status);
    }

    public void clearAllTagStatus() {
        for (int i = 0; i < tagsView.size(); i++) {
            // Passing 1 leaves every tag at status 0 with the unselected look.
            setTagStatus(i, 1);
        }
    }

    public void selectAllTagStatus() {
        for (int i = 0; i < tagsView.size(); i++) {
            // Passing 0 leaves every tag at status 1 with the selected look.
            setTagStatus(i, 0);
        }
    }

    /**
     * Set whether the single line
     *
     * @param singleLine
     */
    public void singleLine(boolean singleLine) {
        mSingleLine = singleLine;
        // Rebuilds from the string list last given to setTags, so tags set with setCommTags are
        // replaced, or simply removed if no strings were set.
        setTags(tags);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

}
