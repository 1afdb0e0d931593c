/*
 * Bridges Java code to the Objective-C runtime and AppKit through bound native functions. create
 * opens both libraries and binds objc_getClass, sel_registerName and typed forms of objc_msgSend.
 * The instance methods then turn names into class, selector and string handles and send messages
 * with them. Class, selector, NSString and function lookups are cached per instance under one
 * lock. Change listeners are attached through instances of an NSObject subclass registered at run
 * time, whose two methods call static Java methods that find the listener by the instance's
 * address in a shared map. Most methods return NONE, null, false or the caller's fallback on
 * missing handles or bindings instead of throwing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances are only built by create, which returns null instead of a bridge when a library or one
 * of the core runtime bindings is unavailable.
 */
final class AppKitObjcBridge implements ObjcMessaging {

    /**
     * Absolute library paths opened by create; failure to open either one makes create return
     * null.
     */
    static final String objcLibraryPath = "/usr/lib/libobjc.A.dylib";
    static final String appKitLibraryPath = "/System/Library/Frameworks/AppKit.framework/AppKit";
    static final String runLoopCommonModes = "kCFRunLoopCommonModes";
    static final String performOnMainThreadSelector = "performSelectorOnMainThread:withObject:waitUntilDone:modes:";
    static final String osArchProperty = "os.arch";
    static final String aarch64Arch = "aarch64";
    static final String observerClassName = "ToolkitObjectiveCObserver";
    private static final String stringClassName = "NSString";
    private static final String arrayClassName = "NSArray";
    private static final String objectClassName = "NSObject";
    private static final String allocSelector = "alloc";
    private static final String initSelector = "init";
    private static final String releaseSelector = "release";
    private static final String initUtf8Selector = "initWithUTF8String:";
    private static final String arrayWithObjectSelector = "arrayWithObject:";
    private static final String retainSelector = "retain";
    private static final String utf8StringSelector = "UTF8String";
    static final String announcementNotificationName = "NSAccessibilityAnnouncementRequestedNotification";
    static final String announcementKeyName = "NSAccessibilityAnnouncementKey";
    static final String priorityKeyName = "NSAccessibilityPriorityKey";
    static final String postNotificationFunctionName = "NSAccessibilityPostNotificationWithUserInfo";
    /**
     * Value wrapped by numberWithInteger: and stored under the priority key of each announcement
     * dictionary built in respondsTo.
     */
    static final long announcementPriority = 50L;
    private static final String numberClassName = "NSNumber";
    private static final String mutableDictionaryClassName = "NSMutableDictionary";
    private static final String numberWithIntegerSelector = "numberWithInteger:";
    private static final String dictionarySelector = "dictionary";
    private static final String setObjectSelector = "setObject:forKey:";
    private static final String initWithBytesSelector = "initWithBytes:length:encoding:";
    /**
     * Encoding argument passed to initWithBytes:length:encoding: in toNSString, matching the UTF-8
     * bytes that method writes.
     */
    private static final long utf8Encoding = 4;
    /**
     * Objective-C type encoding given to class_addMethod for both observer methods: void return,
     * then receiver, selector and one object argument, matching the three-long upcall shape of the
     * static callbacks.
     */
    private static final String voidObjectSignature = "v@:@";
    /**
     * Caps the class names createObserverClass tries: the base name, then the base name with
     * suffixes 1 through 15.
     */
    private static final int maxObserverCount = 16;
    /**
     * Largest number of bytes stringValue asks readUtf8String to read from a returned C string.
     */
    private static final int maxStringLength = 4096;
    // Listeners keyed by the address of their native observer object; removed again on release.
    private static final Map<Long, ChangeListener> observersByKey = new ConcurrentHashMap<>();
    /**
     * Guards observerInstance and observerInitialized; it is static because the observer class is
     * shared by every bridge in the process.
     */
    private static final Object observerLock = new Object();
    private static NativeHandle observerInstance = NativeHandle.NONE;
    /**
     * Set before the first build attempt, so a failed attempt leaves observerInstance at NONE for
     * good instead of being retried.
     */
    private static boolean observerInitialized;
    private final NativeLibrary objcLibrary;
    private final NativeLibrary appKitLibrary;
    private final NativeFunction getClassFunction;
    private final NativeFunction selectorFunction;
    /**
     * objc_msgSend bound for a receiver and selector only; messageSend3Function adds one pointer
     * argument; mainThreadSendFunction takes the six arguments of the main-thread perform message
     * and returns nothing.
     */
    private final NativeFunction messageSend2Function;
    private final NativeFunction messageSend3Function;
    private final NativeFunction mainThreadSendFunction;
    /**
     * Per-bridge caches guarded by lock; each name is resolved natively only on a miss.
     */
    private final Map<String, NativeHandle> classCache = new HashMap<>();
    private final Map<String, NativeHandle> selectorCache = new HashMap<>();
    private final Map<String, NativeHandle> stringCache = new HashMap<>();
    /**
     * Shared by findFunction, keyed by symbol name, and findCachedFunction, keyed by a signature
     * string; a null binding is stored too, so a failed bind is not attempted again.
     */
    private final Map<String, NativeFunction> functionCache = new HashMap<>();
    private final Object lock = new Object();
    /**
     * Retained one-element array holding the common run-loop mode name, built lazily by
     * createCachedArray and kept for the bridge's lifetime.
     */
    private NativeHandle cachedArray = NativeHandle.NONE;
    private NativeFunction postNotificationFunction;
    /**
     * Records that the announcement function was looked up, so a lookup that yielded null is not
     * repeated.
     */
    private boolean postNotificationResolved;

    private AppKitObjcBridge(final NativeLibrary objc, final NativeLibrary appKit, final NativeFunction getClass,
            final NativeFunction selector, final NativeFunction send2, final NativeFunction send3, final NativeFunction mainThreadSend) {
        objcLibrary = objc;
        appKitLibrary = appKit;
        getClassFunction = getClass;
        selectorFunction = selector;
        messageSend2Function = send2;
        messageSend3Function = send3;
        mainThreadSendFunction = mainThreadSend;
    }

    /**
     * Binds objc_msgSend three times because each binding fixes one argument list; any missing
     * binding or library yields null, so callers must check the result.
     */
    static AppKitObjcBridge create() {
        NativeLibrary objc = NativeLibrary.open(objcLibraryPath);
        if(objc == null) {
            return null;
        }
        NativeLibrary appKit = NativeLibrary.open(appKitLibraryPath);
        if(appKit == null) {
            return null;
        }
        NativeType[] getClassArgs = {NativeLibrary.pointerType};
        NativeFunction getClass = objc.bindFunction(NativeLibrary.pointerType, getClassArgs, "objc_getClass");
        NativeFunction selector = objc.bindFunction(NativeLibrary.pointerType, getClassArgs, "sel_registerName");
        NativeType[] send2Args = {NativeLibrary.pointerType, NativeLibrary.pointerType};
        NativeFunction send2 = objc.bindFunction(NativeLibrary.pointerType, send2Args, "objc_msgSend");
        NativeType[] send3Args = {NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.pointerType};
        NativeFunction send3 = objc.bindFunction(NativeLibrary.pointerType, send3Args, "objc_msgSend");
        // Argument order is receiver, the perform selector, the selector to run, its argument, the
        // waitUntilDone flag and the modes array.
        NativeFunction mainThreadSend = objc.bindVoidFunction(new NativeType[] {NativeLibrary.pointerType, NativeLibrary.pointerType,
                NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.flagType, NativeLibrary.pointerType}, "objc_msgSend");
        boolean functionsAvailable = (getClass != null) && (selector != null) && (send2 != null) && (send3 != null) && (mainThreadSend != null);
        if(!functionsAvailable) {
            return null;
        }
        return new AppKitObjcBridge(objc, appKit, getClass, selector, send2, send3, mainThreadSend);
    }

    @Override
    public NativeHandle classHandle(final String name) {
        // The native UTF-8 copy of the name is only made on a cache miss, and the lookup result is
        // stored under the name for later calls.
        synchronized(lock) {
            NativeHandle cached = classCache.get(name);
            if(cached != null) {
                return cached;
            }
            NativeHandle nameHandle = objcLibrary.allocateUtf8String(name);
            NativeHandle classHandle = getClassFunction.invoke(new Object[] {nameHandle});
            classCache.put(name, classHandle);
            return classHandle;
        }
    }

    @Override
    public NativeHandle selectorHandle(final String name) {
        synchronized(lock) {
            NativeHandle cached = selectorCache.get(name);
            if(cached != null) {
                return cached;
            }
            NativeHandle nameHandle = objcLibrary.allocateUtf8String(name);
            NativeHandle selector = selectorFunction.invoke(new Object[] {nameHandle});
            selectorCache.put(name, selector);
            return selector;
        }
    }

    @Override
    public NativeHandle notificationNameHandle(final String name) {
        synchronized(lock) {
            NativeHandle cached = stringCache.get(name);
            if(cached != null) {
                return cached;
            }
            NativeHandle string = createNSString(name);
            stringCache.put(name, string);
            return string;
        }
    }

    @Override
    public NativeHandle constantStringHandle(final String name) {
        // Resolves an exported symbol of AppKit by name through findPointer; used for notification
        // names, dictionary keys and the run-loop mode constant.
        return appKitLibrary.findPointer(name);
    }

    @Override
    public NativeHandle sendObject(final NativeHandle target, final NativeHandle selector, final NativeHandle argument) {
        boolean usable = (!target.isNone()) && (!selector.isNone());
        if(!usable) {
            return NativeHandle.NONE;
        }
        return messageSend3Function.invoke(new Object[] {target, selector, argument});
    }

    @Override
    public boolean sendBoolean(final NativeHandle target, final NativeHandle selector, final NativeHandle argument) {
        boolean usable = (!target.isNone()) && (!selector.isNone());
        if(!usable) {
            return false;
        }
        NativeHandle performSelector = selectorHandle(performOnMainThreadSelector);
        if(performSelector.isNone()) {
            return false;
        }
        NativeHandle modes = getCachedArray();
        if(modes.isNone()) {
            return false;
        }
        return mainThreadSendFunction.invokeVoid(target, performSelector, selector, argument, Boolean.FALSE, modes);
    }

    @Override
    public NativeHandle invoke(final NativeHandle receiver, final NativeHandle selector) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return NativeHandle.NONE;
        }
        return messageSend2Function.invoke(new Object[] {receiver, selector});
    }

    @Override
    public NativeHandle invokeWithLong(final NativeHandle receiver, final NativeHandle selector, final long value) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return NativeHandle.NONE;
        }
        NativeType[] argTypes = {NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.longType};
        // Binding keyed "POINTER long": objc_msgSend with a pointer result and receiver, selector
        // and a long; every later call with this shape reuses it.
        NativeFunction function = findSendFunction("POINTER long", NativeLibrary.pointerType, argTypes);
        if(function == null) {
            return NativeHandle.NONE;
        }
        return function.invoke(new Object[] {receiver, selector, Long.valueOf(value)});
    }

    @Override
    public boolean invokeWithBoolean(final NativeHandle receiver, final NativeHandle selector, final boolean value) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return value;
        }
        // value is not sent with the message; the selector is sent with no argument, and value is
        // only the result when the receiver, selector or binding is missing, also handed to
        // invokeBoolean as its fallback.
        NativeFunction function = findSendFunctionWithArity(NativeLibrary.flagType, 0);
        if(function == null) {
            return value;
        }
        return function.invokeBoolean(value, new Object[] {receiver, selector});
    }

    @Override
    public boolean invokeWithBooleanAndHandle(final NativeHandle receiver, final NativeHandle selector, final NativeHandle argument, final boolean fallback) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return fallback;
        }
        // Sends one pointer argument and reads a flag result, returning fallback on any missing
        // piece.
        NativeFunction function = findSendFunctionWithArity(NativeLibrary.flagType, 1);
        if(function == null) {
            return fallback;
        }
        return function.invokeBoolean(fallback, new Object[] {receiver, selector, argument});
    }

    @Override
    public long invokeReturningLong(final NativeHandle receiver, final NativeHandle selector, final long fallback) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return fallback;
        }
        // Zero-argument message whose long result is read by invokeLong, with fallback used when
        // no result is obtained.
        NativeFunction function = findSendFunctionWithArity(NativeLibrary.longType, 0);
        if(function == null) {
            return fallback;
        }
        return function.invokeLong(fallback, new Object[] {receiver, selector});
    }

    @Override
    public double[] invokeReturningDoubles(final NativeHandle receiver, final NativeHandle selector) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return null;
        }
        // On aarch64, struct results come back through plain objc_msgSend; on other architectures
        // the stret variant is used, and the key includes the symbol so each form is cached
        // separately.
        String arch = System.getProperty(osArchProperty, "");
        String send = arch.equals(aarch64Arch) ? "objc_msgSend" : "objc_msgSend_stret";
        NativeType[] argTypes = {NativeLibrary.pointerType, NativeLibrary.pointerType};
        NativeFunction function = findCachedFunction("RECTANGLE " + send, NativeLibrary.rectangleType, argTypes, send);
        if(function == null) {
            return null;
        }
        return function.invokeDoubles(receiver, selector);
    }

    @Override
    public double invokeWithDouble(final NativeHandle receiver, final NativeHandle selector, final double fallback) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return fallback;
        }
        // Zero-argument message returning a floating-point number, with fallback returned when the
        // receiver, selector or binding is missing.
        NativeFunction function = findSendFunctionWithArity(NativeLibrary.numberType, 0);
        if(function == null) {
            return fallback;
        }
        return function.invokeDouble(fallback, new Object[] {receiver, selector});
    }

    @Override
    public void invokeVariadic(final NativeHandle receiver, final NativeHandle selector, final Object... arguments) {
        boolean usable = (!receiver.isNone()) && (!selector.isNone());
        if(!usable) {
            return;
        }
        int count = arguments.length;
        NativeType[] argTypes = new NativeType[count + 2];
        argTypes[0] = NativeLibrary.pointerType;
        argTypes[1] = NativeLibrary.pointerType;
        Object[] values = new Object[count + 2];
        values[0] = receiver;
        values[1] = selector;
        StringBuilder signature = new StringBuilder("void");
        for(int i = 0; i < count; ++i) {
            Object argument = arguments[i];
            if(argument instanceof Long) {
                argTypes[i + 2] = NativeLibrary.longType;
                signature.append(" long");
            } else if(argument instanceof Boolean) {
                argTypes[i + 2] = NativeLibrary.flagType;
                signature.append(" flag");
            } else if(argument instanceof Double) {
                argTypes[i + 2] = NativeLibrary.numberType;
                signature.append(" number");
            } else if(argument instanceof NativeHandle) {
                argTypes[i + 2] = NativeLibrary.pointerType;
                signature.append(" pointer");
            } else {
                // Any other argument type, including null, stops the call before anything is bound
                // or sent.
                throw new IllegalArgumentException("a message's argument is a handle, a Long, a Boolean or a Double, not " + argument);
            }
            values[i + 2] = argument;
        }
        NativeFunction function = findSendFunction(signature.toString(), null, argTypes);
        if(function != null) {
            function.invokeVoid(values);
        }
    }

    @Override
    public String stringValue(final NativeHandle handle) {
        if(handle.isNone()) {
            return null;
        }
        NativeHandle utf8 = invoke(handle, selectorHandle(utf8StringSelector));
        if(utf8.isNone()) {
            return null;
        }
        return objcLibrary.readUtf8String(utf8, maxStringLength);
    }

    @Override
    public NativeHandle createTarget(final ChangeListener listener) {
        NativeHandle observerClass = getObserverInstance(this);
        if(observerClass.isNone()) {
            return NativeHandle.NONE;
        }
        // If alloc yields NONE, the outer invoke returns NONE without sending, so the nested call
        // needs no separate check.
        NativeHandle target = invoke(invoke(observerClass, selectorHandle(allocSelector)), selectorHandle(initSelector));
        if(target.isNone()) {
            return NativeHandle.NONE;
        }
        long address = target.getAddress();
        observersByKey.put(Long.valueOf(address), listener);
        return target;
    }

    @Override
    public void release(final NativeHandle handle) {
        if(handle.isNone()) {
            return;
        }
        long address = handle.getAddress();
        observersByKey.remove(Long.valueOf(address));
        invokeVariadic(handle, selectorHandle(releaseSelector));
    }

    @Override
    public NativeHandle nullHandle() {
        NativeType[] argTypes = new NativeType[0];
        NativeFunction function = findFunction(NativeLibrary.pointerType, argTypes, "objc_autoreleasePoolPush");
        if(function == null) {
            return NativeHandle.NONE;
        }
        return function.invoke(new Object[] {});
    }

    @Override
    public void retain(final NativeHandle handle) {
        if(handle.isNone()) {
            return;
        }
        NativeFunction function = findFunction(null, new NativeType[] {NativeLibrary.pointerType}, "objc_autoreleasePoolPop");
        if(function != null) {
            function.invokeVoid(handle);
        }
    }

    /**
     * A null returnType selects a void binding. The containsKey check lets a cached null count as
     * a hit, so an unbindable symbol is tried only once.
     */
    private NativeFunction findFunction(final NativeType returnType, final NativeType[] argTypes, final String name) {
        synchronized(lock) {
            NativeFunction cached = functionCache.get(name);
            if((cached != null) || functionCache.containsKey(name)) {
                return cached;
            }
            NativeFunction function;
            if(returnType == null) {
                function = objcLibrary.bindVoidFunction(argTypes, name);
            } else {
                function = objcLibrary.bindFunction(returnType, argTypes, name);
            }
            functionCache.put(name, function);
            return function;
        }
    }

    private NativeFunction findSendFunction(final String key, final NativeType returnType, final NativeType[] argTypes) {
        return findCachedFunction(key, returnType, argTypes, "objc_msgSend");
    }

    /**
     * Keys by the caller's signature string rather than the symbol, because one symbol such as
     * objc_msgSend is bound with many argument lists and each needs its own entry.
     */
    private NativeFunction findCachedFunction(final String key, final NativeType returnType, final NativeType[] argTypes, final String symbol) {
        synchronized(lock) {
            NativeFunction cached = functionCache.get(key);
            if((cached != null) || functionCache.containsKey(key)) {
                return cached;
            }
            NativeFunction function;
            if(returnType == null) {
                function = objcLibrary.bindVoidFunction(argTypes, symbol);
            } else {
                function = objcLibrary.bindFunction(returnType, argTypes, symbol);
            }
            functionCache.put(key, function);
            return function;
        }
    }

    /**
     * Builds count + 2 pointer argument types (receiver, selector, then count pointers); the key
     * joins the return type's string form with the count, so each return type and arity pair is
     * bound once.
     */
    private NativeFunction findSendFunctionWithArity(final NativeType returnType, final int count) {
        NativeType[] argTypes = new NativeType[count + 2];
        for(int index = 0; index < argTypes.length; ++index) {
            argTypes[index] = NativeLibrary.pointerType;
        }
        return findSendFunction(returnType + " " + count, returnType, argTypes);
    }

    /**
     * Builds the observer class at most once per process under observerLock and returns the same
     * handle to every bridge; the first caller's bridge does the building.
     */
    private static NativeHandle getObserverInstance(final AppKitObjcBridge bridge) {
        synchronized(observerLock) {
            if(!observerInitialized) {
                observerInitialized = true;
                observerInstance = bridge.createObserverClass();
            }
            return observerInstance;
        }
    }

    /**
     * Defines an NSObject subclass at run time: allocate a class pair, add two methods backed by
     * upcall stubs, then register it. Returns NONE if any runtime function, the superclass, a
     * stub, a free class name or a method addition is missing.
     */
    private NativeHandle createObserverClass() {
        NativeType pointer = NativeLibrary.pointerType;
        NativeType[] allocateArgs = {pointer, pointer, NativeLibrary.longType};
        NativeFunction allocateClassPair = objcLibrary.bindFunction(pointer, allocateArgs, "objc_allocateClassPair");
        NativeType[] addMethodArgs = {pointer, pointer, pointer, pointer};
        NativeFunction addMethod = objcLibrary.bindFunction(NativeLibrary.flagType, addMethodArgs, "class_addMethod");
        NativeType[] registerArgs = {pointer};
        NativeFunction registerClassPair = objcLibrary.bindVoidFunction(registerArgs, "objc_registerClassPair");
        NativeHandle superClass = classHandle(objectClassName);
        boolean functionsAvailable = (allocateClassPair != null) && (addMethod != null) && (registerClassPair != null);
        if(!functionsAvailable || superClass.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle notifiedCallback = createCallback("observerNotified");
        NativeHandle mainThreadCallback = createCallback("observerOnMainThread");
        if(notifiedCallback.isNone() || mainThreadCallback.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle observerClass = NativeHandle.NONE;
        // A class name may already be taken, so numbered variants are tried in turn.
        for(int i = 0; (i < maxObserverCount) && observerClass.isNone(); ++i) {
            String candidate = (i == 0) ? observerClassName : (observerClassName + i);
            NativeHandle className = objcLibrary.allocateUtf8String(candidate);
            // The third argument gives no extra bytes per instance; a NONE result leaves the loop
            // to try the next numbered name.
            observerClass = allocateClassPair.invoke(new Object[] {superClass, className, Long.valueOf(0)});
        }
        if(observerClass.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle voidSignature = objcLibrary.allocateUtf8String(voidObjectSignature);
        NativeHandle observedSelector = selectorHandle("toolkitObservedNotification:");
        NativeHandle mainThreadSelector = selectorHandle("toolkitRunOnMainThread:");
        // Both methods are added before registerClassPair, since methods are attached to the pair
        // while it is still unregistered.
        boolean registered = addMethod.invokeBoolean(false, new Object[] {observerClass, observedSelector, notifiedCallback, voidSignature});
        boolean mainThreadAdded = addMethod.invokeBoolean(false, new Object[] {observerClass, mainThreadSelector, mainThreadCallback, voidSignature});
        // registerClassPair is called before the two addition results are checked, so registration
        // still happens when an addition failed.
        if(!registerClassPair.invokeVoid(observerClass) || !registered || !mainThreadAdded) {
            return NativeHandle.NONE;
        }
        return observerClass;
    }

    /**
     * Looks up a static void method taking three longs by name and wraps it in an upcall stub
     * whose three long arguments receive self, the selector and the object argument. The names
     * passed in must match the static methods below, or the lookup fails and NONE is returned.
     */
    private NativeHandle createCallback(final String methodName) {
        MethodHandle handle;
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType type = MethodType.methodType(void.class, long.class, long.class, long.class);
            handle = lookup.findStatic(AppKitObjcBridge.class, methodName, type);
        } catch(ReflectiveOperationException error) {
            return NativeHandle.NONE;
        }
        NativeType longType = NativeLibrary.longType;
        NativeType[] argTypes = {longType, longType, longType};
        return objcLibrary.createVoidUpcallStub(handle, argTypes);
    }

    /**
     * Runs when toolkitObservedNotification: reaches an observer instance; self is the instance
     * address used as the map key, so unknown addresses are ignored. Every Throwable is caught and
     * reported so none leaves the upcall.
     */
    @SuppressWarnings("unused")
    private static void observerNotified(final long self, final long command, final long argument) {
        try {
            ChangeListener listener = observersByKey.get(Long.valueOf(self));
            if(listener != null) {
                listener.notifyChanged();
            }
        } catch(Throwable error) {
            reportException(error);
        }
    }

    @SuppressWarnings("unused")
    private static void observerOnMainThread(final long self, final long command, final long argument) {
        try {
            ChangeListener listener = observersByKey.get(Long.valueOf(self));
            if(listener != null) {
                listener.start();
            }
        } catch(Throwable error) {
            reportException(error);
        }
    }

    /**
     * Hands the error to the current thread's uncaught-exception handler; any failure while
     * reporting is swallowed so nothing escapes into native code.
     */
    private static void reportException(final Throwable error) {
        try {
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
        } catch(Throwable ignored) {
        }
    }

    @Override
    public boolean respondsTo(final NativeHandle receiver, final String text) {
        NativeFunction postFunction = getNotificationPostFunction();
        boolean usable = (postFunction != null) && (!receiver.isNone());
        if(!usable) {
            return false;
        }
        NativeHandle announcementNotification = constantStringHandle(announcementNotificationName);
        NativeHandle announcementKey = constantStringHandle(announcementKeyName);
        NativeHandle priorityKey = constantStringHandle(priorityKeyName);
        boolean present = (!announcementNotification.isNone()) && (!announcementKey.isNone()) && (!priorityKey.isNone());
        if(!present) {
            return false;
        }
        // NSNumber is built with numberWithInteger: from announcementPriority through the "POINTER
        // long" binding.
        NativeHandle priority = invokeWithLong(classHandle(numberClassName), selectorHandle(numberWithIntegerSelector), announcementPriority);
        NativeHandle dictionary = invoke(classHandle(mutableDictionaryClassName), selectorHandle(dictionarySelector));
        NativeHandle setObject = selectorHandle(setObjectSelector);
        NativeHandle release = selectorHandle(releaseSelector);
        present = (!priority.isNone()) && (!dictionary.isNone()) && (!setObject.isNone()) && (!release.isNone());
        if(!present) {
            return false;
        }
        NativeHandle nsText = toNSString(text);
        if(nsText.isNone()) {
            return false;
        }
        // Each setObject:forKey: goes through invokeVariadic with two handles, which binds a "void
        // pointer pointer" objc_msgSend once.
        invokeVariadic(dictionary, setObject, nsText, announcementKey);
        invokeVariadic(dictionary, setObject, priority, priorityKey);
        boolean posted = postFunction.invokeVoid(receiver, announcementNotification, dictionary);
        // Only nsText is released, since toNSString returns an object made by alloc and init; the
        // number and dictionary come from class convenience methods and are not released here.
        invokeVariadic(nsText, release);
        return posted;
    }

    /**
     * Binds the AppKit post function on first use under lock; the resolved flag keeps a null
     * result from triggering another lookup.
     */
    private NativeFunction getNotificationPostFunction() {
        synchronized(lock) {
            if(!postNotificationResolved) {
                postNotificationResolved = true;
                NativeType[] argTypes = {NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.pointerType};
                postNotificationFunction = appKitLibrary.bindVoidFunction(argTypes, postNotificationFunctionName);
            }
            return postNotificationFunction;
        }
    }

    /**
     * Copies the UTF-8 bytes into a native buffer one byte longer than the text and passes the
     * length without that byte. For example, "héllo" is 6 bytes, so the buffer is 7 and the length
     * argument 6; an empty string gives a 1-byte buffer and length 0.
     */
    private NativeHandle toNSString(final String text) {
        NativeHandle stringClass = classHandle(stringClassName);
        NativeHandle allocSelectorHandle = selectorHandle(allocSelector);
        NativeHandle initSelectorHandle = selectorHandle(initWithBytesSelector);
        NativeType[] argTypes = {NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.pointerType, NativeLibrary.longType, NativeLibrary.longType};
        // Binding for initWithBytes:length:encoding:, taking receiver, selector, buffer pointer,
        // length and encoding.
        NativeFunction function = findSendFunction("POINTER pointer long long", NativeLibrary.pointerType, argTypes);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        long size = bytes.length + 1;
        NativeHandle buffer = objcLibrary.allocateAuto(size);
        boolean usable = (!stringClass.isNone()) && (!allocSelectorHandle.isNone()) && (!initSelectorHandle.isNone())
                && (function != null) && (!buffer.isNone());
        if(!usable) {
            return NativeHandle.NONE;
        }
        if(!objcLibrary.writeBytes(buffer, bytes)) {
            return NativeHandle.NONE;
        }
        NativeHandle allocated = messageSend2Function.invoke(new Object[] {stringClass, allocSelectorHandle});
        if(allocated.isNone()) {
            return NativeHandle.NONE;
        }
        long length = bytes.length;
        NativeHandle string = function.invoke(new Object[] {allocated, initSelectorHandle, buffer, Long.valueOf(length), Long.valueOf(utf8Encoding)});
        // Keeps the buffer handle reachable until after the init message has read the bytes.
        Reference.reachabilityFence(buffer);
        return string;
    }

    /**
     * Builds an NSString with alloc then initWithUTF8String:, stopping with NONE at the first
     * missing class, selector or allocation.
     */
    private NativeHandle createNSString(final String text) {
        NativeHandle stringClass = classHandle(stringClassName);
        if(stringClass.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle allocSelectorHandle = selectorHandle(allocSelector);
        if(allocSelectorHandle.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle allocated = messageSend2Function.invoke(new Object[] {stringClass, allocSelectorHandle});
        if(allocated.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle initSelectorHandle = selectorHandle(initUtf8Selector);
        if(initSelectorHandle.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle utf8 = objcLibrary.allocateUtf8String(text);
        return messageSend3Function.invoke(new Object[] {allocated, initSelectorHandle, utf8});
    }

    /**
     * Holds lock while building; the cache helpers it calls take the same lock again, which Java
     * monitors allow.
     */
    private NativeHandle getCachedArray() {
        synchronized(lock) {
            return createCachedArray();
        }
    }

    /**
     * Returns the cached array once built. Otherwise it makes a one-element array of the common
     * run-loop mode with arrayWithObject: and retains it, since the convenience constructor's
     * result is not owned by the caller.
     */
    private NativeHandle createCachedArray() {
        if(!cachedArray.isNone()) {
            return cachedArray;
        }
        NativeHandle arrayClass = classHandle(arrayClassName);
        if(arrayClass.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle withObjectSelector = selectorHandle(arrayWithObjectSelector);
        if(withObjectSelector.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle runLoopModes = constantStringHandle(runLoopCommonModes);
        if(runLoopModes.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle array = messageSend3Function.invoke(new Object[] {arrayClass, withObjectSelector, runLoopModes});
        if(array.isNone()) {
            return NativeHandle.NONE;
        }
        NativeHandle retainSelectorHandle = selectorHandle(retainSelector);
        if(retainSelectorHandle.isNone()) {
            return NativeHandle.NONE;
        }
        // A NONE result from retain leaves cachedArray at NONE, so the next call builds the array
        // again.
        cachedArray = messageSend2Function.invoke(new Object[] {array, retainSelectorHandle});
        return cachedArray;
    }
}
