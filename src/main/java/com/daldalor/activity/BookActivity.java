/*
 * Shows a purchaser's income and payment summary for one chosen month or year, and lets the user
 * switch periods and open detail screens. mHttpLoad sends the selected query date with the account
 * id. onResponse stores the parsed BookHome in data, refills detailList and the flattened
 * timeList, and redraws the trend line, category buttons and donut chart from that one object. The
 * arrows, the period picker and the reload all share timePosition, timeString and timeYearFlag.
 * Each change sets all three before calling mHttpLoad again, and the adapters and click handlers
 * read them to pick row caps and target screens.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.widget.NoScrollListView;
import com.daldalor.api.widget.lines.Donut;
import com.daldalor.api.widget.lines.DonutChart;
import com.daldalor.api.widget.lines.SegmentLines;
import com.daldalor.api.widget.lines.Unit;
import com.daldalor.bean.BookHome;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookActivity extends BaseActivity {
    DetailAdapter detailAdapter;
    View tv_pay_look;
    View ll_pay_no, ll_pay;
    private TextView tvPayNo, tvPay;
    DonutChart donutChart;
    View rlTime, ivTime;
    ListView lvTime;
    SegmentLines segmentLines;
    /**
     * Index into timeList of the selected period. The arrows and picker taps change it, and after
     * each response it is reset to the entry whose query date matches the one the server returned.
     */
    int timePosition;
    TimeAdapter timeAdapter;
    private TextView tvTime;
    TextView tvMoreDetail;
    View iv_left, iv_right;
    NoScrollListView lv_deal_detail;
    ViewGroup vDonut;
    /**
     * Chosen from the selected query date: a string of exactly 4 characters gives 2, anything else
     * gives 1. It caps the detail rows and decides which detail screens open.
     */
    int timeYearFlag=1;//1月  2 年
    /**
     * Query date sent on every request. The first load sends an empty string, and the queryDate in
     * each response then replaces it.
     */
    String timeString="";
    public String timeTitle="";

    /**
     * Last successful response. It is null until the first one arrives, which is why the init
     * methods and the more-detail click check it first.
     */
    BookHome data;
    /**
     * Backing list of DetailAdapter, cleared and refilled in place on each response so the adapter
     * keeps the same list object.
     */
    ArrayList<BookHome.DetailListBean> detailList = new ArrayList<BookHome.DetailListBean>();
    /**
     * Flattened period list used by the picker and arrows: each top-level date entry is followed
     * directly by its children.
     */
    ArrayList<BookHome.QueryDateListBean> timeList = new ArrayList<BookHome.QueryDateListBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText("我的台账");
        rightbtn.setText("每周明细");
        rightbtn.setOnClickListener(this);
        // Shrinks the right button's text by 4 px from its current size, in raw pixels, not sp.
        rightbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightbtn.getTextSize() - 4);
        rightbtn.setTextColor(Color.parseColor("#3eb049"));
        rightbtn.setVisibility(View.VISIBLE);
        lv_deal_detail=(NoScrollListView)findViewById(R.id.lv_deal_detail);
        detailAdapter=new DetailAdapter(this,detailList,R.layout.item_book_detail);
        lv_deal_detail.setAdapter(detailAdapter);
        tv_pay_look = findViewById(R.id.tv_pay_look);
        tv_pay_look.setOnClickListener(this);
        ll_pay_no = findViewById(R.id.ll_pay_no);
        ll_pay_no.setOnClickListener(this);
        ll_pay = findViewById(R.id.ll_pay);
        ll_pay.setOnClickListener(this);
        tvPayNo = (TextView) findViewById(R.id.tv_pay_no);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMoreDetail = (TextView) findViewById(R.id.tv_more_detail);
        ivTime =findViewById(R.id.iv_time);
        ivTime.setOnClickListener(this);
        tvMoreDetail.setOnClickListener(this);
        rlTime = findViewById(R.id.rl_time);
        lvTime = (ListView) findViewById(R.id.lv_time);
        timeAdapter = new TimeAdapter(this, timeList, R.layout.item_string_book);
        lvTime.setAdapter(timeAdapter);
        rlTime.setOnClickListener(this);
        segmentLines=(SegmentLines)findViewById(R.id.segment_line);
        // Gradient colours for the area under the trend line, from the darkest shade down to
        // white.
        segmentLines.setShaderColor(new int[]{0xff4ee4e3, 0xff87edec, 0xffcaf7f7,0xffeefcfc,0xFFFFFFFF});
        segmentLines.setFullColor(0xff009983);
        segmentLines.setCircleCurrentColor(0x6099dfdf);
        iv_left=findViewById(R.id.iv_left);
        iv_right=findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        // First load runs with an empty timeString, so the selected period comes from the
        // response.
        mHttpLoad();
    }

    /**
     * Builds the trend chart points from data.getTrendList(). The chart is hidden when there is no
     * data, no trend list, or fewer than 5 points. Points with type "1" are added as plain units
     * and type "0" points are added with a point type of 1. currentDateIndex ends on the point
     * just before the first type "0" entry, or on the last entry if there is none. That point is
     * then marked with type 2 and passed to feed as the current position.
     */
    private void initSegment(){
        if (data == null){
            segmentLines.setVisibility(View.INVISIBLE);
            return;
        }
        List<Unit> list = new ArrayList<>();
        List<BookHome.TrendListBean> trendList = data.getTrendList();
        // Hides an empty chart. The next condition is then false, so nothing is fed and the chart
        // stays invisible.
        if (trendList == null || trendList.size() == 0)
            segmentLines.setVisibility(View.INVISIBLE);
        if (trendList != null && trendList.size() > 0) {
            if(trendList.size()<5){
                segmentLines.setVisibility(View.INVISIBLE);
                return;
            }
            segmentLines.setVisibility(View.VISIBLE);
            int currentDateIndex = trendList.size() - 1;
            boolean isFinish = false;
            // Example: types 1,1,1,1,0,0 set currentDateIndex to 3, so the fourth point is marked
            // current and the last two are drawn as forecast.
            for (int i = 0; i < trendList.size(); i++) {
                BookHome.TrendListBean bean = trendList.get(i);
                if (bean == null)
                    continue;
                String desc = bean.getName();
                String pointType = bean.getType();
                String label = bean.getPrice();
                double value = bean.getPriceY();
                String date = bean.getQueryDate();
                // 0预测  1实际
                if ("1".equals(pointType))
                    list.add(new Unit((float) value, desc,label));
                else if ("0".equals(pointType))
                    if (!isFinish) {
                        // When the very first entry is type "0", i is 0 and currentDateIndex keeps
                        // its default of the last index.
                        if (i > 0)
                            currentDateIndex = i - 1;
                        list.add(new Unit((float) value, desc,label,1));
                        isFinish = true;
                    }else
                        list.add(new Unit((float) value, desc,label,1));
            }

            // currentDateIndex counts trendList positions, while list skips null entries and types
            // other than "0" and "1". The size check keeps get from going past the end of list.
            if (currentDateIndex < list.size())
                list.get(currentDateIndex).setPointType(2);
            segmentLines.feed(list, currentDateIndex);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both views open the payment screen for the selected period without a type extra. The
            // ll_pay case below opens the same screen with type 1.
            case R.id.ll_pay_no:
            case R.id.tv_pay_look:
                Intent mIntent = new Intent(mContext, BookPayActivity.class);
                mIntent.putExtra("timeValue", timeString);
                Log.e("timeValue",""+timeString);
                startActivity(mIntent);
                break;
            case R.id.ll_pay:
                mIntent = new Intent(mContext, BookPayActivity.class);
                mIntent.putExtra("timeValue", timeString);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            // Toggles the period picker. When opening it, the adapter is refreshed so the
            // highlighted row follows the current timePosition.
            case R.id.iv_time:
                if (rlTime.getVisibility()==View.VISIBLE){
                    rlTime.setVisibility(View.GONE);
                }else {
                    rlTime.setVisibility(View.VISIBLE);
                    timeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.rightbtn:
                startActivity(new Intent(mContext, BookDetailWeekActivity.class));
                break;
            // Moves one step toward the end of timeList. The right arrow is hidden at index 0 and
            // the left arrow at the last index. Example: with 3 periods and timePosition 1, a tap
            // gives 2, hides the left arrow and shows the right one, then reloads.
            case R.id.iv_left:
                rlTime.setVisibility(View.GONE);
                if (timePosition<timeList.size()-1){
                    timePosition++;
                    timeString=timeList.get(timePosition).getQueryDate();
                    // A 4-character query date is treated as a year, and any other length as a
                    // month.
                    timeYearFlag=timeString.length()==4?2:1;
                    if(timePosition==0){
                        iv_right.setVisibility(View.GONE);
                    }else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                    if (timePosition==timeList.size()-1){
                        iv_left.setVisibility(View.GONE);
                    }else {
                        iv_left.setVisibility(View.VISIBLE);
                    }
                    mHttpLoad();
                }
                break;
            case R.id.iv_right:
                rlTime.setVisibility(View.GONE);
                // Mirror of the left arrow: it steps toward index 0, applies the same arrow
                // visibility rules, and reloads for the new period.
                if (timePosition>0){
                    timePosition--;
                    timeString=timeList.get(timePosition).getQueryDate();
                    timeYearFlag=timeString.length()==4?2:1;
                    if(timePosition==0){
                        iv_right.setVisibility(View.GONE);
                    }else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                    if (timePosition==timeList.size()-1){
                        iv_left.setVisibility(View.GONE);
                    }else {
                        iv_left.setVisibility(View.VISIBLE);
                    }
                    mHttpLoad();
                }
                break;
            // Tapping the picker's backdrop closes it without changing the period.
            case R.id.rl_time:
                rlTime.setVisibility(View.GONE);
                break;
            case R.id.tv_more_detail:
                // Works only in month mode after a response has arrived. It passes the title
                // currently shown, the query date and the total income as a string.
                if (timeYearFlag==1 && data != null){
                    Intent intent = new Intent(mContext, BookDetailMonthActivity.class);
                    intent.putExtra("timeTitle", tvTime.getText().toString());
                    intent.putExtra("timeValue", timeString);
                    intent.putExtra("money", ""+data.getQueryTotleIncome());
                    startActivity(intent);
                }
                break;
            // Category button taps. The tag is the button's index into data.getTopCategoryList().
            // The placeholder button built when there are no categories gets no click listener, so
            // it never reaches this case.
            case R.id.t_tag:
                Object object = v.getTag(R.id.item_key_position);
                if (object != null && object instanceof Integer) {
                    final int position = (int) object;
                    // Year mode opens the yearly goods screen and month mode the monthly one; both
                    // get the category's name, query date and ids.
                    if (timeYearFlag==2){
                        Intent intent2=new Intent(this,BookGoodsYearActivity.class);
                        intent2.putExtra("nameTitle",data.getTopCategoryList().get(position).getCategoryName());
                        intent2.putExtra("timeValue",data.getTopCategoryList().get(position).getQueryDate());
                        intent2.putExtra("categoryIds",data.getTopCategoryList().get(position).getCategoryIds());
                        startActivity(intent2);
                    }else {
                        Intent intent2=new Intent(this,BookGoodsMonthActivity.class);
                        intent2.putExtra("nameTitle",data.getTopCategoryList().get(position).getCategoryName());
                        intent2.putExtra("timeValue",data.getTopCategoryList().get(position).getQueryDate());
                        intent2.putExtra("categoryIds",data.getTopCategoryList().get(position).getCategoryIds());
                        startActivity(intent2);
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Renders each timeList entry as a picker row and reacts to taps on it. The row matching
     * timePosition is highlighted with a visible flag view and green text; other rows get grey
     * text.
     */
    class TimeAdapter extends CommonAdapter<BookHome.QueryDateListBean> implements View.OnClickListener {

        public TimeAdapter(Context con, ArrayList<BookHome.QueryDateListBean> data, int layoutId) {
            super(con, data, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, BookHome.QueryDateListBean item) {
            // The row's position comes from timeList.indexOf(item), which finds the first element
            // equal to item, so duplicate entries would share one index.
            viewHolder.getView(R.id.tv_string).setTag(R.id.item_key_position, timeList.indexOf(item));
            viewHolder.setOnClickListener(R.id.tv_string, this);
            viewHolder.setText(R.id.tv_string, item.getName());
            if (timeList.indexOf(item) == timePosition) {
                viewHolder.getView(R.id.v_flag).setVisibility(View.VISIBLE);
                ((TextView) viewHolder.getView(R.id.tv_string)).setTextColor(Color.parseColor("#3eb049"));
            } else {
                viewHolder.getView(R.id.v_flag).setVisibility(View.INVISIBLE);
                ((TextView) viewHolder.getView(R.id.tv_string)).setTextColor(Color.parseColor("#434343"));
            }
        }

        @Override
        public void onClick(View v) {
            // Picker tap: stores the tapped index, closes the picker and, unless the period is
            // already selected, updates timeYearFlag, timeString and both arrows the same way the
            // arrow buttons do, then reloads.
            Object object = v.getTag(R.id.item_key_position);
            if (object != null && object instanceof Integer) {
                final int position = (int) object;
                timePosition=position;
                rlTime.setVisibility(View.GONE);
                // Tapping the already selected period only closes the picker and sends no request.
                if (timeString.equals(timeList.get(timePosition).getQueryDate())) {
                    return;
                }else {
                    if(timeList.get(timePosition).getQueryDate().length()==4){
                        timeYearFlag=2;
                    }else {
                        timeYearFlag=1;
                    }
                    timeString=timeList.get(timePosition).getQueryDate();
                    if(timePosition==0){
                        iv_right.setVisibility(View.GONE);
                    }else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                    if (timePosition==timeList.size()-1){
                        iv_left.setVisibility(View.GONE);
                    }else {
                        iv_left.setVisibility(View.VISIBLE);
                    }
                    mHttpLoad();
                }

            }
        }
    }

    /**
     * Shows the detail rows of the current response, each with its name and its price formatted
     * with a 元 suffix. Tapping a row opens the detail screen one level finer than the current
     * period.
     */
    class DetailAdapter extends CommonAdapter<BookHome.DetailListBean> implements View.OnClickListener{

        public DetailAdapter(Context con, ArrayList<BookHome.DetailListBean> data, int layoutId) {
            super(con, data, layoutId);
        }
        @Override
        public int getCount() {
            // In month mode at most 7 rows are shown; example: 12 entries give 7 rows, and the
            // rest are reached through the more-detail link. Year mode shows every entry.
            if (mDatas==null){
                return 0;
            }else if (timeYearFlag==1&&mDatas.size()>7){
                return 7;
            }else {
                return mDatas.size();
            }

        }

        @Override
        public void convert(ViewHolder viewHolder, BookHome.DetailListBean item) {
            // The row's index is looked up with detailList.indexOf, the same way as in the picker
            // adapter.
            viewHolder.getView(R.id.ll_item).setTag(R.id.item_key_position, detailList.indexOf(item));
            viewHolder.setOnClickListener(R.id.ll_item, this);
            viewHolder.setText(R.id.tv_time, item.getName());
            viewHolder.setText(R.id.tv_money,FormatUtil.formatDecimal(item.getPrice())+"元");
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.item_key_position);
            if (object != null && object instanceof Integer) {
                final int position = (int) object;
                // In year mode a row opens the month detail screen, and in month mode the day
                // detail screen. Both get the row's name, query date and price.
                if (timeYearFlag==2){
                    Intent intent = new Intent(mContext,BookDetailMonthActivity.class);
                    intent.putExtra("timeTitle", detailList.get(position).getName());
                    intent.putExtra("timeValue", detailList.get(position).getQueryDate());
                    intent.putExtra("money", detailList.get(position).getPrice());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext,BookDetailDayActivity.class);
                    intent.putExtra("timeTitle", detailList.get(position).getName());
                    intent.putExtra("timeValue", detailList.get(position).getQueryDate());
                    intent.putExtra("money", detailList.get(position).getPrice());
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Sends the income request for timeString and the current account id. The same command string
     * is used as the request's cmd and as the key passed to request, and results come back through
     * onRequestListener.
     */
    private void mHttpLoad() {
        // This local named data hides the BookHome field of the same name inside this method.
        RequestEntityPurchase data = new RequestEntityPurchase<>();
        data.setCmd("wr-order/purchaser/order/incomeMain");
        Map map = new HashMap<>();
        map.put("queryDate", timeString);
        map.put("accountId", getUser_2().getAccountId());
        data.setParameters(map);
        request(data, "wr-order/purchaser/order/incomeMain", onRequestListener);
    }

    /**
     * Turns the reply into a BookHome and brings the whole screen up to date from it. The progress
     * dialog is shown when the request starts and hidden on every outcome.
     */
    private OnRequestListener<BookHome> onRequestListener = new OnRequestListener<BookHome>() {

        @Override
        public BookHome jsonToObj(String json) {
            Gson gson = new Gson();
            BookHome data = gson.fromJson(json, BookHome.class);
            return data;
        }

        @Override
        public void onFail(int action, Object info, Object obj) {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int action, Object errorBean, Object obj) {
            hideProgressDialog();
        }

        @Override
        public void onStart(Object obj) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<BookHome> body, Object obj) {
            hideProgressDialog();
            BookHome home = body.getResponseElement();
            data = home;
            timeString=data.getQueryDate();
            tvTime.setText(data.getQueryDateTitle());
            timeTitle=data.getQueryDateTitle();
            detailList.clear();
            timeList.clear();
            // The more-detail link stays inactive in year mode or when there are 7 or fewer
            // details, matching the DetailAdapter cap. Otherwise it becomes clickable.
            if(timeYearFlag==2){
                tvMoreDetail.setText("没有更多了");
                tvMoreDetail.setClickable(false);
            }else if (home.getDetailList().size()<=7){
                tvMoreDetail.setText("没有更多了");
                tvMoreDetail.setClickable(false);
            }else {
                tvMoreDetail.setText("查看更多");
                tvMoreDetail.setClickable(true);
            }
            detailList.addAll(data.getDetailList());
            detailAdapter.notifyDataSetChanged();
            // Flattens the nested date list. Example: A with children a1 and a2, then B with child
            // b1, gives A, a1, a2, B, b1.
            for (int i = 0; i < home.getQueryDateList().size(); i++) {
                timeList.add(home.getQueryDateList().get(i));
                timeList.addAll(home.getQueryDateList().get(i).getChild());
                }

            timeAdapter.notifyDataSetChanged();
            initSegment();
            initButtons();
            initDonutChart();
            tvPay.setText(FormatUtil.formatDecimal(data.getPayedPrice()));
            tvPayNo.setText(FormatUtil.formatDecimal(data.getUnPayPrice()));
            // Moves timePosition to the first entry whose query date equals the returned one. If
            // none matches, the previous index is kept.
            for (int i=0;i<timeList.size();i++){
                if (timeList.get(i).getQueryDate().equals(data.getQueryDate())){
                    timePosition=i;
                    break;
                }
            }
        }
    };

    /**
     * Rebuilds the row of category buttons from the first five entries of topCategoryList, each
     * with a fixed colour. With no categories it shows one grey placeholder instead.
     */
    void initButtons() {
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_button = (LinearLayout) findViewById(R.id.ll_button);
        // Cleared first so that each response replaces the buttons instead of adding to them.
        ll_button.removeAllViews();
        List<BookHome.TopCategoryListBean> topCategoryBeans = null;
        if (data!=null){
            topCategoryBeans =data.getTopCategoryList();
        }
        // Each button is one fifth of the screen width after taking off 20 dp and 28 dp. Example:
        // a 1080 px wide screen at 3 px per dp gives (1080 - 60 - 84) / 5 = 187 px.
        int width = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(20) - LocalDisplay.dp2px(28)) / 5;
        if (topCategoryBeans != null&&topCategoryBeans.size()!=0) {
            GradientDrawable normalDrawable;
            TextView t_tag;
            int[] intColor = new int[]{Color.parseColor("#9c8dd0"), Color.parseColor("#fc6817"), Color.parseColor("#fec004"), Color.parseColor("#10a7eb"), Color.parseColor("#65d2d7"),
                    Color.parseColor("#40b3f6"), Color.parseColor("#84e3ef")};
            for (int i = 0; i < topCategoryBeans.size(); i++) {
                // Only the first five categories become buttons, so the index into the
                // seven-colour array stays in range.
                if (i < 5) {
                    // mutate() gives each button its own drawable state, so setting one button's
                    // colour does not recolour the others loaded from the same resource.
                    normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.book_btn_six).mutate();
                    t_tag = new TextView(this);
                    t_tag.setWidth(width);
                    t_tag.setEllipsize(TextUtils.TruncateAt.END);
                    t_tag.setGravity(Gravity.CENTER);
                    t_tag.setLines(1);
                    t_tag.setText( topCategoryBeans.get(i).getCategoryName());
                    t_tag.setTextSize(10);
                    // One LayoutParams object is shared by every button. The margins are set to
                    // the same 7 dp right margin each time, so sharing it changes nothing between
                    // buttons.
                    param.setMargins(0, 0, LocalDisplay.dp2px(7), 0);
                    t_tag.setLayoutParams(param);
                    t_tag.setTextColor(Color.WHITE);
                    normalDrawable.setColor(intColor[i]);
                    t_tag.setBackgroundDrawable(normalDrawable);
                    ll_button.addView(t_tag);
                    // The shared id t_tag is what routes these taps to the category case in the
                    // activity's onClick.
                    t_tag.setId(R.id.t_tag);
                    t_tag.setTag(R.id.item_key_position, i);
                    t_tag.setOnClickListener(this);
                }
            }
        } else {
            GradientDrawable normalDrawable;
            TextView t_tag;
            // Placeholder button for an empty category list, with a fixed grey background, tag 0
            // and no click listener.
            normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.book_btn_six);
            t_tag = new TextView(this);
            t_tag.setWidth(width);
            t_tag.setGravity(Gravity.CENTER);
            t_tag.setLines(1);
            t_tag.setText("没有消费");
            t_tag.setTextSize(10);
            param.setMargins(0, 0, LocalDisplay.dp2px(7), 0);
            t_tag.setLayoutParams(param);
            t_tag.setTextColor(Color.WHITE);
            normalDrawable.setColor(0xffdcdcdc);
            t_tag.setBackgroundDrawable(normalDrawable);
            ll_button.addView(t_tag);
            t_tag.setId(R.id.t_tag);
            t_tag.setTag(R.id.item_key_position, 0);
        }
    }

    /**
     * Draws the donut for the first five categories, using the same colour order as the buttons so
     * each slice matches its button. With no categories it draws a single grey slice of ratio "1",
     * a full circle, and hides the payment info and detail header.
     */
    private void initDonutChart(){
        if (vDonut == null)
            vDonut = (ViewGroup) findViewById(R.id.ll_donut);
        int[] intColor = new int[]{Color.parseColor("#9c8dd0"), Color.parseColor("#fc6817"), Color.parseColor("#fec004"), Color.parseColor("#10a7eb"), Color.parseColor("#65d2d7"),
                Color.parseColor("#40b3f6"), Color.parseColor("#84e3ef")};
        ArrayList<Donut> listDonut = new ArrayList<>();
        String price = null;
        List<BookHome.TopCategoryListBean> topCategoryBeans = null;
        if (data!=null){
            topCategoryBeans =data.getTopCategoryList();
            // The total income is shown in the centre of the donut; it stays null when no response
            // has arrived yet.
            price = data.getQueryTotleIncome();
        }
        if (topCategoryBeans != null&&topCategoryBeans.size()!=0) {
            findViewById(R.id.rl_pay_info).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_detail).setVisibility(View.VISIBLE);
            for (int i=0;i<topCategoryBeans.size();i++){
                if (i<5){
                    BookHome.TopCategoryListBean bean = topCategoryBeans.get(i);
                    Donut donut = new Donut();
                    donut.setName(bean.getCategoryName());
                    donut.setRatio(bean.getRatio());
                    donut.setColor(intColor[i]);
                    listDonut.add(donut);
                }
            }
        }else {
            Donut donut = new Donut();
            donut.setName("");
            donut.setRatio("1");
            donut.setColor(0xffdcdcdc);
            listDonut.add(donut);
            findViewById(R.id.rl_pay_info).setVisibility(View.GONE);
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
        }

        // The chart view is created and added to its container once. Later responses only restart
        // it with the new total and slices.
        if (donutChart == null){
            donutChart = new DonutChart(this, FormatUtil.formatDecimal(price), Color.WHITE ,calculateDegree(listDonut));
            vDonut.addView(donutChart);
        } else
            donutChart.startDonut(FormatUtil.formatDecimal(price), calculateDegree(listDonut));
    }

    /**
     * Sets each slice's angle to its share of the summed ratios times 360. Example: ratios 0.5,
     * 0.3 and 0.2 add up to 1 and give 180, 108 and 72 degrees. If every ratio is 0, the float
     * division 0/0 makes every angle NaN.
     */
    private ArrayList<Donut> calculateDegree(ArrayList<Donut> listDonut){
        float[] tmp = new float[listDonut.size()];
        float sum = 0;
        for (int i = 0; i < listDonut.size(); i++)
            sum += listDonut.get(i).getRatioFloat();

        Donut bean;
        // Works on the given Donut objects in place and returns the same list, so the caller's
        // list already holds the degrees.
        for (int i = 0; i < tmp.length; i++){
            bean = listDonut.get(i);
            bean.setDegree(bean.getRatioFloat() / sum * 360);
        }
        return listDonut;
    }

}
