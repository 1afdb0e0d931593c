/*
 * Holds either one radio-button SemanticId or nothing, in a final field. The empty case is one
 * shared instance from empty(), and of() rejects null, so a null id only ever comes from EMPTY.
 * Equality and hash code follow the held id, so two selections made with of() on equal ids compare
 * equal. Callers should check hasRadioButton before getRadioButton, which throws on the empty
 * selection.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

public final class RadioGroupSelection
{
    private static final RadioGroupSelection EMPTY =
        new RadioGroupSelection(null);

    private final SemanticId radioButton;

    private RadioGroupSelection(SemanticId radioButton)
    {
        this.radioButton =
            radioButton;
    }

    public static RadioGroupSelection empty()
    {
        return EMPTY;
    }

    public static RadioGroupSelection of(SemanticId radioButtonId)
    {
        SemanticId id =
            Objects.requireNonNull(radioButtonId, "radioButtonId");

        return new RadioGroupSelection(id);
    }

    public boolean hasRadioButton()
    {
        return this.radioButton != null;
    }

    public SemanticId getRadioButton()
    {
        // Throwing here keeps the null used for the empty case from leaking out to callers.
        if (this.radioButton == null)
            throw new IllegalStateException("an empty radio-group selection has no radio button");

        return this.radioButton;
    }

    @Override
    public boolean equals(Object o)
    {
        return this == o || o instanceof RadioGroupSelection s &&
            Objects.equals(this.radioButton, s.radioButton);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.radioButton);
    }

    @Override
    public String toString()
    {
        if (this.radioButton == null)
            return "RadioGroupSelection.empty";

        // The empty case returned above, so canonicalForm is only called on a real id.
        return "RadioGroupSelection[" + this.radioButton.canonicalForm() + "]";
    }
}
