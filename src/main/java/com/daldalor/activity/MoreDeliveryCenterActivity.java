/*
 * Lists the delivery-center stores for the current user's account and city, flattening each
 * market's stores into one list. The user can open a store in DcStoreActivity or ask to become its
 * member. The list loads once in onCreate, and again through refresh on pull-to-refresh or after a
 * successful membership request; all of these share the items list behind the adapter. A
 * membership request first passes a confirm dialog, then applyVIP sends the bind request and
 * reloads the list when the server reports success.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.daldalor.R;
import com.daldalor.adapter.DeliveryCenterItemViewBinder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.DeliveryCenterListEntity;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.CustomAlertDialog;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class MoreDeliveryCenterActivity extends BaseActivity {

    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_delivery_center;
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter multiAdapter;
    private MultiStateView multi_state;
    /**
     * Starts false; nothing here sets it back, so after any refresh, including the one after a
     * successful membership request, onStart no longer switches to the loading view.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_delivery_center);
        initView();
        // The first load runs with isRefresh still false, so onStart shows the loading state.
        reqDeliveryCenterList();
    }

    private void initView() {
        toolbarTitle.setText("配送中心");
        multi_state = (MultiStateView) findViewById(R.id.multi_state);
        // 3: loading state
        multi_state.setViewForState(R.layout.loading_view, 3);
        multiAdapter = new MultiTypeAdapter();
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_md_frame);
        rv_delivery_center = (RecyclerView) findViewById(R.id.rv_delivery_center);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        DeliveryCenterItemViewBinder binder = new DeliveryCenterItemViewBinder();
        // A tap opens the store by its storeId. The member button opens the confirm dialog, and no
        // request is sent until the user confirms.
        binder.setOnItemClickListener(new DeliveryCenterItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(DeliveryCenterListEntity.StoreListBean store) {
                Intent intent = new Intent(MoreDeliveryCenterActivity.this, DcStoreActivity.class);
                intent.putExtra("storeId", store.getStoreId());
                startActivity(intent);
            }

            @Override
            public void onApplyVIP(DeliveryCenterListEntity.StoreListBean store) {
                showAlertDialog(store.getStoreName(), store.getStoreId());
            }
        });
        multiAdapter.register(DeliveryCenterListEntity.StoreListBean.class, binder);
        multiAdapter.setItems(items);
        rv_delivery_center.setLayoutManager(new LinearLayoutManager(this));
        rv_delivery_center.setAdapter(multiAdapter);
    }

    private void showAlertDialog(String storeName, final String storeId) {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        // The store name is placed inside an HTML font tag and rendered with Html.fromHtml, so it
        // appears in the accent colour within the title.
        alertDialog.setTitles(Html.fromHtml("您正在向<font color=\"#24AF75\">“" + storeName + "”</font>申请会员"))
                .setTitleColor("#313131")
                .setMessage("申请通过后可享受商户服务")
                .setMessageColor("#666666")
                .setNoVis(true)
                .setCancelOnTouchOutside(true)
                .setYesOnClickListener("确认",
                        new CustomAlertDialog.YesOnClickListener() {
                            @Override
                            public void yesClick() {
                                // The bind request starts before the dialog closes; its progress
                                // dialog and result toast come from applyVIP's listener.
                                applyVIP(storeId);
                                alertDialog.dismiss();
                            }
                        })
                .setNoOnClickListener("取消",
                        new CustomAlertDialog.NoOnClickListener() {
                            @Override
                            public void noClick() {
                                alertDialog.dismiss();
                            }
                        }).show();
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks the RecyclerView itself, so a pull starts a refresh only when the list is at
            // its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_delivery_center, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    private void refresh() {
        // Rows are removed and the adapter is told before the request, so new results are never
        // appended to old ones.
        items.clear();
        multiAdapter.notifyDataSetChanged();
        isRefresh = true;
        reqDeliveryCenterList();
    }

    private void reqDeliveryCenterList() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/newDisStores");
        map.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        request(map, "wr-store/store/newDisStores", new OnRequestListener<List<DeliveryCenterListEntity>>() {
            @Override
            public List<DeliveryCenterListEntity> jsonToObj(String json) {
                return new Gson().fromJson(json, new TypeToken<List<DeliveryCenterListEntity>>() {
                }.getType());
            }

            @Override
            public void onStart(Object tag) {
                // Only loads made before any refresh switch to the loading view.
                if (!isRefresh) {
                    multi_state.setViewState(MultiStateView.VIEW_STATE_LOADING);
                }
            }

            @Override
            public void onFail(int code, Object failBean, Object tag) {
                T.toast(code + "");
                ptrFrameLayout.refreshComplete();
                // Both error paths also end the pull animation and leave the loading view, so the
                // screen is not stuck on either after a failure.
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }

            @Override
            public void onResponseError(int code, Object failBean, Object tag) {
                T.toast(code + "");
                ptrFrameLayout.refreshComplete();
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }



            @Override
            public void onResponse(ResponseEntity<List<DeliveryCenterListEntity>> response, Object tag) {
                ptrFrameLayout.refreshComplete();
                // 0: content state
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<DeliveryCenterListEntity> responseElement = response.getResponseElement();
                // A null or empty list adds no rows but still reaches notifyDataSetChanged below.
                if (responseElement != null && responseElement.size() > 0) {
                    for (int i = 0; i < responseElement.size(); i++) {
                        // Each store gets its market's name as merchantName. The first store of
                        // each market also gets marketName, and the last store of the last market
                        // gets end set. Example: market A with a1, a2 and market B with b1, b2, b3
                        // give a1 and b1 a marketName, b3 end true, and items a1, a2, b1, b2, b3.
                        // If the last market has no stores, no store is marked as the end.
                        for (int j = 0; j < responseElement.get(i).getStoreList().size(); j++) {
                            responseElement.get(i).getStoreList().get(j).setMerchantName(responseElement.get(i).getMarketName());
                            if (j == 0) {
                                responseElement.get(i).getStoreList().get(j).setMarketName(responseElement.get(i).getMarketName());
                            }
                            if (i == responseElement.size() - 1 && j == responseElement.get(i).getStoreList().size() - 1) {
                                responseElement.get(i).getStoreList().get(j).setEnd(true);
                            }

                        }

                    }
                    // Stores are added market by market in response order, so the flags set above
                    // match their positions in the list.
                    for (DeliveryCenterListEntity deliveryCenterListEntity : responseElement) {
                        items.addAll(deliveryCenterListEntity.getStoreList());
                    }
                }
                multiAdapter.notifyDataSetChanged();
            }
        });
    }

    private void applyVIP(String storeId) {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        requestEntityPurchase.setCmd("wr-store/store/bind");
        // Parameters are a plain map holding only storeId, set on a RequestEntityPurchase rather
        // than a RequestEntityMap.
        Map map = new HashMap<String, String>();
        map.put("storeId", storeId);
        requestEntityPurchase.setParameters(map);
        request(requestEntityPurchase, "wr-store/store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                return new Gson().fromJson(json, StatusEntity.class);
            }

            @Override
            public void onStart(Object tag) {
                // The progress dialog shown here is hidden in all three result callbacks.
                showProgressDialog();
            }

            @Override
            public void onFail(int code, Object failBean, Object tag) {
                hideProgressDialog();
                T.toast(code + "");
            }

            @Override
            public void onResponseError(int code, Object failBean, Object tag) {
                hideProgressDialog();
                T.toast(code + "");
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
                hideProgressDialog();
                // On success the whole list is fetched again through refresh; otherwise a fixed
                // failure toast is shown.
                if (response.getResponseElement().isSuccess()) {
                    refresh();
                } else {
                    T.toast("申请失败");
                }
            }
        });
    }
}
