/*
 * Abstract base for this package's fragments on top of AppFragment; its onViewCreated just passes
 * through to the superclass.
 */
package com.daldalor.global;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daldalor.api.global.AppFragment;

public abstract class BaseFragment extends AppFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
