/*
 * Shows a wallet screen with a total from the "wr-coupon/wallet/amount" command and a list of
 * wallet records from "wr-coupon/wallet/records" for a chosen span of 30, 90 or 365 days. onCreate
 * styles the inherited title bar, binds views and starts the amount request, then builds the span
 * picker and the record adapter, which starts the 30-day records request. Each request has its own
 * listener that decodes JSON with Gson, shows a progress dialog on start and hides it on every
 * outcome. Record responses refill the shared bankRecords list that backs the adapter, and picking
 * a span closes the picker and reloads records.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.WalletRecordEntity;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity
{

    private TextView      tvSum;
    /**
     * True while the span picker lvTime is visible; it starts false, so the first tap on tv_time
     * opens the picker.
     */
    boolean timeFlag;
    private BaseAdapter adapter;
    private ListView    lvContent;
    /**
     * Backing list given to the record adapter; responses clear and refill this same instance, so
     * the adapter only needs notifyDataSetChanged.
     */
    ArrayList<WalletRecordEntity> bankRecords = new ArrayList<WalletRecordEntity>();
    private TextView    tvTime;
    private ListView    lvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // ivBack, actionbar, toolbarTitle and rightbtn are not declared here, so they come from
        // BaseActivity; this block restyles them white on green.
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.title_left_white);
        actionbar.setBackgroundResource(R.color.green_little);
        actionbar.findViewById(R.id.v_line).setVisibility(View.GONE);
        toolbarTitle.setTextColor(Color.WHITE);
        rightbtn.setTextColor(Color.WHITE);

        toolbarTitle.setText("我的钱包");
        rightbtn.setText("钱包说明");
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setTextColor(Color.WHITE);
        rightbtn.setOnClickListener(this);
        tvSum = (TextView)findViewById(R.id.tv_sum);
        // Runs after tvSum is bound because the amount response writes into it.
        mHttpLoad();
        tvTime = (TextView)findViewById(R.id.tv_time);
        lvTime = (ListView)findViewById(R.id.lv_time);
        lvContent = (ListView) findViewById(R.id.lv_content);
        View view = findViewById(R.id.rl_nodate);
        // While the adapter holds no records, the ListView shows rl_nodate instead.
        lvContent.setEmptyView(view);
        tvTime.setOnClickListener(this);
        // initTimeList needs tvTime and lvTime bound; initAdapter needs lvContent and must run
        // before any records response, since that response calls adapter.notifyDataSetChanged.
        initTimeList();
        initAdapter();
    }

    @Override
    public void onClick(View v)
    {

        super.onClick(v);
        switch (v.getId())
        {
        case R.id.rightbtn:
            Intent intent = new Intent(this, WebActivity.class);
            // The imported Constant supplies the extra keys, while the API Constant, written out
            // in full to avoid the name clash, supplies the help page URL.
            intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_HELP_WALLET);
            intent.putExtra(Constant.KEY_WEB_TITLE, "钱包说明");
            startActivity(intent);
            break;

        case R.id.tv_time:
            // Toggles the picker, with timeFlag recording its new visibility.
            if(timeFlag) {
                lvTime.setVisibility(View.GONE);
                timeFlag = false;
            } else {
                timeFlag = true;
                lvTime.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    OnRequestListener<Map<String, String>> onRequestListener = new OnRequestListener<Map<String, String>>()
    {

        @Override
        public Map<String, String> jsonToObj(String json)
        {
            // The anonymous TypeToken subclass keeps the generic Map type past erasure, so Gson
            // builds a map of String to String.
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, String>> responseEntity, Object tag)
        {
            hideProgressDialog();
            Map<String, String> map = responseEntity.getResponseElement();
            // The map's "result" entry becomes the tvSum text unchanged.
            tvSum.setText(map.get("result"));
        }

        @Override
        public void onStart(Object tag)
        {
            showProgressDialog();
        }

        @Override
        public void onFail(int statusCode, Object tag, Object obj)
        {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int errorCode, Object tag, Object obj)
        {
            hideProgressDialog();
        }

    };
    /**
     * Asks for the wallet amount with no parameters, passing the same command path to setCmd and
     * to request.
     */
    private void mHttpLoad()
    {
        RequestEntityPurchase<Map<String, String>> request;
        request = new RequestEntityPurchase<Map<String, String>>();
        request.setCmd("wr-coupon/wallet/amount");
        request(request, "wr-coupon/wallet/amount", onRequestListener);
    }

    private void initAdapter()
    {
        // Each item_record row shows a record's time and its used value with the 元 suffix
        // appended.
        adapter = new CommonAdapter<WalletRecordEntity>(this, bankRecords,
                                                                   R.layout.item_record)
        {
            @Override
            public void convert(ViewHolder helper, final WalletRecordEntity bean)
            {
                helper.setText(R.id.tv_time, bean.getTime());
                helper.setText(R.id.tv_money, bean.getUsed() + "元");
            }
        };

        lvContent.setAdapter(adapter);

        // Loads 30 days of records at start, matching the first picker entry.
        mHttpLoad(30);
    }

    /**
     * 初始化内部数据
     *
     */
    void initTimeList()
    {
        // Each label's position decides the day count sent on pick, so this order must match the
        // 30, 90 and 365 branches below.
        final ArrayList<String> times = new ArrayList<String>();
        times.add(0, "近1个月");
        times.add(1, "近3个月");
        times.add(2, "近1年");
        lvTime.setAdapter(new CommonAdapter<String>(this, times,
                R.layout.item_string)
        {
            @Override
            public void convert(ViewHolder helper, final String bean)
            {
                helper.setText(R.id.tv_string, bean);
                helper.setOnClickListener(R.id.tv_string, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        tvTime.setText(bean);
                        lvTime.setVisibility(View.GONE);
                        timeFlag = false;
                        // indexOf finds the picked label's position; for example, the second label
                        // gives index 1 and sends 90, while index 2 falls through to 365.
                        if(times.indexOf(bean) == 0)
                            mHttpLoad(30);
                        else if(times.indexOf(bean) == 1)
                            mHttpLoad(90);
                        else
                        mHttpLoad(365);
                    }
                });
            }
        });
    }


    /**
     * Listener for the records request; it decodes the body as a JSON array of WalletRecordEntity.
     */
    private OnRequestListener<List<WalletRecordEntity>> onRequestListListener = new OnRequestListener<List<WalletRecordEntity>>()
    {

        @Override
        public List<WalletRecordEntity> jsonToObj(String json)
        {
            return new Gson().fromJson(json, new TypeToken<List<WalletRecordEntity>>()
            {
            }.getType());
        }



        @Override
        public void onResponse(ResponseEntity<List<WalletRecordEntity>> responseEntity, Object tag)
        {
            hideProgressDialog();
            List<WalletRecordEntity> bankRecordsTemp = responseEntity.getResponseElement();
            // Clearing first makes a new span replace the previous span's records rather than
            // append to them.
            bankRecords.clear();
            bankRecords.addAll(bankRecordsTemp);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStart(Object tag)
        {
            showProgressDialog();
        }

        @Override
        public void onFail(int statusCode, Object tag, Object obj)
        {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int errorCode, Object tag, Object obj)
        {
            hideProgressDialog();
        }

    };

    /**
     * Requests records for the last given number of days, sending the count as the string
     * parameter days; for example, 90 becomes days=90.
     */
    private void mHttpLoad(int day)
    {
        RequestEntityPurchase<List<WalletRecordEntity>> request;
        request = new RequestEntityPurchase<List<WalletRecordEntity>>();
        request.setCmd("wr-coupon/wallet/records");
        Map<String, String> parameters = new HashMap<String, String> ();
        parameters.put("days", day + "");
        request.setParameters(parameters);
        request(request, "wr-coupon/wallet/records", onRequestListListener);
    }
}
