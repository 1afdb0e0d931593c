package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;

/**
 * The accessible scroll bar of one range metric of a node: its value is the metric's percentage,
 * and setting it scrolls the node through the metric's request.
 */
final class AccessibleSurfaceContext extends BridgeContext implements AccessibleValue {
    final AccessibleSurface surface;
    final AccessibleNodeContext owner;
    final RangeMetric metric;

    AccessibleSurfaceContext(AccessibilityBridge bridge, AccessibleSurface surface, AccessibleNodeContext owner,
                             RangeMetric metric) {
        super(bridge);
        this.surface = Objects.requireNonNull(surface, "surface");
        this.owner = Objects.requireNonNull(owner, "owner");
        this.metric = Objects.requireNonNull(metric, "metric");
    }

    private SemanticPropertyMap properties() {
        AccessibilityContext element = owner.element();
        return element == null ? null : element.node().getProperties();
    }

    @Override
    public String getAccessibleName() {
        return owner.getAccessibleName();
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.SCROLL_BAR;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        states.add(metric.accessibleState());
        SemanticPropertyMap properties = properties();
        if (properties != null && metric.hasRange(properties)) {
            states.add(AccessibleState.VISIBLE);
            states.add(AccessibleState.ENABLED);
        }
        return states;
    }

    @Override
    public int getAccessibleIndexInParent() {
        return metric.getIndex();
    }

    /** The scroll bar stands in the node whose metric it shows. */
    @Override
    public Accessible getAccessibleParent() {
        return owner.node;
    }

    @Override
    public AccessibleValue getAccessibleValue() {
        return this;
    }

    @Override
    public Number getCurrentAccessibleValue() {
        SemanticPropertyMap properties = properties();
        return properties == null ? null : metric.percentage(properties);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number value) {
        SemanticPropertyMap properties = properties();
        if (value == null || properties == null || !metric.hasRange(properties)) {
            return false;
        }
        int max = properties.find(metric.maxKey()).orElse(0);
        bridge.perform(metric.identify(owner.semanticId, RangeMetric.fromPercentage(value.longValue(), max)));
        return true;
    }

    @Override
    public Number getMinimumAccessibleValue() {
        return 0;
    }

    @Override
    public Number getMaximumAccessibleValue() {
        return 100;
    }
}
