/*
 * Writes values with SpUtils and reads them back directly, or through ShowCodeActivity, which is
 * launched under Robolectric to check whether its window carries FLAG_SECURE after the stored flag
 * is set. The activity is built again after each write, so it reads the value stored at that
 * moment.
 */
package com.velrodex.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.ui.main.search.ShowCodeActivity;
import com.velrodex.driver.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SpUtils' stored values as their readers see them. */
public class StorageRulesTest extends AppTestBase {

    @Test
    public void jsonValuesAreStoredAsTextForTheirReaders() {
        // StationDetailsActivity stores the reply's Integer flag; ShowCodeActivity compares it with "1".
        SpUtils.putJsonString(app(), "isEwmjt", Integer.valueOf(1));
        // The Integer is stored as its text, so getString gives "1".
        assertEquals("1", SpUtils.getString(app(), "isEwmjt"));
        assertTrue("screen capture blocked", secure(showCode()));

        SpUtils.putJsonString(app(), "isEwmjt", Integer.valueOf(0));
        assertFalse("screen capture allowed", secure(showCode()));

        // A missing reply field is stored as empty text, not "null".
        SpUtils.putJsonString(app(), "vehicleNumber", null);
        // The "unset" default is not returned, so the key exists and holds "" rather than having
        // been removed.
        assertEquals("", SpUtils.getString(app(), "vehicleNumber", "unset"));
    }

    @Test
    public void booleansDefaultsAndClear() {
        assertFalse(SpUtils.getBoolean(app(), "oneLogin", false));
        // With nothing stored, getString without a default gives "", while the three-argument form
        // gives the default passed in.
        assertEquals("", SpUtils.getString(app(), "mobile"));
        assertEquals("0#", SpUtils.getString(app(), "reserve3", "0#"));

        SpUtils.putBoolean(app(), "oneLogin", true);
        SpUtils.putString(app(), "mobile", MOBILE);
        assertTrue(SpUtils.getBoolean(app(), "oneLogin", false));
        assertEquals(MOBILE, SpUtils.getString(app(), "mobile"));

        // Account cancel clears everything: the next start asks for consent and login again.
        SpUtils.clear(app());
        assertFalse(SpUtils.getBoolean(app(), "oneLogin", false));
        assertEquals("", SpUtils.getString(app(), "mobile"));
    }

    private static ShowCodeActivity showCode() {
        Intent intent = new Intent(app(), ShowCodeActivity.class);
        intent.putExtra("resultStr", "P001|100.00");
        // setup() takes the activity through create, start and resume, so its window flags are set
        // before they are checked.
        return Robolectric.buildActivity(ShowCodeActivity.class, intent).setup().get();
    }

    private static boolean secure(ShowCodeActivity activity) {
        // Masks out the one bit, since other window flags may be set as well.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
