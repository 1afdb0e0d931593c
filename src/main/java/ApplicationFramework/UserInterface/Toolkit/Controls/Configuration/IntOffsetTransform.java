package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/// Transform that ignores its input and derives an integer from the resolver's theme and a fixed offset.
final class IntOffsetTransform extends ConfigValue<Integer> {
    private final int offset;

    IntOffsetTransform(int offset) { this.offset = offset; }

    /**
     * The input is ignored. The result depends on the resolver's current theme, so one transform
     * can yield different values under different themes.
     */
    @Override
    Integer apply(Integer source, RuleResolver resolver) {
        return ThemeMetrics.offsetBy(resolver.getTheme(), offset);
    }
}
