/*
 * Exercises the VIP purchase screens in Robolectric against a StandInServer that each test starts
 * fresh and stops afterwards, with the app's API base URL pointed at it. Tests click views, idle
 * the main looper, and then check the UI together with the server's shared order map. The tests
 * also write that map directly, to mark an order paid or to seed records. openBuyScreen has to
 * return before any goods row is read, since it waits for the three goods to arrive. payAndCancel
 * leaves exactly one order behind, and later steps fetch that order by its number.
 */
package com.hy.multiapp.master.m_pay;

import static com.hy.multiapp.master.TestScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.widget.MainDiscountPopup_BeAboutToExpire;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.m_login.LoginManager;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** VIP purchase against the stand-in backend, whose orders stay unpaid unless a test pays them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class VipBuyTest {
    /**
     * A new server for each test; its state.orders map is both asserted on and mutated by tests,
     * so no order outlives a test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Clears the cached goods pay config (null value, zero lifetime) so the buy screen fetches
        // it from this test's server instead of reusing an earlier test's config.
        SdkConfig.putTimedCache(VipBuyActivity.CACHE_GOODS_PAY_CONFIG, null, 0);
        // Saved after start because the URL, including its port, is known only once the server
        // runs.
        PrefStore.saveApiBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyScreenListsTheGoodsAndChannelsAndOffersADiscountOnLeaving() {
        // openBuyScreen has already waited for three goods rows, so rows 0 to 2 exist here.
        Activity activity = openBuyScreen().get();
        assertEquals("月度会员", rowText(activity, R.id.rv_goods, 0, R.id.tv_name));
        assertEquals("30", rowText(activity, R.id.rv_goods, 0, R.id.tv_real_cost));
        assertEquals("365天会员", rowText(activity, R.id.rv_goods, 2, R.id.tv_desc));
        assertEquals("支付宝支付", rowText(activity, R.id.rv_pay_channel, 0, R.id.tv_label));
        assertEquals("微信支付", rowText(activity, R.id.rv_pay_channel, 1, R.id.tv_label));

        row(activity, R.id.rv_goods, 1).performClick();  // auto-renewing: Alipay only, and the renewal note
        idle();
        // The renewing goods leaves a single pay channel in the list, down from two.
        assertEquals(1, list(activity, R.id.rv_pay_channel).getAdapter().getItemCount());
        activity.findViewById(R.id.btnOk).performClick();
        // Confirming the renewal note removes its OK button from the window.
        assertNull(activity.findViewById(R.id.btnOk));

        row(activity, R.id.rv_goods, 0).performClick();
        activity.onBackPressed();  // the limited-time offer, with both channels the config names
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clWxpayArea).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clAlipayArea).getVisibility());
        activity.findViewById(R.id.tvBuy).performClick();  // WeChat picked first: not installed here
        assertEquals("您还未安装微信客户端", toast());
        // The install check fails before any order request, so the server holds no order.
        assertTrue(server.state.orders.isEmpty());
        // With the offer already shown, a further back press finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPaymentLeavesTheOrderUnpaidAndPendingAndTheUserNonVip() {
        LoginManager.getOrCreateUser(System.currentTimeMillis());  // the device's guest user
        ActivityController<VipBuyActivity> buy = openBuyScreen();
        String no = payAndCancel(buy.get());
        // The cancel still leaves the order on the server, unpaid and tagged with the first
        // channel.
        assertEquals(StandInServer.UNPAID, server.state.orders.get(no).state);
        assertEquals("alipay", server.state.orders.get(no).payChannel);
        // The order number is queued locally so the app asks about it again later.
        assertTrue(PrefStore.getOrderQueryList().contains(no));
        assertEquals("non-vip", vipState());

        buy.pause().resume();  // back on the screen: the order is asked for again
        // The re-query finds the order unpaid, shows the unpaid toast and drops the number from
        // the pending list.
        idleUntil(() -> "订单未支付".equals(toast()));
        assertFalse(PrefStore.getOrderQueryList().contains(no));
        assertEquals("non-vip", vipState());
        // An unpaid answer starts no result screen.
        assertNull(Shadows.shadowOf(buy.get()).getNextStartedActivity());
    }

    @Test
    public void orderMarkedPaidReachesPayResultStoresTheExpiryAndShowsItsDetail() {
        ActivityController<VipBuyActivity> buy = openBuyScreen();
        String no = payAndCancel(buy.get());
        // Flips the order to paid in the server's state, so the next query on resume sees it paid.
        server.state.orders.get(no).state = StandInServer.PAID;

        buy.pause().resume();
        // Resuming re-queries the pending order; on a paid answer the buy screen finishes.
        idleUntil(() -> buy.get().isFinishing());
        Intent result = Shadows.shadowOf(buy.get()).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(no, result.getStringExtra("out_trade_no"));
        // The paid answer stores an expiry in the saved user info, which is what vipState reads as
        // VIP.
        assertNotNull(PrefStore.getUserInfo().getVip_expire_time());
        assertEquals("vip", vipState());
        assertFalse(PrefStore.getOrderQueryList().contains(no));

        // Builds the result screen from the captured intent, so it gets the same out_trade_no
        // extra.
        Activity payResult = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        payResult.findViewById(R.id.tv_order_detail).performClick();
        Activity detail = openStarted(payResult);
        assertEquals(no, text(detail, R.id.tv_order_no));
        assertEquals("月度会员", text(detail, R.id.tv_vip_card_type));
        assertEquals("支付成功", text(detail, R.id.tv_status));
        // The hint area stays hidden for a paid order, unlike the refunded case below.
        assertEquals(View.GONE, detail.findViewById(R.id.cl_hint_area).getVisibility());
    }

    @Test
    public void recordsListShowsThePaidAndTheRefundedOrderAndOpensADetail() {
        // Three orders are seeded, but the unpaid T3 is not listed, so the list is awaited at two
        // rows.
        addOrder("T1", 1, StandInServer.PAID);
        addOrder("T2", 3, StandInServer.REFUNDED);
        addOrder("T3", 3, StandInServer.UNPAID);
        Activity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        idleUntil(() -> list(records, R.id.recycler_view).getAdapter().getItemCount() == 2);
        // One more idle after the count is reached lets the rows lay out before they are read.
        idle();
        assertEquals("月度会员", rowText(records, R.id.recycler_view, 0, R.id.tv_vip_card_type));
        assertEquals("支付成功", rowText(records, R.id.recycler_view, 0, R.id.tv_status));
        assertEquals("年度会员", rowText(records, R.id.recycler_view, 1, R.id.tv_vip_card_type));
        assertEquals("退款成功", rowText(records, R.id.recycler_view, 1, R.id.tv_status));

        row(records, R.id.recycler_view, 1).performClick();
        Activity detail = openStarted(records);
        assertEquals("T2", text(detail, R.id.tv_order_no));
        // T2 is goods 3, whose real cost in the server's data is 128.
        assertEquals("128", text(detail, R.id.tv_real_cost));
        assertEquals("退款成功", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_hint_area).getVisibility());
    }

    @Test
    public void aboutToExpireOfferColoursTheDayCountAndItsBuyRuns() {
        // A bare Activity hosts the popup, keeping this test independent of any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] bought = {false};
        // Passes two days plus 1 ms (172,800,001 ms); the coloured span reads 3 days, so any part
        // of a day counts as a whole day.
        new XPopup.Builder(activity).asCustom(new MainDiscountPopup_BeAboutToExpire(activity,
                2 * 24 * 3600 * 1000L + 1, () -> bought[0] = true, null)).show();
        CharSequence title = ((TextView) activity.findViewById(R.id.tvTitle)).getText();
        // Takes the first foreground-colour span in the title; it should cover only the day count.
        ForegroundColorSpan span = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("3天", title.subSequence(((Spanned) title).getSpanStart(span), ((Spanned) title).getSpanEnd(span)).toString());
        activity.findViewById(R.id.tvBuy).performClick();
        assertTrue(bought[0]);
        // Tapping buy runs the callback and dismisses the popup, so its button is gone.
        assertNull(activity.findViewById(R.id.tvBuy));
    }

    @Test
    public void h5PayPageStillBlocksPlainHttpContentAfterACertificateError() {
        Activity buy = Robolectric.buildActivity(Activity.class).setup().get();
        // start only builds and fires an intent; the intent is captured and used to build the pay
        // activity by hand.
        HyH5PayActivity.start(buy, "https://pay.example/h5", "hypay");
        Activity pay = Robolectric.buildActivity(HyH5PayActivity.class,
                Shadows.shadowOf(buy).getNextStartedActivity()).setup().get();
        WebView web = pay.findViewById(R.id.payWebview);
        // Calls the WebView client's SSL-error callback directly, with a fresh handler and an
        // untrusted-certificate error, then checks that the mixed-content mode is still
        // never-allow.
        Shadows.shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://pay.example/h5"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    /**
     * Waits until three goods rows are in, then drains the main looper once more so rows are laid
     * out before callers read them.
     */
    private ActivityController<VipBuyActivity> openBuyScreen() {
        ActivityController<VipBuyActivity> buy = Robolectric.buildActivity(VipBuyActivity.class).setup();
        idleUntil(() -> list(buy.get(), R.id.rv_goods).getAdapter().getItemCount() == 3);
        idle();
        return buy;
    }

    /** Buys the first goods with Alipay, whose stand-in cashier answers "cancelled". */
    private String payAndCancel(Activity buy) {
        // Clicks buy with the default selection, which is the first goods.
        buy.findViewById(R.id.tv_buy).performClick();
        // The server's cashier answers with a cancel, seen only through the cancelled toast.
        idleUntil(() -> "支付已取消".equals(toast()));
        assertEquals(1, server.state.orders.size());
        // With exactly one order present, its key is that order's number.
        return server.state.orders.keySet().iterator().next();
    }

    /**
     * Runs checkVipState and maps the callback that fires to a label; the one-element array lets
     * the anonymous callback write the result, and null comes back if no callback ran before
     * return.
     */
    private static String vipState() {
        String[] state = {null};
        SdkConfig.checkVipState(new SdkConfig.VipStateCallback() {
            @Override
            public void onNoUser() {
                state[0] = "no user";
            }

            @Override
            public void onNonVip(UserInfo info, boolean isVipModified) {
                state[0] = "non-vip";
            }

            @Override
            public void onVip(UserInfo info, boolean isVipExpiringSoon, long trialTime, boolean isFreeTrialActive) {
                state[0] = "vip";
            }
        });
        return state[0];
    }

    /**
     * Seeds an order under the device id the app reports, so the records screen lists it as this
     * device's order.
     */
    private void addOrder(String no, int goodsId, int state) {
        StandInServer.Order order = new StandInServer.Order();
        order.outTradeNo = no;
        order.deviceId = SdkConfig.getDeviceIdByPriority();
        order.goodsId = goodsId;
        order.createTime = "2024-01-01 10:00:00";
        order.state = state;
        server.state.orders.put(no, order);
    }

    /**
     * Polls with peek, which leaves the intent queued, then consumes it with get; the result is
     * always built as a BuyRecordDetailActivity, whatever was started.
     */
    private Activity openStarted(Activity from) {
        idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(BuyRecordDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View row(Activity activity, int listId, int position) {
        // findViewByPosition returns null for rows not yet laid out, so callers idle first.
        return list(activity, listId).getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(Activity activity, int listId, int position, int id) {
        return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no toast has been shown yet; otherwise reads the text of the standard
     * message view in the toast's layout.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
