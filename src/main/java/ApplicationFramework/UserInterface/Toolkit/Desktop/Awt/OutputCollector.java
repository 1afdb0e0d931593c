/*
 * Reads an input stream to its end on its own thread and keeps at most 64 KiB, plus one extra
 * byte, as UTF-8 text. A read failure is stored instead of thrown. The owner reads getOutput,
 * getFailure and isTruncated only after the thread has finished.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

final class OutputCollector implements Runnable {
    private final InputStream input;
    /**
     * Stays empty when reading fails, because output is assigned only after the loop ends
     * normally.
     */
    private String output = "";
    private IOException failure;
    private boolean truncated;

    OutputCollector(InputStream input) {
        this.input = Objects.requireNonNull(input, "input");
    }

    @Override
    public void run() {
        try (InputStream currentInput = input; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            byte[] chunk = new byte[4096];
            int count;
            while ((count = input.read(chunk)) >= 0) {
                // Keeps at most one byte past the limit, enough to detect an overflow.
                int allowed = Math.min(count, 65537 - buffer.size());
                buffer.write(chunk, 0, allowed);
                if (buffer.size() > 65536) {
                    truncated = true;
                    break;
                }
            }
            // When truncated, the decoded text still includes the extra byte; callers check
            // isTruncated before using the output.
            output = buffer.toString(StandardCharsets.UTF_8);
        }
        catch (IOException exception) {
            // Only IOException is caught; any other exception ends the thread and leaves output
            // empty and failure null.
            failure = exception;
        }
    }

    String getOutput() {
        return output;
    }

    IOException getFailure() {
        return failure;
    }

    boolean isTruncated() {
        return truncated;
    }
}
