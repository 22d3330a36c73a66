/*
 * Draws a numeric captcha onto a new bitmap and remembers the digits it drew. createImage
 * generates the code and fills the bitmap white. For each digit it gives the shared Paint a random
 * colour, boldness and skew, moves the pen with advanceCharPosition and draws the digit, then adds
 * random coloured lines. Pixel sizes come from dip values converted once at class load.
 * getInstance hands out one shared instance, and getCode returns the digits of the most recent
 * image, or null before the first.
 */
package com.cyvodor.stock.trade;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.Random;

import norvevia.skin.SkinManagerObservable;

public class CaptchaGenerator {
    private static final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * These conversions run when the class loads, so SkinManagerObservable must already hold an
     * app context; each size is truncated to whole pixels.
     */
    private static final int defaultWidth = dipToPx(60.0f);
    private static final int defaultHeight = dipToPx(30.0f);
    private static final int defaultTextSize = dipToPx(20.0f);
    private static final int defaultBaseSpacing = dipToPx(5.0f);
    private static final int defaultSpacingRange = dipToPx(10.0f);
    private static final int defaultBaselineOffset = dipToPx(15.0f);
    private static final int defaultBaselineRange = dipToPx(10.0f);
    private static CaptchaGenerator instance;
    private String code;
    private int baseSpacing = defaultBaseSpacing;
    private int baselineOffset = defaultBaselineOffset;
    private int baselineRange = defaultBaselineRange;
    private int codeLength = 4;
    /**
     * Pen position for the next digit; createImage resets currentX to 0, and currentY is
     * recomputed for every digit.
     */
    private int currentX;
    private int currentY;
    private int height = defaultHeight;
    private int noiseLineCount = 5;
    private Random random = new Random();
    private int spacingRange = defaultSpacingRange;
    private int textSize = defaultTextSize;
    private int width = defaultWidth;

    public static int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(1, dip, SkinManagerObservable.getInstance().getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Each channel is divided by scale, so larger scales give darker colours; randomColor passes
     * 1. A colour is redrawn only when all three channels exceed 200, e.g. (230, 210, 205).
     */
    private int randomColorScaled(int scale) {
        int red = this.random.nextInt(256) / scale;
        int green = this.random.nextInt(256) / scale;
        int blue = this.random.nextInt(256) / scale;
        // Colours too close to the white background are drawn again
        if (red <= 200 || green <= 200 || blue <= 200) {
            return Color.rgb(red, green, blue);
        }
        return randomColor();
    }

    private int randomColor() {
        return randomColorScaled(1);
    }

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = this.random.nextInt(this.width);
        int startY = this.random.nextInt(this.height);
        int endX = this.random.nextInt(this.width);
        int endY = this.random.nextInt(this.height);
        paint.setStrokeWidth(1.0f);
        paint.setColor(color);
        canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, paint);
    }

    private void randomizeTextStyle(Paint paint) {
        int color = randomColor();
        paint.setColor(color);
        paint.setFakeBoldText(this.random.nextBoolean());
        // nextInt(2) gives 0 or 1, so the skew is 0 or plus or minus 0.25.
        float skewX = ((float) this.random.nextInt(2)) / 4.0f;
        if (!this.random.nextBoolean()) {
            skewX = -skewX;
        }
        paint.setTextSkewX(skewX);
    }

    private String generateCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.codeLength; i++) {
            sb.append(digits[this.random.nextInt(digits.length)]);
        }
        return sb.toString();
    }

    private void advanceCharPosition() {
        // At density 1 the step is 5 + max(random 0..9, 20/5 = 4), i.e. 9 to 14 px. The pen also
        // advances before the first digit, so that digit starts 9 to 14 px from the left.
        this.currentX = this.currentX + this.baseSpacing + Math.max(this.random.nextInt(this.spacingRange), this.textSize / 5);
        // At density 1 the baseline falls between 15 and 24 px, chosen anew for each digit.
        this.currentY = this.baselineOffset + this.random.nextInt(this.baselineRange);
    }

    public Bitmap createImage() {
        this.currentX = 0;
        Bitmap image = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        this.code = generateCode();
        // -1 as ARGB is opaque white, the background that randomColorScaled keeps colours away
        // from.
        canvas.drawColor(-1);
        Paint paint = new Paint();
        paint.setTextSize((float) this.textSize);
        for (int i = 0; i < this.code.length(); i++) {
            randomizeTextStyle(paint);
            advanceCharPosition();
            canvas.drawText("" + this.code.charAt(i), (float) this.currentX, (float) this.currentY, paint);
        }
        // Noise lines come after the text so they cross the digits; they reuse the same Paint and
        // overwrite its colour.
        for (int i2 = 0; i2 < this.noiseLineCount; i2++) {
            drawNoiseLine(canvas, paint);
        }
        canvas.save(31);
        canvas.restore();
        return image;
    }

    public String getCode() {
        return this.code;
    }
}
