/*
 * Defines the keys controls handle as fixed named-ordinal constants, each built from its own
 * subclass so that overrides pick the handler and the input rule per key. The final entry points
 * reject null arguments and then call protected hooks: dispatchKey for controls,
 * dispatchContentKey for window content. handleKeyWithFocus runs dispatchKey first and then passes
 * that result through adjustResult together with the focused descendant. handleContentKeyWithState
 * first checks matchesInputWithState and, on a match, sends the event to the content's
 * dispatchKeyPress. values and byName both read the shared ALL_KEYS table.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * 控制項處理的按鍵。
 */
public class ControlKey extends NamedOrdinal {
    /**
     * Each constant's ordinal is its position in ALL_KEYS, from UP at 0 to MOVE_BACKWARD and
     * MOVE_FORWARD at 30 and 31.
     */
    public static final ControlKey UP = new TextSkinFamily("UP",0);
    public static final ControlKey DOWN = new SeparatorMenuItem("DOWN",1);
    public static final ControlKey PAGE_UP = new ListMenuItem("PAGE_UP",2);
    public static final ControlKey PAGE_DOWN = new ContainerMenuItem("PAGE_DOWN",3);
    public static final ControlKey HOME = new GroupMenuItem("HOME",4);
    public static final ControlKey END = new ExpandableMenuItem("END",5);
    public static final ControlKey ENTER = new MenuLayoutInfo("ENTER",6);
    public static final ControlKey SPACE = new WindowMenuItem("SPACE",7);
    public static final ControlKey LEFT = new HeadingMenuItem("LEFT",8);
    public static final ControlKey RIGHT = new LabelMenuItem("RIGHT",9);
    public static final ControlKey BACKSPACE = new BackspaceControlKey("BACKSPACE",10);
    public static final ControlKey DELETE = new ToggleMenuItem("DELETE",11);
    public static final ControlKey TAB = new PassiveSkinFamily("TAB",12);
    public static final ControlKey SELECT_ALL = new MarkerMenuItem("SELECT_ALL",13);
    public static final ControlKey COPY = new CheckedMenuItem("COPY",14);
    public static final ControlKey CUT = new RadioMenuItem("CUT",15);
    public static final ControlKey PASTE = new ColumnMenuItem("PASTE",16);
    public static final ControlKey ESCAPE = new MenuPresentation("ESCAPE",17);
    public static final ControlKey UNDO = new ActiveSkinFamily("UNDO",18);
    public static final ControlKey REDO = new SpacerMenuItem("REDO",19);
    public static final ControlKey CONTEXT_MENU = new PlainMenuItem("CONTEXT_MENU",20);
    public static final ControlKey FIND = new DisabledMenuItem("FIND",21);
    public static final ControlKey FIND_NEXT = new MenuSkin("FIND_NEXT",22);
    public static final ControlKey DUPLICATE = new ShortcutMenuItem("DUPLICATE",23);
    public static final ControlKey CLOSE_TAB = new CloseTabControlKey("CLOSE_TAB",24);
    public static final ControlKey LINE_START = new FinalGroupMenuItem("LINE_START",25);
    public static final ControlKey WORD_END = new IconSkinFamily("WORD_END",26);
    public static final ControlKey DELETE_WORD_END = new SubMenuToggleItem("DELETE_WORD_END",27);
    public static final ControlKey EXPAND_ALL = new ArrowMenuItem("EXPAND_ALL",28);
    public static final ControlKey COLLAPSE_ALL = new CollapseAllControlKey("COLLAPSE_ALL",29);
    public static final ControlKey MOVE_BACKWARD = new IconMenuItem("MOVE_BACKWARD",30);
    public static final ControlKey MOVE_FORWARD = new BadgeMenuItem("MOVE_FORWARD",31);
    /**
     * values and byName scan only this array, so a new key must also be listed here, in ordinal
     * order, or byName will not find it.
     */
    private static final ControlKey[] ALL_KEYS = new ControlKey[]{UP,DOWN,PAGE_UP,PAGE_DOWN,HOME,END,ENTER,SPACE,LEFT,RIGHT,BACKSPACE,DELETE,TAB,SELECT_ALL,COPY,CUT,PASTE,ESCAPE,UNDO,REDO,CONTEXT_MENU,FIND,FIND_NEXT,DUPLICATE,CLOSE_TAB,LINE_START,WORD_END,DELETE_WORD_END,EXPAND_ALL,COLLAPSE_ALL,MOVE_BACKWARD,MOVE_FORWARD};

    protected ControlKey(String name, int ordinal) { super(name, ordinal); }

    /** 把按鍵交給控制項處理。 */
    final ActionResult handleKey(BaseControl control, InputEvent input) {
        // Both arguments are checked here, so the dispatchKey hook in any subclass never receives
        // null.
        Objects.requireNonNull(control, "control");
        Objects.requireNonNull(input, "input");
        return dispatchKey(control, input);
    }

    /**
     * 同 {@link #handleKey},再由 {@link #adjustResult} 依焦點後代調整結果。
     */
    final ActionResult handleKeyWithFocus(BaseControl control, BaseControl focus, InputEvent input) {
        Objects.requireNonNull(control, "control");
        Objects.requireNonNull(focus, "focusedDescendant");
        Objects.requireNonNull(input, "input");
        // The dispatch runs first and adjustResult sees its result; the base adjustResult returns
        // that result unchanged.
        return adjustResult(control, focus, input, dispatchKey(control, input));
    }

    /** 把按鍵交給視窗內容處理。 */
    final Outcome handleContentKey(WindowContent content, InputEvent input) {
        Objects.requireNonNull(content, "content");
        Objects.requireNonNull(input, "input");
        return dispatchContentKey(content, input);
    }

    /**
     * 只在 {@link #matchesInputWithState} 接受輸入時才交給視窗內容處理;否則回未處理結果。
     */
    final ActionResult handleContentKeyWithState(WindowContent content, InputEvent input, KeyStroke inspected) {
        // The inspected key stroke is used only by matchesInputWithState, which the base ignores.
        // On a match this calls content.dispatchKeyPress directly, so an override of
        // dispatchContentKey does not apply on this path.
        if (!matchesInputWithState(input, inspected)) return ActionResult.unhandled();
        return content.dispatchKeyPress(input);
    }

    /**
     * 預設交給控制項自己的按鍵處理。
     */
    protected ActionResult dispatchKey(BaseControl control, InputEvent input) {
        // The base passes this key along so onKeyDispatch can tell keys apart; keys such as
        // BACKSPACE, CLOSE_TAB and COLLAPSE_ALL override this to reach dedicated handlers.
        return control.onKeyDispatch(this, input);
    }

    /**
     * 依焦點後代調整結果的位置;預設原樣回傳。
     */
    protected ActionResult adjustResult(BaseControl control, BaseControl focus,
                                        InputEvent input, ActionResult result) {
        return result;
    }

    /** 預設交給視窗內容處理。 */
    protected Outcome dispatchContentKey(WindowContent content, InputEvent input) {
        return content.resolveKeyOutcome(input);
    }

    /**
     * 輸入是否算本鍵;預設只要沒有命令修飾鍵。
     */
    boolean matchesInput(InputEvent input) {
        // The base rejects input only when it has a command modifier; UnmodifiedControlKey also
        // rejects any other modifier, and CloseTabControlKey rejects all input.
        return !input.hasCommandModifier();
    }

    /**
     * 依按鍵狀態判斷輸入是否算本鍵;預設同 {@link #matchesInput}。
     */
    boolean matchesInputWithState(InputEvent input, KeyStroke inspected) {
        return matchesInput(input);
    }

    /**
     * A clone is returned so callers cannot reorder or overwrite the shared table.
     */
    public static ControlKey[] values() { return ALL_KEYS.clone(); }

    public static ControlKey byName(String name) {
        // Linear scan with an exact, case-sensitive name match; a name that matches no key throws
        // IllegalArgumentException.
        for (ControlKey value : ALL_KEYS) if (value.getName().equals(name)) return value;
        throw new IllegalArgumentException("Unknown control key: " + name);
    }
}
