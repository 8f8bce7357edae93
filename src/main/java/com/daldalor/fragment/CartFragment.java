/*
 * Drives a shopping-cart screen: it loads the cart from the server, shows it as an expandable list
 * of groups and their goods, and sends each quantity, selection, note, delete or clear action back
 * as a request. Every server change ends in refresh(), which reloads the whole list into
 * groupList, the single list the adapter is built with. The toolbar's right button text doubles as
 * the edit-mode flag, and calTotalPrice and the bottom button read it. Quantity updates go through
 * updateCartCnt, cartHelper and responseCartCnt, which keep one request in flight per good and
 * roll the count back if a request fails. A one-second timer redraws the list while the fragment
 * is running, and onPause stops it.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CartOrderNewActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.OfferListActivity;
import com.daldalor.adapter.CartExpandListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.JsonUtils;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CartGood;
import com.daldalor.bean.CartGoods;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.OfferMyList;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.CarTipsDialog;
import com.daldalor.views.dialog.MsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CartFragment extends BaseFragment {
    /**
     * Read once in initToolbar during onViewCreated, so it must be set before the view is created;
     * later changes need updateBack.
     */
    public boolean isShowBack;
    private PtrMdFrameLayout frameLayout;
    private ExpandableListView lv;
    private MultiStateView msView;
    /**
     * Handed to the adapter's constructor and never reassigned; it is cleared and refilled in
     * place, and the adapter is notified afterwards.
     */
    private List<CartGoods> groupList = new ArrayList<CartGoods>();
    View rlClearDisable;
    TextView tvClearDisable;
    private TextView tvRight;
    private TextView tvOffer;
    private TextView tvBtn;
    private TextView tvOtherPrice;
    private TextView tvTotal;
    private TextView tvTotalName;
    private View vBottom;
    private TextView tvAll;
    private ImageView ivCheck;
    View vBack;
    private String shoppingCarId;
    private View vLine;
    /**
     * Created lazily and kept, so showTips reuses one dialog and can skip show() while it is still
     * on screen.
     */
    CarTipsDialog upGoodsTipsDialog;
    /**
     * Set to true by init() and cleared the first time showTips shows the dialog, so each view
     * creation allows at most one attempt.
     */
    boolean showTips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // The check uses the list rather than the content view passed in, so a pull starts a
            // refresh only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Goes through updateUserProfile, so with no access token this opens the login screen instead
     * of reloading.
     */
    public void onRefreshCart() {
        updateUserProfile();
    }

    private CartExpandListAdapter adapter;

    /**
     * Inflates the footer that holds the clear-invalid-goods control and keeps both views in
     * fields for updateClearStatus; the root view argument is not used.
     */
    private View getCartFootView(View view) {
        View cartFootView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_clear_foot_view, null, false);
        tvClearDisable = (TextView) cartFootView.findViewById(R.id.tv_clear_disable);
        rlClearDisable = cartFootView.findViewById(R.id.rl_clear_disable);
        tvClearDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClearDialog();
            }
        });
        return cartFootView;
    }

    /**
     * Does nothing until the footer has been inflated, because both branches check tvClearDisable
     * first.
     */
    private void updateClearStatus(boolean show) {
        if (show && tvClearDisable != null) {
            tvClearDisable.setVisibility(View.VISIBLE);
            rlClearDisable.setVisibility(View.VISIBLE);
        } else if (!show && tvClearDisable != null) {
            tvClearDisable.setVisibility(View.GONE);
            rlClearDisable.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the views, registers the MultiStateView layouts, builds the adapter around groupList
     * and wires every adapter callback before init() starts the first load. The order matters:
     * callbacks read tvRight, tvTotal and ivCheck, so initToolbar and the findViewById calls must
     * come first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // The bottom bar starts hidden; only the edit-mode branch of onClick shows it.
        vBottom = view.findViewById(R.id.ly_bottom);
        vBottom.setVisibility(View.GONE);
        ivCheck = (ImageView) view.findViewById(R.id.iv_box);
        tvAll = (TextView) view.findViewById(R.id.tv_all);
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvTotalName = (TextView) view.findViewById(R.id.tv_total_name);
        tvOtherPrice = (TextView) view.findViewById(R.id.tv_other_price);
        tvBtn = (TextView) view.findViewById(R.id.tv_btn);
        tvOtherPrice.setVisibility(View.GONE);
        tvBtn.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        msView = (MultiStateView) view.findViewById(R.id.ms_view);
        // Registers one layout for each state number the MultiStateView uses; emptyView and the
        // request listeners later switch between these states.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_cart_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);

        // The empty layout's button leads to the home page; the view may be absent, hence the null
        // check.
        View emptyView = msView.getmEmptyView();
        if (emptyView != null) {
            emptyView.findViewById(R.id.tv_btn_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoHomePage();
                }
            });
        }
        // Tapping the error layout retries the cart request.
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        frameLayout = (PtrMdFrameLayout) view.findViewById(R.id.ptr);
        lv = (ExpandableListView) view.findViewById(R.id.lv);
        // The footer must be added before setAdapter for older ExpandableListView versions to
        // accept it.
        lv.addFooterView(getCartFootView(view));
        frameLayout.setPtrHandler(ptrHandler);
        adapter = new CartExpandListAdapter(getContext(), lv, groupList);
        // An item refresh asks the server for the latest state of that good's offer; see
        // requestFreshItem.
        adapter.setFreshItemListener(new CartExpandListAdapter.FreshItemListener() {
            @Override
            public void freshItem(int groupPosition, int childPosition, CartGood item, View view) {
                requestFreshItem(item);
            }
        });
        adapter.setDeleteOne(new CartExpandListAdapter.DeleteOne() {
            @Override
            public void deleteOne(int groupPosition, int childPosition) {
                openDeleteDialog(groupPosition, childPosition);
            }
        });
        lv.setAdapter(adapter);
        // Clicks on a good open its detail page. Goods in a disabled group and out-of-range
        // positions are swallowed by returning true.
        adapter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition < groupList.size()) {
                    CartGoods cartGoods = groupList.get(groupPosition);
                    // Goods in an invalid (disabled) group cannot be opened.
                    if (cartGoods.isDisabled()) {
                        //如果购物车里面有失效的商品
                        return true;
                    }
                    List<CartGood> list = cartGoods.getResult();
                    if (list == null || !(list.size() > childPosition)) {
                        return true;
                    }
                    CartGood cartGood = list.get(childPosition);
                    // Both branches put the same extras: the spec id as a string and the store id
                    // as both a string and an Integer.
                    if (cartGood.getWholeSalesType() == 1) {
                        String specId = cartGood.getSpecId();
                        Intent intent = new Intent(getContext(),
                                DetailGoodsActivity.class);
                        intent.putExtra("id", "" + specId);
                        intent.putExtra("storeId", cartGood.getStoreId());
                        intent.putExtra("promotionItemId", cartGood.getPromotionItemId());
                        intent.putExtra("serviceStoreId", Integer.valueOf(cartGood.getStoreId()));
                        //跳转到详情页面
                        startActivity(intent);
                    } else {
                        String specId = cartGood.getSpecId();
                        Intent intent = new Intent(getContext(),
                                DetailGoodsActivity.class);
                        intent.putExtra("id", "" + specId);
                        intent.putExtra("storeId", cartGood.getStoreId());
                        intent.putExtra("promotionItemId", cartGood.getPromotionItemId());
                        intent.putExtra("serviceStoreId", Integer.valueOf(cartGood.getStoreId()));
                        startActivity(intent);
                    }
                }
                return true;
            }
        });
        // Tapping the quantity text opens the quantity dialog instead of editing in place.
        adapter.setOnTextChangeListener(new CartExpandListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int groupPosition, int position, double count, CartGood cartGood) {
                openDialog(groupPosition, position, cartGood);
            }
        });
        // Stores the position the adapter reports before fetching the quick-note tags;
        // onSaveMsgRequestListener later splits it by 1000 to find the good.
        adapter.setOnMsgAddListener(new CartExpandListAdapter.OnMsgAddListener() {
            @Override
            public void onMsgAdd(int msgPosition, CartGood good) {
                CartFragment.this.msgPosition = msgPosition;
                requestFastMerTagList(good);
            }
        });
        // Plus and minus taps first recompute the totals, then send the count. The count the
        // adapter reports is passed as the previous count, which is used for rollback if the
        // request fails.
        adapter.setOnChangeListener(new CartExpandListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int groupPosition, int position, double count, CartGood cartGood) {//加减
                Pair<Integer, Double> checkedStatus = adapter.calAllCheckedStatus();
                calTotalPrice(checkedStatus);
                updateCartCnt(count, cartGood);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnCheckChangeListener(new CartExpandListAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean checked, int groupposition, int position) {
                // Both select-all views keep their checked state in their tags, and onClick reads
                // ivCheck's tag to toggle it.
                tvAll.setTag(checked);
                ivCheck.setTag(checked);
                adapter.checkBoxState(checked, ivCheck);
                Pair<Integer, Double> pair = adapter.calAllCheckedStatus();
                calTotalPrice(pair);
                List<Map<String, Object>> selectStatusList = adapter.getSelectedStatus(groupposition, position);
                // Selection is saved to the server only outside edit mode. In edit mode the checks
                // pick goods for deletion and stay local.
                if (selectStatusList != null && selectStatusList.size() > 0 && !adapter.isEdit()) {
                    saveSelected(selectStatusList);
                }
            }
        });
        // After the adapter's data changes, the select-all box is synced with whether every good
        // is checked, and the totals are recomputed.
        adapter.setOnNotifyDataSetChangedListener(new CartExpandListAdapter.OnNotifyDataSetChangedListener() {
            @Override
            public void OnNotifyDataSetChangedListener(int groupposition) {
                boolean checked = adapter.checkAllStatus();
                tvAll.setTag(checked);
                ivCheck.setTag(checked);
                adapter.checkBoxState(checked, ivCheck);
                calTotalPrice(adapter.calAllCheckedStatus());
            }
        });
        // A long press deletes a single good through the list form of openDeleteDialog. It returns
        // false for a bad position or a null group or good, leaving the event unconsumed.
        adapter.setOnChildLongClickListener(new ExpandableListView.OnChildClickListener() {//删除
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition < groupList.size()) {
                    CartGoods cartGoods = groupList.get(groupPosition);
                    if (cartGoods == null) {
                        return false;
                    }
                    List<CartGood> list = cartGoods.getResult();
                    if (list == null || !(childPosition < list.size())) {
                        return false;
                    }
                    CartGood good = list.get(childPosition);
                    if (good == null) {
                        return false;
                    }
                    String id1 = good.getId();
                    List<String> ids = new ArrayList<String>();
                    ids.add(id1);
                    openDeleteDialog(ids);
                    return true;
                }
                return false;
            }
        });
        // Settles a single group: only that group goes to DataManager, unlike the bottom button,
        // which passes every group. A true isSelect shows the choose-goods toast and stops.
        adapter.setOnCountListener(new CartExpandListAdapter.OnCountListener() {//结算
            @Override
            public void onCountListener(CartGoods cartGoods, boolean isSelect) {
                if (isSelect) {
                    T.toast("请选择要结算的商品");
                    return;
                }
                if (cartGoods == null) {
                    return;
                }
                List<CartGoods> goods = new ArrayList<>();
                goods.add(cartGoods);
                DataManager.getInstance().setCartGoods(goods);
                intoCartOrderPage();
            }
        });
        // Must run last, because loading reads adapter, vBottom and the toolbar views set above.
        init();

    }

    /**
     * The extra selects the home page's first tab.
     */
    private void intoHomePage() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("home_tab_index", 0);
        startActivity(intent);
    }

    private void intoCartOrderPage() {
        Intent intent = new Intent();
        intent.setClass(getContext(), CartOrderNewActivity.class);
        // Request code 2 is matched in onActivityResult, which reloads the cart when the order
        // page returns RESULT_OK.
        startActivityForResult(intent, 2);
    }

    /**
     * Deletes one good by its group and child position after the user confirms. The shared builder
     * is created lazily and reused, so each call overwrites its message and buttons. An empty
     * groupList returns before the dialog is built.
     */
    public void openDeleteDialog(int position, int childPosition) {
        if (builder == null) {
            builder = new CustomDialog.Builder(getContext());
        }
        if (groupList == null || groupList.size() <= 0) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        CartGoods cartGoods = groupList.get(position);
        List<CartGood> list = cartGoods.getResult();
        CartGood cartGood = list.get(childPosition);
        String id = cartGood.getId();
        ids.add(id);
        builder.setTitleVisible(false)
                .setMessage("确认删除商品？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCart(ids);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        builder.create().show();
    }

    /**
     * Deletes all the given cart ids in one request after confirmation. Single-press deletes,
     * long-press deletes and edit-mode deletes all use this path; a null or empty list shows
     * nothing.
     */
    public void openDeleteDialog(final List<String> ids) {
        if (builder == null) {
            builder = new CustomDialog.Builder(getContext());
        }
        if (ids == null || ids.size() <= 0) {
            return;
        }
        if (ids.size() == 1) {
        }
        builder.setTitleVisible(false)
                .setMessage("确认删除商品？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCart(ids);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );

        builder.create().show();
    }

    /**
     * Uses its own builder, separate from the delete builder, so the two dialogs never share
     * button handlers.
     */
    public void openClearDialog() {
        if (builderClear == null) {
            builderClear = new CustomDialog.Builder(getContext());
        }
        builderClear.setTitleVisible(false)
                .setMessage("确认清空失效商品？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearDisable();
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        builderClear.create().show();
    }

    /**
     * Both builders are created lazily and reused on later calls.
     */
    CustomDialog.Builder builderClear;
    CustomDialog.Builder builder;

    /**
     * Forces the screen back out of edit mode after a reload or delete; the bottom bar's own
     * visibility is left as it is. It returns quietly if the fragment is detached or its views are
     * not yet bound.
     */
    public void updateBtnStatus() {
        if (getActivity() == null || tvBtn == null) {
            return;
        }
        adapter.setEdit(false);
        tvRight.setText(R.string.edit);
        tvTotal.setVisibility(View.GONE);
        tvTotalName.setVisibility(View.GONE);
        tvOtherPrice.setVisibility(View.GONE);
        tvBtn.setBackgroundResource(R.drawable.btn_cart);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a dialog to type or step a good's quantity. Plus and minus only change the text; the
     * count is written and sent only when the confirm button passes every check. Confirm keeps the
     * count before the edit, so a failed request can restore it.
     */
    public void openDialog(int groupposition, final int position, final CartGood cartGood) {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext(), R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        // subZeroAndDot is applied to every count shown here; the input filter caps typed values
        // at 999999.
        ed.setText(FormatUtil.subZeroAndDot("" + cartGood.getCount()));
        ed.setSelection(ed.length());
        CashierInputFilter f = new CashierInputFilter();
        f.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{
                f
        });
        ed.setFocusable(true);
        // Plus starts from the typed value, or from the minimum order when the field is empty. For
        // wholesale type 1, if remainderZero against the maximum is positive the count is reset to
        // the maximum, both before and after adding incr.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                double cnt = cartGood.getMinPlaceOrderValue();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }

                if (cartGood.getWholeSalesType() == 1) {
                    long remainder = FormatUtil.remainderZero(cnt, cartGood.getMaxPlaceOrderValue());
                    if (remainder > 0) {
                        cnt = cartGood.getMaxPlaceOrderValue();
                    }
                    cnt = FormatUtil.countAdd(cnt, incr);
                    remainder = FormatUtil.remainderZero(cnt, cartGood.getMaxPlaceOrderValue());
                    if (remainder > 0) {
                        cnt = cartGood.getMaxPlaceOrderValue();
                    }
                } else {
                    cnt = FormatUtil.countAdd(cnt, incr);
                }
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
            }
        });
        // Minus clamps to the minimum order both before and after subtracting. For example, with a
        // minimum of 2, a step of 1 and text "2": 2 - 1 = 1, which is raised back to 2.
        ivRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                double cnt = cartGood.getMinPlaceOrderValue();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }

                if (cnt < cartGood.getMinPlaceOrderValue()) {
                    cnt = cartGood.getMinPlaceOrderValue();
                }

                cnt = FormatUtil.countSubtract(cnt, incr);
                if (cnt < cartGood.getMinPlaceOrderValue()) {
                    cnt = cartGood.getMinPlaceOrderValue();
                }
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
            }
        });
        // Cancel hides the keyboard before dismissing; the dismiss listener below hides it again
        // for any other way of closing.
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        // Confirm checks, in this order: the floor, the wholesale ceiling, then the step. Each
        // failure rewrites the field with a corrected value and returns, leaving the dialog open
        // so the user must confirm again.
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read before setProductCount below; passed to updateCartCnt as the previous count
                // for rollback.
                double productCnt = cartGood.getCount();
                String s = ed.getText().toString();
                double cnt = cartGood.getMinPlaceOrderValue();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }
                // Anything below 0.01 or below the minimum order is rejected, and the field is
                // rewritten with countFormat's value.
                if (cnt < 0.01 || cnt < cartGood.getMinPlaceOrderValue()) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot("" + cartGood.getMinPlaceOrderValue()));
                    cnt = FormatUtil.countFormat(cnt, incr,cartGood.getMinPlaceOrderValue());

                    ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                    ed.setSelection(ed.getText().length());
                    return;
                }

                if (cartGood.getWholeSalesType() == 1) {
                    Log.d("cnt", "cnt:" + cnt );
                    Log.d("cnt", "cnt2:"  + cartGood.getMinPlaceOrderValue());
                    Log.d("cnt", "cnt3:"  + cartGood.getMaxPlaceOrderValue());

                    // Only wholesale type 1 goods have a ceiling; a larger count is replaced with
                    // the formatted maximum.
                    if (cnt > cartGood.getMaxPlaceOrderValue()) {
                        T.toast("超过库存");
                        cnt = FormatUtil.countFormat(cartGood.getMaxPlaceOrderValue(), incr, cartGood.getMinPlaceOrderValue());
                        ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                        ed.setSelection(ed.getText().length());
                        return;
                    }
                }

                // A step of zero (below 0.01) falls back to the minimum order as the step.
                if (incr < 0.01) {
                    incr = cartGood.getMinPlaceOrderValue();
                }
                // When isRemainder reports the count is off the step grid, the corrected count is
                // shown rather than sent.
                if (FormatUtil.isRemainder(cnt, incr, cartGood.getMinPlaceOrderValue())) {
                    cnt = FormatUtil.countFormat(cnt, incr,cartGood.getMinPlaceOrderValue());
                    Log.e("cnt:",  "cnt:" + FormatUtil.subZeroAndDot("" + cnt));
                    ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                    ed.setSelection(ed.getText().length());
                    return;
                }

                // The new count is set locally first so the list shows it at once; the request
                // then sends it with the old count kept for rollback.
                cartGood.setProductCount(cnt);
                Log.e("productCnt", "productCnt:" + productCnt);
                updateCartCnt(productCnt, cartGood);
                adapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
            }
        });
        dialog.show();

        // The soft keyboard is shown 200 ms after show(), not right away, giving the dialog's
        // window time to take focus. The one-shot Timer cancels itself after running.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed, 0);
                keyboardTimer.cancel();
            }

        }, 200);
    }

    /**
     * pair.first is the number of checked goods and pair.second the total price. The button label
     * depends on the mode: in edit mode (toolbar reads "finish") it counts items to delete,
     * otherwise items to settle. With zero checked the button is disabled.
     */
    private void calTotalPrice(Pair<Integer, Double> pair) {
        String s = tvRight.getText().toString();
        if (getString(R.string.finish).equals(s)) {
            tvBtn.setText(getString(R.string.delete_d, pair.first));
        } else {
            tvBtn.setText(getString(R.string.merge_d, pair.first));
        }
        if (pair.first < 1) {
            tvBtn.setEnabled(false);
        } else {
            tvBtn.setEnabled(true);
        }
        tvTotal.setText(getString(R.string.total_price, pair.second));
    }

    /**
     * Reached only from onViewCreated; it re-arms the first-run tip and starts the first load.
     */
    private void init() {
        showTips = true;
        onRefreshCart();
    }


    /**
     * Handles the toolbar buttons, the select-all views and the bottom action button. The toolbar
     * text is the mode flag: "edit" means normal mode and "finish" means edit mode.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The offer list opens from the view's own context, not through the fragment.
            case R.id.rightbtn2:
                Intent intent = new Intent(view.getContext(), OfferListActivity.class);
                view.getContext().startActivity(intent);
                break;
            // Toggles edit mode. Entering shows the bottom bar with the delete style; leaving
            // hides it and calls releaseStatus. Both end by recomputing the button label and total
            // for the new mode.
            case R.id.rightbtn:
                String s = tvRight.getText().toString();
                if (getString(R.string.edit).equals(s)) {
                    adapter.setEdit(true);
                    tvRight.setText(R.string.finish);
                    tvTotal.setVisibility(View.INVISIBLE);
                    tvOtherPrice.setVisibility(View.GONE);
                    tvTotalName.setVisibility(View.GONE);
                    tvTotal.setVisibility(View.GONE);
                    vBottom.setVisibility(View.VISIBLE);
                    adapter.editState();
                    tvBtn.setBackgroundResource(R.drawable.btn_cart_del);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setEdit(false);
                    tvRight.setText(R.string.edit);
                    vBottom.setVisibility(View.GONE);
                    tvTotal.setVisibility(View.GONE);
                    tvTotalName.setVisibility(View.GONE);
                    tvOtherPrice.setVisibility(View.GONE);
                    adapter.releaseStatus();
                    tvBtn.setBackgroundResource(R.drawable.btn_cart);
                    adapter.notifyDataSetChanged();
                }
                Pair<Integer, Double> pair = adapter.calAllCheckedStatus();
                calTotalPrice(pair);
                break;
            case R.id.tv_all:
            case R.id.iv_box:
                // The tag is only a Boolean once a check callback has set it; before that the tap
                // does nothing.
                Object isSelectedTage = ivCheck.getTag();
                if (isSelectedTage instanceof Boolean) {
                    boolean isSelected = (boolean) isSelectedTage;
                    tvAll.setTag(!isSelected);
                    ivCheck.setTag(!isSelected);
                    adapter.checkBoxState(!isSelected, ivCheck);
                    adapter.checkAllStatus(!isSelected);
                    // Passes -1 for both positions, unlike the per-item listener, which passes the
                    // changed group and child.
                    List<Map<String, Object>> selectStatusList = adapter.getSelectedStatus(-1, -1);
                    if (selectStatusList != null && selectStatusList.size() > 0 && !adapter.isEdit()) {
                        saveSelected(selectStatusList);
                    }

                }
                break;
            // In normal mode this settles every checked good, passing the whole groupList; in edit
            // mode it deletes the checked ids.
            case R.id.tv_btn:
                String s1 = tvRight.getText().toString();
                if (getString(R.string.edit).equals(s1)) {
                    Integer num = adapter.calAllCheckedStatus().first;
                    if (num != null && num > 0) {
                        // More than 300 checked goods are refused with a toast, and the order page
                        // is not opened.
                        if (num > 300) {
                            T.toast("每次可结算300个商品，请减少商品数量");
                            return;
                        }
                        adapter.notifyDataSetChanged();
                        DataManager.getInstance().setCartGoods(groupList);
                        intoCartOrderPage();
                    }
                } else {
                    // getAllCheckedStatus supplies the cart ids that the confirmed delete will
                    // send.
                    List<String> allCheckedStatus = adapter.getAllCheckedStatus();
                    if (allCheckedStatus != null && allCheckedStatus.size() > 0) {
                        openDeleteDialog(allCheckedStatus);
                    }
                }
                break;
        }
    }

    /**
     * Chooses between the empty and content states after each load. An empty list, or a first
     * group that is disabled and has no goods, shows the empty layout and hides the toolbar
     * buttons. Any other case shows content, hides the bottom bar and may show the one-time tip.
     */
    public void emptyView() {
        if (groupList.size() > 0) {
            CartGoods cartGoods = groupList.get(0);
            if (cartGoods != null && cartGoods.isDisabled()) {
                List<CartGood> list = cartGoods.getResult();
                if (list == null || list.size() == 0) {
                    msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    vBottom.setVisibility(View.GONE);
                    tvRight.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    tvOffer.setVisibility(View.GONE);
                } else {
                    showTips();
                    msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    tvRight.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.VISIBLE);
                    vBottom.setVisibility(View.GONE);
                }
            } else {
                showTips();
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                tvRight.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                tvOffer.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.GONE);
            }
        } else {
            msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            vBottom.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvOffer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without a request when the user has no access token. The response replaces groupList
     * in onCartRequestListener.
     */
    public void requestCartList() {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null
                || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            return;
        }
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/list");
        requestEntityMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntityMap.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request(requestEntityMap, "wr-order/purchaser/cart/list", onCartRequestListener);
    }

    /**
     * Every id in the list is sent in one request; a numeric shoppingCarCnt in the response
     * triggers a reload.
     */
    public void deleteCart(List<String> ids) {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/delete");
        requestEntityMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntityMap.putParameter("ids", ids);
        requestEntityMap.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request(requestEntityMap, "wr-order/purchaser/cart/delete", onDeleteRequestListener);
    }

    /**
     * Removes invalid goods on the server side; the list itself is reloaded only when the response
     * carries a Boolean success.
     */
    public void clearDisable() {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/delInvalid");
        requestEntityMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntityMap.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request(requestEntityMap, "wr-order/purchaser/cart/delInvalid", onClearRequestListener);
    }

    /**
     * Sends the good's current count to the server. lastCnt travels in the request tag (arg2) and
     * is restored by the failure handlers. When cartHelper.checkIsCartRequesting reports true for
     * this good, nothing is sent now; responseCartCnt may send it after the pending response
     * returns.
     */
    public void updateCartCnt(double lastCnt, CartGood cartGood) {
        if (getActivity() == null) {
            return;
        }
        // Redraws before the early return, so the local count shows even when the request is
        // deferred.
        adapter.notifyDataSetChanged();
        if (cartHelper.checkIsCartRequesting(cartGood)) {
            return;
        }
        double productCnt = cartGood.getCount();
        Log.e("productCnt", "lastCnt:" + lastCnt);
        Log.e("productCnt", "count:" + productCnt);

        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/add");
        requestEntityMap.putParameter("specId", cartGood.getSpecId());
        requestEntityMap.putParameter("specPromotionItemId", cartGood.getPromotionItemId());
        requestEntityMap.putParameter("count", productCnt);
        requestEntityMap.putParameter("serviceStoreId", cartGood.getStoreId());
        // arg1 is the sent count as a string and arg2 the previous count. Both listeners on
        // onCntRequestListener2 need arg1 non-null and arg2 a Double before they roll back.
        RequestTag requestTag = new RequestTag();
        requestTag.tag = cartGood;
        requestTag.arg1 = "" + productCnt;
        requestTag.arg2 = lastCnt;
        // The helper records this good's unique key before the request goes out, so a second
        // change made while waiting can be held back.
        if (cartHelper != null && cartGood != null) {
            cartHelper.updateRequest(cartGood.getUniqueKey());
        }
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(requestEntityMap, requestTag, onCntRequestListener2);
    }

    /**
     * Passes each result to cartHelper. On success, if the helper hands back a CartGood, that good
     * is sent again with the server's count as its rollback value, so a change made during the
     * wait goes out after this response.
     */
    public void responseCartCnt(boolean isFail, CartGood cartGood, double responseResult) {
        if (isFail) {
            cartHelper.responseCartFail(cartGood);
        } else {
            CartHelper.CartHelperTools parked = cartHelper.responseCartSuccess(cartGood, responseResult);
            if (parked instanceof CartGood) {
                updateCartCnt(responseResult, (CartGood) parked);
            }
        }
    }

    /**
     * Sent with requestSilent instead of request, unlike the cart list, delete and quantity calls;
     * the response changes nothing on screen.
     */
    public void saveSelected(List<Map<String, Object>> list) {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/updateSelected");
        requestEntityMap.putParameter("list", list);
        ApplicationHelper.getInstance().requestSilent(requestEntityMap, "wr-order/purchaser/cart/updateSelected", onUpdateSelectedRequestListener);
    }

    /**
     * shoppingCarId here is the parameter from the note dialog, not the field of the same name.
     */
    public void saveMsg(String s, String shoppingCarId) {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/saveMsg");
        requestEntityMap.putParameter("merMsg", s);
        requestEntityMap.putParameter("shoppingCarId", shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(requestEntityMap, "wr-order/purchaser/cart/saveMsg", onSaveMsgRequestListener);
    }

    /**
     * The dialog's commit stores the text in msgNow before saving, because
     * onSaveMsgRequestListener writes msgNow into the good at msgPosition on success. Both are
     * shared fields, so the values read on success are the last ones written.
     */
    private void openMsgDialog(CartGood cartGood, List<String> strings) {
        msgDialog = new MsgDialog(getContext());
        msgDialog.setOnCommitListener(new MsgDialog.OnCommitListener() {
            @Override
            public void onCommit(String msg, String shoppingCarId) {
                msgNow = msg;
                msgDialog.dismiss();
                saveMsg(msg, shoppingCarId);
            }
        });
        String id = cartGood.getId();
        msgDialog.show(id, strings, cartGood.getMerMsg());

    }


    MsgDialog msgDialog;

    /**
     * Parses the cart list and rebuilds groupList. Errors and failures switch to the error layout
     * only when nothing has been loaded yet, so a failed pull-to-refresh keeps the old list on
     * screen.
     */
    OnRequestListener<ContentEntity<CartGoods>> onCartRequestListener = new OnRequestListener<ContentEntity<CartGoods>>() {

        @Override
        public ContentEntity<CartGoods> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<ContentEntity<CartGoods>>() {
            }.getType());
        }

        // Before the first load the toolbar buttons and bottom bar stay hidden so nothing can act
        // on an empty list.
        @Override
        public void onStart(Object requestObj) {
            if (groupList.size() == 0) {
                vBottom.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
            }
        }

        // refreshComplete runs first, so the pull-to-refresh header closes even when the body is
        // null.
        @Override
        public void onResponse(ResponseEntity<ContentEntity<CartGoods>> responseEntity, Object requestObj) {
            frameLayout.refreshComplete();
            ContentEntity<CartGoods> contentEntity = responseEntity.getResponseElement();
            Log.d("listShoppingCar", (contentEntity != null && getActivity() != null) + "");
            if (contentEntity != null) {
                if (getActivity() != null) {
                    List<CartGoods> result = contentEntity.getContent();
                    if (result != null) {
                        // Groups with a null or empty result are dropped, so every kept group has
                        // at least one good. The clear footer follows the last kept group: with
                        // groups [disabled, normal] it ends hidden.
                        groupList.clear();
                        for (int i = 0; i < result.size(); i++) {
                            CartGoods cartGoods = result.get(i);
                            List<CartGood> cartGoodList = cartGoods.getResult();
                            if (cartGoodList != null && cartGoodList.size() > 0) {
                                groupList.add(cartGoods);
                                if (!cartGoods.isDisabled()) {
                                    updateClearStatus(false);
                                } else {
                                    updateClearStatus(true);
                                }
                            }
                        }
                        // After the rebuild this order applies: leave edit mode, redraw, restore
                        // check state, restart the redraw timer, update the global cart count.
                        updateBtnStatus();
                        adapter.notifyDataSetChanged();
                        adapter.checkStatus();
                        timerStart();
                        DataManager.getInstance().updateCartCnt();
                    }
                }
            }

            // Runs even when the body or its content is null, so the state follows whatever
            // groupList already holds.
            emptyView();
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {
            frameLayout.refreshComplete();
            if (groupList.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                vBottom.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {
            frameLayout.refreshComplete();
            if (groupList.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                vBottom.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Only a numeric shoppingCarCnt counts as success: the list reloads, edit mode is left and the
     * global badge count is set. Errors and failures are ignored.
     */
    OnRequestListener<Map<String, String>> onDeleteRequestListener = new OnRequestListener<Map<String, String>>() {
        @Override
        public Map<String, String> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        @Override
        public void onStart(Object requestObj) {

        }

        @Override
        public void onResponse(ResponseEntity<Map<String, String>> responseEntity, Object requestObj) {
            Map<String, String> mapElement = responseEntity.getResponseElement();
            if (mapElement != null) {
                String s = mapElement.get("shoppingCarCnt");
                if (s != null && VerificationUtils.isNumeric(s)) {
                    refresh();
                    updateBtnStatus();
                    DataManager.getInstance().setCartCntStatus(Integer.valueOf(s));
                }

            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {

        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {

        }

    };

    /**
     * Any Boolean under "success", true or false, triggers a reload.
     */
    OnRequestListener<Map<String, Object>> onClearRequestListener = new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        @Override
        public void onStart(Object requestObj) {

        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object requestObj) {
            Map<String, Object> mapElement = responseEntity.getResponseElement();
            if (mapElement != null) {
                Object date = mapElement.get("success");
                if (date != null && date instanceof Boolean) {
                    refresh();
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {

        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {

        }

    };


    /**
     * Handles quantity updates. Failures go through responseCartCnt(true) and then restore the
     * previous count from the request tag. A success reloads the whole cart and updates the global
     * cart count.
     */
    OnRequestListener<AddCarResponse> onCntRequestListener2 = new OnRequestListener<AddCarResponse>() {
        @Override
        public AddCarResponse jsonToObj(String json) {
            return new Gson().fromJson(json, AddCarResponse.class);
        }

        @Override
        public void onStart(Object requestObj) {

        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {
            hideProgressDialog();
            if (requestObj instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) requestObj;
                String arg = requestTag.arg1;
                Object arg2 = requestTag.arg2;
                Object tag = requestTag.tag;
                if (arg != null && tag != null && tag instanceof CartGood) {
                    CartGood cartGood = (CartGood) tag;
                    // arg2 was set from a double, so it arrives boxed as Double; a non-Double tag
                    // skips the rollback.
                    if (arg2 != null && arg2 instanceof Double) {
                        responseCartCnt(true, cartGood, -1);
                        double to = (double) arg2;
                        cartGood.setProductCount(to);
                        adapter.notifyDataSetChanged();
                        T.toast(" 添加购物车失败");
                    }
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {
            hideProgressDialog();
            // The code group is the hundreds digit: for 400 or 422, 400 / 100 = 4. Those errors
            // show the server's message, and the generic failure toast is skipped so only one
            // toast appears.
            int codeGroup = errorCode / 100;
            if (codeGroup == 4) {
                T.toast("" + errorObj);
            }
            if (requestObj instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) requestObj;
                String arg = requestTag.arg1;
                Object arg2 = requestTag.arg2;
                Object tag = requestTag.tag;
                if (arg != null && tag != null && tag instanceof CartGood) {
                    CartGood cartGood = (CartGood) tag;
                    if (arg2 != null && arg2 instanceof Double) {
                        responseCartCnt(true, cartGood, -1);
                        double to = (double) arg2;
                        cartGood.setProductCount(to);
                        adapter.notifyDataSetChanged();
                        if (codeGroup != 4) {
                            T.toast("添加购物车失败");
                        }
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> responseEntity, Object requestObj) {
            hideProgressDialog();
            AddCarResponse obj = responseEntity.getResponseElement();
            if (obj != null) {
                // Flags a shared list in DataManager for refresh, since the count change affects
                // it too.
                DataManager.getInstance().oftenListReFresh = true;
                if (requestObj instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) requestObj;
                    String arg = requestTag.arg1;
                    Object tag = requestTag.tag;
                    if (arg != null && tag != null && tag instanceof CartGood) {
                        if (obj.getOfferMsg() != null && !"".equals(obj.getOfferMsg())) {
                            T.toast(""+obj.getOfferMsg());
                        }
                        // The server's product count, not the count that was sent, is passed on as
                        // the new baseline.
                        responseCartCnt(false, (CartGood) tag, obj.getProductCnt());
                        DataManager.getInstance().setCartCntStatus(obj.getshoppingCarCnt());
                        refresh();
                    }
                }
            }

        }
    };
    /**
     * Tracks which goods have a quantity request pending; updateCartCnt and responseCartCnt are
     * the only callers.
     */
    CartHelper cartHelper = new CartHelper();

    /**
     * The selection save result is parsed, but the screen does not change on success or failure.
     */
    OnRequestListener<Map<String, Object>> onUpdateSelectedRequestListener = new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        @Override
        public void onStart(Object requestObj) {

        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object requestObj) {
            Map<String, Object> mapElement = responseEntity.getResponseElement();
            if (mapElement != null) {
                Object date = mapElement.get("success");
                if (date != null && date instanceof Boolean) {
                    boolean isSuccess = (boolean) date;
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {

        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {

        }

    };
    /**
     * Text from the last note commit, written into the good when the save succeeds.
     */
    String msgNow;

    /**
     * Shows a progress dialog while a note saves. On success it writes msgNow into the good found
     * by msgPosition: group index msgPosition / 1000 and child index msgPosition % 1000, so 2005
     * means group 2, child 5, and a group can address at most 1000 goods.
     */
    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        @Override
        public void onStart(Object requestObj) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object requestObj) {
            hideProgressDialog();
            // The note dialog is closed on any response, whether the save succeeded or not.
            if (msgDialog != null) {
                msgDialog.dismiss();
            }
            Map<String, Object> mapElement = responseEntity.getResponseElement();
            if (mapElement != null) {
                Object date = mapElement.get("success");
                if (date != null && date instanceof Boolean) {
                    boolean isSuccess = (boolean) date;
                    if (isSuccess) {
                        //给商品设置留言
                        CartGoods cartGoods = groupList.get(msgPosition / 1000);
                        List<CartGood> list = cartGoods.getResult();
                        CartGood cartGood = list.get(msgPosition % 1000);
                        cartGood.setMerMsg(msgNow);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {
            T.toast("" + errorObj);
        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {

        }

    };

    /**
     * Packs group and child into one int as group * 1000 + child, by the decoding in
     * onSaveMsgRequestListener.
     */
    int msgPosition;
    RequestTag tag;

    /**
     * Fetches the quick-note tags for a good before opening the note dialog; the good travels in
     * the tag's arg2 so the listener can find it.
     */
    public void requestFastMerTagList(CartGood cartGood) {//标签列表
        if (cartGood == null) {
            return;
        }
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/store/fastMessage/findByProductId");
        requestEntityMap.putParameter("productId", cartGood.getProductId());
        tag = new RequestTag();
        tag.tag = "wr-store/store/fastMessage/findByProductId";
        tag.arg2 = cartGood;
        tag.type = RequestTag.TYPE_CURRENT;
        request(requestEntityMap, tag, onRequestFastMerTagListener);
    }

    /**
     * On success the dialog opens with the returned tags. Errors and failures still open it with
     * null tags, so a note can always be written. A missing RequestTag or CartGood stops before
     * any dialog.
     */
    OnRequestListener<List<String>> onRequestFastMerTagListener = new OnRequestListener<List<String>>() {
        @Override
        public List<String> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }

        @Override
        public void onStart(Object requestObj) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<List<String>> responseEntity, Object requestObj) {
            hideProgressDialog();
            //标签列表
            List<String> list2 = responseEntity.getResponseElement();
            if (list2 != null) {
                int size = list2.size();
            }

            if (requestObj == null || !(requestObj instanceof RequestTag)) {
                return;
            }
            RequestTag requestTag1 = (RequestTag) requestObj;
            Object tag2 = requestTag1.arg2;
            if (tag2 == null || !(tag2 instanceof CartGood)) {
                return;
            }
            CartGood cartGood = (CartGood) tag2;
            openMsgDialog(cartGood, list2);
        }

        @Override
        public void onResponseError(int errorCode, Object errorObj, Object requestObj) {
            hideProgressDialog();
            if (requestObj == null || !(requestObj instanceof RequestTag)) {
                return;
            }
            RequestTag requestTag1 = (RequestTag) requestObj;
            Object tag2 = requestTag1.arg2;
            if (tag2 == null || !(tag2 instanceof CartGood)) {
                return;
            }
            CartGood cartGood = (CartGood) tag2;
            openMsgDialog(cartGood, null);
        }

        @Override
        public void onFail(int failCode, Object failObj, Object requestObj) {
            hideProgressDialog();
            if (requestObj == null || !(requestObj instanceof RequestTag)) {
                return;
            }
            RequestTag requestTag1 = (RequestTag) requestObj;
            Object tag2 = requestTag1.arg2;
            if (tag2 == null || !(tag2 instanceof CartGood)) {
                return;
            }
            CartGood cartGood = (CartGood) tag2;
            openMsgDialog(cartGood, null);

        }

    };


    /**
     * The redraw timer stops whenever the fragment pauses and restarts only on the next successful
     * list load.
     */
    @Override
    public void onPause() {
        super.onPause();
        timerStop();
    }

    /**
     * The timer, its task and the alive flag are replaced together by timerStart and cleared
     * together by timerStop.
     */
    public Timer timer;
    TimerTask task;
    boolean isTimerAlive;

    /**
     * Calls timerStop first so only one timer runs; a cancelled Timer cannot schedule again, so a
     * new one is created. The task runs on the timer thread and posts message 1 to the handler
     * every 1000 ms, starting at once.
     */
    public void timerStart() {
        timerStop();
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A task already queued when the timer stops sees the flag false and posts
                    // nothing.
                    if (isTimerAlive) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        isTimerAlive = true;
        timer.schedule(task, 0, 1000);

    }

    public void timerStop() {
        isTimerAlive = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

    }

    /**
     * Every reload goes through here and is skipped while the fragment is detached.
     */
    public void refresh() {
        if (getActivity() != null) {
            requestCartList();
        }
    }

    /**
     * With an access token, the list and bottom bar are cleared before the reload, and
     * DataManager's refresh flag is reset. Without one, the login screen opens and the list is
     * left untouched.
     */
    public void updateUserProfile() {
        if (getActivity() == null) {
            return;
        }
        String access_token = getUser().getAccess_token();
        if (access_token != null && !"".equals(access_token)) {
            if (getActivity() != null) {
                groupList.clear();
                adapter.notifyDataSetChanged();
                vBottom.setVisibility(View.GONE);
                refresh();
                DataManager.getInstance().isNeedRefreshCart = false;
            }
            //通知购物车界面刷新
        } else {
            startActivity(new Intent(getAppActivity(), LoginActivity.class));
        }

    }

    //************************************************ HANDLER
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Runs on the main thread. Message 1 from the timer redraws the list once a second while
        // an activity is attached.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (getAppActivity() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows or hides the back view after creation and binds it to finish the host activity; does
     * nothing before initToolbar has found the view.
     */
    public void updateBack(boolean b) {
        if (vBack == null) {
            return;
        }
        if (!b) {
            vBack.setVisibility(View.GONE);
        } else {
            vBack.setVisibility(View.VISIBLE);
        }

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    /**
     * Only request code 2, the order page, is handled, and only with RESULT_OK; the cart then
     * reloads to show what was ordered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                refresh();
                break;
        }
    }

    /**
     * The right button starts as "edit", and that text is the mode flag used throughout. The offer
     * button and its divider start visible; emptyView hides them when the cart is empty.
     */
    public void initToolbar(View view) {
        vBack = view.findViewById(R.id.baseback);
        if (!isShowBack) {
            vBack.setVisibility(View.GONE);
        }
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.toolbar_title);
        tvRight = (TextView) view.findViewById(R.id.rightbtn);
        tvRight.setText(R.string.edit);
        tvRight.setOnClickListener(this);
        tvRight.setVisibility(View.VISIBLE);
        tvOffer = (TextView) view.findViewById(R.id.rightbtn2);
        tvOffer.setOnClickListener(this);

        vLine = view.findViewById(R.id.rightbtn_line);
        vLine.setVisibility(View.VISIBLE);
        tvOffer.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.cart_page);
    }

    /**
     * Reloads one good's offer record by its offer-details id. A good without an offer DTO sends
     * nothing.
     */
    public void requestFreshItem(CartGood goods) {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/product/offer/findMyProductOffer");
        if (goods.getOfferProductDto() == null) {
            return;
        }
        requestEntityMap.putParameter("productOfferDetailsId", goods.getOfferProductDto().getProductOfferDetailsId());
        request(requestEntityMap, "wr-store/product/offer/findMyProductOffer", new OnRequestListener<ContentEntity<OfferMyList>>() {
            @Override
            public ContentEntity<OfferMyList> jsonToObj(String json) {
                return JsonUtils.fromJsonObject(json, ContentEntity.class, OfferMyList.class);
            }

            @Override
            public void onStart(Object requestObj) {

            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<OfferMyList>> responseEntity, Object requestObj) {
                hideProgressDialog();
                ContentEntity<OfferMyList> listContentEntity = responseEntity.getResponseElement();
                if (listContentEntity == null || listContentEntity.getResponse() == null) {
                    return;
                }
                // Only the first returned entry is used, and only when its status is not 1; its
                // status, times, price and text are then copied into the good's offer DTO and the
                // list is redrawn.
                if (listContentEntity.getResponse().size() > 0 && listContentEntity.getResponse().get(0) != null && listContentEntity.getResponse().get(0).getStatus() != 1) {
                    goods.getOfferProductDto().setStatus(listContentEntity.getResponse().get(0).getStatus());
                    goods.getOfferProductDto().setOverTime(listContentEntity.getResponse().get(0).getOverTime());
                    goods.getOfferProductDto().setCreateTime(listContentEntity.getResponse().get(0).getOfferTime());
                    goods.getOfferProductDto().setPrice(listContentEntity.getResponse().get(0).getPrice());
                    goods.getOfferProductDto().setText(listContentEntity.getResponse().get(0).getOfferStatusCopy());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onResponseError(int errorCode, Object errorObj, Object requestObj) {
                hideProgressDialog();
            }

            @Override
            public void onFail(int failCode, Object failObj, Object requestObj) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Shows the cart tip dialog once per install. A stored tips_number other than 0, or showTips
     * already cleared for this view, returns early.
     */
    public void showTips() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("tips_show_car",
                Activity.MODE_PRIVATE);
        int cnt = sharedPreferences.getInt("tips_number", 0);

        if (cnt != 0  || !showTips) {
            return;
        }

        showTips = false;
        SharedPreferences.Editor preferences = sharedPreferences.edit();
        preferences.putInt("tips_number", 1);
        // commit() writes synchronously, so the count is saved before the dialog appears and a
        // quick second call finds 1.
        preferences.commit();
        if (upGoodsTipsDialog == null) {
            upGoodsTipsDialog = new CarTipsDialog(getContext());
        }
        if (upGoodsTipsDialog.isShowing()) {
            return;
        } else {
            upGoodsTipsDialog.show();
        }
    }

    /**
     * Fixed tag for this fragment, returned by getBaseTag.
     */
    @Override
    public String getBaseTag() {
        return "cartFragment";
    }
}
