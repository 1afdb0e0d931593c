package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Mutable holder so a lambda can replace a captured value.
 */
final class ContentHolder {
    /**
     * Package-visible and non-final, so callers write it directly.
     */
    ValidationResult content;

    ContentHolder(ValidationResult content) {
        this.content = content;
    }
}
