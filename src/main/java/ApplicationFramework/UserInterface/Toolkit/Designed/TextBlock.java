package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBehavior;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBehaviorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/** The design of the text block: static text. */
public final class TextBlock extends ControlDesign {

    /** Initial text. */
    public static final Property<TextBehavior, Action> text = Property.create("text", ValueType.COLOR, CommonProperties.EMPTY, "Appearance", "Text", "Initial text.");

    /** Singleton design. */
    public static final TextBlock instance = new TextBlock();

    private TextBlock() {
        // No child controls. This design does not override validate, so a blank name is not
        // rejected here.
        super("text-block", TextBehavior.class, 0, 0, ControlDesign.withCommonProperties(text));
    }

    /** Builds the text control. */
    protected TextBehavior buildTextBlock(BuildContext<TextBehavior> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        // The text property is resolved to a string and wrapped once, at build time.
        final TextSource source = TextSource.of(context.text(text));

        // A blank name builds the text without an accessible name.
        final TextBehaviorBuilder builder;
        if (name.isBlank()) {
            builder = TextBehavior.builder(id, source);
        } else {
            builder = TextBehavior.builder(id, name, source);
        }

        builder.setAlignment(alignment);
        return builder.build();
    }

    /** Applies changed text; other properties are left as they are. */
    protected void applyProperties(TextBehavior behavior, BoundNode<TextBehavior> node) {
        // Only a text change reaches the live control. Otherwise the batch is not touched.
        if (!node.hasChanged(text)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String replacementText = node.text(text);
        // The replacement goes through the node's batch.
        behavior.setText(batch, TextSource.of(replacementText));
    }

    @Override protected void applyProperties(Object behavior, BoundNode node) {
        // Generic bridge: anything other than a TextBehavior fails the cast.
        applyProperties((TextBehavior) behavior, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildTextBlock(context, children);
    }
}
