/*
 * Reads platform facts: system properties, environment variables, small files, a registry value
 * and the output of short external commands. Every outcome is returned as a ProbeResult or
 * CommandResult, never as an exception. Commands run with input closed and the error stream merged
 * into the output. A daemon thread collects the output while the caller waits at most five seconds
 * before killing the whole process tree.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class PlatformProbe implements PlatformReader {
    /**
     * Matches the 64 KiB limit in OutputCollector, so files and command output share one size cap.
     */
    private static final int MAX_OUTPUT_BYTES = 64 * 1024;
    private static final long TIMEOUT_SECONDS = 5L;

    @Override
    public ProbeResult readSystemProperty(String name) {
        try {
            String value = System.getProperty(name);
            if (value == null) {
                // An absent property and an unreadable one give separate detail messages, but both
                // results carry a null value.
                return ProbeResult.unavailable("system property " + name + " is absent");
            }
            return ProbeResult.of(value);
        }
        catch (SecurityException exception) {
            return ProbeResult.unavailable("system property " + name + " could not be read");
        }
    }

    @Override
    public ProbeResult readEnvironmentVariable(String name) {
        try {
            String value = System.getenv(name);
            if (value == null) {
                return ProbeResult.unavailable("environment variable " + name + " is absent");
            }
            return ProbeResult.of(value);
        }
        catch (SecurityException exception) {
            return ProbeResult.unavailable("environment variable " + name + " could not be read");
        }
    }

    @Override
    public ProbeResult readFile(Path path) {
        Path requiredPath = Objects.requireNonNull(path, "path");
        try (InputStream input = Files.newInputStream(requiredPath)) {
            // One byte past the limit is read so an oversized file can be detected.
            byte[] bytes = input.readNBytes(MAX_OUTPUT_BYTES + 1);
            // A file exactly 65536 bytes long is accepted, and one byte more makes it unavailable,
            // with no partial text returned.
            if (bytes.length > MAX_OUTPUT_BYTES) {
                return ProbeResult.unavailable("file observation exceeded the byte limit: " + requiredPath);
            }
            return ProbeResult.of(new String(bytes, StandardCharsets.UTF_8));
        }
        catch (IOException | SecurityException exception) {
            return ProbeResult.unavailable("file observation unavailable: " + requiredPath);
        }
    }

    @Override
    public ProbeResult readRegistryValue(String key, String valueName) {
        Registry registry = Registry.instance();
        // A null registry instance means the registry cannot be read from this process, for
        // example on platforms where it does not exist.
        if (registry == null) {
            return ProbeResult.unavailable("the registry cannot be read in process");
        }
        String value = registry.readMachineString(key, valueName);
        if (value == null) {
            return ProbeResult.unavailable(
                "registry value " + valueName + " could not be read in process");
        }
        return ProbeResult.of(value);
    }

    @Override
    public CommandResult runPlatformCommand(List<String> command) {
        // The command is copied before use, so later changes to the caller's list cannot affect
        // the process; a null entry makes List.copyOf throw.
        List<String> arguments = List.copyOf(Objects.requireNonNull(command, "command"));
        if (arguments.isEmpty()) {
            return CommandResult.unavailable("empty platform command");
        }

        ProcessBuilder builder = new ProcessBuilder(arguments);
        // Standard error is merged into standard output, so the one collector thread drains both
        // streams and nothing is left unread in a second pipe.
        builder.redirectErrorStream(true);
        Process process;
        try {
            process = builder.start();
        }
        catch (IOException | SecurityException exception) {
            return CommandResult.unavailable("platform command could not start");
        }

        InputStream output = process.getInputStream();
        OutputStream input = process.getOutputStream();
        try {
            // Closing standard input right away means a command that reads input sees end of
            // stream instead of waiting for the timeout.
            input.close();
        }
        catch (IOException exception) {
            // If input cannot be closed, the process is killed and given up to one more second to
            // exit before the result is returned.
            destroyProcessTree(process);
            closeQuietly(output);
            try {
                process.waitFor(1, TimeUnit.SECONDS);
            }
            catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
            return CommandResult.unavailable("platform command input could not be closed");
        }

        OutputCollector collector = new OutputCollector(output);
        Thread collectorThread = new Thread(collector, "Toolkit hardware-acceleration platform probe");
        // As a daemon, the collector cannot keep the JVM alive if it is still stuck reading after
        // the probe gives up.
        collectorThread.setDaemon(true);
        collectorThread.start();
        try {
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                destroyProcessTree(process);
                closeQuietly(output);
                // On timeout, the process gets one second to die and the collector one second to
                // finish; neither result is checked, since the answer is already unavailable.
                process.waitFor(1, TimeUnit.SECONDS);
                collectorThread.join(1_000L);
                return CommandResult.unavailable("platform command timed out");
            }

            // Joining the collector makes its fields visible here, because a successful join
            // establishes happens-before with everything the thread did.
            collectorThread.join(1_000L);
            // A process can exit while a child still holds the output pipe open, which keeps the
            // collector reading; the whole tree is then killed.
            if (collectorThread.isAlive()) {
                destroyProcessTree(process);
                closeQuietly(output);
                collectorThread.join(1_000L);
                return CommandResult.unavailable("platform command output did not settle");
            }
            // A read failure is checked before truncation, so a stream that both overflowed and
            // failed is reported as unreadable.
            if (collector.getFailure() != null) {
                return CommandResult.unavailable("platform command output could not be read");
            }
            if (collector.isTruncated()) {
                return CommandResult.unavailable("platform command output exceeded the byte limit");
            }
            String commandOutput = collector.getOutput();
            // A nonzero exit code is still reported as exited, with its output; only failures to
            // run or to read turn into unavailable results.
            return CommandResult.exited(process.exitValue(), commandOutput);
        }
        catch (InterruptedException exception) {
            destroyProcessTree(process);
            closeQuietly(output);
            Thread.currentThread().interrupt();
            return CommandResult.unavailable("platform command interrupted");
        }
    }

    private static void destroyProcessTree(Process process) {
        // The descendants are collected and killed before the parent, while they can still be
        // reached through the parent's handle.
        for (ProcessHandle child : process.toHandle().descendants().toList()) {
            child.destroyForcibly();
        }
        process.destroyForcibly();
    }

    /**
     * Closing the output stream leaves the collector nothing further to read after the process has
     * been killed.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        }
        catch (IOException exception) {
            // The outcome is already reported as unavailable platform data.
        }
    }
}
