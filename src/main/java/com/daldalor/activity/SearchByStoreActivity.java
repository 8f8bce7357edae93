/*
 * Runs a keyword search limited to one store: typed or spoken text is handed to
 * SearchGoodsActivity together with the storeId from the launching intent. Typed text arrives
 * through the keyboard's search action or the search button. Both paths stop on empty text or text
 * that fails VerificationUtils.isValid, then start the results screen and hide the keyboard. Voice
 * input goes through the speech EventManager, whose callbacks in onEvent (ready, partial, end,
 * finish) switch the tip panel between prompt, recognizing and result states. A final recognized
 * result is submitted one second later by simulating a click on the search button, while the flags
 * isVoiceRunning, haveRecording and activeShutdown carry recording state between click handlers
 * and engine callbacks.
 */
package com.daldalor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.daldalor.R;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.bean.SearchBean;
import com.daldalor.bean.VoiceResult;
import com.daldalor.global.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves both as click listener for the views registered in initView and as the speech engine's
 * listener, so onClick must handle every id registered with this.
 */
public class SearchByStoreActivity extends BaseActivity implements EventListener {
    static final String TAG = "SearchActivity";
    ListView lvHistory,lvAutomatic;
    EditText etContent;
    TextView tvSearch;
    ImageView ivDelete;
    View llHot;
    HorizontalScrollView hsvHot;
    ImageView ivBack;
    View rlHistory;
    View rlAutomatic;
    ArrayList<String> hotList=new ArrayList<>();
    ArrayList<String> autoList=new ArrayList<>();
    InputMethodManager inputMethodManager;


    ArrayList<SearchBean> beanList;//存放数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first because onToolbarBack, onClick and the editor listener all use it to hide
        // the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // Must run before any voice click, and before onPause or onDestroy, since those send
        // events to asr.
        initVoiceConfigure();
        // Runs after initView because etContent is only assigned there; flag value 2 is
        // InputMethodManager.SHOW_FORCED.
        inputMethodManager.showSoftInput(etContent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        // The layout is set inside initView, so every findViewById that follows depends on this
        // call coming first.
        setContentView(R.layout.activity_search);
        hsvHot = (HorizontalScrollView) findViewById(R.id.hsv_hot);
        llHot = findViewById(R.id.ll_hot);
        rlHistory = findViewById(R.id.rl_history);
        rlAutomatic = findViewById(R.id.rl_automatic);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        lvAutomatic = (ListView) findViewById(R.id.lv_automatic);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        etContent.setHint("请输入商品名称");

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // The suggestion, history and hot sections all start hidden, and nothing in this class
        // makes them visible again.
        rlAutomatic.setVisibility(View.GONE);
        rlHistory.setVisibility(View.GONE);
        llHot.setVisibility(View.GONE);
        /**
         * 语音录入布局初始化
         */
        rl_tips = findViewById(R.id.rl_tips);
        img_voice_identify = (ImageView) findViewById(R.id.img_voice_identify);
        txt_tip1 = (TextView) findViewById(R.id.txt_tip1);
        txt_tip2 = (TextView) findViewById(R.id.txt_tip2);
        txt_tip3 = (TextView) findViewById(R.id.txt_tip3);
        txt_tip4 = (TextView) findViewById(R.id.txt_tip4);
        txt_tip5 = (TextView) findViewById(R.id.txt_tip5);
        img_gif_voice = (GifImageView) findViewById(R.id.img_gif_voice);
        txt_voice_search = (TextView) findViewById(R.id.txt_voice_search);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        txt_voice_search.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        // Mirrors the tv_search branch of onClick but sends no analytics event; returning true
        // consumes the search action even when the text is empty or rejected.
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    if (TextUtils.isEmpty(etContent.getText().toString())) {

                        return true;
                    }
                    if (!VerificationUtils.isValid(etContent.getText().toString())){
                        toast("请删除特殊字符");
                        return true;
                    }
                    Intent intent = new Intent(SearchByStoreActivity.this, SearchGoodsActivity.class);
                    intent.putExtra("title", etContent.getText().toString());
                    intent.putExtra("type_view", 2);
                    // The storeId extra is forwarded unchanged; if the launching intent had none,
                    // null is passed on.
                    intent.putExtra("storeId",getIntent().getStringExtra("storeId"));
                    startActivity(intent);
                    inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected View getToolBar() {

        // Inflates a custom toolbar at full width, with its height taken from the
        // action_bar_height dimension.
        View ll = inflaterView(R.layout.toolbar_search_goods_store, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        ll.setLayoutParams(layoutParams);
        return ll;
    }

    @Override
    protected void onToolbarBack() {
        // Closes the keyboard before the base class handles back, so it is not left open as the
        // screen goes away.
        inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        super.onToolbarBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_search:
                // Empty input returns before the analytics event, so only non-empty searches are
                // counted.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    return;
                }
                // Two analytics entries keyed by account id carry the search text with different
                // suffixes; because toSearch calls performClick, voice searches are logged here
                // too.
                Map<String, String> map = new HashMap<>();
                map.put("map_new_key_1" + getUser_2().getAccountId(), etContent.getText().toString() + "map_value_0001");
                map.put("map_new_key_2" + getUser_2().getAccountId(), etContent.getText().toString() + "map_value_0002");
                MobclickAgent.onEventValue(this, "purchaser_search_goods", map, 1);
                if (!VerificationUtils.isValid(etContent.getText().toString())){
                    toast("请删除特殊字符");
                    return;
                }
                Intent intent = new Intent(SearchByStoreActivity.this, SearchGoodsActivity.class);
                intent.putExtra("title", etContent.getText().toString());
                intent.putExtra("type_view", 2);
                intent.putExtra("storeId",getIntent().getStringExtra("storeId"));
                startActivity(intent);
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                break;
            case R.id.txt_voice_search:
                //语音搜索
                if (!isVoiceRunning) {
                    //开始录音
                    audioPermissionCheck();
                } else {
                    //手动点击结束录音
                    activeShutdown = true;
                    voiceActiveStop();
                }
                break;
            case R.id.img_cancel:
                // Cancel is shown only while recording, because updateButtonStatus toggles its
                // visibility.
                voiceCancel();
                break;
        }
    }


    /**
     * 语音输入
     */
    private EventManager asr;
    private View rl_tips;//语音识别状态提示布局
    private ImageView img_voice_identify;// 展示语音识别状态的提示图片
    private TextView txt_tip1;//提示1
    private TextView txt_tip2;//提示2
    private TextView txt_tip3;//提示3
    private TextView txt_tip4;//提示4
    private TextView txt_tip5;//提示5

    private GifImageView img_gif_voice;//识别时的提示语音动图
    private TextView txt_voice_search;//语音搜索
    private ImageView img_cancel;//取消

    /**
     * Changed only in updateButtonStatus, so this flag always matches the button's look.
     */
    private boolean isVoiceRunning = false;
    /**
     * Cleared on asr.ready and set only by a final partial result; asr.finish reads it to choose
     * between showing the result and the no-voice message.
     */
    private boolean haveRecording = false;
    /**
     * True only between a manual stop and the next voiceAutoStop, which always clears it.
     */
    private boolean activeShutdown = false;
    /**
     * Created while the activity is built on the main thread, so the delayed search runnable runs
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 语音参数
     */
    private void initVoiceConfigure() {
        // Creates the recognizer under the name "asr" and registers this activity, so every engine
        // event arrives in onEvent.
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(this);
    }

    /**
     * 更改语音按钮状态
     */
    private void updateButtonStatus(boolean isStop) {
        // True gives the idle look (green label, cancel hidden); false gives the recording look
        // (white label, cancel shown).
        if (isStop) {
            txt_voice_search.setText("语音搜索");
            txt_voice_search.setTextColor(Color.parseColor("#24af75"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_search);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_microphone_green);

            // setCompoundDrawables draws with the bounds given, so bounds must be set first or the
            // icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //设置图片在文字的左边
            txt_voice_search.setCompoundDrawables(drawable, null, null, null);

            img_cancel.setVisibility(View.GONE);

            isVoiceRunning = false;
        } else {
            //语音识别

            txt_voice_search.setText("结束录音");
            txt_voice_search.setTextColor(Color.parseColor("#ffffff"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_no_search);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_microphone_white);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //设置图片在文字的左边
            txt_voice_search.setCompoundDrawables(drawable, null, null, null);

            img_cancel.setVisibility(View.VISIBLE);

            isVoiceRunning = true;
        }
    }
    //语音开始
    private void voiceStart() {
        // The button switches to recording before the engine starts; the tip panel appears only
        // once asr.ready arrives.
        updateButtonStatus(false);
        Map params = new LinkedHashMap();
        // The only parameter, serialized as {"accept-audio-volume":false}, turns off volume
        // reports from the engine.
        params.put("accept-audio-volume", false);
        String json = null;
        json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }
    //手动关闭语音
    private void voiceActiveStop() {
        // Resets the button at once; the finish handling that follows sees activeShutdown and
        // skips its own reset.
        updateButtonStatus(true);
        asr.send("asr.stop", null, null, 0, 0);
    }
    //自动关闭语音
    /**
     * @param isNeedSearch 是否需要跳转
     */
    private void voiceAutoStop(boolean isNeedSearch) {
        // Skips the button reset after a manual stop, since voiceActiveStop already did it.
        if (!activeShutdown) {
            updateButtonStatus(true);
        }
        // True only when called from autoSearch: the toolbar returns and the panel closes before
        // the search starts. From showNoVoice the panel stays open to show the no-voice message.
        if (isNeedSearch) {
            actionbar.setVisibility(View.VISIBLE);
            rl_tips.setVisibility(View.GONE);
        }
        activeShutdown = false;
        // The stop is sent even when the engine has already finished, and activeShutdown is
        // cleared before it.
        asr.send("asr.stop", null, null, 0, 0);
    }
    //取消录音
    private void voiceCancel() {
        // Unlike stop, asr.cancel throws the recognition away, and the toolbar and panel are
        // restored at once.
        updateButtonStatus(true);
        actionbar.setVisibility(View.VISIBLE);
        rl_tips.setVisibility(View.GONE);
        asr.send("asr.cancel", null, null, 0, 0);
    }


    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        //语音回调
        Log.i("voice_flag:", name);
        // Each event name is checked in its own if, so unmatched names are only logged.
        if (name.equals("asr.ready")) {
            //引擎准备就绪，可以开始说话
            haveRecording = false;
            beginRecording();
        }

        if (name.equals("asr.end")) {
            //检测到说话结束
            beginIdentify();
        }

        if (name.equals("asr.finish")) {
            if (!haveRecording) {
                showNoVoice();
            } else {
                showVoiceResult();
            }
        }

        if (name.equals("asr.partial")) {
            //分析临时识别结果
            if (params != null) {
                // Only final results are kept, and the first string replaces txt_tip1's text. For
                // example, if the final array starts with "apple", txt_tip1 reads "apple", and
                // showVoiceResult later searches for "apple".
                VoiceResult voiceResult = VoiceResult.parseJson(params);
                String[] results_recognition = voiceResult.getResultsRecognition();
                if (voiceResult.isFinalResult()) {
                    haveRecording = true;
                    txt_tip1.setText(results_recognition[0]);
                }
            }
        }
    }

    /**
     * 开始录音
     */
    private void beginRecording() {
        // Hides the toolbar and shows the panel with the prompt text, tips 3 to 5 and the
        // animation; tip 2 stays hidden.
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

    /**
     * 开始识别
     */
    private void beginIdentify() {
        // Speech has ended, so only the recognizing icon stays visible while the engine works.
        img_voice_identify.setVisibility(View.VISIBLE);
        txt_tip1.setVisibility(View.GONE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);
        img_gif_voice.setVisibility(View.GONE);
    }

    /**
     * 展示识别结果
     */
    private void showVoiceResult() {
        //关闭状态提示
        img_voice_identify.setVisibility(View.GONE);
        //展示最终识别结果
        txt_tip1.setTextColor(Color.parseColor("#313131"));
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);
        img_gif_voice.setVisibility(View.GONE);
        // The keyword is read back from txt_tip1, which a final partial result has overwritten
        // since asr.ready, as haveRecording being true shows.
        autoSearch(txt_tip1.getText().toString());
    }

    /**
     * 没有语音输入
     */
    private void showNoVoice() {
        //没有语音输入
        img_voice_identify.setVisibility(View.GONE);
        // Red text plus all five tips, including tip 2; the panel stays up while
        // voiceAutoStop(false) resets the button.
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

    /**
     * 自动搜索
     */
    private void autoSearch(final String keyWord) {
        //输入框输入结果后，延迟一秒自动搜索
        handler.postDelayed(new Runnable() {
            // After 1000 ms the panel closes and the engine is stopped, and only then does the
            // search run.
            @Override
            public void run() {
                voiceAutoStop(true);
                toSearch(keyWord);
            }
        }, 1000);
    }

    /**
     * 去搜索
     */
    private void toSearch(String searchName) {
        // Placing the cursor at the end and calling performClick sends voice text through the
        // tv_search branch, with its empty check, analytics and isValid check.
        etContent.setText(searchName);
        etContent.setSelection(searchName.length());
        tvSearch.performClick();
    }

    //动态获取录音权限
    private void audioPermissionCheck() {
        // 检测是否有录音权限
        int checkPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
        // Without the permission, code 1 requests it and recording starts only from
        // onRequestPermissionsResult; with it, recording starts at once.
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            //没有录音权限，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},1);
        } else {
            //有录音权限
            voiceStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request in audioPermissionCheck. grantResults can be empty when
            // the request is interrupted, hence the length check before reading index 0.
            case 1:
                //requestCode一致，代表是请求的麦克风权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //权限申请成功
                    voiceStart();
                } else {
                    T.toast("请到设置中打开应用语音权限！");
                }
        }
    }
    @Override
    protected void onPause() {
        // Cancels any recognition in progress whenever the screen loses the foreground.
        asr.send("asr.cancel", null, null, 0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (img_gif_voice != null){
            // The cast requires the layout to give img_gif_voice a GIF drawable; stopping it ends
            // the animation before teardown.
            GifDrawable gifDrawable = (GifDrawable) img_gif_voice.getDrawable();
            gifDrawable.stop();
        }
        // Cancelling before unregistering means no later engine event reaches this activity after
        // it is destroyed.
        asr.send("asr.cancel", null, null, 0, 0);
        asr.unregisterListener(this);
        super.onDestroy();
    }

}
