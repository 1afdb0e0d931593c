package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * システムクリップボードのplain-text境界。<br>
 * Plain-text clipboard contract whose limits are checked as UTF-8 bytes.
 */
public interface TextClipboard {

    /** 一つのtextのUTF-8 byte上限（16 MiB）。 */
    public static final int MAX_TEXT_BYTES = 1_048_576 * 16;

    /**
     * preferred/plain両textの合計UTF-8 byte上限（32 MiB）。
     */
    public static final int MAX_COMBINED_BYTES = 1_048_576 * 32;

    /**
     * plain textを読み取る。<br>
     * Reads the plain text.
     *
     * @return clipboardのplain text<br>
     * the clipboard plain text
     */
    public ImmutableText getText();

    /**
     * plain textを書き込む。<br>
     * Writes the plain text.
     *
     * @param text 書き込むtext<br>
     * the text to write
     */
    public void setText(ImmutableText text);

    /** Same as {@link #setText(ImmutableText)}. */
    public default void copyText(ImmutableText text) {
        this.setText(text);
    }

    /**
     * Clipboard textを読み取る。<br>
     * 既定実装は{@link #getText()}のplain textを返す。
     *
     * @param preferredFormat 第一候補の形式<br>
     *                        preferred format
     * @return 読み取ったtext<br>
     * the text read
     * @throws NullPointerException     {@code preferredFormat}または読み取り結果がnullである<br>
     *                                  {@code preferredFormat} or the read result is null
     * @throws IllegalStateException    読み取ったtextのUTF-8 byte数が{@link #MAX_TEXT_BYTES}を超える<br>
     *                                  UTF-8 byte count of the read text exceeds {@link #MAX_TEXT_BYTES}
     */
    public default ImmutableText readText(TextFormat preferredFormat) {
        // Rejected up front even though the default only reads plain text, so overrides that use
        // the format can count on it.
        Objects.requireNonNull(preferredFormat, "preferredFormat");
        // A null from getText is reported before any measuring.
        final var readText = Objects.requireNonNull(this.getText(), "readText result");
        // The read side throws IllegalStateException; the write side throws
        // IllegalArgumentException for the same limit.
        checkUtf8Limit(readText);
        return readText;
    }

    /**
     * preferred表現とplain textを検査し、既定実装はplain textだけを書き込む。<br>
     * Validates both representations; the default implementation writes only the plain text.
     *
     * @param preferredFormat 主要表現の形式<br>
     *                        format of the preferred representation
     * @param preferredText     形式つき表現、非null<br>
     *                          format-bearing representation, non-null
     * @param plainFallback     plain text、非null<br>
     *                          plain text, non-null
     * @throws NullPointerException     引数がnullである<br>
     *                                  an argument is null
     * @throws IllegalArgumentException いずれかのtextが{@link #MAX_TEXT_BYTES}、または
     *                                  合計が{@link #MAX_COMBINED_BYTES}を超える<br>
     *                                  a text exceeds {@link #MAX_TEXT_BYTES}, or
     *                                  the combined texts exceed {@link #MAX_COMBINED_BYTES}
     */
    public default void writeText(TextFormat preferredFormat, ImmutableText preferredText,
                                  ImmutableText plainFallback) {
        Objects.requireNonNull(preferredFormat, "preferredFormat");
        final var checkedPreferred = Objects.requireNonNull(preferredText, "preferredText");
        final var checkedPlain = Objects.requireNonNull(plainFallback, "plainText");
        // Both texts are measured before anything is written, so an oversize preferred text also
        // blocks the plain write.
        final var preferredBytes = checkedUtf8Length(checkedPreferred, "preferredText");
        final var fallbackBytes = checkedUtf8Length(checkedPlain, "plainText");
        checkCombinedLength(preferredBytes, fallbackBytes);
        // The format and preferred text are only checked here; only the plain text reaches
        // setText.
        this.setText(checkedPlain);
    }

    /** textのUTF-8長を検査して返す。<br> */
    private static long checkedUtf8Length(ImmutableText text, String name) {
        final var utf8Length = utf8Length(text);
        if (utf8Length > MAX_TEXT_BYTES) {
            throw new IllegalArgumentException(name + " exceeds " + MAX_TEXT_BYTES + " UTF-8 bytes");
        }
        return utf8Length;
    }

    /** clipboard読み取り結果のUTF-8上限を検査する。<br> */
    private static void checkUtf8Limit(ImmutableText text) {
        if (utf8Length(text) > MAX_TEXT_BYTES) {
            throw new IllegalStateException("clipboard text exceeds " + MAX_TEXT_BYTES + " UTF-8 bytes");
        }
    }

    /** preferred/plain両textの合計UTF-8上限を検査する。<br> */
    private static void checkCombinedLength(long preferredBytes, long fallbackBytes) {
        if (preferredBytes + fallbackBytes > MAX_COMBINED_BYTES) {
            throw new IllegalArgumentException(
                    "preferred and plain text exceed " + MAX_COMBINED_BYTES + " UTF-8 bytes");
        }
    }

    /**
     * UTF-16 code unitからUTF-8 byte長を計算する。<br>
     * surrogate pairは4 bytesとして数える。上限を超えた時点で計算を打ち切る。
     */
    private static long utf8Length(ImmutableText text) {
        // Counts per UTF-16 unit: 1 byte up to U+007F, 2 up to U+07FF, 4 per surrogate pair, 3
        // otherwise. For example, "aé€" plus one supplementary character gives 1 + 2 + 3 + 4 = 10.
        var length = 0L;
        final var count = text.length();
        for (var index = 0; index < count; ++index) {
            final var unit = text.charAt(index);
            if (unit <= 0x7F) {
                ++length;
            } else if (unit <= 0x7FF) {
                length += 2;
            } else if (Character.isHighSurrogate(unit)) {
                length += 4;
                ++index;
            } else {
                length += 3;
            }
            // Stops early, so any result over the limit is only "too long", not the exact length;
            // callers only compare it against MAX_TEXT_BYTES.
            if (length > MAX_TEXT_BYTES) {
                return length;
            }
        }
        return length;
    }

}
