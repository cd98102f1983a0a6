/*
 * Robolectric tests for start-up, MainActivity's four tabs, the login page, the shared request
 * classes, the small dialogs and the H5 auth page, run against ShopServer through Contest.URL.
 * Most tests call chooseShop or signIn from BaseTest before building an activity, then use idle,
 * later or waitFor to let looper work and network replies arrive before asserting. ExitRunner
 * installs ExitInterceptor so that System.exit in MainActivity writes the exit code to the
 * "infra.exit" system property instead of ending the JVM, and backTwiceLeavesTheApp reads that
 * property. Started activities are never launched; tests only inspect the intents they produced.
 */
package com.brirodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.H5AuthActivity;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirodex.fragment.ShoppingCar;
import com.brirodex.net.BaseAdapterNet;
import com.brirodex.net.BaseFragmentActivity;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.shouye.Location;
import com.brirodex.utils.AppRegister;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ViewFactory;
import com.brirodex.wo.DengluActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

import backend.ShopServer;

/** Start-up, the main screen and its tabs, login and the small dialogs (issue 6). */
@RunWith(InfraTest.ExitRunner.class)
@Config(instrumentedPackages = "com.brirodex.MainActivity") // so its System.exit reaches ExitRunner
public class InfraTest extends BaseTest {

    /** Turns System.exit in instrumented classes into a recorded call, so the run goes on. */
    public static class ExitRunner extends RobolectricTestRunner {
        public ExitRunner(Class<?> c) throws InitializationError { super(c); }

        /**
         * Stores the exit code as a string property; exit(0) sets "infra.exit" to "0", and a later
         * call overwrites an earlier one.
         */
        public static void exit(int code) { System.setProperty("infra.exit", "" + code); }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The default interceptors are copied into a new list before this one is added, so the
            // superclass's collection is never modified.
            Collection<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    /**
     * Matches calls to java.lang.System.exit and routes them to ExitRunner.exit through both hooks
     * an Interceptor offers: a function for reflective dispatch and a method handle.
     */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() { super(new MethodRef("java.lang.System", "exit")); }

        public org.robolectric.util.Function<Object, Object> handle(MethodSignature s) {
            // p[0] holds exit's int argument as a boxed Integer, and the lambda returns null
            // because exit is void.
            return (c, v, p) -> { ExitRunner.exit((Integer) p[0]); return null; };
        }

        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The lookup uses the MethodType Robolectric supplies for System.exit, so
            // ExitRunner.exit must keep the same (int) void signature or the lookup throws
            // NoSuchMethodException.
            return MethodHandles.lookup().findStatic(ExitRunner.class, "exit", type);
        }
    }

    /**
     * Advances the main looper's clock and runs every posted task that falls due in that span;
     * later(3), for example, lets tasks delayed up to three seconds run.
     */
    private static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Each call consumes one intent from the activity's started queue, so calling it twice in a
     * row reports two different starts, or null once the queue is empty.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * A null intent builds the activity with the default launch intent; setup drives it through
     * create, start and resume before the looper is idled.
     */
    private MainActivity main(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** The tab icons that show the highlighted (*_2) colour. */
    private static String lit(Activity a) {
        // Builds a string of the indexes of the icons whose centre pixel equals the fixed
        // highlight value, so "2" means only the third icon is lit and "" means none is.
        String s = "";
        int[] ids = {R.id.shouyeimg, R.id.chaoshiimg, R.id.cheimg, R.id.woimg};
        for (int i = 0; i < 4; i++) {
            // The cast requires every tab icon to hold a BitmapDrawable; any other drawable type
            // makes this throw ClassCastException.
            Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(ids[i])).getDrawable()).getBitmap();
            if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xFFFF7A22) s += i;
        }
        return s;
    }

    /**
     * Reads a private fragment field by name; a tab whose fragment was never created, was detached
     * or is hidden counts as not shown.
     */
    private static boolean shown(MainActivity a, String field) {
        Fragment f = ReflectionHelpers.getField(a, field);
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void splashOpensShopPickerOrMainScreen() {
        // No shop has been chosen yet in this test, so the splash finishes and hands over to the
        // shop picker; after chooseShop the same splash goes to MainActivity instead.
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(w::isFinishing);
        assertEquals(Location.class.getName(), started(w));

        chooseShop();
        Activity w2 = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(w2::isFinishing);
        assertEquals(MainActivity.class.getName(), started(w2));
    }

    @Test
    public void splashWithoutNetworkShowsDialogThatCloses() {
        chooseShop();
        // Every network is marked disconnected before the splash is built, so its network check
        // fails during setup.
        for (NetworkInfo n : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog is read straight after setup without idling, so it must be shown
        // synchronously while the activity starts.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检查到网络，请先设置", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(w.isFinishing());
        assertNull(started(w));
    }

    /** Leaving the cart tab removes the cart, so its reply is awaited first. */
    private static void cartLoaded(Fragment cart) {
        // The adapter field is filled once the cart's reply has arrived, which is the signal that
        // its request has finished.
        waitFor(() -> ReflectionHelpers.getField(cart, "adapter") != null);
        idle();
    }

    @Test
    public void tabsSwitchWithOneIconHighlighted() {
        chooseShop();
        MainActivity a = main(null);
        assertTrue(shown(a, "shouyeFragment"));
        assertEquals("0", lit(a));

        a.findViewById(R.id.chaishiR).performClick();
        idle();
        assertTrue(shown(a, "chaoshiFragment"));
        assertFalse(shown(a, "shouyeFragment"));
        assertEquals("1", lit(a));

        // On the cart tab the cart title is visible and the search box is hidden, unlike the home
        // tab.
        a.findViewById(R.id.cheR).performClick();
        idle();
        Fragment cart = ReflectionHelpers.getField(a, "shopFragment");
        assertTrue(shown(a, "shopFragment"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.chetext).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_xiaoqu1).getVisibility());
        assertEquals("2", lit(a));

        cartLoaded(cart);
        ShoppingCar.adapter = null; // static: so that cartLoaded waits for the rebuilt cart's own reply
        // Leaving the cart and coming back without idling in between still produces a new fragment
        // instance, as the assertion after the idle confirms.
        a.findViewById(R.id.shouyeR).performClick();
        a.findViewById(R.id.cheR).performClick();
        idle();
        assertNotSame(cart, ReflectionHelpers.getField(a, "shopFragment")); // the cart is rebuilt
        cartLoaded(ReflectionHelpers.getField(a, "shopFragment"));
        a.findViewById(R.id.shouyeR).performClick();
        idle();
        assertTrue(shown(a, "shouyeFragment"));
        assertEquals("0", lit(a));
    }

    @Test
    public void meTabNeedsLoginThroughDengluDialog() {
        chooseShop();
        MainActivity a = main(null);
        a.findViewById(R.id.woR).performClick();
        idle();
        assertTrue(DengluDialog.dialog.isShowing());
        // While the login dialog is showing, the home icon stays the only lit one.
        assertEquals("0", lit(a));
        // The left button only dismisses the dialog, while regR dismisses it and starts the login
        // page.
        DengluDialog.leftR.performClick();
        assertFalse(DengluDialog.dialog.isShowing());
        assertNull(started(a));

        a.findViewById(R.id.woR).performClick();
        DengluDialog.regR.performClick();
        assertFalse(DengluDialog.dialog.isShowing());
        assertEquals(DengluActivity.class.getName(), started(a));

        // Once signed in, the same tab shows the Me fragment directly instead of the dialog.
        signIn();
        a.findViewById(R.id.woR).performClick();
        idle();
        assertTrue(shown(a, "woFragment"));
        assertEquals("3", lit(a));
        assertEquals(View.GONE, a.findViewById(R.id.relaBt).getVisibility());
    }

    @Test
    public void topBarShowsShopAndOpensPickerAndSearch() {
        chooseShop();
        MainActivity a = main(null);
        assertEquals("幸福便利店", ((TextView) a.findViewById(R.id.main_xiaoquming1)).getText().toString());
        a.findViewById(R.id.chang_xiaoqu1).performClick();
        assertEquals(Location.class.getName(), started(a));
        // word reads the view's displayed text, so the search box is checked by its label before
        // it is tapped.
        assertEquals("搜索", word(a.findViewById(R.id.search_xiaoqu1)));
        a.findViewById(R.id.search_xiaoqu1).performClick();
        assertEquals(SearchGoods.class.getName(), started(a));

        // the shop picker hands the shop name over as "cName"
        MainActivity b = main(new Intent(context, MainActivity.class).putExtra("cName", "阳光超市"));
        assertEquals("阳光超市", ((TextView) b.findViewById(R.id.main_xiaoquming1)).getText().toString());
    }

    @Test
    public void farFromShopOffersToSwitch() {
        chooseShop();
        // Clearing the network provider's last fix leaves no position known when MainActivity
        // starts.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        main(null);
        // The distance check runs on a delay, so the clock is moved three seconds before looking
        // for a prompt.
        later(3); // no position known yet: no prompt
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setPosition(LAT, LNG);
        prefs("shoplat", "39.9150", "shoplng", "116.4050"); // shop 2, about 950 m away: no prompt
        main(null);
        later(3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs("shoplat", "31.23", "shoplng", "121.47"); // shop 3, far away
        MainActivity a = main(null);
        later(3);
        // The two earlier runs showed no alert, so the latest alert dialog here must come from
        // this third MainActivity.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已不在当前店铺附近，是否切换店铺？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Location.class.getName(), started(a));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        chooseShop();
        MainActivity a = main(null);
        later(3);
        // The property is cleared so that only an exit made during this test can satisfy the final
        // assertion.
        System.clearProperty("infra.exit");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second back press arrives with the clock unchanged, inside the exit window, so the
        // activity finishes and calls System.exit(0), which ExitRunner records.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        assertEquals("0", System.getProperty("infra.exit"));
    }

    @Test
    public void loginSendsCodeCountsDownAndSignsIn() {
        chooseShop();
        final String phone = "13800138000";
        DengluActivity a = Robolectric.buildActivity(DengluActivity.class).setup().get();
        final ViewGroup ads = a.findViewById(R.id.llAdvertiseBoard);
        // The banner arrives asynchronously, so the test waits for the first child before
        // counting.
        waitFor(() -> ads.getChildCount() > 0);
        assertEquals(1, ads.getChildCount()); // one banner for all the login ads

        Button send = a.findViewById(R.id.btn_send);
        ((EditText) a.findViewById(R.id.et_nickName)).setText("1380013800");
        assertFalse(send.hasOnClickListeners());
        ((EditText) a.findViewById(R.id.et_nickName)).setText(phone);
        assertEquals(a.getResources().getColor(R.color.blue), ((ColorDrawable) send.getBackground()).getColor());
        send.performClick();
        assertFalse(send.isEnabled());
        // Waits until the server has issued a code for this number and a toast has shown.
        waitFor(() -> ShopServer.lastCode(phone) != null && ShadowToast.getLatestToast() != null);
        // Moving the clock 181 seconds runs the countdown past its end, which brings back the
        // resend label and re-enables the button.
        later(181);
        assertEquals("重发", send.getText().toString());
        assertTrue(send.isEnabled());

        String code = ShopServer.lastCode(phone);
        ((EditText) a.findViewById(R.id.msg_code)).setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(a.isFinishing()); // a wrong code keeps the login page
        assertNull(started(a));
        // After a rejected code no userId is saved, so the default "" comes back.
        assertEquals("", context.getSharedPreferences("userinfo", 0).getString("userId", ""));

        offline();
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Points Contest.URL at a freshly started ShopServer after offline, so the third login
        // attempt reaches a server.
        Contest.URL = ShopServer.start();
        ((EditText) a.findViewById(R.id.msg_code)).setText(code);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing); // the main screen opens once the login has succeeded
        assertEquals(MainActivity.class.getName(), started(a));
        assertEquals("1", context.getSharedPreferences("userinfo", 0).getString("userId", ""));
        assertEquals(phone, context.getSharedPreferences("userinfo", 0).getString("userMobile", ""));
    }

    /** A fragment and a list adapter on the shared request classes, as the app's screens would make them. */
    public static class NetFragment extends BaseFragmentActivity {
        void send(String url, Response.ErrorListener failed) {
            NetRequestConstent<Object> n = new NetRequestConstent<>();
            n.requestUrl = url;
            getServer(n, r -> { }, failed);
        }
    }

    public static class NetAdapter extends BaseAdapterNet {
        NetAdapter(Context c, String url) {
            // The context field is set before getServer runs, and the adapter registers itself as
            // the error listener.
            context = c;
            NetRequestConstent<Object> n = new NetRequestConstent<>();
            n.requestUrl = url;
            getServer(n, r -> { }, this);
        }
    }

    private static long dispatchers() {
        // Counts live NetworkDispatcher threads across the whole JVM, so a request that creates a
        // new queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /**
     * Opens a login page, enters an eleven-digit number and taps send, giving a live activity to
     * use as a context.
     */
    private static DengluActivity sendCode() {
        DengluActivity a = Robolectric.buildActivity(DengluActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_nickName)).setText("13800138000");
        a.findViewById(R.id.btn_send).performClick();
        return a;
    }

    @Test
    public void requestsShareQueuesGiveUpOnTimeoutsAndSkipALeftFragment() throws Exception {
        String home = Contest.URL + "Shop/Home?sid=1&sign=123&t=3&s=10";
        // The first adapter's request starts whatever dispatcher threads the shared queue needs;
        // only the count taken after it is compared.
        new NetAdapter(sendCode(), home);
        long threads = dispatchers();
        new NetAdapter(sendCode(), home);
        assertEquals(threads, dispatchers()); // a second screen or list starts no more threads

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetFragment f = new NetFragment();
        host.getSupportFragmentManager().beginTransaction().add(f, "net").commit();
        // Runs the add right away, so the fragment is attached before its request is sent.
        host.getSupportFragmentManager().executePendingTransactions();
        DengluActivity login = Robolectric.buildActivity(DengluActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_nickName)).setText("13800138000");
        // Port 0 takes any free port on loopback, and the backlog of 50 lets connections complete
        // without anything reading them, so every request waits until its timeout;
        // try-with-resources closes the socket after the waits.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // connects, never answers
            Contest.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // A one-element array lets the lambda record the error it receives.
            VolleyError[] failed = {null};
            f.send(Contest.URL + "Shop/Home", e -> failed[0] = e);
            login.findViewById(R.id.btn_send).performClick();
            waitFor(() -> failed[0] != null); // a GET times out twice, then fails
            pause(15000);
            waitFor(() -> "访问服务器失败，请检查您的网络状况".equals(ShadowToast.getTextOfLatestToast())); // a POST gives up after ten retries
        }

        offline();
        boolean[] done = {false};
        // The error listener forwards to the fragment's own onErrorResponse and then sets the
        // flag, so the flag is only set when that call returns without throwing after removal.
        f.send(Contest.URL + "Shop/Home", e -> { f.onErrorResponse(e); done[0] = true; });
        host.getSupportFragmentManager().beginTransaction().remove(f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> done[0]); // the failure arrives after the fragment has left
    }

    @Test
    public void smallDialogsAndWeChatRegistration() {
        // A bare Activity is enough to host the share and payment dialogs.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FenxiangDialog.showDialog(a);
        assertTrue(FenxiangDialog.dialog.isShowing());
        assertEquals(R.style.AnimCerten, FenxiangDialog.dialog.getWindow().getAttributes().windowAnimations);
        // performClick returns true only when a click listener is attached, so both share buttons
        // must have handlers.
        assertTrue(FenxiangDialog.dialog.findViewById(R.id.weixinR).performClick());
        assertTrue(FenxiangDialog.dialog.findViewById(R.id.pengyouquanR).performClick());

        WXDialog.showDialog(a);
        assertTrue(WXDialog.dialog.isShowing());
        // WXDialog.wxzhifu is the same TextView that sits inside the shown dialog, as the lookup
        // by id confirms.
        WXDialog.wxzhifu.setText("支付中");
        assertEquals("支付中", ((TextView) WXDialog.dialog.findViewById(R.id.wxzhifu)).getText().toString());

        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The manifest must register AppRegister for this action; sending the broadcast and idling
        // then runs it, and the test passes if nothing throws.
        assertTrue(context.getPackageManager().queryBroadcastReceivers(refresh, 0).stream()
                .anyMatch(r -> AppRegister.class.getName().equals(r.activityInfo.name)));
        context.sendBroadcast(refresh);
        idle();
    }

    @Test
    public void h5AuthLoadsUrlAndQuitsWithResult() {
        // Without a "url" extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class).setup().get().isFinishing());

        String url = Contest.URL + "site/joinus";
        H5AuthActivity a = Robolectric.buildActivity(H5AuthActivity.class,
                new Intent(context, H5AuthActivity.class).putExtra("url", url)).setup().get();
        ViewGroup root = a.findViewById(android.R.id.content);
        // Relies on the WebView being the first child of the first child of the content root.
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Starting a page shows a progress dialog and finishing it dismisses that same dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        android.content.pm.PackageInfo wallet = new android.content.pm.PackageInfo(); // installed, signature unread
        wallet.packageName = "com.eg.android.AlipayGphone";
        wallet.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(wallet);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://platformapi/startapp?appId=1");
        assertEquals("alipays://platformapi/startApp?appId=1", shadowOf(a).getNextStartedActivity().getDataString());

        // The quit URL carries result=ok and end_code=9000, both of which reappear in the asserted
        // result string, and it finishes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sdklite://h5quit?result=ok&end_code=9000");
        idle();
        assertEquals("resultStatus={9000};memo={处理成功};result={ok}", com.alipay.sdk.app.p.a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void viewFactoryGivesBannerPicture() {
        // The ImageView is returned at once, and its picture arrives later from the server, hence
        // the wait.
        ImageView iv = ViewFactory.getImageView(context, Contest.URL + "img/1.png");
        assertNotNull(iv);
        waitFor(() -> iv.getDrawable() != null);
    }
}
