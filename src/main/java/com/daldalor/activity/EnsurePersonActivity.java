/*
 * Runs the personal identity verification screen: the user types a name and an ID number and
 * supplies three photos (card front, card back, and the person holding the card), each obtained
 * through PhotoCore. A tap on a photo slot records that slot's cache file in filePath and its
 * image view in currentIv, and the PhotoCore callbacks later read both to preview the picture and
 * upload it as base64. Each upload listener callback finds its slot through the tag's action,
 * toggles that slot's progress and error overlays, and stores the server file id in picId1, picId2
 * or picId3. Submission is only sent once every input passes and all three ids are set. On startup
 * a separate request shows any earlier refusal reason.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.api.entity.FileUploadResponse;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.ucrop.PhotoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.bean.LocalUploadFileEntity;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.utils.IDCard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PhotoCore.PhotoResult so that PhotoCore reports picked photos, failures and re-upload
 * requests back through onSuccess, onFail and onReupload.
 */
public class EnsurePersonActivity extends BaseActivity implements PhotoCore.PhotoResult {

    /**
     * The three slot views; their view ids are also the action value carried by upload tags and
     * the switch keys used by the overlay helpers.
     */
    private ImageView person_fr, person_back, person_together;
    private EditText name;
    private TextView number;
    private RelativeLayout rlPersonFr;
    private RelativeLayout rlPersonBack;
    private RelativeLayout rlPersonTogether;
    /**
     * Per-slot progress indicators and error overlays, toggled by showProgress/hideProgress and
     * showError/hideError; whether an error overlay is visible is also passed to the photo dialog.
     */
    private View pbFr, pbBack, pbTogether;
    private View rlErrorFr, rlErrorBack, rlErrorTogether;
    private View rlRefuse;
    private Button sureBu;
    private PhotoCore photoCore;
    /**
     * Slot size in pixels, computed once in onCreate and used both for the slot layouts and as the
     * decode target in loadImage.
     */
    private int imgWidth, imgHeight;
    /**
     * Cache file for each slot; onCreate appends _<accountId>, so different accounts on one device
     * use separate files, e.g. <cacheDir>/fr_42 for account 42.
     */
    private String fileFrPath = FileUtil.getImgCacheDir() + "/fr";
    private String fileBackPath = FileUtil.getImgCacheDir() + "/back";
    private String fileTogetherPath = FileUtil.getImgCacheDir() + "/together";


    String accountId = "";
    String token = "";
    /**
     * Server file ids of the uploaded front, back and together photos; an empty string means not
     * uploaded yet, and submission is refused until all three are non-empty.
     */
    String picId1 = "";
    String picId2 = "";
    String picId3 = "";
    /**
     * Each upload gets its own tag, kept in uploadTags, whose action is the slot's view id.
     * onDestroy cancels by this tag and by every upload tag.
     */
    RequestTag tag = new RequestTag();
    List<RequestTag> uploadTags = new ArrayList<>();

    private TextView tvRefuseContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensureperson);
        person_fr = (ImageView) findViewById(R.id.person_fr);
        person_back = (ImageView) findViewById(R.id.person_back);
        person_together = (ImageView) findViewById(R.id.person_together);

        name = (EditText) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);

        rlPersonFr = (RelativeLayout) findViewById(R.id.rl_person_fr);
        rlPersonBack = (RelativeLayout) findViewById(R.id.rl_person_back);
        rlPersonTogether = (RelativeLayout) findViewById(R.id.rl_person_together);

        pbFr = findViewById(R.id.pb_fr);
        pbBack = findViewById(R.id.pb_back);
        pbTogether = findViewById(R.id.pb_together);

        rlErrorFr = findViewById(R.id.rl_error_fr);
        rlErrorBack = findViewById(R.id.rl_error_back);
        rlErrorTogether = findViewById(R.id.rl_error_together);


        sureBu = (Button) findViewById(R.id.sure);

        //被拒绝原因相关
        rlRefuse = findViewById(R.id.rl_refuse_reason);
        tvRefuseContent = (TextView) findViewById(R.id.tv_refuse_content);


        basetitle.setText("个人认证");

        baseback.setVisibility(View.VISIBLE);

        // Must run before any slot click, because the click handlers hand these paths to
        // PhotoCore.
        fileFrPath += "_" + getUser_2().getAccountId();
        fileBackPath += "_" + getUser_2().getAccountId();
        fileTogetherPath += "_" + getUser_2().getAccountId();

        // Two slots share a row: e.g. with a 1080 px screen and the 60 design units converting to
        // 180 px, width is (1080 - 180) / 2 = 450 and height is 450 * 204 / 282 = 325 after
        // integer division, keeping a 282:204 shape.
        imgWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.designedDP2px(60)) / 2;
        imgHeight = imgWidth * 204 / 282;

        reSizeIv(rlPersonFr);
        reSizeIv(rlPersonBack);
        reSizeIv(rlPersonTogether);

        // Configured here, before any click, so every showPhotoDialog call uses these settings.
        photoCore = new PhotoCore(this, this);
        photoCore.setCrop(false);
        photoCore.setRatio(4, 3);
        photoCore.setResultHeight(500);
        photoCore.setResultWidth(500);

        person_back.setOnClickListener(this);
        person_fr.setOnClickListener(this);
        person_together.setOnClickListener(this);

        sureBu.setOnClickListener(this);
        rightbtn.setText("帮助");
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setTextColor(0xff898989);
        rightbtn.setOnClickListener(this);

        // Fetches any earlier refusal reason so it can be shown before the user fills in the form.
        requestCertificateRefuse();

    }

    /**
     * Overwrites the view's current layout params with the computed slot size; must be called
     * after imgWidth and imgHeight are set, otherwise both are still zero.
     */
    public void reSizeIv(View iv) {
        ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) iv.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = imgHeight;
        linearParams.width = imgWidth;
        iv.setLayoutParams(linearParams);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then handles the back, slot, submit and
        // help buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.person_fr:
                // filePath and currentIv are the shared state PhotoCore's callbacks read later;
                // the third argument is true whenever this slot's error overlay is not GONE, which
                // happens after a failed upload.
                filePath = fileFrPath;
                currentIv = person_fr;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, rlErrorFr.getVisibility() != View.GONE);
                break;
            case R.id.person_back:
                filePath = fileBackPath;
                currentIv = person_back;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, rlErrorBack.getVisibility() != View.GONE);
                break;
            case R.id.person_together:
                filePath = fileTogetherPath;
                currentIv = person_together;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, rlErrorTogether.getVisibility() != View.GONE);
                break;
            case R.id.sure:

                // Checks run in a fixed order and stop at the first failure with a toast: name
                // present, name valid, ID number present, the three photo ids, then the ID
                // number's format.
                if (InputControl.isEmpty(name)) {
                    ToastUtils.TextToast(this, "请填写真实姓名");
                    return;
                } else
                    //判断姓名的合法性
                    if (!VerificationUtils.isValid(name.getText().toString())) {
                        toast(getString(R.string.illegal_input, "真实姓名"));
                        return;
                    }
                if (InputControl.isEmpty(number)) {
                    ToastUtils.TextToast(this, "请填写身份证号");
                    return;
                }
                if (TextUtils.isEmpty(picId1)) {
                    ToastUtils.TextToast(this, "请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(picId2)) {
                    ToastUtils.TextToast(this, "请上传身份证背面");
                    return;
                }
                if (TextUtils.isEmpty(picId3)) {
                    ToastUtils.TextToast(this, "请上传身份证与本人合照");
                    return;
                }

                IDCard idCard = new IDCard();
                // IDCardValidate returns an empty string for a valid number and an error message
                // otherwise; the lowercased text is checked, while the message shown comes from
                // checking the text as typed.
                if (!IDCard.IDCardValidate(number.getText().toString().toLowerCase()).equals("")) {
                    ToastUtils.TextToast(this, IDCard.IDCardValidate(number.getText().toString()));
                    return;
                }
                if (picId1 == null || picId1.equals("") || picId2 == null || picId2.equals("") || picId3 == null || picId3.equals(""))
                    return;

                requestCertificate();
                break;
            case R.id.rightbtn:
                help();
                break;
        }
    }

    /**
     * Opens the help page in WebActivity, passing its URL and title as extras.
     */
    private void help() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_HELP_CERTIFY);
        intent.putExtra(Constant.KEY_WEB_TITLE, "帮助");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 0 (RESULT_CANCELED) only shows a cancel toast; neither PhotoCore nor
        // the base class receives that result.
        if (resultCode == 0) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
            return;
        }

        photoCore.onResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answers to PhotoCore after the base class has seen them.
        photoCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    DisplayImageOptions displayImageOptions;

    /**
     * Built once and reused. With memory and disk caching off, every display decodes the file
     * again, so a photo re-taken into the same cache path is not replaced by a cached copy;
     * RGB_565 uses half the bytes per pixel of ARGB_8888.
     */
    private DisplayImageOptions getImageOption() {
        if (displayImageOptions == null) {

            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置最图片的解码类型
                    .resetViewBeforeLoading(true)
                    .build();
        }
        return displayImageOptions;
    }

    public void loadImage(String url, ImageView userPic) {
        // Decodes the image scaled to the slot size, with no loading or progress listeners.
        ImageSize targetSize = new ImageSize(imgWidth, imgHeight); // result Bitmap will be fit to this size
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(userPic), getImageOption(), targetSize, null, null);
    }

    /**
     * 显示上传动画
     *
     * @param id
     */
    private void showProgress(int id) {
        // Ids other than the three slot ids are ignored; the same holds for hideProgress,
        // showError and hideError.
        switch (id) {
            case R.id.person_fr:
                pbFr.setVisibility(View.VISIBLE);
                break;
            case R.id.person_back:
                pbBack.setVisibility(View.VISIBLE);
                break;
            case R.id.person_together:
                pbTogether.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏上传动画
     *
     * @param id
     */
    private void hideProgress(int id) {
        switch (id) {
            case R.id.person_fr:
                pbFr.setVisibility(View.GONE);
                break;
            case R.id.person_back:
                pbBack.setVisibility(View.GONE);
                break;
            case R.id.person_together:
                pbTogether.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 显示错误动画
     *
     * @param id
     */
    private void showError(int id) {
        switch (id) {
            case R.id.person_fr:
                rlErrorFr.setVisibility(View.VISIBLE);
                break;
            case R.id.person_back:
                rlErrorBack.setVisibility(View.VISIBLE);
                break;
            case R.id.person_together:
                rlErrorTogether.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏错误动画
     *
     * @param id
     */
    private void hideError(int id) {
        switch (id) {
            case R.id.person_fr:
                rlErrorFr.setVisibility(View.GONE);
                break;
            case R.id.person_back:
                rlErrorBack.setVisibility(View.GONE);
                break;
            case R.id.person_together:
                rlErrorTogether.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shared by all three uploads; the slot is told apart only through the RequestTag passed back,
     * whose action holds the slot's view id.
     */
    OnRequestListener<FileUploadResponse> uploadListener = new OnRequestListener<FileUploadResponse>() {

        @Override
        public FileUploadResponse jsonToObj(String j) {
            return new Gson().fromJson(j, FileUploadResponse.class);
        }

        @Override
        public void onFail(int status, Object msg, Object tag) {
            RequestTag mTag = (RequestTag) tag;
            hideProgress(mTag.action);
            showError(mTag.action);
        }

        @Override
        public void onResponseError(int errorCode, Object obj, Object tag) {
            RequestTag mTag = (RequestTag) tag;
            hideProgress(mTag.action);
            showError(mTag.action);
        }

        @Override
        public void onStart(Object tag) {
            RequestTag mTag = (RequestTag) tag;
            showProgress(mTag.action);
            hideError(mTag.action);
        }

        @Override
        public void onResponse(ResponseEntity<FileUploadResponse> entity, Object tag) {
            RequestTag mTag = (RequestTag) tag;
            hideProgress(mTag.action);
            // Integer.MIN_VALUE is taken as a failed upload: a toast is shown, but the error
            // overlay stays hidden and the slot's picId keeps its old value.
            int id = entity.getResponseElement().getId();
            if (id == Integer.MIN_VALUE) {
                toast("图片上传失败");
            } else {
                // On success the id is stored as text (e.g. 123 becomes "123") and the file's
                // state is saved under a per-account key such as person_fr_<accountId>.
                switch (mTag.action) {
                    case R.id.person_fr:
                        picId1 = id + "";
                        File file = new File(fileFrPath);
                        updatePicInfo(file, id, "person_fr_" + getUser_2().getAccountId());
                        break;
                    case R.id.person_back:
                        picId2 = id + "";
                        file = new File(fileBackPath);
                        updatePicInfo(file, id, "person_back_" + getUser_2().getAccountId());
                        break;
                    case R.id.person_together:
                        picId3 = id + "";
                        file = new File(fileTogetherPath);
                        updatePicInfo(file, id, "person_together_" + getUser_2().getAccountId());
                        break;
                }
            }


        }
    };


    /**
     * The whole file is sent base64-encoded inside the request parameters. If reading or encoding
     * throws, the stack trace is printed and the slot's error overlay is shown.
     */
    public void uploadImage(String path, int action) {
        try {
            String imgbase64 = FileUtil.encodeBase64File(path);
            RequestEntityPurchase entity = new RequestEntityPurchase();
            entity.setCmd("wr-account/file/upload");
            Map<String, String> ps = new HashMap<>();
            // The extension is always sent as jpg, whatever the picked file holds.
            ps.put("ext", "jpg");
            ps.put("file", imgbase64);
            entity.setParameters(ps);
            // A new tag per upload goes into uploadTags so onDestroy can cancel it; the list grows
            // by one on every upload or re-upload.
            RequestTag uploadTag = new RequestTag();
            uploadTag.tag = "wr-account/file/upload";
            uploadTag.action = action;
            uploadTags.add(uploadTag);
            request(entity, uploadTag, uploadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            showError(action);
        }

    }

    /**
     * Only a response has an effect; the start, failure and error callbacks do nothing, so a
     * failed submission shows no message.
     */
    OnRequestListener<StatusEntity> onResquestListener = new OnRequestListener<StatusEntity>() {
        @Override
        public StatusEntity jsonToObj(String j) {
            return new Gson().fromJson(j, StatusEntity.class);
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> entity, Object tag) {
            // On success the cached user is given certification status 1 and saved, then
            // HomeActivity starts on the tab index this screen was opened with (0 if none) and
            // this screen closes.
            if (entity.getResponseElement().isSuccess()) {
                toast(BaseApplication.getDoc().getBeenSubmitted());
                getUser_2().setCertStatus(1);
                updateUser(getUser_2());
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("home_tab_index", getIntent().getIntExtra("home_tab_index", 0));
                mContext.startActivity(intent);
                finish();
            } else toast("提交失败");
        }

        @Override
        public void onFail(int status, Object msg, Object tag) {

        }

        @Override
        public void onResponseError(int errorCode, Object obj, Object tag) {
        }
    };

    /**
     * Sends the typed name and number with the three stored picture ids; the plain string tag
     * matches the one onDestroy cancels.
     */
    public void requestCertificate() {
        String name1 = name.getText().toString();
        String number1 = number.getText().toString();
        RequestEntityPurchase entity = new RequestEntityPurchase();
        entity.setCmd("wr-account/account/personalCert");
        Map<String, String> ps = new HashMap<>();
        ps.put("name", name1);
        ps.put("accountId", getUser_2().getAccountId());
        ps.put("idCardNo", number1);
        ps.put("idCardObverseImgId", picId1);
        ps.put("idCardReverseImgId", picId2);
        ps.put("idCardWithPersonImgId", picId3);

        entity.setParameters(ps);
        request(entity, "wr-account/account/personalCert", onResquestListener);

    }

    /**
     * 保存用户的个人信息
     */
    public void saveInfo() {
        // Stores the typed ID number and name under keys suffixed with the account id, written
        // synchronously with commit.
        String name1 = name.getText().toString();
        String number1 = number.getText().toString();
        SharedPreferences.Editor info = FileUtil.getSharedPreferences().edit();
        info.putString("idCardNo_" + getUser_2().getAccountId(), number1);
        info.putString("idName_" + getUser_2().getAccountId(), name1);
        info.commit();
    }

    /**
     * 更新用户的个人信息
     */
    public void updateInfo() {
        // Restores the values saveInfo stored, using empty strings when they are absent, and puts
        // the cursor after the restored name.
        SharedPreferences info = FileUtil.getSharedPreferences();
        String nameStr = info.getString("idName_" + getUser_2().getAccountId(), "");

        number.setText(info.getString("idCardNo_" + getUser_2().getAccountId(), ""));
        name.setText(info.getString("idName_" + getUser_2().getAccountId(), ""));


        name.setSelection(nameStr.length());

    }


    /**
     * Records the server id together with the file's last-modified time (0 for a missing file) and
     * File.getTotalSpace, which is the size of the partition holding the file, as one string under
     * the given key.
     */
    public void updatePicInfo(File file, int id, String key) {
        long modified = file.lastModified();
        long total = file.getTotalSpace();
        LocalUploadFileEntity entity = new LocalUploadFileEntity();
        entity.setId(id);
        entity.setModified(modified);
        entity.setTotalSpace(total);
        SharedPreferences.Editor info = FileUtil.getSharedPreferences().edit();
        info.putString(key, entity.toString());
        info.commit();
    }

    private void loadPicInfo() {
        SharedPreferences info = FileUtil.getSharedPreferences();
        picId1 = initPicId(info.getString("person_fr_" + getUser_2().getAccountId(), ""), fileFrPath, person_fr.getId());
        picId2 = initPicId(info.getString("person_back_" + getUser_2().getAccountId(), ""), fileBackPath, person_back.getId());
        picId3 = initPicId(info.getString("person_together_" + getUser_2().getAccountId(), ""), fileTogetherPath, person_together.getId());
    }


    private String initPicId(String result, String picPath, int id) {
        L.d("file", picPath + "--result:" + result);
        File file = new File(picPath);
        if (!TextUtils.isEmpty(result)) {
            LocalUploadFileEntity entity = LocalUploadFileEntity.getLocalUploadFileEntity(result);
            L.d("file", "---------");
            if (entity != null) {
                boolean isUpload = entity.isUpload(file.lastModified(), file.getTotalSpace());
                L.d("file", "1." + entity.getModified() + "--" + entity.getTotalSpace());
                L.d("file", "2." + file.lastModified() + "--" + file.getTotalSpace());
                if (isUpload) {
                    return "" + entity.getId();
                }
            }
        }
        if (file.exists()) {
            showError(id);
        }
        return "";
    }


    @Override
    public void onSuccess(String photoUrl) {
        loadImage(photoUrl, currentIv);
        uploadImage(filePath, currentIv.getId());
    }

    @Override
    public void onFail(String msg) {
        // The slot is left as it was; no overlay changes.
        toast("获取图片失败");
    }

    ImageView currentIv;
    String filePath;


    @Override
    public void onReupload() {
        // Uploads the same cache file again for the slot of the last click, without loading a new
        // preview.
        uploadImage(filePath, currentIv.getId());
    }

    @Override
    protected void onDestroy() {
        // Releases PhotoCore, then cancels the requests this screen issued by their tags.
        if (photoCore != null)
            photoCore.onDestory();
        // This cancels the upload tags and any request registered under this string.
        RequestManager.getInstance().cancel(tag);
        for (RequestTag uploadTag : uploadTags)
            RequestManager.getInstance().cancel(uploadTag);
        // The submission was sent with this string as its tag, so the same string cancels it.
        RequestManager.getInstance().cancel("wr-account/account/personalCert");
        super.onDestroy();
    }

    /**
     * Asks for the current certification info; TYPE_CURRENT is set on a local tag, which shadows
     * the tag field.
     */
    public void requestCertificateRefuse() {
        RequestEntityPurchase entity = new RequestEntityPurchase();
        entity.setCmd("wr-account/account/certInfo");
        RequestTag tag = new RequestTag();
        tag.type = RequestTag.TYPE_CURRENT;
        tag.tag = "wr-account/account/certInfo";

        request(entity, tag, new OnRequestListener<Map<String, String>>() {
            @Override
            public Map<String, String> jsonToObj(String j) {
                return new Gson().fromJson(j, new TypeToken<Map<String, String>>() {
                }.getType());
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onResponse(ResponseEntity<Map<String, String>> entity, Object tag) {
                // The refusal panel appears only when the map exists, remark is non-null and type
                // equals "1"; any other response leaves it hidden, as do failures and errors,
                // whose handlers are empty.
                Map<String, String> map = entity.getResponseElement();
                if (map != null) {
                    String remark = map.get("remark");
                    String type = map.get("type");

                    if (remark != null && "1".equals(type)) {
                        tvRefuseContent.setText(remark);
                        rlRefuse.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int status, Object msg, Object tag) {

            }

            @Override
            public void onResponseError(int errorCode, Object obj, Object tag) {

            }
        });

    }
}
