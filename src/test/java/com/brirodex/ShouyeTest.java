/*
 * Robolectric tests of the home-page flows: picking a shop by location or by province, city and
 * district, the shop application web page, and the recharge and payment screens. Many screens fill
 * their lists from backend replies at Contest.URL, so the tests poll conditions through waitFor
 * instead of asserting at once. Recharge tests that pay call signIn first, check that ZhiFu is
 * started, then fetch the created order back from the backend to compare its name and amount. A
 * chosen shop is checked in the userinfo shared preferences.
 */
package com.brirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirodex.shopcar.ZhiFu;
import com.brirodex.shouye.AskForShop;
import com.brirodex.shouye.ChooseAddressActivity;
import com.brirodex.shouye.ChoosexiaoquActivity;
import com.brirodex.shouye.DianfeiActivity;
import com.brirodex.shouye.GuHuaActivity;
import com.brirodex.shouye.Location;
import com.brirodex.shouye.MoveActivity;
import com.brirodex.shouye.QbActivity;
import com.brirodex.shouye.SkyActivity;
import com.brirodex.shouye.TelephoneActivity;
import com.brirodex.shouye.WaterActivity;
import com.brirodex.shouye.YouxichongzhiActivity;
import com.brirodex.utils.Contest;
import com.brirodex.utils.LocationApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Choosing a shop, the shop application page and the recharge screens (issue 11). */
public class ShouyeTest extends BaseTest {

    @Test
    public void shopNearMe_noneUntilLocatedThenNearestFirstAndPicked() throws Exception {
        LocationApplication.lat2 = LocationApplication.lon2 = null; // first run: the client has not reported yet when the screen asks
        Location a = Robolectric.setupActivity(Location.class);
        // With no position the first lookup ends in the no-shop-nearby text rather than in an
        // empty list.
        waitFor(() -> text(a, R.id.locationing).equals("附近暂无店铺，请手动选择"));
        a.findViewById(R.id.locationXiaoQu).performClick(); // locate again, now with the device position
        ListView list = a.findViewById(R.id.listview_xiaoqu);
        // The shop list is filled from a later reply, so its adapter stays null until then.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("请选择您周边的店铺", text(a, R.id.locationing));
        assertEquals(2, list.getAdapter().getCount()); // shop 3 is far away
        assertEquals("幸福便利店", row(list, 0, R.id.tv_XiaoQuName));
        assertEquals("阳光超市", row(list, 1, R.id.tv_XiaoQuName));
        // Picking the nearest shop saves its name, id and latitude, opens MainActivity and
        // finishes the location screen.
        shadowOf(list).performItemClick(0);
        assertShopSaved("幸福便利店", "1", "39.909");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shopByHand_provinceCityDistrictShop() {
        Location loc = Robolectric.setupActivity(Location.class);
        loc.findViewById(R.id.manualChange).performClick();
        // The intent that Location started is handed to the next screen, so that screen gets the
        // same extras.
        ChooseAddressActivity c = Robolectric.buildActivity(ChooseAddressActivity.class, next(loc)).setup().get();
        ListView provinces = c.findViewById(R.id.lv), cities = c.findViewById(R.id.lv1);
        waitFor(() -> provinces.getAdapter() != null);
        assertEquals("北京市", row(provinces, 0, R.id.text));
        // Each poll clicks the third province again, because its city list changes only once the
        // reply has come; two rows mean it has.
        waitFor(() -> { // the cities come in a second reply
            shadowOf(provinces).performItemClick(2);
            return cities.getAdapter().getCount() == 2;
        });
        assertEquals("深圳市", row(cities, 1, R.id.text));
        shadowOf(provinces).performItemClick(0);
        shadowOf(cities).performItemClick(0);
        // Choosing the first province and then its first city starts the district screen with
        // cityId 11.
        Intent toDistricts = next(c);
        assertEquals("11", toDistricts.getStringExtra("cityId"));

        ChoosexiaoquActivity x = Robolectric.buildActivity(ChoosexiaoquActivity.class, toDistricts).setup().get();
        ListView districts = x.findViewById(R.id.lv), shops = x.findViewById(R.id.lv1);
        View none = x.findViewById(R.id.dianpu_text);
        // Three districts mean the reply is shown; index 1 is the district without shops.
        waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        shadowOf(districts).performItemClick(1); // 西城区 has no shop
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shops.getVisibility());
        assertTrue(none.getLeft() >= districts.getRight()); // the districts stay in sight
        shadowOf(districts).performItemClick(0); // 东城区
        waitFor(() -> shops.getVisibility() == View.VISIBLE && shops.getAdapter() != null);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("阳光超市", row(shops, 1, R.id.searchShop_Name));
        shadowOf(shops).performItemClick(1);
        assertShopSaved("阳光超市", "2", "39.915");
        assertEquals(MainActivity.class.getName(), next(x).getComponent().getClassName());
    }

    @Test
    public void openShop_applicationPageAndShare() throws Exception {
        AskForShop a = Robolectric.setupActivity(AskForShop.class);
        WebView web = a.findViewById(R.id.web_kaidian);
        String url = Contest.URL + "site/apply?sign=asdf";
        // The page is loaded with a fixed sign in its query.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole reply as one token, and that
            // token must hold a form.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<form"));
        }
        // The client answers true, so it takes over the link, and it loads the link itself into
        // the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Contest.URL + "site/joinus"));
        assertEquals(Contest.URL + "site/joinus", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.FenXiang).performClick();
        // The share button opens a dialog that holds the share target views.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.weixinR));
    }

    @Test
    public void mobileTopUp_carrierAmountsOrderAndSavedNumber() throws Exception {
        // Signing in first keeps the pay button from stopping at the login dialog, which is tested
        // further down.
        signIn();
        TelephoneActivity a = Robolectric.setupActivity(TelephoneActivity.class);
        ((TextView) a.findViewById(R.id.et_nickName)).setText("13800138000");
        // The carrier line appears only after the number has been looked up.
        waitFor(() -> text(a, R.id.yunyingshang).equals("北京 北京 中国移动"));
        // Row 0 reads 30 yuan; picking row 1 sets the amount to 50.0 and the price to pay to 49.8.
        ListView amounts = pick(a.findViewById(R.id.dianhuaXZ), 1);
        assertEquals("30元", row(amounts, 0, R.id.menuitem));
        assertEquals("50.0", text(a, R.id.dianhuaXZ));
        assertEquals("49.8", text(a, R.id.shouldPay_tele));
        a.findViewById(R.id.chongzhiImg).performClick();
        // The order must name the service, the number and the amount, and it must cost the lower
        // price.
        assertOrder(next(a), "手机话费 13800138000 50元", 49.8);
        // A fresh screen fills in the last number and looks up its carrier again.
        TelephoneActivity again = Robolectric.setupActivity(TelephoneActivity.class); // the number is kept
        assertEquals("13800138000", text(again, R.id.et_nickName));
        waitFor(() -> text(again, R.id.yunyingshang).equals("北京 北京 中国移动"));
    }

    @Test
    public void mobileTopUp_ownChecks() {
        signIn();
        TelephoneActivity a = Robolectric.setupActivity(TelephoneActivity.class);
        TextView number = a.findViewById(R.id.et_nickName);
        // A number with the unknown prefix 12 is refused both on paying and on opening the
        // amounts.
        number.setText("12345678901");
        a.findViewById(R.id.chongzhiImg).performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.dianhuaXZ).performClick(); // no amounts before a valid number
        assertEquals("请正确填写手机号", ShadowToast.getTextOfLatestToast());
        number.setText("13912345678");
        waitFor(() -> text(a, R.id.yunyingshang).equals("上海 上海 中国移动"));
        a.findViewById(R.id.chongzhiImg).performClick();
        assertEquals("请选择要充值的金额", ShadowToast.getTextOfLatestToast());
        // After the toast and an idle pass, no screen may have been started.
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        pick(a.findViewById(R.id.dianhuaXZ), 0);
        number.setText("13800138000"); // another number: its amount is picked anew
        // Joining both texts checks in one assertion that the amount and the price were both
        // cleared.
        assertEquals("", text(a, R.id.dianhuaXZ) + text(a, R.id.shouldPay_tele));
    }

    @Test
    public void rechargeScreens_notSignedIn_showLoginPrompt() {
        // Without signIn, the pay button of each screen must show the login dialog for that very
        // activity and start nothing.
        Class<?>[] screens = { TelephoneActivity.class, GuHuaActivity.class, QbActivity.class, WaterActivity.class,
                DianfeiActivity.class, SkyActivity.class };
        for (Class<?> c : screens) {
            Activity a = Robolectric.setupActivity(c.asSubclass(Activity.class));
            a.findViewById(R.id.chongzhiImg).performClick();
            // The class name is the failure message, so a failure names the screen that broke.
            assertTrue(c.getSimpleName(), DengluDialog.dialog.isShowing() && DengluDialog.activity == a);
            // Dismissing the dialog lets the next screen's dialog be checked afresh.
            DengluDialog.dialog.dismiss();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void fixedLine_typeAmountAndOrder() throws Exception {
        signIn();
        GuHuaActivity a = Robolectric.setupActivity(GuHuaActivity.class);
        a.findViewById(R.id.guhuatv).performClick();
        // The type popup refuses to open before a number is entered.
        assertEquals("请正确输入要充值的固话号码", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.areaCode)).setText("010");
        ((TextView) a.findViewById(R.id.fixNum)).setText("23456789");
        a.findViewById(R.id.chongzhiImg).performClick();
        assertEquals("请选择要充值的固话类型", ShadowToast.getTextOfLatestToast());
        // Row 1 of the type list is the broadband entry; row 0 is the fixed line picked further
        // down.
        assertEquals("宽带", row(pick(a.findViewById(R.id.guhuatv), 0), 1, R.id.menuitem));
        a.findViewById(R.id.chongzhiImg).performClick();
        assertEquals("请选择要缴纳的金额", ShadowToast.getTextOfLatestToast());
        pick(a.findViewById(R.id.jinetv), 1);
        assertEquals("固定电话", text(a, R.id.guhuatv));
        assertEquals("100.0", text(a, R.id.jinetv));
        TextView area = a.findViewById(R.id.areaCode);
        area.setText(""); // one field left empty
        a.findViewById(R.id.chongzhiImg).performClick();
        // An empty area code fails the same number check as no number at all.
        assertEquals("请正确输入要充值的固话号码", ShadowToast.getTextOfLatestToast());
        area.setText("021"); // another number: its type and amount are picked anew
        assertEquals("", text(a, R.id.guhuatv) + text(a, R.id.jinetv));
        pick(a.findViewById(R.id.guhuatv), 0);
        pick(a.findViewById(R.id.jinetv), 1);
        a.findViewById(R.id.chongzhiImg).performClick();
        // The order joins area code and number with a dash and charges the full 100, with no
        // discount as on mobile top-up.
        assertOrder(next(a), "固定电话缴费 021-23456789 100元", 100.0);
    }

    @Test
    public void qqCoins_amountAndOrder() throws Exception {
        signIn();
        QbActivity a = Robolectric.setupActivity(QbActivity.class);
        a.findViewById(R.id.xuanzejine).performClick();
        // The amounts can't be opened before an account number is entered.
        assertEquals("请先输入要充值的QQ号码", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_Qb)).setText("12345678");
        a.findViewById(R.id.chongzhiImg).performClick();
        assertEquals("请选择要充值的金额", ShadowToast.getTextOfLatestToast());
        // Row 0 of the amount list reads 10 coins; picking row 1 sets 30.0 with 29.5 to pay.
        assertEquals("10Q币", row(pick(a.findViewById(R.id.xuanzejine), 1), 0, R.id.menuitem));
        assertEquals("30.0", text(a, R.id.xuanzejine));
        assertEquals("29.5", text(a, R.id.et_QbT));
        a.findViewById(R.id.chongzhiImg).performClick();
        // The order takes the number and the amount, and the price is the lower 29.5.
        assertOrder(next(a), "QQ充值 12345678 30Q币", 29.5);
        ((TextView) a.findViewById(R.id.et_Qb)).setText("87654321"); // another number: its amount is picked anew
        assertEquals("", text(a, R.id.xuanzejine) + text(a, R.id.et_QbT));
    }

    @Test
    public void waterElectricityGas_checksAndOrders() throws Exception {
        signIn();
        // Each row holds the screen, its account field, its amount field, its phone field and the
        // start of its order name.
        Object[][] screens = {
                { WaterActivity.class, R.id.waterNum, R.id.shuiTv, R.id.et_waterT, "水费" },
                { DianfeiActivity.class, R.id.electricNum, R.id.dianTv, R.id.et_dianfeiT, "电费" },
                { SkyActivity.class, R.id.naturalGasNum, R.id.skyxuanze, R.id.et_skyT, "燃气费" } };
        for (Object[] s : screens) {
            Activity a = Robolectric.setupActivity(((Class<?>) s[0]).asSubclass(Activity.class));
            View pay = a.findViewById(R.id.chongzhiImg);
            pay.performClick();
            // Only the common start of the empty-account toast is checked.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入要缴费的账"));
            ((TextView) a.findViewById((Integer) s[1])).setText("A1001");
            ((TextView) a.findViewById((Integer) s[2])).setText("50.5");
            ((TextView) a.findViewById((Integer) s[3])).setText("13800138000");
            pay.performClick();
            // 50.5 has one decimal place and is refused; the same value written with two places,
            // 50.00, is accepted.
            assertEquals("请正确输入缴费金额，确认到小数点后两位", ShadowToast.getTextOfLatestToast());
            ((TextView) a.findViewById((Integer) s[2])).setText("50.00");
            pay.performClick();
            // The order name is the row's name followed by the account, and the price is the
            // amount entered.
            assertOrder(next(a), s[4] + " A1001", 50.0);
        }
    }

    @Test
    public void dataPackageAndGameCard_choicesAndPay() {
        // There is no signIn here, and these screens still start ZhiFu.
        MoveActivity m = Robolectric.setupActivity(MoveActivity.class);
        pick(m.findViewById(R.id.tv_right), 2);
        // Picking row 2 of the plans shows the third plan, and the amount text keeps a trailing
        // space.
        assertEquals("移动存送套餐 3", text(m, R.id.tv_right));
        pick(m.findViewById(R.id.xuanzejine), 0);
        assertEquals("10元 ", text(m, R.id.xuanzejine));
        m.findViewById(R.id.chongzhiImg).performClick();
        assertEquals(ZhiFu.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // The game name is passed in the list_ID extra and shown as the title.
        Intent i = new Intent(context, YouxichongzhiActivity.class).putExtra("list_ID", "梦幻西游");
        YouxichongzhiActivity y = Robolectric.buildActivity(YouxichongzhiActivity.class, i).setup().get();
        assertEquals("梦幻西游", text(y, R.id.youximing));
        // Each pair is a selector and the row to pick in it; row 13 of the first gives the 14th
        // server, and row 4 of the quantities gives 15.
        int[][] choices = { { R.id.QTV, 13 }, { R.id.QTV1, 0 }, { R.id.mianeTv, 1 }, { R.id.shulaingTv, 4 } };
        for (int[] c : choices) pick(y.findViewById(c[0]), c[1]);
        assertEquals("上海电信14", text(y, R.id.QTV));
        assertEquals("上海电信一区1", text(y, R.id.QTV1));
        assertEquals("5元", text(y, R.id.mianeTv));
        assertEquals("15", text(y, R.id.shulaingTv));
        // With all four chosen, the pay image starts ZhiFu.
        y.findViewById(R.id.imageView1).performClick();
        assertEquals(ZhiFu.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text a list's row shows, as its adapter draws it. */
    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so its text can be read without
        // the list being laid out.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens a selector's popup (again, until its list has rows) and picks a row. */
    private static ListView pick(View selector, int position) {
        // A one-element array carries the found list out of the lambda.
        final ListView[] menu = new ListView[1];
        waitFor(() -> {
            // Each poll opens the selector again and takes the app's newest popup; if its list is
            // still too short, the popup is dismissed so the next click shows rows that came in
            // since.
            selector.performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (p == null || !p.isShowing()) return false;
            menu[0] = p.getContentView().findViewById(R.id.menulist);
            if (menu[0].getAdapter().getCount() > position) return true;
            p.dismiss();
            return false;
        });
        shadowOf(menu[0]).performItemClick(position);
        // Picking a row must close the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return menu[0];
    }

    private static Intent next(Activity a) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // is returned only once.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertShopSaved(String name, String id, String lat) {
        // Missing keys read as the empty string, so a shop that was not saved fails the
        // comparison.
        android.content.SharedPreferences p = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals(name, p.getString("cityName", ""));
        assertEquals(id, p.getString("shopId", ""));
        assertEquals(lat, p.getString("shoplat", ""));
    }

    /** ZhiFu is opened with the new order, which the backend holds with what the screen sent. */
    private static void assertOrder(Intent zhiFu, String what, double price) throws Exception {
        assertEquals(ZhiFu.class.getName(), zhiFu.getComponent().getClassName());
        // The order is looked up by the orderId extra, with a fixed sign and mid.
        String url = Contest.URL + "Order/Detail?sign=123&mid=1&id=" + zhiFu.getStringExtra("orderId");
        try (InputStream in = new URL(url).openStream()) {
            // The Data object of the reply holds the first product's name and the real amount
            // paid, which is compared within 0.001.
            JSONObject order = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("Data");
            JSONObject product = order.getJSONArray("product").getJSONObject(0);
            assertEquals(what, product.getString("name"));
            assertEquals(price, order.getDouble("real"), 0.001);
        }
    }

}
