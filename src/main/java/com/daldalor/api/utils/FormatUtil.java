/*
 * Static helpers that format decimal strings and do cart quantity and money arithmetic rounded to
 * two decimals with HALF_UP (the mode passed as 4). Quantity rules convert values to whole
 * hundredths so that multiples can be tested with long remainder. getDouble feeds the String
 * overloads, and remainderZero supplies the cap check for countFormat.
 */
package com.daldalor.api.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化工具类
 */
public class FormatUtil {
    /***格式化成"#0.00" ***/
    public static String formatDecimal(String str){
        // getDouble turns unparseable input into 0, so this yields "0.00" rather than throwing.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(getDouble(str));
    }
    public static String formatDecimal(double str){
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(str);
    }

    //使用java正则表达式去掉多余的.与0
    public  static String subZeroAndDot(String s){
        if(s==null){
            return "0";
        }
        // Only a point after the first character counts, so ".5" is returned as is; digits past
        // the second decimal are cut without rounding, then trailing zeros and a bare point go:
        // "1.2399" becomes "1.23", "1.50" becomes "1.5", "2.0" becomes "2".
        if(s.indexOf(".") > 0){
            int starIndex = s.indexOf("."),endIndex = s.length()-1;
            endIndex = endIndex > starIndex + 2 ? starIndex + 2 : endIndex;
            s = s.substring(0,endIndex + 1);
            // Anchored at the end, the lazy match still spans the whole trailing run of zeros, so
            // "1.00" loses both.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
    public static String sub2Dot(String s){
        if(s==null || "".equals(s))
            return "";
        // Pads to two decimals without trimming longer ones: "1" and "1." become "1.00", "1.5"
        // becomes "1.50", and "1.234" is left unchanged.
        if(s.indexOf(".") > 0){
            int starIndex = s.indexOf("."),endIndex = s.length()-1;
            if(endIndex < starIndex + 1){
                s+="00";
            }else if(endIndex < starIndex + 2){
                s+="0";
            }
        }else{
            s+=".00";
        }
        return s;
    }

    public static String sub2Dot(double  str){
        // Double.toString gives at least one decimal, so 1.0 yields "1.00".
        return sub2Dot(""+str);
    }
    public static String subZeroAndDot(double  str){
        return subZeroAndDot(""+str);
    }
    // 确定长度的去.0
    public  static String subZeroAndDot(String s,int length){
        // Same trimming as the one-argument form with length decimals kept; a null s throws
        // NullPointerException here.
        if(s.indexOf(".") > 0){
            int starIndex = s.indexOf("."),endIndex = s.length()-1;
            endIndex = endIndex > starIndex + length ? starIndex + length : endIndex;
            s = s.substring(0,endIndex + 1);
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 判断输入数量是否不是 s 的整数倍，或小于 w。
     * @param v 输入商品数量
     * @param s 数量倍数
     * @param w 最小数量
     * @return true 代表数量不符合要求。
     */
    public static boolean isRemainder(double v, double s, double w){
        System.out.println(v);
        System.out.println(s);
        // Values become hundredths, so v = 1.3 with s = 0.5 gives 130 % 50 = 30, which is not a
        // multiple and returns true, while v = 1.5 gives 0 and falls through to the minimum check.
        BigDecimal gv  = new BigDecimal(""+v).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        BigDecimal bs  = new BigDecimal(""+s).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        BigDecimal rBS = new BigDecimal(""+w).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        long vv = gv.longValue();
        long ww = bs.longValue();
        System.out.println("---d1:"+v*100);
        System.out.println("---d2:"+s*100);
        System.out.println("---v:"+vv+"--w:"+ww);
        System.out.println("---v%w:"+(vv%(ww>=1?ww:1)>0));
        // A step below 0.01 scales to 0 and is treated as 1, which avoids division by zero.
        if(vv%(ww>=1?ww:1)>0){
            return true;
        }
        return v<w;
    }
    /**
     * 购物车计算数量
     * @param v 输入商品数量
     * @param s 数量倍数
     * @param minV 最小数量
     * @return 调整后的数量
     */
    public static  double countFormat(double v, double s, double minV){
    // 999999 is the default cap when no maximum is given.
    return    countFormat(v,s,minV,999999);
    }
    /**
     * 购物车计算数量，向上取 s 的整数倍，超过 max 时向下取。
     * @param v 输入商品数量
     * @param s 数量倍数
     * @param minV 最小数量
     * @param max 最大数量
     * @return 调整后的数量
     */
    public static  double countFormat(double v, double s, double minV, double max){
        if(v>max){
            v = max;
        }
        BigDecimal gv  = new BigDecimal(""+v).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        BigDecimal bs  = new BigDecimal(""+s).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        long vv = gv.longValue();
        long w = bs.longValue();
        w = w<1?1:w;
        System.out.println("v:"+vv+"--w:"+w);
        // Rounds up to the next multiple of the step: v = 1.3 and s = 0.5 gives 130 / 50 = 2, then
        // 3 * 50 = 150, which is 1.50; if max were 1.4 the result would exceed it, so 2 * 50 =
        // 100, which is 1.00, is used instead.
        if(vv%w>0){
            long l = vv/w;
            System.out.println("l:"+vv+"--w:"+w);

            BigDecimal b1 = new BigDecimal(((l+1)*w));
            BigDecimal b2 = b1.divide(new BigDecimal(100)).setScale(2,4);
            if(remainderZero(b2.doubleValue(),max) > 0) {
                b2 = new BigDecimal(l*w).divide(new BigDecimal(100)).setScale(2,4);
            }
            return b2.compareTo(new BigDecimal(minV).setScale(2,4)) < 0 ? minV : b2.doubleValue();
        }
        // An exact multiple is returned as given, or replaced by minV if it falls below that.
        return new BigDecimal(""+v).setScale(2,4).compareTo(new BigDecimal(minV).setScale(2,4)) >= 0 ?v:minV;
    }

    /**
     * BigDecimal 相加
     */
    public static  double countAdd(double v,double w){
        // Each operand is rounded to two places before adding, so 0.1 + 0.2 gives 0.10 + 0.20 =
        // 0.3.
        double v1 = new BigDecimal(v).setScale(2,4).add(new BigDecimal(w).setScale(2,4)).setScale(2,4).doubleValue();
        return v1;
    }
    /**
     * BigDecimal 相加
     */
    public static  double countAdd(String v,String w){
        return countAdd(FormatUtil.getDouble(v),FormatUtil.getDouble(w));
    }
    public static  double countAdd(String v,String w, boolean isAdd){
        if(isAdd){
            return countAdd(FormatUtil.getDouble(v),FormatUtil.getDouble(w));
        }else{
            // Subtraction is done by adding the negated second value.
            return countAdd(FormatUtil.getDouble(v),-FormatUtil.getDouble(w));
        }
    }
    public static double getDouble(String str){
        double std = 0;
        try{
            // Null as well as unparseable text lands in the catch, since the catch is for any
            // Exception, so the method yields 0.
            std  = Double.valueOf(str);
        }catch(Exception e){
            // 无法解析时返回 0
        }
        return std;
    }
    /**
     * BigDecimal 相减
     */
    public static  double countSubtract(double v,double w){
        return new BigDecimal(v).setScale(2,4).subtract(new BigDecimal(w).setScale(2,4)).setScale(2,4).doubleValue();
    }

    /**
     * BigDecimal 相乘
     */
    public static  double countMultiply(double v,double w){
        // Operands are rounded before multiplying: 0.333 times 3 becomes 0.33 times 3.00, which is
        // 0.99.
        return new BigDecimal(v).setScale(2,4).multiply(new BigDecimal(w).setScale(2,4)).setScale(2,4).doubleValue();
    }

    /**
     * BigDecimal 相乘
     */
    public static  double countMultiply(String v,String w){
        return countMultiply(FormatUtil.getDouble(v),FormatUtil.getDouble(w));
    }

    /**
     * BigDecimal 相除 四舍五入
     * @param w 非零
     */
    public static  double countDivide(double v,double w){
        // A w that rounds to 0.00 makes BigDecimal.divide throw ArithmeticException; 1 / 3 gives
        // 0.33 here, 0.34 with ROUND_UP and 0.33 with ROUND_DOWN.
        return new BigDecimal(v).setScale(2,4).divide(new BigDecimal(w).setScale(2,4),2,BigDecimal.ROUND_HALF_UP).setScale(2,4).doubleValue();
    }
    /**
     * BigDecimal 相除 向上
     * @param w 非零
     */
    public static  double countDivideUp(double v,double w){
        return new BigDecimal(v).setScale(2,4).divide(new BigDecimal(w).setScale(2,4),2,BigDecimal.ROUND_UP).setScale(2,4).doubleValue();
    }
    /**
     * BigDecimal 相除 向下
     * @param w 非零
     */
    public static  double countDivideDown(double v,double w){
        return new BigDecimal(v).setScale(2,4).divide(new BigDecimal(w).setScale(2,4),2,BigDecimal.ROUND_DOWN).setScale(2,4).doubleValue();
    }

    // 按两位小数比较，返回 (v - w) * 100
    public static long remainderZero(double v, double w){
        BigDecimal gv  = new BigDecimal(""+v).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        BigDecimal bs  = new BigDecimal(""+w).setScale(2,4).multiply(BigDecimal.TEN).multiply(BigDecimal.TEN);
        long vv = gv.longValue();
        long ww = bs.longValue();
        // For example 1.5 and 1.4 give 150 - 140 = 10; a positive result means v is above w.
        long zero = vv - ww;
        return zero;
    }
}
