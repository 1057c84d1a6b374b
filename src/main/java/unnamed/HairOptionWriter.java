package unnamed;

import java.util.function.IntConsumer;

import com.fenmerix.game.LoginScreenView;

/**
 * Stores a character-create stepper's value (kind 0 the hair style, any other the hair colour)
 * and asks for a new preview.
 */
public final class HairOptionWriter implements IntConsumer
{
    public final LoginScreenView screen;
    public final byte kind;

    public HairOptionWriter(LoginScreenView screen, byte kind)
    {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void accept(int value)
    {
        if (kind == 0) screen.hairStyle = value;
        else screen.hairColor = value;
        screen.schedulePreview();
    }
}
