/*
 * Collects an enterprise certification form (company name, licence number, legal person phone and
 * name, area) plus two document photos, and submits it to the server. A click on an image slot
 * sets filePath and currentIv, then opens PhotoCore's dialog. PhotoCore calls back through
 * onSuccess or onReupload, which upload the slot's file as Base64. The shared uploadListener uses
 * the view id carried in RequestTag.action to update that slot's progress bar, error overlay and
 * picId or picId2. The submit button validates the fields and requires picId before
 * requestCertificate sends everything. On creation, requestCertificateRefuse fetches any previous
 * rejection remark, and onDestroy cancels pending uploads and the submit request.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PhotoCore.PhotoResult so that picked or captured images come back through onSuccess,
 * onFail and onReupload; clicks reach onClick because each view registers this activity as its
 * listener.
 */
public class EnsureCompanyActivity extends BaseActivity implements PhotoCore.PhotoResult {
    //单独显示的元素
    private TextView areaEt;
    /**
     * Despite the name, holds the legal person's name: the submit validation and
     * requestCertificate both treat it that way.
     */
    private EditText detailEt;

    /**
     * First image slot; its view id R.id.company_pic is the key that selects this slot's progress,
     * error overlay and picId throughout the upload path.
     */
    private ImageView company_pic;
    //end 单独显示的元素

    Context mContext;

    private EditText name;
    private TextView number;//营业执照编号
    private RelativeLayout rlCompany;
    private Button sureBu;

    /**
     * Error overlay for slot one; its visibility is also passed to PhotoCore's dialog as the
     * re-upload flag in onClick.
     */
    private View rlError;
    private View rlError2;

    /**
     * Progress indicator for slot one, shown by uploadListener.onStart and hidden on every
     * outcome.
     */
    private View pbCompany;
    private View pbCompany2;

    /**
     * Second image slot, keyed by R.id.company_pic2, whose upload id goes into picId2.
     */
    private ImageView company_pic2;
    private RelativeLayout rlCompany2;
    /**
     * Rejection-reason panel, hidden in onCreate and shown only when certInfo returns a remark.
     */
    private View rlRefuse;
    private TextView tvRefuseContent;
    private String cityname;

    //营业执照拍照 裁剪
    private int imgWidth, imgHeight;
    private PhotoCore photoCore;
    /**
     * Cache file for slot one's photo; onCreate appends "_" plus the account id, so each account
     * keeps its own file.
     */
    private String fileTogetherPath = FileUtil.getImgCacheDir() + "/commpany";
    /**
     * Target of the current photo request. onClick points it at one of the two slot files, and
     * onSuccess and onReupload upload from it, so a slot must be clicked before PhotoCore calls
     * back.
     */
    private String filePath = fileTogetherPath;
    /**
     * Cache file for slot two, suffixed with the account id in onCreate like fileTogetherPath.
     */
    private String fileFrPath = FileUtil.getImgCacheDir() + "/commpany2";
    /**
     * Image view of the slot last clicked; its id tells uploadImage which slot the file belongs
     * to. It stays null until a slot is clicked.
     */
    private ImageView currentIv;
    //end
    private EditText edOrg;

    //省市区选择
    String provinceId = "";
    /**
     * The province, city and district codes are filled from the area picker result in
     * onActivityResult and written out by saveInfo.
     */
    String cityId = "";
    String districtId = "";
    String provinceName = "";
    String cityName = "";
    String districtName = "";

    /**
     * Empty means no confirmed upload. uploadImage clears it when an upload starts, and
     * uploadListener sets it to the server id on success. The submit button refuses to proceed
     * while it is empty.
     */
    String picId = ""; // 营业执照
    /**
     * Sent as orgCodeImgId; submission does not check it, so it may go out empty.
     */
    String picId2 = ""; // 组织机构代码证

    //end

    RequestTag tag = new RequestTag();
    /**
     * Grows by one tag per upload attempt, so onDestroy can cancel every upload this screen
     * started.
     */
    List<RequestTag> uploadTags = new ArrayList<>();

    /**
     * Looks up the views, sizes both image containers, configures PhotoCore and wires click
     * listeners, then requests the previous certification info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensurecompany);

        areaEt = (TextView) findViewById(R.id.area);
        detailEt = (EditText) findViewById(R.id.detail);
        company_pic = (ImageView) findViewById(R.id.company_pic);

        name = (EditText) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        rlCompany = (RelativeLayout) findViewById(R.id.rl_company);
        rlError = findViewById(R.id.rl_error);
        pbCompany = findViewById(R.id.rl_pb);

        company_pic = (ImageView) findViewById(R.id.company_pic);
        sureBu = (Button) findViewById(R.id.sure);

        rlCompany2 = (RelativeLayout) findViewById(R.id.rl_company2);
        rlError2 = findViewById(R.id.rl_error2);
        pbCompany2 = findViewById(R.id.rl_pb2);

        company_pic2 = (ImageView) findViewById(R.id.company_pic2);
        rlRefuse = findViewById(R.id.rl_refuse_reason);
        tvRefuseContent = (TextView) findViewById(R.id.tv_refuse_content);
        rlRefuse.setVisibility(View.GONE);

        edOrg = (EditText) findViewById(R.id.ed_org);


        mContext = this;
        basetitle.setText("企业认证");
        baseback.setVisibility(View.VISIBLE);

        //拍照 & 裁剪
        fileTogetherPath = fileTogetherPath + "_" + getUser_2().getAccountId();
        // The field initialiser copied the path before the suffix existed, so filePath is
        // reassigned from the suffixed value.
        filePath = fileTogetherPath;
        fileFrPath = fileFrPath + "_" + getUser_2().getAccountId();
        // Width is the screen width less 80 designed dp, capped at 160 designed dp. Height keeps a
        // 448:337 proportion, e.g. a 448 px width gives 448*337/448 = 337 px.
        imgWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.designedDP2px(80);
        if (imgWidth > LocalDisplay.designedDP2px(160))
            imgWidth = LocalDisplay.designedDP2px(160);
        imgHeight = imgWidth * 337 / 448;
        // Both containers get the same computed size; loadImage also decodes bitmaps to this size.
        reSizeIv(rlCompany);

        reSizeIv(rlCompany2);
        // PhotoCore gets this activity both as its host and as the PhotoResult callback; crop is
        // off and results are limited to 500 by 500.
        photoCore = new PhotoCore(this, this);
        photoCore.setCrop(false);
        photoCore.setRatio(4, 3);
        photoCore.setRatio(4, 3);
        photoCore.setResultHeight(500);
        photoCore.setResultWidth(500);
        //end

        //省市区选择 点击事件
        areaEt.setOnClickListener(this);

        //营业执照 全国组织机构代码证 点击事件
        company_pic2.setOnClickListener(this);
        company_pic.setOnClickListener(this);

        sureBu.setOnClickListener(this);

        rightbtn.setText("帮助");
        rightbtn.setTextColor(0xff898989);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setOnClickListener(this);

        // Runs on every creation, so a rejection remark appears whenever the screen opens.
        requestCertificateRefuse();
    }


    /**
     * Edits the view's existing layout params in place, so the view must already have params, as
     * views inflated by setContentView do.
     */
    public void reSizeIv(View ivRe) {
        ViewGroup.LayoutParams params = ivRe.getLayoutParams();
        params.height = imgHeight;
        params.width = imgWidth;
        ivRe.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseback:
                this.finish();
                break;
            case R.id.company_pic:
                filePath = fileTogetherPath;
                currentIv = company_pic;
                //是否显示点击上传
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, rlError.getVisibility() != View.GONE);
                break;

            case R.id.company_pic2:
                filePath = fileFrPath;
                currentIv = company_pic2;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, rlError2.getVisibility() != View.GONE);
                break;

            case R.id.rightbtn:
                help();
                break;


            case R.id.sure:

                // Checks run in order and the first failure toasts and returns. The phone check is
                // length only: a 10-character entry is rejected, and any 11 characters pass. The
                // area is not checked.
                if (InputControl.isEmpty(name)) {
                    ToastUtils.TextToast(this, "请填写企业名称");
                    return;
                } else if (!VerificationUtils.isValid(name.getText().toString())){
                    toast(getString(R.string.illegal_input, "企业名称"));
                    return;
                }
                else if (InputControl.isEmpty(number)){
                    ToastUtils.TextToast(this, "请填写营业执照编号");
                    return;
                }else if (!VerificationUtils.isValid(number.getText().toString())){
                    toast(getString(R.string.illegal_input, "营业执照编号"));
                    return;
                }else if (InputControl.isEmpty(edOrg)){
                    ToastUtils.TextToast(this, "请填写法人手机");
                    return;
                }else if (edOrg.getText().toString().length() != 11){
                    ToastUtils.TextToast(this, "请输入合法的手机号");
                    return;
                }else if (InputControl.isEmpty(detailEt)){
                    ToastUtils.TextToast(this, "请填写法人姓名");
                    return;
                }else if (!VerificationUtils.isValid(detailEt.getText().toString())){
                    toast(getString(R.string.illegal_input, "法人姓名"));
                    return;
                }
                // Only slot one's upload is required; a slot whose upload is in flight or failed
                // has an empty picId and blocks submission here.
                if (picId == null || "".equals(picId)) {
                    ToastUtils.TextToast(this, "请上传营业执照副本");
                    return;
                }

                requestCertificate();
                break;
            default:
                break;
        }
    }

    private void help() {
        // Opens the help page in WebActivity, passing the help URL and title as extras.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_HELP_CERTIFY);
        intent.putExtra(Constant.KEY_WEB_TITLE, "帮助");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch goes by result code, not request code. 1 is taken as the area picker, 0
        // (Activity.RESULT_CANCELED) only shows a toast, and anything else, such as RESULT_OK (-1)
        // from the camera or gallery, goes to PhotoCore.
        if (resultCode == 1) {
            if (data != null) {
                // The picked name is only displayed; the codes are kept for saveInfo.
                cityname = data.getExtras().getString("name");
                provinceId = data.getStringExtra("provinceCode");
                cityId = data.getStringExtra("cityCode");
                districtId = data.getStringExtra("areaCode");
                areaEt.setText(cityname);
            }
        } else if (resultCode == 0) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
        } else {
            photoCore.onResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PhotoCore gets the permission result too, so it can continue a camera or storage action
        // it asked permission for.
        photoCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    DisplayImageOptions displayImageOptions;

    /**
     * Built once and reused. With memory and disk caching off, each display decodes the file
     * again; this matters because every new photo for a slot is written to the same path.
     */
    private DisplayImageOptions getImageOption() {
        if (displayImageOptions == null)
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .build();
        return displayImageOptions;
    }

    //加载图片
    public void loadImage(String path, ImageView imageView) {
        ImageSize targetSize = new ImageSize(imgWidth, imgHeight); // result Bitmap will be fit to this size
        // Loads asynchronously into the view, decoded to the slot's width and height, with no
        // loading or progress listeners.
        ImageLoader.getInstance().displayImage(path, new ImageViewAware(imageView), getImageOption(),
                targetSize, null, null);
    }

    /**
     * Maps a slot's view id to its progress view; other ids are ignored, as in the three helpers
     * below.
     */
    private void showProgress(int pic_type) {
        switch (pic_type) {
            case R.id.company_pic:
                pbCompany.setVisibility(View.VISIBLE);
                break;

            case R.id.company_pic2:
                pbCompany2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideProgress(int pic_type) {
        switch (pic_type) {
            case R.id.company_pic:
                pbCompany.setVisibility(View.GONE);
                break;


            case R.id.company_pic2:
                pbCompany2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the slot's error overlay, which also switches PhotoCore's dialog into re-upload mode
     * on the next click.
     */
    private void showError(int pic_type) {
        switch (pic_type) {
            case R.id.company_pic:
                rlError.setVisibility(View.VISIBLE);
                break;

            case R.id.company_pic2:
                rlError2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideError(int pic_type) {
        switch (pic_type) {
            case R.id.company_pic:
                rlError.setVisibility(View.GONE);
                break;


            case R.id.company_pic2:
                rlError2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The slot's picId is cleared first, so submit stays blocked until this upload succeeds.
     */
    public void uploadImage(String path, int pic_type) {
        L.d("uploadfile", "-------" + SystemClock.currentThreadTimeMillis());
        if (pic_type == R.id.company_pic) {
            picId = "";
        } else if (pic_type == R.id.company_pic2) {
            picId2 = "";
        }

        // The whole file is Base64-encoded into one request parameter. If reading or encoding
        // throws, the exception is printed, the request is never sent, and the slot's error
        // overlay is shown.
        try {
            String fileBase64 = FileUtil.encodeBase64File(path);
            RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
            requestEntityPurchase.setCmd("wr-account/file/upload");
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("ext", "jpg");
            parameters.put("file", fileBase64);
            requestEntityPurchase.setParameters(parameters);
            tag = new RequestTag();
            tag.tag = "wr-account/file/upload";
            // The view id travels in tag.action so the shared uploadListener knows which slot's
            // progress, error overlay and picId to update. Each upload gets a new RequestTag, kept
            // in uploadTags, and onDestroy cancels by each.
            tag.action = pic_type;
            uploadTags.add(tag);
            request(requestEntityPurchase, tag, uploadListener);
        } catch (Exception e) {
            e.printStackTrace();
            showError(pic_type);
        }
    }

    /**
     * Shared by both slots. Each callback casts the tag back to RequestTag and reads action to
     * find the slot.
     */
    OnRequestListener<FileUploadResponse> uploadListener = new OnRequestListener<FileUploadResponse>() {
        @Override
        public FileUploadResponse jsonToObj(String json) {
            Gson gson = new Gson();
            FileUploadResponse fileUploadResponse = gson.fromJson(json, FileUploadResponse.class);
            return fileUploadResponse;
        }

        @Override
        public void onResponse(ResponseEntity<FileUploadResponse> response, Object tag) {
            RequestTag rtag = (RequestTag) tag;
            hideProgress(rtag.action);

            // Integer.MIN_VALUE is treated as "no id". The progress is already hidden, but no
            // error overlay appears, and picId stays empty from uploadImage.
            int id = response.getResponseElement().getId();
            if (id == Integer.MIN_VALUE) {
                toast("图片上传失败");
                return;
            }
            switch (rtag.action) {
                case R.id.company_pic:
                    // Stores the id and records the file's fingerprint under the key that
                    // loadPicInfo reads back for slot one.
                    picId = id + "";
                    File file = new File(fileTogetherPath);
                    updatePicInfo(file, id, "company_img_" + getUser_2().getAccountId());
                    break;
                case R.id.company_pic2:
                    picId2 = id + "";
                    File file2 = new File(fileFrPath);
                    // Slot two's key uses the prefix "company_img_2", matching the key read in
                    // loadPicInfo.
                    updatePicInfo(file2, id, "company_img_2" + getUser_2().getAccountId());
                    break;
            }
        }

        @Override
        public void onStart(Object tag) {
            // Starting an upload clears any earlier error for the slot.
            RequestTag rtag = (RequestTag) tag;
            showProgress(rtag.action);
            hideError(rtag.action);
        }

        @Override
        public void onFail(int failCode, Object errorBody, Object tag) {
            // Transport failures and error responses both end the same way: progress hidden and
            // the error overlay shown for retry.
            RequestTag rtag = (RequestTag) tag;
            hideProgress(rtag.action);
            showError(rtag.action);
        }

        @Override
        public void onResponseError(int statusCode, Object errorBody, Object tag) {
            RequestTag rtag = (RequestTag) tag;
            hideProgress(rtag.action);
            showError(rtag.action);
        }
    };

    /**
     * The phone comes from edOrg and the name from detailEt; picId2 may be empty. The string tag
     * here matches the one onDestroy cancels.
     */
    public void requestCertificate() {
        String name = this.name.getText().toString();
        String licenceNo = number.getText().toString();
        String legalPhone = edOrg.getText().toString();
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        requestEntityPurchase.setCmd("wr-account/account/enterpriseCert");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("name", name);
        parameters.put("accountId", getUser_2().getAccountId());
        parameters.put("licenceNo", licenceNo);
        parameters.put("licenceImgId", picId);
        parameters.put("orgCodeImgId", picId2);
        parameters.put("legalPersonPhone", legalPhone);
        parameters.put("legalPersonName", detailEt.getText().toString());
        // The address is the picked area text; detailEt holds the legal person's name, sent above.
        parameters.put("address", areaEt.getText().toString());
        requestEntityPurchase.setParameters(parameters);
        request(requestEntityPurchase, "wr-account/account/enterpriseCert", onResquestListener);
    }

    /**
     * Saves the form under keys suffixed with the account id; updateInfo reads the same keys back.
     */
    public void saveInfo() {
        String name = this.name.getText().toString();
        String licenceNo = number.getText().toString();
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("licenceNo_" + getUser_2().getAccountId(), licenceNo);
        editor.putString("licenceName_" + getUser_2().getAccountId(), name);
        String detail = detailEt.getText().toString();
        String str = areaEt.getText().toString();
        editor.putString("licenceOrg_" + getUser_2().getAccountId(), edOrg.getText().toString());
        editor.putString("licenceArea_" + getUser_2().getAccountId(), str);
        editor.putString("licenceDetail_" + getUser_2().getAccountId(), detail);
        editor.putString("licenceP_" + getUser_2().getAccountId(), provinceId);
        editor.putString("licenceC_" + getUser_2().getAccountId(), cityId);
        editor.putString("licenceD_" + getUser_2().getAccountId(), districtId);
        editor.commit();
    }

    //读取保存的信息
    public void updateInfo() {
        // Missing keys read as empty strings, so a first visit leaves the fields blank.
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();
        String licenceNo = sharedPreferences.getString("licenceNo_" + getUser_2().getAccountId(), "");
        String licenceName = sharedPreferences.getString("licenceName_" + getUser_2().getAccountId(), "");
        number.setText(licenceNo);
        name.setText(licenceName);
        // Puts the cursor at the end of the restored company name.
        name.setSelection(licenceName.length());
        provinceId = sharedPreferences.getString("licenceP_" + getUser_2().getAccountId(), "");
        cityId = sharedPreferences.getString("licenceC_" + getUser_2().getAccountId(), "");
        districtId = sharedPreferences.getString("licenceD_" + getUser_2().getAccountId(), "");
        String licenceArea = sharedPreferences.getString("licenceArea_" + getUser_2().getAccountId(), "");
        String licenceDetail = sharedPreferences.getString("licenceDetail_" + getUser_2().getAccountId(), "");
        areaEt.setText(licenceArea);
        detailEt.setText(licenceDetail);
        edOrg.setText(sharedPreferences.getString("licenceOrg_" + getUser_2().getAccountId(),""));
    }

    /**
     * Records the server id with the file's lastModified and getTotalSpace values, so initPicId
     * can later check whether this file is still the one uploaded.
     */
    public void updatePicInfo(File file, int id, String tag) {
        long modified = file.lastModified();

        long totalSpace = file.getTotalSpace();
        LocalUploadFileEntity localUploadFileEntity = new LocalUploadFileEntity();
        localUploadFileEntity.setId(id);
        localUploadFileEntity.setModified(modified);
        localUploadFileEntity.setTotalSpace(totalSpace);
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The entity is stored as its toString text;
        // LocalUploadFileEntity.getLocalUploadFileEntity in initPicId must parse that same format.
        editor.putString(tag, localUploadFileEntity.toString());
        editor.commit();
    }

    /**
     * Restores both slots' ids from SharedPreferences, each kept only if its cached file still
     * matches the saved record.
     */
    private void loadPicInfo() {
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();
        String result = sharedPreferences.getString("company_img_" + getUser_2().getAccountId(), "");
        picId = initPicId(result, fileTogetherPath, company_pic.getId());
        String result2 = sharedPreferences.getString("company_img_2" + getUser_2().getAccountId(), "");
        picId2 = initPicId(result2, fileFrPath, company_pic2.getId());
    }

    /**
     * Returns the saved id when a record parses and isUpload accepts the file's current
     * lastModified and total space. Otherwise it returns "", and if the photo file exists, shows
     * the slot's error overlay so the user can re-upload it.
     */
    private String initPicId(String result, String fileTogetherPath, int viewId) {
        L.d("file", fileTogetherPath + "--result:" + result);
        File file = new File(fileTogetherPath);
        if (!TextUtils.isEmpty(result)) {
            LocalUploadFileEntity localUploadFileEntity = LocalUploadFileEntity.getLocalUploadFileEntity(result);
            L.d("file", "---------");
            if (localUploadFileEntity != null) {
                boolean isUpload = localUploadFileEntity.isUpload(file.lastModified(), file.getTotalSpace());
                L.d("file", "1." + localUploadFileEntity.getModified() + "--" + localUploadFileEntity.getTotalSpace());
                L.d("file", "2." + file.lastModified() + "--" + file.getTotalSpace());
                if (isUpload) {
                    return localUploadFileEntity.getId() + "";
                }
            }
        }
        if (file.exists())
            showError(viewId);
        return "";
    }

    //拍照的回调结果
    @Override
    public void onSuccess(String filePath) {
        // Displays the path PhotoCore returned, but uploads this.filePath, the slot file chosen in
        // onClick.
        loadImage(filePath, currentIv);
        uploadImage(this.filePath, currentIv.getId());
    }

    @Override
    public void onFail(String str) {
        // Only a toast; the slot's picId and overlays are left as they were.
        toast("获取图片失败");
    }

    @Override
    public void onReupload() {
        uploadImage(this.filePath, currentIv.getId());
    }

    @Override
    protected void onDestroy() {
        if (photoCore != null)
            photoCore.onDestory();
        for (RequestTag uploadTag : uploadTags)
            RequestManager.getInstance().cancel(uploadTag);
        RequestManager.getInstance().cancel("wr-account/account/enterpriseCert");
        super.onDestroy();
    }

    /**
     * 请求服务器提交数据,返回数据实体
     */
    OnRequestListener<StatusEntity> onResquestListener = new OnRequestListener<StatusEntity>() {


        @Override
        public StatusEntity jsonToObj(String s) {
            Gson gson = new Gson();
            StatusEntity statusEntity = gson.fromJson(s, StatusEntity.class);
            return statusEntity;
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object obj) {
            StatusEntity statusEntity = response.getResponseElement();
            if (statusEntity.isSuccess()) {
                toast(BaseApplication.getDoc().getBeenSubmitted());
                getUser_2().setCertStatus(1);
                updateUser(getUser_2());
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("home_tab_index", getIntent().getIntExtra("home_tab_index", 0));
                mContext.startActivity(intent);
                EnsureCompanyActivity.this.finish();
            }
        }

        @Override
        public void onFail(int i, Object body, Object tag) {

        }

        @Override
        public void onResponseError(int i, Object body, Object tag) {

        }
    };

    /**
     * Fetches the account's certification info with a TYPE_CURRENT tag.
     */
    public void requestCertificateRefuse() {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        requestEntityPurchase.setCmd("wr-account/account/certInfo");
        RequestTag requestTag = new RequestTag();
        requestTag.type = RequestTag.TYPE_CURRENT;
        requestTag.tag = "wr-account/account/certInfo";
        request(requestEntityPurchase, requestTag, new OnRequestListener<Map<String, String>>() {
            @Override
            public Map<String, String> jsonToObj(String json) {
                Gson gson = new Gson();
                // A TypeToken is needed because Gson cannot get Map<String, String> from a class
                // literal.
                Map<String, String> fileUploadResponse = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                return fileUploadResponse;
            }

            @Override
            public void onResponse(ResponseEntity<Map<String, String>> response, Object tag) {
                Map<String, String> response1 = response.getResponseElement();
                if (response1 != null) {
                    String remark = response1.get("remark");
                    String type = response1.get("type");
                    // The remark panel is shown only when the response's type is "2" and a remark
                    // is present; otherwise it stays hidden.
                    if (remark != null && "2".equals(type)) {
                        tvRefuseContent.setText(remark);
                        rlRefuse.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onFail(int failCode, Object errorBody, Object tag) {

            }

            @Override
            public void onResponseError(int statusCode, Object errorBody, Object tag) {

            }
        });
    }

}
