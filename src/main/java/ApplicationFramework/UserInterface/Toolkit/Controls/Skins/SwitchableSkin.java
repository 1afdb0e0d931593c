/*
 * Adapts one object that is both a CardSkin and a SkinRenderer to ControlPainter, deciding on
 * every paint call between the card skin's own painting and an icon-only overlay path. layout and
 * init always go to the card skin. For render and release, the theme read from the canvas on each
 * call picks the path: plain instances take the overlay path when the theme has the shadow style,
 * and legacy instances when it has the glow style and the skin reports no special theme. The
 * public aliases below simply forward to the four ControlPainter methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class SwitchableSkin<C extends ControlSkinView>
        implements ControlPainter<C> {

    private final CardSkin<C> skin;
    private final SkinRenderer<C> overlay;
    /**
     * Chooses which theme test usesLegacyTheme applies; it is fixed when the factory method builds
     * the instance.
     */
    private final boolean useLegacyTheme;

    private SwitchableSkin(CardSkin<C> skin, SkinRenderer<C> overlay, boolean legacy) {
        this.skin = skin;
        this.overlay = overlay;
        this.useLegacyTheme = legacy;
    }

    /**
     * The intersection bound makes the single argument serve as both the card skin and the overlay
     * renderer.
     */
    public static <C extends ControlSkinView, S extends CardSkin<C> & SkinRenderer<C>>
    SwitchableSkin<C> ofPlain(S skin) {

        return new SwitchableSkin<>(skin, skin, false);
    }

    public static <C extends ControlSkinView, S extends CardSkin<C> & SkinRenderer<C>>
    SwitchableSkin<C> ofLegacy(S skin) {

        return new SwitchableSkin<>(skin, skin, true);
    }

    @Override
    public Size layout(C control, LayoutContext layoutContext, Constraints constraints) {

        return skin.measure(control, layoutContext, constraints);
    }

    @Override
    public void init(C control, LayoutContext layoutContext) {

        skin.measureContent(control, layoutContext);
    }

    @Override
    public void render(C control, PaintContext2 canvas) {

        // On the overlay path, the icon paint is read from the overlay and then set back through
        // setIconPaint for this control and canvas.
        if (!usesLegacyTheme(canvas.getTheme().toBuilder())) {
            skin.paint(control, canvas);
            return;
        }
        // A control with empty geometry gets nothing painted on the overlay path, while the
        // card-skin path above is called regardless.
        if (control.getGeometry().isEmpty()) return;
        ArgbColor iconColor = overlay.getIconPaint(control, canvas);
        overlay.setIconPaint(control, canvas, iconColor);
    }

    @Override
    public void release(C control, PaintContext2 canvas) {

        // Mirrors render: the card skin's paintDecorated on the normal path, or the overlay's
        // paintIcon on the overlay path, skipped for empty geometry.
        if (!usesLegacyTheme(canvas.getTheme().toBuilder())) {
            skin.paintDecorated(control, canvas);
            return;
        }
        if (control.getGeometry().isEmpty()) return;
        overlay.paintIcon(control, canvas);
    }

    /*
     * The same four calls under the names the forwarding skins use.
     */

    public Size computeSize(C control, LayoutContext layoutContext, Constraints constraints) {

        return layout(control, layoutContext, constraints);
    }

    public Size measure(C control, LayoutContext layoutContext, Constraints constraints) {

        return layout(control, layoutContext, constraints);
    }

    public void updateSkin(C control, LayoutContext layoutContext) {

        init(control, layoutContext);
    }

    public void paintSkin(C control, PaintContext2 canvas) {

        render(control, canvas);
    }

    public void paint(C control, PaintContext2 canvas) {

        render(control, canvas);
    }

    public void paintBackground(C control, PaintContext2 canvas) {

        release(control, canvas);
    }

    /**
     * A plain instance takes the overlay path on shadow-style themes. A legacy instance needs a
     * glow-style theme that the skin does not treat as special, so a legacy skin whose
     * hasSpecialTheme returns true keeps its own painting even under glow.
     */
    private boolean usesLegacyTheme(Theme theme) {

        if (!useLegacyTheme) {
            return SkinPainter2.hasShadow(theme);
        }
        return SkinPainter2.hasGlow(theme) && !skin.hasSpecialTheme(theme);
    }
}
