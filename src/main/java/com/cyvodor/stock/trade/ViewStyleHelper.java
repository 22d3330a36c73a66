/*
 * Applies skin backgrounds and text colours to Android views from style data set through the
 * setters. applyBackgroundStyle and applyTextStyle read a list indexed by mark type, whose maps go
 * from a skin key to a style, and apply the style whose key equals skinArray[skinIndex].
 * applyStyles instead walks maps from view id to style and sets each matching subview. A style is
 * a Drawable, an Integer, or a colour String for Color.parseColor.
 */
package com.cyvodor.stock.trade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ViewStyleHelper {
	private ArrayList backgroundStyles;
	private ArrayList textStyles;

	private Map viewBackgrounds;
	private Map textColors;

	public ArrayList getBackgroundStyles() {
		return backgroundStyles;
	}

	public void applyBackgroundStyle(int markType, int[] skinArray,
			int skinIndex, View targetView) {
		if (backgroundStyles != null && backgroundStyles.size() > 0) {
			for (int i = 0, len = backgroundStyles.size(); i < len; i++) {
				// markType must be a valid index into backgroundStyles and skinIndex into
				// skinArray, or an index exception is thrown.
				Map styles = (Map) backgroundStyles.get(markType);
				for (Iterator iter = styles.entrySet().iterator(); iter.hasNext();) {
					Map.Entry style = (Entry) iter.next();
					if (((Integer) style.getKey()).intValue() == skinArray[skinIndex]) {
						if (style.getValue() instanceof Drawable) {
							Drawable value = (Drawable) style.getValue();
							// A null constant state fails instanceof and the stored Drawable is
							// used as is; otherwise each view gets a new Drawable from the shared
							// state.
							if (value.getConstantState() instanceof ConstantState) {
								value = ((ConstantState) value.getConstantState()).newDrawable();
							}
							targetView.setBackgroundDrawable(value);
						} else if (style.getValue() instanceof Integer) {
							// Here an Integer is a drawable resource id, while in the text methods
							// an Integer is the colour value itself.
							targetView.setBackgroundResource(((Integer) style.getValue()).intValue());
						} else if (style.getValue() instanceof String) {
							// Color.parseColor accepts forms such as "#RRGGBB" and throws
							// IllegalArgumentException on text it cannot parse.
							targetView.setBackgroundColor(Color.parseColor((String) style.getValue()));
						}
					}
				}
			}
		}
	}

	public void applyTextStyle(int vew, int[] skinArray, int skinIndex,	TextView targetView) {
		if (textStyles != null && textStyles.size() > 0) {
			for (int i = 0, len = textStyles.size(); i < len; i++) {
				// Same lookup as for backgrounds, but only Integer colours and colour strings
				// apply; a Drawable value is ignored.
				Map styles = (Map) textStyles.get(vew);
				for (Iterator iter = styles.entrySet().iterator(); iter.hasNext();) {
					Map.Entry style = (Entry) iter.next();
					if (((Integer) style.getKey()).intValue() == skinArray[skinIndex]) {
						if (style.getValue() instanceof Integer) {
							targetView.setTextColor(((Integer) style.getValue()).intValue());
						} else if (style.getValue() instanceof String) {
							targetView.setTextColor(Color.parseColor((String) style.getValue()));
						}
					}
				}
			}
		}
	}

	public void setBackgroundStyles(ArrayList backgroundStyles) {
		this.backgroundStyles = backgroundStyles;
	}

	public void setTextColors(Map textColors) {
		this.textColors = textColors;
	}

	public ArrayList getTextStyles() {
		return textStyles;
	}

	/**
	 * Backgrounds are applied before text colours, both searched under the given view.
	 */
	public void applyStyles(int styleId, View view) {
		applyViewBackgrounds(view);
		applyTextColors(view);
	}

	public void setTextStyles(ArrayList textStyles) {
		this.textStyles = textStyles;
	}

	public void setViewBackgrounds(Map viewBackgrounds) {
		this.viewBackgrounds = viewBackgrounds;
	}

	public Map getTextColors() {
		return textColors;
	}

	public void applyViewBackgrounds(View targetView) {
		if (viewBackgrounds != null && viewBackgrounds.size() > 0) {
			for (Iterator iter = viewBackgrounds.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Entry) iter.next();
				// Ids that findViewById does not find under targetView are skipped.
				View subview = targetView.findViewById(((Integer) entry.getKey()).intValue());
				if (subview != null) {
					if (entry.getValue() instanceof Drawable) {
						Drawable value = (Drawable) entry.getValue();
						if (value.getConstantState() instanceof ConstantState) {
							value = ((ConstantState) value.getConstantState()).newDrawable();
						}
						subview.setBackgroundDrawable(value);
					} else if (entry.getValue() instanceof Integer) {
						subview.setBackgroundResource(((Integer) entry.getValue()).intValue());
					} else if (entry.getValue() instanceof String) {
						subview.setBackgroundColor(Color.parseColor((String) entry.getValue()));
					}
				}
			}
		}
	}

	public Map getViewBackgrounds() {
		return viewBackgrounds;
	}

	public void applyTextColors(View targetView) {
		if (textColors != null && textColors.size() > 0) {
			for (Iterator iter = textColors.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Entry) iter.next();
				View subview = targetView.findViewById(((Integer) entry.getKey()).intValue());
				// Only TextView subviews take a colour; other views with a listed id are left
				// alone.
				if (subview != null && subview instanceof TextView) {
					if (entry.getValue() instanceof Integer) {
						((TextView) subview).setTextColor(((Integer) entry.getValue()).intValue());
					} else if (entry.getValue() instanceof String) {
						((TextView) subview).setTextColor(Color.parseColor((String) entry.getValue()));
					}
				}
			}
		}
	}
}
