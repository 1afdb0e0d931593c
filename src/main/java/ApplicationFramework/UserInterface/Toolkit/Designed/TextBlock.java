/*
 * Describes a text block showing static text. buildTextBlock accepts a blank name, choosing the
 * unnamed or the named factory from it, and then sets the alignment. After building,
 * applyProperties replaces the shown text inside the node's batch, and only when the text property
 * changed.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlockBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/** The design of the text block: static text. */
public final class TextBlock extends ControlDesign {

    /** Initial text. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock, TextValue> text = Property.create("text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text", "Initial text.");

    /** Singleton design. */
    public static final TextBlock instance = new TextBlock();

    private TextBlock() {
        super("text-block", ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock.class, 0, 0, ControlDesign.withCommonProperties(text));
    }

    /** Builds the text control. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock buildTextBlock(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        // The text property is read through the context as a string and wrapped in a TextSource
        // once, for whichever factory is chosen.
        final TextSource source = TextSource.of(context.text(text));

        // A blank name builds the text without an accessible name.
        final TextBlockBuilder builder;
        if (name.isBlank()) {
            builder = ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock.create(id, source);
        } else {
            builder = ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock.createNamed(id, name, source);
        }

        builder.setAlignment(alignment);
        return builder.build();
    }

    /** Applies changed text; other properties are left as they are. */
    protected void applyProperties(ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock behavior, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock> node) {
        // Unchanged text means nothing to do; no other property is reapplied to a built block.
        if (!node.hasChanged(text)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String replacementText = node.text(text);
        // The replacement is made inside the node's batch rather than on its own.
        behavior.replaceTextInBatch(batch, TextSource.of(replacementText));
    }

    @Override protected void applyProperties(Object behavior, BoundNode node) {
        // Bridge from the raw signature; a behavior that is not a TextBlock fails the cast with
        // ClassCastException.
        applyProperties((ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock) behavior, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildTextBlock(context, children);
    }
}
