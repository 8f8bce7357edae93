/*
 * Limits an amount field to digits and one decimal point, at most two decimals and a value no
 * greater than MAX_VALUE; Android calls filter on each edit, where returning "" drops the input,
 * returning dest.subSequence(dstart,dend) keeps the replaced text, and returning the source
 * accepts it.
 */
package com.daldalor.api.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额输入过滤器
 */
public class CashierInputFilter implements InputFilter {

    //小数位
    private static final int POINTER_LENGTH=2;
    //小数点常量
    private static final String POINTER=".";
    //零
    private static final String ZERO="0";
    //最大的金额
    public int MAX_VALUE=Integer.MAX_VALUE;
    //最小的金额
    public int MIN_VALUE=0;
    /**
     * Matches runs of digits and dots only, including the empty string, so any other character
     * drops the whole insertion.
     */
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
            }else {
                if (sourceText.contains(POINTER)){     //只能输入一个小数点
                    return "";
                }else if(dend-destText.indexOf(POINTER)>POINTER_LENGTH){
                    return dest.subSequence(dstart,dend);
                }
            }
        }else{
            if (!matcher.matches()){
                return "";
            }else {
                if (POINTER.equals(source) && TextUtils.isEmpty(destText)){     //不能以小数点开头
                    return "";
                }
            }
        }

        try {
            // The value checked is the existing text with the new text appended at its end,
            // whatever the cursor position.
            if(Double.parseDouble(destText+sourceText)>MAX_VALUE){
                return dest.subSequence(dstart,dend);
            }
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart,dend);
        }

        return sourceText;


    }
}
