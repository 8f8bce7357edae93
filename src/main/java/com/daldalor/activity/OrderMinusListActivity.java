/*
 * Shows a paged, pull-to-refresh list of reduction/refund ("减免退") records for the current account.
 * If the launching intent carries a non-empty "id", the list is narrowed to that order.
 * requestOrderList sends a page number, and the shared onRequestListener parses the reply with
 * Gson, clears the rows when page 0 comes back, appends the page and copies its paging fields into
 * tagPager. updateViewStatus then ends the refresh and marks whether more pages exist.
 * requestSucceedCount decides whether a failure replaces the whole screen or only stops the list
 * indicators. Tapping a row opens OrderMinusDetailActivity with that row's id.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.MinusRecordBean;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.api.utils.FormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IXListViewListener lets the LoadMoreListView call onLoadMore when the user reaches
 * the bottom of the list.
 */
public class OrderMinusListActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {
    Context mContext;
    private LoadMoreListView mListView;
    //商品分组集合
    private ArrayList<MinusRecordBean.ContentBean.ListBean> list;
    //成功访问接口次数
    private int requestSucceedCount = 0;
    //刷新框架
    private PtrMdFrameLayout ptrFrameLayout;
    //请求数量
    private int PAGE_SIZE = 5;
    /**
     * Holds the page number and last-page flag copied from the most recent successful response;
     * onLoadMore and updateViewStatus read it.
     */
    private TagPager tagPager = new TagPager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it sets the layout and assigns mListView, which the next
        // lines use.
        initView();
        list = new ArrayList<>();
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mContext = this;
        // The adapter keeps this same ArrayList reference, so rows added or cleared in onResponse
        // appear after notifyDataSetChanged.
        adapter = new MinusRecordAdapter(this, list);
        mListView.setAdapter(adapter);
        baseback.setVisibility(View.VISIBLE);
        initHeadView();
        // Initial load of page 0; because requestSucceedCount is still 0, onStart shows the
        // full-screen progress view.
        requestOrderList(0);
    }

    void initView() {
        // The layout is set before any findViewById call so the lookups below resolve.
        setContentView(R.layout.activity_list_minus);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        basetitle.setText("减免退");
        rightbtn.setText("帮助");
        rightbtn.setOnClickListener(this);
        vException = findViewById(R.id.v_exception);
        // mainView is the same pull-to-refresh frame that initHeadView later casts; the show*
        // methods toggle between it and vException.
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Needs vException to be assigned already, since it looks up the message, icon and
        // progress bar inside it.
        initException();
    }

    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    protected View vException;
    protected View mainView;
    private ProgressBar pb;

    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }

    @Override
    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExceptionView(int icon, String exception, int tag) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(icon);
        tvExceptionDescription.setText(exception);
        tvExceptionDescription.setTag(tag);
        ivExceptionIcon.setTag(tag);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    @Override
    public void showProgressView() {
        // Reuses the exception container with only its progress bar visible, hiding both the
        // message and the list.
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    //初始化刷新控件
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    //刷新监听
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts a refresh only when the list can scroll no further up, that is, when
            // it is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    //刷新订单信息
    boolean refreshFlag = false;

    /**
     * resetNoMore re-enables loading more after the last page was reached; refreshFlag makes
     * onResponse jump back to the first row once page 0 arrives.
     */
    public void refresh() {
        mListView.resetNoMore();
        refreshFlag = true;
        requestOrderList(0);
    }

    //加载更多监听
    @Override
    public void onLoadMore() {
        // Requests the page after the last one received; for example, if the last response had
        // number 2, this asks for page 3.
        requestOrderList(tagPager.getNumber() + 1);
    }

    /**
     * Runs after every success, server error and network failure. It stops the pull-to-refresh
     * animation, then uses tagPager.isLast() from the latest successful response to show either
     * the no-more footer or the normal idle footer.
     */
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            mListView.noMore();
        } else {
            mListView.stopLoadMore();
        }
    }

    //数据回调监听
    OnRequestListener<ContentEntity<MinusRecordBean.ContentBean.ListBean>> onRequestListener = new OnRequestListener<ContentEntity<MinusRecordBean.ContentBean.ListBean>>() {
        @Override
        public ContentEntity<MinusRecordBean.ContentBean.ListBean> jsonToObj(String json) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds ListBean
            // objects inside ContentEntity rather than generic maps.
            return new Gson().fromJson(json, new TypeToken<ContentEntity<MinusRecordBean.ContentBean.ListBean>>() {
            }.getType());
        }

        @Override
        public void onStart(Object o) {
            // Only the very first load takes over the screen with a progress view; later refreshes
            // and page loads use the list's own indicators.
            if (0 == requestSucceedCount) showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<MinusRecordBean.ContentBean.ListBean>> entity, Object o) {
            showMainView();
            //请求成功次数+1
            requestSucceedCount++;
            //获取请求标签
            RequestTag requestTag = (RequestTag) o;
            // Action 0 means page 0, a first load or a refresh, so old rows are dropped before
            // appending. Other pages accumulate: page 0 with 5 rows followed by page 1 with 5 rows
            // leaves 10 rows.
            if (requestTag.action == 0) {
                list.clear();
            }
            //获取响应实体
            ContentEntity<MinusRecordBean.ContentBean.ListBean> responseElement = entity.getResponseElement();
            //获取响应数据
            List<MinusRecordBean.ContentBean.ListBean> content = responseElement.getContent();
            // Paging fields are copied before updateViewStatus runs, so its isLast check reflects
            // this page.
            tagPager.setLast(responseElement.getLast());
            tagPager.setNumber(responseElement.getNumber());
            tagPager.setSize(responseElement.getSize());
            tagPager.setTotalElements(responseElement.getTotalElements());
            //缓存响应数据
            list.addAll(content);
            //通知列表刷新
            adapter.notifyDataSetChanged();
            //如果刷新成功,把滑动条移到最顶部
            if (responseElement.getNumber() == 0 && refreshFlag) {
                // Runs only for a page-0 reply to a pull refresh, and the flag is cleared so later
                // pages do not scroll to the top.
                mListView.setSelection(0);
                refreshFlag = false;
            }
            updateViewStatus(requestTag);
            // Checked after merging, so an empty first page shows the "no orders" view with tag
            // 3333 even though the load succeeded.
            if (list.size() == 0) {
                showExceptionView(R.mipmap.order_no, "暂无订单", 3333);
            }
        }

        @Override
        public void onResponseError(int code, Object errMsg, Object requestTagObj) {
            // A server-reported error takes over the screen only when nothing has loaded yet;
            // otherwise the existing rows stay and only the list indicators are reset.
            if (0 == requestSucceedCount) showExceptionView(R.mipmap.order_no, "" + errMsg, 2222);
            RequestTag requestTag = (RequestTag) requestTagObj;
            updateViewStatus(requestTag);
        }

        @Override
        public void onFail(int code, Object errMsg, Object requestTagObj) {
            RequestTag requestTag = (RequestTag) requestTagObj;
            updateViewStatus(requestTag);
            // A network failure follows the same rule: the retry message covers the screen only if
            // no request has ever succeeded.
            if (requestSucceedCount == 0)
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button id is handled here.
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;

        }
    }

    /**
     * Created in onCreate and notified from onResponse after each page is merged.
     */
    MinusRecordAdapter adapter;
    //分组商品adapter
    public class MinusRecordAdapter extends BaseAdapter implements View.OnClickListener {
        public Context context;

        private AdapterView.OnItemClickListener onItemClickListener;


        /**
         * Stores the caller's list rather than a copy, so it reflects the activity's changes to
         * that list.
         */
        public MinusRecordAdapter(Context context, List<MinusRecordBean.ContentBean.ListBean> list) {
            this.context = context;
            this.groupList = list;
        }

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        //订单集合
        public List<MinusRecordBean.ContentBean.ListBean> groupList;

        @Override
        public int getCount() {
            // Treats a null list as empty instead of failing.
            return groupList != null ? groupList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself rather than the bean; getView reads rows directly from
            // groupList.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated once and its child views are cached in a ViewHolder tag.
            // Recycled rows reuse that holder, so every field below is set on each bind, including
            // both VISIBLE and GONE branches.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_record_minus_child, null, false);

                //头部订单编号,
                holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
                holder.order_no = (TextView) convertView.findViewById(R.id.order_no);

                //商品图标,商品标题,总计,数量
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.iv_promotion = (ImageView) convertView.findViewById(R.id.iv_promotion);

                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
                holder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);

                //底部总计金额
                holder.tv_minus_money = (TextView) convertView.findViewById(R.id.tv_minus_money);
                holder.tv_minus_number = (TextView) convertView.findViewById(R.id.tv_minus_number);
                holder.ll_order_child = convertView.findViewById(R.id.ll_order_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MinusRecordBean.ContentBean.ListBean orderDataBean = groupList.get(position);
            holder.order_no.setText("减免退编号：" + orderDataBean.getJmtNo());
            ImageLoader.getInstance().displayImage(orderDataBean.getProductImgUrl(), holder.iv_logo);

            //活动图标
            String markUrl = orderDataBean.getMarkUrl();
            // The activity mark image is loaded through ImageViewAware with per-URL display
            // options from BaseApplication.getTagOptions.
            ImageLoader.getInstance().displayImage(markUrl, new ImageViewAware(holder.iv_promotion), BaseApplication.getTagOptions(markUrl), null, null, null);

            //活动类型
            String promotionType = orderDataBean.getPromotionType();
            // "1" shows the promotion label, "2" the second label, and any other value hides both.
            // Calling equals on the literal avoids a crash when promotionType is null.
            if ("1".equals(promotionType)) {
                holder.tv_activity_promotion.setVisibility(View.VISIBLE);
                holder.tv_activity_second.setVisibility(View.GONE);
            } else if ("2".equals(promotionType)) {
                holder.tv_activity_promotion.setVisibility(View.GONE);
                holder.tv_activity_second.setVisibility(View.VISIBLE);
            } else {
                holder.tv_activity_promotion.setVisibility(View.GONE);
                holder.tv_activity_second.setVisibility(View.GONE);
            }

            holder.tv_title.setText(orderDataBean.getProductTitle());
            // The spec name is added only when present and not "默认" (default). For example, spec
            // "大" with unit "元/斤" gives "大(元/斤)   X" followed by the formatted count; otherwise
            // only the unit and count are shown.
            if (orderDataBean.getSpecName() != null && !orderDataBean.getSpecName().equals("默认")) {
                holder.tv_number.setText(orderDataBean.getSpecName() + "(" + orderDataBean.getProductPriceUnit() + ")" + "   X" + FormatUtil.subZeroAndDot(orderDataBean.getProductCount() + ""));
            } else {
                holder.tv_number.setText(orderDataBean.getProductPriceUnit() + "   X" + FormatUtil.subZeroAndDot(orderDataBean.getProductCount() + ""));
            }
            holder.tv_total.setText(orderDataBean.getProductTotalPrice() + "元");
            holder.tv_minus_money.setText("减免退金额：" + orderDataBean.getJmtTotalPrice() + "元");
            holder.tv_order_type.setText(orderDataBean.getJmtRefundStatusTitle());
            // The returned-goods line is hidden when the returned count is zero or negative.
            if (orderDataBean.getJmtProductCount() <= 0) {
                holder.tv_minus_number.setVisibility(View.GONE);
            } else {
                holder.tv_minus_number.setVisibility(View.VISIBLE);
                holder.tv_minus_number.setText("退货：" + orderDataBean.getJmtProductCount() + orderDataBean.getProductChargeUnit());
            }


            // For sales type 2 the type badge is shown and the title set above is replaced with an
            // HTML-styled prefix in front of the product title; all other types get the plain
            // title.
            if (2 == orderDataBean.getSalesType()) {
                holder.tv_type.setVisibility(View.VISIBLE);
                String html = "<font color=\"#00ffffff\">a" + "预售】</font>" + orderDataBean.getProductTitle();
                holder.tv_title.setText(Html.fromHtml(html));
            } else {
                holder.tv_type.setVisibility(View.GONE);
                holder.tv_title.setText(orderDataBean.getProductTitle());
            }


            // The record id is stored under item_key_position so onClick can read it without
            // looking up the row by position.
            holder.ll_order_child.setTag(R.id.item_key_position, orderDataBean.getId());
            holder.ll_order_child.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only a String id opens the detail screen; instanceof is also false for a null tag.
            Object temp = v.getTag(R.id.item_key_position);
            if (temp != null && temp instanceof String) {
                String id = (String) temp;
                Intent intent;
                switch (v.getId()) {
                    case R.id.ll_order_child:
                        intent = new Intent(context, OrderMinusDetailActivity.class);
                        intent.putExtra("id", id);
                        context.startActivity(intent);
                        break;
                }
            }
        }


        /**
         * Caches one row's child views so findViewById runs only when the row is first inflated.
         */
        public class ViewHolder {

            TextView order_no;
            ImageView iv_logo;

            TextView tv_unit;
            TextView tv_type;
            TextView tv_title;
            TextView tv_order_type;

            ImageView iv_promotion;
            TextView tv_activity_promotion;
            TextView tv_activity_second;


            TextView tv_number;
            TextView tv_total;

            //底部总计金额
            TextView tv_minus_money;
            TextView tv_minus_number;

            View ll_order_child;


        }
    }

    String cgiName = "appOrder/jmtList";

    //初始化请求标签
    private RequestTag requestTag = new RequestTag();

    //分页加载订单列表
    public void requestOrderList(int action) {
        // action is both the page number sent to the server and the value stored in requestTag,
        // which lets onResponse tell a page-0 reload from a later page.
        RequestEntityPurchase request = new RequestEntityPurchase<>();

        Map map = new HashMap<>();
        map.put("accountId", getUser_2().getAccountId());
        map.put("pageNumber", action + "");
        // The orderId filter is added only when the intent has a non-empty "id"; otherwise every
        // record for the account is requested.
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
            map.put("orderId", getIntent().getStringExtra("id"));
        }
        request.setCmd("wr-order/purchaser/jmt/list");
        //封装请求实体类
        request.setParameters(map);
        //封装请求标签
        requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/jmt/list";
        // Carried back to the listener as its tag object, where onResponse uses action to decide
        // whether to clear the list.
        requestTag.action = action;
        //发起请求
        request(request, requestTag, onRequestListener);
    }

}
