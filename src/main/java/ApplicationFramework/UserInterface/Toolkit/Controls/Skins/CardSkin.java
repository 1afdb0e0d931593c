package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Abstract base for painting controls using the appearance defined by a particular instance of
 * {@link CardFace}.
 *
 * <p>A CardSkin contains a private reference to an instance of {@link CardFace} represented by the private
 * variable {@code cardFace}. The role of this instance is to paint the background of the "card."</p>
 *
 * @param <C> the {@link ControlSkinView} type this skin paints
 */
public abstract class CardSkin<C extends ControlSkinView>
        implements ControlPainter
{
    // Fields
    private final CardFace cardFace;

    // Constructors

    /**
     * Creates a card skin with the default face style.
     */
    protected CardSkin()
    {
        // GRADIENT_SHEEN is the default face.
        this(CardFace.GRADIENT_SHEEN);
    }

    /**
     * Creates a card skin with the given face style.
     *
     * @param face the card face instance
     * @throws NullPointerException if {@code face} is {@code null}
     */
    protected CardSkin(CardFace face)
    {
        // Rejects null at construction, so paint and measure never see a null face.
        this.cardFace = Objects.requireNonNull(face,
                                               "cardFace");
    }

    // Methods for measuring, layout content, and paint content

    /**
     * Measures this skinned object, including its padding, face inset and contents.
     *
     * @param control     the control being measured
     * @param layout      the current {@link LayoutContext}
     * @param constraints the constraints applied to the result
     * @return the constrained size of the content plus padding and face inset
     */
    public Size measure(C control, LayoutContext layout, Constraints constraints)
    {
        Theme td = layout.resolveTheme();
        ApplicationFramework.UserInterface.Toolkit.Controls.Padding padding = this.getPadding(control, td);

        // The face inset is counted on both sides of each axis, matching getInnerBounds, which
        // removes it from every side.
        int borderWidth =
            this.cardFace.measureInset(td);

        Size contentSize = this.measureContent(control, layout);

        // Sums are widened to long, so large content plus padding cannot overflow int before
        // constrain. For example, width 100, padding 8 per side and inset 4 give 100 + 8 + 8 + 4·2
        // = 124.
        return constraints.constrain(
            (long)contentSize.getWidth() + padding.left() +
            padding.right() + borderWidth * 2L,
            (long)contentSize.getHeight() + padding.top() +
            padding.bottom() + borderWidth * 2L);
    }

    /**
     * Measures the content of a skinned object before the skin's padding and face inset are added. The default
     * implementation returns an empty size.
     *
     * @param control the control being measured
     * @param layout  the event context available during sizing
     */
    protected Size measureContent(C control, LayoutContext layout)
    {
        return new Size(0, 0);
    }

    /**
     * Paints the card face and then the content through {@link #paintSkin}, passing the foreground color the face
     * selects for the <var>control</var>'s state.
     *
     * <p>For shape-themed faces the background is painted by {@link ControlBackgroundPainter}, inside a composite of
     * reduced opacity when the resolved opacity is below 1.</p>
     *
     * @param control the control being painted
     * @param ec      the paint context
     */
    public final void paint(C control, PaintContext2 ec)
    {
        Rect bounds =
            control.getGeometry();

        // Empty geometry paints nothing, not even the face background.
        if (bounds.isEmpty())
        {
            return;
        }

        Theme td =
            ec.getTheme().toBuilder();

        FocusState pm =
            this.createParams(control, td);

        // Shape-themed faces bypass cardFace.paint and getFaceColor. The content color comes from
        // paintButtonBackground instead.
        if (this.cardFace.usesShapeTheme(td))
        {
            float opacity =
                ControlBackgroundPainter
                    .getOpacityForSize(td, pm, bounds);

            // A composite is opened only below full opacity. The finally block tests the same
            // local value, so every begin has a matching pop.
            if (opacity < 1f)
            {
                ec.beginComposite(
                    bounds, 1f, 0.0, opacity);
            }

            // popSurface runs even if paintSkin throws, so an opened composite is never left on
            // the context.
            try
            {
                ArgbColor skinColor =
                    ControlBackgroundPainter
                        .paintButtonBackground(
                            ec, bounds, pm);

                this.paintSkin(
                    control, ec, skinColor);
            }
            finally
            {
                if (opacity < 1f)
                {
                    ec.popSurface();
                }
            }

            return;
        }

        // The face background is painted before the content, so the content draws over it.
        this.cardFace.paint(
            ec, bounds, pm);

        ArgbColor skinColor =
            this.cardFace.getFaceColor(td, pm);

        this.paintSkin(
            control, ec, skinColor);
    }

    /**
     * Paints the face overlay and, when the paint helper allows it, the face surface decoration.
     *
     * @param control the control being painted
     * @param ec      the paint context
     */
    public final void paintDecorated(C control, PaintContext2 ec)
    {
        Rect bounds =
            control.getGeometry();

        if (bounds.isEmpty())
        {
            return;
        }

        Theme td =
            ec.getTheme().toBuilder();

        FocusState pm =
            this.createParams(control, td);

        boolean translucent =
            SkinPainter2.hasShadow(td);

        // The control must be enabled as well as selected.
        boolean focus =
            pm.isEnabled() &&
                control.isSelected();

        boolean shaped =
            this.cardFace.usesShapeTheme(td);

        // The third argument is true only in the emphasized state when the theme has neither a
        // shadow nor the shape route.
        boolean paintFocus =
            SkinPaintHelper.canPaint(
                ec, focus,
                pm.isEmphasized() &&
                    !translucent &&
                    !shaped);

        // paintOverlay receives the same flag that gates paintSurface below.
        this.cardFace.paintOverlay(
            ec, bounds, pm, paintFocus);

        if (paintFocus)
        {
            this.cardFace.paintSurface(
                ec, bounds, pm);
        }
    }

    final boolean hasSpecialTheme(Theme td)
    {
        return this.cardFace.usesShapeTheme(td) ||
            this.cardFace.usesBlendTheme(td);
    }

    /**
     * Creates a {@link FocusState} object from the <var>control</var>'s state and this skin's overridable
     * queries.
     *
     * @param  control the control being painted
     * @param  td      the theme builder
     * @return the constructed {@link FocusState} object
     */
    private FocusState createParams(
        C control, Theme td)
    {
        boolean enabled =
            control.isEnabled();

        // These values are passed to FocusState by position in this order. Reordering them swaps
        // states without any compile error.
        boolean prominent =
            this.isPressed(control);

        boolean selected =
            this.hasHighlight(control);

        boolean emphasized =
            this.hasGlow(control);

        float depth =
            this.getElevation(control);

        ArgbColor layerColor =
            this.getOverlayColor(
                control, td);

        return new FocusState(
            enabled, prominent, selected,
            emphasized, depth, layerColor);
    }

    /**
     * Gets the {@link Rect} left for the <var>control</var>'s content once padding and face inset are removed from
     * its geometry.
     *
     * @param control the control being laid out
     * @param ec      the paint context
     * @return the content bounds
     */
    protected final Rect getInnerBounds(
        C control, PaintContext2 ec)
    {
        Theme td =
            ec.getTheme().toBuilder();

        ApplicationFramework.UserInterface.Toolkit.Controls.Padding padding =
            this.getPadding(control, td);

        int border =
            this.cardFace.measureInset(td);

        Rect bounds =
            control.getGeometry();

        int w = bounds.getWidth();
        int h = bounds.getHeight();
        int ox = bounds.getX();
        int oy = bounds.getY();

        int pt = padding.top();
        int pr = padding.right();
        int pb = padding.bottom();
        int pl = padding.left();

        long totalL =
            pl + (long)border;

        long totalT =
            pt + (long)border;

        long totalR =
            pr + (long)border;

        long totalB =
            pb + (long)border;

        // Left and top insets are capped at the width and height, so the origin never moves past
        // the far edge.
        long insetLeft =
            Math.min(w, totalL);

        long insetTop =
            Math.min(h, totalT);

        // The size left after both insets is floored at 0. For example, width 20 with 12 removed
        // on each side gives 20 − 12 − 12 = −4, which becomes 0, at x + 12.
        long insetRight =
            Math.max(0L, w - insetLeft - totalR);

        long insetBottom =
            Math.max(0L, h - insetTop - totalB);

        // toIntExact throws ArithmeticException instead of wrapping if origin plus inset leaves
        // the int range.
        int setX =
            Math.toIntExact(ox + insetLeft);

        int setY =
            Math.toIntExact(oy + insetTop);

        // These casts keep the value: both lie between 0 and the original int width or height.
        return new Rect(
            setX, setY, (int)insetRight,
            (int)insetBottom);
    }

    // Virtual functions

    /**
     * Override in subclass to return the desired padding space surrounding the
     * <code>control</code>. The default uses the theme's card inset on all sides.
     *
     * @param control the control whose padding is to be computed
     * @param td      the theme builder used for resolving constants
     * @return the padding
     */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.Padding getPadding(C control, Theme td)
    {
        // A single cardInset value is applied to all four sides.
        Integer inset =
            td.get(ThemeTokens.cardInset);

        return new ApplicationFramework.UserInterface.Toolkit.Controls.Padding(inset, inset, inset, inset);
    }

    /**
     * Override in subclass to report a highlighted state. The default implementation returns false.
     *
     * @param control the control being painted
     * @return false in the default implementation
     */
    protected boolean hasHighlight(C control)
    {
        return false;
    }

    /**
     * Override in subclass to report a pressed state. The default implementation returns false.
     *
     * @param control the control being painted
     * @return false in the default implementation
     */
    protected boolean isPressed(C control)
    {
        return false;
    }

    /**
     * Override in subclass to report an emphasized state. The default implementation returns false.
     *
     * @param control the control being painted
     * @return false in the default implementation
     */
    protected boolean hasGlow(C control)
    {
        return false;
    }

    /**
     * Override in subclass to return the elevation of the control. The default implementation returns zero.
     *
     * @param control the control being painted
     * @return 0f in the default implementation
     */
    protected float getElevation(C control)
    {
        return 0f;
    }

    /**
     * Override in subclass to return an overlay color for the control. The default implementation returns
     * {@code null}.
     *
     * @param control the control being painted
     * @param td      the theme builder
     * @return the overlay color, or {@code null}
     */
    protected ArgbColor getOverlayColor(
        C control, Theme td)
    {
        return null;
    }

    /**
     * Override this method in a subclass to paint the <var>control</var> on the screen using the <var>color</var>
     * parameter as the governing shading {@link ArgbColor}. This method <em>must</em> be overridden.
     *
     * @param control the control being painted
     * @param ec      the paint context
     * @param color   the color which the subclass should use to shade the <var>control</var>
     */
    protected abstract void paintSkin(
        C control, PaintContext2 ec, ArgbColor color);

    // Bridge methods for the ControlPainter interface.

    @Override
    @SuppressWarnings("unchecked")
    public void release(
        Object control, PaintContext2 ec)
    {
        // The cast to ControlSkinView throws ClassCastException for other types. The cast to C is
        // unchecked and not verified at runtime.
        this.paintDecorated(
                (C)(ControlSkinView)control, ec);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void render(
        Object control, PaintContext2 ec)
    {
        this.paint(
                (C)(ControlSkinView)control, ec);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Size layout(
        Object control, LayoutContext layout,
        Constraints constraints)
    {
        return this.measure(
                (C)(ControlSkinView)control, layout, constraints);
    }
}
