package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinMetrics2;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;
import java.util.Set;

/**
 * A label control whose text, overflow and emphasized state change through scheduled actions that
 * report which invalidation they need.
 */
public final class TextLabel extends BaseControl {

    /** The label skin family. */
    public static final SkinFamily<LabelAccessor> labelType =
            new SkinFamily<>("label", TextLabel.class, LabelAccessor.class, LabelAccessor::new);

    /** Outcome of an overflow change. */
    static final Outcome changeFlags =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    @Override
    ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource createTextSource() {
        return text;
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return labelType;
    }

    /** Reused buffer for building the visible text. */
    private final TextBuilder textBuffer = new TextBuilder();

    /** Supplies the visible text to the semantics node. */
    private final LabelTextSource visibleText =
            new LabelTextSource(this);

    /** The label's text. */
    ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text;

    /** How text that does not fit is handled. */
    TextOverflow overflow;

    /** Whether the control's primary text uses the emphasized weight. */
    boolean emphasized;

    /** Whether the rendered text is currently cut. */
    boolean locked;

    /** The visible text, cached only while the text is cut and clipped. */
    String cachedText;

    /** The extra texts measured for the width, or {@code null} when there are none. */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource[] extraTexts;

    /** The explicit foreground font slot, or {@code null} for the emphasized-driven default. */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> foregroundOverride;

    /** The explicit background color slot, or {@code null} for the default. */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> backgroundOverride;

    /** The horizontal alignment of the text. */
    private final HorizontalAlignment alignmentMode;

    /** Creates a builder for a label with the given semantic id, label type and text. */
    public static TextLabelBuilder builder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            String labelType, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        // The string label type is wrapped with FormattedText.of. The overloads without one use
        // FormattedText.EMPTY_RTL.
        var value = FormattedText.of(labelType);
        return new TextLabelBuilder(semanticId, value, text);
    }

    /** Creates a builder with the unattached semantic id and no label type. */
    public static TextLabelBuilder builder(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        return new TextLabelBuilder(unattachedSemanticId, FormattedText.EMPTY_RTL, text);
    }

    /** Creates a builder with the given semantic id and no label type. */
    public static TextLabelBuilder builder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        return new TextLabelBuilder(semanticId, FormattedText.EMPTY_RTL, text);
    }

    public TextLabel(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            String labelType, CharSequence initialText) {
        this(semanticId, FormattedText.of(labelType), initialText);
    }

    private TextLabel(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            FormattedText labelType, CharSequence initialText) {
        this(semanticId, labelType, initialText, Alignment.DEFAULT);
    }

    /**
     * Direct construction gives no extra texts, no font or background override, LEFT alignment and
     * CLIP overflow. Only the builder can set these.
     */
    private TextLabel(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            FormattedText labelType, CharSequence initialText, Alignment valueAlignment) {
        super(semanticId, labelType, valueAlignment);
        this.text = TextSource.of(initialText);
        this.extraTexts = null;
        this.foregroundOverride = null;
        this.backgroundOverride = null;
        this.alignmentMode = HorizontalAlignment.LEFT;
        // refreshText runs once the text field is assigned, so it sees the initial text.
        refreshText();
        this.overflow = TextOverflow.CLIP;
    }

    /** Builds a label from the settings of a {@link TextLabelBuilder}. */
    TextLabel(TextLabelBuilder builder) {
        super(builder.semanticId, builder.labelType, builder.value, builder.target);
        // Only the builder path registers the skin family here.
        registerSkinFamily(labelType);
        this.text = builder.text;
        refreshText();
        this.overflow = builder.overflow;
        this.emphasized = builder.emphasized;
        this.extraTexts = builder.extraTexts;
        this.foregroundOverride = builder.foregroundOverride;
        this.backgroundOverride = builder.backgroundOverride;
        this.alignmentMode = builder.alignmentMode;
    }

    /** The label's text. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getText() {
        assertHostAccess();
        return text;
    }

    /**
     * Returns the emphasized flag after the host-access check.
     */
    public boolean isEmphasized() {
        assertHostAccess();
        return emphasized;
    }

    /** The font slot: the explicit one, else the emphasized or plain body font. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> getFontKey() {
        assertHostAccess();
        if (foregroundOverride != null) {
            return foregroundOverride;
        }
        return emphasized
                ? ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyBoldFont
                : ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyFont;
    }

    /** The background color slot: the explicit one, else the theme default. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> getBackgroundKey() {
        // Unlike the font getter, this does not check host access.
        return backgroundOverride != null ? backgroundOverride : ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.text;
    }

    /** The horizontal placement of the text. */
    public HorizontalAlignment getHorizontalAlignment() {
        return alignmentMode;
    }

    /** The overflow behavior. */
    public TextOverflow getOverflow() {
        assertHostAccess();
        return overflow;
    }

    /**
     * A fixed width is used as its minimum, without measuring any text. Otherwise the width is the
     * primary text's width, widened to the widest extra text when the context measures extra
     * texts. Height does not depend on the text: it is the font's adjusted ascent plus the theme
     * padding. Example: text 40 with extras 55 and 30 gives w = 55 before constrain.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureCore(LayoutContext cx, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints c) {
        assertHostAccess();
        var theme = cx.getTheme();
        // Without an override the font slot follows emphasized, which is why an emphasized change
        // needs relayout.
        var f = getFontKey();
        var font = theme.get(f);
        var ascent = cx.getTextMetrics().lineHeight(font);
        var width = c.getWidth();
        int w = width.getMinimum();
        if (!width.isFixed()) {
            w = cx.measureWidth(text, font);
            // With extra texts the label takes the width of the widest one.
            if (extraTexts != null && cx.measuresExtraTexts()) {
                for (var token : extraTexts) {
                    w = Math.max(w, cx.measureWidth(token, font));
                }
            }
        }
        var metrics = SkinMetrics2.forTheme(theme);
        int h = Math.toIntExact(metrics.adjustAscent(f, font, ascent) + metrics.getPadding(theme));
        return c.constrain(w, h);
    }

    /** Schedules a change of the emphasized weight. */
    public UiFuture<Long> animateEmphasized(boolean value) {
        // The key joins the semantic id and the property name, so each property of each label is
        // scheduled under its own key.
        return scheduleWrite(getSemanticId() + ".emphasized", new EmphasizedChange(this, value));
    }

    /** Changes the emphasized weight within the given batch. */
    public void animateEmphasized(UiBatch batch, boolean value) {
        writeInBatch(batch, getSemanticId() + ".emphasized", new EmphasizedChange(this, value));
    }

    public UiFuture<Long> animateOverflow(TextOverflow value) {
        Objects.requireNonNull(value, "newOverflow");
        return scheduleWrite(getSemanticId() + ".overflow", new OverflowChange(this, value));
    }

    public void animateOverflow(UiBatch batch, TextOverflow value) {
        Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(value, "newOverflow");
        writeInBatch(batch, getSemanticId() + ".overflow", new OverflowChange(this, value));
    }

    /** Schedules a change of the text. */
    public UiFuture<Long> animateText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource value) {
        Objects.requireNonNull(value, "newText");
        return scheduleWrite(getSemanticId() + ".text", new TextChange(this, value));
    }

    /** Changes the text within the given batch. */
    public void animateText(UiBatch batch, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource value) {
        Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(value, "newText");
        writeInBatch(batch, getSemanticId() + ".text", new TextChange(this, value));
    }

    /** The label node exposes the effective text and its overflow behavior. */
    @Override
    protected SemanticsNode createSemanticNode() {
        var id = getSemanticId();
        String label = getLabel();
        var props = SemanticPropertyMap.builder();
        (locked ? TextOverflow.ELLIPSIS : overflow).describe(props, visibleText);
        var propertyMap = props.build();
        Set noActions = Set.of();
        return new SemanticsNode(id, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role.LABEL, label, true, propertyMap, noActions);
    }

    /** Records whether this label's text is cut; returns whether that state changed. */
    @Override
    boolean handlesTextCut(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, boolean locked) {
        // A report about a text other than the current one (compared by identity) is ignored. So
        // is a report that repeats the current state. False means there is nothing to invalidate.
        if (source != text || this.locked == locked) {
            return false;
        }
        this.locked = locked;
        // The cache only holds while the text is cut, so leaving the cut state drops it.
        if (!locked) {
            cachedText = null;
        }
        return true;
    }

    /**
     * The visible text built from the text source in the reused {@link TextBuilder};
     * cached while the text is cut and the overflow clips.
     */
    final String getVisibleText() {
        // Only the cut-and-clipped text is cached. In every other state the text is rebuilt on
        // each call and any cached copy is cleared.
        boolean cacheable = locked && overflow == TextOverflow.CLIP;
        if (cacheable && cachedText != null) {
            return cachedText;
        }
        textBuffer.begin();
        text.writeTo(textBuffer);
        // The String copies out of the shared buffer, which the next call overwrites.
        String result = new String(textBuffer.getBuffer(), textBuffer.offset(), textBuffer.length());
        cachedText = cacheable ? result : null;
        return result;
    }
}
