/*
 * Robolectric jobs that drive the cart screens end to end: a test registers or logs in a buyer,
 * adds goods through a goods page's add-to-cart sheet, opens the cart tab of the home screen and
 * acts on rows found by their title. Results are then checked as toasts, row amounts, dialogs or
 * the joined texts of a screen. The static helpers build on one another: addFromDetail uses
 * detail, openCart uses find and cart, row uses cart, and confirm drives the newest dialog. The
 * static buyers counter is shared by every test in the run.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CartOrderNewActivity;
import com.daldalor.activity.CenterSearchActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.RegisterActivity;
import com.daldalor.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the cart. Each test that changes a cart uses a buyer of its own. */
public class CartJobsTest extends AppTest {

    /**
     * Added to the time in newBuyer so that two buyers made in the same 10 ms slot still get
     * different phone numbers.
     */
    private static int buyers;

    /** Registers a new buyer through the register screen and logs in with it. */
    static String newBuyer() {
        // The time in tens of milliseconds plus the counter, kept to its last 8 digits and
        // zero-padded, after "137": e.g. 170000000012 % 100000000 = 12 gives "13700000012", always
        // 11 digits.
        String phone = "137" + String.format("%08d", (System.currentTimeMillis() / 10 + buyers++) % 100000000L);
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.phone_number, phone);
        click(reg, R.id.get_code);
        // get_code is clicked before the code for this phone is read from server, so this order
        // must stay.
        type(reg, R.id.code_number, server.verificationCode(phone));
        type(reg, R.id.password_number, "abc123");
        click(reg, R.id.sure);
        // Registering alone is not relied on to log in; the same phone and password are then used
        // to log in.
        login(phone, "abc123");
        return phone;
    }

    /**
     * Opens a goods page with the given spec under the "id" extra and the store under "storeId".
     */
    static DetailGoodsActivity detail(String specId, String storeId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailGoodsActivity.class);
        i.putExtra("id", specId);
        i.putExtra("storeId", storeId);
        return start(DetailGoodsActivity.class, i);
    }

    /** Goods page → 加入购物车 → the amount → 确定. */
    static DetailGoodsActivity addFromDetail(String specId, String storeId, String count) {
        DetailGoodsActivity d = detail(specId, storeId);
        // Add-to-cart opens a sheet inside the activity, found as outmost_container, whose
        // ed_price takes the amount.
        click(d, R.id.tv_add_cart);
        View sheet = d.findViewById(R.id.outmost_container);
        ((EditText) sheet.findViewById(R.id.ed_price)).setText(count);
        sheet.findViewById(R.id.tv_sure_cart).performClick();
        // Lets the add request answer before the caller reads toasts or opens the cart.
        settle();
        return d;
    }

    /** The launcher, then the 购物车 tab. */
    static HomeActivity openCart() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts home with the package's launch intent, as tapping the app icon would.
        HomeActivity home = start(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // find returns the label's TextView; parents are climbed until the view that carries the
        // tab's click listener.
        View tab = find(home.findViewById(R.id.ly_navigation), "购物车");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The list has answered: its actions show, or the empty view does.
        waitFor(() -> {
            // Polls until the cart has loaded: the edit action rightbtn is visible, or the empty
            // view exists and is shown; empty is null-checked because a filled cart may lack it.
            View page = cart(home).getView();
            View empty = page.findViewById(R.id.tv_btn_cart);
            return page.findViewById(R.id.rightbtn).getVisibility() == View.VISIBLE
                    || (empty != null && empty.isShown());
        });
        settle();
        return home;
    }

    /**
     * Returns the first CartFragment the home holds; the AssertionError fails the test when the
     * cart tab never created one.
     */
    static CartFragment cart(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return (CartFragment) f;
            }
        }
        throw new AssertionError("no cart fragment");
    }

    /**
     * Depth-first, parent before children: the first TextView whose whole text equals text wins,
     * so "购物车" does not match "购物车(2)"; null if none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The cart row showing this goods title, or null (rows of a hidden list don't count). */
    static View row(HomeActivity home, String title) {
        // Only children the list has laid out are searched, so a row scrolled out of view is not
        // found.
        ExpandableListView lv = cart(home).getView().findViewById(R.id.lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View c = lv.getChildAt(i);
            TextView t = c.findViewById(R.id.tv_title);
            // Requiring ed_price keeps only rows with an amount field; isShown drops rows of a
            // hidden list.
            if (t != null && c.isShown() && c.findViewById(R.id.ed_price) != null && title.equals(t.getText().toString())) {
                return c;
            }
        }
        return null;
    }

    /**
     * The amount as displayed, e.g. "10", compared as a string by the tests.
     */
    static String count(View row) {
        return ((TextView) row.findViewById(R.id.ed_price)).getText().toString();
    }

    /**
     * Each click is followed by settle so the answer to any request it sends is applied before the
     * next step.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /**
     * Joins every text under v with "|"; used for contains checks such as "结算(2)" and as the
     * failure message.
     */
    static String screen(View v) {
        return String.join("|", texts(v));
    }

    /** The CustomDialog confirm on top: its message, then 确定. */
    static String confirm() {
        // Must run after a dialog was shown; it reads the newest one and presses its positive
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.findViewById(R.id.positiveButton).performClick();
        settle();
        return message;
    }

    @Test
    public void addGoodsToTheCartFromAGoodsPage() {
        newBuyer();
        addFromDetail("1002", "11", "10");
        assertEquals("添加购物车成功", lastToast());
        HomeActivity home = openCart();
        View row = row(home, "球生菜");
        // The joined screen text is the failure message if the row is missing.
        assertNotNull(screen(cart(home).getView()), row);
        assertEquals("10", count(row));
    }

    @Test
    public void addToCartCalibratesAnAmountBelowTheMinimumOrOffTheStep() {
        login();
        DetailGoodsActivity d = detail("1002", "11");
        click(d, R.id.tv_add_cart);
        View sheet = d.findViewById(R.id.outmost_container);
        EditText amount = sheet.findViewById(R.id.ed_price);
        // 3 is below the minimum and is raised to 5 with a toast instead of being added.
        amount.setText("3");
        tap(sheet, R.id.tv_sure_cart);
        assertEquals("已校准数量,请重新加入购物车", lastToast());
        assertEquals("5", amount.getText().toString());
        // 6.5 is off the step and becomes 7; the next + gives 8, so the step here is 1.
        amount.setText("6.5");
        tap(sheet, R.id.tv_sure_cart);
        assertEquals("已校准数量,请重新加入购物车", lastToast());
        assertEquals("7", amount.getText().toString());
        // + on goods without a promotion knows no per-account limit
        tap(sheet, R.id.iv_add);
        assertEquals("8", amount.getText().toString());
        // Nothing was added: the sheet is still open.
        assertNotNull(d.findViewById(R.id.outmost_container));
    }

    @Test
    public void changeAnItemsQuantityInTheCart() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        HomeActivity home = openCart();
        View row = row(home, "球生菜");
        tap(row, R.id.iv_add);
        assertEquals("6", count(row(home, "球生菜")));
        // Two quick taps: the second waits for the first answer, then is sent too.
        row = row(home, "球生菜");
        // Both clicks go in before any settle; two settles let both answers arrive, so 6 becomes
        // 8.
        row.findViewById(R.id.iv_add).performClick();
        row.findViewById(R.id.iv_add).performClick();
        settle();
        settle();
        assertEquals("8", count(row(home, "球生菜")));
        // The amount opens the quantity dialog.
        tap(row(home, "球生菜"), R.id.ed_price);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_price)).setText("12");
        dialog.findViewById(R.id.positiveButton).performClick();
        settle();
        assertEquals("12", count(row(home, "球生菜")));
        // Reopening the cart checks that 12 survives a fresh load, not just the local row.
        assertEquals("12", count(row(openCart(), "球生菜")));
    }

    @Test
    public void quantityDialogChecksTheAmountAndRollsBackARefusedOne() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        addFromDetail("1004", "13", "10");
        HomeActivity home = openCart();
        tap(row(home, "球生菜"), R.id.ed_price);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.ed_price);
        // The minimum and stock checks answer with a toast while the dialog stays open, so the
        // same dialog is reused.
        amount.setText("3");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("不能少于5", lastToast());
        amount.setText("400");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("超过库存", lastToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // A centre's goods have no stock cap here; the server refuses and the count rolls back.
        tap(row(home, "新鲜胡萝卜"), R.id.ed_price);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_price)).setText("1000");
        // 1000 passes the local checks for this store; after the refusal the row shows 10 again,
        // the amount before the dialog.
        dialog.findViewById(R.id.positiveButton).performClick();
        settle();
        assertTrue(lastToast(), lastToast().contains("库存不足"));
        assertEquals("10", count(row(home, "新鲜胡萝卜")));
    }

    @Test
    public void tickTheGoodsToBuy() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        addFromDetail("1003", "11", "10");
        HomeActivity home = openCart();
        // Both goods are ticked once added, so the settle button counts 2; unticking one gives 1.
        assertTrue(screen(cart(home).getView()), screen(cart(home).getView()).contains("结算(2)"));
        tap(row(home, "球生菜"), R.id.iv_child_box);
        assertTrue(screen(cart(home).getView()).contains("结算(1)"));
        // The tick is kept by the server.
        home = openCart();
        assertTrue(screen(cart(home).getView()), screen(cart(home).getView()).contains("结算(1)"));
    }

    @Test
    public void deleteGoodsFromTheCart() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        addFromDetail("1003", "11", "10");
        HomeActivity home = openCart();
        // A long press on a row asks for deletion through the confirm dialog.
        row(home, "球生菜").performLongClick();
        settle();
        assertEquals("确认删除商品？", confirm());
        assertNull(row(home, "球生菜"));
        assertNotNull(row(home, "黄心土豆"));
        // 编辑 → tick → 删除
        tap(cart(home).getView(), R.id.rightbtn);
        tap(row(home, "黄心土豆"), R.id.iv_child_box);
        View bottom = cart(home).getView().findViewById(R.id.ly_bottom);
        assertEquals("删除(1)", ((TextView) bottom.findViewById(R.id.tv_btn)).getText().toString());
        tap(bottom, R.id.tv_btn);
        assertEquals("确认删除商品？", confirm());
        assertNull(row(home, "黄心土豆"));
        // With the last row gone the cart shows its empty view.
        assertNotNull(cart(home).getView().findViewById(R.id.tv_btn_cart));
    }

    @Test
    public void clearInvalidGoods() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        addFromDetail("1009", "15", "2");
        HomeActivity home = openCart();
        String before = screen(cart(home).getView());
        // The invalid goods may show under the 失效商品 heading or by their title, so either passes.
        assertTrue(before, before.contains("失效商品") || before.contains("鲜活鲈鱼"));
        tap(cart(home).getView(), R.id.tv_clear_disable);
        assertEquals("确认清空失效商品？", confirm());
        String after = screen(cart(home).getView());
        assertTrue(after, !after.contains("鲜活鲈鱼"));
        assertNotNull(row(home, "球生菜"));
    }

    @Test
    public void leaveANoteForTheSeller() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        HomeActivity home = openCart();
        // tv_msg opens the note dialog; tv_sure saves what is typed in et_content.
        tap(row(home, "球生菜"), R.id.tv_msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("要新鲜的");
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertEquals("要新鲜的", ((TextView) row(home, "球生菜").findViewById(R.id.tv_msg)).getText().toString());
        // The note is read again after a fresh cart load.
        home = openCart();
        assertEquals("要新鲜的", ((TextView) row(home, "球生菜").findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void checkOut() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        addFromDetail("1003", "11", "10");
        HomeActivity home = openCart();
        // A row's tv_btn settles its whole store; next picks the activity started from home.
        tap(row(home, "黄心土豆"), R.id.tv_btn);
        CartOrderNewActivity order = next(home, CartOrderNewActivity.class);
        String shown = screen(order.getWindow().getDecorView());
        // Both ticked goods of store 11 reach the order screen, not only the row tapped.
        assertTrue(shown, shown.contains("确认订单") && shown.contains("球生菜") && shown.contains("黄心土豆"));
    }

    @Test
    public void settlingAStoreWithNothingTickedIsRefused() {
        newBuyer();
        addFromDetail("1002", "11", "5");
        HomeActivity home = openCart();
        // Unticking the store's only goods leaves nothing to settle, so the settle tap is refused
        // with a toast.
        tap(row(home, "球生菜"), R.id.iv_child_box);
        tap(row(home, "球生菜"), R.id.tv_btn);
        assertEquals("请选择要结算的商品", lastToast());
    }

    @Test
    public void aNoteLeftInTheCartShowsOnTheCentresGoodsList() {
        newBuyer();
        addFromDetail("1004", "13", "10");
        HomeActivity home = openCart();
        tap(row(home, "新鲜胡萝卜"), R.id.tv_msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("放门口");
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        // The centre's search list reads the note back from the cart counts by cart id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CenterSearchActivity.class);
        i.putExtra("storeId", "13");
        // The centre's search screen for store 13, searched by title.
        CenterSearchActivity search = start(CenterSearchActivity.class, i);
        type(search, R.id.et_content, "胡萝卜");
        click(search, R.id.tv_search);
        settle();
        View note = find(search.getWindow().getDecorView(), "放门口");
        assertNotNull(screen(search.getWindow().getDecorView()), note);
        // The note must be visible, not merely present in the hierarchy.
        assertTrue(note.isShown());
    }
}
