package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.CourseActivity;
import com.android.jcycgj.ui.activity.PrivacyPermissionSettingActivity;
import com.android.jcycgj.ui.activity.SettingsActivity;
import com.android.jcycgj.ui.activity.WebActivity;
import com.android.jcycgj.ui.activity.setting.SettingPasswordActivity;
import com.android.jcycgj.ui.activity.upload.GoodsImportActivity;
import com.obvavo.watermelon.view.TitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Settings (password, price-change switch, privacy page, agreements) and the upload course. */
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
        device.waitSeconds(1.2); // the submit button takes one tap a second
        device.tap("btnSubmit");
        assertEquals(string(R.string.newpass_not_equal_confirm), ((EditText) pass.findViewById(R.id.et_confirm)).getError());
        device.type("et_confirm", "Newpass123");
        device.waitSeconds(1.2);
        device.tap("btnSubmit");
        waitToast("密码修改成功");
        waitFor(SettingsActivity.class);
    }

    /** J25: the upload course lists its videos and images under their headings. */
    @Test
    public void courseListsVideosAndImages() {
        login("store01", "Store1234");
        GoodsImportActivity imp = tapTo("商品上传", GoodsImportActivity.class);
        ((View) ((TitleBar) imp.findViewById(R.id.tbTitle)).getRightView().getParent()).performClick();
        waitFor(CourseActivity.class);
        list(5);
        waitText("视频教程");
        waitText("图片教程");
    }

    SettingsActivity openSettings() {
        device.tap("My");
        return tapTo("设置", SettingsActivity.class);
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
