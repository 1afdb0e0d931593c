package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Set;

/**
 * A small, non-interactive status badge: text, InfoBadge's dot or its icon on a tint that
 * follows its severity.
 *
 * <h2>Contract</h2>
 *
 * <p>A severity change repaints the badge and updates its semantics; a vocabulary change
 * updates the severity description read by assistive technology.</p>
 */

public final class Badge extends BaseControl
{
    public static final SkinFamily<BadgeControl> TYPE
        =new SkinFamily<>("badge",
            Badge.class,
            BadgeControl.class,
            BadgeControl::new);

   /**
    * A severity change needs a repaint and new semantics but no layout.
    */
   static final Outcome CHANGED=Outcome.of(InvalidationKind.PAINT,InvalidationKind.SEMANTICS);
   
   final BadgeContent content;
   /**
    * Volatile, so a write made by an update is visible to later reads on any thread.
    */
   volatile BadgeSeverity severity;
   BadgeVocabulary vocabulary;

   @Override
   protected SkinFamily<?> getSkinFamily() {
        return TYPE;
   }

   /**
    * Creates a text badge with the default severity and vocabulary.
    *
    * @param semanticId the semantic identifier
    * @param semanticName the semantic name of this control
    * @param text the drawn text
    */
   public Badge(final SemanticId semanticId,final String semanticName,final CharSequence text)
   {
      // The public constructor always makes a text badge. Dot and icon badges come only from the
      // builder.
      super(semanticId,semanticName,Alignment.DEFAULT);
      final TextSource content=TextSource.of(text);
      this.content=new BadgeTextContent(content);
      severity=BadgeSeverity.DEFAULT;
      vocabulary=BadgeVocabulary.defaults();
   }
   
   Badge(final BadgeBuilder badgeBuilder)
   {
      super(badgeBuilder.semanticId, badgeBuilder.semanticName, badgeBuilder.alignment, badgeBuilder.componentType);

      registerSkinFamily(TYPE);

      content=badgeBuilder.createContent();
      severity=badgeBuilder.severity;
      vocabulary=badgeBuilder.vocabulary;
   }
   
   /**
    * Begins a badge builder.
    *
    * @param semanticId the semantic identifier
    * @param semanticName the semantic name
    * @return a new control builder
    */
   public static BadgeBuilder builder(final SemanticId semanticId, final String semanticName)
   {
       return new BadgeBuilder(semanticId, semanticName);
   }
   
   /**
    * Returns the badge's text; a dot or icon badge has none.
    *
    * @return the {@link TextSource} content
    */
   public TextSource getText()
   { assertHostAccess(); return content.getText(); }
   
   /**
    * Returns the semantic severity of the badge.
    *
    * @return the severity, and never {@code null}
    */
   public BadgeSeverity getSeverity()
   { return severity; }

   /**
    * Picks this badge content's entry from a palette.
    *
    * @param palette the palette to pick from
    * @param <T> the type of the palette's entries
    * @return the entry for this content
    */
   <T> T resolvePalette(final BadgeStyle<T> palette)
   {
       final BadgeStyle<T> requiredPalette=Objects.requireNonNull(palette,"palette");
       // Text content picks the palette's foreground entry, a dot its background and an icon its
       // border.
       return content.resolve(requiredPalette);
   }
   
   /**
    * Submits a text replacement.
    *
    * @param other replacement text
    * @return the accepted command token
    */
   public UiFuture<Long> setText(final TextSource other)
   {
       final TextSource required=Objects.requireNonNull(other,"value");
       // Fails at call time for a dot or icon badge, before anything is submitted.
       content.validate();
        // The key joins the semantic id with .text, so every text update of this badge uses the
        // same key.
        return this.scheduleWrite(this.getSemanticId()+".text",new BadgeTextUpdate(this,required));
   }
   
   /**
    * Records a text replacement in {@code batch}.
    *
    * @param batch active batch
    * @param other replacement text
    */
   public void setText(final UiBatch batch,final TextSource other)
   {
       final UiBatch requiredBatch=Objects.requireNonNull(batch,"batch");
       final TextSource required=Objects.requireNonNull(other,"value");
       content.validate();
       // Same check and key as the submitting overload, but the update is recorded in the batch
       // instead of submitted.
       writeInBatch(requiredBatch,this.getSemanticId()+".text",new BadgeTextUpdate(this,required));
   }
   
   /**
    * Submits a severity replacement.
    *
    * @param newSeverity replacement severity
    * @return the accepted command token
    */
   public UiFuture<Long> setSeverity(final BadgeSeverity newSeverity)
   {
       final BadgeSeverity required=Objects.requireNonNull(newSeverity,"value");
       // Null is rejected here. An identical severity turns into no change when the update runs.
       return this.scheduleWrite(this.getSemanticId()+".severity", new BadgeSeverityUpdate(this,required));
   }
   
   /**
    * Records a severity replacement in {@code batch}.
    *
    * @param batch the active batch
    * @param newSeverity replacement severity
    */
   public void setSeverity(final UiBatch batch,final BadgeSeverity newSeverity)
   {
       final UiBatch requiredBatch=Objects.requireNonNull(batch,"batch");
       final BadgeSeverity required=Objects.requireNonNull(newSeverity,"value");
       writeInBatch(requiredBatch,this.getSemanticId()+".severity",new BadgeSeverityUpdate(this,required));
   }
   
   /**
    * Submits a vocabulary replacement under the .vocabulary key. An equal vocabulary changes
    * nothing when applied, and a new one only updates semantics.
    */
   public UiFuture<Long> setVocabulary(final BadgeVocabulary newVocabulary)
   {
       final BadgeVocabulary required=Objects.requireNonNull(newVocabulary,"value");
       return this.scheduleWrite(this.getSemanticId()+".vocabulary", new BadgeVocabularyUpdate(this,required));
   }
   
   /**
    * Records a vocabulary replacement in the batch under the same key as the submitting overload.
    */
   public void setVocabulary(final UiBatch batch,final BadgeVocabulary newVocabulary)
   {
       final UiBatch requiredBatch=Objects.requireNonNull(batch,"batch");
       final BadgeVocabulary required=Objects.requireNonNull(newVocabulary,"value");
       writeInBatch(requiredBatch,this.getSemanticId()+".vocabulary",new BadgeVocabularyUpdate(this,required));
   }

    @Override
    protected SemanticsNode createSemanticNode() {
        
        final SemanticId id=this.getSemanticId();
        final String label=this.getLabel();
        final boolean visible=this.isChainShown();
        final String description=vocabulary.textFor(severity);
        SemanticPropertyMap properties=SemanticPropertyMap.empty();
        // The severity text is added only when it is non-empty and differs from the label, so
        // assistive technology does not read the label twice.
        if (!description.isEmpty() && !description.equals(label))
            properties=properties.with(SemanticProperties.description,description);

        // No actions, since the badge is not interactive.
        final Set<SemanticRole> actions=Set.of();
        
        return new SemanticsNode(id, Role.LABEL, label, visible, properties, actions);
    }
}
