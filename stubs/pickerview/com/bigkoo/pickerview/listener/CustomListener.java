// Stand-in for Android-PickerView (com.bigkoo.pickerview): callback that lets the app bind its own custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
