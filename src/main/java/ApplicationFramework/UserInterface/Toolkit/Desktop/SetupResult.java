package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Optional;
import java.util.OptionalLong;

/**
 * Outcome of launching a desktop application primary: on success the revision at which the
 * primary window was shown, otherwise the failure that ended the launch.
 */
public record SetupResult(boolean succeeded, OptionalLong revision, Optional<Throwable> failure) {
}
