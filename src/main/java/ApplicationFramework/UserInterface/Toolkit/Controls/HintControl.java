package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.Set;

/**
 * A form field's error line: the message of the field's validation error, in the caption font and
 * the error text colour. It reads the state the field holds, and the field shows or collapses it
 * through {@link ValidationStatus#getIndicator()}; it starts collapsed.
 */
final class HintControl extends BaseControl {
    /** Line height as a multiple of the font size. */
    private static final double LINE_SPACING = 1.25;

    private static final Set<SemanticRole> semanticRoles = Set.of();

    private final ContentHolder fieldState;

    /** {@code semanticName} names the line for assistive technology; it must not be blank. */
    HintControl(SemanticId semanticId, String semanticName, ContentHolder fieldState) {
        super(semanticId, semanticName, new Alignment(true, ControlVisibility.COLLAPSED));
        this.fieldState = Objects.requireNonNull(fieldState, "fieldState");
    }

    /** The error message, or empty text while the field has no error. */
    private TextSource message() {
        return fieldState.content.getError()
            .<TextSource>map(ValidationError::getMessage)
            .orElse(TextSource.of(""));
    }

    /** The line measures and paints itself, so it needs no skin family. */
    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        Font2 font = context.getTheme().get(ThemeTokens.captionFont);
        int width = context.measureText(message(), font);
        int height = (int) Math.ceil(font.getSize() * LINE_SPACING);
        return constraints.constrain(width, height);
    }

    @Override
    protected void onPaintContent(PaintContext2 context) {
        Theme theme = context.getTheme().getTokens();
        Rect bounds = getBounds();
        Font2 font = theme.get(ThemeTokens.captionFont);
        // The text is drawn on its baseline, which TextMeasurer2.measureBaseline places below the top.
        int baseline = Math.toIntExact((long) bounds.y() + context.getTextMeasurer().measureBaseline(font));
        context.drawText(message(), bounds.x(), baseline, font, theme.get(ThemeTokens.errorText));
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        String text = fieldState.content.getError()
            .map(error -> error.getMessage().toJavaString())
            .orElse("");
        return new SemanticsNode(getSemanticId(), Role.TEXT, text, isChainShown(),
            SemanticPropertyMap.empty(), semanticRoles);
    }
}
