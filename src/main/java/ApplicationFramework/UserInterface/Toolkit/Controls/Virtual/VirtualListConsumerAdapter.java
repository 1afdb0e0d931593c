/*
 * Adapts one Consumer to a long list of listener, handler and dispatcher interfaces, so a single
 * callback can fill any of the list and table event slots. Every callback method, whether it is
 * named accept, handle, visit or onChange, passes its argument to the wrapped consumer unchanged.
 * resolve hands back the consumer itself. The adapter keeps no state beyond that consumer, so one
 * instance can sit in several slots at once, and events from all of them reach the same consumer
 * in delivery order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Because one class implements all these interfaces, every event type they declare funnels into
 * the same consumer, which must tell the types apart itself, for example with instanceof.
 */
final class VirtualListConsumerAdapter implements BarConsumer, DecimalKind, ActivationHandler, SelectionHandler, ChartEventListener, ChartCommandListener, RowEventListener, CellHandler, CellChangeListener, DateSelectorHandler, FixedChoiceHandler, CellEventHandler, CheckBoxHandler, GridIntentHandler, ListIntentHandler, TreeIntentHandler, IntentHandler, IntentEventHandler, RowActivationHandler, ActivationEventHandler, SelectionListener, ScrollListener, RowCheckListener, RowVisitor, RowListener, EventDispatcher, ItemDispatcher, ChangeDispatcher, ItemSink, ItemConsumer, TreeRowListener, ValueSource {
    /**
     * Typed as a Consumer of Object so each overload can pass its own event type without a cast.
     */
    private final Consumer<Object> consumer;

    VirtualListConsumerAdapter(Consumer<?> consumer) {
        // The cast is unchecked, so a consumer declared for a narrower type is accepted here. An
        // event of another type then fails with ClassCastException only when that consumer uses
        // it, so callers must pass a consumer that can take every event type routed through this
        // adapter.
        @SuppressWarnings("unchecked")
        Consumer<Object> uncheckedConsumer = (Consumer<Object>) Objects.requireNonNull(consumer, "consumer");
        this.consumer = uncheckedConsumer;
    }

    /**
     * Returns the wrapped consumer itself rather than a value derived from it.
     */
    @Override
    public Object resolve() {
        return consumer;
    }

    @Override
    public void handle(Intent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(RangeEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(SelectionChangeDetail value) {
        consumer.accept(value);
    }

    @Override
    public void accept(ActionPayload value) {
        consumer.accept(value);
    }

    @Override
    public void accept(SelectionPayload value) {
        consumer.accept(value);
    }

    @Override
    public void handle(RowActivation value) {
        consumer.accept(value);
    }

    @Override
    public void handle(ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent value) {
        consumer.accept(value);
    }

    /**
     * RowMoveEvent arrives both here through handle and below through accept, depending on which
     * interface the caller holds, and both paths reach the consumer the same way.
     */
    @Override
    public void handle(RowMoveEvent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(CellControlContext value) {
        consumer.accept(value);
    }

    @Override
    public void handle(CheckBoxIntent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(GridIntent value) {
        consumer.accept(value);
    }

    @Override
    public void onChange(Intent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(DateSelectorIntent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(FixedChoiceIntent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(HeaderPressEvent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(IntentEvent value) {
        consumer.accept(value);
    }






    @Override
    public void accept(RowMoveEvent value) {
        consumer.accept(value);
    }

    @Override
    public void handle(TreeIntent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(ItemActivationEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(SelectionChange value) {
        consumer.accept(value);
    }

    @Override
    public void accept(FocusState value) {
        consumer.accept(value);
    }

    public void accept(SelectionEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(NodeEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(ChangeEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(TreeStep value) {
        consumer.accept(value);
    }

    @Override
    public void visit(RowEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(RowChange value) {
        consumer.accept(value);
    }

    @Override
    public void accept(PathState value) {
        consumer.accept(value);
    }

    @Override
    public void accept(ColumnWidthEvent value) {
        consumer.accept(value);
    }

    @Override
    public void accept(SelectionSnapshot value) {
        consumer.accept(value);
    }
}
