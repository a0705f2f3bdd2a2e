/*
 * Drives the merchant screens for accounts with different rights. openList logs in and opens the
 * merchant menu entry. search types keywords, fires the keyboard search action and passes the
 * expected row count to list. setValue writes form fields straight through BaseEditItem instead of
 * typing. Rights arrive from the server after the list loads, so tests wait for the add button or
 * the adapter's delete flag before relying on them.
 */
package com.android.jcycgj.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.android.jcycgj.R;
import com.android.jcycgj.ui.activity.location.AddressPickActivity;
import com.android.jcycgj.ui.activity.merchant.MerchantAddActivity;
import com.android.jcycgj.ui.activity.merchant.MerchantDetailActivity;
import com.android.jcycgj.ui.activity.merchant.MerchantEditActivity;
import com.android.jcycgj.ui.activity.merchant.MerchantListActivity;
import com.android.jcycgj.ui.view.form.BaseEditItem;

import org.junit.Test;

/** Merchants: list and search, add (with the map address pick), details, edit, delete, and the rights. */
public class MerchantJobsTest extends MerchantTestBase {

    private MerchantListActivity openList(String user, String password) {
        login(user, password);
        return tapMenu("商户管理", MerchantListActivity.class);
    }

    private RecyclerView search(String keywords, int rows) {
        EditText etSearch = device.top().findViewById(R.id.etSearch);
        etSearch.setText(keywords);
        // Fires the search action on the field as the keyboard's search key would; setting the
        // text alone starts no search.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return list(rows);
    }

    private void setValue(int id, String value) {
        ((BaseEditItem) device.top().findViewById(id)).setValue(value);
    }

    @Test
    public void listAndSearchMerchants() {
        openList("manager01", "Manager123");
        // manager01 sees six merchants.
        list(6);
        RecyclerView list = search("shop1003", 1);
        assertEquals(string(R.string.user_name_value, "shop1003"), textInRow(list, 0, R.id.tvTitle));
        assertEquals(string(R.string.lisence_number_value, "330106100103"), textInRow(list, 0, R.id.tvTitleSub));
        // An empty search only shows please_input_keywords, and the single row from the last
        // search stays.
        search("", 1);
        waitToast(string(R.string.please_input_keywords));
    }

    @Test
    public void addMerchantWithMapAddress() {
        openList("manager01", "Manager123");
        list(6);
        waitText(string(R.string.add));
        device.tap(string(R.string.add));
        MerchantAddActivity add = waitFor(MerchantAddActivity.class);
        // A select field without a hint of its own asks to choose.
        assertEquals(string(R.string.please_choose), ((TextView) add.findViewById(R.id.etClientManager).findViewById(R.id.tvEditValue)).getHint().toString());
        setValue(R.id.etUsername, "shop2001");
        setValue(R.id.etOriginPassword, "Abc12345");
        setValue(R.id.etShopName, "新开小店");
        setValue(R.id.etReceivePhone, "13900002001");
        // The address field opens the map picker on click, and settle lets the new screen start.
        add.findViewById(R.id.etShopAddress).findViewById(R.id.tvEditValue).performClick();
        device.settle();
        waitFor(AddressPickActivity.class);
        waitText("北山路烟酒店");
        // Done hands the picked place back: the form gets its street address and the merchant its
        // latitude, 30.2596.
        device.tap(string(R.string.done));
        waitFor(MerchantAddActivity.class);
        assertEquals("北山路52号", ((BaseEditItem) add.findViewById(R.id.etShopAddress)).getValue().toString());
        assertEquals(30.2596, add.mMerchantAdd.getLatitude(), 1e-6);
        device.tap(string(R.string.save));
        waitToast(string(R.string.add_success));
        waitFor(MerchantListActivity.class);
        // After the save the list grows from 6 rows to 7.
        list(7);
        RecyclerView list = search("shop2001", 1);
        tapInRow(list, 0, R.id.item_content);
        waitFor(MerchantDetailActivity.class);
        waitText("新开小店");
        assertTrue(shown("manager01"));
    }

    @Test
    public void viewAndEditMerchant() {
        openList("manager01", "Manager123");
        list(6);
        waitText(string(R.string.add)); // the sub-rights answer, which also gives the details their Edit
        tapInRow(search("shop1001", 1), 0, R.id.item_content);
        waitFor(MerchantDetailActivity.class);
        waitText("北山路烟酒店");
        // The details show the region chain and the licence number.
        assertTrue(shown("浙江省-杭州市-西湖区-北山街道"));
        assertTrue(shown("330106100101"));
        device.tap(string(R.string.edit));
        waitFor(MerchantEditActivity.class);
        setValue(R.id.etShopName, "北山路烟酒总店");
        device.tap(string(R.string.save));
        waitToast(string(R.string.edit_success));
        waitFor(MerchantDetailActivity.class);
        waitText("北山路烟酒总店");
    }

    @Test
    public void deleteMerchantWithTheRight() {
        MerchantListActivity screen = openList("admin01", "Admin1234");
        list(7);
        // The delete right arrives after the list loads, so wait up to 10 seconds for the
        // adapter's flag before tapping a row's delete.
        assertTrue(device.waitUntil(() -> screen.mAdapter.isCanDelete(), 10));
        tapInRow(search("shop1004", 1), 0, R.id.tvDelete);
        waitText(string(R.string.merchant_delete_tips));
        device.tap("tvSure");
        waitToast(string(R.string.delete_success));
        // After the delete, searching shop100 finds 3 rows.
        search("shop100", 3);
    }

    @Test
    public void rightsHideDeleteFromAManager() {
        // manager01 may add and edit but not delete
        MerchantListActivity screen = openList("manager01", "Manager123");
        list(6);
        // The add button appearing shows the rights answer has arrived; update is allowed and
        // delete is not.
        waitText(string(R.string.add));
        assertTrue(screen.getMCanUpdate());
        assertFalse(screen.mAdapter.isCanDelete());
    }

    @Test
    public void rightsHideAddEditFromAMerchant() {
        login("store01", "Store1234");
        // store01 has no merchant menu entry, so the screen is opened directly with a menu code to
        // check that the screen itself withholds add, update and delete.
        device.waitSeconds(1);
        assertFalse(shown("商户管理"));
        MerchantListActivity screen = open(MerchantListActivity.class, "menu_code", "business_list");
        device.waitSeconds(1);
        assertFalse(shown(string(R.string.add)));
        assertFalse(screen.getMCanUpdate());
        assertFalse(screen.mAdapter.isCanDelete());
    }

    @Test
    public void pickAddressOnMap() {
        login("manager01", "Manager123");
        // Starts the picker at a given centre; the first screen marker and the camera target must
        // sit exactly on it.
        device.top().startActivity(new Intent(device.top(), AddressPickActivity.class).putExtra("title", "店铺地址")
                .putExtra("latitude", 30.2630).putExtra("longitude", 120.1475));
        AddressPickActivity pick = waitFor(AddressPickActivity.class);
        waitText("宝石山超市");
        waitText("宝石山");
        // The place list follows this centre, so the place chosen in the add test is absent.
        assertFalse(shown("北山路烟酒店"));
        Marker centre = pick.getMapView().getMap().getMapScreenMarkers().get(0);
        assertEquals(30.2630, centre.getPosition().latitude, 1e-9);
        assertEquals(120.1475, pick.getMapView().getMap().getCameraPosition().target.longitude, 1e-9);
        EditText keywords = pick.findViewById(R.id.etInputKeywords);
        keywords.setText("断桥");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText("断桥残雪");
        // A keyword search replaces the nearby list and its match is selected without a tap.
        assertEquals("断桥残雪", pick.mAdapter.getSelectedOne().getTitle());
        assertFalse(shown("宝石山超市"));
    }
}
