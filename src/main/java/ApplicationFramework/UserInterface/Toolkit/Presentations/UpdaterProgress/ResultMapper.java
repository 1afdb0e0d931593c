/*
 * Adapts UpdaterProgress.toResult to a Function, so the launch stage can map its setup result with
 * the controller bound in.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;

import java.util.function.Function;

final class ResultMapper implements Function<SetupResult, Object[]> {

    private final ProgressController controller;

    ResultMapper(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public Object[] apply(SetupResult result) {
        return UpdaterProgress.toResult(result, controller);
    }
}
