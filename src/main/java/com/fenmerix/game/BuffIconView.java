/*
 * Draws a grid of buff icons from entries. The grid fills column by column, with rows icons per
 * column, and each icon gets a timer sweep, a border, an optional glow and, for the tapped entry,
 * a tooltip. Art is loaded lazily while drawing: a status file is parsed once into a static cache,
 * then a custom PNG is tried when the record asks for it, then a TGA texture decoded here, and
 * each success is kept per id. A tap toggles expandedId; onMeasure reserves tooltip space for it,
 * and onDraw clears it five seconds after the last tap. Icons with custom art keep the view
 * redrawing every animation frame.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BuffEntry;
import unnamed.GlowRenderer;
import unnamed.ParcelWriter;
import unnamed.StatusInfo;

public final class BuffIconView extends View {
  /**
   * Used both to encode file paths for NativeBridge.readFile and to decode the status file text.
   */
  public static final Charset charset = Charset.forName("EUC-KR");
  /**
   * Static, so every instance shares one parse of the status file once it has been loaded.
   */
  public static HashMap statusInfoCache;
  /**
   * Keyed by entry id. Only successful loads are stored, so a missing image is looked up again on
   * every draw.
   */
  public final HashMap bitmapCache = new HashMap();
  /**
   * Ids whose bitmap came from the custom PNG path; only these get the glow orb and keep the
   * animation going.
   */
  public final HashSet customArtIds = new HashSet();
  public final ArrayList entries = new ArrayList();
  /**
   * Flags 3 are ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG, for smooth tile edges and scaled bitmaps.
   */
  public final Paint iconPaint = new Paint(3);
  public final Paint textPaint = new Paint(1);
  /**
   * Multiplies every layout size in drawing, measuring and hit testing.
   */
  public float scale = 1.0F;
  public int changeCounter = -1;
  /**
   * -1 means no tooltip is open; otherwise it holds the BuffEntry id whose tooltip is shown.
   */
  public int expandedId = -1;
  /**
   * Icons per column; index i sits in column i / rows and row i % rows.
   */
  public int rows = 1;
  /**
   * Time of the last tap, measured against the five-second tooltip timeout in onDraw.
   */
  public long selectTime;

  public BuffIconView(Context context) {
    super(context);
    this.textPaint.setTypeface(Typeface.create("sans-serif", 0));
  }

  /**
   * Each line is id, art file name, custom-art flag ("1" means yes) and tooltip spec, separated by
   * tabs. Lines with fewer than 4 fields or a non-numeric id are skipped. If the file can't be
   * read, an empty map is returned without caching, so the next call tries again.
   */
  public static Map loadStatusInfo() {
    if (statusInfoCache != null) {
      return statusInfoCache;
    }
    HashMap result = new HashMap();
    byte[] bytes = NativeBridge.readFile("data\\runehaven\\statusinfo.txt".getBytes(charset));
    if (bytes == null) {
      return result;
    }
    for (String line : new String(bytes, charset).split("\n")) {
      // The -1 limit keeps trailing empty fields, so a line with an empty spec still counts 4
      // fields.
      String[] fields = line.split("\t", -1);
      if (fields.length >= 4) {
        StatusInfo info = new StatusInfo();
        info.name = fields[1];
        info.customArtFirst = fields[2].equals("1");
        String spec = fields[3];
        // Spec entries are split on the record separator character; each entry is tooltip text
        // with an optional "|color" suffix.
        String[] entries = spec.isEmpty() ? new String[0] : spec.split("\u001e");
        info.tooltipLines = new String[entries.length];
        info.lineColors = new int[entries.length];
        for (int i = 0; i < entries.length; ++i) {
          // 124 is '|'. Only the last one splits off the color, so the text itself may contain
          // '|'.
          int sep = entries[i].lastIndexOf(124);
          info.tooltipLines[i] = sep < 0 ? entries[i] : entries[i].substring(0, sep);
          String colorText = sep < 0 ? "" : entries[i].substring(sep + 1);
          // -1 is opaque white, used when no rgb(...) triple is found.
          int argb = -1;
          Matcher m = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)").matcher(colorText);
          if (m.find()) {
            // "rgb(255, 128, 0)" gives 0xFFFF8000. The alpha is forced opaque.
            argb = 0xff000000
                | Integer.parseInt(m.group(1)) << 16
                | Integer.parseInt(m.group(2)) << 8
                | Integer.parseInt(m.group(3));
          }
          info.lineColors[i] = argb;
        }
        try {
          // The id is parsed last, so a bad id throws away the record that was already built.
          result.put(Integer.parseInt(fields[0]), info);
        } catch (NumberFormatException ignored) {
        }
      }
    }
    statusInfoCache = result;
    return result;
  }

  // Decodes an uncompressed or RLE-compressed 24/32-bit TGA image; returns null when unsupported or truncated.
  private static Bitmap decodeTga(byte[] data) {
    // 18 bytes is the fixed TGA header.
    if (data.length < 18) {
      return null;
    }
    int idLength = data[0] & 0xff;
    int imageType = data[2] & 0xff;
    int width = data[12] & 0xff | (data[13] & 0xff) << 8;
    int height = data[14] & 0xff | (data[15] & 0xff) << 8;
    int bitsPerPixel = data[16] & 0xff;
    byte descriptor = data[17];
    // Only true-color raw (2) and run-length (10) images at 24 or 32 bits are accepted; the 1024
    // cap bounds the pixel array.
    if ((imageType != 2 && imageType != 10) || (bitsPerPixel != 24 && bitsPerPixel != 32)
        || width <= 0 || height <= 0 || width > 1024 || height > 1024) {
      return null;
    }
    int bytesPerPixel = bitsPerPixel / 8;
    // When a color map is present, its length (bytes 5–6, little-endian) times the entry size in
    // bytes is skipped. For example, 256 entries of 24 bits skip 768 bytes.
    int colorMapSize = (data[1] & 0xff) != 0
        ? ((data[6] & 0xff) << 8 | data[5] & 0xff) * ((data[7] & 0xff) / 8)
        : 0;
    int pixelCount = width * height;
    int pos = idLength + 18 + colorMapSize;
    int[] pixels = new int[pixelCount];
    int index = 0;
    try {
      while (index < pixelCount) {
        if (imageType != 2) {
          // Packet header: the low 7 bits plus 1 give a run of 1 to 128 pixels. With the high bit
          // set, one pixel is repeated; otherwise that many raw pixels follow.
          int header = data[pos++];
          int run = (header & 0x7f) + 1;
          if ((header & 0x80) != 0) {
            int color = ParcelWriter.readPixel(pos, bytesPerPixel, data);
            pos += bytesPerPixel;
            // The index check stops a run that overshoots the last pixel.
            for (int n = 0; n < run && index < pixelCount; n++) {
              pixels[index++] = color;
            }
          } else {
            for (int n = 0; n < run && index < pixelCount; n++) {
              pixels[index++] = ParcelWriter.readPixel(pos, bytesPerPixel, data);
              pos += bytesPerPixel;
            }
          }
        } else {
          pixels[index++] = ParcelWriter.readPixel(pos, bytesPerPixel, data);
          pos += bytesPerPixel;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
    if (bytesPerPixel == 4) {
      // A 32-bit image with no alpha anywhere is treated as opaque.
      boolean allTransparent = true;
      for (int n = 0; n < pixelCount; n++) {
        if (pixels[n] >>> 24 != 0) {
          allTransparent = false;
          break;
        }
      }
      if (allTransparent) {
        for (int n = 0; n < pixelCount; n++) {
          pixels[n] |= 0xff000000;
        }
      }
    }
    if ((descriptor & 0x20) == 0) {
      // Bottom-up origin: flip rows.
      int[] row = new int[width];
      // Swaps row y with row height-1-y through a scratch row; for an odd height, the middle row
      // stays put.
      for (int y = 0; y < height / 2; y++) {
        int topOffset = y * width;
        System.arraycopy(pixels, topOffset, row, 0, width);
        int bottomOffset = (height - 1 - y) * width;
        System.arraycopy(pixels, bottomOffset, pixels, topOffset, width);
        System.arraycopy(row, 0, pixels, bottomOffset, width);
      }
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    long now = System.currentTimeMillis();
    // requestLayout is needed because onMeasure stops reserving tooltip space once expandedId is
    // -1.
    if (this.expandedId >= 0 && now - this.selectTime > 5000L) {
      this.expandedId = -1;
      this.requestLayout();
    }

    boolean animating = false;

    for (int i = 0; i < this.entries.size(); ++i) {
      BuffEntry entry = (BuffEntry) this.entries.get(i);
      // Column-major placement: with rows 2, index 3 lands in column 1, row 1, at (45, 36) times
      // scale.
      float left = i / this.rows * 45 * this.scale;
      float top = i % this.rows * 36 * this.scale;
      float s = 32.0F * this.scale;
      RectF r = new RectF(left, top, left + s, top + s);
      this.iconPaint.setStyle(Paint.Style.FILL);
      this.iconPaint.setColor(-16053233);
      canvas.drawRoundRect(r, 6.0F * this.scale, 6.0F * this.scale, this.iconPaint);
      Integer icon = entry.id;
      Bitmap bmp = (Bitmap) this.bitmapCache.get(icon);
      if (bmp == null) {
        StatusInfo rec = (StatusInfo) loadStatusInfo().get(icon);
        if (rec != null) {
          // The custom PNG is tried only when the record asks for it; if that fails, the TGA named
          // in the record is used.
          if (rec.customArtFirst) {
            byte[] custom = NativeBridge.readFile(("data\\runehaven\\buffart\\" + entry.id + ".png").getBytes(charset));
            if (custom != null) {
              bmp = BitmapFactory.decodeByteArray(custom, 0, custom.length);
            }
            if (bmp != null) {
              this.customArtIds.add(icon);
            }
          }
          if (bmp == null) {
            byte[] tga = NativeBridge.readFile(("data\\texture\\effect\\" + rec.name).getBytes(charset));
            if (tga != null) {
              bmp = decodeTga(tga);
            }
          }
          if (bmp != null) {
            this.bitmapCache.put(icon, bmp);
          }
        }
      }
      // Clipping to the rounded tile keeps the bitmap and the larger timer wedge inside it;
      // restore comes before the border so the stroke isn't clipped.
      canvas.save();
      Path clip = new Path();
      clip.addRoundRect(r, 6.0F * this.scale, 6.0F * this.scale, Path.Direction.CW);
      canvas.clipPath(clip);
      if (bmp != null) {
        float drawScale;
        float x;
        float y;
        // Images up to 32×32 are drawn at native size from the top-left. Larger ones are fitted to
        // 32 and centred: 64×48 gets 0.5×scale, is drawn 32×24, and is offset 4×scale down.
        if (bmp.getWidth() < 33 && bmp.getHeight() < 33) {
          drawScale = this.scale;
          x = 0.0F;
          y = 0.0F;
        } else {
          drawScale = Math.min(32.0F / bmp.getWidth(), 32.0F / bmp.getHeight()) * this.scale;
          x = (s - bmp.getWidth() * drawScale) / 2.0F;
          y = (s - bmp.getHeight() * drawScale) / 2.0F;
        }
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
            new RectF(left + x, top + y, left + x + bmp.getWidth() * drawScale, top + y + bmp.getHeight() * drawScale),
            this.iconPaint);
      }
      // A negative durationMs means the buff has no timer, so no sweep is drawn.
      if (entry.durationMs >= 0L) {
        long remaining = Math.max(0L, entry.durationMs - (now - entry.startTime));
        float progress;
        int color;
        // In the last minute, the wedge fills as time runs out: 15 s left gives 0.75, or 270°.
        // Earlier, it fills over the span above one minute: a max of 300 s with 180 s left gives
        // (300−180)/240 = 0.5, or 180°.
        if (remaining < 60_000L) {
          progress = 1.0F - remaining / 60_000.0F;
          color = -1493199310;
        } else {
          progress = entry.maxDurationMs <= 60_000L
              ? 0.0F
              : (float) (entry.maxDurationMs - remaining) / (entry.maxDurationMs - 60_000L);
          color = -1493172225;
        }
        float sweep = Math.max(0.0F, Math.min(1.0F, progress)) * 360.0F;
        if (sweep > 0.0F) {
          this.iconPaint.setColor(color);
          float cx = left + 16.0F * this.scale;
          float cy = top + 16.0F * this.scale;
          // A pie wedge of radius 24×scale, starting at twelve o'clock and clipped to the tile.
          canvas.drawArc(new RectF(cx - 24.0F * this.scale, cy - 24.0F * this.scale, cx + 24.0F * this.scale, cy + 24.0F * this.scale),
              -90f,
              sweep,
              true,
              this.iconPaint);
        }
      }
      canvas.restore();
      this.iconPaint.setStyle(Paint.Style.STROKE);
      // The rectangle is inset by half a scale unit, so the border stroke lies inside the tile.
      this.iconPaint.setStrokeWidth(Math.max(1.0F, this.scale));
      this.iconPaint.setColor(-3562404);
      canvas.drawRoundRect(
          new RectF(r.left + this.scale / 2.0F, r.top + this.scale / 2.0F, r.right - this.scale / 2.0F, r.bottom - this.scale / 2.0F),
          6.0F * this.scale,
          6.0F * this.scale,
          this.iconPaint);
      if (this.customArtIds.contains(entry.id)) {
        GlowRenderer.drawGlowOrb(canvas, left, top, 32.0F, this.scale, now);
        animating = true;
      }
      if (entry.id == this.expandedId) {
        float tipLeft = left + 36.0F * this.scale;
        StatusInfo rec = (StatusInfo) loadStatusInfo().get(entry.id);
        if (rec != null && rec.tooltipLines.length != 0) {
          float textSize = 11.0F * this.scale;
          this.textPaint.setTextSize(textSize);
          String[] lines = new String[rec.tooltipLines.length];
          float maxWidth = 0.0F;
          for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            String line;
            // "%s" becomes the remaining time: 125 s gives "2 minute(s) 5 second(s)". The minutes
            // part is left out under a minute, and with no timer the text is empty.
            if (rec.tooltipLines[lineIndex].contains("%s")) {
              long seconds = entry.durationMs < 0L
                  ? -1L
                  : Math.max(0L, entry.durationMs - (now - entry.startTime)) / 1000L;
              String durationText = "";
              if (seconds >= 0L) {
                if (seconds / 60L > 0L) {
                  durationText = durationText + (seconds / 60L) + " minute(s) ";
                }
                durationText = durationText + (seconds % 60L) + " second(s)";
              }
              line = rec.tooltipLines[lineIndex].replace("%s", durationText);
            } else {
              line = rec.tooltipLines[lineIndex];
            }
            lines[lineIndex] = line;
            maxWidth = Math.max(maxWidth, this.textPaint.measureText(line));
          }
          float rowHeight = 16.0F * this.scale;
          float padding = 5.0F * this.scale;
          // Width is the widest measured line plus padding on both sides; height is 16×scale per
          // line plus 2.
          RectF tooltip = new RectF(tipLeft, top, tipLeft + maxWidth + padding * 2.0F, top + lines.length
              * rowHeight + 2.0F);
          this.iconPaint.setStyle(Paint.Style.FILL);
          this.iconPaint.setColor(-15790060);
          canvas.drawRoundRect(tooltip, 3.0F * this.scale, 3.0F * this.scale, this.iconPaint);
          this.iconPaint.setStyle(Paint.Style.STROKE);
          this.iconPaint.setColor(-9610698);
          canvas.drawRoundRect(tooltip, 3.0F * this.scale, 3.0F * this.scale, this.iconPaint);
          for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            // Each line is drawn twice: a black copy shifted one scale unit as a shadow, then the
            // line in its own color on top.
            float textY = top + lineIndex * rowHeight + this.scale * 12.0F;
            this.textPaint.setColor(-16777216);
            canvas.drawText(lines[lineIndex], tipLeft + padding + this.scale, textY + this.scale, this.textPaint);
            this.textPaint.setColor(rec.lineColors[lineIndex]);
            canvas.drawText(lines[lineIndex], tipLeft + padding, textY, this.textPaint);
          }
        }
      }
    }

    // Only the glow asks for the next frame; otherwise sweeps and the tooltip timeout advance only
    // when something else invalidates the view.
    if (animating) {
      this.postInvalidateOnAnimation();
    }
  }

  @Override
  public final void onMeasure(int widthSpec, int heightSpec) {
    // columns is ceil(size / this.rows), and filledRows counts the rows in use. Five
    // entries with this.rows 2 give 122 by 68 before scaling and tooltip space.
    int columns = Math.max(1, (this.entries.size() + this.rows - 1) / this.rows);
    int filledRows = Math.min(this.entries.size(), this.rows);
    // While a tooltip is open, a fixed 260×120 area (times scale) is added, whatever the tooltip's
    // real size.
    int detailWidth = this.expandedId >= 0 ? Math.round(260.0F * this.scale) : 0;
    this.setMeasuredDimension(Math.round((32 + (columns - 1) * 45) * this.scale) + detailWidth,
        Math.max(1, Math.round(Math.max(0, filledRows * 36 - 4) * this.scale) + (this.expandedId >= 0 ? Math.round(120.0F * this.scale) : 0)));
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    int hit = -1;

    // The hit box reaches 4×scale beyond each side of the 32-wide tile and 2×scale above and below
    // it. The first matching index wins.
    for (int i = 0; i < this.entries.size(); ++i) {
      float left = i / this.rows * 45 * this.scale;
      float top = i % this.rows * 36 * this.scale;
      if (x >= left - 4.0F * this.scale && x <= left + 36.0F * this.scale && y >= top - 2.0F * this.scale
          && y <= top + 34.0F * this.scale) {
        hit = i;
        break;
      }
    }

    // Returning false for a miss on the down event lets the touch pass to views underneath.
    if (hit < 0) {
      return false;
    } else {
      // Action 1 is ACTION_UP; the toggle runs on release, while returning true for the down event
      // keeps the gesture coming here.
      if (event.getAction() == 1) {
        int entryId = ((BuffEntry) this.entries.get(hit)).id;
        // Tapping the open icon again closes its tooltip.
        this.expandedId = this.expandedId == entryId ? -1 : entryId;
        this.selectTime = System.currentTimeMillis();
        this.requestLayout();
        this.invalidate();
      }

      return true;
    }
  }
}
