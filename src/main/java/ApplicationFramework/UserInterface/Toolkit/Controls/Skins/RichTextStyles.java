package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Ink and fill colours for rich-text runs, resolved from the theme. The
/// flag switches the fills to their accent-fill variants.
final class RichTextStyles implements TonePalette<ArgbColor> {
    private final Theme th;
    /**
     * Set by RichTextSkin from whether the theme is inverted.
     */
    private final boolean selected;

    RichTextStyles(Theme theme, boolean selected) {
        this.th = theme;
        this.selected = selected;
    }

    /// Plain text ink.
    public ArgbColor primaryStyle() {
        return th.get(ThemeTokens.text);
    }

    /// Muted ink.
    public ArgbColor secondaryStyle() {
        return th.get(ThemeTokens.muted);
    }

    /// Accent ink, or the normal accent fill when the flag is set.
    public ArgbColor hoverStyle() {
        if (!selected)
            return th.get(ThemeTokens.accent);
        return th.get(ThemeTokens.accentFillAppearance).normal();
    }

    /// Brand ink.
    public ArgbColor pressedStyle() {
        return th.get(ThemeTokens.brand);
    }

    /// Success ink.
    public ArgbColor disabledStyle() {
        return th.get(ThemeTokens.successText);
    }

    /// Warning ink.
    public ArgbColor focusStyle() {
        return th.get(ThemeTokens.warningText);
    }

    /// Error ink.
    public ArgbColor activeStyle() {
        return th.get(ThemeTokens.errorText);
    }

    /// The fill for a run by state; without the flag it is always the focus
    /// foreground.
    /// @param hover picks the hovered fill
    /// @param pressed picks the pressed fill, ahead of `hover`
    /// @return the `ArgbColor` to fill with
    final ArgbColor styleFor(boolean hover, boolean pressed) {
        // Without the flag both arguments are ignored.
        if (!selected)
            return th.get(ThemeTokens.focusForeground);

        var accent = th.get(ThemeTokens.accentFillAppearance);
        if (pressed)
            return accent.pressed();
        if (hover)
            return accent.hovered();
        return accent.normal();
    }

    /**
     * Without the flag this is the same as defaultStyle.
     */
    final ArgbColor fallbackStyle() {
        if (!selected)
            return defaultStyle();

        var accent = th.get(ThemeTokens.accentFillAppearance);
        return accent.fallback();
    }

    /// The fill for a run on the selected line.
    final ArgbColor checkedStyle() {
        // With the flag the track's active colour is used instead of the selection foreground.
        if (selected)
            return TrackSkin.getActiveColor(th);

        return th.get(ThemeTokens.selectionForeground);
    }

    final ArgbColor defaultStyle() {
        return th.get(ThemeTokens.disabledForeground);
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forBrand() {
        return pressedStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forError() {
        return activeStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forWarning() {
        return focusStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forSuccess() {
        // disabledStyle reads the success text token, so success maps to success ink; the other
        // forX methods map by token in the same way.
        return disabledStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forAccent() {
        return hoverStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forMuted() {
        return secondaryStyle();
    }

    /// {@inheritDoc}
    @Override
    public ArgbColor forDefault() {
        return primaryStyle();
    }
}
