package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.service.LocationService;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.ui.main.fragment.IndexFragment;
import com.velrodex.driver.ui.main.fragment.MineFragment;
import com.velrodex.driver.ui.main.fragment.ScanCodeFragment;
import com.velrodex.driver.ui.main.fragment.index.RefuelingFragment;
import com.velrodex.driver.ui.main.hobby.PreferenceActivity;
import com.velrodex.driver.ui.main.search.SearchPageActivity;
import com.velrodex.driver.ui.main.search.StationDetailsActivity;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 4-9 and 20 of issue 9: the home page (tabs, position, pay card, nearby and searched stations, filter) and the
 *  refuelling preference. Stations S001-S005 lie 1-14 km from the location stand-in's point, S006 about 45 km.
 *  A phone-sized screen, so the home page's station list has room under the cards. */
@Config(qualifiers = "w411dp-h891dp")
public class HomeJobsTest extends AppTestBase {
    private static final String S001 = "中国海油南京中山路加油站", S002 = "壳牌南京虎踞路加油站", S003 = "和顺石油南京光华路加油站",
            S004 = "南京迈皋桥加油站", S005 = "中国海油南京西善桥加油站", S006 = "壳牌马鞍山湖北路加油站";

    private final List<ActivityController<?>> started = new ArrayList<>();
    private ServiceController<LocationService> locationService;

    @Before
    public void freshProcess() {
        signedIn("token-home");
        // The statics a fresh process starts with; the position the location service reports at the stand-in's point.
        RefuelingFragment.isFlag = true;
        RefuelingFragment.mPageNumber = 1;
        ScanCodeFragment.isCurrentFlag = true;
        Constants.M_LATITUDE = LocationClient.DEFAULT_LATITUDE;
        Constants.M_LONGITUDE = LocationClient.DEFAULT_LONGITUDE;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void cleanUp() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        if (locationService != null) {
            locationService.destroy();
        }
        System.clearProperty("baidu.stub.latitude");
        System.clearProperty("baidu.stub.longitude");
        Constants.M_LATITUDE = 0.0;
        Constants.M_LONGITUDE = 0.0;
        Constants.PAGE_SIZE = "10";
    }

    /** Job 4: 首页 / 付款 / 我的 replace the fragment and restyle the tab bar. */
    @Test
    public void threeMainTabsSwitch() {
        MainActivity main = home();
        TextView tvIndex = main.findViewById(R.id.tv_index), tvMine = main.findViewById(R.id.tv_mine);
        int blue = ContextCompat.getColor(main, R.color.new_blue), black = ContextCompat.getColor(main, R.color.app_black);
        assertTrue(shown(main) instanceof IndexFragment);
        assertEquals(blue, tvIndex.getCurrentTextColor());

        main.findViewById(R.id.img_pay_code).performClick();
        frame();
        assertTrue(shown(main) instanceof ScanCodeFragment);
        assertEquals(R.mipmap.icon_code_check, shadowOf(((ImageView) main.findViewById(R.id.img_pay_code)).getDrawable()).getCreatedFromResId());
        assertEquals(black, tvIndex.getCurrentTextColor());

        main.findViewById(R.id.rl_mine).performClick();
        frame();
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals(blue, tvMine.getCurrentTextColor());
        assertEquals(black, tvIndex.getCurrentTextColor());
        List<String> mine = texts(shown(main).getView());
        assertTrue(mine.toString(), mine.contains(MOBILE) && mine.contains("张三") && mine.contains("加油偏好"));

        main.findViewById(R.id.rl_index).performClick();
        frame();
        assertTrue(shown(main) instanceof IndexFragment);
        assertEquals(blue, tvIndex.getCurrentTextColor());
        assertEquals(black, tvMine.getCurrentTextColor());
        awaitStations(main, S001, S002, S003, S004, S005);
    }

    /** Job 5: IndexFragment binds LocationService; its fixes land in Constants and the next station query uses them. */
    @Test
    public void locationServiceFeedsTheStationQueries() {
        Constants.M_LATITUDE = 0.0;
        Constants.M_LONGITUDE = 0.0;
        System.setProperty("baidu.stub.latitude", "31.70");    // at S006 in Ma'anshan
        System.setProperty("baidu.stub.longitude", "118.51");
        locationService = Robolectric.buildService(LocationService.class).create();
        Intent bind = new Intent(app(), LocationService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(), locationService.get().onBind(bind));

        MainActivity main = home();
        assertEquals(31.70, Constants.M_LATITUDE, 1e-9);
        assertEquals(118.51, Constants.M_LONGITUDE, 1e-9);

        // Back on 首页 the list is asked for around the new position: only the Ma'anshan station is within 30 km.
        main.findViewById(R.id.rl_mine).performClick();
        frame();
        main.findViewById(R.id.rl_index).performClick();
        frame();
        awaitStations(main, S006);
        assertTrue(texts(stationList(main)).contains("0.00km"));
        // The 首页 fragment left and made again holds one binding, not one for each time it was made.
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
    }

    /** Job 6: the driver's cards from selectPayaccountList, the first one current; a tap makes another current. */
    @Test
    public void choosePayCardOnHomePage() {
        MainActivity main = home();
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        // Balances drop with the orders other tests pay: the cards' other lines are fixed.
        List<String> shown = texts(cards);
        assertEquals(List.of("车辆卡", "苏A12345", "重型半挂牵引车", "司机卡", "苏A67890", "轻型厢式货车"),
                List.of(shown.get(0), shown.get(2), shown.get(3), shown.get(4), shown.get(6), shown.get(7)));
        assertTrue(shown.get(1).matches("[\\d,]+\\.\\d\\d") && shown.get(5).matches("[\\d,]+\\.\\d\\d"));
        assertEquals(List.of(R.mipmap.img_yes, R.mipmap.img_no), ticks(cards));
        assertEquals("P001", SpUtils.getString(main, "payId"));
        assertEquals("I01", SpUtils.getString(main, "institutionId"));
        assertEquals("C001", SpUtils.getString(main, "userId"));
        assertEquals("0#", ((TextView) main.findViewById(R.id.tv_screen_content)).getText().toString());

        cards.getChildAt(1).performClick();
        frame();
        assertEquals(List.of(R.mipmap.img_no, R.mipmap.img_yes), ticks(cards));
        assertEquals("P002", SpUtils.getString(main, "payId"));
        assertEquals("I02", SpUtils.getString(main, "institutionId"));
        assertEquals("苏A12345", SpUtils.getString(main, "vehicleNumber"));
        assertEquals("D0001", SpUtils.getString(main, "driid"));
        // The choice reloads the nearby list for the card's customer.
        awaitStations(main, S001, S002, S003, S004, S005);
    }

    /** Job 7: the nearby stations page by page as the list is scrolled, the end told, a row opening its station. */
    @Test
    public void nearbyStationListPages() {
        Constants.PAGE_SIZE = "3";
        MainActivity main = home();
        RecyclerView list = stationList(main);
        awaitStations(main, S001, S002, S003);
        assertEquals("1.15km", ((TextView) list.getChildAt(0).findViewById(R.id.tv_transportMileage)).getText().toString());
        assertEquals("7.35", ((TextView) list.getChildAt(0).findViewById(R.id.tv_commodityPrice)).getText().toString());

        assertFalse("已经加载完成".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        scrollToEnd(list);
        awaitStations(main, S001, S002, S003, S004, S005);
        assertEquals("已经加载完成", ShadowToast.getTextOfLatestToast());
        // Page 2 came under page 1: the list kept its layout, and so its place.
        assertSame(rows, list.getLayoutManager());

        // A pull once every page is in starts again from page 1; so does a filter after load-more.
        paging(list).onRefresh();
        awaitStations(main, S001, S002, S003);
        scrollToEnd(list);
        awaitStations(main, S001, S002, S003, S004, S005);
        View popup = openFilter(main);
        ((SeekBar) popup.findViewById(R.id.mSeekBar)).setProgress(30);
        clickText(popup.findViewById(R.id.mRecyclerView1), "距离优先");
        popup.findViewById(R.id.tv_confirm).performClick();
        awaitStations(main, S001, S002, S003);
        scrollToEnd(stationList(main));
        awaitStations(main, S001, S002, S003, S004, S005);

        list = stationList(main);
        list.scrollToPosition(0);
        frame();
        list.getChildAt(0).performClick();
        Intent details = nextStarted(main);
        assertEquals(StationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("json").contains(S001));
    }

    /** Job 8: the filter popup's distance, sort and oil reach RefuelingFragment's query. */
    @Test
    public void filterAndSortNearbyStations() {
        MainActivity main = home();
        TextView label = main.findViewById(R.id.tv_screen_content);

        View popup = openFilter(main);
        ((SeekBar) popup.findViewById(R.id.mSeekBar)).setProgress(10);
        assertEquals("10km", ((TextView) popup.findViewById(R.id.tv_quota)).getText().toString());
        clickText(popup.findViewById(R.id.mRecyclerView1), "价格优先");
        clickText(popup.findViewById(R.id.mRecyclerView2), "-10#");
        assertEquals("-10#", label.getText().toString());
        assertEquals("完成(已选2)", ((TextView) popup.findViewById(R.id.tv_confirm)).getText().toString());
        popup.findViewById(R.id.tv_confirm).performClick();
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        // -10# within 10 km: S004 7.49 (8.6 km) before S001 7.62 (1.2 km) by price.
        awaitStations(main, S004, S001);
        assertEquals("-10#", ((TextView) stationList(main).getChildAt(0).findViewById(R.id.tv_commodityName)).getText().toString());

        popup = openFilter(main);
        ((SeekBar) popup.findViewById(R.id.mSeekBar)).setProgress(10);
        clickText(popup.findViewById(R.id.mRecyclerView1), "距离优先");
        popup.findViewById(R.id.tv_confirm).performClick();
        awaitStations(main, S001, S004);

        popup = openFilter(main);
        ((SeekBar) popup.findViewById(R.id.mSeekBar)).setProgress(5);
        clickText(popup.findViewById(R.id.mRecyclerView1), "距离优先");
        popup.findViewById(R.id.tv_confirm).performClick();
        awaitStations(main, S001);
    }

    /** Job 9: the search page, opened from the home page, lists every station by distance; past the last page it says so.
     *  搜索 lists those whose name holds the typed text, page 2 within the search too; an empty box lists all again. */
    @Test
    @Config(qualifiers = "w411dp-h600dp")   // short enough that four rows scroll
    public void searchPageStationList() {
        MainActivity main = home();
        main.findViewById(R.id.ll_search_container).performClick();
        Intent open = nextStarted(main);
        assertEquals(SearchPageActivity.class.getName(), open.getComponent().getClassName());
        SearchPageActivity search = start(SearchPageActivity.class, open);
        RecyclerView list = search.findViewById(R.id.mXRecyclerView);
        waitUntil("the searched stations", () -> {
            frame();
            return list.getAdapter().getItemCount() > 0;
        });
        // Every station, the one 45 km away too, nearest first.
        assertEquals(List.of(S001, S002, S003, S004, S005, S006), allRows(list));
        assertEquals(S001, stationNames(list).get(0));

        scrollToEnd(list);
        waitUntil("the end of the list", () -> "已经加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getItemCount());
        frame();
        assertEquals(S006, stationNames(list).get(stationNames(list).size() - 1));
        // Back on the page after that, say from a station: page 1 again.
        started.get(started.size() - 1).pause().resume();
        waitUntil("the stations again", () -> allRows(list).equals(List.of(S001, S002, S003, S004, S005, S006)));

        searchFor(search, "壳牌", S002, S006);
        searchFor(search, "中山路", S001);
        Constants.PAGE_SIZE = "4";
        searchFor(search, "南京", S001, S002, S003, S004);
        scrollToEnd(list);
        waitUntil("page 2 of the search", () -> allRows(list).equals(List.of(S001, S002, S003, S004, S005)));
        Constants.PAGE_SIZE = "10";
        searchFor(search, "", S001, S002, S003, S004, S005, S006);

        searchFor(search, "马鞍山", S006);
        list.getChildAt(0).performClick();
        Intent details = nextStarted(search);
        assertEquals(StationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("json").contains(S006));
    }

    /** Types the text into et_station, taps 搜索 and waits for exactly these rows. */
    private static void searchFor(SearchPageActivity search, String text, String... names) {
        ((EditText) search.findViewById(R.id.et_station)).setText(text);
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.mXRecyclerView);
        waitUntil("stations named " + text, () -> {
            frame();
            return allRows(list).equals(List.of(names));
        });
    }

    /** Job 20: 我的 → 加油偏好 saves the oil with the server (a new login brings it back) and in SpUtils; the home filter
     *  and list then use it. */
    @Test
    public void refuellingPreferenceSavedAndUsed() {
        MainActivity main = home();
        try {
            savePreference(main, "-10#");
            assertEquals("-10#", SpUtils.getString(main, "reserve3"));
            SpUtils.putString(main, "reserve3", "");
            logInAgain();       // the server kept it: the login reply brings it back
            assertEquals("-10#", SpUtils.getString(main, "reserve3"));

            main.findViewById(R.id.rl_index).performClick();
            frame();
            assertEquals("-10#", ((TextView) main.findViewById(R.id.tv_screen_content)).getText().toString());
            awaitStations(main, S001, S004);
            assertEquals("7.62", ((TextView) stationList(main).getChildAt(0).findViewById(R.id.tv_commodityPrice)).getText().toString());
        } finally {
            savePreference(main, "0#");     // the shared server keeps the driver's preference: give back the seed's
        }
        assertEquals("0#", SpUtils.getString(main, "reserve3"));
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity as the login starts it, once its cards have come and RefuelingFragment's first page is shown. */
    private MainActivity home() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        waitUntil("the pay cards", () -> {
            frame();
            return cards.getChildCount() > 0;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("the nearby stations", () -> {
            frame();
            return !stationNames(stationList(main)).isEmpty();
        });
        return main;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
    }

    private static RecyclerView stationList(MainActivity main) {
        return main.findViewById(R.id.mXRecyclerView);
    }

    /** Runs the looper a frame ahead, so posted layouts and list rows come. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static List<String> stationNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_stationName)).getText().toString());
        }
        return names;
    }

    /** Waits until the home list holds exactly these stations, in this order. */
    private static void awaitStations(MainActivity main, String... names) {
        List<String> want = List.of(names);
        RecyclerView[] list = new RecyclerView[1];
        try {
            waitUntil("stations " + want, () -> {
                frame();
                list[0] = stationList(main);
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == want.size()
                        && allRows(list[0]).equals(want);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown " + (list[0] == null ? null : allRows(list[0])));
        }
    }

    /** Every row's station name, binding each row of the adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> allRows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_stationName)).getText().toString());
        }
        return names;
    }

    private static List<Integer> ticks(RecyclerView cards) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            ids.add(shadowOf(((ImageView) cards.getChildAt(i).findViewById(R.id.img_yes)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        frame();
    }

    /** Taps ll_screen_content and returns the popup's view once its oils (selectOilsInfo) are in. */
    private static View openFilter(MainActivity main) {
        main.findViewById(R.id.ll_screen_content).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        waitUntil("the oils of the filter", () -> {
            frame();
            return ((RecyclerView) view.findViewById(R.id.mRecyclerView2)).getChildCount() == 6;
        });
        return view;
    }

    private static void clickText(ViewGroup grid, String text) {
        frame();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) {
                grid.getChildAt(i).performClick();
                frame();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(grid));
    }

    /** The SMS-code login, as WelcomeActivity opens CodeLoginActivity. */
    private void logInAgain() {
        CodeLoginActivity login = start(CodeLoginActivity.class, new Intent(app(), CodeLoginActivity.class));
        ((EditText) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        ShadowToast.reset();
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the code", () -> latestToast() != null && latestToast().contains("验证码"));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(MOBILE));
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the login", login::isFinishing);
    }

    /** 我的 → 加油偏好 → pick the oil → 确定, as MineFragment starts PreferenceActivity. */
    private void savePreference(MainActivity main, String oil) {
        main.findViewById(R.id.rl_mine).performClick();
        frame();
        clickText(shown(main).getView().findViewById(R.id.mRecyclerView), "加油偏好");
        Intent open = nextStarted(main);
        assertEquals(PreferenceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MineFragment", open.getStringExtra("type"));
        PreferenceActivity preference = start(PreferenceActivity.class, open);
        clickText(preference.findViewById(R.id.mRecyclerView), oil);
        preference.findViewById(R.id.tv_next).performClick();
        waitUntil("the preference saved", preference::isFinishing);
    }
}
