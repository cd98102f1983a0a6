/*
 * Drives the cart tab of MainActivity under Robolectric, together with the screens checkout leads
 * to: AffirmOrder, ChangeSendTime, YouHuiQuan and ZhiFu. Most tests fill this device's cart at the
 * backend with add, open the tab with openCart so the list loads from that cart, then click views
 * and compare what is shown with the backend's count from inCart. Confirmation tests reach
 * AffirmOrder by taking the intent MainActivity starts and building that activity from it. The
 * default time zone and the PayTask and WXAPIFactory test hooks are process-wide, so unpaid resets
 * them after every test.
 */
package com.brirodex;

import static com.brirodex.ChaoShiTest.api;
import static com.brirodex.ChaoShiTest.inCart;
import static com.brirodex.ChaoShiTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirodex.shopcar.AffirmOrder;
import com.brirodex.shopcar.ChangeSendTime;
import com.brirodex.shopcar.ZhiFu;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.wo.Exchange;
import com.brirodex.wo.YouHuiQuan;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Cart tab, order confirmation, delivery time, coupons and payment (issue 9). */
public class CartTest extends BaseTest {
    /**
     * The MainActivity from the latest openCart; v, list and row all read from it.
     */
    private MainActivity a;
    /**
     * Kept so a test can take MainActivity through pause, stop and destroy while a request is
     * still in flight.
     */
    private ActivityController<MainActivity> ac;

    /**
     * Runs after every test so a chosen payment answer, a WXAPIFactory installed flag or a shifted
     * clock cannot carry into the next test.
     */
    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
        WXAPIFactory.setInstalledForTest(false);
        // Passing null makes TimeZone fall back to the JVM's own default zone, which undoes any
        // clockAt call.
        TimeZone.setDefault(null);
    }

    /** Sets the device's zone so that its clock shows the given minute of the day. */
    private static void clockAt(int minute) {
        // currentTimeMillis / 60000 % 1440 is the current UTC minute of the day, so the offset is
        // the target minute minus that value, in milliseconds; at 10:00 UTC (600) with target 420,
        // the offset is -180 minutes, or -10800000 ms, and local time reads 07:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (minute - System.currentTimeMillis() / 60000 % 1440) * 60000, "at"));
    }

    /**
     * Calls Cart/AddCart once per unit, so times of 2 leaves two of pid in the cart; the rci id
     * comes from GetUUID for the test context, the same device id inCart queries.
     */
    private void add(String pid, int times) throws Exception {
        // Each call is a separate request, and their count is the number added.
        for (int i = 0; i < times; i++) api("Cart/AddCart", "pid", pid, "rci", GetUUID.getUUID(null, context));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private ViewGroup list() {
        return (ViewGroup) v(R.id.list_Shopping);
    }

    /** The cart line at position: its content view inside the swipe row. */
    private View row(int i) {
        // Child 0 of the swipe row is the visible line; child 1 holds the delete button that
        // swipeLeft slides into view.
        return ((ViewGroup) list().getChildAt(i)).getChildAt(0);
    }

    private void openCart() {
        // A shop must be chosen before MainActivity is built so the cart has a shop to load for.
        chooseShop();
        a = (ac = Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        v(R.id.cheR).performClick();
        // The load is asynchronous and ends in one of two states, an empty view or at least one
        // row, so the wait accepts either.
        waitFor(() -> v(R.id.hasNoGoods).getVisibility() == View.VISIBLE || list().getChildCount() > 0);
    }

    private Intent started(Activity act) {
        // Pops the next started intent, so every call consumes one; null means nothing was started
        // since the last call.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void cartShowsRowsAndTotalOrEmptyViewThatLeadsToTheSupermarket() throws Exception {
        // The cart is empty at this point, so the empty view must show first.
        openCart();
        assertEquals(View.VISIBLE, v(R.id.hasNoGoods).getVisibility());
        v(R.id.btn_goShopping).performClick();
        idle();
        // Read by reflection because the test checks which fragment MainActivity switched to,
        // which no view exposes.
        Fragment f = ReflectionHelpers.getField(a, "chaoshiFragment");
        assertTrue(f.isAdded() && !f.isHidden());

        // Reopening the cart tab through the click below reloads the two lines added here.
        add("1", 2);
        add("7", 1);
        v(R.id.cheR).performClick();
        waitFor(() -> list().getChildCount() == 2);
        assertEquals(asList("红富士苹果", "青岛啤酒"), texts(list(), R.id.item_goodsName));
        assertEquals(asList("2", "1"), texts(list(), R.id.item_goodsNum));
        assertEquals(asList("6.8", "5.0"), texts(list(), R.id.item_goodsPrice));
        assertEquals(asList("规格：500g", "规格：500ml"), texts(list(), R.id.item_goodsStanded));
        assertEquals(asList("50", "2"), texts(list(), R.id.item_goodsKuCun));
        assertEquals(View.GONE, row(0).findViewById(R.id.hasNoGood).getVisibility());
        // The total is 2 × 6.8 + 1 × 5.0 = 18.6.
        assertEquals("18.6", text(a, R.id.price));
    }

    @Test
    public void plusAndMinusChangeTheCountAtTheBackendWithinStockAndFloor() throws Exception {
        // With one unit of stock-2 goods in the cart, the plus button can add exactly one more
        // before it refuses.
        add("7", 1); // stock 2
        openCart();
        View r = row(0);
        assertEquals(asList("加", "减"), asList(word(r.findViewById(R.id.item_jia)), word(r.findViewById(R.id.item_jian))));
        r.findViewById(R.id.item_jia).performClick();
        // Two units at 5.0 each make 10.0, once the backend has accepted the add.
        waitFor(() -> "10.0".equals(text(a, R.id.price)));
        assertEquals(2, inCart("7"));
        r.findViewById(R.id.item_jia).performClick();
        // The refusal is shown at once, without waiting for a request, and the count stays at 2.
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) r.findViewById(R.id.item_goodsNum)).getText().toString());
        // Gives any request the refused click might have sent time to land before the backend
        // count is checked again.
        pause(300);
        assertEquals(2, inCart("7"));
        // Saved so the address can be put back after offline(), letting later clicks reach the
        // backend again.
        String url = Contest.URL;
        offline(); // a failed reduce says so and shows the count as it was
        r.findViewById(R.id.item_jian).performClick();
        waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) r.findViewById(R.id.item_goodsNum)).getText().toString());
        // From here requests succeed again, so the next minus lowers the count at the backend.
        Contest.URL = url;

        r.findViewById(R.id.item_jian).performClick();
        waitFor(() -> "5.0".equals(text(a, R.id.price)));
        assertEquals(1, inCart("7"));
        r.findViewById(R.id.item_jian).performClick();
        // At a count of 1 minus does not go to 0; it points to swiping left instead, and the count
        // stays at 1.
        assertEquals("向左滑动可删除商品哦", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) r.findViewById(R.id.item_goodsNum)).getText().toString());
        waitFor(() -> inCart("7") == 1);
        offline(); // so does a failed add
        r.findViewById(R.id.item_jia).performClick();
        waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) r.findViewById(R.id.item_goodsNum)).getText().toString());
    }

    /**
     * Presses near the right edge at the row's vertical centre, moves left in 40-pixel steps (20,
     * 60, … 300), then lifts 300 pixels left at 400 ms, which is enough to open the row's delete
     * button.
     */
    private void swipeLeft(View rowView) {
        ViewGroup l = list();
        int y = rowView.getTop() + rowView.getHeight() / 2, x = l.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Every event shares down time t, so the list sees one continuous gesture.
        for (int dx = 20; dx <= 300; dx += 40) l.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 300, y, 0));
        idle();
    }

    @Test
    public void swipingARowLeftShowsDeleteThatRemovesTheLine() throws Exception {
        // One apple at 6.8 and two bananas; deleting the apple leaves 7.0 for the two bananas.
        add("1", 1);
        add("2", 2);
        openCart();
        swipeLeft(list().getChildAt(0));
        // The delete button is the first child of the swipe row's second child.
        ImageView delete = (ImageView) ((ViewGroup) ((ViewGroup) list().getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Its left edge plus its parent's left lies within the list's width only once the swipe
        // has moved it on screen.
        assertTrue(delete.getLeft() + ((View) delete.getParent()).getLeft() < list().getWidth()); // slid into view
        delete.performClick();
        waitFor(() -> "7.0".equals(text(a, R.id.price)));
        // The number beside the total is a count of units (two bananas), not of lines.
        assertEquals("2", text(a, R.id.tv_ShopCartNum)); // the count beside the total
        assertEquals(0, inCart("1"));
        assertEquals(asList("香蕉"), texts(list(), R.id.item_goodsName));

        swipeLeft(list().getChildAt(0));
        ((ViewGroup) ((ViewGroup) list().getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        // Deleting the last line shows the empty view without a wait, while the backend removal is
        // polled below.
        idle();
        assertEquals(View.VISIBLE, v(R.id.hasNoGoods).getVisibility());
        waitFor(() -> inCart("2") == 0);
    }

    /** Check out from the cart tab, signed in, and open the confirmation it starts. */
    private AffirmOrder confirmation() throws Exception {
        // Checkout only starts the confirmation for a signed-in user, so signing in comes before
        // the cart opens.
        signIn();
        openCart();
        v(R.id.goPay).performClick();
        // One-element array because a lambda may only capture effectively final locals yet must
        // hand back the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(a)) != null);
        assertEquals(AffirmOrder.class.getName(), next[0].getComponent().getClassName());
        // The confirmation is built from the very intent MainActivity sent, so it gets the same
        // extras.
        return Robolectric.buildActivity(AffirmOrder.class, next[0]).setup().get();
    }

    @Test
    public void checkOutAsksForLoginThenOpensTheConfirmation() throws Exception {
        // Two at 12.5 make 25.0, under the free-delivery threshold shown below, so the fare of 5.0
        // is added.
        add("8", 2); // 25.0 + fare 5.0
        openCart();
        v(R.id.goPay).performClick();
        // Without sign-in, checkout shows the login dialog and starts no activity.
        assertTrue(DengluDialog.dialog.isShowing());
        assertNull(started(a));
        signIn();
        v(R.id.goPay).performClick();
        // Destroying the activity before the reply arrives must not start AffirmOrder later; the
        // wait below gives the reply time to come back.
        ac.pause().stop().destroy(); // left before the answer: nothing opens, nothing crashes
        pause(500);
        assertNull(started(a));

        // Signs in again and opens a fresh MainActivity, since the earlier one was destroyed.
        AffirmOrder o = confirmation();
        assertEquals("小明", text(o, R.id.shouHuoName));
        assertEquals("13800138000", text(o, R.id.shouHuoMobil));
        assertEquals("北京市 北京市 东城区", text(o, R.id.shouHuoAddr));
        assertEquals("东长安街1号", text(o, R.id.detailAddr));
        assertEquals("￥25.0", text(o, R.id.querenOrder_price));
        assertEquals("￥5.0", text(o, R.id.querenOrder_yunfei));
        // The amount payable is goods 25.0 plus fare 5.0.
        assertEquals("￥30.0", text(o, R.id.shouldPay));
        assertEquals("满49元免运费", text(o, R.id.tv_yunfei));
    }

    @Test
    public void confirmationChecksFieldsOffersTimesAndCouponsAndPlacesTheOrder() throws Exception {
        add("8", 2);
        AffirmOrder o = confirmation();
        ((EditText) o.findViewById(R.id.shouHuoName)).setText("");
        // With the consignee emptied, placing the order shows the check dialog and starts nothing.
        o.findViewById(R.id.afirmPay).performClick();
        assertTrue(DingdanxmDialog.dialog.isShowing());
        assertEquals("请填写收货人", ((TextView) DingdanxmDialog.dialog.findViewById(R.id.textView1)).getText().toString());
        assertNull(started(o));
        ((EditText) o.findViewById(R.id.shouHuoName)).setText("小明");

        // Opening the picker fills the activity's data list, which is read by reflection.
        o.findViewById(R.id.sendTime).performClick();
        List<String> slots = ReflectionHelpers.getField(o, "data");
        Calendar c = Calendar.getInstance();
        // Minute of the day in the current default zone, the same clock the picker reads.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        List<String> today = new ArrayList<String>();
        // At 480 (08:00) or later, slots have begun, and one "尽快送达" entry leads the list in their
        // place.
        if (now >= 480) today.add("尽快送达"); // a slot has begun: ASAP stands in for the past ones
        // Today's slots run from 480 to 1320 (08:00 to 22:00) in 15-minute steps, and only those
        // starting after now are kept; a slot starting at exactly now is dropped.
        for (int m = 480; m < 1320; m += 15)
            if (m > now) today.add(String.format("%02d:%02d-%02d:%02d", m / 60, m % 60, (m + 15) / 60, (m + 15) % 60));
        assertEquals(today, slots.subList(0, today.size()));
        assertEquals("明日08:00-08:15", slots.get(today.size()));
        // Tomorrow always has all (1320 − 480) / 15 = 56 slots after today's.
        assertEquals(today.size() + 56, slots.size());
        ((android.app.Dialog) ReflectionHelpers.getField(o, "dialog")).findViewById(R.id.sendTime_cancel).performClick();
        // Cancelling leaves the field on "尽快送达".
        assertEquals("尽快送达", text(o, R.id.change_sendTime));
        // The picker is opened twice to check that the second opening replaces the first list
        // instead of appending to it.
        clockAt(7 * 60); // the picker opened at 07:00 and again at 12:05 offers 12:05's slots only
        o.findViewById(R.id.sendTime).performClick();
        clockAt(12 * 60 + 5);
        o.findViewById(R.id.sendTime).performClick();
        // At 725 (12:05), slots start at 735 (12:15) up to 1305, which is 39 slots, plus "尽快送达"
        // makes 40, so tomorrow's first slot is at index 40.
        assertEquals(asList("尽快送达", "12:15-12:30", "明日08:00-08:15"), asList(slots.get(0), slots.get(1), slots.get(40)));
        // 40 entries for today plus 56 for tomorrow.
        assertEquals(96, slots.size());

        o.findViewById(R.id.rela_coupon).performClick();
        assertEquals(YouHuiQuan.class.getName(), started(o).getComponent().getClassName());

        o.findViewById(R.id.afirmPay).performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = started(o)) != null);
        assertEquals(ZhiFu.class.getName(), pay[0].getComponent().getClassName());
        // The order id passed to ZhiFu is looked up at the backend to check the real amount it
        // stored.
        JSONObject order = api("Order/Detail", "id", pay[0].getStringExtra("orderId"), "mid", "1").getJSONObject("Data");
        assertEquals(30.0, order.getDouble("real"), 0.001);
        assertEquals("30.0", pay[0].getStringExtra("goodsPrice")); // the amount payable reaches ZhiFu
        // AffirmOrder closes once it hands over to ZhiFu.
        assertTrue(o.isFinishing());
    }

    @Test
    public void youHuiQuanListsTheMembersCouponsOrItsEmptyView() {
        // Not signed in yet, so the list request ends in the empty view.
        Activity none = Robolectric.buildActivity(YouHuiQuan.class).setup().get();
        waitFor(() -> none.findViewById(R.id.noQuan).getVisibility() == View.VISIBLE);

        signIn();
        Activity q = Robolectric.buildActivity(YouHuiQuan.class).setup().get();
        ViewGroup l = (ViewGroup) q.findViewById(R.id.list_Quan);
        waitFor(() -> l.getChildCount() == 2);
        assertEquals(asList("5.0", "10.0"), texts(l, R.id.coupon_price));
        // The limit and expiry shown come from the first coupon; the list holds two.
        assertEquals("满49.0元可用", ((TextView) l.getChildAt(0).findViewById(R.id.limit)).getText().toString());
        assertEquals("有效期至2030-12-31", ((TextView) l.getChildAt(0).findViewById(R.id.passTime)).getText().toString());
        assertEquals(View.GONE, q.findViewById(R.id.noQuan).getVisibility());
        q.findViewById(R.id.exchange).performClick();
        assertEquals(Exchange.class.getName(), started(q).getComponent().getClassName());
    }

    private ZhiFu zhiFu(Intent i) {
        // setup runs create, start and resume, so the payable amount is already shown.
        return Robolectric.buildActivity(ZhiFu.class, i).setup().get();
    }

    @Test
    public void zhiFuHandsTheOrderToTheChosenServiceAndShowsItsAnswer() {
        ZhiFu z = zhiFu(new Intent().putExtra("orderId", "2").putExtra("goodsPrice", "30.0"));
        assertEquals("￥30.0", text(z, R.id.shouldPay));
        // Nothing marks WXAPIFactory as installed yet, so the default WeChat Pay choice stops with
        // a toast.
        z.findViewById(R.id.btn_AfirmPay).performClick(); // WeChat Pay is preselected
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setInstalledForTest(true);
        z.findViewById(R.id.btn_AfirmPay).performClick();
        assertEquals("已提交微信支付", ShadowToast.getTextOfLatestToast());

        // Switches to PayTask; without a chosen result it reports cancellation and the screen
        // stays open.
        z.findViewById(R.id.pay_zfb).performClick();
        z.findViewById(R.id.btn_AfirmPay).performClick();
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(z.isFinishing());
        // With "9000" set as the PayTask result, the payment reports success and ZhiFu finishes.
        PayTask.setResultForTest("9000");
        z.findViewById(R.id.btn_AfirmPay).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(z.isFinishing());
    }

    @Test
    public void zhiFuWithoutAmountAsksTheOrderAndWithoutOrderHasNothingToPay() {
        // Without a goodsPrice extra, ZhiFu asks the backend for the order's amount.
        ZhiFu z = zhiFu(new Intent().putExtra("orderId", "2"));
        waitFor(() -> "￥12.0".equals(text(z, R.id.shouldPay))); // order 2, from Order/Detail
        ZhiFu none = zhiFu(new Intent());
        // Without an order id, the screen says there is nothing to pay and disables the button.
        assertEquals("没有待支付的订单", text(none, R.id.shouldPay));
        assertFalse(none.findViewById(R.id.btn_AfirmPay).isEnabled());
        // The disabled button also shows a different background colour.
        assertNotEquals(((ColorDrawable) z.findViewById(R.id.btn_AfirmPay).getBackground().getCurrent()).getColor(),
                ((ColorDrawable) none.findViewById(R.id.btn_AfirmPay).getBackground().getCurrent()).getColor());
    }

    @Test
    public void changeSendTimeShowsTheSlots() {
        // The standalone picker lists 56 slots starting at 8:00, with unpadded hours, unlike
        // AffirmOrder's list.
        ChangeSendTime t = Robolectric.buildActivity(ChangeSendTime.class).setup().get();
        List<String> slots = ReflectionHelpers.getField(t, "data");
        assertEquals(56, slots.size());
        assertEquals("8:00-8:15", slots.get(0));
        t.findViewById(R.id.sendTime_cancel).performClick();
        assertEquals("尽快送达", text(t, R.id.change_sendTime));
        assertTrue(t.isFinishing());

        ChangeSendTime c = Robolectric.buildActivity(ChangeSendTime.class).setup().get();
        // Tapping the picker wheel selects the slot at its centre, the first one.
        tap(c.findViewById(R.id.minute_pv), 10, 10, SystemClock.uptimeMillis()); // picks the centred slot
        c.findViewById(R.id.sendTime_Afirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Confirming returns RESULT_OK with the chosen slot in the sendTime extra.
        assertEquals("8:00-8:15", shadowOf(c).getResultIntent().getStringExtra("sendTime"));
    }
}
