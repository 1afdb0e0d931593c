/*
 * Queued write that swaps a badge's vocabulary, the source of the severity description that
 * Badge.createSemanticNode exposes to assistive technology.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class BadgeVocabularyUpdate extends ControlAction
{
    private final BadgeVocabulary vocabulary;
    final Badge badge;
    
    BadgeVocabularyUpdate(final Badge badge,final BadgeVocabulary vocabulary)
    {
        this.badge=Objects.requireNonNull(badge);
        this.vocabulary=vocabulary;
    }
    
    @Override
    public Outcome computeResult()
    {
       // An equal vocabulary changes nothing; a new one changes only the semantic
       // description.
       if (badge.vocabulary.equals(vocabulary))
           return Outcome.UNCHANGED;

       // createSemanticNode reads this field together with the severity, so the next node built
       // carries the new description.
       badge.vocabulary=vocabulary;
       return Outcome.SEMANTICS_CHANGED;
    }
    
    /**
     * Reports locked unconditionally, as the severity update does.
     */
    @Override
    public boolean isLocked()
    { return true; }
}
