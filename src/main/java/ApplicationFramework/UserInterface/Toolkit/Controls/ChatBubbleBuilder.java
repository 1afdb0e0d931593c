/*
 * Collects the arguments for a ChatBubble: the id, name and content are required by the
 * constructor and rejected if null, while text and description default to empty, outgoing to false
 * and style to Alignment.DEFAULT. Each setter rejects null, stores its value and returns the
 * builder for chaining. build passes the builder itself to the ChatBubble constructor, which reads
 * these package-visible fields directly. After that, every setter and build throw
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * A single-use builder for the {@link ChatBubble} domain control.
 */
public final class ChatBubbleBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final BaseControl content;
    String text = "";
    String description = "";
    boolean outgoing;
    Alignment style = Alignment.DEFAULT;
    ControlSkinInstance<ChatBubbleNode> nodeConfig;

    /**
     * Despite its name, this holds true while the builder is still open; build sets it to false,
     * and checkNotBuilt throws once it is false.
     */
    private boolean built = true;

    ChatBubbleBuilder(SemanticId semanticId, String semanticName, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.content = Objects.requireNonNull(content, "content");
    }

    /** Sets the bubble text. */
    public ChatBubbleBuilder setText(CharSequence value) {
        checkNotBuilt();
        // The CharSequence is turned into a String here, so a caller's StringBuilder edited after
        // this call does not change the bubble text.
        text = Objects.requireNonNull(value, "value").toString();
        return this;
    }

    public ChatBubbleBuilder setDescription(CharSequence value) {
        checkNotBuilt();
        description = Objects.requireNonNull(value, "value").toString();
        return this;
    }

    /** Sets whether the bubble is outgoing. */
    public ChatBubbleBuilder setOutgoing(boolean value) {
        checkNotBuilt();
        outgoing = value;
        return this;
    }

    /** Sets the style. */
    public ChatBubbleBuilder setStyle(Alignment value) {
        checkNotBuilt();
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets this instance's explicit {@link ControlSkinInstance}.
     */
    public ChatBubbleBuilder setNodeConfig(ControlSkinInstance<ChatBubbleNode> config) {
        checkNotBuilt();
        nodeConfig = Objects.requireNonNull(config, "value");
        return this;
    }

    /** Creates the final immutable {@link ChatBubble}. */
    public ChatBubble build() {
        checkNotBuilt();
        built = false;
        return new ChatBubble(this);
    }

    private void checkNotBuilt() {
        if (!built) {
            throw new IllegalStateException("a chat bubble builder builds once");
        }
    }
}
