/*
 * Covers the home tab of MainActivity and the screens reached from it: the notice, the banner, the
 * three goods lists, the goods popup, the service tiles, goods and shop search, the loading popup
 * and the shop-switch prompt. Data comes from the backend, reached through the Contest.URL
 * address; most tests choose a shop first and call openHome, which waits until the specials list
 * has both of its rows. Gestures are sent as MotionEvents, and timed work is advanced with later,
 * which runs the main looper for a given time. Cart counts after plus clicks are checked at the
 * backend through ChaoShiTest.inCart.
 */
package com.brirodex;

import static com.brirodex.ChaoShiTest.inCart;
import static com.brirodex.ChaoShiTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodex.adapter.ShouyeList1Adapter;
import com.brirodex.adapter.ShouyeList2Adapter;
import com.brirodex.bean.GoodsDetailBean;
import com.brirodex.shouye.DianfeiActivity;
import com.brirodex.shouye.GuHuaActivity;
import com.brirodex.shouye.GuangGaoActivity;
import com.brirodex.shouye.Location;
import com.brirodex.shouye.QbActivity;
import com.brirodex.shouye.SkyActivity;
import com.brirodex.shouye.TelephoneActivity;
import com.brirodex.shouye.WaterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ShopServer;

/** Home tab, goods popup and the goods and shop searches (issue 7). */
public class HomeTest extends BaseTest {
    /**
     * The notice the home tab shows for the chosen shop; it is compared before and after a reload.
     */
    private static final String NOTICE = "幸福便利店：满49元免运费，30分钟送达";
    private MainActivity a;

    private static void later(long ms) {
        // Runs main-looper tasks due within ms, moving the clock forward that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger dragging v down by dy pixels and letting go. */
    private static void pullDown(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to halfway and then to the full distance, and lifts there; all four
        // events share time t.
        float[] ys = { 100, 100 + dy / 2, 100 + dy, 100 + dy };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
    }

    private ViewGroup v(int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private void openHome() {
        chooseShop();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The specials list is filled last among the checked lists, so two rows there signal the
        // home data has loaded.
        waitFor(() -> v(R.id.tejiaLv).getChildCount() == 2);
    }

    private void tapRow(int list, int position) {
        AdapterView<?> lv = (AdapterView<?>) a.findViewById(list);
        // The position doubles as the item id.
        lv.performItemClick(lv.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void homeShowsNoticeBannerAndThreeListsAndPullDownReloads() throws Exception {
        openHome();
        assertEquals(NOTICE, ((TextView) a.findViewById(R.id.guangbo)).getText().toString());
        assertEquals(1, v(R.id.gunaggaolin_img).getChildCount());
        assertEquals(asList("红富士苹果", "可口可乐", "苏打饼干"), texts(v(R.id.shouyeLv), R.id.titleTv));
        assertEquals(asList("香蕉", "可口可乐", "矿泉水"), texts(v(R.id.remaiLv), R.id.titleTv));
        assertEquals(asList("西红柿", "青岛啤酒"), texts(v(R.id.tejiaLv), R.id.titleTv));
        assertEquals(asList("6.8", "3.0", "12.5"), texts(v(R.id.shouyeLv), R.id.priceTv));
        assertEquals("规格：330ml", texts(v(R.id.remaiLv), R.id.guigeTv).get(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.chamore).getVisibility());

        ((TextView) a.findViewById(R.id.guangbo)).setText("");
        pullDown(a.findViewById(R.id.refresh_layout), 400);
        // Three seconds of main-looper time let the refresh run.
        later(3000);
        waitFor(() -> NOTICE.equals(((TextView) a.findViewById(R.id.guangbo)).getText().toString()));
        // The banner still holds one image, so a reload replaces it rather than adding.
        assertEquals(1, v(R.id.gunaggaolin_img).getChildCount()); // the reload's banner replaces the first
    }

    @Test
    public void emptySectionsHideAndTheSpecialsStillShow() throws Exception {
        // Edits ShopServer's static db under the class lock.
        synchronized (ShopServer.class) { // shop 3's only goods, milk, is on special alone
            ReflectionHelpers.<JSONObject>getStaticField(ShopServer.class, "db").getJSONArray("goods").getJSONObject(11).put("tags", "s");
        }
        // Shop 3 is chosen through prefs, and only its specials list has goods.
        prefs("shopId", "3");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> v(R.id.tejiaLv).getChildCount() == 1);
        assertEquals(asList("纯牛奶"), texts(v(R.id.tejiaLv), R.id.titleTv));
        // The empty sections hide both their headers and their lists.
        for (int id : new int[] { R.id.rela_tuijian, R.id.shouyeLv, R.id.rela_remai, R.id.remaiLv })
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    @Test
    public void tappingTheNoticeOpensItsScreen() {
        openHome();
        a.findViewById(R.id.shouye_guangbo).performClick();
        // Notice tap starts GuangGaoActivity, which is then built from that intent to check the
        // text it was given.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GuangGaoActivity.class.getName(), i.getComponent().getClassName());
        Activity g = Robolectric.buildActivity(GuangGaoActivity.class, i).setup().get();
        assertEquals(NOTICE, ((TextView) g.findViewById(R.id.guanggaoText)).getText().toString());
        g.findViewById(R.id.head_back).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void rowPlusAddsToCartWithRisingBallAndShowsTheServersRefusal() throws Exception {
        openHome();
        final List<View> balls = new ArrayList<View>();
        // Rising balls are added to the decor overlay's ViewGroup, which is reached by reflection.
        ViewGroup overlay = ReflectionHelpers.getField(a.getWindow().getDecorView().getOverlay(), "mOverlayViewGroup");
        overlay.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                balls.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        assertEquals("加", word(v(R.id.shouyeLv).getChildAt(0).findViewById(R.id.jiaR)));
        v(R.id.shouyeLv).getChildAt(0).findViewById(R.id.jiaR).performClick();
        waitFor(() -> "已添加至购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, balls.size());
        assertEquals(1, inCart("1"));

        // Beer has stock 2: the first two clicks are accepted and the third is refused by the
        // backend.
        View beerPlus = v(R.id.tejiaLv).getChildAt(1).findViewById(R.id.jiaR); // stock 2
        for (String answer : new String[] { "已添加至购物车", "已添加至购物车", "库存不足" }) {
            // The toast count is taken before each click so the wait ends on a new toast, even
            // when the text matches the previous one.
            int shown = ShadowToast.shownToastCount();
            beerPlus.performClick();
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, inCart("7"));
    }

    @Test
    public void otherHomeListsPlusSaysWhenTheAddFails() {
        // Any activity can host the adapters; GuangGaoActivity only supplies a context.
        Activity host = Robolectric.buildActivity(GuangGaoActivity.class).setup().get();
        GoodsDetailBean g = new GoodsDetailBean();
        g.setGoodsId("1");
        // With requests failing, each adapter's plus must show one connection-failure toast.
        offline();
        for (android.widget.BaseAdapter list : new android.widget.BaseAdapter[] {
                new ShouyeList1Adapter(host, asList(g)), new ShouyeList2Adapter(host, asList(g)) }) {
            // Reset per adapter so the count below belongs to that adapter only.
            ShadowToast.reset();
            list.getView(0, null, null).findViewById(R.id.jiaR).performClick();
            waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one toast: the failure, with no success toast alongside it.
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void rowOpensGoodsPopupWhosePlusStopsAtTheStock() throws Exception {
        openHome();
        tapRow(R.id.tejiaLv, 1);
        assertTrue(GoodsDetail.dialog.isShowing());
        assertEquals("青岛啤酒", GoodsDetail.name.getText().toString());
        assertEquals("￥5.0", GoodsDetail.prices.getText().toString());
        assertEquals("规格：500ml", GoodsDetail.standard.getText().toString());
        assertEquals("2", GoodsDetail.invent_num.getText().toString());
        assertEquals(View.GONE, GoodsDetail.soukong.getVisibility());
        assertEquals(asList("加", "减"), asList(word(GoodsDetail.jia), word(GoodsDetail.jian)));
        // Plus stops at the stock of 2 on the third tap, and the adds reach the backend.
        for (int i = 0; i < 3; i++) tap(GoodsDetail.dialog, GoodsDetail.jia);
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast()); // shown with the popup's context
        assertEquals("2", GoodsDetail.num.getText().toString());
        waitFor(() -> inCart("7") == 2);
        // Tapping the image closes the popup.
        GoodsDetail.img.performClick();
        assertFalse(GoodsDetail.dialog.isShowing());
    }

    @Test
    public void seeMoreSwitchesToTheSupermarketTab() {
        openHome();
        a.findViewById(R.id.chamore).performClick();
        idle();
        // Read by reflection: see more must show the supermarket fragment and hide the home one.
        assertTrue(ReflectionHelpers.<Fragment>getField(a, "chaoshiFragment").isVisible());
        assertTrue(ReflectionHelpers.<Fragment>getField(a, "shouyeFragment").isHidden());
    }

    @Test
    public void serviceTilesOpenTheirScreensAndPlaceholdersToast() {
        openHome();
        // ids and screens are parallel arrays: tile i must start screens[i].
        int[] ids = { R.id.tel02img, R.id.tel03img, R.id.Qbiimg, R.id.dian1img, R.id.water1img, R.id.sky01img };
        Class<?>[] screens = { TelephoneActivity.class, GuHuaActivity.class, QbActivity.class, DianfeiActivity.class,
                WaterActivity.class, SkyActivity.class };
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity pops the intent, so each pass checks only its own tile's
            // launch.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // These tiles start nothing and only show a toast.
        for (int id : new int[] { R.id.tel_01img, R.id.gameimg }) {
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("正在努力开发中", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** Types q into the search field, taps the search button and waits until its loading dialog closes. */
    private static void search(Activity s, String q) {
        EditText et = (EditText) s.findViewById(R.id.et_searchXiaoQu);
        et.setText(q);
        // Gives the field focus, as it would have for a typing user, before the search button is
        // clicked.
        shadowOf(s).setCurrentFocus(et);
        s.findViewById(R.id.btn_searchXiaoQu).performClick();
        // The loading dialog shown by the click is captured right away, so the wait follows that
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        idle();
    }

    /** Clears the field, leaves and comes back, pulls the list down and waits for the repeated search's new adapter. */
    private static ListView clearAndPull(ActivityController<?> c, int pull, int list) {
        Activity s = c.get();
        s.findViewById(R.id.deleSearch).performClick();
        assertEquals("", ((EditText) s.findViewById(R.id.et_searchXiaoQu)).getText().toString());
        // Pausing and resuming checks that the last search is remembered after the user leaves and
        // comes back.
        c.pause().resume();
        ListView lv = (ListView) s.findViewById(list);
        // The old adapter is kept so the wait can tell when the repeated search has set a new one.
        ListAdapter before = lv.getAdapter();
        // A pull of 600 pixels is used, with two seconds of looper time below for the refresh to
        // run.
        pullDown(s.findViewById(pull), 600);
        later(2000);
        waitFor(() -> lv.getAdapter() != before);
        idle();
        return lv;
    }

    @Test
    public void searchGoodsListsResultsWithSoldOutMarksAndPullRepeatsTheLastSearch() {
        chooseShop();
        ActivityController<SearchGoods> c = Robolectric.buildActivity(SearchGoods.class).setup();
        SearchGoods s = c.get();
        search(s, "黄瓜");
        ListView lv = (ListView) s.findViewById(R.id.content_view1);
        assertEquals(asList("黄瓜"), texts(lv, R.id.searchGoods_titleTv));
        // Cucumber is sold out, so its row shows the sold-out mark.
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.shouqing).getVisibility());

        lv = clearAndPull(c, R.id.refresh_view1, R.id.content_view1);
        // The pull repeats the last query even though the field was cleared.
        assertEquals(asList("黄瓜"), texts(lv, R.id.searchGoods_titleTv)); // not the whole shop

        search(s, "榴莲");
        // With no result, the list's refresh view hides and the no-result view shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.NoResult).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.refresh_view1).getVisibility());

        search(s, "苹果");
        assertEquals(View.GONE, s.findViewById(R.id.NoResult).getVisibility());
        // Apples are in stock, so the mark stays hidden.
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.shouqing).getVisibility());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle();
        assertTrue(GoodsDetail.dialog.isShowing());
        assertEquals("红富士苹果", GoodsDetail.name.getText().toString());
        assertEquals("50", GoodsDetail.invent_num.getText().toString());
        s.findViewById(R.id.head_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void searchShopsAndPickOneMakesItTheCurrentShop() {
        chooseShop();
        ActivityController<Searchdianpu> c = Robolectric.buildActivity(Searchdianpu.class).setup();
        Searchdianpu s = c.get();
        search(s, "阳光");
        ListView lv = (ListView) s.findViewById(R.id.content_view);
        assertEquals(asList("阳光超市"), texts(lv, R.id.searchShop_Name));
        assertEquals(asList("王府井大街88号"), texts(lv, R.id.searchShop_addr));

        lv = clearAndPull(c, R.id.refresh_view, R.id.content_view);
        assertEquals(asList("阳光超市"), texts(lv, R.id.searchShop_Name)); // not every shop

        // Picking a shop saves its id, name and coordinates in the userinfo prefs, finishes the
        // search and starts MainActivity.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        SharedPreferences p = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals("2", p.getString("shopId", ""));
        assertEquals("阳光超市", p.getString("cityName", ""));
        assertEquals("39.915", p.getString("shoplat", ""));
        assertEquals("116.405", p.getString("shoplng", ""));
        assertTrue(s.isFinishing());
        Intent i = shadowOf(s).getNextStartedActivity();
        // MainActivity is built from the search's intent to check that the new shop's name and
        // goods show.
        a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertEquals("阳光超市", ((TextView) a.findViewById(R.id.main_xiaoquming1)).getText().toString());
        waitFor(() -> v(R.id.shouyeLv).getChildCount() == 1);
        assertEquals(asList("红富士苹果"), texts(v(R.id.shouyeLv), R.id.titleTv));
        // The same apple has a different price in this shop.
        assertEquals("7.2", texts(v(R.id.shouyeLv), R.id.priceTv).get(0));
    }

    @Test
    public void loadingPopupClosesLaterAndShopSwitchPromptOpensThePicker() {
        Activity host = Robolectric.buildActivity(GuangGaoActivity.class).setup().get();
        JZDialog.showDialog(host);
        assertTrue(JZDialog.dialog.isShowing());
        // The dismissal is delayed: the popup still shows at 700 ms and is gone by 800 ms.
        JZDialog.dismissDialog(host);
        later(700);
        assertTrue(JZDialog.dialog.isShowing());
        later(100);
        assertFalse(JZDialog.dialog.isShowing());

        ShouyeSelfDialog.showDialog(host);
        // The left button only closes the prompt.
        ShouyeSelfDialog.leftR.performClick();
        assertFalse(ShouyeSelfDialog.dialog.isShowing());
        ShouyeSelfDialog.showDialog(host);
        // The other button opens Location and finishes the host activity.
        ShouyeSelfDialog.regR.performClick();
        assertEquals(Location.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
