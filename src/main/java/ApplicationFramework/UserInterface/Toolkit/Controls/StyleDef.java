package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A named style as {@link ThemeBuilder#putStyle} records it: the skin family it is for and the
 * tokens it gives that family.
 */
final class StyleDef {

    private final SkinFamily<?> family;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens;

    StyleDef(SkinFamily<?> family, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens) {
        this.family = Objects.requireNonNull(family, "family");
        this.tokens = Objects.requireNonNull(tokens, "tokens");
    }

    SkinFamily<?> getFamily() {
        return family;
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getTokens() {
        return tokens;
    }
}
