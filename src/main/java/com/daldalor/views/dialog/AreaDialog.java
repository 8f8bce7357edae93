/*
 * Shows a dialog with three linked wheel pickers for choosing a province, city and district from a
 * City tree of CityAddressList nodes. setData fills all three wheels through updateCityStatus and
 * installs change listeners. Turning wheel 1 resets the lower two levels and refills wheels 2 and
 * 3, and turning wheel 2 refills wheel 3. The isFirst flag stops this cascading until wheel 2
 * reports a selection or a scroll-state change. The positive button passes the three selected
 * nodes to an OnPositiveClickListener; getCityData loads the tree from an asset and
 * setCurrentIndex turns region codes into wheel positions.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelStraightPicker;
import com.daldalor.R;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.City;
import com.daldalor.bean.CityAddressList;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * index1..index3 hold the selected position on each level and feed onClick; data1..data3 hold the
 * last label each wheel reported; city is the tree the listeners and onClick read, replaced on
 * every updateCityStatus call.
 */
public class AreaDialog extends Dialog implements View.OnClickListener {
    private ViewGroup container;

    private IWheelPicker picker;
    private WheelStraightPicker wheelUnit1, wheelUnit2, wheelUnit3;

    private View root;
    private OnPositiveClickListener onPositiveClickListener;
    private boolean isPositiveDismiss;
    private int index1;
    private int index2;
    private int index3;
    private String data1;
    private String data2;
    private String data3;

    private boolean isFirst;
    private City city;

    public AreaDialog(Context context) {
        super(context);
        context.getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        LocalDisplay.dp2px(20);
        LocalDisplay.dp2px(20);
        // The window feature must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        // root and container must be assigned before setContentView below, because the overridden
        // setContentView adds the view into container and installs root.
        root = getLayoutInflater().inflate(R.layout.dialog_new_layout, null);
        container = (ViewGroup) root.findViewById(R.id.content);

        // Clears whatever the layout placed in the content slot, so only the dialog_area view
        // added below sits inside it.
        container.removeAllViews();
        ((Button) root.findViewById(R.id.positiveButton)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.negativeButton)).setOnClickListener(this);
        // With a String argument this calls the overload below, which writes into root's title
        // view rather than the window title.
        setTitle("省市区选择");
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_area, null));
        // Dialog.findViewById searches the installed content, so the wheels can only be found
        // after setContentView has run.
        wheelUnit1 = (WheelStraightPicker) findViewById(R.id.wheel_unit_1);
        wheelUnit2 = (WheelStraightPicker) findViewById(R.id.wheel_unit_2);
        wheelUnit3 = (WheelStraightPicker) findViewById(R.id.wheel_unit_3);
    }

    public void setData(City city, final int i1, final int i2, final int i3) {
        if (city == null) return;
        // While isFirst is true, selection callbacks only record their label and do not cascade,
        // so the requested i1/i2/i3 are not reset to 0.
        isFirst = true;
        updateCityStatus(0, city, i1, i2, i3);
        wheelUnit1.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float v, float v1) {}

            @Override
            public void onWheelScrollStateChanged(int i) {}

            @Override
            public void onWheelSelected(int i, String s) {
                data1 = s;
                // A new province resets city and district to the first entry. For example,
                // choosing province 4 makes the indices (4, 0, 0), and level 1 refills wheels 2
                // and 3 from province 4's children.
                if (!isFirst) {
                    index1 = i;
                    index2 = 0;
                    index3 = 0;
                    L.e("index", "---------------------");
                    L.e("index", "p:" + index1);
                    L.e("index", "c:" + index2);
                    L.e("index", "s:" + index3);
                    L.e("index", "---------------------");

                    updateCityStatus(1, AreaDialog.this.city, i, index2, index3);
                }
            }
        });

        wheelUnit2.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float v, float v1) {}

            @Override
            public void onWheelSelected(int i, String s) {
                data2 = s;
                if (!isFirst) {
                    index2 = i;
                    index3 = 0;
                    L.e("index", "index:" + i);
                    L.e("index", "p:" + index1);
                    L.e("index", "c:" + index2);
                    L.e("index", "s:" + index3);
                    updateCityStatus(2, AreaDialog.this.city, index1, i, index3);
                }
                // Cleared after the check, so the first wheel-2 selection reported while isFirst
                // is true does not cascade, but every later one does.
                isFirst = false;
            }

            @Override
            public void onWheelScrollStateChanged(int i) {
                isFirst = false;
            }
        });


        wheelUnit3.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float v, float v1) {}

            @Override
            public void onWheelScrollStateChanged(int i) {}

            @Override
            public void onWheelSelected(int i, String s) {
                data3 = s;
                // The last level has nothing below it, so the index is only recorded.
                index3 = i;
            }

        });


    }


    /**
     * lev picks how much is refilled: 0 fills all three wheels and all three indices, 1 fills
     * wheels 2 and 3, any other value fills only wheel 3. Negative or too large indices become 0
     * before use.
     */
    public void updateCityStatus(int lev, City city, int i1, int i2, int i3) {
        this.city = city;

        if (city == null) return;
        if (i1 < 0) i1 = 0;
        if (i2 < 0) i2 = 0;
        if (i3 < 0) i3 = 0;
        ArrayList<CityAddressList> dl1 = city.getAddressList();
        List<String> data1 = getCityList(dl1);
        // An index equal to or greater than the list size falls back to 0. For example, i1 = 7
        // with 5 entries becomes 0.
        if (data1.size() <= i1) {
            i1 = 0;
        }
        // Each level is taken from the children of the entry selected one level up, so the lower
        // lists always follow the current upper selection.
        ArrayList<CityAddressList> dl2 = dl1.get(i1).getChildren();
        List<String> data2 = getCityList(dl2);
        if (data2.size() <= i2) {
            i2 = 0;
        }
        // With no city list, dl3 stays null and getCityList returns an empty list for wheel 3.
        ArrayList<CityAddressList> dl3 = dl2 == null ? null : dl2.get(i2).getChildren();
        List<String> data3 = getCityList(dl3);
        if (data3.size() <= i3) {
            i3 = 0;
        }

        L.e("index", "index:" + i1);
        L.e("index", "index:" + i2);
        L.e("index", "index:" + i3);
        switch (lev) {
            case 0:// 初始化
                wheelUnit1.setData(data1, i1);
                wheelUnit2.setData(data2, i2);
                wheelUnit3.setData(data3, i3);

                index1 = i1;
                index2 = i2;
                index3 = i3;
                break;
            case 1:
                wheelUnit2.setData(data2, i2);
                wheelUnit3.setData(data3, i3);
                index2 = i2;
                index3 = i3;
                break;
            default:
                wheelUnit3.setData(data3, i3);
                index3 = i3;
        }
    }

    /**
     * Returns the names in list order, skipping null entries; a null list gives an empty list.
     */
    public List<String> getCityList(ArrayList<CityAddressList> proSectionCodeTmps) {
        List<String> data1 = new ArrayList<String>();
        if (proSectionCodeTmps == null) return data1;
        for (int i = 0; i < proSectionCodeTmps.size(); i++) {
            if (proSectionCodeTmps.get(i) != null)
                data1.add(proSectionCodeTmps.get(i).getName());
        }
        return data1;
    }


    @Override
    public void setContentView(View view) {
        // Wraps the given view inside root's content slot, so every content view gets root's title
        // and buttons; then stretches the window to the full screen width.
        container.addView(view);
        super.setContentView(root);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton:
                // When positive dismiss is set, the dialog closes before the callback runs, and it
                // closes even if the checks below return early.
                if (isPositiveDismiss())
                    dismiss();
                // The callback fires only when the selected province has a city list and the
                // selected city has a non-empty district list; otherwise the click does nothing
                // further.
                if (onPositiveClickListener != null && city != null && city.getAddressList() != null && city.getAddressList().size() > index1) {
                    if (city.getAddressList().get(index1).getChildren() == null || city.getAddressList().get(index1).getChildren().get(index2).getChildren() == null || city.getAddressList().get(index1).getChildren().get(index2).getChildren().isEmpty())
                        return;
                    CityAddressList c1 = city.getAddressList().get(index1);
                    CityAddressList c2 = city.getAddressList().get(index1).getChildren().get(index2);
                    CityAddressList c3 = city.getAddressList().get(index1).getChildren().get(index2).getChildren().get(index3);
                    onPositiveClickListener.onPositiveClickListener(index1, c1,
                            index2, c2,
                            index3, c3);
                }
                break;
            case R.id.negativeButton:
                dismiss();
                break;
        }
    }

    public OnPositiveClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    /**
     * Receives the index and node for each of the three levels when the positive button is
     * pressed.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public void setTitle(String title) {
        ((TextView) root.findViewById(R.id.title)).setText(title);
    }

    public void setLeftText(String text) {
        ((TextView) root.findViewById(R.id.negativeButton)).setText(text);
    }

    public void setRightText(String text) {
        ((TextView) root.findViewById(R.id.positiveButton)).setText(text);
    }

    public boolean isPositiveDismiss() {
        return isPositiveDismiss;
    }

    public void setPositiveDismiss(boolean positiveDismiss) {
        isPositiveDismiss = positiveDismiss;
    }

    /**
     * Moves only wheels 1 and 2; this method itself neither refills the lower wheels nor sets
     * index1/index2.
     */
    public void setCurrentItem(int p, int c) {
        wheelUnit1.setItemIndex(p);
        wheelUnit2.setItemIndex(c);
    }

    public void setCurrentIndex(City sections, String p, String c, String a) {
        // Any missing or empty code starts all three wheels at the first entry.
        if (p == null
                || c == null
                || a == null
                || "".equals(p)
                || "".equals(c)
                || "".equals(a)
                ) {
            setData(sections, 0, 0, 0);
            return;
        }
        // sections and its address list must be non-null here.
        ArrayList<CityAddressList> addressLists = sections.getAddressList();
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;

        // Matches by code level by level; a level with no match keeps index 0. For example, p
        // matching province 3 and c matching no city gives (3, 0, 0).
        for (int i = 0; i < addressLists.size(); i++) {
            CityAddressList addressList = addressLists.get(i);
            if (p.equals(addressList.getCode())) {
                i1 = i;
                ArrayList<CityAddressList> addressListsChild1 = addressList.getChildren();
                for (int j = 0; addressListsChild1 != null && j < addressListsChild1.size(); j++) {
                    CityAddressList a1 = addressListsChild1.get(j);
                    if (c.equals(a1.getCode())) {
                        i2 = j;
                        ArrayList<CityAddressList> addressListsChild2 = a1.getChildren();
                        for (int k = 0; k < addressListsChild2.size(); k++) {
                            CityAddressList a2 = addressListsChild2.get(k);
                            if (a.equals(a2.getCode())) {
                                i3 = k;
                            }
                        }
                    }
                }
            }
        }
        setData(sections, i1, i2, i3);
    }

    public int getItem1(City sections, int i) {
        ArrayList<CityAddressList> proSectionCodeTmps = sections.getAddressList();
        for (int j = 0; j < proSectionCodeTmps.size(); j++) {
            proSectionCodeTmps.get(j).getName();
        }
        return 0;
    }

    /**
     * Reads the bundled asset "daldalor_area_data", which must be a JSON object whose "response"
     * string holds the City JSON. Returns null when the file is empty or when reading or JSON
     * parsing throws.
     */
    public City getCityData() {
        AssetManager asset = getContext().getAssets();
        City sections = null;
        String result = "";
        try {
            InputStream is = asset.open("daldalor_area_data");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // readLine drops the line breaks, so the lines are joined without separators.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            is.close();
            result = stringBuilder.toString();
            if (result == null || "".equals(result)) return sections;
            JSONObject jsonObj = new JSONObject(result);
            result = jsonObj.getString("response");
            sections = new Gson().fromJson(result.trim(), City.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Receives the position and node on each of the three levels.
     */
    public interface OnPositiveClickListener {
        public void onPositiveClickListener(int position, CityAddressList data1, int position2, CityAddressList data2, int position3, CityAddressList data3);
    }
}
