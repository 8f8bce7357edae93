/*
 * Restricts a price field to digits and one decimal point with at most two decimals, and rejects
 * edits whose resulting value would exceed MAX_VALUE. Unlike a plain append check, the value
 * tested is the text as it would look after the edit, built by splicing the source in at
 * dstart..dend. addMaxValueFilter installs a configured instance on an EditText.
 */
package com.daldalor.api.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格输入过滤器
 */
public class PointerInputFilter implements InputFilter {

    //小数位
    private static final int POINTER_LENGTH=2;
    //小数点常量
    private static final String POINTER=".";
    //零
    private static final String ZERO="0";
    //最大的金额
    public double MAX_VALUE=Double.MAX_VALUE;
    //最小的金额
    public int MIN_VALUE=0;
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText=source.toString();
        String destText=dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        if (destText.contains(POINTER)){
            if (!matcher.matches()){
                return "";
            }
            // Only an inserted lone point is refused here; pasted text containing a point passes
            // to the later checks.
            if (POINTER.equals(source)){     //只能输入一个小数点
                return "";
            }

            int index = destText.indexOf(POINTER);
            int len = destText.length();
            // For dest "3.14" with the cursor at the end, 4 - 1 = 3 > 2, so the third decimal is
            // refused; an edit before the point gives a negative length and is allowed.
            int length = dend - index;
            // These log lines run on every edit in this branch, at error level, regardless of the
            // L flags.
            Log.e("POINTER_LENGTH","dend:" + dend + "");
            Log.e("POINTER_LENGTH","dest:" + dest + "");
            Log.e("POINTER_LENGTH","index:" + index + "");
            Log.e("POINTER_LENGTH","source:" + source + "");
            Log.e("POINTER_LENGTH","POINTER_LENGTH:" + length + "");
            if (length > POINTER_LENGTH){
                return dest.subSequence(dstart, dend);
            }
        }else{
            if (!matcher.matches()){
                return "";
            }
            if (POINTER.equals(source) && TextUtils.isEmpty(destText)){     //不能以小数点开头
                return "";
            }
        }

        // Source replaces the dstart..dend span, so the checked value is exactly what the field
        // would hold.
        String resultText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        try {
            if(Double.parseDouble(resultText)>MAX_VALUE){
                return dest.subSequence(dstart,dend);
            }
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart,dend);
        }

        return sourceText;


    }

    /**
     * setFilters replaces the whole filter array, so any filters already on the field are removed;
     * the int maximum is widened to double.
     */
    public static void addMaxValueFilter(EditText etComm, int maxvalue){
        PointerInputFilter pointerInputFilter = new PointerInputFilter();
        pointerInputFilter.MAX_VALUE = maxvalue;
        etComm.setFilters(new InputFilter[]{pointerInputFilter});
    }
}
