/*
 * Shows the wallet usage records the server returns for a chosen number of days, starting with 30.
 * Tapping the time label opens or closes a list of three periods. Picking a period updates the
 * label, hides the list and reloads. Each load sends the day count and uses one shared listener.
 * The listener parses the JSON reply into WalletRecordEntity items, replaces the contents of
 * bankRecords and refreshes the adapter. A progress dialog stays up from the start of a request
 * until it succeeds or fails.
 */
package com.daldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.WalletRecordEntity;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用记录界面
 */
@Deprecated
public class MyRecordActivity extends BaseActivity {

    private TextView tvTime;
    private ListView lvTime;
    private ListView lvContent;
    /**
     * The content adapter reads this exact list, so responses clear and refill it in place rather
     * than assigning a new list.
     */
    ArrayList<WalletRecordEntity> bankRecords = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Mirrors whether lvTime is visible; both the label toggle and a period click must keep it in
     * step with the view.
     */
    boolean timeFlag;//控制时间列表显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        ivBack.setVisibility(View.VISIBLE);
        tvTime = ((TextView) findViewById(R.id.tv_time));
        lvTime = ((ListView) findViewById(R.id.lv_time));
        lvContent = ((ListView) findViewById(R.id.lv_content));
        View rlNoDate = findViewById(R.id.rl_nodate);
        // The no-data view shows whenever bankRecords is empty, including before the first
        // response arrives.
        lvContent.setEmptyView(rlNoDate);
        tvTime.setOnClickListener(this);
        toolbarTitle.setText("使用记录");
        initTimeList();
        initAdapter();
    }

    /**
     * 数据适配器
     */
    private void initAdapter() {
        adapter = new CommonAdapter<WalletRecordEntity>(this, bankRecords, R.layout.item_record) {
            @Override
            public void convert(ViewHolder holder, WalletRecordEntity bean) {
                holder.setText(R.id.tv_time, bean.getTime());
                holder.setText(R.id.tv_money, bean.getUsed() + "元");
            }
        };
        lvContent.setAdapter(adapter);
        // The first 30-day load starts only after the adapter is set, because onResponse calls
        // adapter.notifyDataSetChanged.
        mHttpLoad(30);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_time:
                // Each tap on the label flips the dropdown, so two taps leave it as it was.
                if (timeFlag) {
                    lvTime.setVisibility(View.GONE);
                    timeFlag = false;
                } else {
                    timeFlag = true;
                    lvTime.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates; no record or period state is saved.
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化列表数据
     */
    void initTimeList() {
        final ArrayList<String> times = new ArrayList<>();
        times.add(0, "近1个月");
        times.add(1, "近3个月");
        times.add(2, "近1年");
        lvTime.setAdapter(new CommonAdapter<String>(MyRecordActivity.this, times, R.layout.item_string) {
            @Override
            public void convert(ViewHolder holder, final String bean) {
                holder.setText(R.id.tv_string, bean);

                holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTime.setText(bean);
                        lvTime.setVisibility(View.GONE);
                        timeFlag = false;
                        // The position of the tapped label picks the period: index 0 gives 30
                        // days, 1 gives 90, and any other (here "近1年" at 2) gives 365. The three
                        // labels differ, so indexOf finds the tapped one.
                        if (times.indexOf(bean) == 0) {
                            mHttpLoad(30);
                        } else if (times.indexOf(bean) == 1) {
                            mHttpLoad(90);
                        } else {
                            mHttpLoad(365);
                        }
                    }
                });
            }
        });
    }


    /**
     * 加载使用记录
     */
    private void mHttpLoad(int days) {
        RequestEntity<Map<String, String>> data = new RequestEntity<>();
        data.setCmd("account/wallet/records");
        Map<String, String> map = new HashMap<>();
        // The day count travels as a decimal string, e.g. 90 becomes "90".
        map.put("days", days + "");
        data.setParameters(map);
        request(data, "account/wallet/records", onRequestListener);
    }


    private OnRequestListener<List<WalletRecordEntity>> onRequestListener = new OnRequestListener<List<WalletRecordEntity>>() {

        @Override
        public List<WalletRecordEntity> jsonToObj(String responseStr) {
            // The TypeToken keeps the generic element type, so the reply is read as a JSON array
            // of WalletRecordEntity.
            return new Gson().fromJson(responseStr, new TypeToken<List<WalletRecordEntity>>() {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object arg, Object tag) {

            // A failure only closes the dialog; the records already shown stay in place.
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int failCode, Object arg, Object tag) {

            hideProgressDialog();
        }

        @Override
        public void onStart(Object tag) {

            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<List<WalletRecordEntity>> response, Object tag) {

            hideProgressDialog();
            List<WalletRecordEntity> responseElement = response.getResponseElement();
            bankRecords.clear();
            // Replacing rather than appending keeps results from different periods from mixing
            // when the user switches periods.
            bankRecords.addAll(responseElement);
            adapter.notifyDataSetChanged();
        }

    };
}
