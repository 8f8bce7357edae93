/*
 * Loads the stores and items of one order for the purchaser to rate, lets the user set a score per
 * store and edit each store's items on a separate screen, then sends every rating back in one
 * request. The orderId comes from the intent or, after recreation, from saved state, and onCreate
 * finishes without it. requestCommentLoad fills newList through onRequestListener, and the adapter
 * shows newList and sends row clicks to onClick. The position field links the item screen launched
 * in onClick to onActivityResult, which writes the edited store back into newList. submit builds a
 * trimmed copy of newList, and onSubmitListener closes the screen on the reply.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.daldalor.R;
import com.daldalor.adapter.CommentNewAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CommentLoad;
import com.daldalor.bean.Images;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentNewActivity extends BaseActivity {

    CommentNewAdapter adapter;
    private ListView mListView;
    private ArrayList<CommentLoad.StoreListBean> newList = new ArrayList();
    private RequestTag requestTag = new RequestTag();
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//获得原来的ID，旋转屏幕的时候，要保持ID不丢失
        if (savedInstanceState != null) {
            // Copying the saved orderId back into the intent lets the single intent read below
            // cover both a fresh start and a recreated activity.
            getIntent().putExtra("orderId", savedInstanceState.getString("orderId"));
        }
        //获得ID
        if (getIntent().getStringExtra("orderId") != null) {
            orderId = getIntent().getStringExtra("orderId");
        } else {
            // Without an orderId nothing can be loaded, so the screen closes; the return keeps
            // initView and the request from running after finish.
            T.toast("没收到id");
            finish();
            return;
        }
        initView();
        requestCommentLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved here so the restore step at the top of onCreate can find it after rotation.
        outState.putString("orderId", orderId);//保存orderId
        super.onSaveInstanceState(outState);
    }

    /**
     * The activity is set as the click handler of both the toolbar submit button and the adapter
     * rows, so every click lands in onClick; the list only redraws when notifyDataSetChanged is
     * called after newList changes.
     */
    void initView() {


        setContentView(R.layout.activity_comment_new);
        mListView = (ListView) findViewById(R.id.lv_comment_new);
        baseback.setVisibility(View.VISIBLE);
        rightbtn.setText("提交");
        toolbarTitle.setText("评价");
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setOnClickListener(this);
        adapter = new CommentNewAdapter(this, newList);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Asks the commentLoad command for this order's stores and items; the reply is parsed and
     * handled by onRequestListener.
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
            // A missing or empty store list leaves nothing to rate, so it is treated as an error:
            // a toast is shown and the screen closes.
            if (order != null && order.getStoreList() != null && order.getStoreList().size() > 0) {
                // Appends the loaded stores to the list the adapter displays.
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
            // Every failure code, including unknown ones, ends in the same exception view.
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

    /**
     * Index of the row whose item screen was last opened; kept as a field so onActivityResult can
     * put the returned store back at the same index.
     */
    int position;

    @Override
    public void onClick(View v) {
        // The toolbar buttons are handled before the row position tag is read below.
        if (v.getId() == R.id.baseback) {
            finish();
            return;
        }
        if (v.getId() == R.id.rightbtn) {
            submit();
            return;
        }
        // Row views carry their list index under item_key_position.
        position = (int) v.getTag(R.id.item_key_position);
        switch (v.getId()) {
            case R.id.iv_comment_1:
            case R.id.iv_comment_2:
            case R.id.iv_comment_3:
                // The three score views share this path; the new score is the view's
                // item_key_status tag, so a view tagged 2 sets that store's score to 2.
                newList.get(position).setScore((Integer) v.getTag(R.id.item_key_status));
                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_comment_go:

                Intent intent = new Intent(this, CommentGoodsActivity.class);
                intent.putExtra("storeBean", newList.get(position));
                // Request code 1 is the one onActivityResult checks for the returned store.
                startActivityForResult(intent, 1);


                break;
        }
    }

    /**
     * Builds one new bean per store with only storeId, score and a product list of items holding
     * itemId, content, productId and affixs; other loaded fields are not sent.
     */
    public void submit() {
        ArrayList<Object> storeList = new ArrayList();
        for (int i = 0; i < newList.size(); i++) {

            CommentLoad.StoreListBean sbean = new CommentLoad.StoreListBean();

            sbean.setStoreId(newList.get(i).getStoreId());
            sbean.setScore(newList.get(i).getScore());
            ArrayList<CommentLoad.StoreListBean.StoreItemListBean> storeItemList = new ArrayList();

            for (int j = 0; j < newList.get(i).getStoreItemList().size(); j++) {


                CommentLoad.StoreListBean.StoreItemListBean ibean = new CommentLoad.StoreListBean.StoreItemListBean();

                ibean.setItemId(newList.get(i).getStoreItemList().get(j).getItemId());
                ibean.setContent(newList.get(i).getStoreItemList().get(j).getContent());
                ibean.setProductId(newList.get(i).getStoreItemList().get(j).getProductId());
                //图片
                String staff = new String();
                // A null image list skips the loop and leaves affixs empty.
                for (int l = 0; newList.get(i).getStoreItemList().get(j).getImgList() != null && l < newList.get(i).getStoreItemList().get(j).getImgList().size(); l++) {

                    // Image ids are joined with a comma after each one, so ids 7 and 9 give
                    // "7,9,".
                    staff += (newList.get(i).getStoreItemList().get(j).getImgList().get(l).getId()) + ",";
                }
                ibean.setAffixs(staff);

                storeItemList.add(ibean);
            }
            // The rebuilt items are sent under productList rather than storeItemList.
            sbean.setProductList(storeItemList);
            storeList.add(sbean);
        }
        RequestEntityPurchase mRequestEntity1 = new RequestEntityPurchase();
        Map<Object, Object> parameters1 = new HashMap<>();
        parameters1.put("storeList", storeList);
        parameters1.put("orderId", orderId);

        mRequestEntity1.setCmd("wr-order/purchaser/order/commentSave");
        mRequestEntity1.setParameters(parameters1);
        request(mRequestEntity1, requestTag, onSubmitListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 changes the list; otherwise the row keeps its
        // earlier state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Removing and then adding at the same index swaps the edited store in place
                    // without changing the order.
                    newList.remove(position);
                    newList.add(position, (CommentLoad.StoreListBean) data.getSerializableExtra("storeBean"));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Handles the commentSave reply and closes the screen once it arrives.
     */
    OnRequestListener<StatusEntity> onSubmitListener = new OnRequestListener<StatusEntity>() {
        @Override
        public StatusEntity jsonToObj(String json) {
            Gson gson = new Gson();
            StatusEntity order = gson.fromJson(json, new TypeToken<StatusEntity>() {
            }.getType());
            return order;
        }

        @Override
        public void onStart(Object extra) {
            showProgressDialog();

        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object extra) {
            hideProgressDialog();
            showMainView();
            StatusEntity order = response.getResponseElement();
            // Success sets RESULT_OK for the caller; the failure path finishes without a result,
            // which Android reports as cancelled.
            if (order != null && order.isSuccess()) {
                toast("评价成功");
                setResult(RESULT_OK);
                finish();
            } else {
                toast("信息有误，请稍后重试");
                finish();
            }
        }

        @Override
        public void onResponseError(int state, Object data, Object extra) {
            // Errors and failures only hide the progress dialog, leaving the screen open so the
            // user can submit again.
            hideProgressDialog();

        }

        @Override
        public void onFail(int errorCode, Object data, Object extra) {
            hideProgressDialog();

        }
    };


}
