package com.cyvodor.stock.trade;

import android.content.Context;

public interface UiUpdateCallback {
    /**
     * The caller passes in the Context to use for each refresh.
     */
    public void updateUI(Context context);
}
