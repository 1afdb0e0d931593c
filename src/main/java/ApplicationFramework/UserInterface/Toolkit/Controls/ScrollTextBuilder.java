package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Fluent construction for a {@link ScrollText}.
 */
public final class ScrollTextBuilder {
    private final SemanticId semanticId;
    private final String name;
    private final TextSource text;
    private final TextLimits limits;
    private Alignment alignment = Alignment.DEFAULT;
    private boolean wrap = true;

    ScrollTextBuilder(SemanticId semanticId, String name, TextSource text, TextLimits limits) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("name must not be blank");
        }
        this.name = name;
        this.text = Objects.requireNonNull(text, "text");
        this.limits = Objects.requireNonNull(limits, "limits");
    }

    public ScrollTextBuilder alignment(Alignment alignment) {
        this.alignment = Objects.requireNonNull(alignment, "alignment");
        return this;
    }

    /** Whether long lines wrap (the default) or scroll sideways. */
    public ScrollTextBuilder wrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    public ScrollText build() {
        return new ScrollText(semanticId, name, text, limits, alignment, wrap);
    }
}
