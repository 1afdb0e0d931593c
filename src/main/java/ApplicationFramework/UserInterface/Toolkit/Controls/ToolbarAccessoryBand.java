/*
 * Lays out a band holding a toolbar region and one accessory control. Measurement places them side
 * by side: region width plus accessory width plus a gap of twice the theme's toolbar item spacing,
 * at the taller of the two heights. Arrangement first gives the region the whole band. When the
 * region hosts a Toolbar, the band then asks it to open a gap of the accessory's width plus that
 * double spacing before the item named by firstTrailingId, and places the accessory in the
 * returned rectangle, vertically centered. If the region is not laid out or hosts no Toolbar, the
 * accessory goes at the band's left edge instead.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class ToolbarAccessoryBand extends ContainerElement {
    private final MountPoint region;
    private final BaseControl accessory;
    /**
     * ID of the toolbar item that the accessory's gap is opened before; the builder refuses to
     * build without it, so it is never null here.
     */
    private final SemanticId firstTrailingId;

    ToolbarAccessoryBand(ToolbarAccessoryBandBuilder builder) {
        // The parts list from the builder holds the region first and the accessory second.
        super(builder.semanticId, builder.nameSpec, builder.parts, builder.initialState);
        this.region = builder.region;
        this.accessory = builder.accessory;
        this.firstTrailingId = builder.getFirstTrailingId();
    }

    /**
     * Starts from the unattached ID and an empty name; withFirstTrailingId must still be called
     * before build, or build throws.
     */
    public static ToolbarAccessoryBandBuilder builder(MountPoint region, BaseControl accessory) {
        return new ToolbarAccessoryBandBuilder(
                unattachedSemanticId,
                FormattedText.EMPTY,
                region,
                accessory
        );
    }

    public static ToolbarAccessoryBandBuilder builderWithId(
            SemanticId semanticId,
            String semanticName,
            MountPoint region,
            BaseControl accessory
    ) {
        FormattedText nameSpec = FormattedText.of(semanticName);
        return new ToolbarAccessoryBandBuilder(semanticId, nameSpec, region, accessory);
    }

    public MountPoint getRegion() {
        return region;
    }

    public BaseControl getAccessory() {
        return accessory;
    }

    public SemanticId getFirstTrailingId() {
        return firstTrailingId;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    boolean hitsSelf(int x, int y) {
        // The band itself never claims a hit at any point.
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        // Width is unbounded so each child reports its natural width; only the vertical range from
        // the caller is passed on.
        Constraints bandConstraints = boundsFor(constraints.vertical());
        Size regionSize = measureAccessory(region, context, bandConstraints);
        Size accessorySize = measureAccessory(accessory, context, bandConstraints);
        Integer spacing = context.theme().get(ThemeTokens.toolbarItemSpacing);
        // The double spacing is only added when the accessory takes width. With region 300,
        // accessory 40 and spacing 8 the width is 300 + 40 + 16 = 356; with accessory 0 it is just
        // 300.
        long gap = accessorySize.width() == 0L ? 0L : 2L * spacing;
        return constraints.toSize(
                (long) regionSize.width() + accessorySize.width() + gap,
                Math.max(regionSize.height(), accessorySize.height())
        );
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();
        // With no laid-out region there is no toolbar to open a gap in, so the accessory is put at
        // the band's left edge.
        if (!region.effectiveVisibility().isLaidOut()) {
            region.clearBounds();
            layoutRegionOnly(context, bounds);
            return;
        }
        // The region is arranged over the full bounds before the gap is requested, so the toolbar
        // already has its layout when layoutGapBefore runs.
        region.arrange(bounds, context);

        if (!accessory.effectiveVisibility().isLaidOut()) {
            accessory.clearBounds();
            return;
        }

        Toolbar toolbar = getMountedToolbar();
        // A region holding something other than a Toolbar gets the same left-edge placement as a
        // hidden region.
        if (toolbar == null) {
            layoutRegionOnly(context, bounds);
            return;
        }
        // The accessory may be as wide as it likes but no taller than the band.
        Constraints accessoryConstraints = boundsFor(SizeRange.atMost(bounds.height()));
        Size accessorySize = accessory.measureWithin(context, accessoryConstraints);
        Integer spacing = context.theme().get(ThemeTokens.toolbarItemSpacing);
        // The sum is built as a long and capped at Integer.MAX_VALUE before conversion; accessory
        // 40 and spacing 8 reserve 40 + 16 = 56.
        int reservation = Math.toIntExact(
                Math.min((long) Integer.MAX_VALUE, accessorySize.width() + 2L * spacing)
        );
        Rect remaining = toolbar.layoutGapBefore(context, firstTrailingId, reservation);
        layoutWithAccessory(context, accessorySize, remaining, spacing);
    }

    private void layoutRegionOnly(LayoutContext context, Rect bounds) {
        if (!accessory.effectiveVisibility().isLaidOut()) {
            accessory.clearBounds();
            return;
        }
        int availableHeight = bounds.height();
        Constraints constraints = boundsFor(SizeRange.atMost(availableHeight));
        Size preferredAccessory = accessory.measureWithin(context, constraints);
        // Width and height are each capped at the band's own size.
        int accessoryWidth = Math.min(preferredAccessory.width(), bounds.width());
        int accessoryHeight = Math.min(preferredAccessory.height(), availableHeight);
        Rect accessoryBounds = new Rect(
                bounds.x(),
                centeredOffset(bounds.y(), availableHeight, accessoryHeight),
                accessoryWidth,
                accessoryHeight
        );
        accessory.arrange(accessoryBounds, context);
    }

    private void layoutWithAccessory(
            LayoutContext context,
            Size preferredAccessory,
            Rect remaining,
            int spacing
    ) {
        int remainingWidth = remaining.width();
        // The gap shrinks to half the slot when the slot is narrow. A slot of 56 with spacing 8
        // gives gap 8 and width min(40, 56 - 16) = 40; a slot of 10 gives gap 5 and width min(40,
        // 0) = 0.
        int gap = Math.min(spacing, remainingWidth / 2);
        int accessoryWidth = Math.min(
                preferredAccessory.width(),
                remainingWidth - 2 * gap
        );
        int accessoryHeight = Math.min(preferredAccessory.height(), remaining.height());
        // The sum is formed as a long and clamped so a slot near the int limit cannot wrap around.
        int accessoryX = clampToInt((long) remaining.x() + gap);
        int accessoryY = centeredOffset(
                remaining.y(),
                remaining.height(),
                accessoryHeight
        );
        Rect accessoryBounds = new Rect(
                accessoryX,
                accessoryY,
                accessoryWidth,
                accessoryHeight
        );
        accessory.arrange(accessoryBounds, context);
    }

    /**
     * Returns null unless the region has a mounted control and it is a Toolbar.
     */
    private Toolbar getMountedToolbar() {
        if (!region.hasMountedControl()) {
            return null;
        }
        // Any other mounted control type also yields null.
        return region.getMountedControl() instanceof Toolbar toolbar ? toolbar : null;
    }

    private static Size measureAccessory(
            BaseControl accessory,
            LayoutContext context,
            Constraints constraints
    ) {
        // An unmeasurable child counts as 0 by 0, which also drops the spacing gap in
        // measureContent.
        if (!accessory.isMeasurable(context)) {
            return new Size(0, 0);
        }
        return accessory.measureWithin(context, constraints);
    }

    private static Constraints boundsFor(SizeRange vertical) {
        return new Constraints(SizeRange.unbounded(), vertical);
    }

    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        if (value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.toIntExact(value);
    }

    private static int centeredOffset(int base, int outer, int inner) {
        // Centers inner within outer starting at base; base 10, outer 30, inner 20 give 15, odd
        // slack rounds down (outer 31 also gives 15), and an inner taller than outer sits at base.
        return clampToInt((long) base + Math.max(0, (outer - inner) / 2));
    }
}
