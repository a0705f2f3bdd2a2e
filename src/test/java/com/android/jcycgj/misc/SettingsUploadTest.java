/*
 * Drives the app on a simulated device against a stub backend to check settings, app update, the
 * upload course and goods upload from start to finish. Each test logs in with an account whose
 * rights fit its case. It then walks the screens with the base class's tapTo, waitFor and
 * waitText. It checks results on screen and also on the server through api or serverData. The two
 * helpers at the end open Settings from the "我的" tab and read string resources from the
 * Robolectric application, so expected texts follow the app's resources instead of copied
 * literals.
 */
package com.android.jcycgj.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.R;
import com.android.jcycgj.presenter.UserPresenter;
import com.android.jcycgj.ui.activity.CourseActivity;
import com.android.jcycgj.ui.activity.PrivacyPermissionSettingActivity;
import com.android.jcycgj.ui.activity.SettingsActivity;
import com.android.jcycgj.ui.activity.WebActivity;
import com.android.jcycgj.ui.activity.goods.GoodsListActivity;
import com.android.jcycgj.ui.activity.main.LoginActivity;
import com.android.jcycgj.ui.activity.main.MainActivity;
import com.android.jcycgj.ui.activity.setting.SettingPasswordActivity;
import com.android.jcycgj.ui.activity.upload.GoodsImportActivity;
import com.android.jcycgj.ui.activity.upload.GoodsUploadActivity;
import com.android.jcycgj.ui.activity.upload.GoodsUploadErrorActivity;
import com.android.jcycgj.util.AppUtils;
import com.obvavo.watermelon.view.TitleBar;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.device.SystemScreens;

/** Settings (password, price-change switch, privacy page, agreements, version), goods upload and its course. */
public class SettingsUploadTest extends MiscTestBase {
    /** The password changes by its rules (letters and digits, 8 or more, confirmed); then only the new one logs in. */
    @Test
    public void passwordChangeThenOnlyTheNewOneLogsIn() {
        login("manager01", "Manager123");
        SettingsActivity settings = openSettings();
        // A client manager has no right to the price-change switch.
        assertEquals(View.GONE, settings.findViewById(R.id.clPrintPrice).getVisibility());
        // tapTo finds the row by its shown title and waits until the password screen is on top.
        SettingPasswordActivity pass = tapTo(string(R.string.modify_pass_word), SettingPasswordActivity.class);
        device.type("et_old_pass", "Manager123");
        // "short1" has six characters, under the eight the rule asks for. The submit must set an
        // error on the new-password field instead of sending the change.
        device.type("et_new_pass", "short1");
        device.tap("btnSubmit");
        assertEquals(string(R.string.please_input_correct_length_password), ((EditText) pass.findViewById(R.id.et_new_pass)).getError());
        device.type("et_new_pass", "Newpass123");
        // The confirmation differs from the new password only in its last digit, so the mismatch
        // error is expected on the confirm field, not on the new one.
        device.type("et_confirm", "Newpass124");
        device.waitSeconds(1.2); // the submit button takes one tap a second
        device.tap("btnSubmit");
        assertEquals(string(R.string.newpass_not_equal_confirm), ((EditText) pass.findViewById(R.id.et_confirm)).getError());
        device.type("et_confirm", "Newpass123");
        device.waitSeconds(1.2);
        device.tap("btnSubmit");
        // Both the toast and the return to Settings are awaited, so the server has accepted the
        // change before the login checks begin.
        waitToast("密码修改成功");
        waitFor(SettingsActivity.class);

        // Logging out through the presenter clears the session, so start() brings up the login
        // screen instead of Main.
        UserPresenter.Companion.loginOut();
        device.start();
        assertTrue(device.waitUntil(() -> device.find("btnLogin") != null, 15));
        device.type("etUsername", "manager01");
        device.type("etPassword", "Manager123");
        // The privacy box is ticked once here and is not touched again for the second login
        // attempt.
        device.tap("login_check_privacy");
        device.tap("btnLogin");
        // The old password is now refused by the backend with this message.
        waitToast("wrong user name or password");
        device.type("etPassword", "Newpass123");
        device.tap("btnLogin");
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 15));
    }

    /** The price-change switch (a merchant's right) is kept by the server; permission states; an agreement; the version. */
    @Test
    public void settingsSwitchPagesAndVersion() {
        login("store01", "Store1234");
        // Main is kept so the end of the test can check that logging out of Settings finishes it.
        Activity main = device.top();
        SettingsActivity settings = openSettings();
        CheckBox price = settings.findViewById(R.id.ckPrintPrice);
        // For a merchant the switch is shown, and the stub server starts with it off.
        assertTrue(device.waitUntil(() -> price.isShown() && !price.isChecked(), 10));
        // a tap is saved only once the switch's state has come from the server (that answer sets it back): tap until the server holds it
        assertTrue(device.waitUntil(() -> {
            if (!price.isChecked()) price.performClick();
            // The single-window check makes sure no dialog is open before the server's flag is
            // read through the same token the app uses.
            return device.windows().size() == 1 && api("app/v1.2.6/printConfig/getIsUpdatePrice", loginToken()).getBooleanValue("data");
        }, 15));
        device.back();
        // A fresh Settings screen reads the switch again, so a checked box here shows the server
        // kept the value.
        CheckBox again = openSettings().findViewById(R.id.ckPrintPrice);
        assertTrue(device.waitUntil(again::isChecked, 10));

        // list(5) waits for the settings list to hold five rows. Row 4, the last, is the version
        // row.
        RecyclerView items = list(5);
        assertEquals(string(R.string.current_version), textInRow(items, 4, R.id.setting_title));
        assertEquals("V1.5.8", textInRow(items, 4, R.id.tv_end));

        // The permission page lists five entries, and only the first two states are checked.
        tapTo(string(R.string.privacy_permission_setting), PrivacyPermissionSettingActivity.class);
        RecyclerView permissions = list(5);
        assertEquals(string(R.string.to_setting), textInRow(permissions, 0, R.id.tvEnd)); // location
        assertEquals(string(R.string.opened), textInRow(permissions, 1, R.id.tvEnd)); // camera
        device.back();
        // The agreement opens in WebActivity, which receives the page to show as its "url" extra.
        WebActivity web = tapTo(string(R.string.user_lisence), WebActivity.class);
        assertEquals("http://docs.example/html/user.html", web.getIntent().getStringExtra("url"));

        // Settings' log-out ends the login and closes Main below it
        device.back();
        device.tap("tv_logout");
        device.tap("tvSure");
        waitFor(LoginActivity.class);
        assertFalse(AppUtils.INSTANCE.getLoginData().isLogin());
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    /** Update now (Settings): the new version's APK is downloaded and handed to the installer, which reads it from the uri it got. */
    @Test
    public void updateNowHandsTheDownloadedApkToTheInstaller() throws Exception {
        login("update01", "Update123");
        // The update dialog pops up after login. "以后再说" dismisses it so the update is started from
        // Settings instead.
        waitText("以后再说");
        device.tap("以后再说");
        device.tap("我的");
        tapTo("设置", SettingsActivity.class);
        // Tapping "立即更新" leaves the app, and the stub screen for another app comes on top in place
        // of the system installer.
        tapTo("立即更新", SystemScreens.OtherApp.class);
        Intent install = device.top().getIntent();
        // This MIME type marks the data as an Android package for the installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The bytes read back through the content resolver must equal the file the stub backend
        // served. This shows the download is whole and its uri can be read by another app.
        try (InputStream in = device.top().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/apk/ycgj-1.5.9.apk").toPath()), in.readAllBytes());
        }
    }

    /** The upload course lists its videos and images under their headings. */
    @Test
    public void courseListsVideosAndImages() {
        login("store01", "Store1234");
        GoodsImportActivity imp = tapTo("商品上传", GoodsImportActivity.class);
        ((View) ((TitleBar) imp.findViewById(R.id.tbTitle)).getRightView().getParent()).performClick();
        waitFor(CourseActivity.class);
        // list(5) waits for five course entries before the two section headings are looked for.
        list(5);
        waitText("视频教程");
        waitText("图片教程");
    }

    /** A sheet shared back from WeChat is counted and uploaded as tobacco for a district; the rows in error show. */
    @Test
    public void adminUploadsTobaccoSheetForADistrict() throws Exception {
        login("admin01", "Admin1234");
        GoodsImportActivity imp = tapTo("商品上传", GoodsImportActivity.class);
        // Importing from the chat app hands control to another app, and the stub screen names that
        // app's launcher.
        device.tap("llImportFromWechat");
        waitText("app: com.tencent.mm/.ui.LauncherUI");
        File sheet = new File(imp.getExternalCacheDir(), "tobacco.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(sheet)) {
            // The sheet has a header row and three data rows. The last data row has a three-digit
            // barcode and an empty brand.
            String[][] rows = {{"商品名称", "条码", "零售价", "品牌"}, {"西湖一号", "6901000000011", "20.00", "西湖"},
                    {"西湖二号", "6901000000028", "25.50", "西湖"}, {"坏行", "123", "9", ""}};
            Sheet s = book.createSheet("s");
            for (int i = 0; i < rows.length; i++) {
                Row row = s.createRow(i);
                for (int j = 0; j < rows[i].length; j++) row.createCell(j).setCellValue(rows[i][j]);
            }
            book.write(out);
        }
        // Opening the file hands it to the app as if it were shared back from the other app.
        assertTrue(device.open(sheet.getPath()));
        GoodsUploadActivity upload = waitFor(GoodsUploadActivity.class);
        // The count is 3 because the header row is not counted.
        waitText("共3条");
        // For this account the tobacco type ends up checked for the sheet.
        assertTrue(device.waitUntil(() -> ((RadioButton) upload.findViewById(R.id.rbTobaccoGoods)).isChecked(), 10));
        device.tap("rlSync");
        waitText("西湖区");
        device.tap("西湖区");
        device.tap("tv_submit");
        // After the district is picked, the city heading shows one chosen district.
        waitText("杭州市(1)");
        device.tap("tvUpload");
        // The expected text is the resource formatted with 2 and 1, matching the sheet's two valid
        // rows and its one bad row.
        waitText(RuntimeEnvironment.getApplication().getString(R.string.upload_part_failed, 2, 1));
        assertTrue(device.waitUntil(() -> device.find("tvLookErrorLog") != null, 10));
        device.tap("tvLookErrorLog");
        waitFor(GoodsUploadErrorActivity.class);
        // The error list names the bad row and the server's reason for it.
        waitText("坏行");
        waitText("invalid value");
        // The stored goods is looked up by its barcode. It must carry the district id that the
        // pick sent.
        JSONObject stored = serverData("app/v1/goods/getList?keywords=6901000000011").getJSONArray("list").getJSONObject(0);
        assertEquals("330106", stored.getString("district_ids"));
    }

    /** A merchant's CSV goes up as goods; a row stored already brings the update-or-not question. */
    @Test
    public void merchantUploadsGoodsCsvAndUpdatesStoredRows() throws Exception {
        login("store01", "Store1234");
        GoodsImportActivity imp = tapTo("商品上传", GoodsImportActivity.class);
        File csv = new File(imp.getExternalCacheDir(), "goods.csv");
        // The CSV holds a header and two rows in UTF-8. One barcode is already stored on the stub
        // server.
        Files.write(csv.toPath(), "商品名称,条码,零售价\n农夫山泉550ml,6921168509256,2.50\n龙井茶饮,6900000000123,6.00\n"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(device.open(csv.getPath()));
        GoodsUploadActivity upload = waitFor(GoodsUploadActivity.class);
        waitText("共2条");
        // A merchant gets the non-tobacco type and cannot choose tobacco, because that button is
        // gone.
        assertTrue(device.waitUntil(() -> ((RadioButton) upload.findViewById(R.id.rbNoTobaccoGoods)).isChecked(), 10));
        assertEquals(View.GONE, upload.findViewById(R.id.rbTobaccoGoods).getVisibility());
        device.tap("tvUpload");
        // Choosing "更新" overwrites the row already stored, so both rows count in the result of 2.
        waitText("1 rows are stored already: update them?");
        device.tap("更新");
        waitText(RuntimeEnvironment.getApplication().getString(R.string.upload_result, 2));
        waitFor(GoodsImportActivity.class);
        // The server's price for the row stored earlier now equals the CSV's price.
        assertEquals("2.50", serverData("app/v1/nonGoods/scanCode?bar_code=6921168509256").getString("price"));
        device.back();
        tapTo("非烟商品", GoodsListActivity.class);
        waitText("龙井茶饮");
    }

    /**
     * This expects Main to be on top, since it taps the "我的" tab first and then the "设置" row.
     */
    SettingsActivity openSettings() {
        device.tap("我的");
        return tapTo("设置", SettingsActivity.class);
    }

    /**
     * Reading from the running application keeps expectations in line with the resources the
     * screens use.
     */
    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
