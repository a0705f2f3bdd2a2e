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
