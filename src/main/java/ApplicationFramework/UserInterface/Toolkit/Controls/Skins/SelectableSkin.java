package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Behaves like DefaultSkin2, except that every row reports itself as selectable.
 */
final class SelectableSkin extends DefaultSkin2 {
    @Override
    public boolean isSelectable() {
        return true;
    }
}
