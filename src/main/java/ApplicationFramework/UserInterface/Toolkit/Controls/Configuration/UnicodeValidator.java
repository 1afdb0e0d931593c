package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** Checks that decoded text is well-formed UTF-16: every surrogate stands in a pair. */
final class UnicodeValidator {

    private UnicodeValidator() {
    }

    static boolean isValid(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c)) {
                if (i + 1 >= text.length() || !Character.isLowSurrogate(text.charAt(i + 1))) {
                    return false;
                }
                i++;
            } else if (Character.isLowSurrogate(c)) {
                return false;
            }
        }
        return true;
    }
}
