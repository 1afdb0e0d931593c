/*
 * Turns the argument vector of a Java process that runs with a start-up cache into the vector for
 * a restart that writes that cache again, or into a rejection with a readable reason. plan checks
 * three things in order: the launcher name, three option environment variables, and each launcher
 * option before the main class, jar or module. Any place where archive options could hide ends the
 * plan, such as an argument file or an options file that cannot be read. An accepted result
 * carries an unmodifiable argument list and the cache file name; a rejected one carries only the
 * reason, and isAccepted tells them apart.
 */
package ElraTix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AotRestartCommand {
    static final String AOT_CACHE_OPTION = "-XX:AOTCache=";
    static final String AOT_CACHE_OUTPUT_OPTION = "-XX:AOTCacheOutput=";
    static final String VM_OPTIONS_FILE_OPTION = "-XX:VMOptionsFile=";

    /**
     * Compared against the last path element of the first argument after lower-casing, so either
     * separator and any letter case match.
     */
    private static final Set<String> JAVA_LAUNCHER_NAMES = Set.of(
        "java", "java.exe", "javaw", "javaw.exe"
    );
    // Launcher options whose value is the following argument.
    private static final Set<String> OPTIONS_WITH_VALUE = Set.of(
        "-cp", "-classpath", "--class-path", "-p", "--module-path",
        "--upgrade-module-path", "--add-modules", "--enable-native-access",
        "--limit-modules", "--add-exports", "--add-opens", "--add-reads",
        "--patch-module", "--describe-module", "-d", "--source"
    );
    /**
     * After any of these the class, jar or module follows, so the scan stops there and never reads
     * the next value as a launcher option.
     */
    private static final Set<String> MODULE_MODE_OPTIONS = Set.of(
        "-jar", "-m", "--module"
    );
    /**
     * Bare option names that count as archive options, compared after the -XX: prefix, any leading
     * + or - and any =value have been stripped.
     */
    private static final Set<String> ARCHIVE_OPTION_KEYS = Set.of(
        "SharedArchiveFile", "ArchiveClassesAtExit", "AutoCreateSharedArchive",
        "SharedClassListFile", "DumpLoadedClassList", "Flags"
    );
    private static final List<String> ENVIRONMENT_OPTION_VARIABLES = List.of(
        "JAVA_TOOL_OPTIONS", "_JAVA_OPTIONS", "JDK_JAVA_OPTIONS"
    );
    /**
     * Plain substrings searched for in free text such as environment values and options file
     * contents. A single occurrence anywhere rejects, even inside a longer word or a comment.
     */
    private static final List<String> ARCHIVE_OPTION_MARKERS = List.of(
        "-XX:AOT", "-XX:+AOT", "-XX:-AOT", "-Xshare",
        "SharedArchiveFile", "ArchiveClassesAtExit", "AutoCreateSharedArchive",
        "SharedClassListFile", "DumpLoadedClassList", "VMOptionsFile", "-XX:Flags"
    );

    /**
     * Null exactly when the plan was rejected, which is what isAccepted tests; cacheFile is then
     * null too and rejectionReason holds the text.
     */
    private final List<String> restartArguments;
    private final String cacheFile;
    private final String rejectionReason;

    private AotRestartCommand(List<String> restartArguments, String cacheFile, String rejectionReason) {
        this.restartArguments = restartArguments;
        this.cacheFile = cacheFile;
        this.rejectionReason = rejectionReason;
    }

    // Plans the restart of a process that runs with a start-up cache: the last
    // cache option becomes a cache output option for the same file and the
    // other cache options are dropped. Starts that cannot be checked here are
    // rejected with a reason.
    static AotRestartCommand plan(List<String> restartArguments, Map<String, String> environment) {
        if (restartArguments == null || restartArguments.isEmpty()) {
            return rejected("the restart has no argument vector");
        }
        String launcher = restartArguments.getFirst();
        if (!isJavaLauncher(launcher)) {
            return rejected("the restart starts " + launcher + ", not a Java launcher that takes JVM options");
        }
        String environmentArchiveOption = findEnvironmentArchiveOption(environment);
        if (environmentArchiveOption != null) {
            return rejected(environmentArchiveOption + " carries archive or option-file options of its own");
        }
        List<Integer> cacheOptions = new ArrayList<>();
        for (int index = 1; index < restartArguments.size(); index++) {
            String argument = restartArguments.get(index);
            // An @file expands into further options at launch, and the checks below would not see
            // them.
            if (argument.startsWith("@")) {
                return rejected("the argument file " + argument + " holds options that cannot be seen here");
            }
            // Everything from here on belongs to the application and is copied unchanged, even
            // where it looks like a JVM option.
            if (MODULE_MODE_OPTIONS.contains(argument) || argument.startsWith("--module=")
                || !argument.startsWith("-")) {
                break;   // the class, jar, or module follows
            }
            // If a value-taking option is the last argument, the increment just ends the loop. The
            // AOTCache test below must come before isArchiveOption, which would match
            // -XX:AOTCache= by its AOT prefix and reject the start.
            if (OPTIONS_WITH_VALUE.contains(argument)) {
                index++;   // skip the option value
            } else if (argument.startsWith(AOT_CACHE_OPTION)) {
                cacheOptions.add(index);
            } else if (argument.startsWith(VM_OPTIONS_FILE_OPTION)) {
                String failure = checkOptionsFile(argument.substring(VM_OPTIONS_FILE_OPTION.length()));
                if (failure != null) {
                    return rejected(failure);
                }
            } else if (isArchiveOption(argument)) {
                return rejected("the start carries " + argument);
            }
        }
        if (cacheOptions.isEmpty()) {
            return rejected("the start maps no start-up cache");
        }
        // Example: [java, -XX:AOTCache=a.aot, -Xmx1g, -XX:AOTCache=b.aot, Main] gives index 3 and
        // file b.aot, and the loop below builds [java, -Xmx1g, -XX:AOTCacheOutput=b.aot, Main].
        int primaryIndex = cacheOptions.getLast();
        String cacheFile = restartArguments.get(primaryIndex).substring(AOT_CACHE_OPTION.length());
        if (cacheFile.isBlank()) {
            return rejected("the start names an empty start-up cache");
        }
        List<String> restart = new ArrayList<>(restartArguments.size());
        for (int i = 0; i < restartArguments.size(); i++) {
            if (i == primaryIndex) {
                // The last cache option becomes the cache output.
                restart.add(AOT_CACHE_OUTPUT_OPTION + cacheFile);
            } else if (!cacheOptions.contains(i)) {
                restart.add(restartArguments.get(i));
            }
        }
        return new AotRestartCommand(List.copyOf(restart), cacheFile, null);
    }

    boolean isAccepted() {
        return restartArguments != null;
    }

    List<String> getArguments() {
        return restartArguments;
    }

    String getCacheFile() {
        return cacheFile;
    }

    String getRejectionReason() {
        return rejectionReason;
    }

    private static AotRestartCommand rejected(String reason) {
        return new AotRestartCommand(null, null, reason);
    }

    private static boolean isJavaLauncher(String executable) {
        // Whichever separator comes last wins, so C:\jdk\bin\Java.EXE and /usr/bin/java both
        // reduce to a launcher name. When neither separator occurs, -1 + 1 keeps the whole string.
        int separator = Math.max(
            executable.lastIndexOf('/'),
            executable.lastIndexOf('\\')
        );
        String fileName = executable.substring(separator + 1).toLowerCase(Locale.ROOT);
        return JAVA_LAUNCHER_NAMES.contains(fileName);
    }

    /**
     * -Xshare:off matches at once. -XX:+AutoCreateSharedArchive and -XX:SharedArchiveFile=app.jsa
     * lose their sign or value and match a key. -XX:AOTMode=record matches by the AOT prefix, and
     * -XX:MaxRAM=1g matches nothing.
     */
    private static boolean isArchiveOption(String argument) {
        if (argument.startsWith("-Xshare")) {
            return true;
        }
        if (!argument.startsWith("-XX:")) {
            return false;
        }
        String option = argument.substring("-XX:".length());
        if (option.startsWith("+") || option.startsWith("-")) {
            option = option.substring(1);
        }
        int assignment = option.indexOf('=');
        if (assignment >= 0) {
            option = option.substring(0, assignment);
        }
        return option.startsWith("AOT") || ARCHIVE_OPTION_KEYS.contains(option);
    }

    /**
     * Returns the name of the first variable, in list order, whose value holds a marker. A null
     * map skips the check.
     */
    private static String findEnvironmentArchiveOption(Map<String, String> environment) {
        if (environment == null) {
            return null;
        }
        for (String variable : ENVIRONMENT_OPTION_VARIABLES) {
            String value = environment.get(variable);
            if (value != null && containsArchiveMarker(value)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * Returns null when the file may be used and a rejection reason otherwise. An empty or
     * relative path is refused without touching the file system, while an unparsable path or an
     * unreadable file lands in the catch. Bytes are decoded as ISO-8859-1, which maps each byte to
     * one char and cannot fail, so the ASCII markers are found whatever the file's real encoding.
     */
    private static String checkOptionsFile(String file) {
        String content;
        try {
            Path path = Path.of(file);
            if (!path.isAbsolute()) {
                return "the options file " + file + " is relative to a working directory not known here";
            }
            // A file is a sequence of bytes, they are read as such.
            content = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
        } catch (IOException | RuntimeException exception) {
            return "the options file " + file + " cannot be read";
        }
        if (containsArchiveMarker(content)) {
            return "the options file " + file + " carries archive options of its own";
        }
        return null;
    }

    private static boolean containsArchiveMarker(String text) {
        for (String marker : ARCHIVE_OPTION_MARKERS) {
            if (text.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
