/*
 * Callback through which a fragment receives key-down events and key codes.
 */
package com.daldalor.fragment;

import android.view.KeyEvent;

public interface FragmentKeyDown {
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
