package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Checks the result codes that application-command invocations report.
 */
final class ResultCodes {
    private ResultCodes() {
    }

    /**
     * The code without surrounding white space.
     *
     * @throws NullPointerException if the code is null
     * @throws IllegalArgumentException if nothing but white space is left
     */
    static String normalize(String resultCode) {
        String code = Objects.requireNonNull(resultCode, "resultCode").strip();
        if (code.isEmpty()) {
            throw new IllegalArgumentException("an application command result code must not be blank");
        }
        return code;
    }
}
