package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.concurrent.Callable;

/// Creates the chrome strategy on a worker thread and flushes it before
/// handing it over.
final class ChromePreparationTask implements Callable<NativeEventSink> {

    private final ChromeStrategySource source;

    ChromePreparationTask(ChromeStrategySource source) {
        this.source = source;
    }

    @Override
    public NativeEventSink call() {
        NativeEventSink sink = source.createChrome();
        // Flushed on the worker so the sink is ready when it is handed over. An exception here
        // surfaces as an ExecutionException and leads to synchronous creation.
        sink.flush();
        return sink;
    }
}
