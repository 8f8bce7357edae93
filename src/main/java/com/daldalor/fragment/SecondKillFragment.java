/*
 * Shows time slots for a store as a horizontal tab strip above a ViewPager with one
 * SecondListFragment page per slot. onActivityCreated requests the slot list, and a non-empty
 * reply refills beanList and calls loadView. loadView picks a default slot, refreshes both
 * adapters and links page changes back to the strip. beanList is the one list read by both the
 * strip adapter and the pager adapter, so their indexes line up. Strip clicks move the pager, and
 * pager selection marks and scrolls the strip.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.adapter.SecKillTitleAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.bean.SecondKillTime;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multitype.OnRecyclerViewItemClickListener;

/**
 * Lint's check against fragments with non-default constructors is suppressed; the constructor
 * arguments are kept only in fields.
 */
@SuppressLint("ValidFragment")
public class SecondKillFragment extends BaseFragment {
    private RecyclerView recyclerView;
     Context mContext;
    /**数据来源*/
    private List<SecondKillTime.SeckillTimeBean> beanList = new ArrayList<>();

    private ViewPager vp;
    private PagerAdapter pagerAdapter;
     String storeId;
     String endTime;
     int status;
    private  ProgressBar pb;
    SecKillTitleAdapter adapterSecKill;
    protected ImageView ivExceptionIcon;
    protected View vException;
    protected TextView tvExceptionDescription;
   protected View mainView;
  /**
   * Set by loadView once it finds a slot with status 2 or 1.
   */
  boolean todayFlag;
    /**
     * Index of the default slot chosen by loadView; an empty reload leaves the previous value in
     * place.
     */
    int positionFlag;
    public   SecondKillFragment(){}
    public  SecondKillFragment(String storeId ,String endTime,int status){
        this.storeId=storeId;
        this.endTime=endTime;
        this.status=status;
    }
    /**
     * Holds the position last reported by onPageScrolled.
     */
    int scrollFlag;
    String sysDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_second_kill, container, false);
        mContext=getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requested here, after the activity is attached, because requestTimeList inspects the
        // host activity.
        requestTimeList();
    }

    @Override
    public String getBaseTag() {
        return "SecondKillFragment";
    }

    void initView(View view) {

        recyclerView=(RecyclerView)   view.findViewById(R.id.ly_navigation);
        LinearLayoutManager manager =new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapterSecKill=new SecKillTitleAdapter();
        recyclerView.setAdapter(adapterSecKill);
        // A strip index is also a pager index, since both adapters read beanList.
        adapterSecKill.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object object) {
                vp.setCurrentItem(position);
            }
        });
        // The strip receives the list while it is still empty; it fills in after the response
        // arrives.
        adapterSecKill.setCategory(beanList);
        vp = (ViewPager) view.findViewById(R.id.vp);
    }

    /**
     * 默认显示当天时间段的结束时间 优化为 1.当status为进行中时显示 2.当前时间离其他时间刻度最近时间段（待开始或进行中）都不存在时显示最近的已完成时间段
     */
    public  void loadView() {
        // Picks the first entry with status 2 or 1; if the loop reaches the last entry without a
        // match, that one is chosen. A reload chooses anew.
        todayFlag=false;
        // With statuses [3,0,1,2], index 2 is chosen and the loop breaks. With [3,3,3] nothing
        // matches, so the last index, 2, is chosen. With an empty list the loop never runs.
        for (int i=0;i<beanList.size();i++) {
            if(beanList.get(i).getStatus()==2 && !todayFlag){
                todayFlag=true;
                positionFlag=i;
                beanList.get(i).setSelectNumber(i);
                break;
            }
            if(beanList.get(i).getStatus()==1 && !todayFlag){
                todayFlag=true;
                positionFlag=i;
                beanList.get(i).setSelectNumber(i);
                break;
            }
            if(i==beanList.size()-1){
                positionFlag=i;
                beanList.get(i).setSelectNumber(i);
            }
        }
        // With an empty list this returns before either adapter or the pager is touched.
        if(beanList==null ||beanList.size()==0 )
            return;
        adapterSecKill.notifyDataChanged();
        setAdapter();
        // Runs after setAdapter so the pager already has pages for positionFlag.
        vp.setCurrentItem(positionFlag);
        Log.e("positionFlag", "______________"+positionFlag);
        // For a default slot beyond index 2, the strip scrolls to the slot before it; positionFlag
        // 4 scrolls to 3.
        if(positionFlag>2){
            recyclerView.scrollToPosition(positionFlag-1);
            Log.e("scrollto", "______________"+(positionFlag-1));
        }
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollFlag=position;
            }

            @Override
            public void onPageSelected(int position) {

                // Marks the newly shown page's slot, redraws the strip and scrolls it into view.
                beanList.get(position).setSelectNumber(position);
                adapterSecKill.notifyDataSetChanged();
                recyclerView.scrollToPosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        showListPosition();

    }

    /**
     * Only runs for more than 3 slots. It finds the first status-2 slot at index 2 or later and
     * scrolls the strip to the slot before it, so a status-2 slot at index 5 scrolls to 4; indexes
     * 0 and 1 are skipped.
     */
    private void showListPosition() {
        if(beanList ==null ||beanList.size()<=3)
            return;
        for(int i=0;i<beanList.size();i++){
            if(i>1 && beanList.get(i).getStatus()==2){
                recyclerView.scrollToPosition(i-1);
                break;
            }
        }
    }

    /**
     * 显示=数据来源=第一次显示	重新赋值
     */
    public  void setAdapter() {

        // Created on the first call only; later calls notify it. Because getItemPosition returns
        // POSITION_NONE, every page is rebuilt with the refilled slot times.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page gets the store id plus its slot's begin time, end time and status,
                    // and a link back to this fragment.
                    SecondListFragment fragment=new SecondListFragment(storeId, beanList.get(position).getBegin_time(),beanList.get(position).getEnd_time(),beanList.get(position).getStatus());
                    fragment.setSecondKillFragment(SecondKillFragment.this);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return beanList.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
            vp.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }
    /**获取秒杀时间轴*/
    public  void requestTimeList(){

        RequestEntityPurchase entityProduct=new RequestEntityPurchase();
        Map map=new HashMap();
        // Store id comes from the host when it is HomeSecondAreaActivity, otherwise it is the id
        // this fragment was made with (a DC store's own id).
        map.put("storeId", getAppActivity()!=null && getAppActivity() instanceof HomeSecondAreaActivity? ((HomeSecondAreaActivity)getAppActivity()).seckillStoreId:storeId);
        entityProduct.setParameters(map);
        entityProduct.setCmd("wr-store/promotion/seckillTime");
        request(entityProduct, "wr-store/promotion/seckillTime", new OnRequestListener<SecondKillTime>() {
            @Override
            public SecondKillTime jsonToObj(String json) {
                return new Gson().fromJson(json,SecondKillTime.class);
            }

            @Override
            public void onFail(int errorCode, Object errorMsg, Object request) {
                // Failures only hide the dialog and leave beanList and the pages as they were.
                hideProgressDialog();
            }

            @Override
            public void onResponseError(int errorCode, Object errorMsg, Object request) {
                hideProgressDialog();
            }

            @Override
            public void onStart(Object request) {

            }

            @Override
            public void onResponse(ResponseEntity<SecondKillTime> response, Object request) {
                hideProgressDialog();
                List<SecondKillTime.SeckillTimeBean> list=response.getResponseElement().getSeckillTime();
                // Cleared before the size check, so an empty reply leaves beanList empty. loadView
                // is skipped and a retry toast is shown.
                beanList.clear();
                if(list.size()>0){

                    beanList.addAll(list);
                    loadView();
                }else{
                    T.toast("数据加载失败,请重试");
                }


            }
        });
    }

}
