/*
 * Shows and edits the signed-in account's profile: avatar, nickname, subject name and a two-option
 * preference. On create it loads the profile from the server, and the profile listener rebuilds
 * the cached User, refreshes the views and keeps the first loaded preference as a baseline. An
 * avatar change goes through PhotoCore's dialog and is cropped to 200x200 into a per-account cache
 * file. That file is uploaded as base64, the returned file id is sent to updateAvatar, and then
 * the profile is reloaded. Tapping a preference option restyles both options and posts
 * editPreference at once; on back, a selection that differs from the baseline first starts
 * HomeActivity with the selected city.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.FileUploadResponse;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.ucrop.PhotoCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.T;
import com.daldalor.bean.UserBody;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 修改我的信息
 **/
public class MyInfoActivity extends BaseActivity implements
        PhotoCore.PhotoResult {

    private LinearLayout my_code, code_plate;
    private TextView nicknameTV, tv_body_class;
    /**
     * Starts as the image cache dir plus "/avatar"; onCreate appends the account id, so each
     * account crops into its own file, e.g. ".../avatar_42" for account 42.
     */
    private String filePath = FileUtil.getImgCacheDir() + "/avatar";

    private PhotoCore photoCore;
    private ImageView imageview;
    private ImageView headImage;
    TextView tv_1, tv_2;
    GradientDrawable tv_1Background, tv_2Background;
    /**
     * Selected preference as sent to the server: initPreference stores 0 for tv_2 and any other
     * index for tv_1. It starts at 3, which matches neither option, until the profile response
     * sets it.
     */
    int preferenceFlag = 3;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //用用户id  通过getUser_2().getAccountId()获取
        filePath += "_" + getUser_2().getAccountId();
        initView();
        ivBack.setVisibility(View.VISIBLE);
        // This activity is both the host and the PhotoResult callback, so onSuccess, onFail and
        // onReupload below receive PhotoCore's outcome.
        photoCore = new PhotoCore(this, this);
        photoCore.setResultWidth(200);
        photoCore.setResultHeight(200);
        // Shows the cached avatar at once; the profile response later replaces it with the
        // server's value.
        updateAvatar(getUser_2().getAvatar());

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        // The layout backgrounds of tv_1 and tv_2 must be shape drawables for these casts;
        // initPreference later recolours their strokes.
        tv_1Background = (GradientDrawable) tv_1.getBackground();
        tv_2Background = (GradientDrawable) tv_2.getBackground();
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);

        // Called last because the response calls initPreference, which needs tv_1, tv_2 and their
        // backgrounds already assigned.
        updateUserProfile();
    }

    @Override
    protected void onResume() {
        // Rereads the cached user on every resume, so a nickname stored by updateUser while this
        // screen was hidden shows on return.
        nicknameTV.setText(getUser_2().getNickname());
        super.onResume();
    }


    public void initView() {
        setContentView(R.layout.activity_myinfo);
        headImage = (ImageView) findViewById(R.id.image_head);
        nicknameTV = (TextView) findViewById(R.id.nickname);
        tv_body_class = (TextView) findViewById(R.id.tv_body_class);
        findViewById(R.id.rl).setOnClickListener(this);
        headImage.setOnClickListener(this);
        findViewById(R.id.edit_nickname).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        toolbarTitle.setText("账户管理");

    }

    /**
     * 监听android系统返回按钮和头部左边返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //偏好已修改时回到HomeActivity
            if (userBody != null && basePreference != preferenceFlag) {
                Intent intent = new Intent(this,HomeActivity.class);
                City defaultCity = ApplicationHelper.getInstance().getCity();//获取已选城市
                // The selected city's id and name are forwarded so HomeActivity opens on that
                // city.
                intent.putExtra("cityId", defaultCity.getCityId());
                intent.putExtra("cityName", defaultCity.getCityName());
                startActivity(intent);
            }
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseback: //点击头部左边返回按钮
                //偏好已修改时回到HomeActivity
                if (userBody != null && basePreference != preferenceFlag) {
                    Intent intent = new Intent(this,HomeActivity.class);
                    City defaultCity = ApplicationHelper.getInstance().getCity();//获取已选城市
                    intent.putExtra("cityId", defaultCity.getCityId());
                    intent.putExtra("cityName", defaultCity.getCityName());
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_1:
                initPreference(1);
                // Each tap posts editPreference right away, even when the tapped option is already
                // selected.
                mHttpUp();
                break;
            case R.id.tv_2:
                initPreference(0);
                mHttpUp();
                break;
            case R.id.rl: //头像
            case R.id.image_head: //头像
                // The same filePath is passed as the output URI and the path, so the cropped image
                // overwrites this account's cache file.
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, false);
                break;
            case R.id.edit_nickname: //昵称
                toast("如需修改，请联系客服400-000-0000");
                break;
            case R.id.rl_address: //收货地址
                startActivity(new Intent(this, ReceiverAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns here before PhotoCore sees it, so onSuccess is not reached for
        // it.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this.getApplication(), "取消", 1).show();
            return;
        }
        photoCore.onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Links the uploaded file id to the account; uploadListener calls it with the id from the
     * upload response.
     */
    private void mPicUp(String id) {        // 实例化请求实体
        RequestEntityPurchase<StatusEntity> requestEntityPurchase = new RequestEntityPurchase<>();
        requestEntityPurchase.setCmd("wr-account/account/updateAvatar");
        Map<String, String> p = new HashMap<>();
        String userId = getUser_2().getAccountId();
        p.put("id", userId);
        p.put("avatarImgId", id);
        requestEntityPurchase.setParameters(p);
        request(requestEntityPurchase, "wr-account/account/updateAvatar", onRequestListenerUp);
    }

    /**
     * 修改图片的回转
     */
    OnRequestListener<StatusEntity> onRequestListenerUp = new OnRequestListener<StatusEntity>() {

        @Override
        public StatusEntity jsonToObj(String json) {
            return new Gson().fromJson(json, StatusEntity.class);
        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> res, Object data) {
            StatusEntity resp = res.getResponseElement();
            if (resp.isSuccess()) {
                toast(BaseApplication.getDoc().getBeenSubmitted());
            }
            // Runs whether or not the update succeeded, so the avatar and cached user are
            // refreshed from the server either way.
            updateUserProfile();
        }

        @Override
        public void onResponseError(int status, Object data, Object err) {
        }

        @Override
        public void onFail(int status, Object data, Object err) {
        }

        @Override
        public void onStart(Object data) {
        }
    };

    /**
     * Greys both options with a 1px stroke, then highlights one in green. Only index 0 picks tv_2;
     * e.g. 1 or the initial 3 highlights tv_1.
     */
    void initPreference(int index) {
        preferenceFlag = index;
        int unselectColor = Color.parseColor("#999999");
        int selectColor = Color.parseColor("#3eb049");
        tv_1.setTextColor(unselectColor);
        tv_1Background.setStroke(1, unselectColor);
        tv_2.setTextColor(unselectColor);
        tv_2Background.setStroke(1, unselectColor);
        if (index == 0) {
            tv_2.setTextColor(selectColor);
            tv_2Background.setStroke(1, selectColor);
        } else {
            tv_1.setTextColor(selectColor);
            tv_1Background.setStroke(1, selectColor);
        }
    }

    UserBody userBody;
    int basePreference;
    OnRequestListener<UserBody> onRequestListener = new OnRequestListener<UserBody>() {
        @Override
        public UserBody jsonToObj(String json) {
            return new Gson().fromJson(json, UserBody.class);
        }

        @Override
        public void onResponse(ResponseEntity<UserBody> res, Object data) {
            // The first loaded preference is kept as the baseline for back navigation.
            if (userBody == null) {
                basePreference = res.getResponseElement().getPreference();
            }
            userBody = res.getResponseElement();
            // Builds a new User: token, account id and password come from the cached user, and the
            // other fields come from the server profile.
            User user = new User();
            user.setAccess_token(getUser_2().getAccess_token());
            user.setAccountId(getUser_2().getAccountId());
            user.setPassword(getUser_2().getPassword());
            // Each profile load gives the user a new random UUID tag.
            user.setTag(UUID.randomUUID().toString());
            user.setPhone(userBody.getPhone());
            user.setNickname(userBody.getNickname());
            user.setHasDeliveryAddress(userBody.isHasDeliveryAddress());
            user.setHasCert(userBody.isHasCert());
            user.setCertStatus(userBody.getCertStatus());
            user.setDeliveryAddressCount(userBody.getDeliveryAddressCount());
            user.setAvatar(userBody.getAvatar());
            tv_body_class.setText(userBody.getSubjectName());
            // Sets preferenceFlag to the server value; back navigation compares it with the first
            // loaded preference.
            initPreference(userBody.getPreference());
            // Hands the rebuilt user to updateUser, so later getUser_2() calls, including
            // onResume's nickname read, see the server values.
            updateUser(user);

            nicknameTV.setText(user.getNickname());
            updateAvatar(user.getAvatar());
        }

        @Override
        public void onResponseError(int status, Object data, Object err) {
        }

        @Override
        public void onFail(int status, Object data, Object err) {

        }

        @Override
        public void onStart(Object data) {
        }
    };

    /**
     * 更新用户信息
     */
    public void updateUserProfile() {
        String access_token = getUser_2().getAccess_token();
        // A missing or empty token opens LoginActivity with flag "main" instead of sending the
        // profile request.
        if (access_token == null || "".equals(access_token)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("flag", "main");
            startActivity(intent);
        } else {
            // 实例化请求实体
            RequestEntityPurchase<UserBody> requestEntityPurchase = new RequestEntityPurchase<>();
            requestEntityPurchase.setCmd("wr-account/account/profile");
            Map<String, String> p = new HashMap<>();
            String userId = getUser_2().getAccountId();
            p.put("accountId", userId);
            requestEntityPurchase.setParameters(p);
            request(requestEntityPurchase, "wr-account/account/profile", onRequestListener);
        }
    }

    /**
     * 上传图片
     *
     * @param path   图片路径
     * @param flag   请求标记的 action
     */
    public void uploadImage(String path, final int flag) {
        String rtn = null;
        try {
            // Reads the whole file into a base64 string. An exception while encoding or sending is
            // printed, and the upload is dropped with no message to the user.
            rtn = FileUtil.encodeBase64File(path);
            // 实例化请求实体
            RequestEntityPurchase<FileUploadResponse> requestEntityPurchase = new RequestEntityPurchase<>();
            requestEntityPurchase.setCmd("wr-account/file/upload");
            Map<String, String> p = new HashMap<>();
            p.put("ext", "jpg");
            p.put("file", rtn);
            requestEntityPurchase.setParameters(p);
            // Writes to the shared tag field; onDestroy cancels requests by this same object.
            tag.tag = "wr-account/file/upload";
            tag.action = flag;
            request(requestEntityPurchase, tag, uploadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RequestTag tag = new RequestTag();

    OnRequestListener<FileUploadResponse> uploadListener = new OnRequestListener<FileUploadResponse>() {
        @Override
        public FileUploadResponse jsonToObj(String json) {
            return new Gson().fromJson(json, FileUploadResponse.class);
        }

        @Override
        public void onResponse(ResponseEntity<FileUploadResponse> response, Object data) {
            RequestTag tag = (RequestTag) data;
            FileUploadResponse tagList = response.getResponseElement();
            int id = tagList.getId();
            // An id of Integer.MIN_VALUE in the response is treated as a failed upload, and
            // updateAvatar is not called.
            if (id == (Integer.MIN_VALUE)) {
                toast("图片上传失败");
                return;
            }
            mPicUp(id + "");
        }

        @Override
        public void onResponseError(int status, Object data, Object err) {
        }

        @Override
        public void onFail(int status, Object data, Object err) {
        }

        @Override
        public void onStart(Object data) {
        }
    };
    /**
     * Shows a progress dialog in onStart and hides it in each of onFail, onResponseError and
     * onResponse, each with a toast.
     */
    OnRequestListener<StatusEntity> onUpPreferenceRequestListener = new OnRequestListener<StatusEntity>() {

        @Override
        public StatusEntity jsonToObj(String json) {
            return new Gson().fromJson(json, StatusEntity.class);
        }

        @Override
        public void onFail(int status, Object data, Object err) {
            hideProgressDialog();
            T.toast("修改出现异常，请稍后再试");
        }

        @Override
        public void onResponseError(int status, Object data, Object err) {
            hideProgressDialog();
            T.toast("修改出现异常，请稍后再试");
        }

        @Override
        public void onStart(Object data) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object data) {
            hideProgressDialog();
            StatusEntity json = response.getResponseElement();
            if (json.isSuccess()) {
                T.toast("修改成功");
            } else {
                T.toast("修改出现异常，请稍后再试");
            }
        }
    };

    private void mHttpUp() {        // 实例化请求实体
        RequestEntityPurchase<StatusEntity> requestEntityPurchase = new RequestEntityPurchase<>();
        requestEntityPurchase.setCmd("wr-account/account/editPreference");
        Map<String, String> p = new HashMap<>();
        String userId = getUser_2().getAccountId();
        p.put("id", userId);
        // Sends the numeric preferenceFlag as a string, e.g. "0" after tapping tv_2.
        p.put("preference", preferenceFlag + "");
        requestEntityPurchase.setParameters(p);
        request(requestEntityPurchase, "wr-account/account/editPreference", onUpPreferenceRequestListener);
    }

    /**
     * 更新用户头像
     *
     * @param avatar
     */
    private void updateAvatar(String avatar) {
        String avatarSmall = null;
        if (avatar != null) {
            // split takes a regex, so "-AVATAR?" matches "-AVATA" with an optional "R". Example:
            // "a.jpg-AVATAR_S" gives ["a.jpg", "_S"] and the loader shows "a.jpg". When the marker
            // ends the string, split drops the trailing empty piece, so the length is 1 and the
            // full value is used.
            String[] str = avatar.split("-AVATAR?");
            if (str.length > 1) {
                avatarSmall = str[0];
            }
        }
        if (avatarSmall == null) {
            avatarSmall = avatar;
        }
        ImageLoader.getInstance()
                .displayImage(avatarSmall, new ImageViewAware(headImage), BaseApplication.getAvatarOptions(avatar), null, null, null);
    }

    @Override
    public void onSuccess(String path) {
        // Uploads filePath, the file passed to the crop, with action flag 0, rather than the path
        // argument.
        uploadImage(filePath, 0);
    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onReupload() {

    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered with the shared tag, which only the avatar upload uses.
        RequestManager.getInstance().cancel(tag);
        super.onDestroy();
    }
}
