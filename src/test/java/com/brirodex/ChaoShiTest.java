/*
 * Exercises the supermarket tab of MainActivity: the category list, the sub-category strip, the
 * goods grid, the goods popup and ClassifyDetail. It also holds the static helpers the other tests
 * import: api sends GET requests to the address in Contest.URL, inCart reads this device's cart
 * count from that backend, texts gathers a text view from every laid-out child, and click performs
 * an item click then idles. Most tests open the tab with openTab, then click rows and wait with
 * waitTexts until the lists show the backend's data. One test edits ShopServer's static db by
 * reflection so that the shop has no categories.
 */
package com.brirodex;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brirodex.chaoshi.ClassifyDetail;
import com.brirodex.fragment.ChaoShi_GridView;
import com.brirodex.fragment.ChaoShi_HlistView;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.ShopServer;

/** The supermarket tab: categories, sub-category strip, goods grid, goods popup, ClassifyDetail (issue 8). */
public class ChaoShiTest extends BaseTest {

    /** A GET to the backend replacement, as the app's own calls are answered. */
    static JSONObject api(String path, String... kv) throws Exception {
        // Every request carries sign=123 first; kv holds alternating keys and values, so an odd
        // count reads past the end of the array.
        StringBuilder q = new StringBuilder("sign=123");
        // Only values are URL-encoded, so Chinese text and spaces survive the query string.
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(Contest.URL + path + "?" + q).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The number of goods pid in this device's cart at the backend (0 when absent). */
    static int inCart(String pid) throws Exception {
        // Asks about shop sid 1 with the device id from GetUUID, the same one CartTest.add uses.
        JSONObject r = api("Cart/CartList", "sid", "1", "rci", GetUUID.getUUID(null, RuntimeEnvironment.getApplication()));
        // An error answer is counted as an empty cart.
        if (r.getBoolean("IsError")) return 0;
        JSONArray m = r.getJSONObject("Data").getJSONArray("models");
        // Returns the num of the first model whose pid matches; other lines are ignored.
        for (int i = 0; i < m.length(); i++) if (m.getJSONObject(i).getString("pid").equals(pid)) return m.getJSONObject(i).getInt("num");
        return 0;
    }

    /** The texts of view id in each child of a laid-out AdapterView. */
    static List<String> texts(ViewGroup parent, int id) {
        List<String> out = new ArrayList<String>();
        // Reads only children that are laid out, so rows scrolled out of view are missing, and
        // every child must contain the id.
        for (int i = 0; i < parent.getChildCount(); i++) out.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    static void click(AdapterView<?> v, int position) {
        // The position also serves as the item id.
        v.performItemClick(v.getChildAt(position), position, position);
        // Idles so the click's posted work has run before the caller checks.
        idle();
    }

    private MainActivity a;

    private ViewGroup v(int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private void waitTexts(final int parent, final int id, final String... expected) {
        try {
            // Polls until the whole list equals expected, in order and with no extra rows.
            waitFor(() -> texts(v(parent), id).equals(asList(expected)));
        } catch (AssertionError e) {
            // On timeout the texts are read once more, so the failure message shows what the list
            // held.
            assertEquals(asList(expected), texts(v(parent), id));
        }
    }

    private void openTab() {
        chooseShop();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        a.findViewById(R.id.chaishiR).performClick();
        // The tab is ready once the grid shows the first category's goods.
        waitTexts(R.id.chaoshi_classDetail_GridView, R.id.name_chaoshiItem, "红富士苹果", "香蕉");
    }

    @Test
    public void tabShowsCategoriesFirstSubCategoriesAndTheirGoods() throws Exception {
        openTab();
        waitTexts(R.id.chaoshi_list, R.id.tv_chaoshiList, "水果生鲜", "饮料酒水", "休闲零食");
        waitTexts(R.id.horizontallistview1, R.id.item_secondChange, "水果", "蔬菜");
        View cell = v(R.id.chaoshi_classDetail_GridView).getChildAt(0);
        assertEquals("6.8", ((TextView) cell.findViewById(R.id.price_chaoshiItem)).getText().toString());
        assertEquals("规格：500g", ((TextView) cell.findViewById(R.id.standard_chaoshiItem)).getText().toString());
        // The first category row is marked selected by its visible line.
        assertEquals(View.VISIBLE, v(R.id.chaoshi_list).getChildAt(0).findViewById(R.id.click_line).getVisibility());
    }

    @Test
    public void pickingCategoryAndSubCategoryLoadsItsGoodsOrTheEmptyView() {
        openTab();
        AdapterView<?> list = (AdapterView<?>) v(R.id.chaoshi_list), strip = (AdapterView<?>) v(R.id.horizontallistview1);
        waitTexts(R.id.horizontallistview1, R.id.item_secondChange, "水果", "蔬菜");
        click(strip, 1);
        waitTexts(R.id.chaoshi_classDetail_GridView, R.id.name_chaoshiItem, "西红柿", "黄瓜");
        // The second vegetable is sold out: its cell shows the sold-out mark and hides plus.
        View soldOut = v(R.id.chaoshi_classDetail_GridView).getChildAt(1);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.hasNoGoods).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.plus_chaoshiItem).getVisibility());

        click(list, 1);
        waitTexts(R.id.horizontallistview1, R.id.item_secondChange, "饮料", "酒类");
        // Points 5 pixels inside adjacent edges of the first two strip items, so the two taps land
        // on neighbours.
        int x0 = strip.getChildAt(0).getRight() - 5, x1 = strip.getChildAt(1).getLeft() + 5;
        long t = SystemClock.uptimeMillis();
        tap(strip, x0, 10, t);
        idle();
        // The second tap comes only 150 ms after the first on the neighbouring item and must still
        // count as its own tap.
        tap(strip, x1, 10, t + 150); // a quick second tap on the neighbour is a tap too
        // ChaoShi_GridView.cid is a static field holding the sub-category the grid loads.
        assertEquals("202", ChaoShi_GridView.cid); // the tapped 酒类, not the second of all sub-categories (蔬菜)
        waitTexts(R.id.chaoshi_classDetail_GridView, R.id.name_chaoshiItem, "青岛啤酒");

        click(list, 2);
        waitTexts(R.id.horizontallistview1, R.id.item_secondChange, "饼干", "糖果");
        click(strip, 1);
        // An empty sub-category hides the grid and shows the no-goods view.
        waitFor(() -> a.findViewById(R.id.chaoshi_NoGoods).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.chaoshi_classDetail_GridView).getVisibility());
    }

    @Test
    public void goodsPopupAddsUpToStockAndCellPlusAddsWithRisingBall() throws Exception {
        openTab();
        // The rising ball is drawn in the decor view's overlay, whose ViewGroup is reached by
        // reflection so that added children can be counted.
        ViewGroup overlay = ReflectionHelpers.getField(a.getWindow().getDecorView().getOverlay(), "mOverlayViewGroup");
        final int[] balls = new int[1];
        // Counts each view added to the overlay; one click must add exactly one ball.
        overlay.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                balls[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        assertEquals("加", word(v(R.id.chaoshi_classDetail_GridView).getChildAt(0).findViewById(R.id.plus_chaoshiItem)));
        v(R.id.chaoshi_classDetail_GridView).getChildAt(0).findViewById(R.id.plus_chaoshiItem).performClick();
        waitFor(() -> "已添加至购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, balls[0]);
        // Advancing the main looper by a second lets the ball's animation end and remove it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ball has risen and gone
        assertEquals(0, overlay.getChildCount());
        assertEquals(1, inCart("1"));

        click((AdapterView<?>) v(R.id.chaoshi_list), 1);
        waitTexts(R.id.horizontallistview1, R.id.item_secondChange, "饮料", "酒类");
        click((AdapterView<?>) v(R.id.horizontallistview1), 1);
        waitTexts(R.id.chaoshi_classDetail_GridView, R.id.name_chaoshiItem, "青岛啤酒");
        click((AdapterView<?>) v(R.id.chaoshi_classDetail_GridView), 0);
        assertTrue(GoodsGride.dialog.isShowing());
        assertEquals("青岛啤酒", GoodsGride.name.getText().toString());
        assertEquals("2", GoodsGride.kucun_num.getText().toString());
        assertEquals(asList("加", "减"), asList(word(GoodsGride.jia), word(GoodsGride.jian)));
        // Stock is 2, so the third tap on plus is refused and the number stays at 2.
        for (int i = 0; i < 3; i++) tap(GoodsGride.dialog, GoodsGride.jia);
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", GoodsGride.num.getText().toString());
        // Each accepted tap also adds at the backend, so the cart ends with both units.
        waitFor(() -> inCart("7") == 2);
        GoodsGride.jian.performClick();
        assertEquals("1", GoodsGride.num.getText().toString());
        // The popup's number starts from 0 again when reopened, while the cart already holds all
        // of the stock.
        GoodsGride.dialog.dismiss(); // opened again it counts from 0, while the cart holds all the stock
        click((AdapterView<?>) v(R.id.chaoshi_classDetail_GridView), 0);
        tap(GoodsGride.dialog, GoodsGride.jia);
        // This refusal comes from the backend as a toast after a request, so it has to be waited
        // for.
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", GoodsGride.num.getText().toString());
    }

    @Test
    public void shopWithoutCategoriesShowsAnEmptyListAndStrip() throws Exception {
        ((JSONObject) ReflectionHelpers.getStaticField(ShopServer.class, "db")).put("categories", new JSONArray());
        chooseShop();
        // The second pass checks that a new screen still shows an empty strip after the first pass
        // left ChaoShi_HlistView.list as an empty list.
        for (int i = 0; i < 2; i++) { // the second screen's strip starts from the empty list the first one got
            // The static list is captured so the wait below can tell when this screen's load has
            // replaced it.
            final Object before = ReflectionHelpers.getStaticField(ChaoShi_HlistView.class, "list");
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            a.findViewById(R.id.chaishiR).performClick();
            // Waits for both the category adapter and a fresh static list, so the counts read
            // after the load finished.
            waitFor(() -> ((AdapterView<?>) v(R.id.chaoshi_list)).getAdapter() != null
                    && ReflectionHelpers.getStaticField(ChaoShi_HlistView.class, "list") != before);
            // The sum is 0 only when the category list and the strip are both empty.
            assertEquals(0, ((AdapterView<?>) v(R.id.chaoshi_list)).getCount() + ((AdapterView<?>) v(R.id.horizontallistview1)).getCount());
        }
    }

    @Test
    public void classifyDetailShowsItsStripAndFixedGrid() {
        openTab(); // its strip asks the supermarket grid to reload
        // Opened with cid 101; its strip starts with "全部" before the sub-categories.
        ClassifyDetail c = Robolectric.buildActivity(ClassifyDetail.class, new Intent().putExtra("cid", "101")).setup().get();
        idle();
        ViewGroup strip = (ViewGroup) c.findViewById(R.id.classifyNames), grid = (ViewGroup) c.findViewById(R.id.classify_grid);
        assertEquals(asList("全部", "饮用水", "苏打水", "纯净水", "含氧水", "矿泉水"), texts(strip, R.id.item_secondChange));
        // The grid holds five goods whatever the strip shows.
        assertEquals(5, ((AdapterView<?>) grid).getCount());
        assertEquals("￥1.0", ((TextView) grid.getChildAt(0).findViewById(R.id.price_chaoshiItem)).getText().toString());
        click((AdapterView<?>) strip, 2);
        int green = c.getResources().getColor(R.color.green);
        // The clicked item's text turns green while the others stay as they were.
        assertEquals(green, ((Button) strip.getChildAt(2).findViewById(R.id.item_secondChange)).getCurrentTextColor());
        assertNotEquals(green, ((Button) strip.getChildAt(0).findViewById(R.id.item_secondChange)).getCurrentTextColor());
        c.findViewById(R.id.head_back).performClick();
        assertTrue(c.isFinishing());
    }
}
