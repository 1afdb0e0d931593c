/*
 * Builds a comment card whose body is its single child, set up from an author, a timestamp and a
 * from-reader flag declared after the common properties. createCommentCard reads those values from
 * the build context into a CommentCardBuilder, and build only delegates to it. validate rejects a
 * card without a usable accessible name. applyProperties writes author and timestamp from a bound
 * node when that node carries them, while from-reader is read only when the card is created.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommentCard;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommentCardBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

public final class CommentCardDesign extends ControlDesign<CommentCard> {
    public static final Property<CommentCard, TextValue> AUTHOR = Property.create("author", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Author", "D376: who wrote the comment, at the header's leading edge.");
    public static final Property<CommentCard, TextValue> TIMESTAMP = Property.create("timestamp", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Time", "D376: when the comment was written, at the header's trailing edge.");
    public static final Property<CommentCard, Boolean> FROM_READER = Property.create("from-reader", ValueType.BOOLEAN, false, "Appearance", "From the reader", "D376: the reader wrote the comment, which the look washes toward the accent.");

    public static final CommentCardDesign INSTANCE = new CommentCardDesign();

    private CommentCardDesign()
    {
        // The bounds 1 and 1 admit exactly one child; a design property that repeats a common
        // property's name would make the base constructor throw as a duplicate.
        super("comment-card", CommentCard.class, 1, 1, Design.<CommentCard>withCommonProperties(AUTHOR, TIMESTAMP, FROM_READER));
    }

    @Override
    protected void validate(final BuildContext<CommentCard> context)
    {
        // isBlank also refuses a whitespace-only name, and the problem is reported against the
        // name property.
        context.require(!context.name().isBlank(), "name", "comment-card requires an accessible name, which the comment reads out as");
    }

    protected CommentCard createCommentCard(final BuildContext<CommentCard> context, final List<?> children)
    {
        // getFirst relies on the one-child bound, and copyControls casts that child to
        // BaseControl.
        final BaseControl body = Design.copyControls(children).getFirst();
        final SemanticId identity = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();

        final CommentCardBuilder builder = CommentCard.builder(identity, name, body);
        builder.setValue(context.rawValueOf(AUTHOR));
        builder.setLabel(context.rawValueOf(TIMESTAMP));
        builder.setExpanded(context.valueOf(FROM_READER));
        builder.setStyle(alignment);

        return builder.build();
    }

    protected void applyCommentProperties(final CommentCard control, final BoundNode<CommentCard> node)
    {
        // Each property is written only if the node has it, so unset properties are left alone.
        if (node.has(AUTHOR))
        {
            node.write(AUTHOR);
        }
        if (node.has(TIMESTAMP))
        {
            node.write(TIMESTAMP);
        }
    }

    /**
     * @param control the built comment card
     * @param node the bound node whose properties are written
     */
    @Override
    protected void applyProperties(final CommentCard control, final BoundNode<CommentCard> node)
    {
        this.applyCommentProperties(control, node);
    }

    @Override
    protected CommentCard build(BuildContext<CommentCard> context, List<?> children)
    {
        // Inside this class, CommentCardDesign.this is the same object as this.
        return CommentCardDesign.this.createCommentCard(context, children);
    }
}
