// Stand-in for the Aliyun number-auth SDK (not served by any registry): gets the inflated custom layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    /** Called by PhoneNumberAuthHelper before onViewCreated. */
    public void setRootView(View view) {
        rootView = view;
    }

    public final View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
