package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ButtonOrder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;

/// A dialog's row of buttons, spaced by the `spacing` token, with optional Default and Cancel
/// buttons. Under a skin that orders the primary button last, the Default button is arranged
/// last, directly after the Cancel button; otherwise the declared order is kept.
public final class DialogButtonRow
extends ContainerElement
{
    /// The Default button, fixed at DialogButtonRowBuilder#build, or `null` when there is
    /// none.
    private final BaseControl defaultButton;

    /// The Cancel button, fixed at DialogButtonRowBuilder#build, or `null` when there is
    /// none.
    private final BaseControl cancelButton;

    /// Whether visible buttons all take the widest natural width, under skins that use fixed
    /// widths.
    private final boolean fixedWidth;

    /// The arrangement order used under primary-button-last skins, with the Default button
    /// moved to the trailing end. Computed once at construction.
    private final List<BaseControl> orderedButtons;

    /// Per-button reserved widths, indexed by declared position, recomputed on each measure
    /// and arrange pass.
    private final int[] widths;

    /// The order the last arrange pass used, or the declared order before any layout.
    private volatile List<BaseControl> liveChildren;

    /// Creates a button row from built state; reachable only through its builder.
    ///
    /// - Parameters:
    ///   - semanticId: the row's semantic identifier
    ///   - newLabel: the row's accessible label
    ///   - alignment: the row's alignment
    ///   - theButtons: the buttons in declared order
    ///   - defaultButton: the Default button, or `null`
    ///   - cancelButton: the Cancel button, or `null`
    ///   - fixedWidthLayout: whether visible buttons take the widest natural width
    /// - Throws: IllegalArgumentException if the Default button is not one of the buttons, or
    ///   the Cancel button is not another of them
    DialogButtonRow (SemanticId semanticId,
                     FormattedText newLabel,
                     Alignment alignment,
                     List<? extends BaseControl> theButtons,
                     BaseControl defaultButton,
                     BaseControl cancelButton,
                     boolean fixedWidthLayout)
    {
        // The superclass takes the buttons first; the checks below then test membership against
        // the list it holds.
        super (semanticId, newLabel, theButtons, alignment);

        List<BaseControl> children = children ();

        if ((defaultButton != null) && !children.contains (defaultButton))
            throw new IllegalArgumentException
                ("a dialog button row's default button must be one of its buttons");

        // Cancel must be a different button from Default, or orderButtons would add the same
        // button twice.
        if ((cancelButton != null) && (!children.contains (cancelButton) ||
                                       (cancelButton == defaultButton)))
            throw new IllegalArgumentException
                ("a dialog button row's Cancel button must be another of its buttons");

        this.defaultButton = defaultButton;
        this.cancelButton = cancelButton;
        this.fixedWidth = fixedWidthLayout;
        orderedButtons = orderButtons (children, defaultButton, cancelButton);
        // Indexed by declared position, so one array serves both the declared order and the
        // Default-last order.
        widths = new int [children.size ()];
        // Until the first arrange pass, the live order is the declared order.
        liveChildren = children;
    }

    /// A builder for a row of these buttons, in declared order.
    ///
    /// - Parameter buttons: the row's buttons in declared order
    /// - Returns: a new button row builder
    public static DialogButtonRowBuilder builder (List<? extends BaseControl> buttons)
    {
        return new DialogButtonRowBuilder (buttons);
    }

    /// The Default button, or `null` when there is none.
    ///
    /// - Returns: the Default button, or `null`
    public BaseControl getDefaultButton ()
    {
        return defaultButton;
    }

    @Override
    List<BaseControl> getLiveChildren ()
    {
        return liveChildren;
    }

    @Override
    protected boolean hasCustomMeasure ()
    {
        return true;
    }

    @Override
    protected Size measureContent (LayoutContext context, Constraints constraints)
    {
        ButtonOrder order = buttonOrderFor (context);
        List<BaseControl> ordered = buttonsFor (order);
        int visible = measureButtons (context, ordered, order);

        // With no visible buttons the row has no natural size, and the constraints alone decide
        // the result.
        if (visible == 0)
            return constraints.constrain (0L, 0L);

        var tokens = context.getTokens ();
        int spacing = tokens.get (ThemeTokens.spacing).intValue ();
        int naturalWidth = totalWidth (ordered, visible, spacing);
        int resolvedWidth = constraints.widthRange ().clamp ((long) naturalWidth);

        // The row is as tall as its tallest visible button, each measured at its reserved width.
        int tallest = 0;

        for (BaseControl button : ordered)
        {
            if (!button.participates (context))
                continue;

            tallest = Math.max (tallest,
                button.measureWithin (context, Constraints.fixedWidth (widths [indexOf (button)])).height ());
        }

        int resolvedHeight = constraints.heightRange ().clamp ((long) tallest);

        return new Size (resolvedWidth, resolvedHeight);
    }

    @Override
    protected void onArrange (LayoutContext context)
    {
        ButtonOrder order = buttonOrderFor (context);
        List<BaseControl> buttons = buttonsFor (order);

        // Published before measuring, so the live order matches the order this pass arranges in.
        liveChildren = buttons;

        // Measure again: a previous arrange may have shrunk the widths, and measuring resets them
        // to natural size.
        int visible = measureButtons (context, buttons, order);
        Rect bounds = getBounds ();

        if (visible == 0)
        {
            for (BaseControl button : buttons)
                button.clearBounds ();

            return;
        }

        int spacing = context.getTokens ().get (ThemeTokens.spacing).intValue ();
        int naturalWidth = totalWidth (buttons, visible, spacing);
        int avail = bounds.width ();

        if (naturalWidth > avail)
            shrinkWidths (buttons, context, visible, spacing, avail);

        int usedWidth = Math.min (naturalWidth, avail);
        int remaining = avail - usedWidth;
        // Default-first skins push the row to the trailing edge; other skins center it. For
        // example, with 300 available and 200 used, the offset is 100 or 50.
        int offset = order.isDefaultFirst () ? remaining : (remaining / 2);
        long cursor = bounds.x () + (long) offset;
        int top = bounds.y ();
        int buttonHeight = bounds.height ();

        for (BaseControl button : buttons)
        {
            if (!button.effectiveVisibility ().isVisible ())
            {
                button.clearBounds ();

                continue;
            }

            int width = widths [indexOf (button)];

            // The cursor may pass Integer.MAX_VALUE, so clamp it rather than let it wrap.
            int x = (int) Math.min ((long) Integer.MAX_VALUE, cursor);

            button.arrange (new Rect (x, top, width, buttonHeight), context);
            // Kept as a long so adding widths and gaps cannot wrap; x is clamped above instead.
            cursor += (long) (width + spacing);
        }
    }

    /// The skin's button order, resolved from the context's tokens.
    ///
    /// - Parameter context: the layout context
    /// - Returns: the row's button order
    private static ButtonOrder buttonOrderFor (LayoutContext context)
    {
        return PlatformStyle.fromWindow (context.getTokens ()).getLayout ();
    }

    /// The order to arrange under: the order with the Default button last for primary-last
    /// skins, the declared order otherwise.
    ///
    /// - Parameter order: the skin's button order
    /// - Returns: the arrangement order
    private List<BaseControl> buttonsFor (ButtonOrder order)
    {
        return order.isDefaultLast () ? orderedButtons : children ();
    }

    /// Measures every visible button at its natural width and, under the fixed-width rule,
    /// gives each the widest one; hidden buttons reserve no width.
    ///
    /// - Parameters:
    ///   - context: the layout context
    ///   - ordered: the arrangement order
    ///   - order: the skin's button order
    /// - Returns: the number of visible buttons
    private int measureButtons (LayoutContext context, List<BaseControl> ordered, ButtonOrder order)
    {
        int visible = 0;
        int widest = 0;

        for (BaseControl button : ordered)
        {
            int index = indexOf (button);

            if (!button.participates (context))
            {
                // Buttons that take no part reserve no width, so the totals and the scaling skip
                // them.
                widths [index] = 0;

                continue;
            }

            int natural = button.measureWithin (context, Constraints.unbounded ()).width ();

            widths [index] = natural;
            widest = Math.max (widest, natural);
            visible++;
        }

        // Both the builder's flag and the skin must ask for fixed widths. Either one alone leaves
        // the natural widths.
        if (fixedWidth && order.usesFixedWidth ())
        {
            for (BaseControl button : ordered)
                if (button.participates (context))
                    widths [indexOf (button)] = widest;
        }

        return visible;
    }

    /// The row's natural width: the reserved widths plus the gaps between them, saturated to
    /// `int`.
    ///
    /// - Parameters:
    ///   - ordered: the arrangement order
    ///   - visible: the number of visible buttons
    ///   - spacing: the gap between buttons
    /// - Returns: the natural width
    private int totalWidth (List<BaseControl> ordered, int visible, int spacing)
    {
        // The widths are summed in a long, with one gap fewer than the visible buttons. For
        // example, widths 80 and 100 with spacing 8 give 188.
        long total = 0;

        for (BaseControl button : ordered)
            total += widths [indexOf (button)];

        total += (long) spacing * (visible - 1);

        return (int) Math.min ((long) Integer.MAX_VALUE, total);
    }

    /// Shrinks the reserved widths in proportion to their natural sizes so the row fits.
    ///
    /// - Parameters:
    ///   - ordered: the arrangement order
    ///   - context: the layout context
    ///   - visible: the number of visible buttons
    ///   - spacing: the gap between buttons
    ///   - avail: the available row width
    private void shrinkWidths (List<BaseControl> ordered, LayoutContext context,
                               int visible, int spacing, int avail)
    {
        // The width left after the gaps, floored at 0 when the gaps alone exceed the row.
        long availForButtons = Math.max (0, (long) avail - (long) spacing * (visible - 1));
        long totalWanted = 0;

        for (BaseControl button : ordered)
            totalWanted += widths [indexOf (button)];

        // When every width is zero there is nothing to scale, and the division below would divide
        // by zero.
        if (totalWanted == 0)
            return;

        for (BaseControl button : ordered)
        {
            if (!button.participates (context))
                continue;

            int index = indexOf (button);
            // Each share is proportional and truncated, with the product taken in a long. For
            // example, widths 100 and 200 fitted into 150 become 50 and 100.
            long scaled = (long) widths [index] * availForButtons / totalWanted;

            widths [index] = (int) scaled;
        }
    }

    /// The index of a child, by identity, in the declared order.
    ///
    /// - Parameter target: the button to find
    /// - Returns: the declared index
    /// - Throws: IllegalStateException if the button is not a child of this row
    private int indexOf (BaseControl target)
    {
        List<BaseControl> children = children ();

        for (int i = 0; i < children.size (); i++)
            if (children.get (i) == target)
                return i;

        throw new IllegalStateException ("not a button of this row: " + target.getSemanticId ());
    }

    /// Arrangement order for primary-button-last skins: the Default button moved to the
    /// end, with Cancel directly before it; the declared order when there is no Default button.
    ///
    /// - Parameters:
    ///   - children: the buttons in declared order
    ///   - defaultButton: the Default button, or `null`
    ///   - cancelButton: the Cancel button, or `null`
    /// - Returns: the arrangement order
    private static List<BaseControl> orderButtons (List<BaseControl> children,
                                                  BaseControl defaultButton,
                                                  BaseControl cancelButton)
    {
        if (defaultButton == null)
            return children;

        int size = children.size ();
        ArrayList<BaseControl> ordered = new ArrayList<> (size);

        for (BaseControl button : children)
            if ((button != defaultButton) && (button != cancelButton))
                ordered.add (button);

        if (cancelButton != null)
            ordered.add (cancelButton);

        ordered.add (defaultButton);

        // Kept unmodifiable, since this list is handed out as the live order.
        return List.copyOf (ordered);
    }
}
