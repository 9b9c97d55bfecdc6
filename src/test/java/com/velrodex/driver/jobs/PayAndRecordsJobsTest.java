/*
 * Robolectric tests that drive the driver app's pay tab, fuel card list, consumption records and
 * favourites screens against the server behind NetWorkPresenter. Each test first sets data up
 * through call, which sends a request the way the app's own screens do, waits for the decrypted
 * reply and insists on code 0. It then builds the activities by hand and polls with waitUntil
 * until their asynchronous loads have filled the views. Preferences written with SpUtils and the
 * static Constants.PAGE_SIZE are shared by every screen the tests open, so a test that changes
 * them puts them back before it ends. Record totals are checked as increases over the figures read
 * before the new orders, so orders already on the server do not break the checks.
 */
package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.main.card.MyFuelCardActivity;
import com.velrodex.driver.ui.main.collection.EditCollectionActivity;
import com.velrodex.driver.ui.main.records.ConsumptionRecordsActivity;
import com.velrodex.driver.ui.main.records.ConsumptionRecordsDetailsActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 16, 17, 21, 22 and 23 of issue 9: the pay code, the pay card, consumption records and favourites. */
public class PayAndRecordsJobsTest extends AppTestBase {

    /** Job 16: a card chosen on the home page gets its QR code on the 付款 tab, also right after the first login, before
     *  location is allowed (the station list is not shown then). */
    @Test
    public void payTabShowsQrForChosenCard() throws Exception {
        signedIn("t-pay-16");
        // A driver with no card: the 付款 tab has none to ask for, and opens all the same.
        SpUtils.putString(app(), "mobile", "13600000000");
        MainActivity none = Robolectric.buildActivity(MainActivity.class).setup().get();
        none.findViewById(R.id.img_pay_code).performClick();
        assertNotNull(tab(none));
        // The driver's number is put back before the second MainActivity is built, because that
        // screen's card list must show this driver's two cards.
        SpUtils.putString(app(), "mobile", MOBILE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_container).getVisibility());
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        waitUntil("the cards", () -> cards.getChildCount() == 2);
        String firstBalance = text(cards.getChildAt(0), R.id.tv_acctMoney);
        String secondBalance = text(cards.getChildAt(1), R.id.tv_acctMoney);
        // The two balances must differ, because the balance on the pay tab is the only way these
        // tests tell which card the QR code was made for.
        assertNotEquals(firstBalance, secondBalance);
        cards.getChildAt(1).performClick();
        // Idling runs the posted click handling before the check mark is read; getCreatedFromResId
        // compares the drawable's resource id rather than the drawable object.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.img_yes, shadowOf(((ImageView) cards.getChildAt(1).findViewById(R.id.img_yes)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.img_pay_code).performClick();
        View pay = tab(main);
        ImageView code = pay.findViewById(R.id.img_code);
        waitUntil("the QR code", () -> code.getDrawable() != null);
        assertEquals(secondBalance, text(pay, R.id.tv_acctMoney));
        // The decoded payload must be eighteen digits, a dash, then six digits.
        assertTrue(StationJobsTest.qrText(code).matches("\\d{18}-\\d{6}"));
    }

    /** Job 17: a card picked in 我的油卡 gets a new QR code on the 付款 tab, and keeps it after a return. */
    @Test
    public void fuelCardChoiceReachesPayTab() throws Exception {
        signedIn("t-pay-17");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        waitUntil("the cards", () -> cards.getChildCount() == 2);
        String firstBalance = text(cards.getChildAt(0), R.id.tv_acctMoney);
        main.findViewById(R.id.img_pay_code).performClick();
        View pay = tab(main);
        ImageView code = pay.findViewById(R.id.img_code);
        waitUntil("the first QR code", () -> code.getDrawable() != null);
        assertEquals(firstBalance, text(pay, R.id.tv_acctMoney));
        // The drawable object is kept so the wait at 117 can tell by identity that a new bitmap
        // replaced it.
        Drawable firstCode = code.getDrawable();
        String firstPayload = StationJobsTest.qrText(code);

        pay.findViewById(R.id.tv_card).performClick();
        // Robolectric does not launch started activities, so the intent MainActivity fired is
        // taken and the fuel card screen is built from it by hand.
        Intent intent = nextStarted(main);
        assertEquals(MyFuelCardActivity.class.getName(), intent.getComponent().getClassName());
        MyFuelCardActivity fuelCards = Robolectric.buildActivity(MyFuelCardActivity.class, intent).setup().get();
        RecyclerView list = fuelCards.findViewById(R.id.mXRecyclerView);
        waitUntil("my fuel cards", () -> list.getChildCount() == 2);
        View second = row(list, "苏A67890");
        assertTrue(texts(second).contains("司机卡"));
        String secondBalance = text(second, R.id.tv_acctMoney);
        assertNotEquals(firstBalance, secondBalance);
        second.performClick();
        // Tapping a card row finishes the fuel card screen, so the choice has to reach the pay tab
        // while MainActivity is still alive.
        assertTrue(fuelCards.isFinishing());

        waitUntil("the new QR code", () -> code.getDrawable() != firstCode);
        assertEquals(secondBalance, text(pay, R.id.tv_acctMoney));
        assertNotEquals(firstPayload, StationJobsTest.qrText(code));
        Drawable secondCode = code.getDrawable();
        // Pausing and resuming stands in for a return to MainActivity; assertSame at 124 shows
        // that resuming keeps the same QR drawable and does not redraw it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(secondBalance, text(pay, R.id.tv_acctMoney));
        assertSame(secondCode, code.getDrawable());
    }

    /** Job 21: consumption records of the month, then by account, then by account and oil; another month is empty. */
    @Test
    public void consumptionRecordsFilterAndTotals() {
        signedIn("t-pay-21");
        // Figures are read before paying because earlier orders of this month may already be on
        // the server.
        String[] before = recordsFigures();

        // These three orders add 3 orders and 33.50 in all; card P002 gets two of them, 20.50 +
        // 3.00 = 23.50; P002 with -10# gets one, 20.50. Those deltas are what 140, 157 and 159
        // expect.
        payAtStation("P001", "S001", "0#", 7.35, "1号", "10.00");
        payAtStation("P002", "S001", "-10#", 7.62, "3号", "20.50");
        payAtStation("P002", "S002", "0#", 7.28, "2号", "3.00");

        ConsumptionRecordsActivity records = openRecords();
        YearMonth now = YearMonth.now();
        // The header is the year, 年, the month padded to two digits, then 月; month 3 is shown as
        // 03.
        assertEquals(now.getYear() + "年" + String.format("%02d", now.getMonthValue()) + "月", text(records, R.id.tv_year_month));
        assertEquals(shift(before[0], 3, "33.50"), figures(records));
        RecyclerView list = records.findViewById(R.id.mXRecyclerView);
        // The first row is the last order paid (3.00 at S002), so the list shows the newest order
        // on top.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("0#", "壳牌南京虎踞路加油站", "3.00")));
        // One record a page: page 2 comes under page 1, in the same list, which keeps its place.
        Constants.PAGE_SIZE = "1";
        try {
            paging(list).onRefresh();
            awaitRecords();
            RecyclerView.LayoutManager rows = list.getLayoutManager();
            paging(list).onLoadMore();
            // After a refresh at one row per page, a load-more must bring the item count to 2,
            // which shows that page 2 was appended and did not replace page 1.
            waitUntil("page 2 of the records", () -> list.getAdapter().getItemCount() == 2);
            // The same layout manager object shows the list was not rebuilt, so the scroll
            // position is kept.
            assertSame(rows, list.getLayoutManager());
        } finally {
            Constants.PAGE_SIZE = "10";
        }

        pick(records, R.id.tv_all_account, R.id.mAccountRecyclerView, R.id.fl_popup_container2, "苏A67890");
        assertEquals(shift(before[1], 2, "23.50"), figures(records));
        pick(records, R.id.tv_all_oil, R.id.mRecyclerView, R.id.fl_popup_container, "-10#");
        assertEquals(shift(before[2], 1, "20.50"), figures(records));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("-10#", "中国海油南京中山路加油站", "20.50")));
        // All of them shown, another order paid: a pull brings it.
        payAtStation("P002", "S001", "-10#", 7.62, "3号", "1.00");
        paging(list).onRefresh();
        awaitRecords();
        assertEquals(shift(before[2], 2, "21.50"), figures(records));

        records.findViewById(R.id.tv_year_month).performClick();
        PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
        YearMonth last = now.minusMonths(1);
        ((DatePicker) picker.getContentView().findViewById(R.id.mDatePicker)).updateDate(last.getYear(), last.getMonthValue() - 1, 1);
        picker.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(picker.isShowing());
        awaitRecords();
        // The previous month is expected to hold no orders, so the figures are 0 orders and 0.00.
        assertEquals("0/0.00", figures(records));
        // The month may be shown with or without a leading zero here, so the check allows both.
        assertTrue(text(records, R.id.tv_year_month).matches(last.getYear() + "年0?" + last.getMonthValue() + "月"));
        assertEquals(0, list.getChildCount());
    }

    /** Job 22: a record row opens its details, which show the order as the server keeps it. */
    @Test
    public void consumptionRecordDetails() {
        signedIn("t-pay-22");
        String orderCode = payAtStation("P002", "S001", "-10#", 7.62, "3号", "8.88");

        ConsumptionRecordsActivity records = openRecords();
        RecyclerView list = records.findViewById(R.id.mXRecyclerView);
        assertTrue(texts(list.getChildAt(0)).contains("8.88"));
        list.getChildAt(0).performClick();
        Intent intent = nextStarted(records);
        assertEquals(ConsumptionRecordsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The row's order travels as a JSON string in the json extra; its orderNumber must equal
        // the orderCode that qrCodeTwo returned.
        assertEquals(orderCode, JSONObject.parseObject(intent.getStringExtra("json")).getString("orderNumber"));

        Activity details = Robolectric.buildActivity(ConsumptionRecordsDetailsActivity.class, intent).setup().get();
        assertEquals("中国海油南京中山路加油站", text(details, R.id.tv_stationName));
        assertEquals("-10#柴油", text(details, R.id.tv_commodityName));
        // 8.88 at 7.62 a litre is about 1.165 litres, which shows as 1.17 at two decimals.
        assertEquals("1.17升", text(details, R.id.tv_amount));
        assertEquals("张三", text(details, R.id.tv_payName));
        assertEquals(orderCode, text(details, R.id.tv_orderNumber));
        assertTrue(text(details, R.id.tv_createTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("8.88元", text(details, R.id.tv_extend3));
        assertEquals("8.88元", text(details, R.id.tv_money));
        details.findViewById(R.id.tv_back).performClick();
        assertTrue(details.isFinishing());
    }

    /** Job 23: favourites listed, selected in edit mode (cancel clears), two deleted, the third kept. */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void manageFavourites() {
        signedIn("t-pay-23");
        // The favourites are sent with this userId, which favourite reads back at 283.
        SpUtils.putJsonString(app(), "userId", "C001");
        favourite("S003", "和顺石油南京光华路加油站", "JS0003", "和顺石油", "江苏省南京市秦淮区", "光华路12号", 118.83, 32.0, "0#", "7.19");
        favourite("S004", "南京迈皋桥加油站", "JS0004", "其他", "江苏省南京市栖霞区", "和燕路366号", 118.82, 32.11, "0#", "7.09");
        favourite("S005", "中国海油南京西善桥加油站", "JS0005", "中国海油", "江苏省南京市雨花台区", "西善桥南路9号", 118.70, 31.94, "0#", "7.25");

        ActivityController<EditCollectionActivity> controller = Robolectric.buildActivity(EditCollectionActivity.class).setup();
        EditCollectionActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.mXRecyclerView);
        waitUntil("the favourites", () -> row(list, "中国海油南京西善桥加油站") != null);
        // Past the last page, then back on the screen: page 1 again.
        paging(list).onLoadMore();
        waitUntil("the end told", () -> "已经加载完成".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();
        waitUntil("the favourites again", () -> row(list, "中国海油南京西善桥加油站") != null);
        View kept = row(list, "中国海油南京西善桥加油站");
        assertTrue(texts(kept).containsAll(List.of("7.25", "0#", "西善桥南路9号", "中国海油")));
        assertNotNull(row(list, "和顺石油南京光华路加油站"));
        assertNotNull(row(list, "南京迈皋桥加油站"));
        TextView edit = screen.findViewById(R.id.tv_edit);
        TextView delete = screen.findViewById(R.id.tv_del);
        // With nothing selected, delete stays disabled.
        assertFalse(delete.isEnabled());

        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        tapRow(list, "南京迈皋桥加油站");
        assertEquals("删除选中(1)", delete.getText().toString());
        assertTrue(delete.isEnabled());
        // A second tap on edit leaves edit mode and clears the selection: the count in brackets
        // goes and delete is disabled again.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals("删除选中", delete.getText().toString());
        assertFalse(delete.isEnabled());

        edit.performClick();
        tapRow(list, "和顺石油南京光华路加油站");
        tapRow(list, "南京迈皋桥加油站");
        assertEquals("删除选中(2)", delete.getText().toString());
        // Deleting ends edit mode, as 250 and 251 check once the list has reloaded without the two
        // rows.
        delete.performClick();
        waitUntil("the list without the deleted two", () -> row(list, "中国海油南京西善桥加油站") != null
                && row(list, "和顺石油南京光华路加油站") == null && row(list, "南京迈皋桥加油站") == null);
        assertEquals("编辑", edit.getText().toString());
        assertFalse(delete.isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Orders as StationDetailsActivity.qrCodeTwo sends them, for driver 张三's card P001 or P002. */
    private String payAtStation(String payId, String stationId, String oil, double price, String gun, String amount) {
        Map<String, Object> map = new HashMap<>();
        map.put("driverMobile", MOBILE);
        map.put("driverId", "D0001");
        map.put("driverName", "张三");
        map.put("customId", "C001");
        // The institution follows the card: P001 gives I01 and any other payId gives I02.
        map.put("institutionId", payId.equals("P001") ? "I01" : "I02");
        map.put("payId", payId);
        map.put("vehicleNumber", "苏A12345");
        map.put("payName", "张三");
        map.put("stationId", stationId);
        map.put("stationName", "");
        map.put("commodityId", "");
        map.put("commodityName", oil);
        map.put("commodityPrice", price);
        map.put("amount", amount);
        map.put("oilGunNumber", gun);
        // The amount is also sent as a number, so "20.50" becomes 20.5.
        map.put("institutionSfPrice", Double.parseDouble(amount));
        // The new order's code is read from the data object of the decrypted reply, and tests use
        // it to find the order again.
        return call((p, cb) -> p.qrCodeTwo(map, cb)).getJSONObject("data").getString("orderCode");
    }

    /** A favourite as StationDetailsActivity.addCollectInfo sends it. */
    private void favourite(String stationId, String name, String number, String brand, String region, String address,
                           double lng, double lat, String oil, String price) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", SpUtils.getString(app(), "mobile"));
        map.put("userId", SpUtils.getString(app(), "userId"));
        map.put("stationId", stationId);
        map.put("stationName", name);
        map.put("stationNumber", number);
        map.put("stationBrand", brand);
        map.put("areaRegion", region);
        map.put("address", address);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("commodityName", oil);
        map.put("commodityPrice", price);
        call((p, cb) -> p.addCollectInfo(map, cb));
    }

    /**
     * Lets call wrap any presenter method that takes a request map and a callback, as the lambdas
     * at 275 and 294 do.
     */
    private interface Request {
        void send(NetWorkPresenter presenter, CallbackListener<JsonDataBean> callback);
    }

    /** Sends through the app's presenter and returns the decrypted reply, which must carry code 0. */
    private JSONObject call(Request request) {
        NetWorkPresenter presenter = new NetWorkPresenter(app());
        // The presenter is given onCreate before the request is sent, as the app's screens do
        // before using it.
        presenter.onCreate();
        // The reply is held in an AtomicReference because the callback fills it while waitUntil
        // polls from the test.
        AtomicReference<String> reply = new AtomicReference<>();
        request.send(presenter, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean data) {
                // A successful reply carries its JSON AES-encrypted, and it is decrypted with the
                // app's key.
                reply.set(AESEncrypt.decrypt(data.getRetAESJsonStr(), Constants.AES_SECRET_KEY));
            }

            @Override
            public void onError(String message) {
                // An error is turned into a JSON reply with code -1, so the check at 319 fails and
                // reports the message.
                reply.set("{\"code\":-1,\"message\":\"" + message + "\"}");
            }
        });
        waitUntil("the reply", () -> reply.get() != null);
        JSONObject json = JSONObject.parseObject(reply.get());
        // The raw reply is the failure message, so a refused request shows what the server said.
        assertEquals(reply.get(), 0, json.getIntValue("code"));
        return json;
    }

    /** count/total of this month: all, card P002, card P002 with -10#, as the records screen shows them now. */
    private String[] recordsFigures() {
        // The filters are applied one after another on the same screen, so the third figure is for
        // card P002 and -10# together.
        ConsumptionRecordsActivity records = openRecords();
        String all = figures(records);
        pick(records, R.id.tv_all_account, R.id.mAccountRecyclerView, R.id.fl_popup_container2, "苏A67890");
        String account = figures(records);
        pick(records, R.id.tv_all_oil, R.id.mRecyclerView, R.id.fl_popup_container, "-10#");
        return new String[]{all, account, figures(records)};
    }

    /** The records screen as MineFragment opens it (no extras), once its first page has come. */
    static ConsumptionRecordsActivity openRecords() {
        ConsumptionRecordsActivity records = Robolectric.buildActivity(ConsumptionRecordsActivity.class).setup().get();
        awaitRecords();
        return records;
    }

    /** Waits until the loading dialog that selectOrderInfo shows is gone again. */
    private static void awaitRecords() {
        // The wait needs both a latest dialog and that dialog closed, so it cannot pass before the
        // loading dialog has appeared; idling then runs the list updates posted after it closed.
        waitUntil("the records", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String figures(Activity records) {
        // Grouping commas are removed so BigDecimal can parse the total, for example "1,234.50"
        // becomes "1234.50".
        return text(records, R.id.tv_orderCount) + "/" + text(records, R.id.tv_orderTotalMoney).replace(",", "");
    }

    /** count/total raised by more orders of moreMoney in all. */
    private static String shift(String figures, int more, String moreMoney) {
        String[] f = figures.split("/");
        // With before "2/15.00", 3 more orders and "33.50", the result is "5/48.50"; setScale(2)
        // keeps two decimals so the string matches the screen's format.
        return (Integer.parseInt(f[0]) + more) + "/" + new BigDecimal(f[1]).add(new BigDecimal(moreMoney)).setScale(2);
    }

    /** Opens a filter popup, waits for its rows (reopening it as a user would once they have loaded), taps one. */
    private static void pick(Activity screen, int opener, int listId, int backdrop, String rowText) {
        screen.findViewById(opener).performClick();
        // The latest popup is looked up each time because each tap on the opener shows a fresh
        // window.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(listId);
        waitUntil("the popup's rows", () -> rows.getAdapter().getItemCount() > 0);
        // The backdrop is tapped so the first popup closes before the second is opened.
        popup.getContentView().findViewById(backdrop).performClick();
        assertFalse(popup.isShowing());
        screen.findViewById(opener).performClick();
        PopupWindow again = shadowOf(app()).getLatestPopupWindow();
        RecyclerView shown = again.getContentView().findViewById(listId);
        waitUntil("the popup's row " + rowText, () -> row(shown, rowText) != null);
        row(shown, rowText).performClick();
        assertFalse(again.isShowing());
        // Picking a row starts a new records query, so the helper returns only after its loading
        // dialog has closed.
        awaitRecords();
    }

    private static View tab(MainActivity main) {
        // Idling lets the fragment transaction from the tab click commit before the fragment in
        // fragmentContent is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row one of whose texts contains the given text, or null. */
    private static View row(RecyclerView list, String part) {
        // Only rows attached to the list are searched, so a row scrolled out of view counts as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.contains(part)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static void tapRow(RecyclerView list, String part) {
        row(list, part).performClick();
        // Idling applies the row's selection before the caller reads the delete label.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
