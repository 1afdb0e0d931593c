package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

/// Reads one amount from a [ToneWash], either the quiet or the strong value
///
final class AmountValueSource
        extends ValueRenderer {

    /// Key for the wash to read
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash> source;
    /**
     * False selects the quiet amount and true selects the strong amount.
     */
    private final boolean useStrong;

    /// Creates a source for one of the wash's two amounts
    ///
    /// @param source    the key of the wash property being rendered
    /// @param useStrong true for the strong amount, false for the quiet amount
    ///
    AmountValueSource(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<
                    ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash> source,
            boolean useStrong) {
        this.source = source;
        this.useStrong = useStrong;
    }

    @Override
    Optional<String> render(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash wash = theme.get(source);
        // The result is always present. The wash is read from the given theme on each call, so
        // this source holds no amount of its own.
        return Optional.of(floatText(useStrong ? wash.strongAmount() : wash.quietAmount()));
    }
}
