package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Behaves like SkinStyleFlags, except that every row reports itself as selectable.
 */
final class SelectableSkin extends SkinStyleFlags {
    @Override
    public boolean isSelectable() {
        return true;
    }
}
