/*
 * Builds the account page of the app: the user's avatar, nickname, masked phone and verification
 * state, order-status badges, and a grid of entries that each open another screen, dial a number
 * or show a share dialog. onViewCreated binds views in initView, shows the cached avatar and then
 * calls updateUserProfile, which either fetches the profile from the server or sends a logged-out
 * user to login. Each onResume redraws the header from the cached user with updateView and calls
 * mHttpOrderHint for the per-status order counts. The profile callback writes the fresh user back
 * through updateUser and redraws it, so the header reflects the server copy once the request
 * returns.
 */
package com.daldalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.BookActivity;
import com.daldalor.activity.ForgetPasdActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.MineAttentionActivity;
import com.daldalor.activity.MyCouponActivity;
import com.daldalor.activity.MyInfoActivity;
import com.daldalor.activity.MyOrderActivity;
import com.daldalor.activity.MyWalletActivity;
import com.daldalor.activity.OrderMinusListActivity;
import com.daldalor.activity.SelectNameEnsureActivity;
import com.daldalor.activity.SetActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.basedialog.ShareDialog;
import com.daldalor.bean.OrderNumberHintEntity;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MineFragment extends BaseFragment {
    private ImageView headImage;
    private TextView nicknameTV;
    private TextView phoneTV;

    /**
     * Wallet, coupon and book entries; each opens its own activity from onClick.
     */
    TextView tvWallet;
    TextView tvCoupon ;
    TextView tvBook ;
    View   tvNew;
    private TextView tvMinus;
    private TextView tvAll;
    private TextView tvWaitPay;
    private TextView tvWaitPost;
    private TextView tvWaitReceive;
    private TextView tvWaitEvaluate;

    /**
     * Header area that opens the personal-info screen when tapped.
     */
    private View myInfoView;
    private TextView tvPhone ;
    private TextView tvGetPhone ;
    private TextView tvPassword ;
    private TextView tvQuestion ;
    private TextView tvFriend ;
    private TextView tvSetting ;
    private TextView tvEnsure ;
    /**
     * Verification label and icon; their text, visibility and clickability are driven by the
     * user's cert status in updateView.
     */
    private TextView tvEnsureFlag;
    private ImageView ivEnsureFlag;

    /**
     * Count badges beside the order-status entries, filled by mHttpOrderHint through show.
     */
    private MsgView msgWaitPay;
    private MsgView msgWaitPost;
    private MsgView msgWaitReceive;
    private MsgView msgWaitEvaluate;
    private MsgView msgMinus;

    /**
     * Share dialog created on first use by share and kept for later taps.
     */
    ShareDialog dialog;

    /**
     * Set at the end of initView, so updateUserProfile, which uses it to build the login intent,
     * must run after initView.
     */
    Context mContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any update below touches them.
        initView(view);

        Log.i("oncreateView", "test");
        // Shows the cached avatar at once, before the profile request returns.
        if(getUser() != null){
            updateAvatar(getUser().getAvatar());
        }
        updateUserProfile();
    }

    /**
     * Binds every view to a field and routes all taps to this fragment's onClick, then sizes the
     * title bar.
     */
    void initView(View view) {

        view.findViewById(R.id.tv_my_order).setOnClickListener(this);
        tvWaitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
        tvWaitPost = (TextView) view.findViewById(R.id.tv_wait_post);
        tvWaitReceive = (TextView) view.findViewById(R.id.tv_wait_receive);
        tvWaitEvaluate = (TextView) view.findViewById(R.id.tv_wait_evaluate);
        tvMinus = (TextView) view.findViewById(R.id.tv_minus);
        tvAll = (TextView) view.findViewById(R.id.tv_all);

        tvWaitPay.setOnClickListener(this);
        tvWaitPost.setOnClickListener(this);
        tvWaitReceive.setOnClickListener(this);
        tvWaitEvaluate.setOnClickListener(this);
        tvMinus.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        msgWaitPay = (MsgView) view.findViewById(R.id.msg_wait_pay);
        msgWaitPost = (MsgView) view.findViewById(R.id.msg_wait_post);
        msgWaitReceive = (MsgView) view.findViewById(R.id.msg_wait_receive);
        msgWaitEvaluate = (MsgView) view.findViewById(R.id.msg_wait_evaluate);
        msgMinus = (MsgView) view.findViewById(R.id.msg_minus);

        headImage = (ImageView) view.findViewById(R.id.image_head);
        phoneTV = (TextView) view.findViewById(R.id.phone);
        nicknameTV = (TextView) view.findViewById(R.id.nickname);

        myInfoView = view.findViewById(R.id.my_info);
        myInfoView.setOnClickListener(this);

        tvWallet = (TextView)view.findViewById(R.id.tv_wallet);
        tvCoupon = (TextView)view.findViewById(R.id.tv_coupons);
        tvCoupon.setOnClickListener(this);
        tvBook = (TextView)view.findViewById(R.id.tv_book);
        tvBook.setOnClickListener(this);

        tvWallet.setOnClickListener(this);
        tvGetPhone = (TextView)view.findViewById(R.id.tv_get_phone);
        tvPhone = (TextView)view.findViewById(R.id.tv_phone);
        tvQuestion = (TextView)view.findViewById(R.id.tv_question);
        tvPassword = (TextView)view.findViewById(R.id.tv_password);
        tvFriend = (TextView)view.findViewById(R.id.tv_friend);
        tvEnsure = (TextView)view.findViewById(R.id.tv_ensure);
        tvEnsure.setOnClickListener(this);
        tvEnsureFlag = (TextView) view.findViewById(R.id.tv_ensure_flag);
        // These two are made non-clickable until updateView knows the cert status; the real state
        // is set there.
        tvEnsure.setClickable(false);
        tvEnsureFlag.setClickable(false);
        ivEnsureFlag = (ImageView) view.findViewById(R.id.iv_ensure_flag);
        tvSetting = (TextView)view.findViewById(R.id.tv_setting);

        // setOnClickListener turns a view clickable again, which is why both verification views
        // are set non-clickable once more at the end of this method.
        tvEnsureFlag.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvGetPhone.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
        tvFriend.setOnClickListener(this);
        tvSetting.setOnClickListener(this);

        view.findViewById(R.id.tv_concern).setOnClickListener(this);

        View action_bar = view.findViewById(R.id.action_bar);
        int statusBarHeight1 = 0;
        // With a translucent status bar the title bar is padded down by the status bar height so
        // its content sits below it.
        if(Constant.isStatusBar){
            int statusBarHeight = -1;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }else{
                // Fallback when the system dimension is missing: one twenty-fifth of the screen
                // height, e.g. 1920 px gives 76 px after integer division.
                statusBarHeight = LocalDisplay.SCREEN_HEIGHT_PIXELS/25;
            }
            statusBarHeight1 = statusBarHeight;
            action_bar.setPadding(0, statusBarHeight1, 0,0);
        }

        ViewGroup.LayoutParams layoutParams = action_bar.getLayoutParams();
        // Bar height is the status bar padding plus the normal title height; when isStatusBar is
        // false the padding term stays 0 and only the title height is used.
        layoutParams.height = statusBarHeight1 + getResources().getDimensionPixelSize(R.dimen.height_title);
        action_bar.setLayoutParams(layoutParams);

        // Filled in here rather than in onCreate, so it is null until the view exists.
        mContext = getActivity();
        tvEnsure.setClickable(false);
        tvEnsureFlag.setClickable(false);
    }

    /**
     * Sends a profile request when a non-empty access token is cached, with the handling in
     * onRequestListener; with no user or an empty token it opens LoginActivity instead, passing
     * the "main" flag. Does nothing once the fragment is detached.
     */
    public void updateUserProfile(){
        if(getActivity() == null){
            return;
        }

        String token = getUser() == null ? null : getUser().getAccess_token();
        if( token!= null && !"".equals(token)) {
            RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
            requestEntityPurchase.setCmd("wr-account/account/profile");
            Map<String, String> params = new HashMap<String, String>();
            params.put("accountId", getUser().getAccountId());
            requestEntityPurchase.setParameters(params);
            request(requestEntityPurchase, "wr-account/account/profile", onRequestListener);
        }else{
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("flag", "main");
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        // Redraws from the cached user first and refreshes order counts; nothing runs for a
        // logged-out user, so old badges stay as they were.
        if (getUser() != null) {
            updateView(getUser());
            mHttpOrderHint();
        }
        super.onResume();
    }

    /**
     * Draws header text, verification state and avatar from the given user, though the first
     * avatar call and the status checks read getUser() rather than the argument.
     */
    private void updateView(User user) {
        updateAvatar(getUser().getAvatar());
        // An empty nickname hides the view so the header does not leave a blank line.
        if(TextUtils.isEmpty((user.getNickname()))){
            nicknameTV.setVisibility(View.GONE);
        }else {
            nicknameTV.setVisibility(View.VISIBLE);
        }
        nicknameTV.setText(user.getNickname());

        // Masks the middle of phones longer than 10 characters: "12345678901" becomes "123" +
        // "****" + "8901". Shorter or null phones leave phoneTV unchanged.
        if(user.getPhone() != null && user.getPhone().length() > 10) {
            phoneTV.setText(user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7));
        }

        //0 未进行认证，1审核中，2审核完成，3审核失败
        if(1 == getUser().getCertStatus()){
            // In review: label shown, no icon, and neither view clickable, so no new application
            // can start.
            tvEnsureFlag.setText("认证中");
            tvEnsureFlag.setVisibility(View.VISIBLE);
            tvEnsureFlag.setClickable(false);
            ivEnsureFlag.setVisibility(View.GONE);
            tvEnsure.setClickable(false);
        }else if(2 == getUser().getCertStatus()){
            // Verified: label and check icon shown, both views non-clickable.
            tvEnsureFlag.setText("已认证");
            tvEnsureFlag.setVisibility(View.VISIBLE);
            ivEnsureFlag.setVisibility(View.VISIBLE);
            tvEnsureFlag.setClickable(false);
            tvEnsure.setClickable(false);
        }else if(3 == getUser().getCertStatus()){
            // Failed: label shown and both views clickable so the user can apply again.
            tvEnsureFlag.setText("认证失败");
            tvEnsureFlag.setVisibility(View.VISIBLE);
            tvEnsureFlag.setClickable(true);
            tvEnsure.setClickable(true);
            ivEnsureFlag.setVisibility(View.GONE);
        }else {
            // Any other status, including 0, is treated as unverified and clickable.
            tvEnsureFlag.setClickable(true);
            tvEnsure.setClickable(true);
            tvEnsureFlag.setText("未认证");
            ivEnsureFlag.setVisibility(View.GONE);
        }

        updateAvatar(user.getAvatar());
    }

    /**
     * Handles the profile response; start, error and failure callbacks do nothing, so a failed
     * request leaves the cached header as it was.
     */
    OnRequestListener<User> onRequestListener = new OnRequestListener<User>() {

        @Override
        public void onStart(Object extra) {
        }

        @Override
        public void onResponseError(int code, Object message, Object extra) {

        }

        @Override
        public User jsonToObj(String json) {
            // Parses the raw response body straight into a User with Gson.
            return new Gson().fromJson(json, User.class);
        }

        @Override
        public void onResponse(ResponseEntity<User> response, Object extra) {
            User user = response.getResponseElement();
            // Skips the update on an empty body or when the fragment has been detached before the
            // reply arrived.
            if (user == null || getActivity() == null)
                return;

            // The profile copies the token, account id and password from the current user before it
            // replaces that user.
            user.setAccess_token(getUser().getAccess_token());
            user.setAccountId(getUser().getAccountId());
            user.setPassword(getUser().getPassword());
            // A fresh random tag is set on each saved profile.
            user.setTag(UUID.randomUUID().toString());
            // Saves before drawing, so updateView's getUser() calls read the new user.
            updateUser(user);
            updateView(user);

        }

        @Override
        public void onFail(int code, Object message, Object extra) {
        }
    };

    /**
     * Shows the avatar in headImage. The URL is split on the regex "-AVATAR?" and the part before
     * the first match is loaded; if there is no match, or the URL is null, the whole value is
     * passed as is.
     */
    private void updateAvatar(String url){

        String path = null;
        if (url != null) {
            String[] searchList = url.split("-AVATAR?");
            if (searchList.length > 1) {
                path = searchList[0];
            }
        }
        if(path == null){
            path = url;
        }
        // Display options are chosen from the full, unsplit URL, while the image itself is loaded
        // from the trimmed path.
        ImageLoader.getInstance().displayImage(path, new ImageViewAware(headImage), BaseApplication.getAvatarOptions(url), null, null, null);


    }

    @Override
    public void onClick(View v) {
        // The base class sees every tap before the routing below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.my_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.tv_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.tv_coupons:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.tv_book:
                startActivity(new Intent(getActivity(), BookActivity.class));
                break;
            case R.id.tv_get_phone:
            case R.id.tv_phone:
                // Opens the dialer with the number filled in; no call is placed without the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                break;
            case R.id.tv_question:
                Intent eClassroomIntent = new Intent(getActivity(), WebActivity.class);
                // Opens the in-app web screen with a URL and title taken from constants and
                // extras.
                eClassroomIntent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_EP_CLASSROOM);
                eClassroomIntent.putExtra(Constant.KEY_WEB_TITLE, "e批课堂");
                startActivity(eClassroomIntent);
                break;
            case R.id.tv_password:
                startActivity(new Intent(getActivity(), ForgetPasdActivity.class));
                break;
            case R.id.tv_friend:
                share();
                break;
            case R.id.tv_ensure:
            case R.id.iv_ensure_flag:
            case R.id.tv_ensure_flag:
                //0 未进行认证，1 认证中，2认证成功，3认证失败
                if (getUser().getCertStatus() == 1 || getUser().getCertStatus() == 2) {
                } else {
                    Intent ensureInstent = new Intent(getActivity(), SelectNameEnsureActivity.class);
                    ensureInstent.putExtra("home_tab_index", 2);
                    startActivity(ensureInstent);
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.tv_my_order:
                // The "my order" header row is wired as a listener but does nothing when tapped.
                break;

            case R.id.tv_wait_pay:
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                // The order screen picks its tab from "type": 1 wait pay, 2 wait post, 3 wait
                // receive, 4 wait evaluate; tv_all sends no type.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_wait_post:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_wait_receive:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.tv_wait_evaluate:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.tv_minus:
            startActivity(new Intent(getActivity(), OrderMinusListActivity.class));
                break;
            case R.id.tv_all:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.tv_concern:
                Intent intent2 = new Intent(getActivity(), MineAttentionActivity.class);
                // Passes the page title to the attention list screen as "name".
                intent2.putExtra("name", "我的关注");
                startActivity(intent2);
                break;
        }
    }

    private void share(){

        // Built lazily on first share and reused, so it holds the activity it was first created
        // with.
        if(dialog == null){
            dialog = new ShareDialog(getActivity());
        }
        dialog.showDialog(com.daldalor.api.constant.Constant.URL_SHARE_DOWNLOAD, "http://m.shop.example/images/app-purlogo.png", "国内领先的农产品交易服务平台，网上批发、产地直采，更省、更赚钱", "e批生鲜APP");
    }

    /**
     * Fetches per-status order counts for the badges through requestSilent. Returns early without
     * a request when there is no user or account id.
     */
    public void mHttpOrderHint() {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        requestEntityPurchase.setCmd("wr-order/purchaser/order/my");
        Map<String, String> params = new HashMap<String, String>();
        if(getUser() == null || getUser().getAccountId() == null){
            return;
        }
        params.put("accountId", getUser().getAccountId());
        requestEntityPurchase.setParameters(params);
        ApplicationHelper.getInstance().requestSilent(requestEntityPurchase, "wr-order/purchaser/order/my", new OnRequestListener<OrderNumberHintEntity>() {
            @Override
            public void onStart(Object extra) {

            }

            @Override
            public void onResponseError(int code, Object message, Object extra) {

            }

            @Override
            public OrderNumberHintEntity jsonToObj(String json) {
                return new Gson().fromJson(json, OrderNumberHintEntity.class);
            }

            @Override
            public void onResponse(ResponseEntity<OrderNumberHintEntity> response, Object extra) {
                OrderNumberHintEntity orderEntity = response.getResponseElement();
                // Each badge takes one count from the response: bepay, stock, betake, bepj and jmt
                // in turn.
                show(msgWaitPay, orderEntity.getBepay());
                show(msgWaitPost, orderEntity.getStock());
                show(msgWaitReceive, orderEntity.getBetake());
                show(msgWaitEvaluate, orderEntity.getBepj());
                show(msgMinus, orderEntity.getJmt());
            }

            @Override
            public void onFail(int code, Object message, Object extra) {

            }
        });
    }

    /**
     * A count of 0 hides the badge; any other value is handed to UnreadMsgUtils to draw.
     */
    void show(MsgView msg, int count){
        if(count == 0){
            msg.setVisibility(View.GONE);
        }else{
            UnreadMsgUtils.show(msg, count);
        }
    }

    @Override
    public String getBaseTag() {
        // Fixed tag the base fragment class uses to identify this fragment.
        return "mineFragment";
    }
}
