/*
 * Computes the UTF-8 byte length of ImmutableText from its UTF-16 chars and rejects text above
 * 16777216 bytes. The plain-text and rich-text formats call checkUtf8Length from their validate
 * methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

// 不物化 UTF-8 字节数组而检查长度的工具。
final class Utf8Length {
    private Utf8Length() {
        // 工具类，禁止实例化。
    }

    // 文本的 UTF-8 编码必须不超过 16777216 字节。
    static void checkUtf8Length(ImmutableText text, String description) {
        if (Utf8Length.utf8Length(text) > 16777216L) {
            throw new IllegalArgumentException(description + " exceeds 16777216 UTF-8 bytes");
        }
    }

    // 逐字计数，越过上限后立即返回已计的长度。
    static long utf8Length(ImmutableText text) {
        var length = 0L;
        var charCount = text.length();
        for (var i = 0; i < charCount; i++) {
            var character = text.charAt(i);
            // Bytes per char: up to 0x7F takes 1, up to 0x7FF takes 2, a high surrogate takes 4
            // for the whole pair, and anything else takes 3. For example, "é" counts 2 and "€"
            // counts 3.
            if (character <= 0x7F) {
                length += 1;
            } else if (character <= 0x7FF) {
                length += 2;
            } else if (Character.isHighSurrogate(character)) {
                length += 4;
                // 跳过代理对中已计数的下一个字符。
                i++;
            } else {
                length += 3;
            }
            // Returning early keeps the scan short for huge text; the returned value is then only
            // known to exceed the limit, not to be the full length.
            if (length > 16777216L) {
                return length;
            }
        }
        return length;
    }
}
