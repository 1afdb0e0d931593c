package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * The fonts the system names for each use.
 */
public record FontSet(FontSpec general, FontSpec fixedWidth, FontSpec small, FontSpec toolbar, FontSpec menu) {

    public FontSpec getGeneral() {
        return this.general;
    }

    public FontSpec primary() {
        return this.general;
    }

    public FontSpec getFixedWidth() {
        return this.fixedWidth;
    }

    public FontSpec getSmall() {
        return this.small;
    }

    public FontSpec getToolbar() {
        return this.toolbar;
    }

    public FontSpec getMenu() {
        return this.menu;
    }
}
