package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * A frame around a single content scope with an optional title. Without
 * builder padding, the content is inset horizontally by the theme's
 * group-box padding and placed below the title, the title gap and the
 * vertical padding. With builder padding, the insets are resolved through
 * the theme and the content is measured within the remaining space.
 */
public final class GroupBox extends ContainerElement {

    public static final SkinFamily<GroupBoxPeer> TYPE =
            new SkinFamily<>("groupBox", GroupBox.class, GroupBoxPeer.class, GroupBoxPeer::new);

     @Override protected SkinFamily<?> getSkinFamily() { return TYPE; }

        /**
         * Not final: SetTitleAction replaces it when a scheduled or batched title write runs.
         */
        TextSource title;
    /**
     * Fixed at construction. Later title writes change the text but never whether it is drawn.
     */
    private final boolean hasTitle;

    private final Padding padding;

    private final BaseControl content;

    @Override
	TextSource createTextSource() {
		// An untitled box exposes no text source, even though title still holds one.
		return hasTitle ? title : null;
	}

    /**
         * Creates a group box builder with an empty, hidden title; setting a title
         * on the builder shows it again.
         *
         * @param content owning scope bound as the group box's single content
         * @return a builder for composing the group box
         */
        public static GroupBoxBuilder builderFor(BaseControl content) { GroupBoxBuilder builder = new GroupBoxBuilder(unattachedSemanticId, FormattedText.EMPTY_RTL, content); builder.title = TextSource.of(""); builder.titleVisible = false; builder.reactive = true; return builder; }

        /**
         * Creates a group box builder with an explicit semantic identity.
         *
         * @param identity semantic identity of the group box
         * @param content owning scope bound as the group box's single content
         * @return a builder for composing the group box
         */
        public static GroupBoxBuilder builderWithId(SemanticId identity, BaseControl content) { return new GroupBoxBuilder(identity, FormattedText.EMPTY_RTL, content); }

        /**
         * Creates a titled group box with plain title text.
         *
         * @param semanticId semantic identity of the group box
         * @param rawText key text of the group box
         * @param title plain-text title
         * @param content owning scope bound as the group box's single content
         */
        public GroupBox(SemanticId semanticId, String rawText, CharSequence title, BaseControl content) { this(semanticId, FormattedText.of(rawText), title, content); }

        /**
         * This box is always titled and unpadded, so measurement and arrangement take the
         * theme-driven path.
         */
        private GroupBox(SemanticId semanticId, FormattedText key, CharSequence title, BaseControl content) {
            super(semanticId, key, content, Role.GROUP, Alignment.DEFAULT, null);
            this.title = TextSource.of(title);
            hasTitle = true;
            padding = null;
            this.content = Objects.requireNonNull(content, "content");
            refreshText();
        }

        GroupBox(GroupBoxBuilder builder) {
            super(builder.semanticId, builder.key, builder.content, Role.GROUP, builder.decoration, builder.peerFactory);
            registerSkinFamily(TYPE);
            // Throws IllegalStateException when the builder never received a title.
            title = builder.requireTitle();
            hasTitle = builder.titleVisible;
            padding = builder.padding;
            content = builder.content;
            refreshText();
        }

    /**
     * Creates a group box builder with the given identity and key text.
     *
     * @param identity semantic identity of the group box
     * @param key key text of the group box
     * @param content owning scope bound as the group box's single content
     * @return a builder for composing the group box
     */
    public static GroupBoxBuilder builderWithLabel(SemanticId identity, String key, BaseControl content) {
        FormattedText label = FormattedText.of(key);
        return new GroupBoxBuilder(identity, label, content);
    }

    /** Whether this box draws a title. */
    public boolean isTitled() {
        return hasTitle;
    }

    /** The content scope of this box. */
    public BaseControl getContent() {
        return content;
    }

    /** The current title source. */
    public TextSource getTitle() {
        assertHostAccess();
        return title;
    }

    /** Schedules a write of this box's title under its title key and
     *  returns the write's handle. */
    public UiFuture<Long> bindTitle(TextSource value) {
        // The write runs later through SetTitleAction and the returned result tracks it. Whether
        // the title is drawn still depends on hasTitle.
        TextSource checked = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + ".title",
                new SetTitleAction(this, checked));
    }

    /** Adds a write of this box's title to the caller's batch. */
    public void setTitle(UiBatch batch, TextSource value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        writeInBatch(checkedBatch, getSemanticId() + ".title",
                new SetTitleAction(this, checked));
    }

    @Override public boolean isSemanticRoot() {
        // The content counts only while it is visible.
        return content.effectiveVisibility().isVisible() && content.isSemanticRoot();
    }

    // ── Measurement and arrangement ──

    /** Measures the box; with builder padding, through the padded path. */
    Size measureCore(LayoutContext context, Constraints constraints) {
		assertHostAccess();
        LayoutContext checkedContext = Objects.requireNonNull(context, "context");
		Constraints checkedConstraints = Objects.requireNonNull(constraints, "constraints");
		// Builder padding switches to a separate measurement; the rest of this method is the
		// theme-driven path.
		if (padding != null) { return measureWithPadding(checkedContext, checkedConstraints); }
		Theme theme = checkedContext.theme();
		Font2 font = theme.get(ThemeTokens.titleFont);
		int titleHeight = hasTitle ? checkedContext.textMetrics().lineHeight(font) : 0;
		long inset = gapBeforeTitle(theme);
		long titleGap = gapAfterTitle(theme);
		SizeRange hSpec = checkedConstraints.horizontal();
		// A fixed width wins. Otherwise the width covers both the title text and the content's
		// minimum width plus an inset on each side.
		int width = hSpec.isFixed() ? hSpec.getMinimum()
				: hSpec.resolve(Math.max(hasTitle ? checkedContext.measureText(title, font) : 0,
						contentOffset(checkedContext) + 2L * inset));
		int inner = clampedDifference(width, 2L * inset);
		// This is the vertical padding above and below, the title line and the title gap. With
		// padding 4, line height 16 and gap 6: 4*2 + 16 + 6 = 30.
		long chrome = 2L * titleGap + titleHeight + (hasTitle ? theme.get(ThemeTokens.groupBoxTitleGap)
				.intValue() : 0); SizeRange vSpec = checkedConstraints.vertical();
		// The content is measured at exactly the inner width, so its height matches the width
		// onArrange gives it.
		int height = vSpec.resolve(chrome + titleExtent(checkedContext, vSpec, inner, chrome));
		return new Size(width, height);
    }

    @Override protected void onArrange(LayoutContext context) {
        // Hidden content gets no bounds and skips the padded arrangement too.
        if (!content.effectiveVisibility().isVisible()) { content.clearBounds(); return; }
        if (padding != null) { arrangeGuarded(context); return; }
        Theme theme = context.theme();
        Font2 font = theme.get(ThemeTokens.titleFont);
        int titleHeight = hasTitle ? context.textMetrics().lineHeight(font) : 0;
        long inset = gapBeforeTitle(theme);
        long titleGap = gapAfterTitle(theme);
        int gap = hasTitle ? theme.get(ThemeTokens.groupBoxTitleGap).intValue() : 0;
        Rect bounds = getBounds();
        int width = bounds.width();
        int inner = clampedDifference(width, 2L * inset);
		int contentX = clampToInt((long)bounds.x() + clampedMin(width, inset));

		
		// This is everything above the content: title, gap and top vertical padding. Measurement
		// also counts a second titleGap below the content, which the remaining height subtracts.
		long chrome = addSizes(titleHeight, gap) + titleGap;
		int height = bounds.height(); int contentY = clampToInt((long)bounds.y() + clampedMin(height, chrome));
		// Height 100 with chrome 30 and titleGap 4 leaves 66. A box shorter than its chrome gives
		// 0.
		int remaining = clampedDifference(height, chrome + titleGap);
		Rect area = new Rect(contentX, contentY, inner, remaining);
		content.arrange(area, context);
    }

    private Size measureWithPadding(LayoutContext context, Constraints constraints) {
		Theme theme = context.theme(); Font2 font = theme.get(ThemeTokens.titleFont);
		int titleWidth = hasTitle ? context.measureText(title, font) : 0;
		// Without content the padding is ignored and only the title width and chrome are sized.
		long chrome = chromeSize(context); if (!content.hasContent(context)) { return constraints.sizeFor(titleWidth, chrome); } Padding insets = readPadding(theme);
		int left = insets.left();
		int right = insets.right(); int top = insets.top();
		int bottom = insets.bottom();
		// Padding and chrome come off the constraints before the child is measured and are added
		// back after. Left and right 10, top and bottom 5, chrome 22 and a 100x50 child give
		// 120x82.
		long horizontal = (long)left + right; long vertical = (long)top + bottom + chrome; SizeRange innerWidth = shrinkMeasure(constraints.horizontal(), horizontal); SizeRange innerHeight = shrinkMeasure(constraints.vertical(), vertical);
        Constraints inner = new Constraints(innerWidth, innerHeight);
		Size childSize = content.measureWithin(context, inner);
		return constraints.sizeFor(Math.max(childSize.width() + horizontal, titleWidth), childSize.height() + vertical);
    }

    private void arrangeGuarded(LayoutContext context) {
        Theme theme = context.theme();

		long chrome = chromeSize(context);
		Padding insets = readPadding(theme);
		Rect bounds = getBounds(); int width = bounds.width();
		int height = bounds.height();
		// The title area takes at most the whole height.
		int titleHeight = clampedMin(height, chrome);
		int availableHeight = height - titleHeight;
		// When the box is smaller than its insets, each inset shrinks in proportion. Width 15 with
		// left 10 and right 20 gives an x offset of 5 and content width 0.
		long horizontal = (long)insets.left() + insets.right(); long vertical = (long)insets.top() + insets.bottom(); long denominatorX = horizontal; long denominatorY = vertical;
		int clampedWidth = (int)Math.min(width, denominatorX);
		int clampedHeight = (int)Math.min(availableHeight, denominatorY); int shrunkX = proportion(clampedWidth, insets.left(), denominatorX); int shrunkY = proportion(clampedHeight, insets.top(), denominatorY);
		int contentX = clampToInt((long)bounds.x() + shrunkX);
		int contentY = clampToInt((long)bounds.y() + titleHeight + shrunkY);
		Rect area = new Rect(contentX, contentY, width - clampedWidth, availableHeight - clampedHeight);
		content.arrange(area, context);
    }

	private long chromeSize(LayoutContext context) {
		// Untitled padded boxes reserve no space above the content.
		if (!hasTitle) { return 0L; }
		Theme theme = context.theme();
        Font2 font = theme.get(ThemeTokens.titleFont);
		return addSizes(context.textMetrics().lineHeight(font),
			theme.get(ThemeTokens.groupBoxTitleGap).intValue());
	}

	/**
	 * Builder values are resolved against the current theme on each call, not stored resolved.
	 */
	private Padding readPadding(Theme theme) { int top = ThemeMetrics.resolve(theme, padding.top());
		int right = ThemeMetrics.resolve(theme, padding.right());
		int bottom = ThemeMetrics.resolve(theme, padding.bottom());
		int left = ThemeMetrics.resolve(theme, padding.left());
        return new Padding(top, right, bottom, left);
	}

    /**
     * Long multiplication keeps part * size from overflowing. A non-positive total yields 0
     * instead of dividing by zero.
     */
    private static int proportion(int part, int size, long total) {
		if (total <= 0) { return 0; }
		return (int)((long)part * size / total);
	}

	/**
	 * Subtracts amount from both bounds, flooring at 0 and keeping minimum at most maximum: [50,
	 * 200] less 30 is [20, 170], and [10, 20] less 30 is [0, 0]. An unbounded maximum stays
	 * unbounded.
	 */
	private static SizeRange shrinkMeasure(SizeRange range, long amount) {
		int minimum = Math.toIntExact(Math.max(0L, (long)range.getMinimum() - amount));
		OptionalInt max = range.getMaximum(); if (max.isEmpty()) { return SizeRange.atLeast(minimum); } int maximum = Math.toIntExact(Math.max(0L, (long)max.getAsInt() - amount));
		return SizeRange.between(Math.min(minimum, maximum), maximum);
	}

    private int contentOffset(LayoutContext context) {
        if (!content.hasContent(context)) { return 0; }
		// The width under zero constraints serves as the content's minimum width.
		Constraints zero = Constraints.of(0); return content.measureWithin(context, zero).width();
    }

	private int titleExtent(LayoutContext context, SizeRange vSpec, int inner, long chrome) {
		if (!content.hasContent(context)) { return 0; }
		SizeRange exactWidth = SizeRange.exactly(inner); SizeRange height = shrinkMeasure(vSpec, chrome);
		Constraints probe = new Constraints(exactWidth, height);
		return content.measureWithin(context, probe).height();
	}

	/**
	 * Summed as long so two large ints cannot overflow; GroupBoxPeer.sumOf shares this.
	 */
	static long addSizes(int a, int b) {
		return (long)a + b;
	}

    /**
     * Used as the horizontal inset on each side of the content.
     */
    private static long gapBeforeTitle(Theme theme) { return theme.get(ThemeTokens.groupBoxPadding).intValue(); }

    /**
     * Used as the vertical padding above the title and below the content.
     */
    private static long gapAfterTitle(Theme theme) { return theme.get(ThemeTokens.groupBoxVerticalPadding).intValue(); }

    /**
     * Floors at 0: 10 less 16 is 0.
     */
    private static int clampedDifference(int value, long amount) { return Math.toIntExact(Math.max(0L, (long)value - amount)); }

    /**
     * A negative limit counts as 0, and the result never exceeds value.
     */
    private static int clampedMin(int value, long limit) { return Math.toIntExact(Math.min((long)value, Math.max(0L, limit))); }

	/**
	 * Saturates instead of wrapping when an origin plus an offset leaves int range.
	 */
	private static int clampToInt(long value) {
		if (value < Integer.MIN_VALUE) { return Integer.MIN_VALUE; }
		if (value > Integer.MAX_VALUE) { return Integer.MAX_VALUE; }
		return Math.toIntExact(value);
	}
  }
