/*
 * Loads a named theme's text as UTF-8 from a directory into an immutable value. The value holds a
 * display path plus either the text, a failure, or neither. load() trims the name, finds the
 * matching .theme file, reads at most MAX_BYTES of it and strips a leading byte order mark; read
 * and decode problems become LoadFailure values instead of exceptions. Callers check getText() and
 * turn any failure into a message with describe() or into ConfigErrors with failureDiagnostic().
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

public final class ThemeFile {
    /**
     * 262144 bytes. A file of exactly this size is accepted; one byte more is reported as too
     * large.
     */
    public static final int MAX_BYTES = 256 * 1024;
    private static final String EXTENSION = ".theme";
    private static final char BYTE_ORDER_MARK = '\uFEFF';
    private static final int BYTES_PER_KIB = 1024;
    /**
     * Passes the limit in KiB (262144 / 1024 = 256), so the too-large message can show 256. This
     * and NOT_TEXT are shared instances reused by every load.
     */
    private static final LoadFailure TOO_LARGE = new TooLargeFailure(MAX_BYTES / BYTES_PER_KIB);
    private static final LoadFailure NOT_TEXT = new NotTextFailure();
    private final String path;
    private final String text;
    /**
     * Null when nothing went wrong; every instance that load() creates has at most one of text and
     * failure non-null.
     */
    private final LoadFailure failure;

    private ThemeFile(String path, String text, LoadFailure failure) {
        this.path = path;
        this.text = text;
        this.failure = failure;
    }

    public static ThemeFile load(Path directory, String theme) {
        // A null or whitespace-only name yields an empty path with no text and no failure. That is
        // the same shape as a missing file, but with no path to report.
        String code = theme == null ? "" : theme.trim();
        if (code.isEmpty()) {
            return new ThemeFile("", null, null);
        }
        // Path shown when no file is found or the directory cannot be listed. It is built from the
        // trimmed name, even though a case-insensitive match may be spelled differently.
        String displayPath = resolvePath(directory, code);
        Path file;
        try {
            file = findThemeFile(directory, code);
        } catch (IOException exception) {
            return new ThemeFile(displayPath, null, failureOf(exception));
        }
        // A missing file, or a missing directory, is not an error here: the result has no text and
        // no failure, so getText() and describe() both return empty.
        if (file == null) {
            return new ThemeFile(displayPath, null, null);
        }
        String loadedPath = file.toString();
        try {
            String loadedText = readText(file);
            if (loadedText == null) {
                return new ThemeFile(loadedPath, null, TOO_LARGE);
            }
            return new ThemeFile(loadedPath, loadedText, null);
        } catch (CharacterCodingException exception) {
            return new ThemeFile(loadedPath, null, NOT_TEXT);
        } catch (IOException exception) {
            return new ThemeFile(loadedPath, null, failureOf(exception));
        }
    }

    public String getPath() {
        return path;
    }

    public Optional<String> getText() {
        return Optional.ofNullable(text);
    }

    public Optional<String> describe(ThemeFileVocabulary vocabulary) {
        Objects.requireNonNull(vocabulary, "words");
        if (failure == null) {
            return Optional.empty();
        }
        return Optional.of(failure.describe(vocabulary));
    }

    public Optional<ConfigErrors> failureDiagnostic() {
        if (failure == null) {
            return Optional.empty();
        }
        return Optional.of(failure.diagnostic());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemeFile candidate)) {
            return false;
        }
        return path.equals(candidate.path)
                && Objects.equals(text, candidate.text)
                && Objects.equals(failure, candidate.failure);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, text, failure);
    }

    // An exact-case match wins; otherwise the lexically smallest case-insensitive match is used.
    private static Path findThemeFile(Path directory, String theme) throws IOException {
        // A null or non-directory location counts as no match rather than as an I/O failure.
        if (directory == null || !Files.isDirectory(directory)) {
            return null;
        }
        String expected = theme + EXTENSION;
        Path best = null;
        String bestName = "";
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(directory)) {
            for (Path entry : entries) {
                String name = entry.getFileName().toString();
                if (!name.equalsIgnoreCase(expected) || !Files.isRegularFile(entry)) {
                    continue;
                }
                if (name.equals(expected)) {
                    return entry;
                }
                if (best == null || name.compareTo(bestName) < 0) {
                    best = entry;
                    bestName = name;
                }
            }
        } catch (DirectoryIteratorException exception) {
            // The directory stream wraps I/O errors raised during iteration in this unchecked
            // exception. Unwrapping it lets load() turn them into an UnreadableFailure like any
            // other IOException.
            throw exception.getCause();
        }
        return best;
    }

    private static String readText(Path file) throws IOException {
        byte[] bytes;
        try (InputStream input = Files.newInputStream(file)) {
            // Reading one byte past the limit detects an oversize file without loading it whole. A
            // 300 KiB file yields 262145 bytes and is rejected; a 10 KiB file is read completely.
            bytes = input.readNBytes(MAX_BYTES + 1);
        }
        if (bytes.length > MAX_BYTES) {
            return null;
        }
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        // REPORT makes malformed or unmappable bytes throw CharacterCodingException instead of
        // being replaced, and load() maps that exception to NOT_TEXT.
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        String loaded = decoder.decode(ByteBuffer.wrap(bytes)).toString();
        // Only one leading U+FEFF is removed, so the returned text starts at the first real
        // character.
        if (!loaded.isEmpty() && loaded.charAt(0) == BYTE_ORDER_MARK) {
            return loaded.substring(1);
        }
        return loaded;
    }

    private static String resolvePath(Path directory, String theme) {
        String fileName = theme + EXTENSION;
        if (directory == null) {
            return fileName;
        }
        return directory.toString() + File.separator + fileName;
    }

    private static LoadFailure failureOf(IOException cause) {
        // An IOException may carry no message; the exception's simple class name is used instead
        // so the failure still has a reason to show.
        String reason = cause.getMessage();
        if (reason == null) {
            reason = cause.getClass().getSimpleName();
        }
        return new UnreadableFailure(reason);
    }
}
