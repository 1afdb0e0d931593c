package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The result of finishing one application-command run.
 *
 * @param revision the revision the finish was committed at (the closed revision for a closed
 *                 command)
 * @param finish whether the finish applied, was stale or met a closed command
 */
public record ApplicationCommandResult(long revision, ApplicationCommandFinishResult finish) {
    public ApplicationCommandResult {
        Objects.requireNonNull(finish, "finish");
    }
}
