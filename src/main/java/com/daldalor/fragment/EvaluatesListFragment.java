/*
 * Shows a paged list of evaluations for the id in MoreEvaluateActivity.id, filtered by level,
 * fetching ten rows per page from one of two server commands chosen by evaluateType.
 * Pull-to-refresh and view creation call refresh, which asks for page 0. Reaching the list end
 * calls onLoadMore, which asks for the page after the one the server last reported. Every request
 * carries a RequestTag whose action is its page number. The shared listener passes that tag to
 * updateView to tell a refresh from a load-more, then replaces or extends the evaluates list that
 * the adapter draws, while mLastFlag and currentPage from each response steer the next load-more.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.MoreEvaluateActivity;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.Evaluate;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The system recreates fragments through the no-arg constructor; onCreate then reads level and
 * evaluateType back from the saved state.
 */
@SuppressLint("ValidFragment")
public class EvaluatesListFragment extends BaseFragment implements LoadMoreListView.IXListViewListener {
    Context mContext;
    private LoadMoreListView mListView;
    EvaluateAdapter adapter;
    ArrayList<Evaluate> evaluates;
    boolean isOnCreatedView;
    int page = 0;//第几页
    /**
     * Sent as the "level" request parameter. The argument constructor sets it to the decimal text
     * of the id, so an id of 0 gives "0".
     */
    String level = "";
    // 1: product evaluations, otherwise store evaluations
    int evaluateType = 1;

    private PtrMdFrameLayout ptrFrameLayout;
    /**
     * A pull is allowed only when the list cannot scroll further up, and a completed pull starts
     * refresh.
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };
    /**
     * Copied from the latest response's last flag. onLoadMore and updateView read it to stop
     * further paging.
     */
    boolean mLastFlag = false;
    /**
     * Page number reported by the latest response; the next load-more requests currentPage + 1.
     */
    private int currentPage = 0;
    private int expectPage = 0;

    /**
     * Each request gets its own tag instance, so a response reads the action it was sent with.
     */
    private RequestTag requestTag = new RequestTag();

    /**
     * Shared by every request; the data argument of each callback is the RequestTag given to
     * request.
     */
    OnRequestListener<ContentEntity<Evaluate>> onRequestListener = new OnRequestListener<ContentEntity<Evaluate>>() {
        @Override
        public ContentEntity<Evaluate> jsonToObj(String resultStr) {
            // The TypeToken keeps the generic element type, so Gson builds Evaluate objects rather
            // than untyped maps.
            return new Gson().fromJson(resultStr, new TypeToken<ContentEntity<Evaluate>>() {
            }.getType());
        }

        @Override
        public void onStart(Object data) {

        }

        @Override
        public void onFail(int statusCode, Object msg, Object data) {
            // Only the loading indicators are stopped; rows and the empty view stay as they were.
            updateView(data);
        }

        @Override
        public void onResponseError(int resultCode, Object msg, Object data) {
            // Besides stopping the indicators, the list is made visible again in place of any
            // empty view.
            updateView(data);
            normalView();
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<Evaluate>> response, Object data) {
            // Restores the list before new rows arrive, so a previous empty state does not hide
            // them.
            normalView();
            ContentEntity<Evaluate> result = response.getResponseElement();
            // Must be set before updateView, which chooses between stopLoadMoreNoMore and
            // stopLoadMore from this flag.
            mLastFlag = result.getLast();
            boolean isRefresh = updateView(data);

            List<Evaluate> list = result.getContent();
            currentPage = result.getNumber();// 当前是第几页

            // For example, a refresh returning 10 rows with last false leaves 10 rows and
            // load-more enabled. A following page 1 with 4 rows and last true makes 14 rows and
            // marks no more.
            if (list != null && list.size() > 0) {
                if (isRefresh) {
                    mListView.setPullLoadEnable(true);
                    if (mLastFlag) {
                        mListView.noMore();
                    }
                    evaluates.clear();
                }
                evaluates.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                // An empty refresh clears the rows and shows the empty view, while an empty
                // load-more keeps the rows already shown.
                if (isRefresh) {
                    evaluates.clear();
                    noDataView();
                }
            }
        }
    };


    public EvaluatesListFragment() {
    }

    @SuppressLint("ValidFragment")
    public EvaluatesListFragment(int id, int evaluateType) {
        if (id == 0) {
            level = "";
            this.evaluateType = evaluateType;
            level = "" + id;
        } else {
            this.evaluateType = evaluateType;
            level = "" + id;
            Log.i(id + "", "newsType");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the no-argument constructor, so level and
        // evaluateType are read back from the state saved below.
        if (savedInstanceState != null) {
            level = savedInstanceState.getString("level");
            evaluateType = savedInstanceState.getInt("evaluateType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("level", level);
        outState.putInt("evaluateType", evaluateType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The rows list and adapter are rebuilt on every view creation, so rows from an earlier
        // view are dropped. isOnCreatedView lets requestOrderList send requests from here on.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_list_evaluate, container, false);
        mListView = (LoadMoreListView) view.findViewById(R.id.listview);
        nodate_ll = (RelativeLayout) view.findViewById(R.id.rl_nodate);

        evaluates = new ArrayList<>();
        adapter = new EvaluateAdapter(mContext, evaluates, R.layout.item_comment);
        mListView.setAdapter(adapter);

        // Load-more stays off until a refresh returns at least one row.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        isOnCreatedView = true;

        initHeadView(view);
        // Runs after initHeadView because updateView calls refreshComplete on ptrFrameLayout.
        refresh();


        return view;
    }

    private void initHeadView(View view) {
        ptrFrameLayout = (PtrMdFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);

    }

    /**
     * Clears the list's no-more state, guarded because refresh can be called before the view
     * exists. It then asks for the first page.
     */
    public void refresh() {
        if (mListView != null) {
            mListView.resetNoMore();
        }
        expectPage = 0;
        requestOrderList(0);
    }

    @Override
    public void onLoadMore() {
        // When the server has already flagged the last page, no request is sent and only the
        // indicator is stopped.
        if (mLastFlag) {
            mListView.stopLoadMoreNoMore();
        } else {
            expectPage = currentPage + 1;
            requestOrderList(expectPage);
        }

    }


    /**
     * action is the zero-based page number and is also stored in the tag. Before the view is
     * created, this only stops any running indicators and returns.
     */
    public void requestOrderList(int action) {
        if (!isOnCreatedView) {
            if (mListView != null) {
                ptrFrameLayout.refreshComplete();
                mListView.stopLoadMore();

            }
            return;
        }
        String clientCode = AppUtils.getUniquePsuedoID();
        RequestEntityPurchase<HashMap<String, String>> requestEntity = new RequestEntityPurchase<HashMap<String, String>>();

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("level", level);
        params.put("pageNumber", "" + action);
        params.put("pageSize", "10");
        // A new tag per request means a late response still reads the page it asked for, not a
        // newer one.
        requestTag = new RequestTag();
        // evaluateType 1 sends productId to the list command. Any other value sends storeId to
        // list4store, both taken from MoreEvaluateActivity.id.
        if(evaluateType== 1){
            params.put("productId", MoreEvaluateActivity.id);
            requestEntity.setCmd("wr-store/store/comment/list");
            requestTag.tag = "wr-store/store/comment/list";
        }else{
            params.put("storeId", MoreEvaluateActivity.id);
            requestEntity.setCmd("wr-store/store/comment/list4store");
            requestTag.tag = "wr-store/store/comment/list4store";
        }
        // Asks the server for newest evaluations first.
        params.put("sortProperty","time");
        params.put("sortDirection","DESC");
        requestEntity.setClientIdentifierCode(clientCode);
        requestEntity.setParameters(params);

        requestTag.action = action;

        request(requestEntity, requestTag, onRequestListener);
    }

    /**
     * Returns true only for a tag with action 0, after ending the pull-refresh. Other tags end
     * load-more, showing no-more when mLastFlag is set, so action 2 with mLastFlag true calls
     * stopLoadMoreNoMore and returns false. Null data ends both indicators.
     */
    private boolean updateView(Object data) {
        if (data != null) {
            if (((RequestTag) data).action == 0) {
                ptrFrameLayout.refreshComplete();
                return true;
            } else {
                if (mLastFlag) {
                    mListView.stopLoadMoreNoMore();
                } else {
                    mListView.stopLoadMore();
                }
            }
        } else {
            ptrFrameLayout.refreshComplete();
            if (mLastFlag) {
                mListView.stopLoadMoreNoMore();
            } else {
                mListView.stopLoadMore();
            }
        }
        return false;
    }


    private RelativeLayout nodate_ll;

    /**
     * Swaps the list for the empty-state layout; normalView reverses this.
     */
    public void noDataView() {
        mListView.setVisibility(View.GONE);
        nodate_ll.setVisibility(View.VISIBLE);
    }

    public void normalView() {
        mListView.setVisibility(View.VISIBLE);
        nodate_ll.setVisibility(View.GONE);
    }

    @Override
    public String getBaseTag() {
        return "EvaluatesListFragment";
    }

    /**
     * Binds each Evaluate to an item_comment row: author, time, text, score badge, up to three
     * images and, for store evaluations, the product name.
     */
    class EvaluateAdapter extends CommonAdapter<Evaluate> {

        public EvaluateAdapter(Context context, ArrayList<Evaluate> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Evaluate evaluate) {
            holder.setText(R.id.name, evaluate.getNickname());
            holder.setText(R.id.time, evaluate.getTime());
            holder.setText(R.id.content, evaluate.getContent());
            // Scores 1 and 2 get their own label, colour and icon, and any other score takes the
            // third style.
            if (evaluate.getScore() == 1) {//1-bad ,2-medium,3-good,
                holder.setText(R.id.tv_comment_state, "吐槽");
                ((TextView) holder.getView(R.id.tv_comment_state)).setTextColor(Color.parseColor("#626262"));
                holder.setImageResource(R.id.iv_comment_state, R.mipmap.comment_1_small);
            } else if (evaluate.getScore() == 2) {
                holder.setText(R.id.tv_comment_state, "满意");
                ((TextView) holder.getView(R.id.tv_comment_state)).setTextColor(Color.parseColor("#ff9600"));
                holder.setImageResource(R.id.iv_comment_state, R.mipmap.comment_2_small);
            } else {
                holder.setText(R.id.tv_comment_state, "点赞");
                ((TextView) holder.getView(R.id.tv_comment_state)).setTextColor(Color.parseColor("#ff0000"));
                holder.setImageResource(R.id.iv_comment_state, R.mipmap.comment_3_small);
            }
            // Rows are recycled, so all three image slots are hidden first in case the previous
            // row showed more images.
            holder.getView(R.id.pu_cover_1).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pu_cover_2).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pu_cover_3).setVisibility(View.INVISIBLE);

            if (evaluate.getAttachmentUrls() == null || evaluate.getAttachmentUrls().length == 0) {
                holder.getView(R.id.ll_cover).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_cover).setVisibility(View.VISIBLE);
                // Only one to three images are shown. A longer array matches no case, leaving the
                // cover row visible with every slot hidden.
                switch (evaluate.getAttachmentUrls().length) {
                    case 1:
                        holder.getView(R.id.pu_cover_1).setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[0], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_1)));
                        break;
                    case 2:
                        holder.getView(R.id.pu_cover_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pu_cover_2).setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[0], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_1)));
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[1], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_2)));
                        break;
                    case 3:
                        holder.getView(R.id.pu_cover_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pu_cover_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pu_cover_3).setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[0], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_1)));
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[1], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_2)));
                        ImageLoader.getInstance().displayImage(evaluate.getAttachmentUrls()[2], new ImageViewAware((ImageView) holder.getView(R.id.pu_cover_3)));
                        break;
                }
            }
            // Product evaluations hide the title row; store evaluations show which product each
            // evaluation is about.
            if (1 == evaluateType) {
                holder.getView(R.id.ll_title).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.tv_title, evaluate.getProductName());
                holder.getView(R.id.ll_title).setVisibility(View.VISIBLE);
            }
        }
    }

}
