/*
 * Static drawing helpers for chart views: bit-flag text alignment, dash patterns, four shared
 * bitmaps decoded on first use, mapping of data series to screen points, colours for rises and
 * falls, aligned text and gradient-filled bars. Values become pixels by a linear scale where the
 * top of the value range maps to the top edge and y grows downward, so larger values sit higher on
 * screen. The bitmap getters cache into static fields, so every later call returns the same Bitmap
 * whatever Context is passed. Each drawing method builds its own Paint, except drawText, which
 * changes the Paint it is given.
 */
package tccj.quoteclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

import tccj.quoteclient.Model.StockDayData;

public class QcGraphicHelper
{
	/**
	 * Each flag is a single bit, so one horizontal and one vertical flag can be ORed into one int,
	 * for example QTA_Right | QTA_Top = 10.
	 */
	public static final class QcTextAlign
	{
		public static final int QTA_Left = 1;
		public static final int QTA_Right = 2;
		public static final int QTA_Center = 4;
		public static final int QTA_Top = 8;
		public static final int QTA_Bottom = 16;
		public static final int QTA_VCenter = 32;
		/**
		 * When several horizontal bits are set, Left wins over Right and Right over Center; 0
		 * comes back when none is set, so 10 gives QTA_Right.
		 */
		public static final int getHorAlign( int nAlign )
		{
			if( ( nAlign & QTA_Left ) != 0 )
				return QTA_Left;
			else if( ( nAlign & QTA_Right ) != 0 )
				return QTA_Right;
			else if( ( nAlign & QTA_Center ) != 0 )
				return QTA_Center;
			return 0;
		}
		/**
		 * Same rule for the vertical bits, Top before Bottom before VCenter, with 0 when none is
		 * set; 10 gives QTA_Top.
		 */
		public static final int getVerAlign( int nAlign )
		{
			if( ( nAlign & QTA_Top ) != 0 )
				return QTA_Top;
			else if( ( nAlign & QTA_Bottom ) != 0 )
				return QTA_Bottom;
			else if( ( nAlign & QTA_VCenter ) != 0 )
				return QTA_VCenter;
			return 0;
		}
	}
	/**
	 * Interval arrays for DashPathEffect, alternating drawn and skipped lengths, passed to
	 * paintDashLine as dashType.
	 */
	public static final class QcDashLineType
	{
		public static final float[] DT_DashDash = new float[] { 5, 5, 5, 5 };
		public static final float[] DT_DashDot = new float[] { 5, 1, 5, 1 };
		public static final float[] DT_DotDash = new float[] { 1, 5, 1, 5 };
		public static final float[] DT_DotDot1 = new float[] { 1, 1, 1, 1 };
		public static final float[] DT_DotDot2 = new float[] { 2, 2, 2, 2 };
	}
	/**
	 * Process-wide caches, null until the matching getter decodes them and never reset afterwards.
	 */
	protected static Bitmap		g_bitmapLock   = null;
	protected static Bitmap		g_bitmapDetail = null;
	protected static Bitmap		g_bitmapUp     = null;
	protected static Bitmap		g_bitmapDown   = null;
	/**
	 * The resource is decoded only on the first call; the context of later calls is not used.
	 */
	public static final Bitmap getAuthorityBitmap( Context context )
	{
		if( g_bitmapLock == null )
			g_bitmapLock = BitmapFactory.decodeResource( context.getResources( ), R.drawable.lock );
		return g_bitmapLock;
	}
	public static final Bitmap getStockDetailBitmap( Context context )
	{
		if( g_bitmapDetail == null )
			g_bitmapDetail = BitmapFactory.decodeResource( context.getResources( ), R.drawable.icon_detail );
		return g_bitmapDetail;
	}
	public static final Bitmap getStockShareUpBitmap( Context context )
	{
		if( g_bitmapUp == null )
			g_bitmapUp = BitmapFactory.decodeResource( context.getResources( ), R.drawable.share_up_bg );
		return g_bitmapUp;
	}
	public static final Bitmap getStockShareDownBitmap( Context context )
	{
		if( g_bitmapDown == null )
			g_bitmapDown = BitmapFactory.decodeResource( context.getResources( ), R.drawable.share_down_bg );
		return g_bitmapDown;
	}
	/**
	 * Centres the bitmap on rc, with alpha from 0 (transparent) to 255; nothing is drawn when
	 * canvas or bitmap is null. The half sizes use integer division, so a width of 21 shifts left
	 * by 10.
	 */
	public static final void drawBitmapCenter( Canvas canvas, Bitmap bitmap, RectF rc, int nAlpha )
	{
		if( ( bitmap != null ) && ( canvas != null ) )
		{
			Paint paint = new Paint( );
			paint.setAntiAlias( true );
			paint.setAlpha( nAlpha );
			float tlLeft = rc.centerX( ) - ( bitmap.getWidth( ) / 2 );
			float tlTop = rc.centerY( ) - ( bitmap.getHeight( ) / 2 );
			canvas.drawBitmap( bitmap, tlLeft, tlTop, paint );
		}
	}
	/**
	 * The bitmap's right edge touches rc.right and it is centred vertically, with the same null
	 * and alpha handling as drawBitmapCenter.
	 */
	public static final void drawBitmapRight( Canvas canvas, Bitmap bitmap, RectF rc, int nAlpha )
	{
		if( ( bitmap != null ) && ( canvas != null ) )
		{
			Paint paint = new Paint( );
			paint.setAntiAlias( true );
			paint.setAlpha( nAlpha );
			float tlLeft = rc.right - bitmap.getWidth( );
			float tlTop = rc.centerY( ) - ( bitmap.getHeight( ) / 2 );
			canvas.drawBitmap( bitmap, tlLeft, tlTop, paint );
		}
	}
	/**
	 * Largest absolute distance of any value from nBase, starting at 0, so an empty list gives 0;
	 * for [9, 12] around 10 the result is 2.
	 */
	public static final double calcSwing( ArrayList< Double > ayData, double nBase )
	{
		double dMax = 0.0;
		for( int i = 0; i < ayData.size( ); ++i )
		{
			dMax = Math.max( dMax, Math.abs( ayData.get( i ) - nBase ) );
		}
		return dMax;
	}
	// 返回的点数组按 x, y, x, y, ... 交替排列
	public static final float[] getPolyLinePos( ArrayList< Double > ayData,
												double dMax,
												double dMin,
												float nHeight,
												float nTop,
												float nWidth,
												float nLeft,
												int nMax1times )
	{
		// Stays null for a null or empty list, so callers must check before drawing.
		float[] fPosition = null;
		if( ( ayData != null ) && ( ayData.size( ) > 0 ) )
		{
			int nSize = ayData.size( );
			fPosition = new float[ nSize * 2 ];
			// Pixels per data unit; y = nTop + (dMax - v) * step puts dMax at nTop and dMin at
			// nTop + nHeight. With dMax 20, dMin 10, nHeight 100, nTop 5, a value of 15 lands at y
			// 55.
			float fVStep = (float)( nHeight / ( dMax - dMin ) );
			// nMax1times is the number of horizontal steps across nWidth: with nWidth 200 and
			// nMax1times 100 each point is 2 px apart, so point 3 sits at nLeft + 6.
			float fHStep = nWidth / nMax1times;
			for( int i = 0; i < nSize; ++i )
			{
				float fDiff = (float)( fVStep * ( dMax - ayData.get( i ) ) );
				fPosition[ i * 2 ] = i * fHStep + nLeft;
				fPosition[ i * 2 + 1] = nTop + fDiff;
			}
		}
		return fPosition;
	}
	/**
	 * Integer overload without offsets: x starts at 0 and y at 0 for nMax. When nMax equals nMin
	 * the float division yields Infinity for a positive nHeight, and every y is then set to 0.
	 */
	public static final float[] getPolyLinePos( ArrayList< Integer > ayData,
												float nHeight,
												float nWidth,
												int nMax,
												int nMin,
												int nMax1times )
	{
		float[] fPosition = null;
		if( ( ayData != null ) && ( ayData.size( ) > 0 ) )
		{
			fPosition = new float[ ayData.size( ) * 2 ];
			float fVStep = nHeight * 1.0f / ( nMax - nMin ) * 1.0f;
			float fHStep = ( nWidth * 1.0f ) / nMax1times;
			for( int i = 0; i < ayData.size( ); ++i )
			{
				fPosition[ i * 2 ] = i * fHStep;
				if( Float.isInfinite( fVStep ) )
					fPosition[ i * 2 + 1] = 0;
				else
					fPosition[ i * 2 + 1] = ( nMax - ayData.get( i ) ) * fVStep;
			}
		}
		return fPosition;
	}
	/**
	 * Float overload following the same rule: y = (fMax - v) * step, or 0 for every point when the
	 * step is infinite.
	 */
	public static final float[] getPolyLinePos( ArrayList< Float > ayData,
												float nHeight,
												float nWidth,
												float fMax,
												float fMin,
												int nMax1times )
	{
		float[] fPosition = null;
		if( ( ayData != null ) && ( ayData.size( ) > 0 ) )
		{
			fPosition = new float[ ayData.size( ) * 2 ];
			float fVStep = nHeight * 1.0f / ( fMax - fMin ) * 1.0f;
			float fHStep = ( nWidth * 1.0f ) / nMax1times;
			for( int i = 0; i < ayData.size( ); ++i )
			{
				fPosition[ i * 2 ] = i * fHStep;
				if( Float.isInfinite( fVStep ) )
					fPosition[ i * 2 + 1] = 0;
				else
					fPosition[ i * 2 + 1] = ( fMax - ayData.get( i ) ) * fVStep;
			}
		}
		return fPosition;
	}
	/**
	 * Double overload; the step is kept in double for precision and each y is narrowed to float
	 * only when stored.
	 */
	public static final float[] getPolyLinePos( ArrayList< Double > ayData,
												float nHeight,
												float nWidth,
												double dMax,
												double dMin,
												int nMax1times )
	{
		float[] fPosition = null;
		if( ( ayData != null ) && ( ayData.size( ) > 0 ) )
		{
			fPosition = new float[ ayData.size( ) * 2 ];
			double dVStep = ( nHeight * 1.0 ) / ( dMax - dMin ) * 1.0;
			float fHStep = nWidth / nMax1times;
			for( int i = 0; i < ayData.size( ); ++i )
			{
				fPosition[ i * 2 ] = i * fHStep;
				// Equal dMax and dMin give an infinite step for a positive nHeight, and all points
				// collapse onto the top edge.
				if( Double.isInfinite( dVStep ) )
					fPosition[ i * 2 + 1] = 0;
				else
					fPosition[ i * 2 + 1] = new Float( ( dMax - ayData.get( i ) ) * dVStep );
			}
		}
		return fPosition;
	}
	/**
	 * Strokes one straight dashed segment from (x1, y1) to (x2, y2) with stroke width swidth;
	 * dashType may be a QcDashLineType array or any even-length interval list.
	 */
	public static final void paintDashLine( float x1,
											float y1,
											float x2,
											float y2,
											float swidth,
											Canvas canvas,
											int nColor,
											float[] dashType )
	{
		Paint paint = new Paint( );
		paint.setAntiAlias( true );
		Path path = new Path( );
		path.moveTo( x1, y1 );
		path.lineTo( x2, y2 );
		// The phase of 1 starts the pattern one unit into the first interval.
		PathEffect peEffect = new DashPathEffect( dashType, 1 );
		paint.setPathEffect( peEffect );
		paint.setStyle( Paint.Style.STROKE );
		paint.setColor( nColor );
		paint.setStrokeWidth( swidth );
		canvas.drawPath( path, paint );
	}
	/**
	 * Red above the base, black on exact double equality, green below.
	 */
	public static final int getTextColor( double dNow, double dBase )
	{
		if( dNow > dBase )
			return Color.RED;
		else if( dNow == dBase )
			return Color.BLACK;
		else
			return Color.rgb( 0x54, 0x91, 0x5f );
	}
	/**
	 * Same colour rule applied to a difference already computed by the caller.
	 */
	public static final int getTextColor( double dDiff )
	{
		if( dDiff > 0 )
			return Color.RED;
		else if( dDiff == 0 )
			return Color.BLACK;
		else
			return Color.rgb( 0x54, 0x91, 0x5f );
	}
	/**
	 * Draws the text anchored at (fPaintX, fPaintY) as nAlign requests, and leaves paint's text
	 * alignment set to the value it chose.
	 */
	public static final void drawText( String strText,
									   Canvas canvas,
									   Paint paint,
									   float fPaintX,
									   float fPaintY,
									   int nAlign )
	{
		float fDesY;
		// fm.top is negative and fm.bottom positive relative to the baseline, so 1 - (top +
		// bottom) gives a height above the baseline; top -20 and bottom 5 give 16.
		Paint.FontMetrics fm = paint.getFontMetrics( );
		float fDesH = fm.top + fm.bottom;
		fDesH = 1.0f - fDesH;
		int nVerAlign = QcTextAlign.getVerAlign( nAlign );
		// Top drops the baseline by that height so the text hangs below fPaintY; Bottom, or no
		// vertical flag, uses fPaintY as the baseline; VCenter drops it by half.
		if( nVerAlign == QcTextAlign.QTA_Top )
		{
			fDesY = fPaintY + fDesH;
		}
		else if( nVerAlign == QcTextAlign.QTA_Bottom )
			fDesY = fPaintY;
		else if( nVerAlign == QcTextAlign.QTA_VCenter )
		{
			fDesY = fPaintY + fDesH / 2;
		}
		else
			fDesY = fPaintY;
		// Centre stays as the default when no horizontal flag is set.
		Paint.Align align = Paint.Align.CENTER;
		int nHorAlign = QcTextAlign.getHorAlign( nAlign );
		if( nHorAlign == QcTextAlign.QTA_Right )
			align = Paint.Align.RIGHT;
		else if( nHorAlign == QcTextAlign.QTA_Left )
			align = Paint.Align.LEFT;
		paint.setTextAlign( align );
		canvas.drawText( strText, fPaintX, fDesY, paint );
	}
	/**
	 * dOpen0, dHigh0, dLow0, dClose0
	 * @param data
	 * @param nMaxPrice
	 * @param nMinPrice
	 * @param nHeight
	 * @return [0]=open
	 * 		   [1]=high
	 * 		   [2]=low
	 * 		   [3]=close
	 */
	public static float[] calcKlinePts( StockDayData data,
											 int nMaxPrice,
											 int nMinPrice,
											 float nHeight,
											 float fBeginPos )
	{
		// Each price maps to y = fBeginPos + (nMaxPrice - price) * nHeight / (nMaxPrice -
		// nMinPrice); with max 110, min 100, height 50 and begin 0, a close of 104 gives 30.
		float[] points = new float[4];
		float fUnit = nHeight / ( nMaxPrice - nMinPrice );
		float fDiff = fUnit * ( nMaxPrice - data.m_nOpenPrice );
		points[0] = fBeginPos + fDiff;
		fDiff = fUnit * ( nMaxPrice - data.m_nHiPrice );
		points[1] = fBeginPos + fDiff;
		fDiff = fUnit * ( nMaxPrice - data.m_nLoPrice );
		points[2] = fBeginPos + fDiff;
		fDiff = fUnit * ( nMaxPrice - data.m_nClosePrice );
		points[3] = fBeginPos + fDiff;
		return points;
	}
	/**
	 * X of slot nOffset when nWidthSpan is split into nAvaiCount equal slots starting at
	 * nPaintPos; span 300, 100 slots, offset 7 and position 10 give 31.
	 */
	public static final float calcXByOffset( int nOffset,
											 float nWidthSpan,
											 float nPaintPos,
											 int nAvaiCount )
	{
		float nDelta = (float)( nWidthSpan ) / (float) nAvaiCount;
		float x = (float) nPaintPos + (float) nOffset * (float) nDelta;
		return x;
	}
	/**
	 * Fills rc as two halves with mirrored gradients, nColor1 at the outer edges and nColor2 along
	 * the centre line; bHorizontal splits it into top and bottom halves, otherwise into left and
	 * right.
	 */
	public static final void drawSingleStick( Canvas canvas,
											   RectF rc,
											   int nColor1,
											   int nColor2,
											   int nAlpha,
											   boolean bHorizontal )
	{
		RectF rc1 = bHorizontal ? new RectF( rc.left, rc.top, rc.right, rc.centerY( ) ) : new RectF( rc.left, rc.top, rc.centerX( ), rc.bottom );
		RectF rc2 = bHorizontal ? new RectF( rc.left, rc.centerY( ), rc.right, rc.bottom ) : new RectF( rc.centerX( ), rc.top, rc.right, rc.bottom );
		Paint p = new Paint( );
		p.setStyle( Paint.Style.FILL );
		p.setAntiAlias( true );
		LinearGradient lg1;
		LinearGradient lg2;
		Shader.TileMode tile = Shader.TileMode.MIRROR;
		int iColor1 = nColor1;
		int iColor2 = nColor2;
		if( bHorizontal )
		{
			lg1 = new LinearGradient( rc.left, rc.top, rc.left, rc.centerY( ), iColor1, iColor2, tile ); // 上半部分			
			lg2 = new LinearGradient( rc.left, rc.centerY( ), rc.left, rc.bottom, iColor2, iColor1, tile ); // 下半部分
		}
		else
		{
			lg1 = new LinearGradient( rc.left, rc.top, rc.centerX( ), rc.top, nColor1, nColor2, tile ); // 左半部分		
			lg2 = new LinearGradient( rc.centerX( ), rc.top, rc.right, rc.top, nColor2, nColor1, tile ); // 右半部分
		}
		// One Paint serves both halves; only its shader is swapped, so the alpha applies to both.
		p.setAlpha( nAlpha );
		p.setShader( lg1 );
		canvas.drawRect( rc1, p );
		p.setShader( lg2 );
		canvas.drawRect( rc2, p );
	}
}
