/*
 * Warning text tone; resolving it through a TonePalette returns that palette's forWarning value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Warning text emphasis.
 */
public class WarningTone extends TextTone {

    protected WarningTone(String name, int id) {
        super(name, id);
    }

    @Override
    protected <T> T resolve(TonePalette<T> palette) {
        return palette.forWarning();
    }
}
