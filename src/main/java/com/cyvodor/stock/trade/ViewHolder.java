/*
 * Package-private holder pairing one ImageView with one TextView.
 */
package com.cyvodor.stock.trade;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageView;
    TextView textView;

    ViewHolder() {
    }
}
