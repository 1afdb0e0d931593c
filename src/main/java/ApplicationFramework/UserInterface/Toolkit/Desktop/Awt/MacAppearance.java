/*
 * Switches the application's appearance on macOS by sending Objective-C messages through an
 * ObjcMessaging bridge. All the work happens in accepts, and dispatch does nothing. accepts maps
 * the appearance key to a native name and gets the application handle. It then resolves a named
 * appearance object through appearanceNamed: and sends setAppearance:. Each step answers false or
 * NONE as soon as a handle comes back as NONE, so a failed lookup stops the switch without
 * throwing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;

import java.util.Objects;

/**
 * The macOS appearance bridge: sets NSApp's appearance through the Objective-C runtime. The
 * "system" appearance is set as {@link NativeHandle#NONE}.
 */
final class MacAppearance implements NativeEventSink {

    static final String APP_CLASS = "NSApp";
    static final String APPEARANCE_CLASS = "NSAppearance";
    static final String APPEARANCE_NAMED_SELECTOR = "appearanceNamed:";
    static final String SET_APPEARANCE_SELECTOR = "setAppearance:";

    private final ObjcMessaging messaging;

    MacAppearance(ObjcMessaging messaging) {
        this.messaging = Objects.requireNonNull(messaging, "messaging");
    }

    /**
     * Falls back to NullWindowHook.INSTANCE when no AppKit bridge can be created.
     */
    static NativeEventSink create() {
        AppKitObjcBridge bridge = AppKitObjcBridge.create();
        return bridge == null ? NullWindowHook.INSTANCE : new MacAppearance(bridge);
    }

    @Override
    public boolean accepts(WindowChromeAppearance appearance) {
        String name = AppearanceManager.nativeNameOf(appearance.getKey());
        if (name == null) {
            return false;
        }
        // An application handle of NONE ends the call before any selector is looked up.
        NativeHandle app = messaging.constantStringHandle(APP_CLASS);
        if (app.isNone()) {
            return false;
        }
        // The system appearance is sent as a NONE handle instead of a resolved object, so it never
        // goes through resolveAppearance.
        if ("system".equals(name)) {
            return setAppearanceOn(app, NativeHandle.NONE);
        }
        NativeHandle native_ = resolveAppearance(name);
        if (native_.isNone()) {
            return false;
        }
        return setAppearanceOn(app, native_);
    }

    @Override
    public void dispatch(WindowChromeAppearance appearance) {
        // Nothing to do; accepts performed the switch.
    }

    /**
     * Answers NONE when the class, the selector or the name string cannot be obtained. Otherwise
     * it answers the object returned by sending appearanceNamed: to the class with the name
     * string.
     */
    private NativeHandle resolveAppearance(String name) {
        NativeHandle appearanceClass = messaging.classHandle(APPEARANCE_CLASS);
        if (appearanceClass.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle selector = messaging.selectorHandle(APPEARANCE_NAMED_SELECTOR);
        if (selector.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle nameString = messaging.notificationNameHandle(name);
        if (nameString.isNone()) {
            return NativeHandle.NONE;
        }
        return messaging.sendObject(appearanceClass, selector, nameString);
    }

    /**
     * Answers false when setAppearance: yields no selector handle; otherwise whatever sendBoolean
     * reports for the message.
     */
    private boolean setAppearanceOn(NativeHandle app, NativeHandle appearance) {
        NativeHandle selector = messaging.selectorHandle(SET_APPEARANCE_SELECTOR);
        if (selector.isNone()) {
            return false;
        }
        return messaging.sendBoolean(app, selector, appearance);
    }
}
