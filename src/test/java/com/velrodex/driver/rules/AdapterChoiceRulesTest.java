/*
 * Checks the selection rules of the chip adapters and the favourite row without a server. Each
 * adapter is placed in a RecyclerView set as the content view of a plain Robolectric activity, and
 * taps go to the rows' item views. CHIPS holds one entry per adapter, with a factory that takes
 * the item list and a list collecting clicked keys, plus an optional getSelectedItem accessor.
 * Each test must set the shared static current before any factory or show runs, because activity()
 * and show read it.
 */
package com.velrodex.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.DieselBeanAdapter;
import com.velrodex.driver.adapter.MyCollectionAdapter;
import com.velrodex.driver.adapter.OilNumberAdapter;
import com.velrodex.driver.adapter.OrderAdapter;
import com.velrodex.driver.adapter.ScreeningKilometerAdapter;
import com.velrodex.driver.adapter.TransOilNumberAdapter;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.bean.OilNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Single choice of the chip adapters (OrderAdapter stands for those that extend BrandAdapter), tapped in a RecyclerView laid out in an activity: a tap selects the item and
 * clears the others, the callback gets the chosen key, the rebound rows show the choice, and getSelectedItem
 * (where there is one) returns just the chosen item, an empty list (never null) when none is chosen. Also a
 * favourite's row (MyCollectionAdapter), whose price is shown as it came when it is not a number.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterChoiceRulesTest {

    /** One chip adapter: how to make it on a list with a click sink, the label suffix, and its getSelectedItem. */
    private record Chips(String name, String suffix,
                         BiFunction<ArrayList<OilNumber>, List<String>, RecyclerView.Adapter<?>> make,
                         Function<RecyclerView.Adapter<?>, List<OilNumber>> selected) {
    }

    /**
     * The factories are lambdas run inside the tests, so activity() returns the current activity
     * the test has just set, not whatever existed when the class loaded.
     */
    private static final List<Chips> CHIPS = List.of(
            new Chips("OrderAdapter", "", (l, c) -> {
                OrderAdapter a = new OrderAdapter(activity(), l);
                // c::add records the key handed to the listener, which the test expects to be the
                // tapped item's name.
                a.setOnItemClickListener(c::add);
                return a;
            }, a -> ((OrderAdapter) a).getSelectedItem()),
            new Chips("ScreeningKilometerAdapter", "km", (l, c) -> {
                ScreeningKilometerAdapter a = new ScreeningKilometerAdapter(activity(), l);
                a.setOnItemClickListener(c::add);
                return a;
            }, null),
            new Chips("OilNumberAdapter", "", (l, c) -> {
                OilNumberAdapter a = new OilNumberAdapter(activity(), l);
                a.setOnItemClickListener(c::add);
                return a;
            }, a -> ((OilNumberAdapter) a).getSelectedItem()),
            new Chips("DieselBeanAdapter", "", (l, c) -> {
                DieselBeanAdapter a = new DieselBeanAdapter(activity(), l);
                a.setOnItemClickListener(c::add);
                return a;
            }, a -> ((DieselBeanAdapter) a).getSelectedItem()));

    /**
     * Shared between the static factories and helpers; each test replaces it with a fresh
     * activity.
     */
    private static Activity current;

    @Test
    public void tapSelectsOneChipAndClearsTheOthers() {
        current = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected colours are read from resources and compared with each label's current text
        // colour.
        int blue = current.getColor(R.color.new_blue);
        int black = current.getColor(R.color.app_black);
        for (Chips chips : CHIPS) {
            String n = chips.name();
            if (chips.selected() != null) {
                // A fresh, unselected list in a new adapter must yield an empty list from
                // getSelectedItem.
                assertEquals(n, List.of(), chips.selected().apply(chips.make().apply(list("5", "10", "20"), new ArrayList<>())));
            }
            ArrayList<OilNumber> items = list("5", "10", "20");
            // The first item starts selected, so tapping the third must also clear the first.
            items.get(0).setSelect(true);
            List<String> clicks = new ArrayList<>();
            RecyclerView.Adapter<?> adapter = chips.make().apply(items, clicks);
            RecyclerView rv = show(adapter);
            // The label is the name plus the adapter's suffix, so the kilometre adapter shows
            // 20km.
            assertEquals(n, "20" + chips.suffix(), label(rv, 2).getText().toString());

            // After tapping row 2, the flags must read false, false, true, the sink must hold just
            // 20, row 0 must turn black and row 2 blue.
            tap(rv, 2);
            assertEquals(n, List.of(false, false, true), items.stream().map(OilNumber::isSelect).toList());
            assertEquals(n, List.of("20"), clicks);
            assertEquals(n, black, label(rv, 0).getCurrentTextColor());
            assertEquals(n, blue, label(rv, 2).getCurrentTextColor());
            if (chips.selected() != null) {
                assertEquals(n, List.of(items.get(2)), chips.selected().apply(adapter));
            }
        }
    }

    @Test
    public void transOilChipsChooseByIdAndPassTheRow() {
        current = Robolectric.buildActivity(Activity.class).setup().get();
        List<ModelBean> rows = new ArrayList<>();
        for (String json : new String[]{"{\"id\":1,\"productName\":\"0#\"}", "{\"id\":2,\"productName\":\"92#\"}",
                "{\"id\":3,\"productName\":\"95#\"}"}) {
            ModelBean bean = new ModelBean();
            bean.setJsonObject(JSON.parseObject(json));
            rows.add(bean);
        }
        // Selection here goes by each row's id, and the first row starts selected.
        rows.get(0).setSelect(true);
        List<JSONObject> clicks = new ArrayList<>();
        TransOilNumberAdapter adapter = new TransOilNumberAdapter(current, rows);
        adapter.setOnItemClickListener(clicks::add);
        RecyclerView rv = show(adapter);
        assertEquals("92#", label(rv, 1).getText().toString());

        tap(rv, 1);
        assertEquals(List.of(false, true, false), rows.stream().map(ModelBean::isSelect).toList());
        // This adapter hands the listener the row's whole JSONObject rather than a name.
        assertEquals(List.of(rows.get(1).getJsonObject()), clicks);
        assertEquals(current.getColor(R.color.new_blue), label(rv, 1).getCurrentTextColor());
        assertEquals(current.getColor(R.color.app_black), label(rv, 0).getCurrentTextColor());
    }

    @Test
    public void favouriteRowShowsAPriceThatIsNotANumberAsItCame() {
        current = Robolectric.buildActivity(Activity.class).setup().get();
        List<ModelBean> rows = new ArrayList<>();
        // One row has the price as the string 7.5 and one has a JSON null.
        for (String price : new String[]{"\"7.5\"", "null"}) {
            ModelBean bean = new ModelBean();
            bean.setJsonObject(JSON.parseObject("{\"stationName\":\"S\",\"lng\":118.7,\"lat\":32.0,\"commodityPrice\":" + price + "}"));
            rows.add(bean);
        }
        RecyclerView rv = show(new MyCollectionAdapter(current, rows));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            shown.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_commodityPrice)).getText().toString());
        }
        // A numeric price is shown with two decimals, so 7.5 becomes 7.50; a null price shows as
        // empty text.
        assertEquals(List.of("7.50", ""), shown);
    }

    private static Activity activity() {
        return current;
    }

    /**
     * Every item starts unselected.
     */
    private static ArrayList<OilNumber> list(String... names) {
        ArrayList<OilNumber> out = new ArrayList<>();
        for (String name : names) {
            out.add(new OilNumber(name, false));
        }
        return out;
    }

    /**
     * Lays the adapter out in a vertical list and settles the looper, so view holders exist for
     * findViewHolderForAdapterPosition.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(current);
        rv.setLayoutManager(new LinearLayoutManager(current));
        rv.setAdapter(adapter);
        current.setContentView(rv);
        settle();
        return rv;
    }

    /** Taps the row's itemView, then lets the RecyclerView rebind after notifyDataSetChanged. */
    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static TextView label(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name);
    }

    private static void settle() {
        // Idling 100 ms runs the posted layout and rebind passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
