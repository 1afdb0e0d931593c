/*
 * Abstract key base with a stricter input rule: the input counts only when it has no modifiers and
 * no command modifier.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** 只在沒有任何修飾鍵時才算本鍵。 */
public abstract class UnmodifiedControlKey extends ControlKey {
    protected UnmodifiedControlKey(String name, int ordinal) { super(name, ordinal); }

    @Override
    boolean matchesInput(InputEvent input) {
        return !input.hasModifiers() && !input.hasCommandModifier();
    }
}
