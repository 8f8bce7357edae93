/*
 * Hosts the cart screen as a single CartFragment in R.id.content with its back control turned on.
 * initView reuses a fragment the fragment manager already holds under TAG_CART_FRAGMENT, so a
 * restored activity does not stack a second cart. It creates and adds a new one only when none is
 * found.
 */
package com.daldalor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daldalor.R;
import com.daldalor.fragment.CartFragment;
import com.daldalor.global.BaseActivity;

public class CartActivity extends BaseActivity {

    CartFragment mCartFragment;
    String TAG_CART_FRAGMENT = "TAG_CART_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected View getToolBar() {
        return null;
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reuse a restored fragment instead of adding a second one
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_CART_FRAGMENT);
        if (fragment != null && fragment instanceof CartFragment) {
            mCartFragment = (CartFragment) fragment;
        }
        if (mCartFragment == null) {
            mCartFragment = new CartFragment();
            // Set before the fragment is added, so the new instance starts with back shown.
            mCartFragment.isShowBack = true;
            transaction.add(R.id.content, mCartFragment, TAG_CART_FRAGMENT);
        }
        // Called for both new and reused fragments, because a reused one never passes through the
        // flag set above.
        mCartFragment.updateBack(true);
        transaction.show(mCartFragment);
        transaction.commit();
    }
}
