package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.main.search.ShowCodeActivity;
import com.velrodex.driver.ui.main.search.StationDetailsActivity;
import com.velrodex.driver.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 18 of issue 9: a customer that asks for a plate photo before the pay code (driver 13900000000, card 苏B54321), on
 *  the 付款 tab and at a station. */
public class PlateCheckTest extends AppTestBase {
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void platePhotoMustMatchTheCard() throws Exception {
        signedIn("t-station-18");
        SpUtils.putString(app(), "mobile", "13900000000");
        SpUtils.putString(app(), "userName", "李四");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil("the card", () -> "P003".equals(SpUtils.getString(app(), "payId")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A photo of another vehicle is refused.
        ImageView code = openPayTabAndTakePhoto(main, "苏A12345.jpg");
        waitUntil("the refusal", () -> latestToast() != null && latestToast().contains("车牌号不一致"));
        assertEquals("[当前拍照车辆与选中的付款卡中的车牌号不一致，请更换匹配的付款卡。]", latestToast());
        assertNull(code.getDrawable());

        // Back on the home tab and again to 付款: the card's own plate gives the pay code.
        main.findViewById(R.id.rl_index).performClick();
        waitUntil("the home tab", () -> main.findViewById(R.id.img_code) == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageView code2 = openPayTabAndTakePhoto(main, "苏B54321.jpg");
        waitUntil("the QR code", () -> code2.getDrawable() != null);
        assertTrue(StationJobsTest.qrText(code2).matches("\\d{18}-\\d{6}"));
        // Customer C002 also forbids screenshots of the code.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /** At a station of customer C002, for its second oil: 立即支付 asks for the plate photo; the permission prompt pauses
     *  the screen, whose resume shows the first oil again; the card's plate then pays for the chosen oil. */
    @Test
    public void platePhotoAtStationPaysTheChosenOil() throws Exception {
        signedIn("t-station-18b");
        String[][] card = {{"mobile", "13900000000"}, {"userName", "李四"}, {"userId", "C002"}, {"acctMobile", "13900000000"},
                {"driid", "D0002"}, {"acctName", "李四"}, {"institutionId", "I03"}, {"payId", "P003"}, {"vehicleNumber", "苏B54321"}};
        for (String[] kv : card) {
            SpUtils.putString(app(), kv[0], kv[1]);
        }
        Intent intent = new Intent(app(), StationDetailsActivity.class);
        intent.putExtra("json", StationJobsTest.stationRow("C002", "S009").toJSONString());
        ActivityController<StationDetailsActivity> c = Robolectric.buildActivity(StationDetailsActivity.class, intent).setup();
        StationDetailsActivity details = c.get();
        TextView oil = details.findViewById(R.id.tv_commodityName);
        waitUntil("the guns", () -> !StationJobsTest.items(details.findViewById(R.id.mRecyclerView)).isEmpty());
        assertEquals("0#", oil.getText().toString());
        oil.performClick();
        StationJobsTest.chooseOilAndGun(details, "-10#", "3号");
        ((EditText) details.findViewById(R.id.et_money)).setText("50");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tv_pay_statue).performClick();
        SelectorConfig earlier = confirmPhotoPrompt(before);
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        c.pause();
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        c.resume();
        waitUntil("the first oil shown again", () -> "0#".equals(oil.getText().toString()));
        cameraTakes(earlier, "苏B54321.jpg");

        // The camera's own screens are started first.
        waitUntil("the QR screen", () -> {
            Intent next = nextStarted(details);
            return next != null && next.getComponent() != null
                    && ShowCodeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        c.pause().stop().destroy();
        RecyclerView records = PayAndRecordsJobsTest.openRecords().findViewById(R.id.mXRecyclerView);
        assertTrue(texts(records.getChildAt(0)).containsAll(List.of("-10#", "南京卡子门加油站", "50.00")));
    }

    /** Opens 付款, confirms the photo prompt, and hands the camera's result (a real file of that name) to the app. */
    private ImageView openPayTabAndTakePhoto(MainActivity main, String fileName) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.img_pay_code).performClick();
        SelectorConfig earlier = confirmPhotoPrompt(before);
        cameraTakes(earlier, fileName);
        return main.findViewById(R.id.img_code);
    }

    /** Waits for the photo prompt shown after `before` and confirms it; PictureSelector's config until then. */
    private static SelectorConfig confirmPhotoPrompt(Dialog before) {
        waitUntil("the photo prompt", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        SelectorConfig earlier = SelectorProviders.getInstance().getSelectorConfig();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return earlier;
    }

    /** Hands the camera opened since `earlier` its result: a real file of that name. */
    private static void cameraTakes(SelectorConfig earlier, String fileName) throws Exception {
        // The listener the screen gave PictureSelector's forResult for this camera opening.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertNotSame("the camera was not opened", earlier, config);
        OnResultCallbackListener<LocalMedia> camera = config.onResultCallListener;
        assertNotNull("the camera was not opened", camera);
        File dir = Files.createTempDirectory("t-station-photo").toFile();
        File photo = new File(dir, fileName);
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(photo.getAbsolutePath());
        media.setRealPath(photo.getAbsolutePath());
        media.setFileName(fileName);
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        camera.onResult(result);
    }
}
