package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.CourseActivity;
import com.android.jcycgj.ui.activity.PrivacyPermissionSettingActivity;
import com.android.jcycgj.ui.activity.SettingsActivity;
import com.android.jcycgj.ui.activity.WebActivity;
import com.android.jcycgj.ui.activity.setting.SettingPasswordActivity;
import com.android.jcycgj.ui.activity.upload.GoodsImportActivity;
import com.android.jcycgj.ui.activity.upload.GoodsUploadActivity;
import com.android.jcycgj.ui.activity.upload.GoodsUploadErrorActivity;
import com.obvavo.watermelon.view.TitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings (password, price-change switch, privacy page, agreements) and goods upload from a shared file. */
public class SettingsUploadTest extends MiscTestBase {
    /** J6, J26-J28: change the password by its rules, switch the price change, read the privacy page and an agreement. */
    @Test
    public void settingsChangePasswordAndSwitches() {
        login("store01", "Store1234");
        SettingsActivity settings = openSettings();
        CheckBox price = settings.findViewById(R.id.ckPrintPrice);
        assertTrue(device.waitUntil(() -> price.isShown() && !price.isChecked(), 10));
        price.performClick();
        device.waitSeconds(1);
        device.back();
        assertTrue(device.waitUntil(() -> ((CheckBox) openSettings().findViewById(R.id.ckPrintPrice)).isChecked(), 10));

        tapTo(string(R.string.privacy_permission_setting), PrivacyPermissionSettingActivity.class);
        list(5);
        device.back();
        tapTo(string(R.string.privacy_policy), WebActivity.class);
        device.back();

        SettingPasswordActivity pass = tapTo(string(R.string.modify_pass_word), SettingPasswordActivity.class);
        device.type("et_old_pass", "Store1234");
        device.type("et_new_pass", "short1");
        device.tap("btnSubmit");
        assertEquals(string(R.string.please_input_correct_length_password), ((EditText) pass.findViewById(R.id.et_new_pass)).getError());
        device.type("et_new_pass", "Newpass123");
        device.type("et_confirm", "Newpass124");
        device.tap("btnSubmit");
        assertEquals(string(R.string.newpass_not_equal_confirm), ((EditText) pass.findViewById(R.id.et_confirm)).getError());
        device.type("et_confirm", "Newpass123");
        device.tap("btnSubmit");
        waitToast("密码修改成功");
        waitFor(SettingsActivity.class);
    }

    /** J24, J25: a shared csv opens the upload screen; rows in error are listed; stored rows need the update question. */
    @Test
    public void goodsUploadFromASharedFile() throws Exception {
        login("store01", "Store1234");
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.csv");
        Files.write(csv.toPath(), ("商品名称,条码,零售价,单位\n新品可乐,6900000000017,3.50,瓶\n坏行,123,abc,瓶\n农夫山泉550ml,6921168509256,2.50,瓶\n")
                .getBytes(StandardCharsets.UTF_8));
        device.top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(csv), device.top(), GoodsImportActivity.class));
        GoodsUploadActivity upload = waitFor(GoodsUploadActivity.class);
        waitText("共3条");
        assertTrue(device.waitUntil(() -> upload.findViewById(R.id.tvUpload).isShown(), 10));
        device.tap("tvUpload");
        waitText("更新");
        device.tap("更新");
        assertTrue(device.waitUntil(() -> upload.findViewById(R.id.llUploadError).isShown(), 15));
        device.tap("tvLookErrorLog");
        waitFor(GoodsUploadErrorActivity.class);
        list(1);
    }

    /** J25: the upload course lists its videos and images under their headings. */
    @Test
    public void courseListsVideosAndImages() {
        login("store01", "Store1234");
        GoodsImportActivity imp = tapTo("商品上传", GoodsImportActivity.class);
        ((TitleBar) imp.findViewById(R.id.tbTitle)).getRightView().performClick();
        waitFor(CourseActivity.class);
        list(5);
        waitText("视频教程");
        waitText("图片教程");
    }

    SettingsActivity openSettings() {
        device.tap("我的");
        return tapTo("设置", SettingsActivity.class);
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
