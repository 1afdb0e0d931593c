package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/// Fluent configuration surface for {@link CommentCard} instances.
public final class CommentCardBuilder
{
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId;
    final String semanticName;
    final BaseControl content;
    String value;
    String label;
    boolean expanded;
    Alignment style;
    /**
     * This stays null unless set, and is passed to the card as is.
     */
    ControlSkinInstance<CommentCardPeer> cardFactory;
    private boolean building;

    CommentCardBuilder(final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId, final String semanticName, final BaseControl content)
    {
        // Value and label default to empty strings, so the card never holds null text.
        this.value = "";
        this.label = "";
        this.style = Alignment.DEFAULT;
        this.building = true;

        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.content = Objects.requireNonNull(content, "content");
    }

    /// Supplies the comment text used in the card's accessible description.
    public CommentCardBuilder setValue(final CharSequence value)
    {
        this.checkNotBuilt();
        // The sequence is copied to a String now, so later changes to it do not reach the card.
        this.value = Objects.requireNonNull(value, "value").toString();

        return this;
    }

    /// Supplies the label joined into the accessible description.
    public CommentCardBuilder setLabel(final CharSequence label)
    {
        this.checkNotBuilt();
        this.label = Objects.requireNonNull(label, "value").toString();

        return this;
    }

    /// Declares whether the comment is expanded.
    public CommentCardBuilder setExpanded(final boolean expanded)
    {
        this.checkNotBuilt();
        this.expanded = expanded;

        return this;
    }

    /// Sets the alignment of the card.
    public CommentCardBuilder setStyle(final Alignment style)
    {
        this.checkNotBuilt();
        this.style = Objects.requireNonNull(style, "value");

        return this;
    }

    /// Selects a custom skin factory.
    public CommentCardBuilder setCardFactory(final ControlSkinInstance<CommentCardPeer> cardFactory)
    {
        this.checkNotBuilt();
        this.cardFactory = Objects.requireNonNull(cardFactory, "value");

        return this;
    }

    /// Creates the configured card, freezing the builder.
    public CommentCard build()
    {
        this.checkNotBuilt();
        // The flag is cleared before construction, so the builder cannot be used again even if the
        // constructor throws.
        this.building = false;

        return new CommentCard(this);
    }

    private void checkNotBuilt()
    {
        if (!this.building)
        {
            throw new IllegalStateException("a comment card builder builds once");
        }
    }
}
