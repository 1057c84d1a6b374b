package unnamed;

import java.util.function.IntSupplier;

import com.fenmerix.game.LoginScreenView;

/** Reads a character-create stepper's value: kind 0 the hair style, any other the hair colour. */
public final class HairOptionReader implements IntSupplier
{
    public final LoginScreenView screen;
    public final byte kind;

    public HairOptionReader(LoginScreenView screen, byte kind)
    {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final int getAsInt()
    {
        return kind == 0 ? screen.hairStyle : screen.hairColor;
    }
}
