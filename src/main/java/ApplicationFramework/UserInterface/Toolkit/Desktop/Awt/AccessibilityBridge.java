package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

/**
 * The AWT accessibility of one hosted window. Its contexts have the host as their parent, read
 * their elements from the content's latest accessibility tree and hand actions and values to the
 * content as semantic requests. A tree arrives on the content's thread and is applied on the event
 * dispatch thread, after which assistive technology is told that the host's data changed.
 */
final class AccessibilityBridge implements TreeChangeListener {
    final Component host;
    final WindowContent content;
    /** Tells assistive technology which context changed. */
    final ContextNotifier contextNotifier;
    /** Applies the latest tree on the event dispatch thread. */
    final TreeDispatcher dispatcher = new TreeDispatcher();
    private volatile AccessibilityTree pending;
    /** The elements of the applied tree by id; touched on the event dispatch thread only. */
    private final Map<SemanticId, AccessibilityContext> elements = new HashMap<>();
    /** One node per element of the applied tree, in the tree's order; the host's children. */
    private final List<AccessibleNode> nodes = new ArrayList<>();

    AccessibilityBridge(Component host, WindowContent content) {
        this.host = Objects.requireNonNull(host, "host");
        this.content = Objects.requireNonNull(content, "content");
        this.contextNotifier = new ContextNotifier(host);
    }

    @Override
    public void changed(AccessibilityTree previous, AccessibilityTree current) {
        pending = current;
        new EventQueueDispatch(this).run();
    }

    int nodeCount() {
        return nodes.size();
    }

    /** The node at an index of the applied tree, or null outside it. */
    Accessible nodeAt(int index) {
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    /** The element of an id in the applied tree, or null. */
    AccessibilityContext elementFor(SemanticId id) {
        return elements.get(id);
    }

    /** The host as the parent of every context, when it is accessible itself. */
    Accessible parent() {
        return host instanceof Accessible accessible ? accessible : null;
    }

    Locale locale() {
        return host.isShowing() ? host.getLocale() : Locale.getDefault();
    }

    /** Hands an action or a value change to the content. */
    void perform(Identified request) {
        content.invokeSemanticRequest(request);
    }

    /** Applies the tree received last, once, and reports the change. */
    final class TreeDispatcher {
        private AccessibilityTree applied;

        void dispatch() {
            AccessibilityTree next = pending;
            if (next == null || next == applied) {
                return;
            }
            applied = next;
            elements.clear();
            nodes.clear();
            for (AccessibilityContext element : next.elements()) {
                elements.put(element.id(), element);
                nodes.add(new AccessibleNode(AccessibilityBridge.this, element.id(), null, element.node().getActions(),
                        element.visible()));
            }
            new DeferredContextUpdate(AccessibilityBridge.this).run();
        }
    }

    /**
     * Fires the accessibility property changes on the host's context: a focused context becomes
     * the active descendant, any other change, or none, is a change of the visible data.
     */
    static final class ContextNotifier {
        private final Component host;
        private AccessibleContext focused;

        ContextNotifier(Component host) {
            this.host = host;
        }

        void contextChanged(AccessibleContext context, boolean focus) {
            AccessibleContext hostContext = host.getAccessibleContext();
            if (hostContext == null) {
                return;
            }
            if (context != null && focus) {
                AccessibleContext previous = focused;
                focused = context;
                hostContext.firePropertyChange(AccessibleContext.ACCESSIBLE_ACTIVE_DESCENDANT_PROPERTY, previous,
                    context);
            } else {
                hostContext.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, null, context);
            }
        }
    }
}
