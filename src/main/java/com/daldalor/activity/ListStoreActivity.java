/*
 * Lists stores page by page, two per row, with pull-to-refresh for page 0 and load-more for later
 * pages. The intent's name extra picks the query: the follow-list title sets favorite to "true",
 * any other name passes marketId and areaId, and no name keeps the empty defaults. Each request
 * carries a RequestTag whose action is its page number; the listener passes it to updateView to
 * end the right gesture and to decide whether to replace or extend the rows in newList. Taps are
 * resolved back to a store through the view's position tag.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.StoreGridAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.list.LoadMoreListView;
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

/**
 * 
* @Description: 店铺列表 
* @ClassName: ListStoreActivity 
*
 */
public class ListStoreActivity extends BaseActivity implements
        LoadMoreListView.IXListViewListener{
    private LoadMoreListView mListView;
    private TextView nodate_hint;
    private RelativeLayout nodate_ll;
    private TextView nodate_start;
    private ImageView nodate_img;
    StoreGridAdapter adapter;
    Context mContext;
    /**
     * Rows for the adapter: each inner list holds one or two stores from the same response page.
     */
    private ArrayList<ArrayList<ListStore>> newList = new ArrayList<ArrayList<ListStore>>();

    // 页数
    int page = 0;
    String favorite = "";//是否是我的关注
    String searchKey;
    String marketId = "";
    String areaId = "";
    /**
     * Cleared by the first onStart, so the progress dialog appears only for the first request of
     * this screen.
     */
    boolean firstFlag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        // Load-more stays off until a page-0 response with stores enables it in onResponse.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mContext = this;
        adapter = new StoreGridAdapter(ListStoreActivity.this, newList);

        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        nodate_hint.setText("暂无店铺！");
        searchKey = getIntent().getStringExtra("searchKey");
        if (getIntent().getStringExtra("name") != null) {
            basetitle.setText(getIntent().getStringExtra("name"));
            if ("我的关注".equals(getIntent().getStringExtra("name"))){
                nodate_hint.setText("暂无店铺关注！");
                favorite = "true";
            }
            else {
                marketId = getIntent().getStringExtra("marketId");
                areaId = getIntent().getStringExtra("areaId");
            }
        }else {
            basetitle.setText("新店推荐");
        }
        baseback.setVisibility(View.VISIBLE);

        initHeadView();
        refresh();
    }

    void initView(){
        setContentView(R.layout.activity_list);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        nodate_hint = (TextView) findViewById(R.id.nodate_hint);
        nodate_ll = (RelativeLayout) findViewById(R.id.nodate_ll);
        nodate_start = (TextView) findViewById(R.id.nodate_start);
    }
    private PtrMdFrameLayout ptrFrameLayout;
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            // Refresh may start only when the list can be pulled down, as decided by the ptr
            // library's default check.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    public void refresh() {
        // Clears the no-more state before reloading page 0, so load-more can run again after a
        // refresh.
        if (mListView != null)
            mListView.resetNoMore();
        expectPage = 0;

        requestOrderList(expectPage);
    }

    /**
     * Last-page flag and page index from the latest response; onLoadMore asks for currentPage + 1
     * unless the last page was reached.
     */
    boolean mLastFlag = false;
    private int currentPage = 0;
    private int expectPage = 0;
    @Override
    public void onLoadMore() {
        if(mLastFlag){
            mListView.stopLoadMoreNoMore();
        }else{
            expectPage = currentPage + 1;
            requestOrderList(expectPage);
        }
    }



    /**
     * Each request gets its own tag object, so its action holds that request's page.
     */
    private RequestTag requestTag = new RequestTag();
    /**
     * Asks for ten stores of the given page sorted by name descending; a null searchKey goes into
     * the map as is.
     */
    public void requestOrderList(int action) {

        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();

        Map<String, String> map = new HashMap<>();
        map.put("name", searchKey );
        map.put("marketId", marketId);
        map.put("areaId", areaId);
        map.put("favorite", favorite);
        map.put("pageNumber", action + "");
        map.put("pageSize", "10");
        map.put("sortProperty", "name");
        map.put("sortDirection", "DESC");
        requestEntity.setCmd("wr-store/store/list");
        requestEntity.setParameters(map);
        requestTag = new RequestTag();
        requestTag.tag = "cgiName";
        requestTag.action = action;
        request(requestEntity, requestTag, onRequestListener);

    }
    /**
     * Page 0 finishes pull-to-refresh and returns true; any other page stops load-more, in the
     * no-more state when mLastFlag is set, and returns false. With no tag both gestures are
     * stopped and false is returned.
     */
    private boolean updateView(Object tag){
        if (tag != null) {
            RequestTag tags = (RequestTag) tag;
            if (tags.action == 0) {
                ptrFrameLayout.refreshComplete();
                return true;
            }else {
                if(mLastFlag){
                    mListView.stopLoadMoreNoMore();
                }else{
                    mListView.stopLoadMore();
                }
            }
        }else {
            ptrFrameLayout.refreshComplete();
            if(mLastFlag){
                mListView.stopLoadMoreNoMore();
            }else{
                mListView.stopLoadMore();
            }
        }
        return false;
    }
    OnRequestListener<ContentEntity<ListStore>> onRequestListener = new  OnRequestListener<ContentEntity<ListStore>>() {

        @Override
        public ContentEntity<ListStore> jsonToObj(String json) {
            Gson gson = new Gson();
            Type type = new TypeToken<ContentEntity<ListStore>>(){}.getType();
            return gson.fromJson(json, type);
        }

        public void onStart(Object tag) {
            if (firstFlag) {
                firstFlag = false;
                showProgressDialog();
            }
            // Each request hides the no-data view and shows the list; onResponse shows the no-data
            // view again only for an empty page 0.
            nodate_ll.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        public void onFail(int errorCode, Object errorMsg, Object tag) {
            hideProgressDialog();
            updateView(tag);
            // Every error code ends in the same showExceptionView call; a network fault reaches it
            // twice through the fall-through.
            switch (errorCode) {
                case HttpRequest.FAIL_NO_NET:
                    showExceptionView(0, null, 0);
                    break;
                case HttpRequest.FAIL_NET_FAULT:
                    showExceptionView(0, null, 0);
                    // 继续执行 default
                default:
                    showExceptionView(0, null, 0);
                    break;
            }
        }

        public void onResponseError(int errorCode, Object errorMsg, Object tag) {
            hideProgressDialog();
            updateView(tag);
            // A server-side error returns to the main view rather than an exception view.
            showMainView();
        }

        public void onResponse(ResponseEntity<ContentEntity<ListStore>> response, Object tag) {
            hideProgressDialog();
            showMainView();
            ContentEntity<ListStore> contEntity = response.getResponseElement();
            List<ListStore> mList =  contEntity.getContent();
            // Taken from the server's reply, so the next load-more continues from the page the
            // server reported.
            currentPage = contEntity.getNumber();

            // Set before updateView so load-more stops in the no-more state when this page is the
            // last.
            mLastFlag = contEntity.getLast();
            boolean flag = updateView(tag);
            if(mList != null && mList.size() > 0){
                // A page-0 response replaces all rows, enables load-more, and marks no more at
                // once if page 0 is also the last.
                if(flag){
                    newList.clear();
                    mListView.setPullLoadEnable(true);
                    if(mLastFlag){
                        mListView.noMore();
                    }
                }

                // 每两个店铺组成一行
                ArrayList<ArrayList<ListStore>> flagList = new ArrayList<ArrayList<ListStore>>();
                // Makes (size + 1) / 2 rows, the last holding one store when the size is odd; e.g.
                // 5 stores give rows [0,1], [2,3], [4].
                for(int k = 0;k < (mList.size() + 1)/2; k++){
                    ArrayList<ListStore> everyList = new ArrayList<ListStore>();
                    everyList.add(mList.get(k * 2));
                    if(mList.size() > (k * 2 + 1))
                        everyList.add(mList.get(k * 2 + 1));
                    flagList.add(everyList);
                    Log.e("flagList____size", flagList.size() + "");
                }
                newList.addAll(flagList);
                Log.e("newList____size", newList.size() + "");
                adapter.notifyDataSetChanged();
            }else{
                // An empty later page changes nothing; an empty page 0 clears the rows and shows
                // the no-data view.
                if(flag){
                    nodate_ll.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    newList.clear();
                }
            }
        }
    };

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.baseback:
                finish();
                break;
            case R.id.iv_phone:
                /**拨打电话*/
                int position = (Integer) v.getTag(R.id.item_key_position);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + newList.get(position / 10).get(position % 10).getManagerPhone())));
                break;
            case R.id.v_1:
            case R.id.v_2:
                /**进入店铺*/
                int pos = (Integer) v.getTag(R.id.item_key_position);
                Intent intent = new Intent(this, CommonStoreActivity.class);
                intent.putExtra("storeId", newList.get(pos / 10).get(pos % 10).getId());
                startActivity(intent);
                break;
        }
    }
}
