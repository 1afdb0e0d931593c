package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Theme-aware skin for accent controls.
 */
public final class AccentSkin implements ControlPainter<GroupBoxPeer> {

    private final ThemeKey<ArgbColor> accent;
    private final boolean filled;

    /**
     * Create a new accent skin.
     *
     * @param accent accent key
     * @param filled whether to fill the background
     */
    public AccentSkin(ThemeKey<ArgbColor> accent, boolean filled) {
        // A null key fails here with NullPointerException, not later at paint time.
        this.accent = Objects.requireNonNull(accent, "accent");
        this.filled = filled;
    }

    /**
     * Return the accent key.
     *
     * @return accent key
     */
    public ThemeKey<ArgbColor> getAccent() {
        return accent;
    }

    /**
     * Return whether the background is filled.
     *
     * @return {@code true} when filled
     */
    public boolean isFilled() {
        return filled;
    }

    /**
     * Measure via the peer.
     */
    @Override
    public Size measure(GroupBoxPeer peer, LayoutContext context, Constraints constraints) {
        // Size comes entirely from the peer; accent and filled have no effect on layout.
        return peer.measure(context, constraints);
    }

    /**
     * Paint the accent container.
     */
    @Override
    public void paint(GroupBoxPeer peer, PaintContext2 context) {
        Rect geom = peer.getGeometry();
        // The theme is read from the paint context on every paint, not stored in the skin.
        Theme theme = context.getTheme().toBuilder();

        // Shadowed themes paint a rounded outline in the surface colors.
        if (SkinPainter2.hasShadow(theme)) {
            Integer rawRadius = theme.get(ThemeTokens.cornerRadius);
            AccentPair accentPair = theme.get(ThemeTokens.layeredSurfaceAppearance);
            // filled selects the secondary surface color, otherwise the primary. The accent key is
            // not used on this path.
            ArgbColor outlineColor = filled ? accentPair.secondary() : accentPair.primary();
            SkinPainter2.paintOutline(context, geom, rawRadius, outlineColor);
            return;
        }

        // Otherwise paint a box in the accent color.
        BoxPainter.paintBox(context, geom, theme.get(accent), filled);
    }
}
