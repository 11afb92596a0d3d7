/*
 * Walks the buying flows under Robolectric against the test server: ordering with a coupon and
 * paying, addresses, invoices, coupons, favourites, exchange codes, my orders, deposits, shop
 * pages, memberships and installments. Tests reach screens by tapping through them or by starting
 * them with the extras a push would carry. They check shown texts and the server's stored records,
 * and they mark orders paid on the server to move a payment on. Records a test adds are removed in
 * finally blocks, because the same server serves the other test classes.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.activities.pay.CreditCardInstallmentActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Buy a course: order with a coupon and pay (unpaid stand-ins, then paid), my orders, address, invoice, coupons, favourites, exchange codes. */
public class BuyCourseJobTest extends ScreenTest {

    @Test
    public void buyWithCouponStaysUnpaidUntilPaid() throws Exception {
        // signInAtHome leaves the signed-in user, 10001, on the home screen.
        signInAtHome();
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class,
                new Intent(app, CommodityDetailsActivity.class).putExtra("id", "801"));
        tap(details.findViewById(R.id.btn_go));
        Activity confirm = follow(nextStarted(3000));
        assertEquals(ConfirmationOrdersActivity.class, confirm.getClass());
        // the user's coupon (50 off from 100) is applied to the 980 price
        assertEquals("-￥50.00", text(confirm, R.id.id_subtract));
        assertEquals("￥930.00", text(confirm, R.id.id_total));

        tap(confirm.findViewById(R.id.id_pay));
        Activity pay = follow(nextStarted(3000));
        assertEquals(SafePaymentActivity.class, pay.getClass());
        // The order's guid is kept to read its server record and later to mark it paid.
        String guid = pay.getIntent().getStringExtra("orderguid");
        assertTrue(text(pay, R.id.pay_price_tv), text(pay, R.id.pay_price_tv).contains("930.00"));

        tap(pay.findViewById(R.id.pay_safe_cb_balance_container));
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_safe_cb_balance)).isChecked());
        tap(pay.findViewById(R.id.pay_safe_cb_wxpay_container));
        tap(pay.findViewById(R.id.pay_safe_ll_sure_pay));
        settle(1500);
        // The WeChat choice only says that WeChat must be installed; no payment starts.
        assertTrue(told(), told().contains("微信支付需安装微信客户端方可支付"));

        tap(pay.findViewById(R.id.pay_safe_cb_alipay_container));
        tap(pay.findViewById(R.id.pay_safe_ll_sure_pay));
        settle(1500);
        // With the order still unpaid on the server, paying through Alipay shows the amount due
        // and leaves curState at "0".
        assertTrue(told(), told().contains("未支付成功（待支付金额￥930.00）"));
        assertEquals("0", server.data().first("orders", "orderguid", guid).get("curState").getAsString());
        // An unpaid result must open no next screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the server marks the order paid, the same pay button opens the success screen.
        server.markOrderPaid(guid);
        tap(pay.findViewById(R.id.pay_safe_ll_sure_pay));
        Intent success = nextStarted(3000);
        assertNotNull(success);
        assertEquals(SuccessPayActivity.class.getName(), success.getComponent().getClassName());
        // The payment screen also sets this result code for the screen that opened it.
        assertEquals(40055, shadowOf(pay).getResultCode());
    }

    /** My page, profile, 收货地址, 新增收货地址: the form's fields read their hints; wrong entries are refused, a valid address saves. */
    @Test
    public void addressFormRejectsWrongFieldsAndSavesAValidOne() throws Exception {
        MainActivity main = openTab(PHONE, "我的");
        tap(main.findViewById(R.id.head_portrait_rl));
        Activity profile = follow(nextStarted(1000));
        tap(profile.findViewById(R.id.id_rl_address));
        Activity addresses = follow(nextStarted(1000));
        tap(addresses.findViewById(R.id.add_new_list_address_tv));
        Activity a = follow(nextStarted(1000));
        field(a, "收件人姓名").setText("王小明");
        // A seven-digit phone number is refused first; checks run one field at a time, so each fix
        // reveals the next complaint.
        field(a, "手机号").setText("1380000");
        field(a, "详细地址").setText("朝阳路1号");
        // A four-digit postcode is the next complaint, once the phone number and region are valid.
        field(a, "邮政编码").setText("1000");
        tap(a.findViewById(R.id.commit_user_btn));
        assertTrue(told(), told().contains("请输入正确的手机号"));
        field(a, "手机号").setText("13800000001");
        tap(a.findViewById(R.id.commit_user_btn));
        assertTrue(told(), told().contains("请选择所在地区"));

        tap(a.findViewById(R.id.layout_choose_city));
        Intent picker = shadowOf(app).getNextStartedActivity();
        // The city picker's answer is fed back by hand with three region levels, as Robolectric
        // does not return activity results by itself.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("cityOne", "北京市").putExtra("cityTwo", "北京市").putExtra("cityThree", "朝阳区"));
        tap(a.findViewById(R.id.commit_user_btn));
        assertTrue(told(), told().contains("请填写正确邮政编码"));
        // Nothing is saved while any field is still refused.
        assertTrue(server.data().find("addresses", "uid", "10001", "linkman", "王小明").isEmpty());

        field(a, "邮政编码").setText("100020");
        tap(a.findViewById(R.id.commit_user_btn));
        clickDialogButton("确认");
        Intent done = nextStarted(3000);
        List<JsonObject> saved = server.data().find("addresses", "uid", "10001", "linkman", "王小明");
        // The saved address is removed before the assertions, so it is gone even if one of them
        // fails.
        server.data().remove("addresses", "uid", "10001", "linkman", "王小明");
        assertEquals(AddressSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, saved.size());
        assertEquals("朝阳区", saved.get(0).get("county").getAsString());
    }

    /** The form's field that shows the hint, as a user tells it from the others; fails unless it is shown with a size. */
    private static EditText field(Activity a, String hint) {
        EditText f = field(a.getWindow().getDecorView(), hint);
        assertNotNull("no field reads " + hint, f);
        return f;
    }

    private static EditText field(View v, String hint) {
        // Depth-first search; the first shown EditText with a width whose hint equals the text
        // wins.
        if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint()) && v.isShown() && v.getWidth() > 0) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = field(((ViewGroup) v).getChildAt(i), hint);
            if (f != null) return f;
        }
        return null;
    }

    /** 我的 -> 个人资料 -> 收货地址: another address confirmed (确认地址 -> 确认) is the default when the list opens again. */
    @Test
    public void aConfirmedAddressBecomesTheDefault() throws Exception {
        // Seeds two addresses for user 10004; only the first has isdefault "1".
        for (String[] a : new String[][]{{"王小明", "朝阳路1号", "1"}, {"李小红", "长安街2号", "0"}}) {
            JsonObject o = new JsonObject();
            for (String[] kv : new String[][]{{"uid", "10004"}, {"linkman", a[0]}, {"mobile", "13800000004"}, {"province", "北京市"}, {"city", "北京市"},
                    {"county", "东城区"}, {"address", a[1]}, {"zipcode", "100010"}, {"isdefault", a[2]}}) o.addProperty(kv[0], kv[1]);
            server.data().add("addresses", o);
        }
        // The user's newAddress is set to the first address, so that address starts as the chosen
        // one.
        server.data().first("users", "uid", "10004").addProperty("newAddress", "北京市北京市东城区朝阳路1号");
        try {
            MainActivity main = openTab("13800000004", "我的");
            tap(main.findViewById(R.id.head_portrait_rl));
            Activity mine = follow(nextStarted(1000));
            tap(mine.findViewById(R.id.id_rl_address));
            Activity list = follow(nextStarted(1000));
            tap(rowShowing(list.findViewById(R.id.address_listview), "北京市北京市东城区长安街2号"));
            tap(list.findViewById(R.id.add_address_tv));
            clickDialogButton("确认");
            // Confirming the chosen row finishes the list screen.
            assertTrue(list.isFinishing());

            tap(mine.findViewById(R.id.id_rl_address));
            list = follow(nextStarted(1000));
            View chosen = rowShowing(list.findViewById(R.id.address_listview), "北京市北京市东城区长安街2号");
            // Reopened, the list must tick the address confirmed last, not the seed default.
            assertTrue(((CheckBox) chosen.findViewById(R.id.item_address_check)).isChecked());
        } finally {
            server.data().remove("addresses", "uid", "10004");
            server.data().first("users", "uid", "10004").addProperty("newAddress", "");
        }
    }

    @Test
    public void invoiceIsBoundByThePaidAmount() throws Exception {
        signInSecondUser();
        // A paid order of 980 makes at least 980 available for invoicing.
        paidOrder("uid", "10002", "orderguid", "invoice-test", "realPrice", "980");

        InvoiceApplyActivity a = start(InvoiceApplyActivity.class, null);
        double max = Double.parseDouble(text(a, R.id.id_max_money).replace("元", ""));
        // The maximum is shown with two decimals followed by "元", for example "980.00元".
        assertTrue(text(a, R.id.id_max_money), max >= 980 && text(a, R.id.id_max_money).matches("\\d+\\.\\d\\d元"));
        int invoices = server.data().find("invoices", "uid", "10002").size();
        tap(a.findViewById(R.id.id_electronic));
        tap(a.findViewById(R.id.id_personal));
        ((EditText) a.findViewById(R.id.id_tv_heart_value)).setText("王小明");
        ((EditText) a.findViewById(R.id.id_et_email)).setText("wang@mail.example");
        ((EditText) a.findViewById(R.id.id_et_money)).setText(String.valueOf((int) max + 1));
        tap(a.findViewById(R.id.id_commit));
        settle(500);
        assertTrue(told(), told().contains("输入开票金额超出可开票金额"));
        assertEquals(invoices, server.data().find("invoices", "uid", "10002").size());

        ((EditText) a.findViewById(R.id.id_et_money)).setText("500");
        tap(a.findViewById(R.id.id_commit));
        Intent done = nextStarted(3000);
        assertEquals(InvoiceApplySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("500", done.getStringExtra("money"));
        // The remaining amount drops by the 500 invoiced, for example from "980.00元" to "480.00元".
        assertEquals(String.format("%.2f元", max - 500), text(start(InvoiceApplyActivity.class, null), R.id.id_max_money));
        View records = start(InvoiceRecordsActivity.class, null).findViewById(R.id.list_bill);
        // The records list must show a row whose text starts with "电子发票 | ".
        assertTrue(texts(records).toString(), texts(records).stream().anyMatch(t -> t.startsWith("电子发票 | ")));
    }

    /** An amount that is no number (a lone point) is refused as not above 0, and nothing is sent. */
    @Test
    public void invoiceRefusesAnAmountThatIsNoNumber() throws Exception {
        signInSecondUser();
        InvoiceApplyActivity a = start(InvoiceApplyActivity.class, null);
        int invoices = server.data().find("invoices", "uid", "10002").size();
        tap(a.findViewById(R.id.id_electronic));
        tap(a.findViewById(R.id.id_personal));
        ((EditText) a.findViewById(R.id.id_tv_heart_value)).setText("王小明");
        ((EditText) a.findViewById(R.id.id_et_email)).setText("wang@mail.example");
        ((EditText) a.findViewById(R.id.id_et_money)).setText(".");
        tap(a.findViewById(R.id.id_commit));
        settle(500);
        assertTrue(told(), told().contains("开票金额必须大于0"));
        assertEquals(invoices, server.data().find("invoices", "uid", "10002").size());
    }

    @Test
    public void aDrawnCouponIsAmongMyUnusedCoupons() throws Exception {
        signInAtHome();
        CollectCouponsActivity collect = start(CollectCouponsActivity.class,
                new Intent(app, CollectCouponsActivity.class).putExtra("couponsActivityId", "902"));
        tap(collect.findViewById(R.id.id_get_coupons));
        settle(1500);
        assertEquals(1, server.data().find("userCoupons", "uid", "10001", "couponId", "902").size());
        // The expected count is read from the server, so the test holds whatever unused coupons
        // the seed gives.
        int unused = server.data().find("userCoupons", "uid", "10001", "state", "0").size();
        assertEquals("未使用(" + unused + ")", text(start(MyCouponActivity.class, null), R.id.my_coupon_title1));
    }

    @Test
    public void catalogueKeepsAndDropsTheFavourite() throws Exception {
        signInAtHome();
        CourseCatalogueActivity course = start(CourseCatalogueActivity.class,
                new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "801"));
        // The same checkbox both adds and removes the favourite; the second tap must leave no
        // record.
        tap(course.findViewById(R.id.collection_cb));
        settle(1000);
        assertTrue(told(), told().contains("收藏成功"));
        assertEquals(1, server.data().find("favourites", "uid", "10001", "commodityid", "801").size());
        tap(course.findViewById(R.id.collection_cb));
        settle(1000);
        assertTrue(server.data().find("favourites", "uid", "10001", "commodityid", "801").isEmpty());
    }

    @Test
    public void anExchangeCodeRedeemsOnce() throws Exception {
        signIn();
        ExchangeCenterActivity a = start(ExchangeCenterActivity.class, null);
        ((EditText) a.findViewById(R.id.input_ec_code_ed)).setText("ABCD1234");
        tap(a.findViewById(R.id.redeem_now_btn));
        settle(1500);
        assertTrue(told(), told().contains("兑换成功"));
        // The dialog's view_now opens the exchange records.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.view_now));
        assertEquals(ExchangeRecordActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        tap(a.findViewById(R.id.exchange_record));
        View records = follow(nextStarted(1000)).findViewById(R.id.voucher_list_rv);
        assertTrue(texts(records).toString(), texts(records).contains("题库会员券") && texts(records).contains("立即使用"));   // a coupon's row, to use
        // The same code entered a second time is refused.
        tap(a.findViewById(R.id.redeem_now_btn));
        settle(1500);
        assertTrue(told(), told().contains("兑换码已使用，兑换失败"));
    }

    @Test
    public void aPaidOrderOffersNoBuyAndOpensItsDetails() throws Exception {
        signInSecondUser();
        JsonObject order = unpaidOrder("90777", "order-test");
        server.data().add("orders", order);
        server.markOrderPaid("order-test");

        MyOrderActivity orders = start(MyOrderActivity.class, null);
        tap(orders.findViewById(R.id.id_ll_payment_all));
        settle(1500);
        View paid = null;
        // Walks every state label and keeps the parent row of the last one reading "已付款".
        for (View v : all(orders.getWindow().getDecorView(), R.id.order_statename_tv)) if ("已付款".contentEquals(((TextView) v).getText())) paid = (View) v.getParent();
        assertNotNull(paid);
        assertFalse(paid.findViewById(R.id.immediate_to_buy).isShown());
        tap(paid.findViewById(R.id.goto_order_details_ll));
        Activity details = follow(nextStarted(2000));
        settle(1500);
        assertEquals(OrderDetailsActivity.class, details.getClass());
        assertEquals("已付款", text(details, R.id.order_statename_tv));
    }

    @Test
    public void anUnpaidOrderIsPaidFromMyOrdersAndFromItsDetails() throws Exception {
        signInSecondUser();
        JsonObject order = unpaidOrder("90779", "order-unpaid");
        // Adding a course to courselist gives the unpaid order a course to show in its row.
        JsonObject course = new JsonObject();
        course.addProperty("courseid", "3001");
        course.addProperty("coursename", "技术实务");
        course.addProperty("price", "980");
        order.getAsJsonArray("courselist").add(course);
        server.data().add("orders", order);
        try {
            MyOrderActivity orders = start(MyOrderActivity.class, null);
            tap(orders.findViewById(R.id.id_ll_payment_all));
            settle(1500);
            // The first row with a buy button is the unpaid order's row, since a paid row hides
            // that button.
            View row = (View) all(orders.getWindow().getDecorView(), R.id.immediate_to_buy).get(0).getParent();
            tap(row.findViewById(R.id.immediate_to_buy));
            assertEquals("order-unpaid", nextStarted(1000).getStringExtra("orderguid"));
            tap(row.findViewById(R.id.goto_order_details_ll));
            Activity details = follow(nextStarted(2000));
            tap(details.findViewById(R.id.immediate_payment_tv));
            Intent pay = nextStarted(1000);
            assertEquals(SafePaymentActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("order-unpaid", pay.getStringExtra("orderguid"));
        } finally {
            server.data().remove("orders", "orderguid", "order-unpaid");
        }
    }

    /**
     * A deposit chosen on the live room's deposit card is paid in two steps, each asking what is due then: 支付定金 the deposit (20 of 198),
     * then, the card opening 支付尾款's page, the rest; paid, the card opens 尾款支付成功 with its 付款时间.
     */
    @Test
    public void aDepositIsChosenAndOpensItsPayScreen() throws Exception {
        signInAtHome();
        RecyclerView cards = pushAppointmentRoom().findViewById(R.id.red_recylelerview);
        Activity a = depositCard(cards);
        assertEquals(DepositActActActivity.class, a.getClass());
        tap(((ListView) a.findViewById(R.id.deposit_list)).getChildAt(0));
        settle(100);
        tap(a.findViewById(R.id.deposit_act_now_pay_deposit));
        Activity pay = follow(nextStarted(3000));
        assertEquals(DepositOrderPayActivity.class, pay.getClass());
        String guid = pay.getIntent().getStringExtra("orderGuid");
        try {
            tap(pay.findViewById(R.id.pay_btn));
            Activity safe = follow(nextStarted(1000));
            assertEquals(SafePaymentActivity.class, safe.getClass());
            // The deposit of 20 is paid first.
            assertTrue(text(safe, R.id.pay_price_tv), text(safe, R.id.pay_price_tv).contains("20.00"));

            server.markOrderPaid(guid);   // the deposit
            // After the deposit is paid, the same card opens the balance page: 198 − 20 = 178.
            pay = depositCard(cards);
            assertEquals("￥178", text(pay, R.id.retainage));
            tap(pay.findViewById(R.id.pay_btn));
            safe = follow(nextStarted(1000));
            assertTrue(text(safe, R.id.pay_price_tv), text(safe, R.id.pay_price_tv).contains("178.00"));

            // Marking the same guid paid again settles the balance, after which the card opens the
            // result page.
            server.markOrderPaid(guid);   // the rest
            Activity result = depositCard(cards);
            assertEquals("尾款支付成功", text(result, R.id.state));
            assertFalse("付款时间", text(result, R.id.pay_time).isEmpty());
        } finally {
            server.data().remove("orders", "orderguid", guid);
        }
    }

    /** Taps the live room's deposit card (the strip moves on card by card to it); returns the page it opens. */
    private Activity depositCard(RecyclerView cards) throws Exception {
        until(() -> cards.getChildCount() > 0);
        // Moves the strip on one position at a time, at most four times, until its first child
        // shows "定金立减100元".
        for (int i = 1; i < 5 && !texts(cards.getChildAt(0)).contains("定金立减100元"); i++) {
            cards.scrollToPosition(i);
            settle(200);
        }
        tap(cards.getChildAt(0));
        return follow(nextStarted(3000));
    }

    /** As a lesson player's teacher tab opens it: the teacher's page counts the evaluations. */
    @Test
    public void aTeachersPageCountsItsEvaluations() throws Exception {
        signIn();
        TeacherDetailsActivity teacher = start(TeacherDetailsActivity.class, new Intent(app, TeacherDetailsActivity.class).putExtra("teacher_ID", "701"));
        // The teacher with ID 701 has two evaluations on the server, so the count reads 2.
        assertEquals("共2个评价", text(teacher, R.id.count_estimate_tv));
    }

    /** The buy shop that a push opens lists its exam's goods, though no 班级 tab chose a bought exam, and opens a course. */
    @Test
    public void theBuyShopListsItsExamsGoods() throws Exception {
        signInAtHome();
        // Clearing selectedCategory means no tab has chosen an exam, so the shop must rely on the
        // categoryId extra alone.
        com.prisavan.App.selectedCategory = null;
        BuyShopActivity shop = start(BuyShopActivity.class, new Intent(app, BuyShopActivity.class).putExtra("categoryId", "1210"));
        // Waits until the pager has laid out at least one course tile.
        until(() -> !all(shop.findViewById(R.id.my_course_vp), R.id.ll_courseItem_grid).isEmpty());
        tap(all(shop.findViewById(R.id.my_course_vp), R.id.ll_courseItem_grid).get(0));
        assertEquals(CommodityDetailsActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    /** 限时秒杀 of exam 1210 has a tab per course; the first, 技术实务, lists its own goods (980, 0, 99), not 综合能力's (198). */
    @Test
    public void eachTimeLimitTabListsItsCoursesGoods() throws Exception {
        signInAtHome();
        TimeLimitActivity limit = start(TimeLimitActivity.class, new Intent(app, TimeLimitActivity.class).putExtra("categoryId", "1210"));
        View pages = limit.findViewById(R.id.my_course_vp);
        until(() -> !all(pages, R.id.limite_kill_price).isEmpty());
        StringBuilder prices = new StringBuilder();
        for (View v : all(pages, R.id.limite_kill_price)) prices.append(((TextView) v).getText()).append(' ');
        // Prices are joined in screen order with a trailing space, so both their order and their
        // count are checked.
        assertEquals("980 0 99 ", prices.toString());
    }

    /** Free-to-claim lists the goods of a free activity, and claiming one shows the QR code to follow. */
    @Test
    public void aFreeCourseIsClaimedThroughItsQrCode() throws Exception {
        signInAtHome();
        FreeCollarActivity free = start(FreeCollarActivity.class, new Intent(app, FreeCollarActivity.class).putExtra("categoryId", "1210"));
        until(() -> !all(free.getWindow().getDecorView(), R.id.is_receive_iv).isEmpty());
        tap(all(free.getWindow().getDecorView(), R.id.is_receive_iv).get(0));
        // Claiming opens a popup window rather than a new screen.
        until(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qr_code_cni).isShown());
    }

    /** The services page that a locked module opens names the course's membership and orders it with 提交订单. */
    @Test
    public void aMembershipIsOrderedFromTheServicesPage() throws Exception {
        signInAtHome();
        try {
            SelectServicesActivity s = start(SelectServicesActivity.class, new Intent(app, SelectServicesActivity.class)
                    .putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("module", "6").putExtra("courseId", "3002"));
            assertEquals("《消防安全技术综合能力》综合能力题库会员", text(s, R.id.buy_course_title_tv));
            tap(s.findViewById(R.id.id_commit));
            assertEquals(SafePaymentActivity.class.getName(), nextStarted(3000).getComponent().getClassName());
        } finally {
            // Removes the order for commodity 802 that 提交订单 created.
            server.data().remove("orders", "uid", "10001", "commodityId", "802");
        }
    }

    /** 精品课 of the default template: a commodity not ordered (809) is bought though its course is held through another (804, 立即学习). */
    @Test
    public void aCommodityNotOrderedIsBoughtThoughItsCourseIsHeld() throws Exception {
        View goods = openTab("13800000003", "精品课").findViewById(R.id.main_content_fl);
        try {
            Activity details = null;
            // Each pair is a row title and the label its details page must show on btn_go.
            for (String[] c : new String[][]{{"2027二建施工管理精讲班", "立即学习"}, {"施工管理考前押题卷", "立即购买  ￥69.00"}}) {
                for (View row : all(goods, R.id.ll_courseItem_grid)) if (texts(row).contains(c[0])) tap(row);
                details = follow(nextStarted(1000));
                assertEquals(c[1], text(details, R.id.btn_go));
            }
            tap(details.findViewById(R.id.btn_go));
            assertEquals(SafePaymentActivity.class.getName(), screen(nextStarted(3000)));
            // The new unpaid order for user 10003 is for commodity 809.
            assertEquals("809", server.data().first("orders", "uid", "10003", "curState", "0").get("commodityId").getAsString());
        } finally {
            server.data().remove("orders", "uid", "10003", "commodityId", "809");
        }
    }

    /** 分期 on a 980 order, 12期 of its bank: with no card bound, the payment service's card form opens, and the order stays unpaid. */
    @Test
    public void anInstallmentWithNoCardOpensTheCardForm() throws Exception {
        signInSecondUser();
        JsonObject order = unpaidOrder("90781", "order-installment");
        order.addProperty("orderprice", "980");
        server.data().add("orders", order);
        try {
            Activity banks = start(CreditCardInstallmentActivity.class, new Intent(app, CreditCardInstallmentActivity.class)   // as a page-100 push opens it
                    .putExtra("orderid", "90781").putExtra("orderguid", "order-installment").putExtra("orderprice", "980"));
            tap(rowShowing(banks.findViewById(R.id.listview_UnionPay), "12期"));
            settle(1000);
            // The bank dialog's content holds a ListView as its first child, and the row for the
            // bank and term is tapped there.
            tap(rowShowing((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0), "工商银行  12期  0"));
            Activity page = follow(nextStarted(3000));
            String html = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadData().data;
            // The card form is loaded as HTML data, not a URL; it must carry the price and the
            // order guid.
            assertTrue(html, html.contains("<form") && html.contains("订单金额：￥980") && html.contains("order-installment"));
            // The order's curState stays "0" because no card was bound and nothing was paid.
            assertEquals("0", order.get("curState").getAsString());
        } finally {
            server.data().remove("orders", "orderguid", "order-installment");
        }
    }

    /** An unpaid order of the second seed user (10002) for 技术实务 at 980, with no course listed yet. */
    private static JsonObject unpaidOrder(String orderid, String orderguid) {
        JsonObject order = new JsonObject();
        // The price is set under realPrice, realprice and totalprice, all 980, and curState "0"
        // with statename "待付款" marks the order as unpaid.
        for (String[] kv : new String[][]{{"uid", "10002"}, {"orderid", orderid}, {"orderguid", orderguid}, {"orderType", "1"}, {"coursename", "技术实务"},
                {"commodityTitle", "精讲班"}, {"realPrice", "980"}, {"realprice", "980"}, {"totalprice", "980"}, {"curState", "0"}, {"statename", "待付款"},
                {"agreementId", ""}}) order.addProperty(kv[0], kv[1]);
        order.add("courselist", new com.google.gson.JsonArray());
        return order;
    }

    /** 考前护卫's 进入 lists the subjects to buy; a subject's box keeps the state it was tapped to when the user leaves the app and comes back. */
    @Test
    public void preexamSubjectsBoxKeepsItsTappedStateOnReturn() throws Exception {
        signIn();
        tap(start(PreexamEscortActivity.class, null).findViewById(R.id.enter_the_question_tv));
        // build keeps the controller, so the test can drive the screen's lifecycle itself.
        ActivityController<BuyPreexamEscortActivity> buy = build(BuyPreexamEscortActivity.class, nextStarted(1000));
        settle(500);
        ListView subjects = buy.get().findViewById(R.id.buy_course_lv);
        CheckBox box = subjects.getChildAt(0).findViewById(R.id.preexam_check);
        // The expected state is the opposite of the box's state before the tap.
        boolean checked = !box.isChecked();
        tap(box);
        buy.pause().stop().restart().start().resume();   // the user leaves the app and comes back
        settle(500);
        // The row is read again from the list, so the check sees what the list shows after coming
        // back.
        assertEquals(checked, ((CheckBox) subjects.getChildAt(0).findViewById(R.id.preexam_check)).isChecked());
    }
}
