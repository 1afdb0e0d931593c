package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * One stored theme value together with the key it was put under.
 */
final class ThemeEntry
{
    final ThemeKey<?> key;
    final Object value;


    ThemeEntry(ThemeKey<?> key, Object value)
    {
        this.key = key;
        this.value = value;
    }


    ThemeKey<?> key()
    {
        return this.key;
    }
}
