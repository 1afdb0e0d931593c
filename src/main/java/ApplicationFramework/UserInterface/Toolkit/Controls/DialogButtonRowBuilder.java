package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/// Builds DialogButtonRow nodes; chain `with...` calls off [DialogButtonRow#builder]. A
/// builder builds once.
public final class DialogButtonRowBuilder
{
    /// The buttons in declared order, copied at construction.
    private final List<BaseControl> buttons;

    /// The row's semantic identifier.
    private SemanticId semanticId = BaseControl.unattachedSemanticId;

    /// The row's accessible label, empty until one is set.
    private FormattedText label = FormattedText.EMPTY;

    /// The row's alignment.
    private Alignment alignment = Alignment.DEFAULT;

    /// The Default button, or `null` when none.
    private BaseControl defaultButton;

    /// The Cancel button, or `null` when none.
    private BaseControl cancelButton;

    /// The fixed-width flag, honored only by skins that use fixed widths.
    private boolean fixedWidth;

    /// Whether this builder has not yet built anything.
    private boolean unbuilt = true;

    /// Creates a builder over the row's buttons, copied into an unmodifiable list.
    ///
    /// - Parameter buttons: the buttons in declared order
    DialogButtonRowBuilder (List<? extends BaseControl> buttons)
    {
        // The copy means later changes to the caller's list do not reach the row. List.copyOf
        // rejects null elements.
        this.buttons = List.copyOf (Objects.requireNonNull (buttons, "buttons"));
    }

    /// Sets the semantic identifier.
    ///
    /// - Parameter value: the semantic identifier
    /// - Returns: this builder
    public DialogButtonRowBuilder withSemanticId (SemanticId value)
    {
        // Every setter fails after build, so a built row never shares a builder that is still
        // changing.
        checkNotBuilt ();

        semanticId = Objects.requireNonNull (value, "value");

        return this;
    }

    /// Sets the accessible label; the empty string gives the empty label.
    ///
    /// - Parameter value: the accessible label
    /// - Returns: this builder
    public DialogButtonRowBuilder withLabel (String value)
    {
        checkNotBuilt ();

        String s = Objects.requireNonNull (value, "value");

        // The empty string maps to the shared empty label rather than to a new text.
        label = s.isEmpty () ? FormattedText.EMPTY : FormattedText.of (s);

        return this;
    }

    /// Sets the row's alignment.
    ///
    /// - Parameter value: the alignment
    /// - Returns: this builder
    public DialogButtonRowBuilder withAlignment (Alignment value)
    {
        checkNotBuilt ();

        alignment = Objects.requireNonNull (value, "value");

        return this;
    }

    /// Sets the Default button; it must be one of the row's buttons, verified at build.
    ///
    /// - Parameter value: the Default button
    /// - Returns: this builder
    public DialogButtonRowBuilder withDefaultButton (BaseControl value)
    {
        checkNotBuilt ();

        // Membership is not checked here; the row's constructor checks it at build.
        defaultButton = Objects.requireNonNull (value, "value");

        return this;
    }

    /// Sets the Cancel button; it must be another of the row's buttons, verified at build.
    ///
    /// - Parameter value: the Cancel button
    /// - Returns: this builder
    public DialogButtonRowBuilder withCancelButton (BaseControl value)
    {
        checkNotBuilt ();

        cancelButton = Objects.requireNonNull (value, "value");

        return this;
    }

    /// Sets whether visible buttons all take the widest natural width. It is honored only
    /// under skins that use fixed widths; elsewhere every button keeps its natural width.
    ///
    /// - Parameter value: the fixed-width flag
    /// - Returns: this builder
    public DialogButtonRowBuilder withFixedWidth (boolean value)
    {
        checkNotBuilt ();

        fixedWidth = value;

        return this;
    }

    /// Builds the row from this builder's state.
    ///
    /// - Returns: a new button row
    public DialogButtonRow build ()
    {
        checkNotBuilt ();

        // Cleared before the row is constructed, so a build whose validation throws still leaves
        // this builder used.
        unbuilt = false;

        return new DialogButtonRow (semanticId, label, alignment, buttons,
                                defaultButton, cancelButton, fixedWidth);
    }

    /// Confirms this builder has not yet built anything, throwing otherwise.
    private void checkNotBuilt ()
    {
        if (!unbuilt)
            throw new IllegalStateException ("a dialog button row builder builds once");
    }
}
