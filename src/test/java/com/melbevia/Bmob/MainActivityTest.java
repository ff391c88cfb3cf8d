package com.melbevia.Bmob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;

import com.bmob.pay.tool.BmobPay;
import com.bmob.pay.util.PayConfig;

import java.io.*;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every print, including the UnitySendMessage lines, lands here, and the tests parse replies
     * from this text.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PayServer.start();
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Statics outlive each test within one JVM, so they are cleared before a new MainActivity
        // is built.
        MainActivity.StaticThis = null;
        MainActivity.bmobPay = null;
        MainActivity.ForceFree();
        new MainActivity(activity);
    }

    /** Calls in as Unity does, from a thread of its own. */
    private static void unity(Runnable call) throws InterruptedException {
        // join waits only for the call itself, and anything it posted to the main looper is still
        // pending afterwards.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 1000 rounds of idle plus 10 ms, about ten seconds. On timeout, the final
        // assert shows everything captured as its message.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(out.toString(), done.getAsBoolean());
    }

    /** The first reply of that name, once it has reached Unity. */
    private String reply(String name) throws InterruptedException {
        await(() -> out.toString().contains("App." + name + "("));
        String text = out.toString();
        // The start skips "App." (4 characters), the name and "(", so "App.OnPayFailed(6001)"
        // starts 16 characters in and yields "6001". Only the first occurrence is ever read.
        int start = text.indexOf("App." + name + "(") + name.length() + 5;
        return text.substring(start, text.indexOf(')', start));
    }

    private int count(String text) {
        // Limit -1 keeps trailing empty pieces, so the number of pieces minus one counts the
        // matches; "x;x;" split on "x" gives 3 pieces, which means 2 matches.
        return out.toString().split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void payByAliCreatesTheOrderAndReportsAlipaysAnswer() throws Exception {
        unity(() -> MainActivity.payByAli("Apple", 2.5f, "fruit"));
        String orderNo = reply("OnPaySuccess");
        assertEquals("6001", reply("OnPayFailed"));
        // The order info is the pay request's data plus order_no, and this exact text relies on
        // JSONObject keeping insertion order.
        assertTrue(out.toString().contains("Alipay asked to pay {\"order_price\":2.5,\"product_name\":\"Apple\",\"pay_type\":1,"
                + "\"body\":\"fruit\",\"order_no\":\"" + orderNo + "\"}"));
    }

    @Test
    public void payByWeiXinWithoutPluginOffersToInstallItOrPayByAli() throws Exception {
        // A fresh Robolectric package manager has no plugin package, hence version 0.
        assertEquals(0, BmobPay.getPluginVersion(activity));
        unity(() -> MainActivity.payByWeiXin("Apple", 2.5f, "fruit"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button must copy the bundled plugin APK into the files directory and ask
        // the system to install it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File copy = new File(activity.getFilesDir(), "BmobPayPlugin.apk");
        // Comparing byte for byte with the asset proves that the copy is complete.
        assertArrayEquals(Files.readAllBytes(new File("stubs/assets/BmobPayPlugin.apk").toPath()), Files.readAllBytes(copy.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + copy, install.getDataString());

        unity(() -> MainActivity.payByWeiXin("Apple", 2.5f, "fruit"));
        // Comparing against the old dialog waits for a new one rather than the one already
        // clicked.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The negative button falls back to Alipay, which ends in 6001 as in the Alipay test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        reply("OnPaySuccess");
        assertEquals("6001", reply("OnPayFailed"));
    }

    @Test
    public void payByWeiXinStartsTheInstalledPluginWithTheOrder() throws Exception {
        // A package with a launcher activity lets getPluginVersion report 7 and gives the plugin
        // launch a component to start.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.bmob.app.sport";
        plugin.versionCode = 7;
        ComponentName main = new ComponentName(plugin.packageName, "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(7, BmobPay.getPluginVersion(activity));

        unity(() -> MainActivity.payByWeiXin("A b!c", 0, ""));
        String orderNo = reply("OnPaySuccess");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(orderNo, started.getStringExtra("order_no"));
        // a price of 0 or less is sent as 0.02, and names keep letters, digits, Chinese and ()-_ alone
        assertTrue(started.getStringExtra("order_info"), started.getStringExtra("order_info")
                .contains("\"order_price\":0.02,\"product_name\":\"Abc\",\"pay_type\":0,\"body\":\"无商品描述\""));
        unity(() -> MainActivity.payByAli("Apple", 2.5f, "fruit")); // the lock is free again
        assertEquals("6001", reply("OnPayFailed"));
    }

    @Test
    public void queryAnswersTheOrdersStatus() throws Exception {
        unity(() -> MainActivity.payByAli("Apple", 2.5f, "fruit"));
        String orderNo = reply("OnPaySuccess");
        reply("OnPayFailed");
        unity(() -> MainActivity.query(orderNo));
        assertEquals("NOTPAY", reply("OnCheckByOrderNumSuccess"));
        unity(() -> MainActivity.query("unknown"));
        assertEquals("404|unknown order", reply("OnCheckByOrderNumFailed"));
        // Reset so that reply finds this answer and not the earlier 404 under the same name.
        out.reset();
        // PayServer answers 404 for any unknown id, so the 5277 reply shows that the empty id is
        // refused on the client side.
        unity(() -> MainActivity.query(""));
        assertEquals("5277|order id is null", reply("OnCheckByOrderNumFailed"));
    }

    @Test
    public void aSecondPayWaitsForTheFirstUnlessForcedFree() throws Exception {
        // Both calls run back to back on one thread, so the second finds the first pay still
        // holding the lock and gets 10777.
        unity(() -> {
            MainActivity.payByAli("Apple", 2.5f, "fruit");
            MainActivity.payByAli("Pear", 2.5f, "fruit");
        });
        assertEquals("10777", reply("OnPayFailed"));
        unity(() -> {
            MainActivity.ForceFree();
            MainActivity.payByAli("Pear", 2.5f, "fruit");
        });
        // After ForceFree the Pear pay runs as well, giving two orders and two 6001 failures
        // besides the earlier 10777.
        await(() -> count("OnPayFailed(6001)") == 2);
        assertEquals(2, count("OnPaySuccess"));
    }

    @Test
    public void theSdkNeedsAnAppKey() throws Exception {
        BmobPay.init(activity, null);
        MainActivity.bmobPay = new BmobPay(activity);
        unity(() -> MainActivity.query("any"));
        // PayServer would answer 401 to an empty key, so the -1 reply with this text shows the
        // null key is caught on the client.
        assertEquals("-1|AppKey is Null, Please initialize BmobSDK.", reply("OnCheckByOrderNumFailed"));
    }

    @Test
    public void theSecretKeyHandshakeRunsOncePerRequestManager() throws Exception {
        unity(() -> MainActivity.query("unknown"));
        assertEquals("404|unknown order", reply("OnCheckByOrderNumFailed"));
        // The first query ran the secret handshake. A stale key then draws 403, which shows that
        // the second query reuses the stored key instead of fetching a new one.
        String secretKey = PayConfig.secretKey;
        PayConfig.secretKey = "stale";
        out.reset();
        unity(() -> MainActivity.query("unknown"));
        assertEquals("403|wrong secretKey", reply("OnCheckByOrderNumFailed"));
        // The key is restored because PayServer keeps its secrets for the whole JVM, so later
        // tests need the key it accepts.
        PayConfig.secretKey = secretKey;
    }
}
