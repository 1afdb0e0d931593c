package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.Consumer;

/** The answer handler of a dialog shown without one: it ignores the answer. */
final class DiscardingAnswerHandler implements Consumer<Object> {
    @Override
    public void accept(Object answer) {
    }
}
