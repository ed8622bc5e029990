/* Plain stand-in for the share and sign-in service's UMShareAPI (a sign-in service is not rebuilt): it does nothing. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub, while UMShareAPI hands the result to the pending share or sign-in
     * callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
