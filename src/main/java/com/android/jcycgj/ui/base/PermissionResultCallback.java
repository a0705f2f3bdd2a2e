package com.android.jcycgj.ui.base;

import com.obvavo.watermelon.rx.PermissionModule;

import java.util.List;

/**
 * The methods of BaseActivity.PermissionCallback. Declared in Java so that Kotlin implementers may
 * take the lists as List or MutableList, with or without nullable elements.
 */
public interface PermissionResultCallback {
    void onGrant(List<PermissionModule> grantList);

    void onDeny(List<PermissionModule> denyList);
}
