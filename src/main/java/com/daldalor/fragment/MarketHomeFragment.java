/*
 * Loads one market's data with the "store/market/load" request, flattens it into a single row list
 * for MarketHomeAdapter, and feeds the same market-area entries to a grid in the list header and
 * to a bottom panel grid. Tapping a grid entry smooth-scrolls the list to that area's row, and the
 * scroll listener snaps the list into place once scrolling stops. Row clicks arrive in onClick,
 * which dials numbers, asks for login, binds a distribution center, looks up its detail, or opens
 * store and area pages. Views are bound in onViewCreated before any load, and onResume keeps
 * reloading until one load has succeeded.
 */
package com.daldalor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.ListStoreActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.adapter.MarketHomeAdapter;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.MarketBean;
import com.daldalor.bean.StoreDetail;
import com.daldalor.bean.TypeBean;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarketHomeFragment extends BaseFragment {
    private PtrMdFrameLayout ptrFrameLayout;
    private ListView lvMarket;
    private MultiStateView msView;
    private MarketHomeAdapter adapter;
    /**
     * Main rows: store entries first, then one entry per market area. The header view sits at
     * ListView position 0, so list index i is ListView position i+1.
     */
    ArrayList<TypeBean> list = new ArrayList<>();
    /**
     * Area entries for the header grid. They are the same objects as the area rows in list, which
     * is what lets list.indexOf find a tapped area's row.
     */
    ArrayList<TypeBean> topList = new ArrayList<>();
    /**
     * The same area entries as topList, preceded by one empty TypeBean whenever the response
     * carried a store array; TopDepartAdapter labels that empty entry as the distribution-center
     * entry.
     */
    ArrayList<TypeBean> bottomList = new ArrayList<>();
    TopDepartAdapter topDepartAdapter;
    GridView topGridView;
    TopDepartAdapter bottomDeparAdapter;
    Animation inAnim;
    Animation outAnim;
    Animation topAnim;
    Animation bottomAnim;
    View footView;
    GridView gvBottom;
    View headView;
    ImageView ivBottom;
    View llBottom;
    /**
     * Sent as the id parameter of every market load, so it has to be set before the first
     * onResume.
     */
    String marketId;
    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /**
     * Set by a grid tap. While it is true, the next idle scroll state moves the list to goPosition
     * once and then clears it. nowPosition is only logged.
     */
    boolean fixFlag;
    int goPosition;
    int nowPosition;
    /**
     * Consumed by the first onStart after it is set, so only that load swaps the content for the
     * loading overlay. Pull-to-refresh and reloads after binding keep the current content on
     * screen.
     */
    boolean requestDialogFlag = true;
    /**
     * Becomes true on the first successful market response. Until then every onResume reloads;
     * after that, onResume does nothing.
     */
    boolean firstSuccessFlag = false;
    void firstLoad() {
        if (!firstSuccessFlag) {
            requestDialogFlag = true;
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent so they can be attached as list header and footer. They are
        // added in onViewCreated, before onResponse first sets the adapter, which older platform
        // versions require.
        headView = inflater.inflate(R.layout.include_market_head, null);
        footView = inflater.inflate(R.layout.include_market_bottom, null);
        return inflater.inflate(R.layout.fragment_market_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrFrameLayout = (PtrMdFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        // The handler only allows a pull when lvMarket itself is at its top, and a pull runs the
        // same reload as the error view.
        ptrFrameLayout.setPtrHandler(ptrHandler);
        ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
        llBottom = view.findViewById(R.id.ll_bottom);
        gvBottom = (GridView) view.findViewById(R.id.gv_bottom);
        ivBottom.setOnClickListener(this);
        lvMarket = (ListView) view.findViewById(R.id.lv_market);
        lvMarket.addHeaderView(headView);
        lvMarket.addFooterView(footView);
        topGridView = (GridView) headView.findViewById(R.id.gv_depart);

        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_push_in);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_push_out);
        topAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
        bottomAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out);
        // Controls the floating toggle ivBottom and the bottom area panel llBottom, and performs
        // the final snap after a grid jump.
        lvMarket.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging, an open bottom panel closes and the toggle icon
                // is reset to its show state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                        llBottom.getVisibility() == View.VISIBLE) {
                    Log.e("非第一且llBottom显示3", "底部gridview消失，仅保留逛字");
                    llBottom.setVisibility(View.GONE);
                    llBottom.startAnimation(bottomAnim);
                    ivBottom.setImageResource(R.mipmap.market_show);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && fixFlag) {
                    Log.e("fixFlag", "执行" + nowPosition + "___" + goPosition);
                    fixFlag = false;
                    // Position 1 is the first row after the header. The -2 offset matches the one
                    // used by the grid tap that jumps there.
                    if (goPosition == 1)
                        lvMarket.setSelectionFromTop(goPosition, -2);
                    else
                        lvMarket.setSelectionFromTop(goPosition, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Back at the header row, both the toggle and the panel are hidden. The icon is
                // reset so the panel starts closed next time.
                if (firstVisibleItem == 0 && ivBottom.getVisibility() == View.VISIBLE) {
                    Log.e("第一且ivBottom显示1", "底部gridview消失，逛字消失");
                    ivBottom.setVisibility(View.GONE);
                    ivBottom.setImageResource(R.mipmap.market_show);
                    llBottom.setVisibility(View.GONE);
                    ivBottom.startAnimation(outAnim);
                }
                // Scrolled past the header, the toggle slides back in. The check for GONE keeps
                // the animation from restarting on every scroll callback.
                if (firstVisibleItem != 0 && ivBottom.getVisibility() == View.GONE) {
                    Log.e("非第一且ivBottom显示2", "显示逛字");
                    ivBottom.setVisibility(View.VISIBLE);
                    ivBottom.startAnimation(inAnim);
                }
            }
        });
        // One adapter class serves both grids; only the backing list differs, so bottomList adds
        // the distribution-center entry.
        topDepartAdapter = new TopDepartAdapter(getActivity(), topList, R.layout.item_depart_text);
        bottomDeparAdapter = new TopDepartAdapter(getActivity(), bottomList, R.layout.item_depart_text);
        adapter = new MarketHomeAdapter(getContext(), list);
        // Row views handled in onClick read their row index from the item_key_position tag.
        adapter.setOnItemClickListener(this);

        msView = (MultiStateView) view.findViewById(R.id.ms_view);
        // The error layout is registered for two of the three state ids, so both show the same
        // retry view.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.error_view, 2);
        msView.setViewForState(R.layout.error_view, 1);
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public String getBaseTag() {
        return null;
    }

    /**
     * Clicks from the toggle and from list rows, dispatched by view id. Each handler indexes list
     * with the row index stored in the view's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom://展开或收起底部gridview
                if (llBottom.getVisibility() == View.VISIBLE) {
                    llBottom.startAnimation(bottomAnim);
                    llBottom.setVisibility(View.GONE);
                    ivBottom.setImageResource(R.mipmap.market_show);
                } else {
                    llBottom.startAnimation(topAnim);
                    llBottom.setVisibility(View.VISIBLE);
                    ivBottom.setImageResource(R.mipmap.market_close);
                }

                break;
            case R.id.iv_phone://电话
                // position = 区域下标 * 10 + 店铺下标
                int position = (int) v.getTag(R.id.item_key_position);
                // Decoding, e.g. tag 23 → list.get(2), store get(3) of that row's area. The
                // encoding only reaches stores 0 to 9 of a row.
                Intent call = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + list.get(position / 10).
                                getMarketAreasBean().getStores().get(position % 10).getManagerPhone())
                );
                startActivity(call);
                break;
            case R.id.rl_center://点击配送中心
                // A missing access token sends the user to login, and clearing firstSuccessFlag
                // makes the onResume after login reload the market.
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
                    firstSuccessFlag = false;
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("home_tab_index", 0);
                    startActivity(intent);
                } else {
                    int position1 = (int) v.getTag(R.id.item_key_position);
                    // Binding status "1" asks to bind, "3" looks up the center's detail page, and
                    // any other status only shows an under-review toast.
                    if ("1".equals(list.get(position1).getStoresBeanX().getBindingStatus())) {
                        bindCenter(position1);
                    } else if ("3".equals(list.get(position1).getStoresBeanX().getBindingStatus())) {
                        requestSingleDc(false, list.get(position1).getStoresBeanX().getId());
                    } else {
                        T.toast("正在审核");
                    }
                }
                break;
            case R.id.tv_map: //地图
                T.toast("地图");
                break;
            case R.id.tv_more://更多
                int position2 = (int) v.getTag(R.id.item_key_position);
                // Opens the full store list of the tapped row's area, scoped by the current
                // marketId.
                Intent attention = new Intent(getActivity(), ListStoreActivity.class);
                attention.putExtra("name", list.get(position2).getMarketAreasBean().getName());
                attention.putExtra("marketId", marketId);
                attention.putExtra("areaId", list.get(position2).getMarketAreasBean().getId());
                startActivity(attention);
                break;
            case R.id.tv_more_center: //更多配送中心
                Intent tv_more = new Intent(getContext(), CenterListActivity.class);
                startActivity(tv_more);
                break;

            case R.id.v_1:
            case R.id.v_2:
            case R.id.v_3:
            case R.id.v_4:
                // The four store cells of an area row use the same encoding as the phone button:
                // tag 41 → list.get(4), store get(1).
                int position3 = (int) v.getTag(R.id.item_key_position);
                Intent storeIntent = new Intent(getContext(), CommonStoreActivity.class);
                storeIntent.putExtra("storeId", list.get(position3 / 10).getMarketAreasBean()
                        .getStores().get(position3 % 10).getId());

                startActivity(storeIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload only runs while firstSuccessFlag is false.
        firstLoad();
    }

    /**
     * Handles the market load. A failure or error ends the pull-to-refresh spinner and shows the
     * error view, whose click reloads.
     */
    OnRequestListener<MarketBean> onStoreRequestListener = new OnRequestListener<MarketBean>() {
        @Override
        public MarketBean jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, MarketBean.class);
        }

        @Override
        public void onFail(int failCode, Object arg, Object tag) {
            ptrFrameLayout.refreshComplete();
            msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onResponseError(int failCode, Object arg, Object tag) {
//            请求错误
            ptrFrameLayout.refreshComplete();
            msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onStart(Object tag) {
            // Clearing the flag first makes the overlay appear once per firstLoad, however many
            // loads follow.
            if (requestDialogFlag) {
                requestDialogFlag = false;
                msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }
        }

        @Override
        public void onResponse(ResponseEntity<MarketBean> response, Object tag) {
            ptrFrameLayout.refreshComplete();
            firstSuccessFlag = true;
            hideProgressDialog();
            // All three lists are emptied before rebuilding, so repeated refreshes never duplicate
            // rows. On a null payload they stay empty.
            topList.clear();
            bottomList.clear();
            list.clear();

            MarketBean bean1 = response.getResponseElement();
            if (bean1 != null && bean1 != null) {

                if (bean1.getStores() != null) {

                    // Each store becomes a row of its own. Only a non-null store array adds the
                    // distribution-center entry to bottomList.
                    for (int i = 0; i < bean1.getStores().size(); i++) {
                        TypeBean bean = new TypeBean();
                        bean.setStoresBeanX(bean1.getStores().get(i));
                        list.add(bean);
                    }
                    //                            添加配送中心在底部列表
                    bottomList.add(new TypeBean());
                }
                // Each area entry goes into all three lists as the same object. Example: 2 stores
                // and 3 areas give list size 5, topList 3, bottomList 4.
                if (bean1.getMarketAreas() != null) {
                    for (int i = 0; i < bean1.getMarketAreas().size(); i++) {
                        TypeBean bean = new TypeBean();
                        bean.setMarketAreasBean(bean1.getMarketAreas().get(i));
                        bean.setBeanType(true);
                        list.add(bean);
                        topList.add(bean);
                        bottomList.add(bean);
                    }
                }
                // The adapters are set again on each response, which also redraws the grids from
                // the refilled lists.
                lvMarket.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                topGridView.setAdapter(topDepartAdapter);
                gvBottom.setAdapter(bottomDeparAdapter);
                // The top area grid is hidden when the response has no areas, and shown again
                // when a later response has them.
                if (bean1.getMarketAreas() == null || bean1.getMarketAreas().size() == 0)
                    headView.findViewById(R.id.gv_depart).setVisibility(View.GONE);
                else
                    headView.findViewById(R.id.gv_depart).setVisibility(View.VISIBLE);
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            } else {
                // A missing payload shows an error toast and the empty state. The lists were
                // already cleared above.
                T.toast("返回数据错误");
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }
    };

    public void requestInfo() {

        RequestEntityMap rm = new RequestEntityMap();
        rm.setCmd("store/market/load");
        rm.putParameter("id", marketId);

        RequestTag tag = new RequestTag();
        tag.tag = "store/market/load";
        tag.type = RequestTag.TYPE_CURRENT;
        // The listener is a field, so every load shares its state handling.
        request(rm, tag, onStoreRequestListener);
    }

    //            点击配送中心绑定
    void bindCenter(final int position) {
        //            配送中心点击提示框
        CustomDialog.Builder ib = new CustomDialog.Builder(getContext());
        // The row index is captured now, but both buttons read list only when clicked, so a
        // refresh in between changes which entry they use.
        ib.setMessage("您正在申请绑定\"" + list.get(position).getStoresBeanX().getName() + "\"，\n是否继续？");
        // Confirm sends the bind request for the row's store id and closes the dialog.
        ib.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确认操作
                //                    去绑定
                mHttpSure(list.get(position).getStoresBeanX().
                        getId());
                dialog.dismiss();
            }
        });
        // This button dials the center's phone; unlike confirm, it does not dismiss the dialog.
        ib.setNegativeButton("联系配送中心", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent call = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + list.get(position).getStoresBeanX().getPhone())
                );
                getContext().startActivity(call);
            }
        });
        ib.createCenterBind(R.layout.dialog_round_layout).show();
    }

    public void mHttpSure(String id) {
        RequestEntity<Map<String, String>> data = new RequestEntity<Map<String, String>>();
        data.setCmd("store/bind");
        Map<String, String> map = new HashMap<String, String>();
        map.put("storeId", id);
        data.setParameters(map);
        // Sends store/bind with storeId. A progress dialog is shown from onStart until any
        // outcome.
        request(data, "store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String responseStr) {
                return new Gson().fromJson(responseStr, StatusEntity.class);
            }

            @Override
            public void onFail(int failCode, Object arg, Object tag) {
                hideProgressDialog();
                Toast.makeText(getContext(), "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int failCode, Object arg, Object tag) {
                hideProgressDialog();
                // The error argument is shown as text; a null argument gives an empty toast.
                T.toast(arg == null ? "" : arg + "");
            }

            @Override
            public void onStart(Object tag) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
                hideProgressDialog();
                StatusEntity entity = response.getResponseElement();
                // On success the market is reloaded so rows show the new binding status.
                if (entity.isSuccess()) {
                    T.toast("绑定中");
                    refresh();
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }

    /**
     * Handles the distribution-center detail request. A RequestTag whose arg1 is "silent"
     * suppresses the progress dialog; callbacks after the fragment is detached do nothing.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener2 = new OnRequestListener<StoreDetail>() {
        @Override
        public StoreDetail jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, StoreDetail.class);
        }

        @Override
        public void onFail(int failCode, Object arg, Object tag) {
            if (getActivity() != null) {
                if (tag != null && tag instanceof RequestTag) {
                    if (!"silent".equals(((RequestTag) tag).arg1)) {

                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            }

        }

        @Override
        public void onResponseError(int failCode, Object arg, Object tag) {
//            请求错误
            if (getActivity() != null) {
                if (tag != null && tag instanceof RequestTag) {
                    if (!"silent".equals(((RequestTag) tag).arg1)) {

                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            }
        }

        @Override
        public void onStart(Object tag) {
            if (tag != null && tag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) tag).arg1)) {

                    showProgressDialog();
                }
            } else {

                showProgressDialog();
            }
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> response, Object tag) {
            if (getActivity() != null) {


                StoreDetail responseElement = response.getResponseElement();
                // For silent requests the parsed detail is dropped; only non-silent ones hide the
                // dialog and open a page.
                if (tag != null && tag instanceof RequestTag) {
                    if (!"silent".equals(((RequestTag) tag).arg1)) {

                        hideProgressDialog();
                        intoDcPage(responseElement);
                    }
                } else {
                    hideProgressDialog();
                    intoDcPage(responseElement);
                }
            }
        }
    };

    /**
     * Does nothing while detached. The silent path goes through ApplicationHelper with the city
     * id, and the normal path through the fragment's own request; clicks here always use the
     * normal one.
     */
    public void requestSingleDc(boolean isSilent, String id) {
        if (getActivity() != null) {
            RequestEntityMap re = new RequestEntityMap();
            re.putParameter("storeId", id);
            re.setCmd("store/dcStore");
            RequestTag requestTag = new RequestTag();
            requestTag.tag = "store/dcStore";
            if (isSilent) {
                requestTag.type = RequestTag.TYPE_CURRENT;
                requestTag.arg1 = "silent";
                re.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
                ApplicationHelper.getInstance().requestSilent(re, requestTag, onDetailRequestListener2);
            } else {
                // Any arg1 other than "silent" gets the progress dialog and navigation in
                // onDetailRequestListener2.
                requestTag.arg1 = "1";
                request(re, requestTag, onDetailRequestListener2);
            }
        }
    }

    /**
     * A null detail, or a detached fragment, opens nothing.
     */
    public void intoDcPage(StoreDetail responseElement) {
        if (responseElement != null) {
            if (getActivity() != null) {
                //                isResult为true进入配送中心详情，否则进入配送中心列表
                if (!responseElement.isResult()) {
                    Intent tv_more = new Intent(getActivity(), CenterListActivity.class);
                    startActivity(tv_more);
                } else {
                    Intent tv_bulk_load = new Intent(getActivity(), DcStoreActivity.class);
                    // The whole detail is passed to the next page as a JSON string under "data".
                    tv_bulk_load.putExtra("data", new Gson().toJson(responseElement));
                    startActivity(tv_bulk_load);
                }
            }
        }
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // lvMarket is checked instead of the content view, so a pull starts only when the list
            // is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvMarket, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * Every reload path goes through here, and it does nothing while detached.
     */
    public void refresh() {
        if (getActivity() != null) {
            requestInfo();
        }
    }

    /**
     * Grid cells for area navigation. Each cell shows an area name and scrolls the main list to
     * that area's row.
     */
    class TopDepartAdapter extends CommonAdapter<TypeBean> {


        public TopDepartAdapter(Context context, ArrayList<TypeBean> runPacks, int layoutId) {
            super(context, runPacks, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final TypeBean bean) {

            // An entry with no area is the empty entry added to bottomList, and it gets the fixed
            // distribution-center label.
            if (bean.getMarketAreasBean() == null) {
                holder.setText(R.id.tv_depart, "配送中心");
            } else {
                holder.setText(R.id.tv_depart, bean.getMarketAreasBean().getName());
            }

            holder.setOnClickListener(R.id.tv_depart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry not found in list jumps to position 1, the first row after the
                    // header.
                    if (list.indexOf(bean) == -1) {
                        lvMarket.smoothScrollToPositionFromTop(1, -2);
                        goPosition = 1;
                        nowPosition = lvMarket.getLastVisiblePosition();
                        fixFlag = true;
                    } else {
                        // The +1 skips the header: with 2 stores, the first area is list index 2
                        // and ListView position 3.
                        lvMarket.smoothScrollToPositionFromTop(list.indexOf(bean) + 1, 0);
                        Log.e("scrollto_____", bean.getMarketAreasBean().getName());
                        goPosition = list.indexOf(bean) + 1;
                        nowPosition = lvMarket.getLastVisiblePosition();
                        fixFlag = true;
                    }
                    // Any grid tap also closes an open bottom panel and resets the toggle icon.
                    if (llBottom.getVisibility() == View.VISIBLE) {
                        llBottom.startAnimation(bottomAnim);
                        llBottom.setVisibility(View.GONE);
                        ivBottom.setImageResource(R.mipmap.market_show);
                    }
                }
            });
        }
    }
}
