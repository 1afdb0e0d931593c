package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Builds one kind of badge content — text, dot, or icon — once.
 *
 * <p>Choosing a second kind of content, or using the builder after it has built, fails
 * here.</p>
 */
public final class BadgeBuilder
{
   private static final String MUTUALLY_EXCLUSIVE_MESSAGE="a badge shows its text, InfoBadge's dot or its icon, one of them";
   final SemanticId semanticId;
   final String semanticName;
   private TextSource text;
   private boolean dot;
   private boolean icon;
   /**
    * Severity, vocabulary and alignment start at their defaults, so only the content must be
    * chosen.
    */
   BadgeSeverity severity=BadgeSeverity.DEFAULT;
   BadgeVocabulary vocabulary=BadgeVocabulary.defaults();
   Alignment alignment=Alignment.DEFAULT;
   /**
    * Stays null unless setComponentType is called.
    */
   ControlSkinInstance<BadgeControl> componentType;
   /**
    * Cleared by build. Every setter and build check it first.
    */
   private boolean open=true;

   BadgeBuilder(final SemanticId semanticId, final String semanticName)
   {
       this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
       // Blank names are rejected as well as null.
       if (semanticName==null || semanticName.isBlank())
           throw new IllegalArgumentException("semanticName must not be blank");
       this.semanticName=semanticName;
   }

   /**
    * Stores {@code value} as the drawing text.
    *
    * @param value the drawn text
    * @return this builder
    */
   public BadgeBuilder setText(final TextSource value)
   {
       ensureOpen();
       final TextSource required=Objects.requireNonNull(value,"value");
       // Replacing earlier text is allowed. Only a dot or icon chosen earlier makes this fail.
       ensureNoDotOrIcon();
       text=required;
       return this;
   }

   /**
    * Stores {@code value} as the drawing text.
    *
    * @param value the drawn text
    * @return this builder
    */
   public BadgeBuilder setText(final CharSequence value)
   { ensureOpen(); TextSource required=TextSource.of(value); ensureNoDotOrIcon(); text=required; return this; }

   /**
    * Shows a small colored dot instead of text.
    *
    * @return this builder
    */
   public BadgeBuilder asDot()
   { ensureOpen(); if (text!=null || icon) throw new IllegalStateException(MUTUALLY_EXCLUSIVE_MESSAGE); dot=true; return this; }

   /**
    * Shows InfoBadge's icon instead of text.
    *
    * @return this builder
    */
   public BadgeBuilder asIcon()
   { ensureOpen(); if (text!=null || dot) throw new IllegalStateException(MUTUALLY_EXCLUSIVE_MESSAGE); icon=true; return this; }

   /**
    * Stores {@code value} as the semantic severity.
    *
    * @param value the semantic severity
    * @return this builder
    */
   public BadgeBuilder setSeverity(final BadgeSeverity value)
   { ensureOpen(); severity=Objects.requireNonNull(value,"value"); return this; }

   /**
    * Stores {@code vocabulary} as the live vocabulary.
    *
    * @param vocabulary the live vocabulary
    * @return this builder
    */
   public BadgeBuilder setVocabulary(final BadgeVocabulary vocabulary)
   { ensureOpen(); this.vocabulary=Objects.requireNonNull(vocabulary,"value"); return this; }

   /**
    * Stores {@code value} as the label alignment.
    *
    * @param value a label alignment
    * @return this builder
    */
   public BadgeBuilder setStyle(final Alignment value)
   { ensureOpen(); this.alignment=Objects.requireNonNull(value,"value"); return this; }

   /**
    * Attaches the skin instance.
    *
    * @param value a {@link ControlSkinInstance}
    * @return this builder
    */
   public BadgeBuilder setComponentType(final ControlSkinInstance<BadgeControl> value)
   { ensureOpen(); this.componentType=Objects.requireNonNull(value,"value"); return this; }

   /**
    * Builds the configured control once.
    *
    * @return a new badge control
    */
   public Badge build()
   {
       ensureOpen();
       // Closed before construction, so a build that throws, for example because no content was
       // chosen, still leaves the builder closed.
       this.open=false;
       return new Badge(this);
    }

    /**
     * Instantiates the single content model this builder was asked for.
     *
     * @return a fresh content holder owning the supplied source
     */
    final BadgeContent createContent()
    {
        // The setters allow at most one of dot, icon or text.
        if (dot)
            return new BadgeDotContent();
        if (icon)
            return new BadgeIconContent();
        // Text is the remaining case, so a builder given none of the three fails here, during
        // build.
        if (text==null)
            throw new IllegalStateException("a badge requires text, InfoBadge's dot or its icon");
        return new BadgeTextContent(text);
    }

    /**
     * Fails when a dot or an icon has already been chosen.
     */
    private void ensureNoDotOrIcon()
    {
        if (dot || icon)
            throw new IllegalStateException(MUTUALLY_EXCLUSIVE_MESSAGE);
    }

    private void ensureOpen()
   {  if (!open) throw new IllegalStateException("badge builder is closed"); }
}
