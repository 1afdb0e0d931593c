package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Binds an intent call to one handler object. */
final class TextShapingWarmup<H, Intent> implements Consumer<Intent> {
    private final H target;
    private final BiConsumer<? super H, ? super Intent> call;

    TextShapingWarmup(H target, BiConsumer<? super H, ? super Intent> call) {
        this.target = target;
        this.call = call;
    }

    @Override
    public void accept(Intent intent) {
        call.accept(target, intent);
    }
}
