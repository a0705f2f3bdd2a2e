/*
 * Checks MerchantPresenter's add and edit validation of a merchant. Each case builds a
 * MerchantInfo with only district, user name and password set, then compares the returned string
 * with the app's string resources. An empty result means the merchant passed; any other value is
 * the message of the failing rule. The add path goes through add(), and the edit path is called
 * directly on the same presenter and context.
 */
package com.android.jcycgj.merchant;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.MerchantInfo;
import com.android.jcycgj.presenter.MerchantPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The checks a merchant passes before it is saved: district, user name, password. */
public class MerchantRulesTest extends MerchantTestBase {
    /**
     * Robolectric's application context, passed to the presenter so that it can return messages
     * from the app's resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MerchantPresenter presenter = new MerchantPresenter();

    private MerchantInfo merchant(String district, String username, String password) {
        MerchantInfo m = new MerchantInfo();
        m.setDistrictId(district);
        m.setUsername(username);
        m.setPassword(password);
        return m;
    }

    /**
     * Runs the add-time checks. With a valid district and user name, only the password decides the
     * result, so each case varies one field.
     */
    private String add(String district, String username, String password) {
        return presenter.verifyMerchantInfoAdd(context, merchant(district, username, password));
    }

    @Test
    public void districtIsRequired() {
        assertEquals(string(R.string.district_cant_be_null), add("", "shop3001", "Abc12345"));
        assertEquals("", add("330106", "shop3001", "Abc12345"));
    }

    @Test
    public void userNameHasAtLeastFourCharacters() {
        assertEquals(string(R.string.user_name_cant_be_null), add("330106", "", "Abc12345"));
        // Three characters fail and four pass, so the minimum length is four.
        assertEquals(string(R.string.please_input_correct_username), add("330106", "abc", "Abc12345"));
        assertEquals("", add("330106", "abcd", "Abc12345"));
    }

    @Test
    public void passwordHasLettersAndDigitsAndAtLeastEight() {
        assertEquals(string(R.string.origin_password_cant_be_null), add("330106", "shop3001", ""));
        // Letters only, digits only and a seven-character mix all fail with the same message, so
        // letters, digits and eight characters are each required.
        assertEquals(string(R.string.please_input_correct_origin_password), add("330106", "shop3001", "abcdefgh"));
        assertEquals(string(R.string.please_input_correct_origin_password), add("330106", "shop3001", "12345678"));
        assertEquals(string(R.string.please_input_correct_origin_password), add("330106", "shop3001", "Abc1234"));
        // on edit an empty password keeps the old one
        assertEquals("", presenter.verifyMerchantInfoEdit(context, merchant("330106", "shop3001", "")));
        // A non-empty password on edit still goes through the rule, but fails with the
        // modified-password message instead.
        assertEquals(string(R.string.please_input_correct_modified_password),
                presenter.verifyMerchantInfoEdit(context, merchant("330106", "shop3001", "abcdefgh")));
    }
}
