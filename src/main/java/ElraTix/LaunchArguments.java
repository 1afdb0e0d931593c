package ElraTix;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * The updater command line:
 * <pre>
 * --argv-v3 originalPath updatePath manifestSha256 elraTixSha256 pid workingDirectory argumentCount restartArguments...
 * --argv-v2 originalPath updatePath pid workingDirectory argumentCount restartArguments...
 * --recover-v1 originalPath pid workingDirectory argumentCount restartArguments...
 * originalPath updatePath restartCommand
 * </pre>
 * Only v3 carries the digests; v2 and the legacy form parse without them, and the update then
 * refuses to apply. Recovery has neither an update path nor digests. The digests are checked
 * when the update is applied, not here.
 */
record LaunchArguments(Path originalPath, Path updatePath, String manifestSha256, String elraTixSha256,
                       RestartPlan restartPlan, UpdateOperation operation) {

    /** @throws IllegalArgumentException when the arguments fit none of the forms */
    static LaunchArguments parse(String[] args) {
        if (args == null || args.length == 0) {
            throw new IllegalArgumentException("no arguments were given");
        }
        switch (args[0]) {
            case "--argv-v3" -> {
                requireAtLeast(args, 9);
                return new LaunchArguments(path(args[1]), path(args[2]), args[3], args[4],
                    restartPlan(args, 5), UpdateOperation.UPDATE);
            }
            case "--argv-v2" -> {
                requireAtLeast(args, 7);
                return new LaunchArguments(path(args[1]), path(args[2]), null, null,
                    restartPlan(args, 3), UpdateOperation.UPDATE);
            }
            case "--recover-v1" -> {
                requireAtLeast(args, 6);
                return new LaunchArguments(path(args[1]), null, null, null,
                    restartPlan(args, 2), UpdateOperation.RECOVERY);
            }
            default -> {
                if (args.length != 3 || args[0].startsWith("--")) {
                    throw new IllegalArgumentException("unknown form of " + args.length + " arguments");
                }
                return new LaunchArguments(path(args[0]), path(args[1]), null, null,
                    RestartPlan.ofLegacyCommand(args[2]), UpdateOperation.UPDATE);
            }
        }
    }

    private static void requireAtLeast(String[] args, int count) {
        if (args.length < count) {
            throw new IllegalArgumentException(args[0] + " needs at least " + (count - 1) + " values");
        }
    }

    private static Path path(String value) {
        if (value.isBlank()) {
            throw new IllegalArgumentException("a path is blank");
        }
        return Path.of(value);
    }

    /** Reads pid, workingDirectory, argumentCount and the restart arguments from index start. */
    private static RestartPlan restartPlan(String[] args, int start) {
        long pid = number(args[start], "pid");
        long count = number(args[start + 2], "argumentCount");
        List<String> restartArguments = Arrays.asList(args).subList(start + 3, args.length);
        if (count != restartArguments.size()) {
            throw new IllegalArgumentException("argumentCount is " + count + " but "
                + restartArguments.size() + " restart arguments follow");
        }
        return RestartPlan.ofProcess(pid, path(args[start + 1]), restartArguments);
    }

    private static long number(String value, String name) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException(name + " is not a number: " + value, exception);
        }
    }
}
