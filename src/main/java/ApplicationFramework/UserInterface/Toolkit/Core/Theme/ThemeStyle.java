package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Row colours for each state and whether disabled rows fade.
 */
public record ThemeStyle(
        ResolvedStyle rest,
        ResolvedStyle hover,
        ResolvedStyle pressed,
        ResolvedStyle selected,
        ResolvedStyle selectedHover,
        ResolvedStyle selectedPressed,
        ResolvedStyle disabled,
        ResolvedStyle selectedDisabled,
        ResolvedStyle unfocusedHover,
        ResolvedStyle unfocusedSelected,
        ResolvedStyle unfocusedSelectedHover,
        boolean fadesWhenDisabled,
        float disabledOpacity) {
}
