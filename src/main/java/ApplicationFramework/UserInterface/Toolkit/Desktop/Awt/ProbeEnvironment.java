/*
 * Abstracts the host reads a platform probe needs (system properties, environment variables, file
 * contents, registry values and external commands) so that any implementation can supply them.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.file.Path;
import java.util.List;

interface ProbeEnvironment {

    ProbeResult property(String name);

    ProbeResult environmentVariable(String name);

    ProbeResult fileContent(Path path);

    ProbeResult registryValue(String keyPath, String valueName);

    CommandResult runCommand(List<String> command);
}
