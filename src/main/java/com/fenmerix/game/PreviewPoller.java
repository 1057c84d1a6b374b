package com.fenmerix.game;

/**
 * Polls the native side for the character-creation preview image and shows it in the owner's
 * preview view once it is available. A null or short result means "not ready yet" and is retried.
 * Image layout:
 *   [0..3]   u16 width, u16 height (little-endian)
 *   [4..]    width*height pixels, 4 bytes each, stored R,G,B,A
 * Drawn with filtering off (nearest) so the pixels stay crisp.
 */
public final class PreviewPoller implements Runnable {
    public int attempts;
    public final int generation;
    public final LoginScreenView owner;

    public PreviewPoller(LoginScreenView owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void run() {
        // A stale poll (the owner has since requested another preview or left the screen) stops here.
        if (generation != owner.previewRequestId || owner.previewView == null
                || !owner.screenState.equals("create")) return;
        byte[] buf = NativeBridge.previewImage();
        // Eight bytes is the 4-byte header plus at least one 4-byte pixel.
        if (buf == null || buf.length < 8) {
            // Re-posts at most 99 times, 80 ms apart (about 8 s). After that polling stops and the
            // view keeps its current image.
            if (++attempts < 100) owner.handler.postDelayed(this, 80L);
            return;
        }
        // Little-endian: bytes 0x40, 0x01 give 0x0140 = 320.
        int w = (buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8);
        int h = (buf[2] & 0xFF) | ((buf[3] & 0xFF) << 8);
        // A bad header or short buffer is dropped without a retry. For example, 32x32 needs 4 +
        // 32*32*4 = 4100 bytes.
        if (w <= 0 || h <= 0 || buf.length < 4 + w * h * 4) return;
        int[] out = new int[w * h];
        // R,G,B,A per pixel into ARGB ints.
        for (int i = 0, s = 4; i < out.length; i++, s += 4)
            out[i] = (buf[s + 3] & 0xFF) << 24 | (buf[s] & 0xFF) << 16
                    | (buf[s + 1] & 0xFF) << 8 | (buf[s + 2] & 0xFF);
        android.graphics.drawable.BitmapDrawable d = new android.graphics.drawable.BitmapDrawable(owner.getResources(),
                android.graphics.Bitmap.createBitmap(out, w, h, android.graphics.Bitmap.Config.ARGB_8888));
        d.setFilterBitmap(false); // nearest-neighbour: keep the sprite crisp and pixel-accurate
        owner.previewView.setImageDrawable(d);
    }
}
