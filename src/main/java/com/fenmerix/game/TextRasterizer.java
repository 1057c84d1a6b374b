package com.fenmerix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.charset.Charset;

/**
 * Rasterizes text and images into ARGB_8888 pixel grids laid out as
 * {width, height, pixels...}. Text is bold, decoded from "EUC-KR" bytes, with
 * an optional stroke drawn behind the fill.
 */
final class TextRasterizer {

    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    /** Renders an EUC-KR string into a pixel grid. */
    public static int[] render(byte[] textBytes, float size, int colorRGB, int strokeRGB) {
        // Text arrives as EUC-KR bytes, so decoding with any other charset would garble Korean
        // glyphs.
        String text = new String(textBytes, EUC_KR);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        fill.setTextSize(size);
        fill.setColor(colorRGB);
        Paint stroke = new Paint(fill);
        stroke.setStyle(Paint.Style.STROKE);
        // The stroke is at least 2 px wide, otherwise size / 7. For example, size 28 gives 4.
        stroke.setStrokeWidth(Math.max(2f, size / 7f));
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setColor(strokeRGB);

        Paint.FontMetricsInt fm = fill.getFontMetricsInt();
        // The stroke extends outside the glyphs, so a margin of one full stroke width is kept on
        // every side to avoid clipping it.
        int pad = (int) Math.ceil(stroke.getStrokeWidth());
        int textW = (int) Math.ceil(fill.measureText(text));
        // Width and height are floored at 1 because an empty string would otherwise ask for a
        // zero-sized bitmap.
        int width = Math.max(1, textW + pad * 2);
        int bmHeight = Math.max(1, (fm.descent - fm.ascent) + pad * 2);
        Bitmap bmp = Bitmap.createBitmap(width, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Ascent is negative, so pad - ascent places the top of the tallest glyph at y = pad.
        float baseY = pad - fm.ascent;
        // The stroke is only drawn when its colour is not fully transparent.
        if ((strokeRGB >>> 24) > 0) c.drawText(text, pad, baseY, stroke);
        // The fill is drawn after the stroke so it sits on top of the outline.
        c.drawText(text, pad, baseY, fill);

        // The first two slots hold width and height. Pixels start at index 2, row by row with
        // stride width.
        int[] out = new int[2 + width * bmHeight];
        out[0] = width;
        out[1] = bmHeight;
        bmp.getPixels(out, 2, width, 0, 0, width, bmHeight);
        // Pixels have already been copied into the array, so the bitmap can be released.
        bmp.recycle();
        return out;
    }

    /** Decodes one image file to a pixel grid, or null. */
    public static int[] decodeImage(byte[] bytes) {
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bmp == null) return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] out = new int[2 + w * h];
        out[0] = w;
        out[1] = h;
        bmp.getPixels(out, 2, w, 0, 0, w, h);
        bmp.recycle();
        return out;
    }
}
