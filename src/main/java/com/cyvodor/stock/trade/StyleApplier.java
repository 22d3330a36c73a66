/*
 * Applies per-view styles held in two maps keyed by view id, which setViewBackgrounds and
 * setTextColors store. applyStyles2 looks up each id under the given root view and sets
 * backgrounds first, then text colors. Ids not found under the root, and values of unhandled
 * types, are skipped.
 */
package com.cyvodor.stock.trade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * use hashmap to store the backgrounds and color const.
 */
public class StyleApplier extends ViewStyleHelper {
    /**
     * apply styles for the specific views.
     *
     * @param skinStyles
     * @param view
     */
    public void applyStyles2(int skinStyles, View view) {
        applyBackgrounds(view);
        applyTextColors2(view);
    }

    /**
     * Values are a Drawable, a resource id (Integer) or a color string. The field is null until
     * setViewBackgrounds is called, and until then applyBackgrounds does nothing.
     */
    private Map backgrounds;

    /**
     * apply view backgrounds for the specific views.
     *
     * @param view
     */
    public void applyBackgrounds(View view) {
        if (backgrounds != null && backgrounds.size() > 0) {
            Set keys = backgrounds.entrySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                View targetView = view.findViewById((Integer) entry.getKey());
                if (targetView != null) {
                    if (entry.getValue() instanceof Drawable) {
                        Drawable drawable = (Drawable) entry.getValue();
                        // Builds a new Drawable from the shared constant state so each view gets
                        // its own instance rather than the one stored in the map. Without a
                        // constant state, the stored Drawable is set directly.
                        if (drawable.getConstantState() instanceof Drawable.ConstantState) {
                            drawable = drawable.getConstantState().newDrawable();
                        }
                        targetView.setBackgroundDrawable(drawable);
                    } else if (entry.getValue() instanceof Integer) {
                        int resid = (Integer) entry.getValue();
                        targetView.setBackgroundResource(resid);
                    } else if (entry.getValue() instanceof String) {
                        // Color.parseColor throws IllegalArgumentException for an unrecognised
                        // string, which ends the loop before the remaining entries.
                        int color = Color.parseColor((String) entry.getValue());
                        targetView.setBackgroundColor(color);
                    }
                }
            }
        }
    }

    private Map textColors2;

    @Override
    public void setTextColors(Map value) {
        textColors2 = value;
    }

    /**
     * apply text color for the specific TextView.
     *
     * @param view
     */
    public void applyTextColors2(View view) {
        if (textColors2 != null && textColors2.size() > 0) {
            Set keys = textColors2.entrySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                View targetView = view.findViewById((Integer) entry.getKey());
                if (targetView == null) {
                    continue;
                }

                if (targetView instanceof TextView) {  //for TextView only.
                    // Unlike the background map, an Integer here is the color value itself, not a
                    // resource id.
                    if (entry.getValue() instanceof Integer) {
                        ((TextView) targetView).setTextColor(
                                (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        ((TextView) targetView).setTextColor(
                                Color.parseColor((String) entry.getValue()));
                    }
                }
            }
        }
    }

    @Override
    public void setViewBackgrounds(Map value) {
        backgrounds = value;
    }
}
