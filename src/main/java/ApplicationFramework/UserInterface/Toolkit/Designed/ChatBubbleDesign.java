/*
 * Declares a chat bubble that wraps an authored body control, checks its name and builds it
 * through a ChatBubbleBuilder. The author goes to the builder as its text, the timestamp as its
 * description and the from-reader flag as outgoing. When a bound node is applied, author and
 * timestamp are reset to their defaults rather than copied from new values.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChatBubble;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChatBubbleBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A chat bubble's authoring declaration. The bubble carries exactly one body; the author and timestamp
 * are texts the application supplies, and {@code from-reader} marks a message the reader wrote.
 */
public final class ChatBubbleDesign extends ControlDesign<ChatBubble> {

    public static final Property<ChatBubble, TextValue> author = Property.create("author",
            ValueType.COLOR, Defaults.EMPTY, "Appearance", "Author", "D376: who wrote the message, shown on anybody else's bubble.");
    public static final Property<ChatBubble, TextValue> timestamp = Property.create("timestamp",
            ValueType.COLOR, Defaults.EMPTY, "Appearance", "Time", "D376: when the message was written, as the application writes a time.");
    public static final Property<ChatBubble, Boolean> fromReader = Property.create("from-reader",
            ValueType.BOOLEAN, Boolean.valueOf(false), "Appearance", "From the reader", "D376: the reader wrote the message, so it shows no author.");

    /**
     * Must stay below the three properties; static initialization runs in text order and the
     * constructor reads them.
     */
    public static final ChatBubbleDesign instance = new ChatBubbleDesign();

    private ChatBubbleDesign() {
        super("chat-bubble", ChatBubble.class, 1, 1, properties(author, timestamp, fromReader));
    }

    @Override protected void validate(BuildContext<ChatBubble> c) {
        // isBlank rejects names that are only whitespace as well as empty ones.
        c.require(!c.name().isBlank(), "name", "chat-bubble requires an accessible name, which the message reads out as");
    }
    @Override protected ChatBubble build(BuildContext<ChatBubble> c, List<?> content) {
        /* a chat-bubble carries exactly one body */
        BaseControl body = copyControls(content).getFirst();
        SemanticId identity = c.semanticId();
        String name = c.name();
        Alignment alignment = c.alignment();
        ChatBubbleBuilder b = ChatBubble.builder(identity, name, body);
        b.setText(c.text(author));
        b.setDescription(c.text(timestamp));
        b.setOutgoing(c.get(fromReader));
        b.setStyle(alignment);
        return b.build();
    }
    @Override protected void apply(ChatBubble bubble, BoundNode<ChatBubble> node) {
        /* author and timestamp reset to their defaults */
        if (node.has(author)) node.applyDefault(author);
        if (node.has(timestamp)) node.applyDefault(timestamp);
    }
}
