/*
 * Holds the text the path chooser shows, as immutable strings fixed once per instance. A catalogue
 * of WordingKey constants pairs each key with an English default, and the static entries list
 * gathers them. from(Wording) reads each key through textOf, which keeps the key's default when
 * the catalogue value is blank, over MAX_LABEL_LENGTH chars or carries an ISO control character,
 * then hands the values to a PathChooserVocabularyBuilder whose build() yields the instance. Four
 * accessors choose a Finder-style wording from the stored OperatingSystem, the templated accessors
 * fill {0} and {1} through WordingFormat with the stored PluralRule, and a block of alias methods
 * at the end forwards to the main accessors.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import Foundation.Words.PluralRule;
import Foundation.Words.Wording;
import Foundation.Words.WordingFormat;
import Foundation.Words.WordingKey;

import java.util.List;
import java.util.Objects;

/**
 * The texts of the file chooser. Each text has a catalogue key and an English
 * default, and {@link #from(Wording)} reads every one of them from a wording,
 * keeping the default where the wording offers nothing usable.
 */
public final class PathChooserStrings {
    /**
     * Each key pairs a catalogue name with the English text that textOf falls back to through
     * key.defaultText() when the wording offers nothing usable. Adding a text takes more than a
     * new constant: it also needs a slot in entries, a textOf call with its setter in from(), a
     * field copied in the constructor and an accessor, or the new text is never looked up or never
     * reachable.
     */
    public static final WordingKey nameColumnLabel =
            new WordingKey("PATH_CHOOSER_NAME_COLUMN", "Name");
    public static final WordingKey sizeColumnLabel =
            new WordingKey("PATH_CHOOSER_SIZE_COLUMN", "Size");
    public static final WordingKey modifiedColumnLabel =
            new WordingKey("PATH_CHOOSER_MODIFIED_COLUMN", "Date modified");
    public static final WordingKey parentButtonLabel =
            new WordingKey("PATH_CHOOSER_PARENT_BUTTON", "Up");
    public static final WordingKey parentDescription =
            new WordingKey("PATH_CHOOSER_PARENT_DESCRIPTION", "Go to the parent folder");
    public static final WordingKey newFolderButtonLabel =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_BUTTON", "New Folder");
    public static final WordingKey newFolderDescription =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_DESCRIPTION", "Create a folder here");
    public static final WordingKey renameButtonLabel =
            new WordingKey("PATH_CHOOSER_RENAME_BUTTON", "Rename");
    public static final WordingKey renameDescription =
            new WordingKey("PATH_CHOOSER_RENAME_DESCRIPTION", "Rename the selected item");
    public static final WordingKey deleteButtonLabel =
            new WordingKey("PATH_CHOOSER_DELETE_BUTTON", "Delete");
    public static final WordingKey deleteDescription =
            new WordingKey("PATH_CHOOSER_DELETE_DESCRIPTION", "Delete the selected item");
    public static final WordingKey fileNameLabel =
            new WordingKey("PATH_CHOOSER_FILE_NAME_LABEL", "File name");
    public static final WordingKey filterLabel =
            new WordingKey("PATH_CHOOSER_FILTER_LABEL", "Files of type");
    public static final WordingKey openButtonLabel =
            new WordingKey("PATH_CHOOSER_OPEN_BUTTON", "Open");
    public static final WordingKey saveButtonLabel =
            new WordingKey("PATH_CHOOSER_SAVE_BUTTON", "Save");
    public static final WordingKey chooseFolderButtonLabel =
            new WordingKey("PATH_CHOOSER_CHOOSE_FOLDER_BUTTON", "Choose Folder");
    public static final WordingKey cancelButtonLabel =
            new WordingKey("PATH_CHOOSER_CANCEL_BUTTON", "Cancel");
    /**
     * These five keys, unlike the rest, carry no PATH_CHOOSER_ prefix, so the chooser reads them
     * under general dialog names rather than names of its own; a wording that fills those names
     * once fills them here as well, and renaming one changes what this chooser finds.
     */
    public static final WordingKey dialogOkLabel =
            new WordingKey("DIALOG_OK", "OK");
    /**
     * Same default "Cancel" as cancelButtonLabel, but a separate key, so a catalogue can word the
     * dialog's cancel and the chooser's cancel button differently; cancelLabel() returns this one
     * and cancelText() the other.
     */
    public static final WordingKey dialogCancelLabel =
            new WordingKey("DIALOG_CANCEL", "Cancel");
    public static final WordingKey informationTitle =
            new WordingKey("INFORMATION", "Information");
    public static final WordingKey warningTitle =
            new WordingKey("DIALOG_WARNING", "Warning");
    public static final WordingKey errorTitle =
            new WordingKey("ERROR", "Error");
    public static final WordingKey entryListDescription =
            new WordingKey("PATH_CHOOSER_ENTRY_LIST_DESCRIPTION", "Folder contents");
    public static final WordingKey breadcrumbDescription =
            new WordingKey("PATH_CHOOSER_BREADCRUMB_DESCRIPTION", "Current folder");
    public static final WordingKey hiddenFoldersDescription =
            new WordingKey("PATH_CHOOSER_HIDDEN_FOLDERS_DESCRIPTION",
                    "Hidden parent folders");
    public static final WordingKey folderActionsDescription =
            new WordingKey("PATH_CHOOSER_FOLDER_ACTIONS_DESCRIPTION", "Folder actions");
    public static final WordingKey decisionsDescription =
            new WordingKey("PATH_CHOOSER_DECISIONS_DESCRIPTION", "Chooser decisions");
    public static final WordingKey statusDescription =
            new WordingKey("PATH_CHOOSER_STATUS_DESCRIPTION", "Chooser status");
    public static final WordingKey emptyFolderStatus =
            new WordingKey("PATH_CHOOSER_EMPTY_FOLDER_STATUS", "This folder is empty.");
    public static final WordingKey unreadableFolderStatus =
            new WordingKey("PATH_CHOOSER_UNREADABLE_FOLDER_STATUS",
                    "This folder could not be read.");
    /**
     * The {0} in this template receives the limit passed to truncatedStatusText; the text is a
     * suffix placed after a count, so it starts as a full sentence of its own.
     */
    public static final WordingKey truncatedStatusSuffix =
            new WordingKey("PATH_CHOOSER_TRUNCATED_STATUS_SUFFIX",
                    "Only the first {0} entries are shown.");
    /**
     * itemCountText returns this text unformatted for exactly one entry, which is why it holds a
     * literal count and no placeholder; itemCountStatus below carries {0} for every other count,
     * zero included.
     */
    public static final WordingKey oneItemStatus =
            new WordingKey("PATH_CHOOSER_ONE_ITEM_STATUS", "1 item");
    public static final WordingKey itemCountStatus =
            new WordingKey("PATH_CHOOSER_ITEM_COUNT_STATUS", "{0} items");
    public static final WordingKey nothingSelectedStatus =
            new WordingKey("PATH_CHOOSER_NOTHING_SELECTED_STATUS", "Select an item first.");
    public static final WordingKey replaceButtonLabel =
            new WordingKey("PATH_CHOOSER_REPLACE_BUTTON", "Replace");
    public static final WordingKey createButtonLabel =
            new WordingKey("PATH_CHOOSER_CREATE_BUTTON", "Create");
    public static final WordingKey moveToTrashButtonLabel =
            new WordingKey("PATH_CHOOSER_MOVE_TO_TRASH_BUTTON", "Move to Trash");
    /**
     * Shares the default "Delete" with deleteButtonLabel and deleteTitle; the three stay separate
     * keys so each can be translated on its own without touching the others.
     */
    public static final WordingKey deletePermanentlyButtonLabel =
            new WordingKey("PATH_CHOOSER_DELETE_PERMANENTLY_BUTTON", "Delete");
    public static final WordingKey promptDecisionsDescription =
            new WordingKey("PATH_CHOOSER_PROMPT_DECISIONS_DESCRIPTION", "Prompt decisions");
    public static final WordingKey replaceTitle =
            new WordingKey("PATH_CHOOSER_REPLACE_TITLE", "Replace file?");
    /**
     * The quoted {0} receives the file name from replaceMessage(String); the backslash-quote pairs
     * are Java string escapes, so the shown text has plain double quotes around the name.
     */
    public static final WordingKey replaceMessage =
            new WordingKey("PATH_CHOOSER_REPLACE_MESSAGE",
                    "\"{0}\" already exists in this folder. Replace it?");
    public static final WordingKey newFolderTitle =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_TITLE", "New folder");
    public static final WordingKey newFolderPrompt =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_PROMPT", "Name for the new folder:");
    public static final WordingKey newFolderSuggestion =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_SUGGESTION", "untitled folder");
    public static final WordingKey renameTitle =
            new WordingKey("PATH_CHOOSER_RENAME_TITLE", "Rename");
    public static final WordingKey renameMessage =
            new WordingKey("PATH_CHOOSER_RENAME_MESSAGE", "New name for \"{0}\":");
    public static final WordingKey deleteTitle =
            new WordingKey("PATH_CHOOSER_DELETE_TITLE", "Delete");
    public static final WordingKey moveToTrashMessage =
            new WordingKey("PATH_CHOOSER_MOVE_TO_TRASH_MESSAGE",
                    "Move \"{0}\" to the trash?");
    public static final WordingKey deletePermanentlyMessage =
            new WordingKey("PATH_CHOOSER_DELETE_PERMANENTLY_MESSAGE",
                    "Delete \"{0}\" permanently? This cannot be undone.");
    /**
     * Same default "Name" as nameColumnLabel, but read under its own key; nameLabel() forwards to
     * the field text and nameHeader() to the column label, so the two can differ in a translation.
     */
    public static final WordingKey nameFieldDescription =
            new WordingKey("PATH_CHOOSER_NAME_FIELD_DESCRIPTION", "Name");
    public static final WordingKey promptMessageDescription =
            new WordingKey("PATH_CHOOSER_PROMPT_MESSAGE_DESCRIPTION", "Prompt message");
    public static final WordingKey nameAlreadyUsedMessage =
            new WordingKey("PATH_CHOOSER_NAME_ALREADY_USED",
                    "That name is already used in this folder.");
    public static final WordingKey nameNotAllowedMessage =
            new WordingKey("PATH_CHOOSER_NAME_NOT_ALLOWED",
                    "That is not a usable name for this folder.");
    public static final WordingKey folderNotEmptyMessage =
            new WordingKey("PATH_CHOOSER_FOLDER_NOT_EMPTY",
                    "That folder is not empty, so it was not deleted.");
    public static final WordingKey deleteRefusedMessage =
            new WordingKey("PATH_CHOOSER_DELETE_REFUSED",
                    "That item could not be deleted.");
    public static final WordingKey createFolderRefusedMessage =
            new WordingKey("PATH_CHOOSER_CREATE_FOLDER_REFUSED",
                    "That folder could not be created.");
    public static final WordingKey renameRefusedMessage =
            new WordingKey("PATH_CHOOSER_RENAME_REFUSED",
                    "That item could not be renamed.");
    public static final WordingKey nameNotAcceptedMessage =
            new WordingKey("PATH_CHOOSER_NAME_NOT_ACCEPTED",
                    "That name does not match the selected file type.");
    public static final WordingKey fileDoesNotExistMessage =
            new WordingKey("PATH_CHOOSER_FILE_DOES_NOT_EXIST",
                    "That file no longer exists.");
    public static final WordingKey allSupportedFormatsLabel =
            new WordingKey("PATH_CHOOSER_ALL_SUPPORTED_FORMATS", "All supported formats");
    public static final WordingKey allFilesLabel =
            new WordingKey("PATH_CHOOSER_ALL_FILES", "All files (*.*)");
    /**
     * Two placeholders here: formatFilterText fills {0} with the extension upper-cased and {1}
     * with it as given, so "png" hands the default "{0} files (*.{1})" the values "PNG" and "png".
     */
    public static final WordingKey formatFilterLabel =
            new WordingKey("PATH_CHOOSER_FORMAT_FILTER", "{0} files (*.{1})");
    public static final WordingKey backDescription =
            new WordingKey("PATH_CHOOSER_BACK_DESCRIPTION", "Go back");
    public static final WordingKey forwardDescription =
            new WordingKey("PATH_CHOOSER_FORWARD_DESCRIPTION", "Go forward");
    public static final WordingKey refreshDescription =
            new WordingKey("PATH_CHOOSER_REFRESH_DESCRIPTION", "Refresh folder");
    public static final WordingKey typeColumnLabel =
            new WordingKey("PATH_CHOOSER_TYPE_COLUMN", "Type");
    public static final WordingKey folderTypeLabel =
            new WordingKey("PATH_CHOOSER_FOLDER_TYPE", "File folder");
    public static final WordingKey fileTypeLabel =
            new WordingKey("PATH_CHOOSER_FILE_TYPE", "File");
    /**
     * {0} receives the extension passed to extensionFileTypeLabel(String) with no case change,
     * unlike the filter text, which upper-cases its first value.
     */
    public static final WordingKey extensionFileTypeLabel =
            new WordingKey("PATH_CHOOSER_EXTENSION_FILE_TYPE", "{0} file");
    public static final WordingKey placesDescription =
            new WordingKey("PATH_CHOOSER_PLACES_DESCRIPTION", "Quick access");
    public static final WordingKey homePlaceLabel =
            new WordingKey("PATH_CHOOSER_HOME_PLACE", "Home");
    public static final WordingKey desktopPlaceLabel =
            new WordingKey("PATH_CHOOSER_DESKTOP_PLACE", "Desktop");
    public static final WordingKey documentsPlaceLabel =
            new WordingKey("PATH_CHOOSER_DOCUMENTS_PLACE", "Documents");
    public static final WordingKey downloadsPlaceLabel =
            new WordingKey("PATH_CHOOSER_DOWNLOADS_PLACE", "Downloads");
    public static final WordingKey drivesDescription =
            new WordingKey("PATH_CHOOSER_DRIVES_DESCRIPTION", "Drives");
    public static final WordingKey computerSegmentLabel =
            new WordingKey("PATH_CHOOSER_COMPUTER_SEGMENT", "Computer");
    public static final WordingKey copyPathLabel =
            new WordingKey("PATH_CHOOSER_COPY_PATH", "Copy path");
    public static final WordingKey copyPathRefusedMessage =
            new WordingKey("PATH_CHOOSER_COPY_PATH_REFUSED",
                    "The path could not be copied.");
    public static final WordingKey pendingSelectionMessage =
            new WordingKey("PATH_CHOOSER_PENDING_SELECTION",
                    "Another file chooser is already open. Close it, then try again.");
    /**
     * The four finder* keys are alternates: placesDescription(), drivesDescription(),
     * typeColumnLabel() and folderTypeLabel() return them instead of the plain texts when the
     * stored platform reports isFinderStyle(). from() reads both sets, so every instance carries
     * both and can switch without another lookup.
     */
    public static final WordingKey finderPlacesDescription =
            new WordingKey("PATH_CHOOSER_FINDER_PLACES_DESCRIPTION", "Favourites");
    public static final WordingKey finderDrivesDescription =
            new WordingKey("PATH_CHOOSER_FINDER_DRIVES_DESCRIPTION", "Locations");
    public static final WordingKey finderTypeColumnLabel =
            new WordingKey("PATH_CHOOSER_FINDER_TYPE_COLUMN", "Kind");
    public static final WordingKey finderFolderTypeLabel =
            new WordingKey("PATH_CHOOSER_FINDER_FOLDER_TYPE", "Folder");
    /**
     * The six disabled-reason texts hold no placeholders; their accessors return them unchanged,
     * and like every text they fall back to these English sentences when the catalogue value is
     * unusable.
     */
    public static final WordingKey backDisabledReason =
            new WordingKey("PATH_CHOOSER_BACK_DISABLED_REASON",
                    "There is no earlier folder to go back to. Open another folder first.");
    public static final WordingKey forwardDisabledReason =
            new WordingKey("PATH_CHOOSER_FORWARD_DISABLED_REASON",
                    "There is no later folder to go forward to. Go back first.");
    public static final WordingKey parentDisabledReason =
            new WordingKey("PATH_CHOOSER_PARENT_DISABLED_REASON",
                    "This folder is the top one, so there is no folder above it.");
    public static final WordingKey newFolderDisabledReason =
            new WordingKey("PATH_CHOOSER_NEW_FOLDER_DISABLED_REASON",
                    "This folder could not be read, so no folder can be created in it. Open another folder.");
    public static final WordingKey selectionDisabledReason =
            new WordingKey("PATH_CHOOSER_SELECTION_DISABLED_REASON",
                    "Nothing is selected. Select an item in the list first.");
    public static final WordingKey openDisabledReason =
            new WordingKey("PATH_CHOOSER_OPEN_DISABLED_REASON",
                    "No file is chosen yet. Select one in the list or type its name.");
    /**
     * Lists all 89 keys declared above, in their declared order; List.of makes it unmodifiable and
     * rejects null elements. It must stay below the constants it names, because naming a later
     * static field by simple name in an initializer does not compile, and static fields are
     * assigned in textual order.
     */
    public static final List<WordingKey> entries = List.of(
            nameColumnLabel,
            sizeColumnLabel,
            modifiedColumnLabel,
            parentButtonLabel,
            parentDescription,
            newFolderButtonLabel,
            newFolderDescription,
            renameButtonLabel,
            renameDescription,
            deleteButtonLabel,
            deleteDescription,
            fileNameLabel,
            filterLabel,
            openButtonLabel,
            saveButtonLabel,
            chooseFolderButtonLabel,
            cancelButtonLabel,
            dialogOkLabel,
            dialogCancelLabel,
            informationTitle,
            warningTitle,
            errorTitle,
            entryListDescription,
            breadcrumbDescription,
            hiddenFoldersDescription,
            folderActionsDescription,
            decisionsDescription,
            statusDescription,
            emptyFolderStatus,
            unreadableFolderStatus,
            truncatedStatusSuffix,
            oneItemStatus,
            itemCountStatus,
            nothingSelectedStatus,
            replaceButtonLabel,
            createButtonLabel,
            moveToTrashButtonLabel,
            deletePermanentlyButtonLabel,
            promptDecisionsDescription,
            replaceTitle,
            replaceMessage,
            newFolderTitle,
            newFolderPrompt,
            newFolderSuggestion,
            renameTitle,
            renameMessage,
            deleteTitle,
            moveToTrashMessage,
            deletePermanentlyMessage,
            nameFieldDescription,
            promptMessageDescription,
            nameAlreadyUsedMessage,
            nameNotAllowedMessage,
            folderNotEmptyMessage,
            deleteRefusedMessage,
            createFolderRefusedMessage,
            renameRefusedMessage,
            nameNotAcceptedMessage,
            fileDoesNotExistMessage,
            allSupportedFormatsLabel,
            allFilesLabel,
            formatFilterLabel,
            backDescription,
            forwardDescription,
            refreshDescription,
            typeColumnLabel,
            folderTypeLabel,
            fileTypeLabel,
            extensionFileTypeLabel,
            placesDescription,
            homePlaceLabel,
            desktopPlaceLabel,
            documentsPlaceLabel,
            downloadsPlaceLabel,
            drivesDescription,
            computerSegmentLabel,
            copyPathLabel,
            copyPathRefusedMessage,
            pendingSelectionMessage,
            finderPlacesDescription,
            finderDrivesDescription,
            finderTypeColumnLabel,
            finderFolderTypeLabel,
            backDisabledReason,
            forwardDisabledReason,
            parentDisabledReason,
            newFolderDisabledReason,
            selectionDisabledReason,
            openDisabledReason
    );

    /**
     * Inclusive upper bound on a catalogue value's length in UTF-16 chars as usable measures it: a
     * 512-char value is kept, a 513-char one sends its key back to the default.
     */
    public static final int MAX_LABEL_LENGTH = 512;
    /**
     * The marker for the first value handed to format, as in itemCountStatus,
     * truncatedStatusSuffix and the file-name messages; formatFilterLabel also uses
     * SECOND_PLACEHOLDER for its second value.
     */
    public static final String FIRST_PLACEHOLDER = "{0}";
    public static final String SECOND_PLACEHOLDER = "{1}";
    /**
     * Built once during class initialization, after every key above is assigned, since static
     * initializers run in textual order; defaults() and getDefault() both hand out this one
     * instance.
     */
    private static final PathChooserStrings DEFAULTS = createDefaults();

    /**
     * Each field ending in Value holds one resolved text fixed at construction; all fields are
     * final and no method changes them, which lets a single instance such as DEFAULTS be shared.
     */
    private final String dialogOkLabelValue;
    private final String dialogCancelLabelValue;
    private final String informationTitleValue;
    private final String warningTitleValue;
    private final String errorTitleValue;
    private final String pendingSelectionMessageValue;
    private final String placesDescriptionValue;
    /**
     * The Finder alternates sit beside the plain texts; the platform field decides at call time
     * which of the pair a platform-dependent accessor returns.
     */
    private final String finderPlacesDescriptionValue;
    private final String finderDrivesDescriptionValue;
    private final String finderTypeColumnLabelValue;
    private final String finderFolderTypeLabelValue;
    /**
     * Consulted on every call of the four platform-dependent accessors and returned by platform();
     * from() never sets it, so an instance built there carries whatever platform a fresh builder
     * holds.
     */
    private final OperatingSystem operatingSystem;
    /**
     * Passed with the values on every templated accessor; from() copies it from the wording, so
     * count texts are formatted under that wording's plural rule.
     */
    private final PluralRule pluralRule;
    private final String homePlaceLabelValue;
    private final String desktopPlaceLabelValue;
    private final String documentsPlaceLabelValue;
    private final String downloadsPlaceLabelValue;
    private final String drivesDescriptionValue;
    private final String copyPathLabelValue;
    private final String copyPathRefusedMessageValue;
    private final String backDescriptionValue;
    private final String refreshDescriptionValue;
    private final String forwardDescriptionValue;
    private final String typeColumnLabelValue;
    private final String folderTypeLabelValue;
    private final String fileTypeLabelValue;
    private final String extensionFileTypeLabelValue;
    private final String nameColumnLabelValue;
    private final String sizeColumnLabelValue;
    private final String modifiedColumnLabelValue;
    private final String parentButtonLabelValue;
    private final String parentDescriptionValue;
    private final String newFolderButtonLabelValue;
    private final String newFolderDescriptionValue;
    private final String renameButtonLabelValue;
    private final String renameDescriptionValue;
    private final String deleteButtonLabelValue;
    private final String deleteDescriptionValue;
    private final String fileNameLabelValue;
    private final String filterLabelValue;
    private final String openButtonLabelValue;
    private final String saveButtonLabelValue;
    private final String chooseFolderButtonLabelValue;
    private final String cancelButtonLabelValue;
    private final String entryListDescriptionValue;
    private final String breadcrumbDescriptionValue;
    private final String computerSegmentLabelValue;
    private final String hiddenFoldersDescriptionValue;
    private final String folderActionsDescriptionValue;
    private final String decisionsDescriptionValue;
    private final String statusDescriptionValue;
    private final String emptyFolderStatusValue;
    private final String unreadableFolderStatusValue;
    private final String truncatedStatusSuffixValue;
    private final String oneItemStatusValue;
    private final String itemCountStatusValue;
    private final String nothingSelectedStatusValue;
    private final String replaceButtonLabelValue;
    private final String createButtonLabelValue;
    private final String moveToTrashButtonLabelValue;
    private final String deletePermanentlyButtonLabelValue;
    private final String promptDecisionsDescriptionValue;
    private final String replaceTitleValue;
    private final String replaceMessageValue;
    private final String newFolderTitleValue;
    private final String newFolderPromptValue;
    private final String newFolderSuggestionValue;
    private final String renameTitleValue;
    private final String renameMessageValue;
    private final String deleteTitleValue;
    private final String moveToTrashMessageValue;
    private final String deletePermanentlyMessageValue;
    private final String nameFieldDescriptionValue;
    private final String promptMessageDescriptionValue;
    private final String nameAlreadyUsedMessageValue;
    private final String nameNotAllowedMessageValue;
    private final String folderNotEmptyMessageValue;
    private final String deleteRefusedMessageValue;
    private final String createFolderRefusedMessageValue;
    private final String renameRefusedMessageValue;
    private final String nameNotAcceptedMessageValue;
    private final String fileDoesNotExistMessageValue;
    private final String allSupportedFormatsLabelValue;
    private final String allFilesLabelValue;
    private final String formatFilterLabelValue;
    private final String backDisabledReasonValue;
    private final String forwardDisabledReasonValue;
    private final String parentDisabledReasonValue;
    private final String newFolderDisabledReasonValue;
    private final String selectionDisabledReasonValue;
    private final String openDisabledReasonValue;

    /**
     * Builds the chooser texts from a builder.
     *
     * @param builder values for the chooser text
     */
    PathChooserStrings(PathChooserVocabularyBuilder builder) {
        // Copies the builder's fields one by one. Builder names often differ from the accessor
        // names (okButton feeds dialogOkLabel, formCancelButton feeds dialogCancelLabel,
        // informationCaption feeds informationTitle, pendingPathSelectionMessage feeds
        // pendingSelectionMessage), so match fields by this list when editing, not by name.
        this.dialogOkLabelValue = builder.okButton;
        this.dialogCancelLabelValue = builder.formCancelButton;
        this.informationTitleValue = builder.informationCaption;
        this.warningTitleValue = builder.warningCaption;
        this.errorTitleValue = builder.errorCaption;
        this.pendingSelectionMessageValue = builder.pendingPathSelectionMessage;
        this.placesDescriptionValue = builder.placesDescription;
        this.finderPlacesDescriptionValue = builder.finderPlacesDescription;
        this.finderDrivesDescriptionValue = builder.finderDrivesDescription;
        this.finderTypeColumnLabelValue = builder.finderTypeColumn;
        this.finderFolderTypeLabelValue = builder.finderFolderType;
        // The builder calls this field system; keeping it rather than pre-choosing texts lets each
        // Finder check run at call time.
        this.operatingSystem = builder.system;
        this.pluralRule = builder.pluralRule;
        this.homePlaceLabelValue = builder.homePlace;
        this.desktopPlaceLabelValue = builder.desktopPlace;
        this.documentsPlaceLabelValue = builder.documentsPlace;
        this.downloadsPlaceLabelValue = builder.downloadsPlace;
        this.drivesDescriptionValue = builder.drivesDescription;
        this.copyPathLabelValue = builder.copyPath;
        this.copyPathRefusedMessageValue = builder.copyPathRefused;
        this.backDescriptionValue = builder.backDescription;
        this.refreshDescriptionValue = builder.refreshDescription;
        this.forwardDescriptionValue = builder.forwardDescription;
        this.typeColumnLabelValue = builder.typeColumn;
        this.folderTypeLabelValue = builder.folderType;
        this.fileTypeLabelValue = builder.fileType;
        this.extensionFileTypeLabelValue = builder.extensionFileType;
        this.nameColumnLabelValue = builder.nameColumn;
        this.sizeColumnLabelValue = builder.sizeColumn;
        this.modifiedColumnLabelValue = builder.modifiedColumn;
        this.parentButtonLabelValue = builder.parentButton;
        this.parentDescriptionValue = builder.parentDescription;
        this.newFolderButtonLabelValue = builder.newFolderButton;
        this.newFolderDescriptionValue = builder.newFolderDescription;
        this.renameButtonLabelValue = builder.renameButton;
        this.renameDescriptionValue = builder.renameDescription;
        this.deleteButtonLabelValue = builder.deleteButton;
        this.deleteDescriptionValue = builder.deleteDescription;
        this.fileNameLabelValue = builder.fileNameLabel;
        this.filterLabelValue = builder.filterLabel;
        this.openButtonLabelValue = builder.openButton;
        this.saveButtonLabelValue = builder.saveButton;
        this.chooseFolderButtonLabelValue = builder.chooseFolderButton;
        this.cancelButtonLabelValue = builder.cancelButton;
        this.entryListDescriptionValue = builder.entryListDescription;
        this.breadcrumbDescriptionValue = builder.breadcrumbDescription;
        this.computerSegmentLabelValue = builder.computerSegment;
        this.hiddenFoldersDescriptionValue = builder.hiddenFoldersDescription;
        this.folderActionsDescriptionValue = builder.folderActionsDescription;
        this.decisionsDescriptionValue = builder.decisionsDescription;
        this.statusDescriptionValue = builder.statusDescription;
        this.emptyFolderStatusValue = builder.emptyFolderStatus;
        this.unreadableFolderStatusValue = builder.unreadableFolderStatus;
        this.truncatedStatusSuffixValue = builder.truncatedStatusSuffix;
        this.oneItemStatusValue = builder.oneItemStatus;
        this.itemCountStatusValue = builder.itemCountStatus;
        this.nothingSelectedStatusValue = builder.nothingSelectedStatus;
        this.replaceButtonLabelValue = builder.replaceButton;
        this.createButtonLabelValue = builder.createButton;
        this.moveToTrashButtonLabelValue = builder.moveToTrashButton;
        this.deletePermanentlyButtonLabelValue = builder.deletePermanentlyButton;
        this.promptDecisionsDescriptionValue = builder.promptDecisionsDescription;
        this.replaceTitleValue = builder.replaceTitle;
        this.replaceMessageValue = builder.replaceMessage;
        this.newFolderTitleValue = builder.newFolderTitle;
        this.newFolderPromptValue = builder.newFolderPrompt;
        this.newFolderSuggestionValue = builder.newFolderSuggestion;
        this.renameTitleValue = builder.renameTitle;
        this.renameMessageValue = builder.renameMessage;
        this.deleteTitleValue = builder.deleteTitle;
        this.moveToTrashMessageValue = builder.moveToTrashMessage;
        this.deletePermanentlyMessageValue = builder.deletePermanentlyMessage;
        this.nameFieldDescriptionValue = builder.nameFieldDescription;
        this.promptMessageDescriptionValue = builder.promptMessageDescription;
        this.nameAlreadyUsedMessageValue = builder.nameAlreadyUsed;
        this.nameNotAllowedMessageValue = builder.nameNotAllowed;
        this.folderNotEmptyMessageValue = builder.folderNotEmpty;
        this.deleteRefusedMessageValue = builder.deleteRefused;
        this.createFolderRefusedMessageValue = builder.createFolderRefused;
        this.renameRefusedMessageValue = builder.renameRefused;
        // The builder field nameNotAcceptedByRequest is the source of nameNotAcceptedMessage; most
        // other message fields drop the Message suffix in the builder.
        this.nameNotAcceptedMessageValue = builder.nameNotAcceptedByRequest;
        this.fileDoesNotExistMessageValue = builder.fileDoesNotExist;
        this.allSupportedFormatsLabelValue = builder.allSupportedFormatsLabel;
        this.allFilesLabelValue = builder.allFilesLabel;
        this.formatFilterLabelValue = builder.formatFilterLabel;
        this.backDisabledReasonValue = builder.backDisabledReason;
        this.forwardDisabledReasonValue = builder.forwardDisabledReason;
        this.parentDisabledReasonValue = builder.parentDisabledReason;
        this.newFolderDisabledReasonValue = builder.newFolderDisabledReason;
        this.selectionDisabledReasonValue = builder.selectionDisabledReason;
        this.openDisabledReasonValue = builder.openDisabledReason;
    }

    /**
     * The texts a fresh builder produces.
     */
    public static PathChooserStrings defaults() {
        // Returns the one shared instance, not a new one per call, so two calls give the identical
        // object.
        return DEFAULTS;
    }

    /**
     * Takes each piece of chooser text from the wording, and keeps the
     * matching default for any piece that is blank, longer than
     * {@link #MAX_LABEL_LENGTH} characters, or carries a control character.
     */
    public static PathChooserStrings from(Wording wording) {
        // A null wording fails here with "wording" as the message, before any builder is made or
        // any key is read.
        Objects.requireNonNull(wording, "wording");
        // Starts from a fresh builder, so anything this method does not set, the platform among
        // them, keeps the fresh builder's value.
        PathChooserVocabularyBuilder vocabulary = builder();
        // Set straight on the builder's field rather than through a setter; it is the one value
        // taken from the wording that is not a text and so skips the textOf check.
        vocabulary.pluralRule = wording.pluralRule();
        // One textOf call per key, each resolved to the catalogue value or the key's default
        // before its setter sees it, so a blank, overlong or control-bearing catalogue value never
        // reaches the builder.
        vocabulary.setNameColumn(textOf(wording, nameColumnLabel));
        vocabulary.setSizeColumn(textOf(wording, sizeColumnLabel));
        vocabulary.setModifiedColumn(textOf(wording, modifiedColumnLabel));
        vocabulary.setParentButton(textOf(wording, parentButtonLabel));
        vocabulary.setParentDescription(textOf(wording, parentDescription));
        vocabulary.setNewFolderButton(textOf(wording, newFolderButtonLabel));
        vocabulary.setNewFolderDescription(textOf(wording, newFolderDescription));
        vocabulary.setRenameButton(textOf(wording, renameButtonLabel));
        vocabulary.setRenameDescription(textOf(wording, renameDescription));
        vocabulary.setDeleteButton(textOf(wording, deleteButtonLabel));
        vocabulary.setDeleteDescription(textOf(wording, deleteDescription));
        vocabulary.setFileNameLabel(textOf(wording, fileNameLabel));
        vocabulary.setFilterLabel(textOf(wording, filterLabel));
        vocabulary.setOpenButton(textOf(wording, openButtonLabel));
        vocabulary.setSaveButton(textOf(wording, saveButtonLabel));
        vocabulary.setChooseFolderButton(textOf(wording, chooseFolderButtonLabel));
        vocabulary.setCancelButton(textOf(wording, cancelButtonLabel));
        vocabulary.setOkButton(textOf(wording, dialogOkLabel));
        vocabulary.setFormCancelButton(textOf(wording, dialogCancelLabel));
        vocabulary.setInformationCaption(textOf(wording, informationTitle));
        vocabulary.setWarningCaption(textOf(wording, warningTitle));
        vocabulary.setErrorCaption(textOf(wording, errorTitle));
        vocabulary.setEntryListDescription(textOf(wording, entryListDescription));
        vocabulary.setBreadcrumbDescription(textOf(wording, breadcrumbDescription));
        vocabulary.setHiddenFoldersDescription(textOf(wording, hiddenFoldersDescription));
        vocabulary.setFolderActionsDescription(textOf(wording, folderActionsDescription));
        vocabulary.setDecisionsDescription(textOf(wording, decisionsDescription));
        vocabulary.setStatusDescription(textOf(wording, statusDescription));
        vocabulary.setEmptyFolderStatus(textOf(wording, emptyFolderStatus));
        vocabulary.setUnreadableFolderStatus(textOf(wording, unreadableFolderStatus));
        vocabulary.setTruncatedStatusSuffix(textOf(wording, truncatedStatusSuffix));
        vocabulary.setOneItemStatus(textOf(wording, oneItemStatus));
        vocabulary.setItemCountStatus(textOf(wording, itemCountStatus));
        vocabulary.setNothingSelectedStatus(textOf(wording, nothingSelectedStatus));
        vocabulary.setReplaceButton(textOf(wording, replaceButtonLabel));
        vocabulary.setCreateButton(textOf(wording, createButtonLabel));
        vocabulary.setMoveToTrashButton(textOf(wording, moveToTrashButtonLabel));
        vocabulary.setDeletePermanentlyButton(textOf(wording, deletePermanentlyButtonLabel));
        vocabulary.setPromptDecisionsDescription(textOf(wording, promptDecisionsDescription));
        vocabulary.setReplaceTitle(textOf(wording, replaceTitle));
        vocabulary.setReplaceMessage(textOf(wording, replaceMessage));
        vocabulary.setNewFolderTitle(textOf(wording, newFolderTitle));
        vocabulary.setNewFolderPrompt(textOf(wording, newFolderPrompt));
        vocabulary.setNewFolderSuggestion(textOf(wording, newFolderSuggestion));
        vocabulary.setRenameTitle(textOf(wording, renameTitle));
        vocabulary.setRenameMessage(textOf(wording, renameMessage));
        vocabulary.setDeleteTitle(textOf(wording, deleteTitle));
        vocabulary.setMoveToTrashMessage(textOf(wording, moveToTrashMessage));
        vocabulary.setDeletePermanentlyMessage(textOf(wording, deletePermanentlyMessage));
        vocabulary.setNameFieldDescription(textOf(wording, nameFieldDescription));
        vocabulary.setPromptMessageDescription(textOf(wording, promptMessageDescription));
        vocabulary.setNameAlreadyUsed(textOf(wording, nameAlreadyUsedMessage));
        vocabulary.setNameNotAllowed(textOf(wording, nameNotAllowedMessage));
        vocabulary.setFolderNotEmpty(textOf(wording, folderNotEmptyMessage));
        vocabulary.setDeleteRefused(textOf(wording, deleteRefusedMessage));
        vocabulary.setCreateFolderRefused(textOf(wording, createFolderRefusedMessage));
        vocabulary.setRenameRefused(textOf(wording, renameRefusedMessage));
        vocabulary.setNameNotAcceptedByRequest(textOf(wording, nameNotAcceptedMessage));
        vocabulary.setFileDoesNotExist(textOf(wording, fileDoesNotExistMessage));
        vocabulary.setAllSupportedFormatsLabel(textOf(wording, allSupportedFormatsLabel));
        vocabulary.setAllFilesLabel(textOf(wording, allFilesLabel));
        vocabulary.setFormatFilterLabel(textOf(wording, formatFilterLabel));
        vocabulary.setBackDescription(textOf(wording, backDescription));
        vocabulary.setForwardDescription(textOf(wording, forwardDescription));
        vocabulary.setRefreshDescription(textOf(wording, refreshDescription));
        vocabulary.setTypeColumn(textOf(wording, typeColumnLabel));
        vocabulary.setFolderType(textOf(wording, folderTypeLabel));
        vocabulary.setFileType(textOf(wording, fileTypeLabel));
        vocabulary.setExtensionFileType(textOf(wording, extensionFileTypeLabel));
        vocabulary.setPlacesDescription(textOf(wording, placesDescription));
        vocabulary.setHomePlace(textOf(wording, homePlaceLabel));
        vocabulary.setDesktopPlace(textOf(wording, desktopPlaceLabel));
        vocabulary.setDocumentsPlace(textOf(wording, documentsPlaceLabel));
        vocabulary.setDownloadsPlace(textOf(wording, downloadsPlaceLabel));
        vocabulary.setDrivesDescription(textOf(wording, drivesDescription));
        vocabulary.setComputerSegment(textOf(wording, computerSegmentLabel));
        vocabulary.setCopyPath(textOf(wording, copyPathLabel));
        vocabulary.setCopyPathRefused(textOf(wording, copyPathRefusedMessage));
        vocabulary.setPendingPathSelectionMessage(textOf(wording, pendingSelectionMessage));
        vocabulary.setFinderPlacesDescription(textOf(wording, finderPlacesDescription));
        vocabulary.setFinderDrivesDescription(textOf(wording, finderDrivesDescription));
        vocabulary.setFinderTypeColumn(textOf(wording, finderTypeColumnLabel));
        vocabulary.setFinderFolderType(textOf(wording, finderFolderTypeLabel));
        vocabulary.setBackDisabledReason(textOf(wording, backDisabledReason));
        vocabulary.setForwardDisabledReason(textOf(wording, forwardDisabledReason));
        vocabulary.setParentDisabledReason(textOf(wording, parentDisabledReason));
        vocabulary.setNewFolderDisabledReason(textOf(wording, newFolderDisabledReason));
        vocabulary.setSelectionDisabledReason(textOf(wording, selectionDisabledReason));
        vocabulary.setOpenDisabledReason(textOf(wording, openDisabledReason));
        // The builder is local to this call and dropped after build(), so each call of from()
        // yields its own instance.
        return vocabulary.build();
    }

    /**
     * Starts a new builder.
     */
    public static PathChooserVocabularyBuilder builder() {
        // Each call returns a new builder, independent of any earlier one and of DEFAULTS.
        return new PathChooserVocabularyBuilder();
    }

    public String dialogOkLabel() {
        return dialogOkLabelValue;
    }

    public String dialogCancelLabel() {
        return dialogCancelLabelValue;
    }

    public String informationTitle() {
        return informationTitleValue;
    }

    public String warningTitle() {
        return warningTitleValue;
    }

    public String errorTitle() {
        return errorTitleValue;
    }

    public String pendingSelectionMessage() {
        return pendingSelectionMessageValue;
    }

    /**
     * The Finder wording on a platform that uses it, the plain one elsewhere.
     */
    public String placesDescription() {
        // Decided on each call from the stored platform. The plain text has no other accessor,
        // while the Finder text is also reachable through finderPlacesDescription() whatever the
        // platform; by default a Finder-style platform gets "Favourites" and others "Quick
        // access".
        if (operatingSystem.isFinderStyle()) {
            return finderPlacesDescriptionValue;
        }
        return placesDescriptionValue;
    }

    public String homePlaceLabel() {
        return homePlaceLabelValue;
    }

    public String desktopPlaceLabel() {
        return desktopPlaceLabelValue;
    }

    public String documentsPlaceLabel() {
        return documentsPlaceLabelValue;
    }

    public String downloadsPlaceLabel() {
        return downloadsPlaceLabelValue;
    }

    /**
     * The Finder wording on a platform that uses it, the plain one elsewhere.
     */
    public String drivesDescription() {
        // Same choice as placesDescription(): a Finder-style platform gets "Locations" by default,
        // any other "Drives".
        if (operatingSystem.isFinderStyle()) {
            return finderDrivesDescriptionValue;
        }
        return drivesDescriptionValue;
    }

    public String copyPathLabel() {
        return copyPathLabelValue;
    }

    public String copyPathRefusedMessage() {
        return copyPathRefusedMessageValue;
    }

    public String backDescription() {
        return backDescriptionValue;
    }

    public String forwardDescription() {
        return forwardDescriptionValue;
    }

    public String refreshDescription() {
        return refreshDescriptionValue;
    }

    /**
     * The Finder wording on a platform that uses it, the plain one elsewhere.
     */
    public String typeColumnLabel() {
        // A Finder-style platform gets "Kind" by default, any other "Type"; kindHeader() forwards
        // here, so it follows the platform too.
        if (operatingSystem.isFinderStyle()) {
            return finderTypeColumnLabelValue;
        }
        return typeColumnLabelValue;
    }

    /**
     * The Finder wording on a platform that uses it, the plain one elsewhere.
     */
    public String folderTypeLabel() {
        // A Finder-style platform gets "Folder" by default, any other "File folder";
        // fileTypeLabel() has no platform variant and always returns the plain file text.
        if (operatingSystem.isFinderStyle()) {
            return finderFolderTypeLabelValue;
        }
        return folderTypeLabelValue;
    }

    /**
     * The platform whose labels this vocabulary carries.
     *
     * @return the platform whose labels this vocabulary carries
     */
    public OperatingSystem platform() {
        // The same object each platform-dependent accessor checks, so callers can learn which
        // wording those accessors pick.
        return operatingSystem;
    }

    /**
     * Returns the Finder text regardless of platform, unlike placesDescription(); the three finder
     * getters below behave the same way.
     */
    public String finderPlacesDescription() {
        return finderPlacesDescriptionValue;
    }

    public String finderDrivesDescription() {
        return finderDrivesDescriptionValue;
    }

    public String finderTypeColumnLabel() {
        return finderTypeColumnLabelValue;
    }

    public String finderFolderTypeLabel() {
        return finderFolderTypeLabelValue;
    }

    public String backDisabledReason() {
        return backDisabledReasonValue;
    }

    public String forwardDisabledReason() {
        return forwardDisabledReasonValue;
    }

    public String parentDisabledReason() {
        return parentDisabledReasonValue;
    }

    public String newFolderDisabledReason() {
        return newFolderDisabledReasonValue;
    }

    public String selectionDisabledReason() {
        return selectionDisabledReasonValue;
    }

    public String openDisabledReason() {
        return openDisabledReasonValue;
    }

    public String fileTypeLabel() {
        return fileTypeLabelValue;
    }

    /**
     * Names the type of a file by its extension.
     *
     * @param extension file extension to place in the rendered text
     * @return the text with the extension placed in it
     */
    public String extensionFileTypeLabel(String extension) {
        // The extension is the only value, so it fills {0}; for "txt" under the default template
        // that is the value "txt" in "{0} file", with the stored plural rule passed along as for
        // every template.
        return format(extensionFileTypeLabelValue, extension);
    }

    public String nameColumnLabel() {
        return nameColumnLabelValue;
    }

    public String sizeColumnLabel() {
        return sizeColumnLabelValue;
    }

    public String modifiedColumnLabel() {
        return modifiedColumnLabelValue;
    }

    public String parentButtonLabel() {
        return parentButtonLabelValue;
    }

    public String parentDescription() {
        return parentDescriptionValue;
    }

    public String newFolderButtonLabel() {
        return newFolderButtonLabelValue;
    }

    public String newFolderDescription() {
        return newFolderDescriptionValue;
    }

    public String renameButtonLabel() {
        return renameButtonLabelValue;
    }

    public String renameDescription() {
        return renameDescriptionValue;
    }

    public String deleteButtonLabel() {
        return deleteButtonLabelValue;
    }

    public String deleteDescription() {
        return deleteDescriptionValue;
    }

    public String fileNameLabel() {
        return fileNameLabelValue;
    }

    public String filterLabel() {
        return filterLabelValue;
    }

    public String openButtonLabel() {
        return openButtonLabelValue;
    }

    public String saveButtonLabel() {
        return saveButtonLabelValue;
    }

    public String chooseFolderButtonLabel() {
        return chooseFolderButtonLabelValue;
    }

    public String cancelButtonLabel() {
        return cancelButtonLabelValue;
    }

    public String entryListDescription() {
        return entryListDescriptionValue;
    }

    public String breadcrumbDescription() {
        return breadcrumbDescriptionValue;
    }

    public String computerSegmentLabel() {
        return computerSegmentLabelValue;
    }

    public String hiddenFoldersDescription() {
        return hiddenFoldersDescriptionValue;
    }

    public String folderActionsDescription() {
        return folderActionsDescriptionValue;
    }

    public String decisionsDescription() {
        return decisionsDescriptionValue;
    }

    public String statusDescription() {
        return statusDescriptionValue;
    }

    public String emptyFolderStatus() {
        return emptyFolderStatusValue;
    }

    public String unreadableFolderStatus() {
        return unreadableFolderStatusValue;
    }

    /**
     * Returns the raw template with {0} still in place; truncatedStatusText(long) gives the filled
     * text.
     */
    public String truncatedStatusSuffix() {
        return truncatedStatusSuffixValue;
    }

    public String oneItemStatus() {
        return oneItemStatusValue;
    }

    /**
     * Returns the raw template with {0} unfilled; itemCountText(long) covers the one-item case and
     * fills the count.
     */
    public String itemCountStatus() {
        return itemCountStatusValue;
    }

    public String nothingSelectedStatus() {
        return nothingSelectedStatusValue;
    }

    public String replaceButtonLabel() {
        return replaceButtonLabelValue;
    }

    public String createButtonLabel() {
        return createButtonLabelValue;
    }

    public String moveToTrashButtonLabel() {
        return moveToTrashButtonLabelValue;
    }

    public String deletePermanentlyButtonLabel() {
        return deletePermanentlyButtonLabelValue;
    }

    public String promptDecisionsDescription() {
        return promptDecisionsDescriptionValue;
    }

    public String replaceTitle() {
        return replaceTitleValue;
    }

    public String newFolderTitle() {
        return newFolderTitleValue;
    }

    public String newFolderPrompt() {
        return newFolderPromptValue;
    }

    public String newFolderSuggestion() {
        return newFolderSuggestionValue;
    }

    public String renameTitle() {
        return renameTitleValue;
    }

    public String deleteTitle() {
        return deleteTitleValue;
    }

    public String nameFieldDescription() {
        return nameFieldDescriptionValue;
    }

    public String promptMessageDescription() {
        return promptMessageDescriptionValue;
    }

    public String nameAlreadyUsedMessage() {
        return nameAlreadyUsedMessageValue;
    }

    public String nameNotAllowedMessage() {
        return nameNotAllowedMessageValue;
    }

    public String folderNotEmptyMessage() {
        return folderNotEmptyMessageValue;
    }

    public String deleteRefusedMessage() {
        return deleteRefusedMessageValue;
    }

    public String createFolderRefusedMessage() {
        return createFolderRefusedMessageValue;
    }

    public String renameRefusedMessage() {
        return renameRefusedMessageValue;
    }

    public String nameNotAcceptedMessage() {
        return nameNotAcceptedMessageValue;
    }

    public String fileDoesNotExistMessage() {
        return fileDoesNotExistMessageValue;
    }

    public String allSupportedFormatsLabel() {
        return allSupportedFormatsLabelValue;
    }

    public String allFilesLabel() {
        return allFilesLabelValue;
    }

    /**
     * Returns the raw template with {0} and {1} unfilled; formatFilterText(String) fills both from
     * one extension.
     */
    public String formatFilterLabel() {
        return formatFilterLabelValue;
    }

    /**
     * Asks whether an existing file should be replaced.
     *
     * @param fileName name of the existing file
     * @return the rendered question
     * @throws NullPointerException if {@code fileName} is {@code null}
     */
    public String replaceMessage(String fileName) {
        // Checked before formatting, so a null name fails here with "fileName" as the message
        // rather than deeper inside WordingFormat.
        String file = Objects.requireNonNull(fileName, "fileName");
        return format(replaceMessageValue, file);
    }

    /**
     * Asks for the new name of an item.
     *
     * @param fileName current name of the item
     * @return the rendered prompt
     * @throws NullPointerException if {@code fileName} is {@code null}
     */
    public String renameMessage(String fileName) {
        // The current name fills {0} of the rename prompt, e.g. "notes.txt" in the default "New
        // name for \"{0}\":"; renameTitle has no placeholder and needs no name.
        String file = Objects.requireNonNull(fileName, "fileName");
        return format(renameMessageValue, file);
    }

    /**
     * Asks whether an item should be moved to the trash.
     *
     * @param fileName name of the item
     * @return the rendered question
     * @throws NullPointerException if {@code fileName} is {@code null}
     */
    public String moveToTrashMessage(String fileName) {
        // The name is the only value, so it fills {0}; usable never looks for placeholders, so a
        // translated template without {0} still passes the fallback check and is kept.
        String file = Objects.requireNonNull(fileName, "fileName");
        return format(moveToTrashMessageValue, file);
    }

    /**
     * Asks whether an item should be deleted for good.
     *
     * @param fileName name of the item
     * @return the rendered question
     * @throws NullPointerException if {@code fileName} is {@code null}
     */
    public String deletePermanentlyMessage(String fileName) {
        // Same pattern as the trash question; deleteTitle and deletePermanentlyButtonLabel carry
        // no name, so only this message needs one.
        String file = Objects.requireNonNull(fileName, "fileName");
        return format(deletePermanentlyMessageValue, file);
    }

    /**
     * Names the filter for one extension, with the extension in upper case as
     * the first argument and as given as the second.
     *
     * @param extension file extension without the leading dot
     * @return the rendered filter text
     * @throws NullPointerException if {@code extension} is {@code null}
     */
    public String formatFilterText(String extension) {
        // The null check comes first so upper never receives null.
        String formatName = Objects.requireNonNull(extension, "extension");
        // "png" becomes "PNG"; upper maps each char to exactly one char, so the length never
        // changes.
        String description = upper(formatName);
        // The order of values matters: the upper-cased form goes to {0} and the extension as given
        // to {1}, so "tar.gz" hands the default template "TAR.GZ" and "tar.gz".
        return format(formatFilterLabelValue, description, formatName);
    }

    /**
     * Describes a number of listed entries, with a wording of its own for one.
     *
     * @param count listed entries
     */
    public String itemCountText(long count) {
        // Only exactly one takes the singular text, returned without formatting; zero, negative
        // values and every other count go to the count template below.
        if (count == 1L) {
            return oneItemStatusValue;
        }
        // Boxed as Long for the varargs; count 0, for instance, passes 0L as {0} of the default
        // "{0} items", with the plural rule sent along for WordingFormat.
        return format(itemCountStatusValue, Long.valueOf(count));
    }

    /**
     * Explains that only the first entries of a larger folder are listed.
     *
     * @param limit entries the chooser lists
     * @return the explanation to append to a count
     */
    public String truncatedStatusText(long limit) {
        // Always formatted, with no singular branch as itemCountText has: a limit of 1 uses the
        // same template as a limit of 1000.
        return format(truncatedStatusSuffixValue, Long.valueOf(limit));
    }

    /**
     * Upper-cases each character on its own, independent of any locale.
     */
    private static String upper(String text) {
        // Per-char upper-casing keeps the length, so the builder is sized exactly and never grows.
        int length = text.length();
        StringBuilder folded = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            // Character.toUpperCase(char) ignores the default locale, so "i" becomes "I" even
            // where String.toUpperCase() would give a dotted capital. A char whose upper case
            // needs two chars, such as the German sharp s, and each half of a surrogate pair come
            // through unchanged.
            folded.append(Character.toUpperCase(text.charAt(index)));
        }
        return folded.toString();
    }

    private String format(String template, Object... values) {
        // Every templated accessor goes through here, so the instance's plural rule always travels
        // with the values.
        return WordingFormat.format(template, pluralRule, values);
    }

    private static PathChooserStrings createDefaults() {
        // A builder with nothing set; whatever it holds becomes DEFAULTS, which the static
        // initializer builds once through this method.
        return new PathChooserVocabularyBuilder().build();
    }

    /**
     * Reads one chooser string, substituting the default when the wording
     * offers nothing usable: a blank value, one too long, or one carrying a
     * control character.
     */
    private static String textOf(Wording wording, WordingKey key) {
        // The value must not be null: usable calls length() on it first, so a null would throw
        // rather than fall back to the default.
        String value = wording.text(key);
        // A value such as "Öffnen" passes and is kept. "" or "   " is blank, "Open\n" holds a
        // control char and a 600-char value is too long, so each of those yields the key's default
        // text instead, "Open" for openButtonLabel.
        return usable(value) ? value : key.defaultText();
    }

    private static boolean usable(String value) {
        // Counts UTF-16 chars, so text made of supplementary characters reaches the 512 limit at
        // 256 code points.
        int length = value.length();
        // Blank covers empty and whitespace-only values; the length test rejects only values
        // longer than 512, so exactly 512 passes to the control-char scan.
        if (value.isBlank() || length > MAX_LABEL_LENGTH) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            // isISOControl matches U+0000 to U+001F and U+007F to U+009F, so a tab, newline or
            // carriage return anywhere rejects the whole value, even amid otherwise good text.
            if (Character.isISOControl(value.charAt(index))) {
                return false;
            }
        }
        // Only blankness, length and control chars are checked; placeholders and quoting are not,
        // so any value that passes these three tests is kept.
        return true;
    }

    /** Same as {@link #defaults()}. */
    public static PathChooserStrings getDefault() {
        // Returns the same shared DEFAULTS instance as defaults().
        return defaults();
    }

    /** Same as {@link #dialogOkLabel()}. */
    public String title() {
        // Returns the dialog OK text under DIALOG_OK; no title key of its own exists.
        return dialogOkLabel();
    }

    /** Same as {@link #dialogCancelLabel()}. */
    public String cancelLabel() {
        // Returns the dialog cancel text under DIALOG_CANCEL, which differs from cancelText(), the
        // chooser's own cancel button text, though both default to "Cancel".
        return dialogCancelLabel();
    }

    /** Same as {@link #cancelButtonLabel()}. */
    public String cancelText() {
        // Returns the chooser's cancel button text under PATH_CHOOSER_CANCEL_BUTTON, not the
        // dialog cancel text.
        return cancelButtonLabel();
    }

    /** Same as {@link #promptMessageDescription()}. */
    public String messageLabel() {
        return promptMessageDescription();
    }

    /** Same as {@link #promptDecisionsDescription()}. */
    public String buttonsLabel() {
        return promptDecisionsDescription();
    }

    /** Same as {@link #nameFieldDescription()}. */
    public String nameLabel() {
        // Returns the name field text, not the name column text that nameHeader() returns, though
        // both default to "Name".
        return nameFieldDescription();
    }

    /** Same as {@link #nameColumnLabel()}. */
    public String nameHeader() {
        return nameColumnLabel();
    }

    /** Same as {@link #sizeColumnLabel()}. */
    public String sizeHeader() {
        return sizeColumnLabel();
    }

    /** Same as {@link #typeColumnLabel()}. */
    public String kindHeader() {
        // Platform-dependent like typeColumnLabel(): "Kind" by default on a Finder-style platform,
        // "Type" elsewhere.
        return typeColumnLabel();
    }

    /** Same as {@link #modifiedColumnLabel()}. */
    public String modifiedHeader() {
        return modifiedColumnLabel();
    }

    /** Same as {@link #errorTitle()}. */
    public String errorWord() {
        return errorTitle();
    }

    /** Same as {@link #informationTitle()}. */
    public String informationWord() {
        return informationTitle();
    }

    /** Same as {@link #warningTitle()}. */
    public String warningWord() {
        return warningTitle();
    }

    /** Same as {@link #homePlaceLabel()}. */
    public String home() {
        // The home place label has no Finder variant, unlike the places and drives descriptions,
        // so this and the three aliases below ignore the platform.
        return homePlaceLabel();
    }

    /** Same as {@link #desktopPlaceLabel()}. */
    public String desktop() {
        return desktopPlaceLabel();
    }

    /** Same as {@link #documentsPlaceLabel()}. */
    public String documents() {
        return documentsPlaceLabel();
    }

    /** Same as {@link #downloadsPlaceLabel()}. */
    public String downloads() {
        return downloadsPlaceLabel();
    }

    /** Same as {@link #entries}. */
    public static final List<WordingKey> allWords = entries;
}
