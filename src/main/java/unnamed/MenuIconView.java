/*
 * Draws one stroked icon chosen by iconId: onDraw fits a 24-unit square into the view, refills one
 * reused Path with the shapes for that id and strokes it with a paint set once in the constructor.
 * Any id without its own case, 4 included, falls to the default arc of dots.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.fenmerix.game.GameOverlay;

/**
 * A HUD or menu icon drawn as strokes in a 24-unit box fitted and centred in the view. Ids: 0 menu,
 * 1 inventory, 2 attack, 3 interact, 5 equip, 6 skills, 7 stats, 8 quests, 9 map, 10 party,
 * 11 guild, 12 skill bar, 13 mail, 14 reward, 15 auto-hunt and settings, 16 view, 17 emote,
 * 18 chat, 19 extra slots. The attack icon is dark for its light button; the others are gold.
 */
public final class MenuIconView extends View {
    public final int iconId;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public MenuIconView(GameOverlay overlay, int iconId) {
        super(overlay.getContext());
        this.iconId = iconId;
        paint.setStyle(Paint.Style.STROKE);
        // The width is in icon units, because canvas.scale runs before drawPath: a 48 px view
        // gives a unit of 2 px and so a 4 px line.
        paint.setStrokeWidth(2.0F);
        // Round caps turn the half-unit segments used for the scroll's dot and the face's eyes
        // into visible dots.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(iconId == 2 ? -15068152 : -1523094);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The box side is the smaller view side, centred along the longer one: a 60 x 40 px view
        // gives a unit of 40/24 px, a 40 px box and a shift of 10 px to the right.
        float unit = Math.min(getWidth(), getHeight()) / 24.0F;
        canvas.translate((getWidth() - unit * 24.0F) / 2.0F, (getHeight() - unit * 24.0F) / 2.0F);
        canvas.scale(unit, unit);
        Path p = path;
        // The Path is shared across draws, so without reset every frame would add its contours to
        // those of the last one.
        p.reset();
        switch (iconId) {
            case 0: // three bars
                p.moveTo(4, 6); p.lineTo(20, 6); p.moveTo(4, 12); p.lineTo(20, 12); p.moveTo(4, 18); p.lineTo(20, 18);
                break;
            case 1: // bag
                p.addRoundRect(4, 8, 20, 21, 3, 3, Path.Direction.CW); p.moveTo(9, 8); p.cubicTo(9, 3, 15, 3, 15, 8);
                break;
            case 2: // sword with cross guard
                p.moveTo(19, 5); p.lineTo(8, 16); p.moveTo(6, 12); p.lineTo(12, 18); p.moveTo(8, 16); p.lineTo(4, 20);
                break;
            case 3: // open hand reaching down
                p.moveTo(7, 13); p.lineTo(7, 6); p.moveTo(10, 12); p.lineTo(10, 4); p.moveTo(13, 12); p.lineTo(13, 5);
                p.moveTo(16, 13); p.lineTo(16, 7); p.moveTo(7, 13); p.cubicTo(7, 22, 17, 22, 18, 12);
                break;
            case 5: // tunic
                p.moveTo(8, 4); p.lineTo(4, 8); p.lineTo(7, 11); p.lineTo(7, 20); p.lineTo(17, 20); p.lineTo(17, 11);
                p.lineTo(20, 8); p.lineTo(16, 4); p.cubicTo(15, 7, 9, 7, 8, 4);
                break;
            case 6: // star
                p.moveTo(12, 3); p.lineTo(14.6F, 9.2F); p.lineTo(21, 9.5F); p.lineTo(16, 13.6F); p.lineTo(17.6F, 20.5F);
                p.lineTo(12, 16.8F); p.lineTo(6.4F, 20.5F); p.lineTo(8, 13.6F); p.lineTo(3, 9.5F); p.lineTo(9.4F, 9.2F); p.close();
                break;
            case 7: // rising bars
                p.moveTo(6, 20); p.lineTo(6, 14); p.moveTo(12, 20); p.lineTo(12, 9); p.moveTo(18, 20); p.lineTo(18, 4);
                break;
            case 8: // scroll with "!"
                p.addRoundRect(5, 3, 19, 21, 2, 2, Path.Direction.CW); p.moveTo(12, 7); p.lineTo(12, 13); p.moveTo(12, 16.5F); p.lineTo(12, 17);
                break;
            case 9: // folded map
                p.moveTo(3, 6); p.lineTo(9, 4); p.lineTo(15, 6); p.lineTo(21, 4); p.lineTo(21, 18); p.lineTo(15, 20);
                p.lineTo(9, 18); p.lineTo(3, 20); p.close(); p.moveTo(9, 4); p.lineTo(9, 18); p.moveTo(15, 6); p.lineTo(15, 20);
                break;
            case 10: // two people
                p.addCircle(9, 8, 3, Path.Direction.CW); p.addCircle(16, 9, 2.5F, Path.Direction.CW);
                p.moveTo(3, 20); p.cubicTo(3, 13, 15, 13, 15, 20); p.moveTo(16, 14); p.cubicTo(19, 14, 21, 16, 21, 19);
                break;
            case 11: // flag
                p.moveTo(5, 21); p.lineTo(5, 3); p.lineTo(19, 3); p.lineTo(15, 8); p.lineTo(19, 13); p.lineTo(5, 13);
                break;
            case 12: // row of slots
                p.addRect(2, 8, 8, 16, Path.Direction.CW); p.addRect(9, 8, 15, 16, Path.Direction.CW); p.addRect(16, 8, 22, 16, Path.Direction.CW);
                break;
            case 13: // envelope
                p.addRoundRect(3, 6, 21, 18, 2, 2, Path.Direction.CW); p.moveTo(3, 7); p.lineTo(12, 13); p.lineTo(21, 7);
                break;
            case 14: // gift box
                p.addRect(4, 9, 20, 13, Path.Direction.CW); p.addRect(5, 13, 19, 21, Path.Direction.CW); p.moveTo(12, 9); p.lineTo(12, 21);
                // Both bow loops start and end at the knot (12, 9), so the two curves meet at the
                // top of the centre line.
                p.moveTo(12, 9); p.cubicTo(10, 3, 5, 6, 12, 9); p.cubicTo(14, 3, 19, 6, 12, 9);
                break;
            case 15: // gear
                p.addCircle(12, 12, 3, Path.Direction.CW); p.addCircle(12, 12, 7, Path.Direction.CW);
                for (int i = 0; i < 8; i++) {
                    // Eight spokes, one every 45 degrees, from the rim at radius 7 out to 10; i =
                    // 2 gives a = pi/2 and, with y growing downward, the spoke from (12, 19) to
                    // (12, 22).
                    double a = Math.PI * i / 4;
                    p.moveTo(12 + (float) Math.cos(a) * 7, 12 + (float) Math.sin(a) * 7); p.lineTo(12 + (float) Math.cos(a) * 10, 12 + (float) Math.sin(a) * 10);
                }
                break;
            case 16: // eye
                p.moveTo(2, 12); p.cubicTo(7, 4, 17, 4, 22, 12); p.cubicTo(17, 20, 7, 20, 2, 12); p.addCircle(12, 12, 3, Path.Direction.CW);
                break;
            case 17: // smiling face
                p.addCircle(12, 12, 9, Path.Direction.CW); p.moveTo(8, 14); p.cubicTo(9.5F, 17, 14.5F, 17, 16, 14);
                p.moveTo(9, 9.5F); p.lineTo(9, 10); p.moveTo(15, 9.5F); p.lineTo(15, 10);
                break;
            case 18: // speech bubble
                p.addRoundRect(3, 4, 21, 16, 4, 4, Path.Direction.CW); p.moveTo(8, 16); p.lineTo(7, 21); p.lineTo(13, 16);
                break;
            default: // extra slots: an arc of dots
                for (int i = 0; i < 5; i++) {
                    // The angle runs from pi to 2 pi in quarter steps, where sin is not positive,
                    // so the dots arch above (12, 17): i = 0 at (4, 17), i = 2 at (12, 9), i = 4
                    // at (20, 17).
                    double a = Math.PI * (1 + i / 4.0);
                    p.addCircle(12 + (float) Math.cos(a) * 8, 17 + (float) Math.sin(a) * 8, 1.5F, Path.Direction.CW);
                }
                break;
        }
        // The paint stays in STROKE style, so closed contours such as the star and the circles are
        // outlined, never filled.
        canvas.drawPath(p, paint);
    }
}
