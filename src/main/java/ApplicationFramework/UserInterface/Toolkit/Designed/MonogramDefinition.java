package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Monogram;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonogramBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A badge of a person's initials. Has no authored properties of its own; the
/// accessible name is the person its initials stand for.
public final class MonogramDefinition
    extends ControlDesign<Monogram>
{
    public static final MonogramDefinition instance = new MonogramDefinition();

    private MonogramDefinition()
    {
        // The zeros forbid children. Only the common properties apply.
        super("monogram", Monogram.class, 0, 0, withCommonProperties());
    }

    @Override
    protected void validate(BuildContext<Monogram> context)
    {
        /// An accessible name identifies the person for assistive technology.
        context.check(!context.name().isBlank(), "name",
            "monogram requires an accessible name, the person its initials stand for");
    }

    @Override
    protected Monogram build(BuildContext<Monogram> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment alignment = context.alignment();

        // Only identity, name and alignment reach the built badge.
        MonogramBuilder builder = Monogram.builder(identity, accessibleName);
        builder.withInitialState(alignment);

        return builder.build();
    }

    @Override
    protected void writeState(Monogram monogram, BoundNode<Monogram> node)
    {
        /// `text` content is accepted and marked as used, but not written.
        if(node.isSet(Defaults.text))
        {
            // Marking the text as used without writing it accepts authored content instead of
            // leaving it unused.
            node.markUsed(Defaults.text);
        }
    }

}
