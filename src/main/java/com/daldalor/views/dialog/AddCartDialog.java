/*
 * A bottom-anchored quantity picker for adding goods to a cart. Calling show with a GoodsDetail
 * fills the labels and derives the allowed minimum, step and maximum into the fields min, incr and
 * max. The plus and minus buttons step the quantity, and updateIntro redraws the package summary
 * for it. On confirm, isLegitimate snaps the typed amount to a valid step, and sure checks it
 * against min and max before passing it to OnAddCartListener.onAddCart.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.bean.GoodsDetail;
import com.daldalor.api.utils.FormatUtil;

import java.math.BigDecimal;
import java.util.List;

public class AddCartDialog extends BaseDialogView implements View.OnClickListener {

    GoodsDetail goodsDetail;
    EditText edCnt;
    TextView tvUnitPrice, tvIntro, tvChargeUnit, tvPackage, tvInventory, tvLeast;
    ImageView ivLogo;
    TextView tvPackageHint;

    /**
     * Defaults used until show or calMin/calMax replace them; min is also the fallback quantity
     * when the text cannot be parsed.
     */
    double min = 0.01;
    double max = 99999d;
    double incr = 0.01;

    public AddCartDialog(Context context) {
        super(context);
        // init relies on the base constructor having set context and contentContainer, since it
        // inflates into them.
        init();
    }

    //---------------------------------------listener-----------------------------------------------

    OnAddCartListener onAddCartListener;

    public OnAddCartListener getOnAddCartListener() {
        return onAddCartListener;
    }

    public void setOnAddCartListener(OnAddCartListener onAddCartListener) {
        this.onAddCartListener = onAddCartListener;
    }

    @Override
    public void initBefore() {
        // Anchors the dialog to the bottom of the screen; this runs as the base dialog's pre-init
        // hook.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }


    private void init() {
        // Inflating with contentContainer as root attaches the layout to it, so v is the container
        // and the finds search inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_add_cart, contentContainer);

        tvUnitPrice = (TextView) v.findViewById(R.id.tv_unit_price);
        tvInventory = (TextView) v.findViewById(R.id.tv_inventory);
        tvLeast = (TextView) v.findViewById(R.id.tv_min);
        tvChargeUnit = (TextView) v.findViewById(R.id.tv_charge_unit);
        tvIntro = (TextView) v.findViewById(R.id.tv_intro);
        tvPackage = (TextView) v.findViewById(R.id.tv_package);
        tvPackageHint = (TextView) v.findViewById(R.id.tv_package_hint);
        edCnt = (EditText) v.findViewById(R.id.ed_price);
        ivLogo = (ImageView) v.findViewById(R.id.iv_img);

        v.findViewById(R.id.iv_add).setOnClickListener(this);
        v.findViewById(R.id.iv_remove).setOnClickListener(this);
        v.findViewById(R.id.tv_sure_cart).setOnClickListener(this);
        v.findViewById(R.id.iv_cancel).setOnClickListener(this);

        // created but never attached to edCnt
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                edCnt.removeTextChangedListener(this);
                String input = "".equals(text) ? "0" : text;
                double inputD = Double.valueOf(input);
                //updateIntroText
                updateIntro(inputD);
                edCnt.addTextChangedListener(this);
            }

        };

        // Limits typing to the same 99999 ceiling as the default max. show can raise max above
        // this, but typing cannot.
        CashierInputFilter filter = new CashierInputFilter();
        filter.MAX_VALUE = 99999;
        edCnt.setFilters(new InputFilter[]{filter});

        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                add(true);
                break;
            case R.id.iv_remove:
                add(false);
                break;
            case R.id.iv_cancel:
                dismiss();
                break;

            case R.id.tv_sure_cart:
                sure();
                break;
        }
    }

    /**
     * Reads the current text and falls back to min if it fails to parse. Adding is done only when
     * goodsDetail is set and the result stays within the per-account promotion limit; otherwise a
     * toast is shown and the count is left as it was. Subtracting has no such check. Both paths
     * clamp at min and no upper clamp is applied, so minus at min 1 with step 0.5 from 1 leaves 1.
     */
    public void add(boolean add) {
        String input = edCnt.getText().toString();
        double cnt = min;
        double incr = this.incr;
        try {
            cnt = Double.valueOf(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //check data count
            if (add) {
                Double countAddTemp = FormatUtil.countAdd(cnt, incr);
                if (null != goodsDetail) {
                    Double promotionItemQuantityPerAccountD = goodsDetail.getPromotionItemQuantityPerAccountD();
                    // A null limit means no promotion cap applies.
                    if (promotionItemQuantityPerAccountD != null && promotionItemQuantityPerAccountD < countAddTemp) {

                        T.toast("超出限购数量");

                    } else {
                        if (null != goodsDetail) {
                            cnt = FormatUtil.countAdd(cnt, incr);
                        }
                    }
                }
            } else {
                cnt = FormatUtil.countSubtract(cnt, incr);
            }
            if (cnt < min) {
                cnt = min;
            }
            //setText() and requestFocus()
            updateIntro(cnt);
            edCnt.setText(FormatUtil.subZeroAndDot("" + cnt));
            // Moves the cursor to the end of the rewritten text.
            edCnt.setSelection(edCnt.getText().toString().length());
        }
    }

    /**
     * isLegitimate runs first because it may rewrite the field; a calibrated or empty value
     * returns early, so the user sees the corrected number before confirming. Only values within
     * [min, max] and at least 0.01 reach the listener, and nothing is sent when no listener is
     * set.
     */
    public void sure() {

        if (!isLegitimate()) {
            return;
        }
        String input = edCnt.getText().toString();
        double cnt = min;
        try {
            cnt = Double.valueOf(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cnt < min) {
                T.toast("数量少于最小起订量");
                cnt = min;
                return;
            }
            if (cnt > max) {
                T.toast("数量超过库存");
                cnt = max;
                return;
            }
            if (null != onAddCartListener) {

                if (cnt < 0.01) {
                    T.toast("请添加数量");
                } else {
                    onAddCartListener.onAddCart(cnt);
                }
            }
        }
    }

    /**
     * editTextNumber and incr is legitimate
     */
    public boolean isLegitimate() {
        // Returns true only when the text is non-empty and already fits the step grid. An empty
        // field is replaced with min and rejected. An off-grid value is replaced by
        // FormatUtil.countFormat's result, shown with a toast, and also rejected, so a second
        // confirm is needed.
        String input = edCnt.getText().toString();
        if ("".equals(input)) {
            //setText() and requestFocus()
            edCnt.setText(FormatUtil.subZeroAndDot("" + min));
            edCnt.setSelection(edCnt.getText().toString().length());
            return false;
        }
        double inputD = Double.valueOf(input);
        // Guards against a zero step by using min as the step.
        incr = incr == 0 ? min : incr;
        //remainder
        boolean isRemainder = FormatUtil.isRemainder(inputD, incr, min);
        if (isRemainder) {
            inputD = FormatUtil.countFormat(inputD, incr, min);
            T.toast("已校准数量,请重新加入购物车");
        }
        //setText() and requestFocus()
        edCnt.setText(FormatUtil.subZeroAndDot("" + inputD));

        //updateIntro
        updateIntro(inputD);
        edCnt.setSelection(edCnt.getText().toString().length());
        return !isRemainder;
    }

    /**
     * @param goodsDetail goodsDetail
     * @param tempInputD  inputNumber
     */
    public void show(GoodsDetail goodsDetail, double tempInputD) {
        //calculate
        this.goodsDetail = goodsDetail;
        // Starts hidden; updateIntro makes it visible only when a summary applies.
        tvIntro.setVisibility(View.INVISIBLE);
        incr = goodsDetail.getIncr();
        // For goods where isDc is true, the upper bound is a fixed large number and the inventory
        // label is hidden. Otherwise max comes from the inventory amount.
        if (goodsDetail.isDc()) {
            calMin(goodsDetail);
            max = 999999999d;
            tvInventory.setVisibility(View.GONE);
        } else {
            //calMin
            calMin(goodsDetail);
            //calMax
            calMax(goodsDetail);
        }
        //tv_unit_price
        if (goodsDetail.getType() != 2) {
            if (goodsDetail.getProductSpecPrice().isPrePrice()) {
                tvUnitPrice.setText("" + goodsDetail.getPrice() + "元/" + goodsDetail.getChargeUnit());
            } else {
                tvUnitPrice.setText("时价");
            }
        }
        tvLeast.setText(goodsDetail.getProductSpecPrice().getMoq() + goodsDetail.getChargeUnit());
        //tv_charge_unit 
        String unit = goodsDetail.getUnit();
        tvChargeUnit.setText(unit);
        //tv_package
        String pack = goodsDetail.getPack();
        if (!TextUtils.isEmpty(pack)) {
            tvPackage.setText(pack);
        } else {
            tvPackageHint.setVisibility(View.INVISIBLE);
            tvPackage.setVisibility(View.INVISIBLE);
        }
        String price = "" + goodsDetail.getPrice();

        tvInventory.setText("库存" + FormatUtil.subZeroAndDot("" + BigDecimal.valueOf(goodsDetail.getInventoryAmount()).toPlainString()) + unit);

        // The initial quantity is shown as given, without snapping to min or incr; snapping
        // happens only on confirm.
        edCnt.setText(FormatUtil.subZeroAndDot("" + tempInputD));
        updateIntro(tempInputD);

        //load img
        String imgUrl = "";
        List<String> imgs = goodsDetail.getBanner();
        if (imgs != null && imgs.size() > 0) {
            // Only the first banner image is used; with no banners an empty URL is passed to the
            // loader.
            imgUrl = imgs.get(0);
        }
        ImageLoader.getInstance().displayImage(imgUrl, ivLogo);

        // The base show is called last, after every view has been filled.
        super.show();
    }

    /**
     * update cartNumberIntroTextView
     */
    public void updateIntro(double tempInputD) {

        // Hidden first so every early return leaves no stale summary.
        tvIntro.setVisibility(View.INVISIBLE);
        //tv_intro
        if (null == goodsDetail) {
            return;
        }
        // Uses the goods' own step floored at 0.01, not the field incr, so a step of 0 becomes
        // 0.01.
        double incr = goodsDetail.getIncr();
        incr = incr < 0.01 ? 0.01 : incr;

        String packageContainer = goodsDetail.getPackageContainer();
        String packageUnit = goodsDetail.getPackageUnit();
        String chargeUnit = goodsDetail.getUnit();

        //packageUnit
        double packageNumber = FormatUtil.countDivide(tempInputD, incr);

        // The first branch labels the count with packageUnit and the other with packageContainer.
        // Either way, no summary is shown when that label equals the charge unit.
        if ("散货".equals(packageContainer)) {
            if (null != chargeUnit && chargeUnit.equals(packageUnit)) {
                return;
            }
            tvIntro.setText("已选: " + FormatUtil.subZeroAndDot("" + tempInputD) + chargeUnit + "( " + FormatUtil.subZeroAndDot("" + packageNumber) + packageUnit + " )");
        } else {
            if (null != chargeUnit && chargeUnit.equals(packageContainer)) {
                return;
            }
            tvIntro.setText("已选: " + FormatUtil.subZeroAndDot("" + tempInputD) + chargeUnit + "( " + FormatUtil.subZeroAndDot("" + packageNumber) + packageContainer + " )");
        }
        tvIntro.setVisibility(View.VISIBLE);
    }

    /**
     * calMin
     */
    public double calMin(GoodsDetail goodsDetail) {

        if (null != goodsDetail) {
            // getMoq's value is parsed as a double and floored at 0.01, so a moq of 0 gives min
            // 0.01. incr is floored the same way.
            double minTemp = Double.valueOf(goodsDetail.getProductSpecPrice().getMoq());
            min = minTemp < 0.01 ? 0.01 : minTemp;
            incr = goodsDetail.getIncr();
            min = min < 0.01 ? 0.01 : min;
            incr = incr < 0.01 ? 0.01 : incr;
        }
        return min;
    }

    /**
     * calMax
     */
    public double calMax(GoodsDetail goodsDetail) {

        if (null != goodsDetail) {
            // Takes the inventory amount as the upper limit used by sure. With a null goodsDetail,
            // the previous max is kept and returned.
            max = goodsDetail.getInventoryAmount();
        }
        return max;
    }

    public interface OnAddCartListener {
        /**
         * Cart
         */
        void onAddCart(double inputD);
    }

}
