/*
 * Shows a paged, expandable list of spending for one category in one month, with pull-to-refresh
 * and load-more. loadData sends the query date, category ids, page size and page number, and tags
 * the request with the page. onResponse uses that tag to clear the list on page 0 and to append on
 * later pages. tagPager holds the paging state from the last reply, which drives onLoadMore and
 * the no-more footer in updateViewStatus. requestSucceedCount decides whether starts and failures
 * take over the screen with the progress or exception view, or leave the loaded list in place.
 */
package com.daldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.BookGoodsMonthExpandListAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.list.LoadMoreExpandableListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.BookGoodsMonth;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookGoodsMonthActivity extends BaseActivity implements LoadMoreExpandableListView.IXListViewListener {

    private LoadMoreExpandableListView lvContent;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Counts successful responses; while it is zero, onStart shows the full-screen spinner and
     * errors show the exception view, and after that the list stays visible.
     */
    private int requestSucceedCount = 0;
    private ProgressBar pb;
    protected View mainView;
    protected View vException;
    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    /**
     * Items asked for per page, sent as the pageSize parameter.
     */
    private int PAGE_SIZE = 5;
    /**
     * Mirrors the server's paging reply; the first load in onCreate uses its initial page number,
     * before any response has set it.
     */
    private TagPager tagPager = new TagPager();
    private List<BookGoodsMonth.ListBean> list = new ArrayList<>();
    BookGoodsMonthExpandListAdapter adapter;
    String nameTitle, timeValue, categoryIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_book_pay_month);
        nameTitle = getIntent().getStringExtra("nameTitle");
        timeValue = getIntent().getStringExtra("timeValue");
        categoryIds = getIntent().getStringExtra("categoryIds");
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText(nameTitle + "消费明细");
        initView();
        // The adapter gets both the list view and the list; onResponse fills the list and then
        // notifies it.
        adapter = new BookGoodsMonthExpandListAdapter(this, lvContent, list);
        lvContent.setAdapter(adapter);
        loadData(tagPager.getNumber());
    }

    void initView() {
        initHeadView();
        vException = findViewById(R.id.v_exception);
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
        initException();
        lvContent = (LoadMoreExpandableListView) findViewById(R.id.lv_content);
        lvContent.setPullLoadEnable(true);
        lvContent.setXListViewListener(this);
        // Pull-up loading reaches onLoadMore through the listener set above; the group indicator
        // is removed.
        lvContent.setGroupIndicator(null);
    }

    private void initHeadView() {
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull-to-refresh may start only when the list can no longer scroll up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvContent, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Set by refresh so the next page-0 response scrolls the list back to the first item.
     */
    boolean refreshFlag = false;

    public void refresh() {
        // Clears the no-more state first, so load-more works again once page 0 is reloaded.
        lvContent.resetNoMore();
        refreshFlag = true;
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one received; after a reply with pageNumber 2 this
        // requests page 3.
        loadData(tagPager.getNumber() + 1);
    }

    /**
     * Ends the pull-to-refresh animation, then shows the no-more footer if the last reply was the
     * last page, otherwise just stops the load-more spinner.
     */
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();

        if (tagPager.isLast()) {
            lvContent.noMore();
        } else {
            lvContent.stopLoadMore();
        }
    }

    OnRequestListener<BookGoodsMonth> onRequestListener = new OnRequestListener<BookGoodsMonth>() {

        @Override
        public BookGoodsMonth jsonToObj(String data) {
            return new Gson().fromJson(data, BookGoodsMonth.class);
        }

        @Override
        public void onFail(int failCode, Object errorInfo, Object tag) {
            hideProgressDialog();
            RequestTag requestTag = (RequestTag) tag;
            updateViewStatus(requestTag);

            // Only while nothing has loaded yet does a failure replace the screen with the retry
            // view; 1112 is stored as the tag of its icon and text.
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onResponseError(int code, Object msg, Object tag) {
            hideProgressDialog();
            // Same rule as onFail: the server's message is shown full-screen only if no response
            // has succeeded yet.
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, msg + "", 2222);
            }

            RequestTag requestTag = (RequestTag) tag;
            updateViewStatus(requestTag);
        }

        @Override
        public void onStart(Object flag) {
            // Later loads keep the list on screen and rely on the pull and load-more indicators
            // instead.
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<BookGoodsMonth> response, Object o) {
            hideProgressDialog();
            showMainView();
            requestSucceedCount++;

            RequestTag requestTag = (RequestTag) o;
            // action holds the requested page; page 0, from the first load or a refresh, drops the
            // old rows, and any other page appends.
            if (requestTag.action == 0) {
                list.clear();
            }
            BookGoodsMonth bookGoodsMonth = response.getResponseElement();
            List<BookGoodsMonth.ListBean> myList = bookGoodsMonth.getList();
            // The paging state is copied from the reply, so onLoadMore and updateViewStatus follow
            // the server's page number and last-page flag.
            tagPager.setLast(bookGoodsMonth.isIsLastPage());
            tagPager.setNumber(bookGoodsMonth.getPageNumber());
            tagPager.setSize(bookGoodsMonth.getPageSize());
            tagPager.setTotalElements(bookGoodsMonth.getTotalSize());
            list.addAll(myList);
            adapter.notifyDataSetChanged();
            // Scrolls to the top only for a refreshed first page; the flag is reset so it fires
            // once per refresh.
            if (bookGoodsMonth.getPageNumber() == 0) {
                if (refreshFlag) {
                    lvContent.setSelection(0);
                    refreshFlag = false;
                }
            }
            updateViewStatus(requestTag);

            // An empty result still shows the empty-state view, even though requestSucceedCount is
            // now above zero.
            if (list.size() == 0) {
                showExceptionView(R.mipmap.order_no, "暂无订单", 3333);
            }
        }
    };

    /**
     * Builds the category-month request for one page; the page number is sent as a string.
     */
    void loadData(int page) {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();

        Map<String, String> mArrayParameters = new HashMap<>();
        mArrayParameters.put("queryDate", timeValue);
        mArrayParameters.put("categoryIds", categoryIds);
        mArrayParameters.put("pageSize", "" + PAGE_SIZE);
        mArrayParameters.put("pageNumber", page + "");

        mArrayParameters.put("accountId", getUser_2().getAccountId());
        requestEntity.setCmd("wr-order/purchaser/order/incomeForCategoryMonth");
        requestEntity.setParameters(mArrayParameters);

        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/order/incomeForCategoryMonth";
        // The page is carried in action so onResponse can tell a reload from an append.
        requestTag.action = page;
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(requestEntity, requestTag, onRequestListener);
    }


    /**
     * Needs vException to be found first, because it looks up the spinner, icon and text inside
     * it; initView calls it in that order.
     */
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
    public void showExceptionView(int drawableId, String text, int id) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(drawableId);
        tvExceptionDescription.setText(text);
        tvExceptionDescription.setTag(id);
        ivExceptionIcon.setTag(id);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

}
