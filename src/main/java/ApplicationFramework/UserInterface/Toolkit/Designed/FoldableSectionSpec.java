/*
 * Describes the foldable-section design: a required title, an optional note, a starting open state
 * and a fold callback, built into a FoldableSection from one or two child controls. The first
 * child is the body, and a second child, when present, becomes the header action. applyProperties
 * updates the title and note on an existing section when the bound node carries them.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ExpansionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ExpansionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

public final class FoldableSectionSpec extends ControlDesign<FoldableSection> {
    public static final Property<FoldableSection, TextValue> title = Property.of("title", ValueType.COLOR,
            Defaults.EMPTY, "Appearance", "Title", "Header text that names the section.");
    public static final Property<FoldableSection, TextValue> note = Property.of("note", ValueType.COLOR,
            Defaults.EMPTY, "Appearance", "Note", "Muted text after the title, such as a count.");
    public static final Property<FoldableSection, Boolean> expanded = Property.of("expanded",
            ValueType.BOOLEAN, true, "Behaviour", "Expanded", "Whether the section starts open.");
    /**
     * Default callback; build passes the property's handler to the builder even when it is this
     * one.
     */
    private static final ExpansionHandler NO_OP_CALLBACK = new NoOpFoldCallback();
    private static final ValueType<ExpansionHandler> CALLBACK_TYPE = ValueType.handler(
            "FoldableSection callback", ExpansionHandler.class, ExpansionEvent.class);
    public static final Property<FoldableSection, ExpansionHandler> handler = Property.of("handler",
            CALLBACK_TYPE, NO_OP_CALLBACK, "Behaviour", "Callback", "Java-owned fold callback.");

    private FoldableSectionSpec() {
        super("foldable-section", FoldableSection.class, 1, 2, withCommonProperties(title, note, expanded, handler));
    }
    public static final FoldableSectionSpec INSTANCE = new FoldableSectionSpec();
    @Override protected void validate(BuildContext context) {
        // A blank title, such as one made only of spaces, fails validation, so every built section
        // has non-blank title text.
        context.check(!context.textOf(title).isBlank(), "title", "foldable-section requires a title");
    }
    @Override protected FoldableSection build(BuildContext<FoldableSection> context, List<?> controls) {
        List<BaseControl> children = copyControls(controls);
        SemanticId id = context.semanticId(); Alignment state = context.alignment();
        BaseControl body = children.getFirst(); String accessible = context.name();
        // Without an accessible name the builder is made from the id and body alone.
        FoldableSectionBuilder builder = accessible.isEmpty()
                ? FoldableSection.builder(id, body) : FoldableSection.builder(id, accessible, body);
        builder.setTitle(context.textOf(title));
        builder.setSubtitle(context.textOf(note));
        // With one child there is no action; with two, the second child is the action.
        if (children.size() > 1) builder.setAction(children.get(1));
        // expanded defaults to true, so sections start open unless authored otherwise.
        builder.setExpanded(context.get(expanded)); builder.setExpansionHandler(context.get(handler));
        builder.setStyle(state);
        return builder.build();
    }
    @Override protected void applyProperties(FoldableSection product, BoundNode node) {
        FoldableSection target = product; UiBatch batch = node.batch();
        // Each field is updated only if the node has it, so a node that sets only the note leaves
        // the title as built.
        if (node.has(title)) target.setTitle(batch, TextSource.of(node.textOf(title)));
        if (node.has(note)) target.setNote(batch, TextSource.of(node.textOf(note)));
    }
}
