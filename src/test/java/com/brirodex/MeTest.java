/*
 * Tests for the Me tab and the member's screens, signed in against ShopServer. openMe signs in,
 * chooses a shop, builds MainActivity, switches to the Me tab and waits for the member's name,
 * then drains the started intents. Each test taps an entry with tap, which idles and returns the
 * last intent started, and builds the target with open from that intent, since started activities
 * never launch by themselves. Order, address and profile screens fill in from asynchronous
 * replies, so list and waitFor hold the assertions until the adapters or views are set.
 */
package com.brirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodex.shopcar.ZhiFu;
import com.brirodex.shouye.AskForShop;
import com.brirodex.utils.Contest;
import com.brirodex.wo.AboutUs;
import com.brirodex.wo.ChangeAddr;
import com.brirodex.wo.DengluActivity;
import com.brirodex.wo.DingDanActivity;
import com.brirodex.wo.Exchange;
import com.brirodex.wo.JoinUs;
import com.brirodex.wo.Opinion;
import com.brirodex.wo.OrderDetail;
import com.brirodex.wo.OrderFinish;
import com.brirodex.wo.ShouHuoAddr;
import com.brirodex.wo.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab and the member's screens (issue 10), signed in as seed member 1, against the backend replacement. */
public class MeTest extends BaseTest {
    /**
     * Kept so that profileChangesAreSavedAndShownOnMe can cycle MainActivity through its lifecycle
     * and make the Me tab reload the member.
     */
    private ActivityController<MainActivity> mc;
    private MainActivity main;

    /** Opens MainActivity, taps the Me tab and waits for Member/ById. */
    private void openMe() {
        // Both signIn and chooseShop run before MainActivity is built, so it starts already signed
        // in.
        signIn();
        chooseShop();
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        main.findViewById(R.id.woR).performClick();
        // The name only appears once the Member/ById reply has arrived.
        waitFor(() -> "小明".equals(text(main, R.id.userName)));
        next(); // drop whatever the home tab started
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last activity started since the previous call (null if none). */
    private Intent next() {
        // Drains the whole queue and keeps only the last intent, so older starts can never be
        // mistaken for the current one.
        Intent last = null;
        // The Application's shadow collects starts from every activity, including dialogs' host
        // activities.
        for (Intent i; (i = shadowOf((Application) context).getNextStartedActivity()) != null;) {
            last = i;
        }
        return last;
    }

    /** Taps a Me entry and returns the intent it started. */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        // Idling first lets any work the click posted run before the queue is drained.
        idle();
        Intent i = next();
        assertNotNull(i);
        return i;
    }

    /**
     * Builds the target activity by hand from the captured intent, running it through setup.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static ListView list(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // The adapter is set when the list's reply arrives, so callers can count rows as soon as
        // this returns.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    @Test
    public void meTabShowsMemberAndOpensEachScreen() {
        openMe();
        assertEquals("13800138000", text(main, R.id.tv_userMobil));
        assertEquals(DingDanActivity.class.getName(), tap(R.id.dingdan).getComponent().getClassName());
        assertEquals(ShouHuoAddr.class.getName(), tap(R.id.get_addr).getComponent().getClassName());
        assertEquals(Opinion.class.getName(), tap(R.id.yijian).getComponent().getClassName());
        assertEquals(AskForShop.class.getName(), tap(R.id.kaidian).getComponent().getClassName());
        Intent dial = tap(R.id.call_kefu);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // This entry only shows a toast, so it is clicked directly instead of through tap, which
        // would fail on a null intent.
        main.findViewById(R.id.youhuiquan).performClick();
        assertEquals("正在努力开发中", ShadowToast.getTextOfLatestToast());

        JoinUs join = open(JoinUs.class, tap(R.id.join_us));
        assertEquals(com.brirodex.utils.Contest.URL + "site/joinus?sign=asdf",
                shadowOf((android.webkit.WebView) join.findViewById(R.id.web_JoinUs)).getLastLoadedUrl());
        AboutUs about = open(AboutUs.class, tap(R.id.about_us));
        about.findViewById(R.id.head_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void profileChangesAreSavedAndShownOnMe() {
        openMe();
        Intent i = tap(R.id.userinfo);
        // The "abc" extra is 1 here and becomes 2 once the profile has been saved and the tab
        // reloaded.
        assertEquals(1, i.getIntExtra("abc", 0));
        UserInfo info = open(UserInfo.class, i);
        assertEquals("小明", text(info, R.id.et_nickName));
        assertEquals("男", text(info, R.id.userSex));
        assertEquals("xm@example.com", text(info, R.id.et_mailbox));

        ((EditText) info.findViewById(R.id.et_nickName)).setText("大明");
        ((EditText) info.findViewById(R.id.et_mailbox)).setText("dm@example.com");
        info.findViewById(R.id.rela_usersex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.change_woman).performClick();
        assertFalse(sex.isShowing());
        assertEquals("女", text(info, R.id.userSex));
        // Saving uploads the profile and finishes the page when the server accepts it.
        info.findViewById(R.id.btn_uploading).performClick();
        waitFor(info::isFinishing);

        // Stops and restarts MainActivity as happens when a covering screen closes, so the Me tab
        // fetches the member again.
        mc.pause().stop().restart().start().resume();
        waitFor(() -> "大明".equals(text(main, R.id.userName)));
        Intent again = tap(R.id.userinfo);
        assertEquals(2, again.getIntExtra("abc", 0));
        assertEquals("dm@example.com", again.getStringExtra("email"));
    }

    @Test
    public void ordersInProgressAndFinishedAreListed() {
        openMe();
        Intent start = tap(R.id.dingdan);
        synchronized (backend.ShopServer.class) { // the server answers only after the member has left
            // While this thread holds the ShopServer class lock, server code that synchronises on
            // it cannot answer, so this activity's replies can only arrive after it is destroyed;
            // pause then gives those late replies time to land without failing the run.
            Robolectric.buildActivity(DingDanActivity.class, start).setup().pause().stop().destroy();
        }
        pause(500);
        DingDanActivity dd = open(DingDanActivity.class, start);
        ListView doing = list(dd, R.id.orderList_doing);
        assertEquals(1, doing.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the row can be checked
        // without the list having been laid out.
        View row = doing.getAdapter().getView(0, null, doing);
        assertTrue(((TextView) row.findViewById(R.id.Money_Order)).getText().toString().startsWith("￥"));
        assertTrue(((android.widget.GridView) row.findViewById(R.id.grid_order)).getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.Pay_Order).getVisibility());
        // Waits until the list has laid out its single row, so the on-screen button labels are
        // checked too.
        waitFor(() -> doing.getChildCount() == 1);
        View shown = doing.getChildAt(0);
        assertEquals("立即付款", word(shown.findViewById(R.id.Pay_Order)));
        assertEquals("取消订单", word(shown.findViewById(R.id.cancel_Order)));

        // Switching to the finished tab fills the second list.
        dd.findViewById(R.id.rela_over).performClick();
        ListView over = list(dd, R.id.orderList_over);
        assertEquals(1, over.getAdapter().getCount());
        View done = over.getAdapter().getView(0, null, over);
        assertEquals(View.GONE, done.findViewById(R.id.Pay_Order).getVisibility());
    }

    @Test
    public void cancellingTheOrderInProgressRemovesIt() {
        openMe();
        Intent start = tap(R.id.dingdan);
        DingDanActivity dd = open(DingDanActivity.class, start);
        ListView doing = list(dd, R.id.orderList_doing);
        String url = Contest.URL;
        offline(); // a cancel that does not reach the server keeps the order and says so
        doing.getAdapter().getView(0, null, doing).findViewById(R.id.cancel_Order).performClick();
        // Cancelling asks for confirmation first; the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, doing.getAdapter().getCount());
        // Restoring the saved URL lets the second cancel reach the server.
        Contest.URL = url;
        doing.getAdapter().getView(0, null, doing).findViewById(R.id.cancel_Order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> doing.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, dd.findViewById(R.id.orderDoing_NoOrder).getVisibility());

        // the backend dropped it too: a fresh order list shows the no-orders view
        pause(300);
        DingDanActivity again = open(DingDanActivity.class, start);
        waitFor(() -> again.findViewById(R.id.orderDoing_NoOrder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderInProgressOpensPayAndDetail() {
        openMe();
        DingDanActivity dd = open(DingDanActivity.class, tap(R.id.dingdan));
        ListView doing = list(dd, R.id.orderList_doing);
        // The pay button starts ZhiFu with the order's id under the "orderId" key.
        doing.getAdapter().getView(0, null, doing).findViewById(R.id.Pay_Order).performClick();
        Intent pay = next();
        assertEquals(ZhiFu.class.getName(), pay.getComponent().getClassName());
        String orderId = pay.getStringExtra("orderId");
        assertNotNull(orderId);

        // Clicking position 0 with no view and id 0 is enough to run the list's item listener.
        doing.performItemClick(null, 0, 0);
        Intent i = next();
        assertEquals(OrderDetail.class.getName(), i.getComponent().getClassName());
        // The detail screen receives the same id under "OrderId", with a capital O, not the pay
        // screen's key.
        assertEquals(orderId, i.getStringExtra("OrderId"));
        OrderDetail detail = open(OrderDetail.class, i);
        waitFor(() -> text(detail, R.id.orderNum).equals(orderId));
        assertEquals("13800138000", text(detail, R.id.tv_getPhone));
        assertTrue(((ListView) detail.findViewById(R.id.list_myOrder)).getAdapter().getCount() > 0);
        assertTrue(text(detail, R.id.real_Pay).startsWith("￥"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderDetail_Pay).getVisibility());
        detail.findViewById(R.id.orderDetail_topay).performClick();
        assertEquals(orderId, next().getStringExtra("orderId"));
    }

    @Test
    public void finishedOrderOpensOrderFinish() {
        openMe();
        DingDanActivity dd = open(DingDanActivity.class, tap(R.id.dingdan));
        ListView over = list(dd, R.id.orderList_over);
        over.performItemClick(null, 0, 0);
        Intent i = next();
        assertEquals(OrderFinish.class.getName(), i.getComponent().getClassName());
        OrderFinish finish = open(OrderFinish.class, i);
        waitFor(() -> text(finish, R.id.orderNum).equals(i.getStringExtra("OrderId")));
        assertTrue(((ListView) finish.findViewById(R.id.list_myOrder)).getAdapter().getCount() > 0);
        assertFalse(text(finish, R.id.tv_getName).isEmpty());
        // The finished-order layout has no pay section, so the lookup returns null.
        assertEquals(null, finish.findViewById(R.id.orderDetail_Pay));
    }

    @Test
    public void addressIsListedAndDeleted() {
        openMe();
        ActivityController<ShouHuoAddr> ac = Robolectric.buildActivity(ShouHuoAddr.class, tap(R.id.get_addr)).setup();
        ShouHuoAddr addr = ac.get();
        ListView lv = list(addr, R.id.List_Addr);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        // The address list is paused and stopped as it would be once ChangeAddr covers it.
        ac.pause().stop();
        Intent i = next();
        assertEquals(ChangeAddr.class.getName(), i.getComponent().getClassName());
        ChangeAddr change = open(ChangeAddr.class, i);
        assertEquals(i.getStringExtra("consignee"), text(change, R.id.changeAddr_Name));
        assertEquals("13800138000", text(change, R.id.changeAddr_Mobil));
        change.findViewById(R.id.dele_Addr).performClick();
        waitFor(change::isFinishing);
        // Deleting an address starts the list screen again rather than only finishing.
        Intent back = next();
        assertEquals(ShouHuoAddr.class.getName(), back.getComponent().getClassName());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ShouHuoAddr after = open(ShouHuoAddr.class, back);
        waitFor(() -> after.findViewById(R.id.HasNoAddr).getVisibility() == View.VISIBLE);
        // The original list comes back to the foreground and reloads, showing the no-address view
        // as well.
        ac.restart().resume(); // back to the list the member came from
        waitFor(() -> addr.findViewById(R.id.HasNoAddr).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackIsSentAndThanked() {
        openMe();
        Opinion op = open(Opinion.class, tap(R.id.yijian));
        // An empty message is refused with a toast and the page stays open.
        op.findViewById(R.id.opinion_send).performClick();
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(op.isFinishing());
        ((EditText) op.findViewById(R.id.et_opinion)).setText("送货很快");
        op.findViewById(R.id.opinion_send).performClick();
        waitFor(op::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckAnswers() {
        openMe();
        main.findViewById(R.id.gengxin).performClick();
        // Waits for either answer, then requires it to be the update dialog, so a toast alone
        // fails the test.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals(context.getString(R.string.soft_update_title), shadowOf(d).getTitle().toString());
    }

    @Test
    public void logoutClearsMemberAndReturnsHome() {
        openMe();
        main.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The default "x" proves the key was written back as "" rather than simply left unset.
        assertEquals("", context.getSharedPreferences("userinfo", 0).getString("userId", "x"));
        // After logout the profile entry on the Me tab is no longer shown.
        assertFalse(main.findViewById(R.id.userinfo).isShown());
    }

    @Test
    public void loginPromptAndExchangeOpenAndClose() {
        Exchange ex = Robolectric.buildActivity(Exchange.class).setup().get();
        QuxiaoDingdanxmDialog.showDialog(ex);
        // The left button only dismisses, while regR starts the login page and finishes the host
        // activity.
        QuxiaoDingdanxmDialog.leftR.performClick();
        assertFalse(QuxiaoDingdanxmDialog.dialog.isShowing());
        QuxiaoDingdanxmDialog.showDialog(ex);
        QuxiaoDingdanxmDialog.regR.performClick();
        assertEquals(DengluActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(ex.isFinishing());

        Exchange ex2 = Robolectric.buildActivity(Exchange.class).setup().get();
        // A second Exchange checks that its own back button finishes it.
        ex2.findViewById(R.id.head_back).performClick();
        assertTrue(ex2.isFinishing());
    }
}
