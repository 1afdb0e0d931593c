/*
 * Places one content control inside a bordered, padded card below a header band, and exposes the
 * comment text and label as an accessible description. measureCore picks the card width, measures
 * the content within that width less border and padding, then adds header, border and padding back
 * onto the content height. onArrange subtracts the same amounts from the arranged bounds to place
 * the content. Both passes take the header height from arrangeGuarded, and CommentCardBuilder
 * supplies every stored field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/// A container that presents its content as a comment card.
///
/// The comment value and label are joined into the card's accessible description.
public final class CommentCard extends ContainerElement
{
    /**
     * The constructor registers this family and getSkinFamily returns it; CommentCardPeer::new
     * matches the peer constructor that takes a card.
     */
    public static final SkinFamily<CommentCardPeer> TYPE = new SkinFamily<>("commentCard", CommentCard.class, CommentCardPeer.class, CommentCardPeer::new);
    /**
     * BORDER is added unscaled in both layout passes, while INSET, SPACING and MAX_WIDTH go
     * through ThemeMetrics.scale first.
     */
    static final int BORDER = 1;
    static final int GAP = 8;
    static final int SPACING = 5;
    static final int INSET = 8;
    static final int MAX_WIDTH = 620;

    private final BaseControl content;
    private final String text;
    private final String label;
    private final boolean expanded;

    /// Creates a card with the given content and default styling.
    public CommentCard(final SemanticId semanticId, final String semanticName, final BaseControl content)
    {
        // Goes through a fresh builder, so text and label are empty, the style is
        // Alignment.DEFAULT and no skin factory is set.
        this(new CommentCardBuilder(semanticId, semanticName, content));
    }

    CommentCard(final CommentCardBuilder builder)
    {
        super(builder.semanticId, builder.semanticName, builder.content, Role.GROUP, builder.style, builder.cardFactory);
        registerSkinFamily(CommentCard.TYPE);
        this.content = builder.content;
        this.text = builder.value;
        this.label = builder.label;
        this.expanded = builder.expanded;
    }

    /// Begins configuring a comment card that wraps the given content.
    public static CommentCardBuilder builder(final SemanticId semanticId, final String semanticName, final BaseControl content)
    {
        return new CommentCardBuilder(semanticId, semanticName, content);
    }

    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return CommentCard.TYPE;
    }

    public BaseControl getContent()
    {
        return this.content;
    }

    public String getText()
    {
        return this.text;
    }

    public String getCardLabel()
    {
        return this.label;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    static Font2 defaultRenderStyle(final Theme theme)
    {
        // The header font is the theme's caption font in bold; arrangeGuarded measures its line
        // height.
        return new FontFamily(theme.get(ThemeTokens.captionFont)).bold();
    }

    static int scaledInset(final Theme theme, final int baseInset)
    {
        // The base value is padded by two scaled SPACING units: with a scale that leaves 5
        // unchanged, a base of 16 gives 16 + 10 = 26.
        return baseInset + (ThemeMetrics.scale(theme, SPACING) * 2);
    }

    Size measureCore(final LayoutContext context, final Constraints constraints)
    {
        assertHostAccess();

        final var ctx = Objects.requireNonNull(context, "context");
        final var constraint = Objects.requireNonNull(constraints, "constraints");

        final var theme = ctx.theme();

        // The header height is the bold caption line height plus two scaled SPACING units.
        final var headerHeight = arrangeGuarded(ctx);
        final var inset = ThemeMetrics.scale(theme, INSET);

        final int cardWidth;
        final SizeRange horizontalRange;
        {
            final var horizontalConstraint = constraint.horizontal();
            final var mx = ThemeMetrics.scale(theme, MAX_WIDTH);
            // A fixed width is used as given, even beyond MAX_WIDTH; otherwise the scaled maximum
            // is clamped into the range, so 0..400 yields 400 and 300..1000 keeps 620.
            cardWidth = horizontalConstraint.isFixed()
                        ? horizontalConstraint.value()
                        : horizontalConstraint.clamp((long) mx);

            // border and padding on both sides
            final var widthInset = 2 * BORDER + (2 * inset);

            // The floor of 1 keeps the content width positive when the card is narrower than its
            // border and padding.
            horizontalRange = SizeRange.exactly(Math.max(1, cardWidth - widthInset));
        }

        // Content that does not take part in layout adds no height, but the card still reserves
        // its header, border and padding.
        final var contentHeight = this.content.participatesInLayout(ctx)
                            ? this.content.measureWithin(ctx, new Constraints(horizontalRange, constraint.vertical())).height()
                            : 0;

        // header, border and padding added to the content height
        final var viewportHeight = (long) headerHeight + contentHeight + (2 * BORDER) + (2L * inset);
        return constraint.constrain(cardWidth, viewportHeight);
    }

    @Override
    protected void onArrange(final LayoutContext context)
    {
        // Hidden content has its layout cleared and the card places nothing inside.
        if (!this.content.visibility().isVisible())
        {
            this.content.clearLayout();

            return;
        }

        final var theme = context.theme();
        final var headerHeight = arrangeGuarded(context);
        final var inset = ThemeMetrics.scale(theme, INSET);
        final var layoutBounds = getBounds();
        final var layoutWidth = layoutBounds.width();
        final var layoutHeight = layoutBounds.height();
        // Both sizes are floored at zero when the card is smaller than its border, header and
        // padding.
        final var contentWidth = Math.max(0, layoutWidth - (2 * BORDER) - (2 * inset));
        // header, border and padding taken from the card height
        final var contentHeightValue = Math.max(0, layoutHeight - ((2 * BORDER) + headerHeight + (2 * inset)));
        // A card at the origin of size 620x144, with header 26 and inset 8, places content at (9,
        // 35) with size 602x100.
        final var contentBounds = new Rect(
                                layoutBounds.x() + BORDER + inset, layoutBounds.y() + BORDER + headerHeight + inset,
                                contentWidth, contentHeightValue);
        this.content.arrange(contentBounds, context);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy()
    {
        // When the joined text is empty, an empty property map is returned instead of a blank
        // description.
        final var mergedDescription = LabelJoiner.joinLabels(this.text, this.label);
        if (mergedDescription.isEmpty())
        {
            return SemanticPropertyMap.empty();
        }

        final var builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.description, mergedDescription);

        return builder.build();
    }

    /**
     * Used by both layout passes, so measuring and arranging reserve the same header height.
     */
    private static int arrangeGuarded(final LayoutContext context)
    {
        final var theme = context.theme();
        final var style = defaultRenderStyle(theme);

        return scaledInset(theme, context.textMetrics().lineHeight(style));
    }
}
