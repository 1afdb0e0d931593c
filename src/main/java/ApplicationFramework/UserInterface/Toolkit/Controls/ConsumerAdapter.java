/*
 * Wraps one consumer so that it can be passed wherever any of the many single-method callback
 * interfaces listed here is expected, including the split-pane and stepper handlers made by their
 * fromConsumer factories. Each callback method hands its event, unchanged, to the same consumer,
 * whatever the method's name or event type. resolve exposes that consumer. The adapter keeps no
 * other state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;
import java.util.function.Consumer;

/** Adapts a single consumer to every single-event callback interface. */
final class ConsumerAdapter implements CommonProperties, ConsumerTarget, PropertyHandler, ActionHandler, BarEventListener, CallbackListener, CheckStateHandler, ValueHandler, SelectionListener, IndexListener, ValueChangeHandler, DateTimeChangeListener, StepEventListener, SliderValueHandler, ExpansionHandler, EventSink, StepperHandler, SplitPaneHandler, MenuActionListener, MenuItemHandler, DateChangeHandler, RadioGroupListener, CellHandler, ItemHandler, PositionListener, RangeListener, RemovalCallback, ChangeListener, TapListener, PressListener, MoveRequestHandler, ContentUpdater, CheckHandler, TimeChangeHandler, ToolPanelSelectionHandler, CommandEventHandler, WidthListener, SliderEventHandler, DividerHandler, SelectionHandler, ValueSource {
	/**
	 * Stored as Consumer<Object> so that every overload, whatever its event type, can call accept
	 * on this one reference. It is final and set once in the constructor.
	 */
	private final Consumer<Object> consumer;

	/**
	 * Package-private, so code outside this package reaches it only through factories such as
	 * SplitPaneHandler.fromConsumer and StepperHandler.fromConsumer.
	 */
	ConsumerAdapter(Consumer<?> consumer) {
		// A null consumer fails here with a NullPointerException naming consumer, rather than
		// later on the first event. The cast is unchecked and erases the consumer's declared
		// parameter type, so nothing compares an event's type with it.
		this.consumer = (Consumer<Object>) Objects.requireNonNull(consumer, "consumer");
	}

	/**
	 * Returns the wrapped consumer itself; the consumer is not invoked.
	 */
	@Override
	public Object resolve() {
		return consumer;
	}
	
	/**
	 * Forwards the event as is, with no null check and no filtering. Any exception the consumer
	 * throws reaches the caller of this method. Every overload below follows the same pattern.
	 */
	@Override
	public void accept(EmptyRecord event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(HyperlinkActivationEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(PresetChoice event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(PropertyEntry event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(BarEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(CheckState event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(ListenerEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(ChangeEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(DateSelectionIntent event) {
		consumer.accept(event);
	}
	
	/**
	 * onValueChanged is overloaded by event type. Java chooses between DateTimeChangeEvent and
	 * ValueChangedEvent at compile time from the argument's static type.
	 */
	@Override
	public void onValueChanged(DateTimeChangeEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onValueChanged(ValueChangedEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onEvent(StepEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(ExpansionEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(SliderValueChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(SliderEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onPosition(PositionEvent event) {
		consumer.accept(event);
	}
	
	/**
	 * EmptyRecord arrives through both accept and handle, from two different interfaces. Both send
	 * it to the same consumer, so the consumer cannot tell which path delivered it.
	 */
	@Override
	public void handle(EmptyRecord event) {
		consumer.accept(event);
	}
	
	/**
	 * A handler made by SplitPaneHandler.fromConsumer receives split-pane events through this
	 * method.
	 */
	@Override
	public void handle(SplitPaneEvent event) {
		consumer.accept(event);
	}
	
	/**
	 * A handler made by StepperHandler.fromConsumer receives stepper value changes through this
	 * method.
	 */
	@Override
	public void handle(ValueChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void onEvent(CheckStateChangeEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(MenuItemEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(DateChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(RadioGroupEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(HoverInfo event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(LinkInfo event) {
		consumer.accept(event);
	}
	
	@Override
	public void onTap(TapEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onPress(TabCloseEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onActivation(ActivationEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(RemovalEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(MoveRequest event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(TabSelectionEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void onChange(EditorChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(CheckChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(TimeChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(ToggleChange event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(ToolPanelWidth event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(ToolPanelSelectionEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(CommandEvent event) {
		consumer.accept(event);
	}
	
	@Override
	public void handle(DividerIntent event) {
		consumer.accept(event);
	}
	
	@Override
	public void accept(SelectionEvent event) {
		consumer.accept(event);
	}
}
