/*
 * Fragment base that forwards user data, network requests and progress dialogs to its host
 * AppActivity. Every helper first checks that the fragment is attached and does nothing, or
 * returns null, when it is not. The host is assumed to be an AppActivity, since getAppActivity
 * casts whatever activity holds the fragment.
 */
package com.daldalor.api.global;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daldalor.api.entity.User;
import com.daldalor.api.http.OnRequestListener;

public abstract class AppFragment extends Fragment implements View.OnClickListener{

    @Override
    public void onClick(View view) {

    }

    /**
     * 应用全局初始化类
     */
    public AppApplication getAppApplication() {
        // Returns null while detached; otherwise the cast assumes the app's Application class
        // extends AppApplication.
        if (getActivity() == null){
            return null;
        }
        return (AppApplication) getAppActivity().getApplication();
    }

    /**
     * @return AppActivity
     */
    public AppActivity getAppActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // The cast fails if the fragment is hosted by an activity that does not extend
            // AppActivity.
            return (AppActivity) fragmentActivity;
        }
        return null;
    }

    /**
     * 获取登录用户信息
     *
     * @return User
     */
    public User getUser() {
        if (getActivity() == null) {
            return null;
        }
        return getAppActivity().getUser_2();
    }

    public void updateUser(User user) {
        if (getAppActivity() != null) {
            getAppActivity().updateUser(user);
        }
    }

    /**
     * 封装请求请求
     *
     * @param requestParam 请求参数的标识，注：用来区分不通的 API 请求接口与参数传递
     * @param listener     请求响应监听器
     */
    protected <T> void request(Object token, Object requestParam, OnRequestListener<T> listener) {
        // When detached, getUser also returns null, so this returns without sending; when
        // attached, the request always goes through the host activity, whether or not a user is
        // logged in.
        if (getAppActivity() == null && getUser() == null) {
            return;
        }
        getAppActivity().request(token, requestParam, listener);
    }

    /**
     * 显示 ProgressDialog
     */
    public void showProgressDialog() {
        if (getAppActivity() == null) {
            return;
        }
        getAppActivity().showProgressDialog();
    }

    /**
     * 隐藏 ProgressDialog
     */
    public void hideProgressDialog() {
        if (getAppActivity() == null) {
            return;
        }
        getAppActivity().hideProgressDialog();
    }

    /**
     * 获取 Fragment Tag
     */
    public abstract String getBaseTag();

    public void callBack() {};
}
