/*
 * Search screen where a user looks for goods or stores by typing, by tapping a hot term, a history
 * tag or a suggestion, or by voice, and each search opens SearchResultActivity with the keyword as
 * "title" plus the marketId received from the caller. History lives in beanList: it is reloaded
 * from SharedPreferences in onResume, grows through addHistory on every launched search, and is
 * written back in onPause. The text watcher switches between the hot/history panels (empty box)
 * and the autocomplete list (non-empty box), which requestAuto refills on each edit. Voice search
 * is driven by the Baidu "asr" event manager: onEvent moves the tips panel through recording,
 * identifying and result states, stores the final recognized text in txt_tip1, and autoSearch then
 * runs it through the same tv_search path as a typed keyword.
 */
package com.daldalor.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.SearchBean;
import com.daldalor.bean.VoiceResult;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SearchActivity extends BaseActivity implements EventListener {
    /**
     * Binds autoList to lvAutomatic; requestAuto replaces the list's contents and then notifies
     * this adapter.
     */
    StringAdapter autoAdapter;
    /**
     * Search history, newest first. Each entry's type is 1 for a product keyword and any other
     * value for a store search. The tag adapter wraps this same list instance, so additions and
     * clears show once notifyDataChanged is called.
     */
    ArrayList<SearchBean> beanList;
    EditText etContent;
    /**
     * Filled only by the requestHot response; initHot turns each entry into a clickable chip.
     */
    ArrayList<String> hotList = new ArrayList<>();
    HorizontalScrollView hsvHot;
    InputMethodManager inputMethodManager;
    ImageView ivBack;
    ImageView ivDelete;
    ImageView ivSearch;
    View llHot;
    ListView lvAutomatic;
    private String marketId;
    View rlAutomatic;
    View rlHistory;
    String historyTogether;
    TextView tvAutomatic;
    TextView tvSearch;
    private ImageView img_cancel;
    private ImageView img_clear_search;
    private GifImageView img_gif_voice;
    private ImageView img_voice_identify;
    private TagFlowLayout fl_tags;
    static final String TAG = SearchActivity.class.getSimpleName();
    private TagAdapter<SearchBean> tagAdapter;
    private TextView txt_tip1;
    private TextView txt_tip2;
    private TextView txt_tip3;
    private TextView txt_tip4;
    private TextView txt_tip5;
    private TextView txt_voice_search;
    /**
     * Changed only by updateButtonStatus; onClick reads it to decide whether the voice button
     * starts or stops recording.
     */
    private boolean isVoiceRunning = false;
    /**
     * Reset on asr.ready and set once a final partial result arrives; on asr.finish it picks
     * between showing the recognized text and the no-voice message.
     */
    private boolean haveRecording = false;
    /**
     * Set when the user stops recording by hand. voiceAutoStop then skips the button reset,
     * because voiceActiveStop already did it, and clears the flag for the next session.
     */
    private boolean activeShutdown = false;
    private View rl_tips;
    /**
     * Created in initVoiceConfigure with this activity as its listener; every start, stop and
     * cancel goes through send with an event name.
     */
    private EventManager asr;
    /**
     * Holds the delayed runnable posted by autoSearch, so voiceCancel and onDestroy can drop a
     * pending voice search.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded unchanged with every result launch; it is null when the caller sent no such
        // extra.
        this.marketId = getIntent().getStringExtra("marketId");
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before initVoiceConfigure and before the keyboard request, because
        // both use views it looks up.
        initView();

        //添加语音功能
        initVoiceConfigure();

        // Requests the soft keyboard on the search box so typing can begin as soon as the screen
        // opens.
        this.inputMethodManager.showSoftInput(this.etContent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads history on every resume. Because onPause saves it, edits made here survive
        // leaving and returning to the screen.
        beanList = getHistory();

        // A new adapter over the freshly loaded list. Type 1 shows the bare keyword; any other
        // type shows the keyword in quotes followed by a store suffix.
        tagAdapter = new TagAdapter<SearchBean>(beanList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchBean bean) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.history_tag, parent, false);
                if (bean.getType() == 1) {
                    tv.setText(bean.getContent());
                } else {
                    tv.setText("\"" + bean.getContent() + "\"" + "店铺");
                }
                return tv;
            }
        };
        fl_tags.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
    }

    private void initView() {
        setContentView(R.layout.activity_search);

        hsvHot = (HorizontalScrollView) findViewById(R.id.hsv_hot);
        // Fires the hot-terms request. Its response later sets llHot visibility and builds the
        // chips.
        requestHot();

        this.llHot = findViewById(R.id.ll_hot);
        this.rlHistory = findViewById(R.id.rl_history);
        this.rlAutomatic = findViewById(R.id.rl_automatic);
        this.tvAutomatic = (TextView) findViewById(R.id.tv_automatic);
        // autoList is a field initializer, so it is already a non-null empty list when onCreate
        // runs this.
        this.autoAdapter = new StringAdapter(this, this.autoList, R.layout.item_string);
        this.lvAutomatic = (ListView) findViewById(R.id.lv_automatic);
        this.lvAutomatic.setAdapter(this.autoAdapter);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.etContent = (EditText) findViewById(R.id.et_content);
        this.tvSearch = (TextView) findViewById(R.id.tv_search);
        img_clear_search = findViewById(R.id.img_clear_search);
        // Emptying the text triggers the watcher, which brings back the hot and history panels.
        img_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });
        // Clicks on these views are dispatched by view id in onClick below.
        this.tvAutomatic.setOnClickListener(this);
        this.tvSearch.setOnClickListener(this);
        this.ivDelete = (ImageView) findViewById(R.id.iv_delete);
        this.ivDelete.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);

        //add voice search
        rl_tips = findViewById(R.id.rl_tips);
        img_voice_identify = findViewById(R.id.img_voice_identify);
        txt_tip1 = findViewById(R.id.txt_tip1);
        txt_tip2 = findViewById(R.id.txt_tip2);
        txt_tip3 = findViewById(R.id.txt_tip3);
        txt_tip4 = findViewById(R.id.txt_tip4);
        txt_tip5 = findViewById(R.id.txt_tip5);
        img_gif_voice = findViewById(R.id.img_gif_voice);
        txt_voice_search = findViewById(R.id.txt_voice_search);
        img_cancel = findViewById(R.id.img_cancel);
        txt_voice_search.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        fl_tags = findViewById(R.id.fl_tags);
        // position indexes beanList, which the tag adapter displays in the same order. Type 1
        // replays a product search through tvSearch; any other type replays a store search through
        // tvAutomatic.
        fl_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                SearchBean bean = beanList.get(position);
                if (bean.getType() == 1) {
                    etContent.setText(bean.getContent());
                    etContent.setSelection(bean.getContent().length());
                    tvSearch.performClick();
                } else {
                    etContent.setText(bean.getContent());
                    etContent.setSelection(bean.getContent().length());
                    tvAutomatic.performClick();
                }
                return true;
            }
        });

        //输入框监听
        this.etContent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // An empty box shows hot terms and history and refreshes the tags, since history
                // may have changed. Any other content hides them, shows the suggestion list and
                // asks for suggestions on every edit.
                if (TextUtils.isEmpty(etContent.getText())) {
                    img_clear_search.setVisibility(View.INVISIBLE);
                    llHot.setVisibility(View.VISIBLE);
                    rlHistory.setVisibility(View.VISIBLE);
                    rlAutomatic.setVisibility(View.GONE);
                    tagAdapter.notifyDataChanged();
                } else {
                    img_clear_search.setVisibility(View.VISIBLE);
                    llHot.setVisibility(View.GONE);
                    rlHistory.setVisibility(View.GONE);
                    rlAutomatic.setVisibility(View.VISIBLE);
                    requestAuto();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        this.etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard action with id 3 the same way as tv_search: empty text is
                // consumed silently and text with invalid characters is rejected with a toast.
                // Otherwise it launches the product results and records history type 1, without
                // the analytics event that tv_search sends.
                if (actionId == 3) {
                    if (TextUtils.isEmpty(etContent.getText().toString())) {
                        return true;
                    }
                    if (!VerificationUtils.isValid(etContent.getText().toString())) {
                        toast("请删除特殊字符");
                        return true;
                    }
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("title", etContent.getText().toString());
                    intent.putExtra("marketId", marketId);
                    startActivity(intent);
                    inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                    addHistory(1, etContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adds one TextView chip per hot term. The term is stored as the view's tag, so a click writes
     * it into the box and runs a product search. A single LayoutParams instance with the same
     * margins is shared by every chip.
     */
    void initHot() {
        final LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_hot_content);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < hotList.size(); i++) {
            TextView tvString = new TextView(this);
            tvString.setText(hotList.get(i));
            tvString.setTextSize(12.0f);
            tvString.setTag(hotList.get(i));
            tvString.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    etContent.setText(v.getTag().toString());
                    etContent.setSelection(v.getTag().toString().length());
                    tvSearch.performClick();
                }
            });
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.btn_hot_search);
            layoutParams.setMargins(10, 0, 10, 0);
            tvString.setLayoutParams(layoutParams);
            tvString.setBackgroundDrawable(drawable);
            llContent.addView(tvString);
        }
    }

    @Override
    protected View getToolBar() {
        View view = inflaterView(R.layout.toolbar_search_goods_store, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    protected void onToolbarBack() {
        // Hides the keyboard first, so it is not left open when the base class handles the back
        // action.
        this.inputMethodManager.hideSoftInputFromWindow(this.etContent.getWindowToken(), 0);
        super.onToolbarBack();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                voiceCancel();
                break;
            case R.id.iv_back:
                this.inputMethodManager.hideSoftInputFromWindow(this.etContent.getWindowToken(), 0);
                finish();
                break;
            case R.id.iv_delete:
                // Asks for confirmation first. The positive button clears only the in-memory list;
                // the empty list reaches storage at the next onPause.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("确定要删除搜索历史吗？");


                builder.setTitleVisible(false);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        beanList.clear();
                        tagAdapter.notifyDataChanged();
                        dialogInterface.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                break;
            // Store search sends the keyword as "title" (the key SearchResultActivity reads) plus the "store" marker,
            // and records history as type 0.
            case R.id.tv_automatic:
                Intent startStore = new Intent(SearchActivity.this, SearchResultActivity.class);
                startStore.putExtra("title", this.etContent.getText().toString());
                startStore.putExtra("marketId", this.marketId);
                startStore.putExtra("store", "store");
                startActivity(startStore);
                addHistory(0, this.etContent.getText().toString());
                this.inputMethodManager.hideSoftInputFromWindow(this.etContent.getWindowToken(), 0);
                break;
            case R.id.tv_search:
                // Empty input stops here, before any analytics event is sent.
                if (TextUtils.isEmpty(this.etContent.getText().toString()))
                    return;
                // The Umeng event uses two keys, each built from a fixed prefix plus the account
                // id, with the keyword plus a suffix as the value. It is sent before the validity
                // check, so rejected keywords are still counted.
                HashMap<String, String> map = new HashMap();
                map.put("map_new_key_1" + getUser_2().getAccountId(), this.etContent.getText().toString() + "map_value_0001");
                map.put("map_new_key_2" + getUser_2().getAccountId(), this.etContent.getText().toString() + "map_value_0002");
                MobclickAgent.onEventValue(this, "purchaser_search_goods", map, 1);
                if (!VerificationUtils.isValid(this.etContent.getText().toString())) {
                    toast("请删除特殊字符");
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("title", this.etContent.getText().toString());
                intent.putExtra("marketId", this.marketId);
                startActivity(intent);
                this.inputMethodManager.hideSoftInputFromWindow(this.etContent.getWindowToken(), 0);
                // Records history after launching, so a repeated keyword moves to the front
                // instead of appearing twice.
                addHistory(1, this.etContent.getText().toString());
                break;
            case R.id.txt_voice_search:
                // The same button toggles recording: idle starts via the permission check, running
                // stops by user request.
                if (!isVoiceRunning) {
                    audioPermissionCheck();
                } else {
                    activeShutdown = true;
                    voiceActiveStop();
                }
                break;
        }
    }

    /**
     * Only the first entry matching both type and content is removed, and break stops the loop
     * right after removal. Example: [(1,"a"),(0,"b")] with addHistory(1,"b") matches nothing
     * because the types differ, giving [(1,"b"),(1,"a"),(0,"b")]. The list has no size limit here.
     */
    void addHistory(int type, String string) {
        // move an existing entry to the front instead of duplicating it
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getType() == type && beanList.get(i).getContent().equals(string)) {
                beanList.remove(i);
                break;
            }
        }
        beanList.add(0, new SearchBean(type, string));
    }

    /**
     * Asks for hot terms for the current city, taken from ApplicationHelper. A progress dialog
     * shows in onStart and is hidden on success, failure and response error alike.
     */
    public void requestHot() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/search/history/hot");
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        request(map, "wr-store/search/history/hot", new OnRequestListener<ArrayList<String>>() {
            public ArrayList<String> jsonToObj(String content) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> data = (ArrayList<String>) new Gson().fromJson(content, type);
                return data;
            }

            public void onFail(int requestCode, Object state, Object obj) {
                hideProgressDialog();
            }

            public void onResponseError(int requestCode, Object state, Object obj) {
                hideProgressDialog();
            }

            public void onStart(Object state) {
                showProgressDialog();
            }

            public void onResponse(ResponseEntity entity, Object state) {
                hideProgressDialog();
                // Appends rather than replaces. An empty result hides the hot panel and builds no
                // chips.
                hotList.addAll((ArrayList<String>) entity.getResponseElement());
                if (hotList.size() > 0) {
                    llHot.setVisibility(View.VISIBLE);
                    initHot();
                } else {
                    llHot.setVisibility(View.GONE);
                }
            }
        });
    }

    ArrayList<String> autoList = new ArrayList<>();

    /**
     * Sent on every non-empty text change with the current box text as the keyword. The request is
     * tagged with the command name and type TYPE_CURRENT.
     */
    public void requestAuto() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/product/autoComplete");
        map.putParameter("keyword", this.etContent.getText().toString());
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/product/autoComplete";
        tag.type = RequestTag.TYPE_CURRENT;
        request(map, tag, new OnRequestListener<ArrayList<String>>() {
            public ArrayList<String> jsonToObj(String content) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> data = (ArrayList<String>) new Gson().fromJson(content, type);
                return data;
            }

            public void onStart(Object state) {
            }

            public void onResponse(ResponseEntity entity, Object state) {
                // Clears before adding, so the list shows only the latest response. Failures and
                // errors leave the previous suggestions in place.
                autoList.clear();
                autoList.addAll((ArrayList<String>) entity.getResponseElement());
                autoAdapter.notifyDataSetChanged();
            }

            public void onFail(int requestCode, Object state, Object obj) {
            }

            public void onResponseError(int requestCode, Object state, Object obj) {
            }
        });
    }

    /**
     * Writes each entry as {"type","content"} into one JSON array string. For example, [(1,"a")]
     * is stored as [{"type":1,"content":"a"}]. commit writes synchronously before returning.
     */
    public void saveInfo(List<SearchBean> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", list.get(i).getType());
                object.put("content", list.get(i).getContent());
            } catch (JSONException e) {
            }
            array.put(object);
        }
        SharedPreferences sp = getSharedPreferences("home_search_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under key home_search_history_new in the home_search_history preferences, which
        // getHistory reads back.
        editor.putString("home_search_history_new", array.toString());// 将搜索词库转化成json数组
        editor.commit();
        Log.e("home__history_save", array.toString());
    }

    /**
     * Reverses saveInfo. A missing key yields an empty string, which fails JSON parsing and
     * returns an empty list. A bad entry stops parsing at that point, keeping only the entries
     * before it.
     */
    public ArrayList getHistory() {
        ArrayList<Object> list = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("home_search_history", Context.MODE_PRIVATE);
        String s = sp.getString("home_search_history_new", "");// 将json转化成词库
        Log.e("home_search_history", s.toString());
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                SearchBean searchBean = new SearchBean();
                JSONObject object = array.getJSONObject(i);
                searchBean.setType(object.getInt("type"));
                searchBean.setContent(object.getString("content"));
                list.add(searchBean);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Shows autocomplete strings; tapping one fills the box with it and runs a product search.
     */
    class StringAdapter extends CommonAdapter<String> {
        public StringAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        public void convert(ViewHolder holder, final String bean) {
            holder.setText(R.id.tv_string, bean);
            holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                public void onClick(View v) {
                    etContent.setText(bean);
                    etContent.setSelection(bean.length());
                    tvSearch.performClick();
                }
            });
        }
    }

    /**
     * Renders history rows with the same type rules as the tag view, capped at 10 rows by
     * getCount; it returns 0 when there is no data list.
     */
    class SearchAdapter extends CommonAdapter<SearchBean> {
        public SearchAdapter(Context context, List<SearchBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        public int getCount() {
            if (this.mDatas == null)
                return 0;
            if (this.mDatas.size() < 10)
                return this.mDatas.size();
            return 10;
        }

        public void convert(ViewHolder holder, final SearchBean bean) {
            if (bean.getType() == 1) {
                holder.setText(R.id.tv_string, bean.getContent());
                holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                    public void onClick(View v) {
                        etContent.setText(bean.getContent());
                        etContent.setSelection(bean.getContent().length());
                        tvSearch.performClick();
                    }
                });
            } else {
                holder.setText(R.id.tv_string, "\"" + bean.getContent() + "\"" + "店铺");
                holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                    public void onClick(View v) {
                        etContent.setText(bean.getContent());
                        etContent.setSelection(bean.getContent().length());
                        tvAutomatic.performClick();
                    }
                });
            }
        }
    }

    private void initVoiceConfigure() {
        // Registers this activity for "asr" events, so recognizer callbacks arrive in onEvent.
        this.asr = EventManagerFactory.create(this, "asr");
        this.asr.registerListener(this);
    }

    /**
     * true restores the idle green style and hides cancel; false shows the white recording style
     * with cancel. Both branches also set isVoiceRunning to match.
     */
    private void updateButtonStatus(boolean canClick) {
        if (canClick) {
            txt_voice_search.setText("语音搜索");
            txt_voice_search.setTextColor(Color.parseColor("#24af75"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_search);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_microphone_green);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txt_voice_search.setCompoundDrawables(drawable, null, null, null);
            img_cancel.setVisibility(View.GONE);
            isVoiceRunning = false;
        } else {
            txt_voice_search.setText("结束录音");
            txt_voice_search.setTextColor(Color.parseColor("#ffffff"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_no_search);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_microphone_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txt_voice_search.setCompoundDrawables(drawable, null, null, null);
            img_cancel.setVisibility(View.VISIBLE);
            isVoiceRunning = true;
        }
    }

    private void voiceStart() {
        // The recording UI is set before the start request is sent. The parameters go out as the
        // JSON object {"accept-audio-volume":false}.
        updateButtonStatus(false);

        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("accept-audio-volume", false);
        String json = new JSONObject(unit).toString();
        this.asr.send("asr.start", json, null, 0, 0);
    }

    private void voiceActiveStop() {
        // The button is reset at once, but the tips panel is left for the events that follow the
        // stop.
        updateButtonStatus(true);
        this.asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * closeTips also hides the tips panel and restores the action bar. The no-voice path passes false
     * so its message stays visible.
     */
    private void voiceAutoStop(boolean closeTips) {
        // When the user already stopped recording, voiceActiveStop has reset the button, so the
        // reset is skipped here.
        if (!activeShutdown) updateButtonStatus(true);

        if (closeTips) {
            actionbar.setVisibility(View.VISIBLE);
            rl_tips.setVisibility(View.GONE);
        }

        activeShutdown = false;
        this.asr.send("asr.stop", null, null, 0, 0);
    }

    private void voiceCancel() {
        // Removing the pending autoSearch keeps a cancelled session from still opening a result
        // page a moment later.
        handler.removeCallbacksAndMessages(null);
        updateButtonStatus(true);
        actionbar.setVisibility(View.VISIBLE);
        rl_tips.setVisibility(View.GONE);
        this.asr.send("asr.cancel", null, null, 0, 0);
    }

    @Override
    public void onEvent(String str, String str2, byte[] bDatas, int nOffect, int nLen) {
        Log.i("voice_flag:", str);
        if (str.equals("asr.ready")) {
            haveRecording = false;
            beginRecording();
        }

        if (str.equals("asr.end")) {
            beginIdentify();
        } else if (str.equals("asr.finish")) {
            if (!haveRecording) showNoVoice();
            else showVoiceResult();
        } else if (str.equals("asr.partial") && str2 != null) {
            VoiceResult result = VoiceResult.parseJson(str2);
            String[] results = result.getResultsRecognition();
            // Non-final partial results are ignored. Only a final one marks that speech was heard.
            if (result.isFinalResult()) {
                haveRecording = true;
                // txt_tip1 doubles as storage for the recognized keyword, which showVoiceResult
                // later reads back for the search.
                txt_tip1.setText(results[0]);
            }
        }
    }

    private void beginRecording() {
        // Hides the action bar and shows the tips panel with example prompts and the animated
        // recording image.
        actionbar.setVisibility(View.GONE);
        rl_tips.setVisibility(View.VISIBLE);
        img_voice_identify.setVisibility(View.GONE);

        txt_tip1.setText("你可以试试这样说");
        txt_tip1.setTextColor(Color.parseColor("#313131"));
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.VISIBLE);
        txt_tip4.setVisibility(View.VISIBLE);
        txt_tip5.setVisibility(View.VISIBLE);

        img_gif_voice.setVisibility(View.VISIBLE);
    }

    private void beginIdentify() {
        // Swaps the prompts and recording animation for the identifying image while the audio is
        // being recognized.
        img_voice_identify.setVisibility(View.VISIBLE);
        txt_tip1.setVisibility(View.GONE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);

        img_gif_voice.setVisibility(View.GONE);
    }

    private void showVoiceResult() {
        // Keeps only txt_tip1, which now holds the recognized text, then schedules the search on
        // that text.
        img_voice_identify.setVisibility(View.GONE);
        txt_tip1.setTextColor(Color.parseColor("#313131"));
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);

        img_gif_voice.setVisibility(View.GONE);
        autoSearch(txt_tip1.getText().toString());
    }

    private void showNoVoice() {
        img_voice_identify.setVisibility(View.GONE);
        // Shows the red no-voice message with the prompts again, and stops without closing the
        // panel so the message stays on screen.
        txt_tip1.setTextColor(Color.parseColor("#f13d1a"));
        txt_tip1.setText("未检测到语音");
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.VISIBLE);
        txt_tip3.setVisibility(View.VISIBLE);
        txt_tip4.setVisibility(View.VISIBLE);
        txt_tip5.setVisibility(View.VISIBLE);

        img_gif_voice.setVisibility(View.GONE);
        voiceAutoStop(false);
    }

    private void autoSearch(final String keyWord) {
        // The 1000 ms delay leaves the recognized text on screen before the panel closes and the
        // search starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceAutoStop(true);
                toSearch(keyWord);
            }
        }, 1000);
    }

    private void toSearch(String keyWord) {
        // Goes through tvSearch, so voice keywords get the same empty check, analytics event,
        // validity check and history entry as typed ones.
        etContent.setText(keyWord);
        etContent.setSelection(keyWord.length());
        tvSearch.performClick();
    }

    private void audioPermissionCheck() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is what onRequestPermissionsResult checks before starting recording.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        } else {
            voiceStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    voiceStart();
                } else {
                    T.toast("请到设置中打开应用语音权限！");
                }
                return;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // History is saved before cancelling recognition, so every path out of the screen persists
        // it.
        saveInfo(beanList);
        asr.send("asr.cancel", null, null, 0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending searches are dropped and the recording animation is stopped before the
        // recognizer is cancelled and its listener removed.
        handler.removeCallbacksAndMessages(null);
        if (img_gif_voice != null) {
            GifDrawable gifDrawable = (GifDrawable) img_gif_voice.getDrawable();
            gifDrawable.stop();
        }
        this.asr.send("asr.cancel", null, null, 0, 0);
        this.asr.unregisterListener(this);
        super.onDestroy();
    }
}
