package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.MenuSkins;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

/**
 * A surface that hosts a popup's content and is bound to one {@link PopupHandle}.
 */
public final class PopupSurface extends ContainerElement {
    /**
     * The skin family this surface registers under. Its delegate type is ButtonMeasureDelegate.
     */
    public static final SkinFamily<ButtonMeasureDelegate> popupSurfaceKey =
        new SkinFamily<>("popupSurface", PopupSurface.class, ButtonMeasureDelegate.class, ButtonMeasureDelegate::new);
    /**
     * Returns this class's skin family key.
     */
    @Override protected SkinFamily<?> getSkinFamily() { return popupSurfaceKey; }

    /**
     * Reported only while a popup handle is bound; see getSemanticFlags.
     */
    private static final Set<SemanticRole> semanticRoles = Set.<SemanticRole>of(
            SemanticRole.POPUP);

    private final BaseControl content;
    private final BaseControl anchor;
    private final boolean dismissible;
    /**
     * Set once by bindPopup and null until then. While it is null, the semantic properties and
     * flags stay empty.
     */
    private PopupHandle popupHandle;

    /**
     * Creates a popup surface.
     *
     * @param id stable semantic identifier for popup lookup and commands
     * @param accessibleLabel accessible label for the popup
     * @param content interactive content owned by the popup
     */
    public PopupSurface(SemanticId id, String accessibleLabel, BaseControl content) {
        this(id, FormattedText.of(accessibleLabel), content);
    }

    private PopupSurface(SemanticId id, FormattedText accessibleLabel, BaseControl content) {
        this(new PopupSurfaceBuilder(id, accessibleLabel, content));
    }

    /**
     * Obtains a builder for a popup surface with the default semantic id and label.
     *
     * @param content interactive content owned by the popup
     * @return a configurable builder
     */
    public static PopupSurfaceBuilder newBuilder(BaseControl content) {
        // Uses the default semantic id and an empty label.
        return new PopupSurfaceBuilder(unattachedSemanticId, FormattedText.EMPTY, content);
    }

    /**
     * Obtains a builder for one popup surface.
     *
     * @param id stable semantic identifier for popup lookup and commands
     * @param accessibleLabel accessible label for the popup
     * @param content interactive content owned by the popup
     * @return a configurable builder
     */
    public static PopupSurfaceBuilder newBuilder(SemanticId id, String accessibleLabel, BaseControl content) {
        return new PopupSurfaceBuilder(id,
            FormattedText.of(accessibleLabel), content);
    }

    PopupSurface(PopupSurfaceBuilder builder) {
        super(builder.semanticId, builder.key, builder.content,
            Role.POPUP, builder.style, builder.surfaceFactory);
        registerSkinFamily(popupSurfaceKey);
        this.content = builder.content;
        this.anchor = builder.anchorContent;
        this.dismissible = builder.dismissible;
        // Scroll-viewport content is flagged at construction (a flagged viewport never counts as
        // focusable for the gesture rail). Other content types are left untouched.
        if (this.content instanceof ScrollViewport sc)
            sc.markFlagged();
    }

    static PopupSurface createDismissible(SemanticId id, String accessibleLabel, BaseControl content) {
        PopupSurfaceBuilder builder = new PopupSurfaceBuilder(id,
                FormattedText.of(accessibleLabel), content);
        builder.dismissible = true;
        return builder.build();
    }

    /**
     * Whether the surface was laid out with an area, so the committed frame shows its image and a
     * removal fade has something to fade.
     */
    boolean showsImage() {
        return !getBounds().isEmpty();
    }

    boolean isDismissible() {
        return dismissible;
    }

    /**
     * Padding on each side. Dismissible surfaces use the padding of the look's menu skin instead
     * of the popupPadding theme token.
     */
    int resolvePadding(Theme theme) {
        if (!dismissible)
            return theme.get(ThemeTokens.popupPadding).intValue();
        return MenuSkins.forTheme(theme).getPopupPadding(theme);
    }

    /**
     * Returns the owned interactive content.
     */
    public BaseControl getContent() {
        return content;
    }

    /** Measures the content within the padded constraints; the anchor's width is the minimum width. */
    Size measureCore(LayoutContext context, Constraints constraints) {
        assertHostAccess();
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        // Doubled to cover both sides, and widened to long so that adding it to int sizes cannot
        // overflow. For example, a padding of 8 reserves 16 on each axis.
        long padding = (long) resolvePadding(context.getTheme()) * 2;
        SizeRange widthRange = constraints.getWidthRange();
        SizeRange heightRange = constraints.getHeightRange();
        SizeRange contentWidthRange = clampSize(widthRange, padding);
        SizeRange contentHeightRange = clampSize(heightRange, padding);
        Constraints inner = new Constraints(contentWidthRange, contentHeightRange);
        Size contentSize = content.measureWithin(context, inner);
        int width = contentSize.getWidth();
        int height = contentSize.getHeight();
        // Width is at least the anchor's width. The outer constraints then get the final say.
        return constraints.constrain(Math.max(width + padding, anchorWidth()), height + padding);
    }

    /** Width of the anchor's box used as a minimum surface width (0 if none). */
    private long anchorWidth() {
        // Without an anchor there is no minimum width.
        if (anchor == null) return 0;
        return anchor.getBounds().getWidth();
    }

    /** Position content within this surface's padded area. */
    @Override
    protected void onArrange(LayoutContext context) {
        int padding = resolvePadding(context.getTheme());
        Rect bounds = getBounds();
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        // Padding is capped at half the dimension so the content size never goes negative. For
        // example, width 10 with padding 8 gives 5 per side and a content width of 0.
        int effectiveHorizontalPadding = Math.min(padding, width / 2);
        int effectiveVerticalPadding = Math.min(padding, height / 2);
        // toIntExact throws ArithmeticException instead of wrapping if origin plus padding exceeds
        // int.
        int contentX = Math.toIntExact((long) x + effectiveHorizontalPadding);
        int contentY = Math.toIntExact((long) y + effectiveVerticalPadding);
        Rect contentBounds = new Rect(contentX, contentY,
            width - (effectiveHorizontalPadding * 2),
            height - (effectiveVerticalPadding * 2));
        content.arrange(contentBounds, context);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        // Local copy, so the null check and the reads below see the same handle.
        var popupHandle = this.popupHandle;
        if (popupHandle == null)
            return SemanticPropertyMap.empty();
        var builder = SemanticPropertyMap.builder();
        String definition=popupHandle.getDefinition().getId();
        builder.put(SemanticProperties.windowPopupId,definition);
        final long instanceId = popupHandle.getInstanceId().value();
        builder.put(SemanticProperties.windowPopupInstanceId,Long.valueOf(instanceId));
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        if (this.popupHandle == null)
            return Set.of();
        return semanticRoles;
    }

    @Override
    protected Outcome onSemanticAction(Identified semanticAction) {
        if (semanticAction instanceof PopupShowCommand c) {
            var popupHandle = this.popupHandle;
            if (popupHandle == null)
                return Outcome.NONE;
            // Acts only on a command aimed at this popup instance. Commands for any other instance
            // are ignored.
            if (!popupHandle.getInstanceId().equals(c.getInstanceId()))
                return Outcome.NONE;
            return popupHandle.closePopup();
        } else
            return Outcome.NONE;
    }

    /**
     * Binding happens once. A second call throws even with the same handle. A null value throws
     * NullPointerException before anything is stored.
     */
    void bindPopup(PopupHandle value) {
        if (this.popupHandle != null)
            throw new IllegalStateException("popup surface is already bound to a popup handle");
        popupHandle = Objects.requireNonNull(value, "value");
    }

    /**
     * Returns the popup handle currently bound to this surface.
     *
     * @return the bound popup handle
     * @throws IllegalStateException when no popup handle is bound
     */
    PopupHandle getPopupHandle() {
        // Returns the currently bound handle, not an earlier one.
        var t = this.popupHandle;
        if (t == null)
            throw new IllegalStateException("popup surface is not bound to a popup handle");
        return t;
    }

    /**
     * Subtracts reserved pixels and floors at 0. An absent maximum stays unbounded. The minimum is
     * capped to the maximum so the range stays valid. For example, min 20, max 100, reserved 16
     * gives between(4, 84).
     */
    private static SizeRange clampSize(SizeRange range, long reservedPixels) {
        final int minimum = Math.toIntExact(Math.max(0L, range.getMinimum() - reservedPixels));
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty())
            return SizeRange.atLeast(minimum);
        else {
            final int clampedMaximum = Math.toIntExact(Math.max(0L, maximum.getAsInt() - reservedPixels));
            return SizeRange.between(Math.min(minimum, clampedMaximum), clampedMaximum);
        }
    }
}
