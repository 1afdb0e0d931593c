package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressReporter;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

/**
 * The progress dialog a {@link ProgressDialogBuilder} builds: once shown it runs its work on the
 * builder's executor (the common pool without one), shows the caption and the step the work
 * reports, and closes with the work's result, or without one when the work fails.
 */
public final class TrackGridDefinition<Value> extends Dialog<Value> {
    private final ProgressDialogBuilder<Value> spec;
    private final TextLabel stepLabel;
    private volatile boolean done;

    TrackGridDefinition(ProgressDialogBuilder<Value> spec) {
        super(spec.identity, spec.title);
        this.spec = spec;
        stepLabel = new TextLabel(SemanticId.of(spec.identity + ".step"), spec.title, spec.step);
    }

    @Override
    protected BaseControl createContent() {
        List<BaseControl> rows = new ArrayList<>();
        if (spec.caption != null) {
            rows.add(new TextLabel(SemanticId.of(spec.identity + ".caption"), spec.title, spec.caption));
        }
        rows.add(stepLabel);
        return ColumnLayout.builder(rows).build();
    }

    @Override
    protected void onShown(WindowContent content) {
        Executor executor = spec.executor != null ? spec.executor : ForkJoinPool.commonPool();
        CompletableFuture.supplyAsync(() -> spec.work.visit(new StepReporter()), executor)
                .whenComplete((value, failure) -> {
                    done = true;
                    runOnOwner(() -> {
                        if (failure == null) {
                            finish(value);
                        } else {
                            dismiss();
                        }
                    });
                });
    }

    /** Shows each message the work reports as the step, unless the builder's step is final. */
    private final class StepReporter implements ProgressReporter {
        private long total;
        private long current;

        @Override
        public void setMessage(String message) {
            if (!spec.stepPersistent && message != null) {
                runOnOwner(() -> stepLabel.animateText(TextSource.of(message)));
            }
        }

        @Override
        public void begin(String message, long total) {
            this.total = total;
            this.current = 0L;
            setMessage(message);
        }

        @Override
        public void setCurrent(long current) {
            this.current = Math.min(current, total);
        }

        @Override
        public boolean isFinished() {
            return done || (total > 0L && current >= total);
        }
    }
}
