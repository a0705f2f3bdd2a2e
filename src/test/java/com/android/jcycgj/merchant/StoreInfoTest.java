/*
 * Drives the store screens as two users. store01 opens its own store from the My tab and fails a
 * save with a five-digit phone. It then saves a new name and phone and sees both on the detail
 * screen. manager01 opens store 101's detail directly and must not see the edit action.
 */
package com.android.jcycgj.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.business.BusinessDetailActivity;
import com.android.jcycgj.ui.activity.business.BusinessEditActivity;

import org.junit.Test;

/** Store info: a merchant views and edits its own store; the phone rule; the update right. */
public class StoreInfoTest extends MerchantTestBase {

    @Test
    public void viewAndEditOwnStore() {
        login("store01", "Store1234");
        device.tap("rbFunMy");
        tapMenu("店铺信息", BusinessDetailActivity.class);
        waitText("北山便利店");
        waitText("浙江省/杭州市/西湖区/北山街道");
        waitText(string(R.string.edit));
        device.tap(string(R.string.edit));
        BusinessEditActivity edit = waitFor(BusinessEditActivity.class);
        EditText phone = edit.findViewById(R.id.et_receive_phone);
        phone.setText("12345");
        device.tap(string(R.string.save));
        // The phone check reports through the field's error, not a toast, so the error text is
        // what gets compared.
        assertEquals("请输入正确的手机格式", String.valueOf(phone.getError()));
        phone.setText("13900009999");
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText("北山便利总店");
        // tapAgain waits past the one-tap-a-second throttle, because the first save tap was used
        // just before.
        tapAgain(string(R.string.save));
        waitToast("修改成功");
        waitFor(BusinessDetailActivity.class);
        waitText("北山便利总店");
        waitText("13900009999");
    }

    @Test
    public void editHiddenWithoutTheUpdateRight() {
        login("manager01", "Manager123");
        open(BusinessDetailActivity.class, "user_id", "101");
        waitText("北山路烟酒店");
        // Gives the detail screen time to apply the user's rights, so the edit button's absence is
        // not checked before it could have appeared.
        device.waitSeconds(1);
        assertFalse(shown(string(R.string.edit)));
    }
}
