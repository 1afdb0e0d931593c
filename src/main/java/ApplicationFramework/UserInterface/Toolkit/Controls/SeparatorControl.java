/*
 * A separator control that hands measuring, painting and text access to the SeparatorView chosen
 * by its builder. Text reads go through the view, which throws for a separator without text. Text
 * writes are first checked for replaceability, then a SeparatorTextUpdate is either scheduled
 * alone or added to a batch, keyed by the semantic ID followed by ".text". Static helpers split
 * the width of the bounds into rule pieces around a label gap and paint those pieces and a
 * clipped, vertically centered label.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;
import java.util.Set;

/** Separator control with an orientation and optional text. */
public final class SeparatorControl extends BaseControl {

    /**
     * One skin family shared by every separator, whose skins are LabelControl instances created
     * through the LabelControl constructor.
     */
    public static final SkinFamily<LabelControl> FAMILY =
            new SkinFamily<>("separator",
                    SeparatorControl.class,
                    LabelControl.class,
                    LabelControl::new);
    private static final Set<SemanticRole> NO_ROLES =
            Set.of();

    final SeparatorView content;

    SeparatorControl(SeparatorBuilder builder,
            SeparatorView content) {
        super(builder.semanticId, builder.text,
                builder.alignment, builder.skin);
        this.registerSkinFamily(FAMILY);
        this.content = Objects.requireNonNull(content,
                "content");
        this.refreshText();
    }

    /**
     * Starts a builder with the unattached semantic ID and empty formatted text.
     */
    public static SeparatorBuilder builder() {
        return new SeparatorBuilder(
                unattachedSemanticId,
                FormattedText.EMPTY_RTL);
    }

    public static SeparatorBuilder builder(
            SemanticId semanticId,
            String label) {
        FormattedText text
                = FormattedText.of(label);
        return new SeparatorBuilder(semanticId,
                text);
    }

    @Override
    TextSource createTextSource() {
        return content.textSource();
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return FAMILY;
    }

    public TextSource getText() {
        this.assertHostAccess();
        return content.requireText();
    }

    public UiFuture<Long> setText(
            TextSource value) {
        TextSource text
                = Objects.requireNonNull(value,
                        "value");
        // Checked before scheduling, so a plain separator fails at the call itself rather than
        // when the update runs.
        content.requireReplaceable();
        return this.scheduleWrite(
                this.getSemanticId() + ".text",
                new SeparatorTextUpdate(this,
                        text));
    }

    public void setText(UiBatch batch,
            TextSource value) {
        UiBatch validBatch
                = Objects.requireNonNull(batch,
                        "batch");
        TextSource text
                = Objects.requireNonNull(value,
                        "value");
        // Same check as in the scheduled overload, made before anything is added to the batch.
        content.requireReplaceable();
        this.writeInBatch(validBatch,
                this.getSemanticId() + ".text",
                new SeparatorTextUpdate(this,
                        text));
    }

    Size measureCore(LayoutContext context,
            Constraints constraints) {
        LayoutContext validContext
                = Objects.requireNonNull(context,
                        "context");
        Constraints validConstraints
                = Objects.requireNonNull(
                        constraints,
                        "constraints");
        return content.measure(validContext,
                validConstraints);
    }

    void paintRule(PaintContext2 context,
            ArgbColor ruleColor,
            ArgbColor textColor) {
        PaintContext2 validContext
                = Objects.requireNonNull(context,
                        "context");
        ArgbColor rule
                = Objects.requireNonNull(ruleColor,
                        "ruleColor");
        ArgbColor text
                = Objects.requireNonNull(textColor,
                        "textColor");
        content.paint(this, validContext,
                rule, text);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(),
                Role.SEPARATOR, getLabel(),
                this.isChainShown(),
                SemanticPropertyMap.empty(),
                NO_ROLES);
    }

    /**
     * Centers a rule of ruleLength along the width of bounds and sets aside up to labelLength of
     * gap on each side from the room left over. Example: width 100, ruleLength 20 and labelLength
     * 10 give freeSpace 80, allocatedSpaces 20, excessSpace 60, firstSpace 10, leading and
     * trailing lengths of 30, leadingEnd x+40 and trailingEnd x+70.
     */
    static RuleLayout layoutRule(Rect bounds,
            int ruleLength, int labelLength) {
        int axisLength = bounds.width();
        // Long arithmetic keeps the subtraction from overflowing; a rule longer than the axis
        // leaves zero free space.
        long freeSpace = Math.max(0,
                (long) axisLength - ruleLength);
        long allocatedSpaces = Math.min(
                2L * labelLength, freeSpace);
        long excessSpace = Math.max(0,
                freeSpace - allocatedSpaces);
        int firstSpace = Math.toIntExact(
                allocatedSpaces / 2L);
        int leadingLength = Math.toIntExact(
                excessSpace / 2L);
        int trailingLength = Math.toIntExact(
                excessSpace - leadingLength);
        int rulePaintedLength = Math.min(
                axisLength, ruleLength);
        int leadingEnd;
        int trailingStart;
        // If the rule is longer than the axis, leadingEnd stays at the left edge and trailingStart
        // shifts left by half the overflow; for example, width 10 and ruleLength 30 put
        // trailingStart at x-10.
        if (ruleLength <= axisLength) {
            leadingEnd = clampToInt(
                    (long) bounds.x()
                            + leadingLength
                            + firstSpace);
            trailingStart = leadingEnd;
        } else {
            leadingEnd = bounds.x();
            trailingStart = clampToInt(
                    bounds.x() - ((long) ruleLength
                            - axisLength) / 2L);
        }
        int trailingEnd = clampToInt(
                (long) bounds.x() + axisLength
                        - trailingLength);
        return new RuleLayout(bounds,
                leadingLength, trailingEnd,
                trailingLength, leadingEnd,
                trailingStart, rulePaintedLength);
    }

    /**
     * Fills the leading and trailing rule pieces as bars centered vertically in the bounds. The
     * bar thickness is the smaller of the bounds height and paintedLength; for example, height 12
     * and paintedLength 2 give a thickness of 2 and an inset of 5.
     */
    static void paintRuleSegments(
            PaintContext2 context, RuleLayout layout,
            ArgbColor ruleColor,
            int paintedLength) {
        Rect bounds = layout.bounds();
        int ruleHeight = bounds.height();
        int ruleThickness = Math.min(ruleHeight,
                paintedLength);
        int verticalInset
                = (ruleHeight - ruleThickness) / 2;
        int ruleY = clampToInt((long) bounds.y()
                + verticalInset);
        Rect leading = new Rect(bounds.x(),
                ruleY, layout.leadingLength(),
                ruleThickness);
        Rect trailing = new Rect(layout.trailingStart(),
                ruleY, layout.trailingLength(),
                ruleThickness);
        if (!leading.isEmpty()) {
            context.fillRect(leading, ruleColor);
        }
        if (!trailing.isEmpty()) {
            context.fillRect(trailing, ruleColor);
        }
    }

    /**
     * Draws the label bitmap clipped to the label slot from the layout, spanning the full height
     * of the bounds, with its baseline derived from the font's text height and baseline offset.
     */
    static void paintTextLabel(PaintContext2 context,
            RuleLayout layout, Bitmap text,
            Font2 font,
            ArgbColor textColor) {
        Rect bounds = layout.bounds();
        TextMeasurer2 measurer
                = context.textMeasurer();
        int ascent = measurer.textHeight(font);
        int clipHeight = bounds.height();
        int clipY = bounds.y();
        Rect clip = new Rect(layout.labelStart(), clipY,
                layout.labelWidth(), clipHeight);
        // A label slot with no area draws nothing and pushes no clip.
        if (clip.isEmpty()) {
            return;
        }
        int descent = measurer.baselineOffset(font);
        // Centers the text height in the clip and adds the baseline offset; for example, clipY 0,
        // height 20, text height 12 and offset 3 give a baseline of 7.
        long centeredBaseline
                = clipY + ((long) clipHeight - ascent)
                        / 2L + descent;
        int baseline
                = clampToInt(centeredBaseline);
        int x = layout.textX();
        // The clip wraps only the drawText call and is popped right after it, so pushes and pops
        // stay paired.
        context.pushClip(clip);
        context.drawText(text, x, baseline, font,
                textColor);
        context.popClip();
    }

    /**
     * Saturates to the int range instead of throwing, so edges computed in long arithmetic end at
     * the range limits rather than wrapping.
     */
    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

}
