package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The role of a semantic node. Every role is a {@link SemanticRole} constant; the names here are
 * the ones controls use, some of them other names for the same constant.
 *
 * <p>No default methods may be added: this interface must stay uninitialized while SemanticRole
 * initializes, because its constants read SemanticRole's.
 */
public interface Role {
    Role MENU_ITEM = SemanticRole.MENU_ITEM;
    Role TABLE = SemanticRole.TABLE;
    Role GROUP = SemanticRole.GROUP;
    Role BUTTON = SemanticRole.BUTTON;
    Role GENERIC = SemanticRole.GENERIC;
    Role CONTAINER = SemanticRole.CONTAINER;
    Role SLIDER = SemanticRole.SLIDER;
    Role IMAGE = SemanticRole.IMAGE;
    Role SEPARATOR = SemanticRole.SEPARATOR;
    Role TOGGLE_BUTTON = SemanticRole.TOGGLE_BUTTON;
    Role TEXT = SemanticRole.TEXT;
    Role STATUS_BAR = SemanticRole.STATUS_BAR;
    Role RADIO_GROUP = SemanticRole.RADIO_GROUP;
    Role LIST = SemanticRole.LIST;
    Role CHART = SemanticRole.CHART;
    Role APPLICATION = SemanticRole.APPLICATION;
    Role TREE_GRID = SemanticRole.TREE_GRID;
    Role TOOLTIP = SemanticRole.TOOLTIP;
    Role TIME_SELECTOR = SemanticRole.TIME_SELECTOR;
    Role TAB_LIST = SemanticRole.TAB_LIST;
    Role STATISTIC = SemanticRole.STATISTIC;
    Role SPLIT_PANE = SemanticRole.SPLIT_PANE;
    Role RADIO_BUTTON = SemanticRole.RADIO_BUTTON;
    Role POPUP = SemanticRole.POPUP;
    Role OPTION = SemanticRole.OPTION;
    Role NAVIGATION = SemanticRole.NAVIGATION;
    Role MONOGRAM = SemanticRole.MONOGRAM;
    Role MENU_SEPARATOR = SemanticRole.MENU_SEPARATOR;
    Role MENU_BAR = SemanticRole.MENU_BAR;
    Role MASKED_TEXT_FIELD = SemanticRole.MASKED_TEXT_FIELD;
    Role LIST_ITEM = SemanticRole.LIST_ITEM;
    Role FORM_FIELD = SemanticRole.FORM_FIELD;
    Role DROP_TARGET = SemanticRole.DROP_TARGET;
    Role DOCUMENT = SemanticRole.DOCUMENT;
    Role DIALOG = SemanticRole.DIALOG;
    Role DEFAULT = SemanticRole.DEFAULT;
    Role CHECK_BOX = SemanticRole.CHECK_BOX;
    Role CHAT_BUBBLE = SemanticRole.CHAT_BUBBLE;

    // Other names for the same roles.
    Role LINK = SemanticRole.HYPERLINK;
    Role TOOLBAR = SemanticRole.TOOL_BAR;
    Role CHECKBOX = SemanticRole.CHECK_BOX;
    Role TAB_ITEM = SemanticRole.TAB;
    Role SCROLL_VIEW = SemanticRole.SCROLL_VIEWPORT;
    Role COMBO_BOX = SemanticRole.SELECTOR;
    Role METER = SemanticRole.PROGRESS_INDICATOR;
    Role DATE_PICKER = SemanticRole.DATE_EDITOR;
    Role DATE_SELECTOR = SemanticRole.DATE_EDITOR;
    Role COLOUR_PICKER = SemanticRole.COLOR_EDITOR;
    Role COLOUR_SELECTOR = SemanticRole.COLOR_EDITOR;
    Role STEPPER = SemanticRole.SPIN_BOX;
    Role SPIN_BUTTON = SemanticRole.SPIN_BOX;
    Role TEXT_BLOCK = SemanticRole.TEXT;
    Role LABEL = SemanticRole.TEXT;
    Role RADIO_MENU_ITEM = SemanticRole.MENU_ITEM;
    Role POPUP_BUTTON = SemanticRole.BUTTON;
    Role MENU_BUTTON = SemanticRole.BUTTON;
    Role SPLIT_BUTTON = SemanticRole.BUTTON;

    String getName();

    int getOrdinal();

    /**
     * Sends this role to its visitor method and returns what that method yields.
     */
    <T> T accept(SemanticRoleVisitor<T> visitor);
}
