/*
 * Supplies a sticky-header scroll page: createView returns the inflated scroll view, and bindData
 * fills a title and a body with fixed text. bindData then hands control to an optional callback so
 * the host can do further binding.
 */
package com.daldalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.stick.StickHeaderScrollViewFragment;
import com.daldalor.api.utils.LocalDisplay;

public class DcInfoFragment extends StickHeaderScrollViewFragment {
    public static DcInfoFragment newInstance() {
        DcInfoFragment cf = new DcInfoFragment();
        return cf;
    }

    /**
     * Same as the no-argument factory, plus a title set through the base class's setTitle.
     */
    public static DcInfoFragment newInstance(String title) {
        DcInfoFragment cf = new DcInfoFragment();
        cf.setTitle(title);
        return cf;
    }

    /**
     * Optional hook, run at the end of bindData.
     */
    CallBack callBack;

    /**
     * Inflate your content view here
     */
    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ScrollView) inflater.inflate(R.layout.fragment_dc_store_info, container, false);
    }


    /**
     * Bind data here
     */
    @Override
    public void bindData() {
        ScrollView sv = getScrollView();
        LinearLayout contentLy = (LinearLayout) sv.findViewById(R.id.ly_content);
        ViewGroup.LayoutParams params = contentLy.getLayoutParams();
        // Keeps the content at least the screen height minus dp2px(50f) pixels tall; for instance,
        // with a 1920-pixel screen and dp2px returning 150, the minimum is 1770.
        contentLy.setMinimumHeight(LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(50f));
        TextView tvTitle = (TextView) sv.findViewById(R.id.tv_title);
        tvTitle.setText("测试");
        TextView tvData = (TextView) sv.findViewById(R.id.tv_data);
        tvData.setText("以下有关注度的人物分别在最少一州列入初选选票中：\n" +
                "要取得共和党的总统候选提名，\n" +
                "国代表大会时取得1,237名代表之选票。\n" +
                "必定投票给既定的候选人，可以自由投票。[44]");

        // Runs after the text is set, so the callback sees the filled views.
        if (callBack != null) {
            callBack.bindData();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void bindData();
    }
}
