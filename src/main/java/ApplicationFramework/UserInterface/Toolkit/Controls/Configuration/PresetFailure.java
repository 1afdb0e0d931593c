package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/**
 * Why a preset could not be used: the located problems, or a reason standing for them, and, when
 * the failure came from building, the identity and zoom the theme was built with (else null and
 * 0).
 */
record PresetFailure(List<ProblemLocation> problems, ConfigErrors reason, ThemeChoice identity, int zoom) {

    PresetFailure {
        problems = List.copyOf(problems);
    }
}
