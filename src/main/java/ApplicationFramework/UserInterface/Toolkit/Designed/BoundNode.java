package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * One node of a build: a control, its descriptor and property values, and the nodes built inside it.
 * A design reads the node's texts to write them; a catalogue text that no design reads, keeps or
 * clears is reported as unwritten.
 *
 * @param <C> the control this composes
 */
public final class BoundNode<C> {

    private final UiBatch batch;

    private final Design<C> design;

    /** The node's control: the one it was created with until a build replaces it. */
    private Object target;

    private final BuildContext<C> current;

    private final BuildContext<C> prepared;

    private final BoundNode<?> parent;

    private final List<BoundNode<?>> children = new ArrayList<>();

    // Text properties this node has already read or kept; these are not reported as unused catalogue text.
    private final HashSet<Property<?, ?>> touched = new HashSet<>();

    private Object state;

    /**
     * The node joins its parent only after every field is set, so the parent never holds a
     * half-built child. children keeps construction order.
     */
    BoundNode(UiBatch batch, Design<C> design, Object control,
                  BuildContext<C> current, BuildContext<C> prepared, BoundNode<?> parent) {
        this.batch = batch;
        this.design = design;
        this.target = control;
        this.current = current;
        this.prepared = prepared;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** The batch the control is built in. */
    public UiBatch batch() {
        return this.batch;
    }

    public SemanticId semanticId() {
        return this.prepared.semanticId();
    }

    public SemanticId semanticId(String key) {
        return this.prepared.semanticId(key);
    }

    /** Whether a text property's current value is a catalogue key. */
    public boolean isKeyed(Property<? super C, TextValue> text) {
        // This checks current, while text reads prepared.
        return this.current.value(text) instanceof KeyedText;
    }

    /** A text property's text, marking the property as used. */
    public String text(Property<? super C, TextValue> property) {
        // The property is marked only after the read returns, so a read that throws leaves it
        // unmarked.
        String text = this.prepared.text(property);
        this.touched.add(property);
        return text;
    }

    /** This node's {@link CommonProperties#text text}. */
    public String text() {
        return text(Defaults.text);
    }

    /** Reads a text property's current text only to mark it as kept, so it is not reported as unused catalogue text. */
    public void clearProperty(Property<? super C, TextValue> property) {
        // A null property fails before anything is marked. The text that is read is discarded.
        Property<? super C, TextValue> unsetValue = Objects.requireNonNull(property, "property");
        this.current.text(unsetValue);
        this.touched.add(unsetValue);
    }

    /** A property's current value. */
    public <T> T valueOf(Property<? super C, T> property) {
        return this.current.value(property);
    }

    /** The nearest enclosing control that is a focus scope. */
    public BaseControl enclosingScope() {
        // The search starts at the parent, so this node's own control is never returned, even when
        // it is a focus scope.
        BoundNode<?> node = this.parent;
        while (node != null) {
            if (node.target instanceof BaseControl scope) {
                return scope;
            }
            node = node.parent;
        }
        throw stateError("no control encloses this node");
    }

    /** The semantic id of the nearest enclosing node built from {@code kind}. */
    public SemanticId enclosingSemanticId(Design<?> kind) {
        BoundNode<?> node = this.parent;
        while (node != null) {
            // Descriptors are compared by identity, so an equal but distinct descriptor does not
            // match.
            if (node.design == kind) {
                return node.semanticId();
            }
            node = node.parent;
        }
        throw stateError("no " + kind.getTypeName() + " encloses this node");
    }

    /** The children of this node whose descriptor is {@code kind}, in the order they were added. */
    public <D> List<BoundNode<D>> childrenOf(Design<D> kind) {
        var result = new ArrayList<BoundNode<D>>();
        for (BoundNode<?> child : this.children) {
            if (child.design == kind) {
                @SuppressWarnings("unchecked")
                var typed = (BoundNode<D>) child;
                result.add(typed);
            }
        }
        // The result is a copy, so children added later do not appear in it.
        return List.copyOf(result);
    }

    /** The per-control state held for this node. */
    Object state() {
        return this.state;
    }

    /** Stores the per-control state held for this node. */
    void setState(Object state) {
        this.state = state;
    }

    private IllegalStateException stateError(String reason) {
        // The property name is empty because the problem concerns the node, not one property.
        String error = this.current.location().diagnostic("", reason).toString();
        return new IllegalStateException(error);
    }

    /** An exception describing a problem at this node. */
    DesignedException failure(String key, String detail) {
        return new DesignedException(this.current.location().diagnostic(key, detail));
    }

    /** Sets a scope's tooltip, or clears it when the text is empty. */
    static void applyTooltip(BaseControl scope, UiBatch batch, String text) {
        // Empty text clears any existing tooltip rather than setting an empty one.
        if (text.isEmpty()) {
            scope.clearTooltipInBatch(batch);
        } else {
            scope.setTooltipInBatch(batch, Choice.of(text));
        }
    }

    /** Applies this node's properties to its control, then does the same for every child. */
    void apply() {
        // The design applies its properties first, so texts it read are already touched and
        // applyCommonProperties skips them. Children follow in the order they were added.
        this.design.applyProperties(built(), this);
        if (this.target instanceof BaseControl scope) {
            applyCommonProperties(scope);
        }
        for (var child : this.children) {
            child.apply();
        }
    }

    /** Adds a problem for each property, here and in every child, still holding a catalogue key that was never used. */
    void collectUnwrittenText(List<String> problems) {
        // Only keyed values never read through text or clearProperty are reported. rawText does
        // not mark, so results depend on running after apply.
        for (Property<?, ?> property : this.current.properties()) {
            Object value = this.current.storedValue(property);
            if (value instanceof KeyedText && !this.touched.contains(property)) {
                String error = this.current.location().diagnostic(property.name(),
                        "no family writes or keeps this catalogue text").toString();
                problems.add(error);
            }
        }
        for (BoundNode<?> child : this.children) {
            child.collectUnwrittenText(problems);
        }
    }

    /** Applies the common name and tooltip texts that are still pending; an empty name is not applied. */
    private void applyCommonProperties(BaseControl scope) {
        // An empty pending name is still read, which marks it used and keeps it out of the
        // unused-text report.
        if (isPending(Defaults.text)) {
            String text = text(Defaults.text);
            if (!text.isEmpty()) {
                scope.setNameInBatch(this.batch, text);
            }
        }
        if (isPending(Defaults.snapshot)) {
            String tip = text(Defaults.snapshot);
            applyTooltip(scope, this.batch, tip);
        }
    }

    /** Whether a common text property is declared, holds a catalogue key and has not been used yet. */
    private boolean isPending(Property<Object, TextValue> property) {
        // Literal texts are never pending; only declared keyed texts that nothing has read yet.
        return this.current.isDeclared(property) && isKeyed(property) && !this.touched.contains(property);
    }

    /** The control built for this node. */
    @SuppressWarnings("unchecked")
    C built() {
        return (C) this.target;
    }

    void setBuilt(C built) {
        this.target = built;
    }

    /** {@link #apply()} under another name. */
    void finish() {
        apply();
    }

    /** {@link #collectUnwrittenText(List)} under another name. */
    void collectUnwritten(List<String> problems) {
        collectUnwrittenText(problems);
    }

    /** The batch, as the first argument of a control's batched setters. */
    public UiBatch getBatch() {
        return batch();
    }

    /** The batch, as the first argument of a control's batched setters. */
    public UiBatch target() {
        return batch();
    }

    /** The batch, as the first argument of a control's batched setters. */
    public UiBatch key() {
        return batch();
    }

    /** The node's control. */
    public Object control() {
        return this.target;
    }

    /** The control of the parent node, or null at the root. */
    public Object parent() {
        return this.parent == null ? null : this.parent.target;
    }

    public Object getParent() {
        return parent();
    }

    public Object container() {
        return parent();
    }

    public SemanticId identity() {
        return semanticId();
    }

    public SemanticId getSemanticId() {
        return semanticId();
    }

    public SemanticId instanceId() {
        return semanticId();
    }

    public SemanticId id() {
        return semanticId();
    }

    /** The semantic id of the node's helper part {@code name}. */
    public SemanticId partId(String name) {
        return semanticId(name);
    }

    /** {@link #enclosingSemanticId(Design)} under another name. */
    public SemanticId id(Design<?> kind) {
        return enclosingSemanticId(kind);
    }

    /** Whether the node's document declares the property. */
    public boolean has(Property<?, ?> property) {
        return this.current.definition().attributes().containsKey(property.name());
    }

    public boolean isSet(Property<?, ?> property) {
        return has(property);
    }

    /** Whether the property is to be written: a node is written once, so a declared property is a change. */
    public boolean isChanged(Property<?, ?> property) {
        return has(property);
    }

    public boolean hasChanged(Property<?, ?> property) {
        return isChanged(property);
    }

    /**
     * A property's value: for a text property its text, which the design thereby writes;
     * otherwise the current value. The type is the caller's.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T value(Property<?, ?> property) {
        if (property.kind() instanceof TextKind) {
            return (T) text((Property) property);
        }
        return (T) valueOf((Property) property);
    }

    public <T> T getValue(Property<?, ?> property) {
        return value(property);
    }

    public <T> T get(Property<?, ?> property) {
        return value(property);
    }

    /** A flag's value, marking the property as used. */
    public boolean readFlag(Property<?, Boolean> property) {
        markUsed(property);
        Boolean flag = value(property);
        return flag.booleanValue();
    }

    /** {@link #childrenOf(Design)} under another name. */
    public <D> List<BoundNode<D>> value(Design<D> kind) {
        return childrenOf(kind);
    }

    public <D> List<BoundNode<D>> valueOf(Design<D> kind) {
        return childrenOf(kind);
    }

    public <D> List<BoundNode<D>> children(Design<D> kind) {
        return childrenOf(kind);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public String getText(Property<?, ?> property) {
        return text((Property) property);
    }

    public String textOf(Property<?, ?> property) {
        return getText(property);
    }

    public String getString(Property<?, ?> property) {
        return getText(property);
    }

    /** This node's text, its accessible name. */
    public String name() {
        return text();
    }

    public String getName() {
        return text();
    }

    public String instanceName() {
        return text();
    }

    /** Marks a property as written, so its catalogue text is not reported as unwritten. */
    public void markUsed(Property<?, ?> property) {
        this.touched.add(property);
    }

    public void markApplied(Property<?, ?> property) {
        markUsed(property);
    }

    public void acknowledge(Property<?, ?> property) {
        markUsed(property);
    }

    public void consume(Property<?, ?> property) {
        markUsed(property);
    }

    public void write(Property<?, ?> property) {
        markUsed(property);
    }

    public void applyDefault(Property<?, ?> property) {
        markUsed(property);
    }

    /** Keeps a text the design does not show, so it is not reported as unwritten. */
    public void clear(Property<?, ?> property) {
        markUsed(property);
    }

    public void remove(Property<?, ?> property) {
        clear(property);
    }

    public void omit(Property<?, ?> property) {
        clear(property);
    }

    /** {@link #failure(String, String)} under another name. */
    public DesignedException error(String key, String message) {
        return failure(key, message);
    }

    public DesignedException issue(String key, String message) {
        return failure(key, message);
    }

    /** {@link #applyTooltip(BaseControl, UiBatch, String)} under another name. */
    public static void setSnapshotProvider(BaseControl scope, UiBatch batch, String text) {
        applyTooltip(scope, batch, text);
    }

    static void applySnapshot(BaseControl scope, UiBatch batch, String text) {
        applyTooltip(scope, batch, text);
    }
}
