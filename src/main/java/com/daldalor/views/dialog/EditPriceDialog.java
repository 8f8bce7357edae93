/*
 * Edits a numeric amount in a dialog whose views are bound in onCreate, so setProductCnt and
 * getProductCnt work only after the dialog has been created, usually by show(). Input passes
 * through a CashierInputFilter whose MAX_VALUE is set to 999999, and the value is read back as raw
 * text.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.FormatUtil;

public class EditPriceDialog extends Dialog {

    EditText ed;
    ImageView ivAdd;
    ImageView ivRemove;

    public EditPriceDialog(@NonNull Context context) {
        super(context);
    }

    public EditPriceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditPriceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart_add);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivRemove = (ImageView) findViewById(R.id.iv_remove);
        ed = (EditText) findViewById(R.id.ed_price);
        // Puts the cursor after any text the layout supplies.
        ed.setSelection(ed.length());
        CashierInputFilter filter=new CashierInputFilter();
        // MAX_VALUE is set on this instance before the filter is installed; setFilters replaces
        // any filters declared in the layout.
        filter.MAX_VALUE=999999;//设置每笔数大小
        ed.setFilters(new InputFilter[]{filter});// 显示金额数字
        ed.setFocusable(true);
    }

    public void setProductCnt(double cnt) {
        // Concatenating a double always yields a decimal form, such as "3.0" for 3, which passes
        // through FormatUtil.subZeroAndDot before display; the cursor then moves to the end.
        ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
        ed.setSelection(ed.length());
    }

    /**
     * Returns the field text unparsed, so it may be empty.
     */
    public String getProductCnt() {
        return ed.getText().toString();
    }
}
