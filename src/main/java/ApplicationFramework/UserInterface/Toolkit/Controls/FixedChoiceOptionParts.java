/*
 * Resolves a fixed-choice option's constructor arguments once, before its super call: selector and
 * specification must be non-null, and the semantic id, text and an Alignment are read from the
 * specification.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Constructor arguments for {@link FixedChoiceOption}, resolved from the selector and
 * the option's specification.
 */
final class FixedChoiceOptionParts {

    final FixedChoiceSelector selector;
    final TabItem specification;
    final SemanticId semanticId;
    final String text;
    final Alignment alignment;

    FixedChoiceOptionParts(final FixedChoiceSelector selector, final TabItem specification) {
        this.selector = Objects.requireNonNull(selector, "selector");
        this.specification = Objects.requireNonNull(specification, "specification");
        this.semanticId = specification.getSemanticId();
        this.text = specification.getText();
        // The alignment carries the specification's enabled flag as read at construction, with
        // visibility fixed to VISIBLE.
        this.alignment = new Alignment(specification.isEnabled(),
            ControlVisibility.VISIBLE);
    }
}
