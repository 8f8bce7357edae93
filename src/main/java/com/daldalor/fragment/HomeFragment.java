/*
 * Home screen fragment that shows a tab strip over a ViewPager. Page 0 is a TopFragmentRecycler,
 * and each later page is a market page built from the shared DataManager market list. When its
 * view is created, it first rebuilds tabs from the last cached homepage response, then requests
 * fresh homepage data for the current city. A successful reply is cached, updates the app's city,
 * refills the shared market list in place and rebuilds the tabs through loadView. The pager
 * adapter reads that list on every count and page lookup, so the list must be refilled before
 * loadView notifies it.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CityAddressSelectedActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.SearchActivity;
import com.daldalor.adapter.MoreMarketAdapter;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.tablayout.SlidingTabLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.bean.Market;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.utils.FileCache;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.dialog.MoreMarketDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnTabSelectListener {
    private PagerAdapter pagerAdapter;
    private View llSearch;
    private SlidingTabLayout lyTab;
    private ViewPager vp;
    /**
     * Created lazily by the adapter for page 0 and then reused; until the pager first builds that
     * page it is null, and the public refresh methods below do nothing.
     */
    private TopFragmentRecycler topFragment;
    /**
     * Built on the first openMoreMarket call and kept; tab selection and city clicks dismiss it.
     */
    public MoreMarketDialog pop;
    private ImageView ivMore;
    MoreMarketAdapter adapter;

    private TextView tvCity;
    private ImageView ivCity;
    /**
     * Market pages the pager currently holds: getItem adds each new one and destroyItem removes
     * it, so reLoginBack only touches live pages.
     */
    private ArrayList<MarketHomeFragmentRecycler> marketReloadFlags = new ArrayList<>();

    /**
     * Triggers the same top-page reload that a successful home response makes, with arguments 0
     * and true.
     */
    public void reFreshTopFragment() {
        if (topFragment != null) {
            topFragment.mHttpOftenLoad(0, true);
        }
    }

    public void reFreshTopFragmentStore() {
        if (topFragment != null) {
            topFragment.mHttpLoad();
        }
    }

    public void showGoCartRed(boolean isShow, boolean isRed) {
        if (topFragment != null) {
            topFragment.showGoCartRed(isShow, isRed);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llSearch = view.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        ivCity = (ImageView) view.findViewById(R.id.iv_city);
        tvCity.setOnClickListener(this);
        ivCity.setOnClickListener(this);
        lyTab = (SlidingTabLayout) view.findViewById(R.id.ly_navigation);
        vp = (ViewPager) view.findViewById(R.id.vp);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        lyTab.setOnTabSelectListener(this);
        ivMore.setOnClickListener(this);
        ivMore.setVisibility(View.GONE);
        // The adapter is built once per fragment instance; if the view is created again, the
        // existing adapter is attached to the new ViewPager.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Position 0 is always the top page; position p from 1 upward maps to market
                    // index p-1, e.g. position 3 shows list.get(2).
                    if (position == 0) {
                        if (topFragment == null) {
                            topFragment = new TopFragmentRecycler();
                        }
                        return topFragment;
                    }
                    MarketHomeFragmentRecycler fragment = new MarketHomeFragmentRecycler();
                    // Every market page made here is recorded so reLoginBack can reset it; entries
                    // are removed again when the page is destroyed.
                    marketReloadFlags.add(fragment);
                    fragment.setMarketId(DataManager.getInstance().list.get(position - 1).getId());

                    return fragment;
                }

                @Override
                public int getCount() {
                    // One page more than the market count, so an empty market list still leaves
                    // the top page.
                    return 1 + DataManager.getInstance().list.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // Returning POSITION_NONE makes notifyDataSetChanged in loadView drop and
                    // rebuild every page, so market pages pick up the ids of a replaced list.
                    return POSITION_NONE;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removed before super so a destroyed page is no longer reset by reLoginBack.
                    marketReloadFlags.remove(object);
                    super.destroyItem(container, position, object);
                }
            };
        }

        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(pagerAdapter);
        // Shows the stored city name before any network reply arrives.
        tvCity.setText(ApplicationHelper.getInstance().getCity().getCityName());
        // Cached data fills the tabs at once; the request that follows overwrites them when it
        // succeeds.
        cacheRead();
        requestHome(ApplicationHelper.getInstance().getCity().getCityId(), ApplicationHelper.getInstance().getCity().getCityName(),
                null, null, true);
    }

    /**
     * Reads home.json, which requestHome saves on success; a missing or blank file leaves the
     * screen unchanged.
     */
    public void cacheRead() {
        //读取缓存
        FileCache fileCache = new FileCache(getAppApplication());
        String home = fileCache.readFile(fileCache.getCachePath() + "home.json");
        Log.e("home_cache", "take");

        // The top page is only fed if it already exists; otherwise its data waits for the network
        // response.
        if (home != null && !"".equals(home) && topFragment != null) {
            Log.e("home_cache", "taking");
            HomeTopBean bean = new Gson().fromJson(home, HomeTopBean.class);
            topFragment.initModels(bean);
        }
        if (home != null && !"".equals(home)) {
            try {
                // Markets are read by hand from response.markets; a missing key throws
                // JSONException, which is caught below and skips loadView.
                JSONObject o = new JSONObject(home);
                o = o.getJSONObject("response");

                JSONArray ja = o.getJSONArray("markets");
                if (ja != null && ja.length() > 0) {
                    List<Market> markets = new Gson().fromJson(ja.toString(), new TypeToken<List<Market>>() {
                    }.getType());
                    if (markets != null && markets.size() > 0) {
                        // Selecting tab 0 before the list is replaced puts the pager on the top
                        // page, which exists for any list size.
                        if (lyTab.getTabCount() > 0) {
                            lyTab.setCurrentTab(0);
                        }
                        DataManager.getInstance().list.clear();
                        DataManager.getInstance().list.addAll(markets);
                    }
                }
                // Runs even when the cached markets array is empty, rebuilding the tabs from
                // whatever list DataManager already holds.
                loadView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Logs an analytics event on every tab switch.
        MobclickAgent.onEvent(getContext(), "Click_Switch_HomeMarket");
        if (pop != null && pop.isShowing())
            pop.dismiss();
        // Also closes any dialog view attached to the activity's root.
        BaseDialogView.dismissRootView(getActivity());
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_more:
                openMoreMarket();
                break;
            case R.id.tv_city:
            case R.id.iv_city:
                // The more-market dialog is closed before leaving for city selection.
                if (pop != null && pop.isShowing())
                    pop.dismiss();
                startActivity(new Intent(getActivity(), CityAddressSelectedActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the more-market dialog. The first call builds it with a grid bound to the shared
     * DataManager list itself, so list changes show after notifyDataSetChanged.
     */
    private void openMoreMarket() {
        if (pop == null) {
            pop = new MoreMarketDialog(getContext());
            GridView gv = (GridView) pop.findViewById(R.id.gv_more);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid position p selects tab p+1 because tab 0 is the top page.
                    lyTab.setCurrentTab(position + 1);
                    pop.dismiss();
                }
            });
            adapter = new MoreMarketAdapter(getContext(), DataManager.getInstance().list);
            gv.setAdapter(adapter);
            setGridviewHeight(gv);
            pop.setOnDismissListener(new BaseDialogView.OnDismissListener() {
                @Override
                public void onDismiss(Object dialog) {
                    ivMore.setImageResource(R.mipmap.home_more);
                }
            });

        }
        // Tab index minus one gives the market index; on the top tab this passes -1.
        adapter.setCurrentIndex(lyTab.getCurrentTab() - 1);
        if (pop.isShowing())
            pop.dismiss();
        else {
            pop.show();
            adapter.notifyDataSetChanged();
            // The arrow icon switches to its up form while the dialog is open, and the dismiss
            // listener restores it.
            ivMore.setImageResource(R.mipmap.home_more_up);
        }
    }

    public void setGridviewHeight(GridView gv) {
        if (DataManager.getInstance().list == null) {
            return;
        }
        // The grid height is fixed to 250dp only above 15 markets; with 15 or fewer, its layout
        // height is kept.
        if (DataManager.getInstance().list.size() > 15) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gv.getLayoutParams();
            params.height = LocalDisplay.dp2px(250);
            gv.setLayoutParams(params);
        }
    }

    public void loadView() {
        if (getActivity() == null) {
            return;
        }
        String[] titles = new String[DataManager.getInstance().list.size() + 1];
        // Title 0 belongs to the top page; each market's short name follows at its index plus one.
        titles[0] = "推荐";
        for (int i = 0; i < DataManager.getInstance().list.size(); i++) {
            titles[i + 1] = "" + DataManager.getInstance().list.get(i).getShortName();
        }
        // The more button appears only with more than three markets, e.g. 4 markets shows it and 3
        // hides it.
        if (DataManager.getInstance().list.size() > 3) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        // The tab strip is rebound to the pager, then the adapter is notified so every page is
        // rebuilt from the new list.
        lyTab.setViewPager(vp, titles);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Set when a request starts and cleared on failure, response error and response alike.
     */
    public boolean isRequestHome = false;

    /**
     * Posts the city id and coordinates; showFlag only decides whether a progress dialog appears
     * when the request starts.
     */
    public void requestHome(final String cityId, final String cityName, String lng, String lat, final boolean showFlag) {
        isRequestHome = true;
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/homepage/purchaserByOften");
        map.putParameter("cityId", cityId);
        map.putParameter("lng", lng);
        map.putParameter("lat", lat);
        map.setCityId(cityId);
        request(map, "wr-store/store/homepage/purchaserByOften", new OnRequestListener<HomeTopBean>() {

            @Override
            public HomeTopBean jsonToObj(String responseStr) {
                Log.e("ESD", "HomeFragment-->AppPurchaseRouterConstant.cmd_store_homepage_purchaser接口wr-store/store/homepage/purchaserByOften返回内容：" + responseStr);
                // The whole response string is parsed into a HomeTopBean, which onResponse reads
                // back through getResponseElement.
                HomeTopBean bean = new Gson().fromJson(responseStr, HomeTopBean.class);
                return bean;
            }

            @Override
            public void onFail(int failType, Object o, Object cookie) {
                isRequestHome = false;
                hideProgressDialog();
            }

            @Override
            public void onResponseError(int errorStatus, Object o, Object cookie) {
                isRequestHome = false;
                hideProgressDialog();
            }

            @Override
            public void onStart(Object cookie) {
                if (showFlag) {
                    showProgressDialog();
                }
            }

            @Override
            public void onResponse(ResponseEntity<HomeTopBean> responseEntity, Object cookie) {
                // Hidden on every response path, even when showFlag was false.
                hideProgressDialog();
                final String responseStr = responseEntity.getResponseStr();
                isRequestHome = false;
                // A null string, null bean or null market list each toast and return before the
                // cache is written, so home.json only holds replies that carried a market list.
                if (responseStr == null) {
                    T.toast("数据加载失败,请重试");
                    return;
                }
                HomeTopBean home = responseEntity.getResponseElement();
                if (home == null) {

                    T.toast("数据加载失败,请重试");
                    return;
                }
                List<Market> markets = home.getMarkets();
                if (markets == null) {
                    T.toast("数据加载失败,请重试");
                    return;
                }

                FileCache fileCache = new FileCache(ApplicationHelper.getAppApplication());

                // The raw reply is saved so cacheRead can rebuild the tabs the next time the view
                // is created.
                fileCache.saveFile(fileCache.getCachePath() + "home.json", responseStr);

                City city = ApplicationHelper.getInstance().getCity();
                String cn = home.getCityName(), ci = home.getCityCode();
                // The server's city is used only if both name and code are non-blank; e.g. a name
                // with an empty code falls back to both requested values.
                if (cn == null || "".equals(cn) || ci == null || "".equals(ci)) {
                    cn = cityName;
                    ci = cityId;
                }
                city.setCityId(ci);
                city.setCityName(cn);

                // The address id is synced and the city stored before the label is updated.
                city.syncAddressId();
                ApplicationHelper.getInstance().updateCity(city);
                tvCity.setText(cn);
                if (topFragment != null) {
                    topFragment.initModels(home);
                    // The top page gets the new data and then reloads its frequent list.
                    topFragment.mHttpOftenLoad(0, true);
                    topFragment.isCompleted();
                }

                if (lyTab.getTabCount() > 0) {
                    lyTab.setCurrentTab(0);
                }
                // The list contents are replaced in place, keeping the same list object that the
                // pager adapter and the grid adapter read.
                DataManager.getInstance().list.clear();
                DataManager.getInstance().list.addAll(markets);

                // The host is cast to HomeActivity and told to update its categories only after
                // the list is refilled.
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).updateCategory();
                }

                loadView();
            }
        });
    }

    @Override
    public String getBaseTag() {
        return "homeFragment";
    }

    //重登录返回刷新页面
    public void reLoginBack() {
        // Clears firstSuccessFlag on every market page still held by the pager, but only once the
        // top page exists.
        if (topFragment != null) {
            for (int i = 0; i < marketReloadFlags.size(); i++) {
                if (marketReloadFlags.get(i) != null) {
                    marketReloadFlags.get(i).firstSuccessFlag = false;
                }
            }
        }
    }

    /**
     * Returns the pager index, where 0 is the top page and n is market n-1, or -1 when detached or
     * before the view is built.
     */
    public int getCurrentIndex() {
        if (getActivity() == null || vp == null) {
            return -1;
        }
        return vp.getCurrentItem();
    }
}
