/*
 * Loads the rateable stores of one order with the commentLoad command and shows them in the same
 * list adapter under a received-comments title. The orderId is read from the intent or from saved
 * state after recreation, and the screen closes without it. Row clicks change a store's score in
 * the local list or open the item screen for that store; the submit method only shows a toast and
 * writes a log line, so nothing is sent back.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.daldalor.R;
import com.daldalor.adapter.CommentNewAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CommentLoad;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentRequireAllActivity extends BaseActivity {

    CommentNewAdapter adapter;
    private ListView mListView;
    private ArrayList<CommentLoad.StoreListBean> newList = new ArrayList();
    private RequestTag requestTag = new RequestTag();
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//获得原来的ID，旋转屏幕的时候，要保持ID不丢失
        if (savedInstanceState != null) {
            // Puts the saved orderId back into the intent so one read below covers both a fresh
            // start and recreation.
            getIntent().putExtra("orderId", savedInstanceState.getString("orderId"));
        }
        //获得ID
        if (getIntent().getStringExtra("orderId") != null) {
            orderId = getIntent().getStringExtra("orderId");
        } else {
            // No orderId means nothing to load; the return stops initView and the request after
            // finish.
            T.toast("没收到id");
            finish();
            return;
        }
        initView();
        requestCommentLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back at the top of onCreate after rotation.
        outState.putString("orderId", orderId);//保存orderId
        super.onSaveInstanceState(outState);
    }

    /**
     * rightbtn is made visible here, but no text or click listener is set on it in this class;
     * only rows are wired to onClick.
     */
    void initView() {


        setContentView(R.layout.activity_comment_new);
        mListView = (ListView) findViewById(R.id.lv_comment_new);
        baseback.setVisibility(View.VISIBLE);

        toolbarTitle.setText("获得的评价");
        rightbtn.setVisibility(View.VISIBLE);
        adapter = new CommentNewAdapter(this, newList);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * The reply is parsed and handled by onRequestListener.
     */
    public void requestCommentLoad() {
        RequestEntityPurchase mRequestEntity = new RequestEntityPurchase();
        Map<Object, Object> parameters = new HashMap<>();
        parameters.put("orderId", orderId);
        mRequestEntity.setCmd("wr-order/purchaser/order/commentLoad");
        mRequestEntity.setParameters(parameters);
        request(mRequestEntity, requestTag, onRequestListener);
    }

    OnRequestListener<CommentLoad> onRequestListener = new OnRequestListener<CommentLoad>() {
        @Override
        public CommentLoad jsonToObj(String json) {
            Gson gson = new Gson();
            CommentLoad order = gson.fromJson(json, new TypeToken<CommentLoad>() {
            }.getType());
            return order;
        }

        @Override
        public void onStart(Object extra) {
            mListView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(ResponseEntity<CommentLoad> response, Object extra) {
            hideProgressDialog();
            showMainView();
            CommentLoad order = response.getResponseElement();
            // An empty store list is treated as an error and closes the screen with a toast.
            if (order != null && order.getStoreList().size() > 0) {
                newList.addAll(order.getStoreList());
                adapter.notifyDataSetChanged();
            } else {
                toast("信息有误，请稍后重试");
                finish();
            }
        }

        @Override
        public void onResponseError(int state, Object data, Object extra) {
            showMainView();
        }

        @Override
        public void onFail(int errorCode, Object data, Object extra) {
            hideProgressDialog();
            // All failure codes show the same exception view.
            switch (errorCode) {
                case HttpRequest.FAIL_NOT_FOUND:
                    showExceptionView(0, null, 0);
                    break;
                case HttpRequest.FAIL_NO_NET:
                    showExceptionView(0, null, 0);
                    break;
                case HttpRequest.FAIL_NET_FAULT:
                    showExceptionView(0, null, 0);
                    // falls through
                default:
                    showExceptionView(0, null, 0);
                    break;
            }
        }
    };



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseback) {
            finish();
            return;
        }
        if (v.getId() == R.id.rightbtn) {
            submit();
            return;
        }
        // Here the index is a local, as this class does not write a returned store back into the
        // list.
        int position = (int) v.getTag(R.id.item_key_position);
        switch (v.getId()) {
            case R.id.iv_comment_1:
            case R.id.iv_comment_2:
            case R.id.iv_comment_3:
                // The score comes from the view's item_key_status tag, e.g. a tag of 3 sets the
                // store's score to 3.
                newList.get(position).setScore((Integer) v.getTag(R.id.item_key_status));
                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_comment_go:

                Intent intent = new Intent(this, CommentGoodsActivity.class);
                // Passes the store's item list under goodsList and the whole store bean under
                // storeBean; request code 1 is used.
                intent.putExtra("goodsList", (Serializable) newList.get(position).getStoreItemList());
                intent.putExtra("storeBean", newList.get(position));
                startActivityForResult(intent,1);

                break;
        }
    }

    /**
     * Only shows a toast and logs; the scores in newList are not sent anywhere.
     */
    public void submit() {
        toast("submit");
        Log.e("________", "submit_______");
    }




}
