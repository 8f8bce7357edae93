/*
 * Shows the delivery centers as a flat list with one row per store, and lets a store be bound to
 * the account. onCreate builds the views, the shared row list and its adapter, then loads
 * everything in one request through requestOrderList. The shared onRequestListener flattens each
 * center's stores into rows and refreshes the adapter. requestSucceedCount decides how a list
 * failure is handled: before any successful load it fills the screen with the exception view, and
 * after one it closes the activity. The exception view's tag decides what a tap on it does, and
 * only tag 1112 (network failure) reloads. mHttpSure binds a store and reloads the list when the
 * server reports success.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.adapter.CenterListAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.CenterListEntity;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterListActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {
    private LoadMoreListView mListView;
    CenterListAdapter adapter;
    /**
     * Number of successful list loads so far. While it is 0, onStart shows the progress view and
     * onFail shows a retryable error instead of finishing.
     */
    private int requestSucceedCount = 0;
    /**
     * One row per store. The adapter holds this same instance, so rows are cleared and refilled in
     * place and the field is never reassigned.
     */
    private ArrayList<CenterListEntity> list;
    private TagPager tagPager = new TagPager();
    View tvAbout;
    Context mContext;
    protected View vException;
    protected ImageView ivExceptionIcon;
    protected TextView tvExceptionDescription;
    private ProgressBar pb;
    protected View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        list = new ArrayList<>();
        // Load-more is switched off because the whole list arrives in one response.
        mListView.setPullLoadEnable(false);
        mContext = this;
        baseback.setVisibility(View.VISIBLE);
        initHeadView();
        // The adapter must be built after list is created above, because it keeps that reference.
        adapter = new CenterListAdapter(mContext, list);
        mListView.setAdapter(adapter);
        // Passes action 0, which is stored in the shared requestTag before the call goes out.
        requestOrderList(0);

    }

    void initView() {
        setContentView(R.layout.activity_center_list);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        basetitle.setText("配送中心列表");
        vException = findViewById(R.id.v_exception);
        // mainView is the pull-to-refresh frame itself, so the show methods below hide or reveal
        // the whole list container.
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
        initException();
        tvAbout = findViewById(R.id.tv_about);
        // Clicks arrive at this activity's onClick, which opens the help page.
        tvAbout.setOnClickListener(this);


    }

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
    public void showExceptionView(int iconId, String text, int tag) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(iconId);
        tvExceptionDescription.setText(text);
        tvExceptionDescription.setTag(tag);
        ivExceptionIcon.setTag(tag);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);

    }

    @Override
    public void showProgressView() {
        // Reuses the exception container but shows only the progress bar, and hides the list.
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    // ************************************************* ptr刷新工具 **************************************************
    private PtrMdFrameLayout ptrFrameLayout;

    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // Starts on the main view. The first request's onStart then switches to the progress view,
        // because requestSucceedCount is still 0.
        hideProgressDialog();
        showMainView();
    }

    /**
     * checkCanDoRefresh always returns false, so pulling never starts a refresh and onRefreshBegin
     * is not reached by a gesture.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // 下拉刷新不可用
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    // *********************************************** 逻辑区域 ******************************************************
    /**
     * 是否正在刷新
     **/
    boolean refreshFlag = false;


    /**
     * Resets the list's no-more state and sets refreshFlag. No request is sent from here.
     */
    public void refresh() {
        mListView.resetNoMore();
        refreshFlag = true;
    }

    @Override
    public void onLoadMore() {
        tagPager.getNumber();
    }

    public void updateViewStatus(RequestTag requestTag) {
        // Ends any refresh animation, then shows the footer's no-more state if tagPager reports
        // the last page, or just stops the load-more spinner otherwise.
        ptrFrameLayout.refreshComplete();

        if (tagPager.isLast()) {
            mListView.noMore();
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback://后退按钮
                finish();
                break;
            case R.id.tv_about:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra(Constant.KEY_WEB_URL, Constant.URL_HELP_BEBUY);
                intent.putExtra(Constant.KEY_WEB_TITLE, "");
                startActivity(intent);
                break;
            case R.id.tv_exception:
            case R.id.iv_exception:
                // setTag(int) stores a boxed Integer, so equals matches only the network-failure
                // tag. Taps on the 2222 and 3333 views do nothing.
                if (Integer.valueOf(1112).equals(v.getTag())) {
                    requestOrderList(0);
                }
                break;
        }
    }

    // *********************************************** 网路请求区域 **************************************************
    private RequestTag requestTag = new RequestTag();

    public void requestOrderList(int action) {
        RequestEntityPurchase request = new RequestEntityPurchase();
        HashMap<String, String> params = new HashMap<String, String>();
        request.setCmd("wr-store/store/dcStores");
        request.setParameters(params);
        requestTag.tag = "store/dcStores";
        requestTag.action = action;
        request(request, requestTag, onRequestListener);
    }

    OnRequestListener<List<CenterListEntity>> onRequestListener = new OnRequestListener<List<CenterListEntity>>() {

        @Override
        public List<CenterListEntity> jsonToObj(String json) {
            Gson gson = new Gson();
            // A TypeToken is needed so Gson keeps the generic List<CenterListEntity> element type
            // when parsing.
            List<CenterListEntity> responseElement = gson.fromJson(json, new TypeToken<List<CenterListEntity>>() {
            }.getType());
            return responseElement;
        }

        @Override
        public void onFail(int what, Object error, Object data) {
            RequestTag requestTag = (RequestTag) data;
            updateViewStatus(requestTag);

            // The full-screen error is shown only while requestSucceedCount is 0; otherwise the
            // activity is closed after a network failure.
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            } else {
                finish();
            }
        }

        @Override
        public void onResponseError(int what, Object object, Object data) {

            // The error view shows only before the first success, but finish() below runs in every
            // case, so any response error closes the activity.
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "" + object, 2222);
            }
            RequestTag requestTag = (RequestTag) data;
            updateViewStatus(requestTag);
            finish();
        }

        @Override
        public void onStart(Object data) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<List<CenterListEntity>> response, Object data) {
            showMainView();
            requestSucceedCount++;
            // Cleared first so that each successful response replaces the rows instead of adding
            // to them.
            list.clear();
            List<CenterListEntity> responseElement = response.getResponseElement();
            // 每个门店拆成一条列表项
            for (int i = 0; i < responseElement.size(); i++) {
                // The null check on getStores() sits in the loop condition, so a center with null
                // stores adds no rows. For example, center A with 2 stores and center B with null
                // stores give 2 rows, each carrying A's id and name plus one of its stores.
                for (int j = 0; responseElement.get(i).getStores() != null &&j< responseElement.get(i).getStores().size(); j++) {
                    CenterListEntity entity = new CenterListEntity();
                    entity.setId(responseElement.get(i).getId());
                    entity.setName(responseElement.get(i).getName());
                    // Each store element is cast to StoreDetail before it is attached to the row.
                    entity.setStore((StoreDetail) responseElement.get(i).getStores().get(j));
                    list.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
            // Passes the shared requestTag field, not the data argument.
            updateViewStatus(requestTag);
            // Checked after flattening, so centers that have only empty or null store lists also
            // reach this empty view. Its tag 3333 is not retried on tap.
            if(list.size() == 0){
                showExceptionView(R.mipmap.coupon_no, "当前没有可绑定的配送中心", 3333);
            }
        }

    };


    /**
     * 绑定门店
     *
     * @param id 门店 id
     */
    public void mHttpSure(String id) {
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-store/store/bind");
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", id);
        request.setParameters(params);
        // This request uses a plain string tag and a fresh anonymous listener, so it does not
        // touch the list's shared requestTag.
        request(request, "store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                Gson gson = new Gson();
                return gson.fromJson(json, StatusEntity.class);
            }

            @Override
            public void onFail(int what, Object error, Object data) {
                hideProgressDialog();
                // A network failure shows a fixed toast. A response error instead shows the
                // server's object as text, or an empty string when it is null.
                Toast.makeText(mContext, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int what, Object object, Object data) {
                hideProgressDialog();
                toast(object == null ? "" : "" + object);
            }

            @Override
            public void onStart(Object data) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object data) {
                hideProgressDialog();
                // On success the list is reloaded with action 0, and the shared DataManager flag
                // bindStoreReFresh is set to true.
                if (response.getResponseElement().isSuccess()) {
                    requestOrderList(0);
                    DataManager.getInstance().bindStoreReFresh = true;
                    T.toast("绑定中");
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }


}
