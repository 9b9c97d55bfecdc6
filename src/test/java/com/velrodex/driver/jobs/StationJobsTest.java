/*
 * Exercises the station screens against the test server: the map of nearby stations and its
 * filter, the navigation sheet, a station's oils and guns, favourites, and the payment QR code.
 * Each test signs in and pins the driver's position through system properties and Constants. It
 * opens real activities with Robolectric and records their controllers in opened, so that
 * closeScreens tears them down and clears the properties after every test. Markers are found as
 * ImageView children of the MapView by the resource they were drawn from, and grids are read by
 * laying them out and joining each row's texts. Server state is queried directly through
 * NetWorkPresenter, with each answer decrypted and checked by reply, and waitUntil guards every
 * step that depends on a reply.
 */
package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.main.location.GeographyActivity;
import com.velrodex.driver.ui.main.screen.RefuelingScreeningActivity;
import com.velrodex.driver.ui.main.search.ShowCodeActivity;
import com.velrodex.driver.ui.main.search.StationDetailsActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 10-15 of issue 9: the station map and its filter, navigation, a station's oils and guns, favourites, paying. */
public class StationJobsTest extends AppTestBase {
    // Where the location stand-in puts the driver (Nanjing, 湖南路), as LocationService reports it to the queries.
    private static final double LAT = 32.0660;
    private static final double LNG = 118.7790;

    /**
     * Every controller built in a test, kept so that closeScreens can pause, stop and destroy it;
     * without this, activities would outlive the test that opened them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // openMap sets these properties, and clearing them here keeps the next test from
        // inheriting this test's position.
        System.clearProperty("baidu.stub.latitude");
        System.clearProperty("baidu.stub.longitude");
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Job 10: the map centres on the driver, shows a marker per station, a price bubble, and the popup opens the details;
     *  the centre pin, which carries no station, does nothing. */
    @Test
    public void mapShowsStationsAndOpensDetails() {
        // openMap returns only once at least five station markers are on the map.
        GeographyActivity map = openMap();
        MapView mapView = map.findViewById(R.id.mMapView);
        // The address label is derived from the position pinned at LAT/LNG.
        assertEquals("湖南路街道", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        // The centre pin, drawn from src_loc, is tapped first: it must raise no price bubble and
        // must leave the map open.
        markers(mapView, R.mipmap.src_loc).get(0).performClick();
        assertNull(mapView.findViewById(R.id.tv_commodityPrice));
        assertFalse(map.isFinishing());

        // A TreeSet makes the comparison independent of marker order and collapses stations that
        // share a price.
        Set<String> bubbles = new TreeSet<>();
        for (View marker : stationMarkers(mapView)) {
            marker.performClick();
            bubbles.add(((TextView) mapView.findViewById(R.id.tv_commodityPrice)).getText().toString());
        }
        // S001-S005 at their 0# prices; S006 lies beyond the 30 km default.
        assertEquals(new TreeSet<>(List.of("7.09元/升", "7.19元/升", "7.25元/升", "7.28元/升", "7.35元/升")), bubbles);

        // The bubble still on the map belongs to the last marker clicked in the loop; that bubble
        // is the one tapped to open the popup.
        TextView bubble = mapView.findViewById(R.id.tv_commodityPrice);
        String price = bubble.getText().toString();
        bubble.performClick();
        View popup = popupOf(map).getContentView();
        String name = ((TextView) popup.findViewById(R.id.tv_stationName)).getText().toString();
        // The popup's distance must have exactly two decimals followed by km, for example 3.42km.
        assertTrue(((TextView) popup.findViewById(R.id.tv_transportMileage)).getText().toString().matches("\\d+\\.\\d{2}km"));

        popup.findViewById(R.id.tv_next).performClick();
        // The details screen is started through the application, so the intent is read from the
        // application's shadow.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The station travels as a JSON string in the json extra, and its fields must match what
        // the popup and the bubble showed.
        JSONObject station = JSON.parseObject(next.getStringExtra("json"));
        assertEquals(name, station.getString("stationName"));
        // A bubble is the raw price followed by 元/升, so the price 7.09 shows as 7.09元/升.
        assertEquals(price, station.getString("commodityPrice") + "元/升");
        assertEquals(((TextView) popup.findViewById(R.id.tv_address)).getText().toString(), station.getString("address"));

        // A station whose price is not a number: its bubble shows the price as it came.
        Bundle info = new Bundle();
        // A marker with the station icon is added straight to mBaiduMap, carrying a JSONObject
        // (which is Serializable) with an empty price under the json key.
        info.putSerializable("json", JSON.parseObject("{\"stationName\":\"无价站\",\"commodityPrice\":\"\"}"));
        map.mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(LAT, LNG)).extraInfo(info)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_station_marker)));
        // The marker just added is expected to be the last station marker child of the MapView.
        List<View> all = stationMarkers(mapView);
        all.get(all.size() - 1).performClick();
        // With an empty price, the bubble shows only the unit suffix.
        assertEquals("元/升", ((TextView) mapView.findViewById(R.id.tv_commodityPrice)).getText().toString());
    }

    /** Job 11: the screening page, opened from the map, narrows the map's station query to its distance and oil; right
     *  after each filter, before any move, the map holds only that filter's stations and the centre pin. */
    @Test
    @SuppressWarnings("unchecked")
    public void mapFilterNarrowsStations() throws Exception {
        GeographyActivity map = openMap();
        MapView mapView = map.findViewById(R.id.mMapView);

        RefuelingScreeningActivity screening = openScreening(map);
        // Confirming with no distance chosen raises a toast and keeps the screening page open.
        screening.findViewById(R.id.tv_next).performClick();
        assertEquals("[请选择距离]", latestToast());
        assertFalse(screening.isFinishing());

        filter(screening, "10km", "-10#");
        // The map's filter label is the distance followed by 内 and a space, then the oil.
        assertEquals("10km内 -10#", ((TextView) map.findViewById(R.id.tv_content)).getText().toString());
        // Within 10 km and selling -10#: S001, S004.
        assertEquals(Set.of("7.49元/升", "7.62元/升"), bubblesOnceShown(mapView, 2));

        // A second filter: S003 alone sells -20# within 10 km.
        filter(openScreening(map), "10km", "-20#");
        assertEquals(Set.of("7.98元/升"), bubblesOnceShown(mapView, 1));

        // A filter left pending while no map was open (the screening page outlived it) reaches the next map as it opens.
        java.lang.reflect.Field sticky = EventBus.class.getDeclaredField("stickyEvents");
        sticky.setAccessible(true);
        ((Map<Class<?>, Object>) sticky.get(EventBus.getDefault()))
                .put(HashMap.class, new HashMap<>(Map.of("type", "ScreeningType", "key1", "10", "key2", "-20#")));
        // Only one marker is awaited here, because this filter leaves S003 alone.
        GeographyActivity next = openMap(1);
        assertEquals("10km内 -20#", text(next, R.id.tv_content));
        MapView nextMap = next.findViewById(R.id.mMapView);
        // Every station marker on the new map must carry S003's -20# price, which proves the
        // sticky filter was applied as the map opened.
        for (View marker : stationMarkers(nextMap)) {
            marker.performClick();
            assertEquals("7.98元/升", ((TextView) nextMap.findViewById(R.id.tv_commodityPrice)).getText().toString());
        }
    }

    /** Job 12: without Baidu Maps installed, confirming the navigation sheet only tells so. */
    @Test
    public void navigationWithoutBaiduMapsTellsSo() {
        StationDetailsActivity details = openDetails("S001");
        details.findViewById(R.id.tv_navigation).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Robolectric's package manager has no Baidu Maps app installed, so confirming the sheet
        // can only produce the toast.
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("您尚未安装百度地图", latestToast());
        assertNull(nextStarted(details));
        // Neither the details screen nor the application started anything, so no intent for a
        // navigation app went out.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Job 13: the station's oils, each oil's guns, and the chosen gun's price. */
    @Test
    public void stationShowsOilsGunsAndPrices() {
        StationDetailsActivity details = openDetails("S001");
        assertEquals("中国海油南京中山路加油站", text(details, R.id.tv_stationName));
        assertEquals("中山路201号", text(details, R.id.tv_address));
        assertTrue(text(details, R.id.tv_transportMileage).matches("距您\\d+\\.\\d{2}km"));
        assertEquals("0#", text(details, R.id.tv_commodityName));
        // The gun grid first lists the guns of the default oil 0#.
        assertEquals(List.of("1号", "2号"), items(details.findViewById(R.id.mRecyclerView)));

        details.findViewById(R.id.tv_commodityName).performClick();
        // Tapping the oil name opens mShareDialog, whose mRecyclerView2 lists the station's oils.
        assertEquals(List.of("0#", "-10#"), items(details.mShareDialog.findViewById(R.id.mRecyclerView2)));
        chooseOilAndGun(details, "-10#", "3号");
        assertEquals("-10#", text(details, R.id.tv_commodityName));
        assertEquals("7.62", text(details, R.id.tv_commodityPrice));
    }

    /** Job 14: the star adds the station to the favourites and takes it out again, as the server records it. */
    @Test
    public void favouriteAndUnfavouriteStation() {
        // The favourite state is read from the server before the screen opens, so the test holds
        // whatever earlier runs left behind; the star must match that state.
        signedIn("t-station");
        SpUtils.putString(app(), "userId", "C001");
        String before = collectState("S003");
        StationDetailsActivity details = openDetails("S003");
        ImageView star = details.findViewById(R.id.img_collect_statue);
        // reserve1 is 1 for a collected station; 2 or no record both mean the station is not
        // collected.
        boolean collected = "1".equals(before);
        assertEquals(collected, starred(star));

        // Two taps toggle the state and then toggle it back. From 1 the states go 2 then 1, and
        // from 2 or no record they go 1 then 2, so a missing record ends as 2.
        for (int i = 0; i < 2; i++) {
            boolean was = collected;
            star.performClick();
            // The star changes only after the server answers, so the test waits for it; was is a
            // fresh local on each pass because the lambda needs an effectively final value.
            waitUntil("the star to turn", () -> starred(star) != was);
            collected = !was;
            assertEquals(collected ? "1" : "2", collectState("S003"));
            // The success toast is checked only on the first add for a station that had no record
            // yet.
            if (collected && before == null && i == 0) {
                assertEquals("[收藏成功]", latestToast());
            }
        }
    }

    /** Job 15: an amount at the chosen gun gives the payment QR code on ShowCodeActivity. */
    @Test
    public void payAtStationShowsQrCode() throws Exception {
        StationDetailsActivity details = openDetails("S004");
        // The account values are stored after the details screen opens but before the pay tap.
        SpUtils.putString(app(), "acctMobile", MOBILE);
        SpUtils.putString(app(), "driid", "D0001");
        SpUtils.putString(app(), "acctName", "张三");
        SpUtils.putString(app(), "institutionId", "I01");
        SpUtils.putString(app(), "payId", "P001");
        SpUtils.putString(app(), "vehicleNumber", "苏A12345");

        details.findViewById(R.id.tv_commodityName).performClick();
        chooseOilAndGun(details, "-10#", "2号");
        assertEquals("7.49", text(details, R.id.tv_commodityPrice));
        EditText money = details.findViewById(R.id.et_money);
        money.setText("50");
        // The echoed amount is the entered text parsed as a number, so 50 shows as 50.0; a valid
        // amount also enables the pay button.
        assertEquals("50.0", text(details, R.id.tv_show_money));
        assertTrue(details.findViewById(R.id.tv_pay_statue).isEnabled());

        details.findViewById(R.id.tv_pay_statue).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // intent seen instead of polling it away on the next check.
        waitUntil("the QR screen", () -> next.updateAndGet(i -> i != null ? i : shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(ShowCodeActivity.class.getName(), next.get().getComponent().getClassName());
        String resultStr = next.get().getStringExtra("resultStr");
        // The payment string must be 18 digits, a dash, then 6 digits; the assertion message shows
        // the actual value.
        assertTrue(resultStr, resultStr.matches("\\d{18}-\\d{6}"));

        // ShowCodeActivity is built from that same intent, and the QR image it draws must decode
        // back to resultStr.
        ActivityController<ShowCodeActivity> c = Robolectric.buildActivity(ShowCodeActivity.class, next.get()).setup();
        opened.add(c);
        assertEquals(resultStr, qrText(c.get().findViewById(R.id.img_code)));
    }

    // ------------------------------------------------------------------ helpers

    private GeographyActivity openMap() {
        // By default the map waits for the five stations inside the 30 km query.
        return openMap(5);
    }

    private GeographyActivity openMap(int stations) {
        signedIn("t-station");
        SpUtils.putString(app(), "userId", "C001");
        // The properties take strings, so the coordinates are concatenated to an empty string.
        System.setProperty("baidu.stub.latitude", "" + LAT);
        System.setProperty("baidu.stub.longitude", "" + LNG);
        // The same position is written to Constants as well, for code that reads the location from
        // there.
        Constants.M_LATITUDE = LAT;
        Constants.M_LONGITUDE = LNG;
        ActivityController<GeographyActivity> c = Robolectric.buildActivity(GeographyActivity.class).setup();
        opened.add(c);
        MapView mapView = c.get().findViewById(R.id.mMapView);
        // The wait uses at least, not exactly, because the map may hold more markers than the
        // number awaited.
        waitUntil("the station markers", () -> stationMarkers(mapView).size() >= stations);
        return c.get();
    }

    private RefuelingScreeningActivity openScreening(GeographyActivity map) {
        map.findViewById(R.id.tv_content).performClick();
        // Tapping the filter label launches the screening page with type GeographyActivity, and
        // the page is then built from that same intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(RefuelingScreeningActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GeographyActivity", intent.getStringExtra("type"));
        ActivityController<RefuelingScreeningActivity> c = Robolectric.buildActivity(RefuelingScreeningActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Picks the distance in the first grid and the oil in the second, confirms, and requires the
     * page to finish.
     */
    private static void filter(RefuelingScreeningActivity screening, String distance, String oil) {
        click(screening.findViewById(R.id.mRecyclerView), distance);
        click(screening.findViewById(R.id.mRecyclerView2), oil);
        screening.findViewById(R.id.tv_next).performClick();
        assertTrue(screening.isFinishing());
    }

    /** Waits until the map holds exactly this many station markers beside the one centre pin; their price bubbles. */
    private static Set<String> bubblesOnceShown(MapView mapView, int stations) {
        // Requiring both the exact station count and a single centre pin makes the wait end only
        // once the map shows this filter's stations alone.
        waitUntil(stations + " station markers", () -> stationMarkers(mapView).size() == stations
                && markers(mapView, R.mipmap.src_loc).size() == 1);
        Set<String> bubbles = new TreeSet<>();
        for (View marker : stationMarkers(mapView)) {
            marker.performClick();
            bubbles.add(((TextView) mapView.findViewById(R.id.tv_commodityPrice)).getText().toString());
        }
        return bubbles;
    }

    /** Opens a station's details with the row the station list gives for it, as the list and the map do. */
    private StationDetailsActivity openDetails(String stationId) {
        // Signs in only when there is no token yet, so a test that signed in first keeps its
        // session and customer.
        if (Constants.TOKEN.isEmpty()) {
            signedIn("t-station");
            SpUtils.putString(app(), "userId", "C001");
        }
        Intent intent = new Intent(app(), StationDetailsActivity.class);
        // The row comes from the server's station list, so the details screen receives the same
        // JSON a tap in the list or on the map would pass.
        intent.putExtra("json", stationRow("C001", stationId).toJSONString());
        ActivityController<StationDetailsActivity> c = Robolectric.buildActivity(StationDetailsActivity.class, intent).setup();
        opened.add(c);
        StationDetailsActivity details = c.get();
        waitUntil("the oils and guns", () -> !items(details.findViewById(R.id.mRecyclerView)).isEmpty());
        return details;
    }

    /**
     * Asks the server for the default station query (0#, within 30 km, type 5, any brand) at
     * LAT/LNG for the given customer and returns the row whose id matches. Fails with an
     * AssertionError when the station is not in the list.
     */
    static JSONObject stationRow(String customer, String stationId) {
        Map<String, Object> query = new HashMap<>();
        query.put("userId", customer);
        query.put("commodityName", "0#");
        query.put("distance", "30");
        query.put("type", "5");
        query.put("lon", "" + LNG);
        query.put("lat", "" + LAT);
        query.put("stationBrand", "");
        AtomicReference<JSONArray> rows = new AtomicReference<>();
        NetWorkPresenter presenter = new NetWorkPresenter(app());
        presenter.onCreate();
        presenter.selectStationList(query, reply(d -> rows.set(((JSONObject) d).getJSONArray("list"))));
        waitUntil("the station list", () -> rows.get() != null);
        for (Object row : rows.get()) {
            if (stationId.equals(((JSONObject) row).getString("id"))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError("no station " + stationId);
    }

    /** What the server's selectCollectInfo says of the station for customer C001: reserve1 "1"/"2", or null. */
    private static String collectState(String stationId) {
        Map<String, Object> query = new HashMap<>();
        query.put("userId", "C001");
        query.put("stationId", stationId);
        // The answer is wrapped in a one-element array so that a null reserve1, meaning no record,
        // can be told apart from no reply yet.
        AtomicReference<String[]> state = new AtomicReference<>();
        NetWorkPresenter presenter = new NetWorkPresenter(app());
        presenter.onCreate();
        presenter.selectCollectInfo(query, reply(d -> {
            JSONArray list = ((JSONObject) d).getJSONArray("list");
            state.set(new String[]{list.isEmpty() ? null : list.getJSONObject(0).getString("reserve1")});
        }));
        waitUntil("the favourites", () -> state.get() != null);
        return state.get()[0];
    }

    /**
     * Decrypts each reply's retAESJsonStr with the app's AES key and requires code 0, using the
     * whole reply as the failure message, before passing data on. An error callback fails the
     * test.
     */
    private static CallbackListener<JsonDataBean> reply(java.util.function.Consumer<Object> onData) {
        return new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                JSONObject r = JSON.parseObject(AESEncrypt.decrypt(bean.getRetAESJsonStr(), Constants.AES_SECRET_KEY));
                assertEquals(r.toJSONString(), 0, r.getIntValue("code"));
                onData.accept(r.get("data"));
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        };
    }

    /** In the open oil and gun sheet: picks the oil (which closes it), reopens it and picks the gun. */
    static void chooseOilAndGun(StationDetailsActivity details, String oil, String gun) {
        // Picking an oil closes the sheet, so the test waits until the gun grid shows the wanted
        // gun for that oil, then reopens the sheet and picks the gun from mRecyclerView3.
        click(details.mShareDialog.findViewById(R.id.mRecyclerView2), oil);
        assertFalse(details.mShareDialog.isShowing());
        RecyclerView guns = details.findViewById(R.id.mRecyclerView);
        waitUntil("the guns of " + oil, () -> items(guns).contains(gun));
        details.findViewById(R.id.tv_commodityName).performClick();
        click(details.mShareDialog.findViewById(R.id.mRecyclerView3), gun);
        assertFalse(details.mShareDialog.isShowing());
    }

    private static boolean starred(ImageView star) {
        // The star counts as set when its drawable was created from the img_collect_confirm
        // resource.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.img_collect_confirm;
    }

    private static List<View> stationMarkers(MapView mapView) {
        return markers(mapView, R.mipmap.icon_station_marker);
    }

    /**
     * Collects the direct ImageView children of the MapView whose drawable came from the given
     * resource; any child without a drawable is skipped.
     */
    private static List<View> markers(MapView mapView, int icon) {
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View v = mapView.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == icon) {
                markers.add(v);
            }
        }
        return markers;
    }

    /**
     * Reads the private mPopupWindow by reflection and fails the test when it is missing or not
     * showing.
     */
    private static PopupWindow popupOf(GeographyActivity map) {
        try {
            java.lang.reflect.Field f = GeographyActivity.class.getDeclaredField("mPopupWindow");
            f.setAccessible(true);
            PopupWindow popup = (PopupWindow) f.get(map);
            assertNotNull("no popup", popup);
            assertTrue(popup.isShowing());
            return popup;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a grid's items, after laying the grid out. */
    static List<String> items(RecyclerView grid) {
        // Measures and lays out the grid at an exact 1080 by 1920 so that its rows get child
        // views; only rows that fit in that area are listed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each row's texts are joined with nothing between them, so a row shows as a single
            // string such as 1号.
            out.add(String.join("", texts(grid.getChildAt(i))));
        }
        return out;
    }

    static void click(RecyclerView grid, String item) {
        // The index in the laid-out child list is used directly as the child to click.
        int i = items(grid).indexOf(item);
        assertTrue(item + " not in " + items(grid), i >= 0);
        grid.getChildAt(i).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Copies the bitmap's pixels into a luminance source and decodes them with ZXing's
     * QRCodeReader; decode throws when no code is found, which fails the test.
     */
    static String qrText(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
