/*
 * A button that can draw a red circular badge with short text in its top right corner, over its
 * normal look. setBadgeValue stores the text and asks for a redraw. onDraw then skips the badge
 * for null, empty or "0"; otherwise it sizes the circles, stroke and text by the view width
 * divided by a design width of 80.
 */
package tccj.quoteclient.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Button;

import tccj.quoteclient.QcGraphicHelper;

public class TabButton extends Button {
	protected String m_badgeValue = null;
	protected float m_rawWidth = 0;
	protected float m_rawHeight = 0;

	public TabButton(Context context) {
		super(context);
		initConfig();
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}

	private void initConfig() {
		m_rawWidth = 80;
		m_rawHeight = 90;
	}

	/**
	 * Scale factor from the 80-unit design width to the real width, falling back to 1 when the
	 * design width is zero so there is no division by zero.
	 */
	protected float getViewWidthScale() {
		if (m_rawWidth != 0)
			return getWidth() / m_rawWidth;
		return 1;
	}

	protected float getViewHeightScale() {
		if (m_rawWidth != 0)
			return getWidth() / m_rawWidth;
		return 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (m_badgeValue == null || "".equals(m_badgeValue)
				|| "0".equals(m_badgeValue))
			return;

		// Worked example at a width of 160: the scale is 2, so the filled circle has radius 26
		// centred at (128, 32). The white ring has radius 27 centred at (127, 33) with a stroke of
		// 4. Both are inset 6 from the right and top edges.
		final float circleStorke = 13 * getViewWidthScale();
		final float circleSoild = 13.5f * getViewWidthScale();

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// The rectangle only bounds the gradient, which runs from rc.top to rc.bottom (6 to 58 at
		// width 160); the shader overrides the plain red set just before it.
		RectF rc = new RectF();
		rc.left = getWidth() - 13 * getViewWidthScale() * 2 - 3
				* getViewWidthScale();
		rc.top = 3 * getViewWidthScale();
		rc.right = getWidth() - 3 * getViewWidthScale();
		rc.bottom = circleStorke * 2f + 3 * getViewWidthScale();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1 * getViewWidthScale());
		paint.setColor(Color.RED);
		paint.setShader(new LinearGradient(rc.left, rc.top, rc.left, rc.bottom,
				Color.rgb(243, 90, 97), Color.rgb(223, 1, 12),
				Shader.TileMode.MIRROR));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getWidth() - circleStorke - 3 * getViewWidthScale(),
				circleStorke + 3 * getViewWidthScale(), circleStorke, paint);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getViewWidthScale());
		canvas.drawCircle(getWidth() - circleSoild - 3 * getViewWidthScale(),
				circleSoild + 3 * getViewWidthScale(), circleSoild, paint);

		paint.setTextSize(16 * getViewWidthScale());
		QcGraphicHelper
				.drawText(m_badgeValue, canvas, paint, getWidth() - circleStorke
						- 3 * getViewWidthScale(), circleStorke + 3
						* getViewWidthScale(), 36);
	}

	public void setBadgeValue(String value) {
		this.m_badgeValue = value;
		invalidate();
	}
}
