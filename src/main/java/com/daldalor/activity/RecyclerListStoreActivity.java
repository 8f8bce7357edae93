/*
 * Shows store search results in a RecyclerView, grouping stores in pairs so that each row holds up
 * to two. onCreate reads the search key and the name extra to choose favorites mode or market/area
 * filtering, then requests page 0. Each response splits the returned stores into pairs and appends
 * them to newList, which the adapter holds by reference. onClick opens a store or the phone dialer
 * using the position tag that the adapter puts on each item view.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.StoreRecyclerListAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.ListStore;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multitype.OnRecyclerViewItemClickListener;

/**
 * 类说明： 店铺搜索结果
 */
public class RecyclerListStoreActivity extends BaseActivity {

    private RecyclerView mListView;
    StoreRecyclerListAdapter adapter;
    Context mContext;
    private RelativeLayout nodate_ll;
    private TextView nodate_hint;//暂无店铺状态
    private PtrMdFrameLayout ptrFrameLayout;//下拉刷新
    String searchKey;
    /**
     * Each inner list is one row of one or two stores; the adapter holds this same list through
     * setCategory, so appending to it and notifying updates the screen.
     */
    private ArrayList<ArrayList<ListStore>> newList = new ArrayList<ArrayList<ListStore>>();
    int page = 0;
    /**
     * The filter fields below start as empty strings, are only set from the intent in onCreate,
     * and are sent unchanged with every page request.
     */
    String cgiName = "store/list";
    String favorite = "";
    String marketId = "";
    String areaId = "";
    /**
     * Ensures the progress dialog appears only for the first request, not for later pages.
     */
    boolean firstFlag = true;//首次加载标志

    /**
     * A pull-to-refresh can start only when the RecyclerView is scrolled to its top, as checked by
     * the library's default handler.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
        }
    };
    /**
     * Both values are copied from each response's paging fields.
     */
    boolean mLastFlag = false;//是否最后一页
    private int currentPage = 0;//当前页
    private int expectPage = 0;//期望页
    /**
     * One tag is reused for every request, so each call overwrites its tag and action.
     */
    private RequestTag requestTag = new RequestTag();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view, so it must run before any findViewById; nodate_hint is
        // used below.
        initView();
        mListView = (RecyclerView) findViewById(R.id.listview);
        mContext = this;

        adapter = new StoreRecyclerListAdapter();
        LinearLayoutManager mLinearLayoutManagerI1 = new LinearLayoutManager(this);
        mLinearLayoutManagerI1.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLinearLayoutManagerI1);
        mListView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                toast("点击了大概第几个？" + position);
            }
        });

        adapter.setCategory(newList);
        nodate_hint.setText("暂无店铺！");
        searchKey = getIntent().getStringExtra("searchKey");

        if (getIntent().getStringExtra("name") != null) {
            basetitle.setText(getIntent().getStringExtra("name"));
            // The name "我的关注" switches to favorites mode (favorite="true", no market or area); any
            // other name filters by the marketId and areaId extras.
            if ("我的关注".equals(getIntent().getStringExtra("name"))) {
                nodate_hint.setText("暂无店铺关注！");
                favorite = "true";
            } else {
                marketId = getIntent().getStringExtra("marketId");
                areaId = getIntent().getStringExtra("areaId");
            }
        } else {
            basetitle.setText("新店推荐");
        }
        baseback.setVisibility(View.VISIBLE);
        requestOrderList(0);

    }

    void initView() {
        setContentView(R.layout.activity_recycler_list);
        nodate_hint = (TextView) findViewById(R.id.nodate_hint);
        nodate_ll = (RelativeLayout) findViewById(R.id.nodate_ll);
    }

    /**
     * action is the page number sent as pageNumber, with 30 stores per page sorted by name in
     * descending order.
     */
    public void requestOrderList(int action) {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<Map<String, String>>();
        Map<String, String> params = new HashMap<>();
        params.put("name", searchKey);
        params.put("marketId", marketId);
        params.put("areaId", areaId);
        params.put("favorite", favorite);
        params.put("pageNumber", "" + action);
        params.put("pageSize", "30");
        params.put("sortProperty", "name");
        params.put("sortDirection", "DESC");

        requestEntity.setCmd("wr-store/store/list");
        requestEntity.setParameters(params);
        requestTag.tag = "wr-store/store/list";
        requestTag.action = action;
        request(requestEntity, requestTag, onRequestListener);
    }


    OnRequestListener<ContentEntity<ListStore>> onRequestListener = new OnRequestListener<ContentEntity<ListStore>>() {

        @Override
        public ContentEntity<ListStore> jsonToObj(String json) {
            Gson gson = new Gson();
            Type type = new TypeToken<ContentEntity<ListStore>>() {
            }.getType();
            return gson.fromJson(json, type);
        }

        @Override
        public void onStart(Object action) {
            if (firstFlag) {
                firstFlag = false;
                showProgressDialog();
            }
            // Each request hides the empty-state view and shows the list again before the response
            // arrives.
            nodate_ll.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListStore>> responseEntity, Object action) {
            hideProgressDialog();
            showMainView();
            ContentEntity<ListStore> data = responseEntity.getResponseElement();
            List<ListStore> lists = data.getContent();
            // Records the page number and the last-page flag reported by the server.
            currentPage = data.getNumber();
            mLastFlag = data.getLast();
            updateView(action);
            if (lists != null && lists.size() > 0) {
                ArrayList<ArrayList<ListStore>> flagList = new ArrayList<ArrayList<ListStore>>();//创建List<List<ListStore>>临时集合对象，每对两次组载成新的一条记录
                // There are (n+1)/2 rows: for example, 5 stores give 3 rows, [0,1], [2,3] and [4],
                // and the size check adds a second item only when it exists.
                for (int i = 0; i < (lists.size() + 1) / 2; i++) {
                    ArrayList<ListStore> list = new ArrayList<>();
                    list.add(lists.get(i * 2));
                    if (lists.size() > (i * 2 + 1)) {
                        list.add(lists.get(i * 2 + 1));
                    }
                    flagList.add(list);
                    Log.e("flagList____size", "" + flagList.size());
                }
                // New rows are appended rather than replacing old ones, so later pages add to what
                // is already shown.
                newList.addAll(flagList);
                Log.e("newList____size", "" + newList.size());
                adapter.notifyDataSetChanged();

            } else {
                // An empty page shows the empty state and hides the list, even when earlier pages
                // are already loaded.
                nodate_ll.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResponseError(int error, Object result, Object action) {
            hideProgressDialog();
            updateView(action);
            showMainView();
        }

        @Override
        public void onFail(int error, Object result, Object action) {
            hideProgressDialog();
            updateView(action);
            // Every failure code shows the same exception view with no image and no message.
            switch (error) {
                case HttpRequest.FAIL_NO_NET:
                    showExceptionView(0, null, 0);
                    break;
                case HttpRequest.FAIL_NET_FAULT:
                    showExceptionView(0, null, 0);
                    showExceptionView(0, null, 0);
                    break;
                case HttpRequest.FAIL_NOT_FOUND:
                    showExceptionView(0, null, 0);
                    break;
                default:
                    showExceptionView(0, null, 0);
                    break;
            }
        }
    };

    private boolean updateView(Object action) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.v_1:
            case R.id.v_2:
                // Item views carry a position in the item_key_position tag; the quotient by 10
                // picks the row in newList and the remainder picks the store within it.
                int postion = (int) v.getTag(R.id.item_key_position);
                Intent intent = new Intent(this, CommonStoreActivity.class);
                intent.putExtra("storeId", newList.get(postion / 10).get(postion % 10).getId());
                startActivity(intent);
                break;
            case R.id.iv_phone:

                int position = (int) v.getTag(R.id.item_key_position);
                // ACTION_DIAL opens the dialer with the manager's number filled in and does not
                // place the call itself.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + newList.get(position / 10).get(position % 10).getManagerPhone()));
                startActivity(intent1);
                break;
        }
    }

}
