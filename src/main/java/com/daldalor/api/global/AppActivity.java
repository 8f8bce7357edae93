/*
 * Base screen that wraps each page in a RelativeLayout holding a toolbar, the page's own view, an
 * exception/progress overlay and an optional weak-network banner. onCreate builds the container
 * and toolbar, and each setContentView call rebuilds the stack, so the show*View methods work only
 * after a page has been set. Network state comes from a connectivity receiver registered while
 * resumed and from request calls, both of which toggle the banner. Requests, user data and
 * progress dialogs are shared helpers that subclasses and AppFragment call through.
 */
package com.daldalor.api.global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.api.R;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.receiver.NetReceiver;
import com.daldalor.api.utils.NetworkUtil;
import com.daldalor.api.widget.MsgView;

public class AppActivity extends AppCompatActivity implements View.OnClickListener, NetReceiver.NetEventHandle {
    protected View vNetWeakView;
    protected View vException;

    protected View actionbar;
    protected View toolbar;

    protected View mainView;

    public TextView toolbarTitle;
    public Context mContext;

    protected ImageView ivExceptionIcon;
    protected TextView tvExceptionDescription;
    protected TextView tvReload;

    public TextView rightbtn;
    public TextView rightbtn2;
    public MsgView msg;
    private ProgressBar pb;
    public ImageView ivBack;
    public ImageView ivSearch;

    public TextView tvBack;
    public View v_line;

    protected RelativeLayout mContentView;

    public Dialog progressDialog;
    public boolean isCanceledOnTouchOutside;

    /**
     * Elapsed-realtime millis of the last click accepted by isWindowLocked; it starts at 0.
     */
    long mLastOnClickTime;// 防止连续点击的按钮时间

    /**
     * Created once and reused; registered in onResume and unregistered in onPause.
     */
    NetReceiver connectionReceiver;

    public ImageView baseback;
    public TextView basetitle;
    public ImageView righticon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView must run here, before any subclass calls setContentView, because
        // setContentView writes into mContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContentView();
    }

    private void onNetWeak() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    protected void onToolbarBack() {
        finish();
    }

    /**
     * mContentView is created empty here and filled by setContentView; actionbar stays non-null
     * unless a subclass override of getToolBar returns null, which switches layout to the
     * no-toolbar branches.
     */
    protected void initContentView() {
        mContentView = new RelativeLayout(this);
        actionbar = getToolBar();
    }

    protected View getToolBarView() {
        return inflaterView(R.layout.actionbar_layout, null);
    }

    /**
     * Sizes the toolbar to tool_bar_height and caches its child views in public fields so
     * subclasses can change the title and buttons.
     */
    protected View getToolBar() {
        View view = getToolBarView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.tool_bar_height));
        view.setLayoutParams(params);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        rightbtn = view.findViewById(R.id.rightbtn);
        rightbtn2 = view.findViewById(R.id.rightbtn2);
        righticon = view.findViewById(R.id.righticon);
        this.ivBack = view.findViewById(R.id.baseback);
        tvBack = view.findViewById(R.id.tv_back);
        v_line = view.findViewById(R.id.v_line);
        msg = view.findViewById(R.id.msg);
        // The text label forwards to ivBack.performClick, so both back controls reach onClick with
        // id baseback and end in onToolbarBack.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBack.performClick();
            }
        });
        ivBack.setOnClickListener(this);

        // baseback and basetitle are aliases of ivBack and toolbarTitle, not separate views.
        this.baseback = this.ivBack;
        this.basetitle = this.toolbarTitle;
        return view;
    }

    @Override
    public void onClick(View v) {
        // 库模块中 R.id 不是常量，不能用 switch
        int id = v.getId();
        if (id == R.id.baseback) {
            onToolbarBack();
        } else if (id == R.id.tv_exception || id == R.id.iv_exception) {
            // The cast relies on showExceptionView having stored an Integer tag on both views;
            // that is also the only place these listeners are set.
            onException((int) v.getTag());
        } else if (id == R.id.rl_net_weak) {
            onNetWeak();
        } else if (id == R.id.rightbtn) {
            onRightClick();
        }
    }

    /**
     * 设置页面layout
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating against mContentView without attaching gives the layout root RelativeLayout
        // params, which the no-toolbar branch below keeps as they are.
        setContentView(inflaterView(layoutResID, mContentView));
    }

    @Override
    public void setContentView(View view) {
        // Every call starts from an empty container and inflates a fresh exception layout, so
        // vException, pb and the exception views always belong to the latest page.
        mContentView.removeAllViews();
        this.mainView = view;
        vException = inflaterView(R.layout.layout_exception, null);
        tvExceptionDescription = vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = vException.findViewById(R.id.iv_exception);
        pb = vException.findViewById(R.id.pb);
        RelativeLayout.LayoutParams params;
        // With a toolbar, the page and the overlay are both placed below it; the overlay is added
        // after the page so it draws on top of it when visible.
        if (actionbar != null) {
            mContentView.addView(actionbar);

            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, actionbar.getId());
            mContentView.addView(view, params);

            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, actionbar.getId());
            vException.setVisibility(View.GONE);
            mContentView.addView(vException, params);
        } else {
            mContentView.addView(view);

            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            vException.setVisibility(View.GONE);
            mContentView.addView(vException, params);
        }
        // A banner created earlier is re-attached on top, keeping its layout params and visibility.
        if (vNetWeakView != null) {
            mContentView.addView(vNetWeakView);
        }
        super.setContentView(mContentView);
    }

    /**
     * 加载布局，不添加到 parent
     */
    public View inflaterView(int layout, ViewGroup parent) {
        return getLayoutInflater().inflate(layout, parent, false);
    }

    /**
     * 显示正常页面
     */
    public void showMainView() {
        // Needs setContentView to have run first; before that, vException and mainView are null.
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误提示页面
     */
    public void showExceptionView(int res, String description, int tag) {
        // Hides the spinner and shows icon and text in its place; the same overlay is reused by
        // showProgressView with the opposite visibilities.
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(res);
        tvExceptionDescription.setText(description);
        // The tag comes back to onException when the user taps the icon or text, so callers can
        // pass a code saying which retry to run.
        tvExceptionDescription.setTag(tag);
        ivExceptionIcon.setTag(tag);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    /**
     * 点击错误页面文字或图标
     */
    public void onException(int tag) {

    }

    /**
     * 显示进度条视图
     */
    public void showProgressView() {
        // Shows only the spinner inside the overlay and hides the page, so the page stays hidden
        // until showMainView or showExceptionView is called.
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    /**
     * 显示网络很弱提示窗口
     */
    public void showNetWeakView() {
        // The banner is inflated and attached only once; later calls just make it visible again,
        // and setContentView re-adds it to each rebuilt container.
        if (vNetWeakView == null) {
            vNetWeakView = inflaterView(R.layout.net_weak_layout, null);
            RelativeLayout.LayoutParams params;
            if (actionbar != null) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.net_weak_height));
                params.addRule(RelativeLayout.BELOW, actionbar.getId());
                mContentView.addView(vNetWeakView, params);
            } else {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.net_weak_height));
                // With no toolbar view, a top margin of the toolbar height keeps the banner at the
                // same offset it would have below a toolbar.
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.tool_bar_height), 0, 0);
                vNetWeakView.setLayoutParams(params);
                mContentView.addView(vNetWeakView);
            }
            // Tapping the banner reaches onClick, which opens the system settings screen when the
            // tapped view's id is rl_net_weak.
            vNetWeakView.setOnClickListener(this);
        }

        vNetWeakView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络很弱提示窗口
     */
    public void hideNetWeakView() {
        if (vNetWeakView != null) {
            vNetWeakView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the banner has been created once; after that it re-checks connectivity,
     * which onResume relies on to correct the banner after the activity was paused.
     */
    public void updateNetView() {
        if (vNetWeakView != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                vNetWeakView.setVisibility(View.GONE);
            } else {
                vNetWeakView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示进度条 Dialog
     */
    public void showProgressDialog() {
        // The dialog is built and sized once, then reused on later calls.
        if (progressDialog == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog = new Dialog(this, android.support.v7.appcompat.R.style.Theme_AppCompat_DayNight_Dialog);
            progressDialog.setContentView(layout);
            Window dialogWindow = progressDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getResources().getDimensionPixelSize(R.dimen.progress_dialog_horizontal);
            lp.height = getResources().getDimensionPixelSize(R.dimen.progress_dialog_vertical);
            dialogWindow.setAttributes(lp);
        }
        // Read on every show, so a change to isCanceledOnTouchOutside takes effect the next time
        // the dialog is shown.
        progressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        progressDialog.show();
    }

    /**
     * 隐藏进度条 Dialog
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取登录用户信息
     */
    public User getUser_2() {
        return ApplicationHelper.getInstance().getUser();
    }

    public void updateUser(User user) {
        ApplicationHelper.getInstance().updateUser(user);
    }

    public void clearUser() {
        ApplicationHelper.getInstance().clearUser();
    }

    public interface OnTokenInVain {
        void onTokenInVain();
    }

    public interface AuthCheck {
        void onAuthCheck();
    }

    /**
     * 在登录状态下Token 失效
     */
    public void onLogin() {

    }
    /**
     * 账户认证检查回调
     */
    public void accountAuthCheck() {

    }

    /**
     * onStart is always sent first, even when offline. If there is a connection, the banner is
     * hidden and the call goes to ApplicationHelper with callbacks that route an invalid token to
     * onLogin and an auth check to accountAuthCheck. If not, the listener gets onFail with
     * FAIL_NO_NET and the banner is shown.
     */
    public <T> void request(Object token, Object id, final OnRequestListener<T> listener) {
        if (listener != null) {
            listener.onStart(id);
        }
        try {
            if (NetworkUtil.isNetworkAvailable(this)) {
                hideNetWeakView();
                ApplicationHelper.getInstance().request(token, id, new OnTokenInVain() {
                    @Override
                    public void onTokenInVain() {
                        onLogin();
                    }
                }, new AuthCheck() {
                    @Override
                    public void onAuthCheck() {
                        accountAuthCheck();
                    }
                }, listener);
            } else {
                if (listener != null) {
                    listener.onFail(HttpRequest.FAIL_NO_NET, null, id);
                }
                showNetWeakView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as request, but delegates to ApplicationHelper.requestBuyer, passing null as its
     * second argument.
     */
    public <T> void requestBuyer(Object token, Object id, final OnRequestListener<T> listener) {
        if (listener != null) {
            listener.onStart(id);
        }
        try {
            if (NetworkUtil.isNetworkAvailable(this)) {
                hideNetWeakView();
                ApplicationHelper.getInstance().requestBuyer(token, null, id, new OnTokenInVain() {
                    @Override
                    public void onTokenInVain() {
                        onLogin();
                    }
                }, new AuthCheck() {
                    @Override
                    public void onAuthCheck() {
                        accountAuthCheck();
                    }
                }, listener);
            } else {
                if (listener != null) {
                    listener.onFail(HttpRequest.FAIL_NO_NET, null, id);
                }
                showNetWeakView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toast(String msg) {
        com.daldalor.api.utils.T.toast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call registers the same receiver instance again; the onResume/onPause pairing keeps
     * registrations and unregistrations matched.
     */
    public void registerNetReceiver() {
        if (connectionReceiver == null)
            connectionReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, filter);
    }

    public void unRegisterNetReceiver() {
        if (connectionReceiver != null)
            unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onResume() {
        // This activity is in the static NetReceiver.ehList only while resumed; onPause removes it
        // in the same order it was added.
        NetReceiver.ehList.add(this);
        registerNetReceiver();
        super.onResume();
        updateNetView();
    }

    @Override
    protected void onPause() {
        NetReceiver.ehList.remove(this);
        unRegisterNetReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        com.daldalor.api.utils.T.cancel();
        super.onDestroy();
    }


    /**
     * 网络状态 监听
     */
    @Override
    public void netState(NetReceiver.NetState state) {

        // NET_NO shows the weak-network banner; every other state hides it.
        if (state == NetReceiver.NetState.NET_NO) {
            showNetWeakView();
        } else {
            hideNetWeakView();
        }

        switch (state) {
            default:
                break;
        }
    }

    public void onRightClick() {

    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setRightText(String text) {
        rightbtn.setText(text);
    }

    public void setOnRightVisible(int visible) {
        rightbtn.setVisibility(visible);
    }

    public void setCanToolbarBack(boolean b) {
        // The icon and the text label are hidden or shown together, since either one triggers
        // back.
        ivBack.setVisibility(b ? View.VISIBLE : View.GONE);
        tvBack.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Debounce for repeated taps: a call is allowed only if more than 1500 ms have passed since
     * the last allowed one. For example, after an allowed call at 10000 ms, a call at 11000 gives
     * 1000, returns true and leaves the time unchanged; a call at 11600 gives 1600, returns false
     * and stores 11600.
     */
    public boolean isWindowLocked() {
        long current = SystemClock.elapsedRealtime();
        if ((current - mLastOnClickTime) > 1500) {
            mLastOnClickTime = current;
            return false;
        }
        return true;
    }

    public void onClickReload() {
    }
}
