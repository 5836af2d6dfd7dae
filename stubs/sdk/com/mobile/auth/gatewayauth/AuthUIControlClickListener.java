// Stand-in for the Aliyun number-auth SDK (not served by any registry): login page UI events, codes 700000-700004.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
