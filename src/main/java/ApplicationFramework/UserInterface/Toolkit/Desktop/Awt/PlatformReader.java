package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.file.Path;
import java.util.List;

/**
 * Reads observations of the platform: properties, environment variables, files, registry values
 * and command output. The shorter names of {@link ProbeEnvironment} and
 * {@link RuntimeEnvironment} delegate to the read methods.
 */
interface PlatformReader extends ProbeEnvironment, RuntimeEnvironment {
    ProbeResult readSystemProperty(String name);

    ProbeResult readEnvironmentVariable(String name);

    ProbeResult readFile(Path path);

    ProbeResult readRegistryValue(String key, String valueName);

    CommandResult runPlatformCommand(List<String> command);

    @Override
    default ProbeResult property(String name) {
        return readSystemProperty(name);
    }

    @Override
    default ProbeResult environmentVariable(String name) {
        return readEnvironmentVariable(name);
    }

    @Override
    default ProbeResult variable(String name) {
        return readEnvironmentVariable(name);
    }

    @Override
    default ProbeResult fileContent(Path path) {
        return readFile(path);
    }

    @Override
    default ProbeResult registryValue(String keyPath, String valueName) {
        return readRegistryValue(keyPath, valueName);
    }

    @Override
    default CommandResult runCommand(List<String> command) {
        return runPlatformCommand(command);
    }
}
