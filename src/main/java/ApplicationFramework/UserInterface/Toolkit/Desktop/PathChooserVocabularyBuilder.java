/*
 * Collects the display strings and settings for a path chooser and hands them to a
 * PathChooserStrings record. Each field is seeded when the builder is created, from the matching
 * PathChooserStrings entry's text() or from OperatingSystem.current() and PluralRule.oneOrOther.
 * Setters replace one field at a time and return the builder for chaining. String setters go
 * through validate, which also refuses changes after build(), while setSystem does its own closed
 * check. build() passes the builder itself to the PathChooserStrings constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import Foundation.Words.PluralRule;

import java.util.Objects;

/**
 * The builder for the {@link PathChooserStrings} record. Every vocabulary entry starts at its default, a caller may override any
 * one entry, and the record is built exactly once. After {@link #build()} the builder is closed and its authoring methods throw.
 *
 * <p>An entry must not be blank, must be at most 512 characters long and must contain no control character.
 */
public final class PathChooserVocabularyBuilder {

    /**
     * Every field below gets its starting value when a builder object is constructed, so each new
     * builder reads the current text() of the matching entry at that moment, and build() does not
     * read the entries again. These defaults are assigned directly and never pass through
     * validate, so only overrides are held to the blank, length and control-character rules.
     */
    String okButton = PathChooserStrings.dialogOkLabel.text();
    /**
     * Separate from cancelButton further down: each has its own default entry and setter, so
     * overriding one leaves the other at its default.
     */
    String formCancelButton = PathChooserStrings.dialogCancelLabel.text();
    /**
     * The information, warning and error captions start from their own title entries and are
     * overridden independently through their own setters.
     */
    String informationCaption = PathChooserStrings.informationTitle.text();
    String warningCaption = PathChooserStrings.warningTitle.text();
    String errorCaption = PathChooserStrings.errorTitle.text();
    /**
     * All fields are package-private, so other classes in this package can read them directly,
     * including PathChooserStrings, which receives the whole builder in build().
     */
    String pendingPathSelectionMessage = PathChooserStrings.pendingSelectionMessage.text();
    String placesDescription = PathChooserStrings.placesDescription.text();
    /**
     * The Finder-prefixed entries have their own defaults and setters, separate from the plain
     * placesDescription, typeColumn and folderType fields, so each of these pairs has to be
     * overridden separately when both should change.
     */
    String finderPlacesDescription = PathChooserStrings.finderPlacesDescription.text();
    String finderDrivesDescription = PathChooserStrings.finderDrivesDescription.text();
    String finderTypeColumn = PathChooserStrings.finderTypeColumnLabel.text();
    String finderFolderType = PathChooserStrings.finderFolderTypeLabel.text();
    /**
     * OperatingSystem.current() is evaluated once per builder, at construction; setSystem can
     * replace it with any non-null value until build() is called.
     */
    OperatingSystem system = OperatingSystem.current();
    /**
     * Starts as PluralRule.oneOrOther in every builder; because it is not a String, it would not
     * go through validate.
     */
    PluralRule pluralRule = PluralRule.oneOrOther;
    /**
     * The four place labels default to their own entries and are set one at a time through
     * setHomePlace, setDesktopPlace, setDocumentsPlace and setDownloadsPlace.
     */
    String homePlace = PathChooserStrings.homePlaceLabel.text();
    String desktopPlace = PathChooserStrings.desktopPlaceLabel.text();
    String documentsPlace = PathChooserStrings.documentsPlaceLabel.text();
    String downloadsPlace = PathChooserStrings.downloadsPlaceLabel.text();
    String drivesDescription = PathChooserStrings.drivesDescription.text();
    /**
     * copyPath and copyPathRefused are separate entries: the first defaults from copyPathLabel and
     * the second from copyPathRefusedMessage.
     */
    String copyPath = PathChooserStrings.copyPathLabel.text();
    String copyPathRefused = PathChooserStrings.copyPathRefusedMessage.text();
    /**
     * The three navigation descriptions are independent fields; setBackDescription,
     * setForwardDescription and setRefreshDescription each write only their own field.
     */
    String backDescription = PathChooserStrings.backDescription.text();
    String forwardDescription = PathChooserStrings.forwardDescription.text();
    String refreshDescription = PathChooserStrings.refreshDescription.text();
    /**
     * typeColumn, folderType, fileType and extensionFileType each default from the entry of the
     * same name plus a Label suffix. The name, size and modified column titles below follow the
     * same pattern.
     */
    String typeColumn = PathChooserStrings.typeColumnLabel.text();
    String folderType = PathChooserStrings.folderTypeLabel.text();
    String fileType = PathChooserStrings.fileTypeLabel.text();
    String extensionFileType = PathChooserStrings.extensionFileTypeLabel.text();
    String nameColumn = PathChooserStrings.nameColumnLabel.text();
    String sizeColumn = PathChooserStrings.sizeColumnLabel.text();
    String modifiedColumn = PathChooserStrings.modifiedColumnLabel.text();
    /**
     * Button fields pair with description fields for parent, new folder, rename and delete.
     * Overriding a button label does not change its description, and the reverse also holds.
     */
    String parentButton = PathChooserStrings.parentButtonLabel.text();
    String parentDescription = PathChooserStrings.parentDescription.text();
    String newFolderButton = PathChooserStrings.newFolderButtonLabel.text();
    String newFolderDescription = PathChooserStrings.newFolderDescription.text();
    String renameButton = PathChooserStrings.renameButtonLabel.text();
    String renameDescription = PathChooserStrings.renameDescription.text();
    String deleteButton = PathChooserStrings.deleteButtonLabel.text();
    String deleteDescription = PathChooserStrings.deleteDescription.text();
    /**
     * The default comes from PathChooserStrings.fileNameLabel, whose name matches this field
     * exactly, as filterLabel's does. Most button fields instead default from entries that add a
     * Label suffix.
     */
    String fileNameLabel = PathChooserStrings.fileNameLabel.text();
    String filterLabel = PathChooserStrings.filterLabel.text();
    /**
     * openButton, saveButton, chooseFolderButton and cancelButton are four separate labels, each
     * with its own setter and default.
     */
    String openButton = PathChooserStrings.openButtonLabel.text();
    String saveButton = PathChooserStrings.saveButtonLabel.text();
    String chooseFolderButton = PathChooserStrings.chooseFolderButtonLabel.text();
    String cancelButton = PathChooserStrings.cancelButtonLabel.text();
    /**
     * Most descriptions in this run default from an entry of the same name; computerSegment
     * instead uses computerSegmentLabel.
     */
    String entryListDescription = PathChooserStrings.entryListDescription.text();
    String breadcrumbDescription = PathChooserStrings.breadcrumbDescription.text();
    String computerSegment = PathChooserStrings.computerSegmentLabel.text();
    String hiddenFoldersDescription = PathChooserStrings.hiddenFoldersDescription.text();
    String folderActionsDescription = PathChooserStrings.folderActionsDescription.text();
    String decisionsDescription = PathChooserStrings.decisionsDescription.text();
    String statusDescription = PathChooserStrings.statusDescription.text();
    /**
     * Status strings are checked like all others when overridden, so a status must hold at least
     * one non-whitespace character and no newline or tab.
     */
    String emptyFolderStatus = PathChooserStrings.emptyFolderStatus.text();
    String unreadableFolderStatus = PathChooserStrings.unreadableFolderStatus.text();
    /**
     * The 512-character limit applies to each field separately, including this suffix.
     */
    String truncatedStatusSuffix = PathChooserStrings.truncatedStatusSuffix.text();
    String oneItemStatus = PathChooserStrings.oneItemStatus.text();
    String itemCountStatus = PathChooserStrings.itemCountStatus.text();
    String nothingSelectedStatus = PathChooserStrings.nothingSelectedStatus.text();
    /**
     * The prompt button labels for replace, create, move to trash and delete permanently default
     * from entries ending in ButtonLabel.
     */
    String replaceButton = PathChooserStrings.replaceButtonLabel.text();
    String createButton = PathChooserStrings.createButtonLabel.text();
    String moveToTrashButton = PathChooserStrings.moveToTrashButtonLabel.text();
    String deletePermanentlyButton = PathChooserStrings.deletePermanentlyButtonLabel.text();
    String promptDecisionsDescription = PathChooserStrings.promptDecisionsDescription.text();
    /**
     * The title, message, prompt and suggestion fields for the replace, new-folder, rename and
     * delete prompts each default from the entry of the same name.
     */
    String replaceTitle = PathChooserStrings.replaceTitle.text();
    String replaceMessage = PathChooserStrings.replaceMessage.text();
    String newFolderTitle = PathChooserStrings.newFolderTitle.text();
    String newFolderPrompt = PathChooserStrings.newFolderPrompt.text();
    /**
     * The suggested new-folder name goes through the same validate as the other strings, so an
     * override cannot be blank or longer than 512 chars.
     */
    String newFolderSuggestion = PathChooserStrings.newFolderSuggestion.text();
    String renameTitle = PathChooserStrings.renameTitle.text();
    String renameMessage = PathChooserStrings.renameMessage.text();
    String deleteTitle = PathChooserStrings.deleteTitle.text();
    String moveToTrashMessage = PathChooserStrings.moveToTrashMessage.text();
    String deletePermanentlyMessage = PathChooserStrings.deletePermanentlyMessage.text();
    String nameFieldDescription = PathChooserStrings.nameFieldDescription.text();
    String promptMessageDescription = PathChooserStrings.promptMessageDescription.text();
    /**
     * The error-message fields drop the Message suffix that their default entries carry.
     * nameNotAcceptedByRequest also differs in its stem, defaulting from nameNotAcceptedMessage.
     */
    String nameAlreadyUsed = PathChooserStrings.nameAlreadyUsedMessage.text();
    String nameNotAllowed = PathChooserStrings.nameNotAllowedMessage.text();
    String folderNotEmpty = PathChooserStrings.folderNotEmptyMessage.text();
    String deleteRefused = PathChooserStrings.deleteRefusedMessage.text();
    String createFolderRefused = PathChooserStrings.createFolderRefusedMessage.text();
    String renameRefused = PathChooserStrings.renameRefusedMessage.text();
    String nameNotAcceptedByRequest = PathChooserStrings.nameNotAcceptedMessage.text();
    String fileDoesNotExist = PathChooserStrings.fileDoesNotExistMessage.text();
    /**
     * The three filter labels keep their entry names unchanged.
     */
    String allSupportedFormatsLabel = PathChooserStrings.allSupportedFormatsLabel.text();
    String allFilesLabel = PathChooserStrings.allFilesLabel.text();
    String formatFilterLabel = PathChooserStrings.formatFilterLabel.text();
    /**
     * The six disabled-reason fields default from entries of the same names and are overridden
     * through setters such as setBackDisabledReason.
     */
    String backDisabledReason = PathChooserStrings.backDisabledReason.text();
    String forwardDisabledReason = PathChooserStrings.forwardDisabledReason.text();
    String parentDisabledReason = PathChooserStrings.parentDisabledReason.text();
    String newFolderDisabledReason = PathChooserStrings.newFolderDisabledReason.text();
    String selectionDisabledReason = PathChooserStrings.selectionDisabledReason.text();
    String openDisabledReason = PathChooserStrings.openDisabledReason.text();

    /**
     * Becomes true once build() passes its own check. After that, every setter and any further
     * build() throw IllegalStateException, while the field values stay readable.
     */
    private boolean built;

    /**
     * Package-private, so only code in this package can create a builder; each new instance
     * evaluates all field defaults again.
     */
    PathChooserVocabularyBuilder() {}

    /** Overrides the OK button label. */
    public PathChooserVocabularyBuilder setOkButton(String value)
        { okButton = validate(value, "okButton"); return this; }

    /** Overrides the form cancel button label. */
    public PathChooserVocabularyBuilder setFormCancelButton(String value)
        { formCancelButton = validate(value, "formCancelButton"); return this; }

    /** Overrides the information caption. */
    public PathChooserVocabularyBuilder setInformationCaption(String value)
        { informationCaption = validate(value, "informationCaption"); return this; }

    /** Overrides the warning caption. */
    public PathChooserVocabularyBuilder setWarningCaption(String value)
        { warningCaption = validate(value, "warningCaption"); return this; }

    /** Overrides the error caption. */
    public PathChooserVocabularyBuilder setErrorCaption(String value)
        { errorCaption = validate(value, "errorCaption"); return this; }

    /** Overrides the pending path selection message. */
    public PathChooserVocabularyBuilder setPendingPathSelectionMessage(String value)
        { pendingPathSelectionMessage = validate(value, "pendingPathSelectionMessage"); return this; }

    /** Overrides the Places list accessible name. */
    public PathChooserVocabularyBuilder setPlacesDescription(String value)
        { placesDescription = validate(value, "placesDescription"); return this; }

    /** Overrides the Finder Places list accessible name. */
    public PathChooserVocabularyBuilder setFinderPlacesDescription(String value)
        { finderPlacesDescription = validate(value, "finderPlacesDescription"); return this; }

    /** Overrides the Finder drives list accessible name. */
    public PathChooserVocabularyBuilder setFinderDrivesDescription(String value)
        { finderDrivesDescription = validate(value, "finderDrivesDescription"); return this; }

    /** Overrides the Finder type column title. */
    public PathChooserVocabularyBuilder setFinderTypeColumn(String value)
        { finderTypeColumn = validate(value, "finderTypeColumn"); return this; }

    /** Overrides the Finder folder type string. */
    public PathChooserVocabularyBuilder setFinderFolderType(String value)
        { finderFolderType = validate(value, "finderFolderType"); return this; }

    /** Overrides the back disabled-reason. */
    public PathChooserVocabularyBuilder setBackDisabledReason(String value)
        { backDisabledReason = validate(value, "backDisabledReason"); return this; }

    /** Overrides the forward disabled-reason. */
    public PathChooserVocabularyBuilder setForwardDisabledReason(String value)
        { forwardDisabledReason = validate(value, "forwardDisabledReason"); return this; }

    /** Overrides the parent disabled-reason. */
    public PathChooserVocabularyBuilder setParentDisabledReason(String value)
        { parentDisabledReason = validate(value, "parentDisabledReason"); return this; }

    /** Overrides the new-folder disabled-reason. */
    public PathChooserVocabularyBuilder setNewFolderDisabledReason(String value)
        { newFolderDisabledReason = validate(value, "newFolderDisabledReason"); return this; }

    /** Overrides the selection disabled-reason. */
    public PathChooserVocabularyBuilder setSelectionDisabledReason(String value)
        { selectionDisabledReason = validate(value, "selectionDisabledReason"); return this; }

    /** Overrides the open disabled-reason. */
    public PathChooserVocabularyBuilder setOpenDisabledReason(String value)
        { openDisabledReason = validate(value, "openDisabledReason"); return this; }

    /** Overrides the operating system. */
    public PathChooserVocabularyBuilder setSystem(OperatingSystem value) {
        // setSystem does not use validate, so it repeats the closed check itself. Because this
        // check runs first, passing null after build() yields IllegalStateException rather than
        // NullPointerException.
        if (built) {
            throw new IllegalStateException("a closed path chooser vocabulary builder cannot be authored");
        }
        // The field is written only after both checks pass, so a rejected call leaves the earlier
        // system in place.
        system = Objects.requireNonNull(value, "system");
        return this;
    }

    /**
     * Every string setter follows one pattern: validate the value under the field's name, assign
     * it, return this. A rejected value throws before the assignment, so the field keeps its
     * earlier default or override. Calling a setter twice keeps the later value.
     */
    public PathChooserVocabularyBuilder setHomePlace(String value)
        { homePlace = validate(value, "homePlace"); return this; }

    public PathChooserVocabularyBuilder setDesktopPlace(String value)
        { desktopPlace = validate(value, "desktopPlace"); return this; }

    public PathChooserVocabularyBuilder setDocumentsPlace(String value)
        { documentsPlace = validate(value, "documentsPlace"); return this; }

    public PathChooserVocabularyBuilder setDownloadsPlace(String value)
        { downloadsPlace = validate(value, "downloadsPlace"); return this; }

    public PathChooserVocabularyBuilder setDrivesDescription(String value)
        { drivesDescription = validate(value, "drivesDescription"); return this; }

    public PathChooserVocabularyBuilder setCopyPath(String value)
        { copyPath = validate(value, "copyPath"); return this; }

    public PathChooserVocabularyBuilder setCopyPathRefused(String value)
        { copyPathRefused = validate(value, "copyPathRefused"); return this; }

    public PathChooserVocabularyBuilder setBackDescription(String value)
        { backDescription = validate(value, "backDescription"); return this; }

    public PathChooserVocabularyBuilder setRefreshDescription(String value)
        { refreshDescription = validate(value, "refreshDescription"); return this; }

    public PathChooserVocabularyBuilder setForwardDescription(String value)
        { forwardDescription = validate(value, "forwardDescription"); return this; }

    /**
     * The name string given to validate appears only in the null and blank errors. The length and
     * control-character errors omit it, so those messages do not say which setter failed.
     */
    public PathChooserVocabularyBuilder setTypeColumn(String value)
        { typeColumn = validate(value, "typeColumn"); return this; }

    public PathChooserVocabularyBuilder setFolderType(String value)
        { folderType = validate(value, "folderType"); return this; }

    public PathChooserVocabularyBuilder setFileType(String value)
        { fileType = validate(value, "fileType"); return this; }

    public PathChooserVocabularyBuilder setExtensionFileType(String value)
        { extensionFileType = validate(value, "extensionFileType"); return this; }

    public PathChooserVocabularyBuilder setNameColumn(String value)
        { nameColumn = validate(value, "nameColumn"); return this; }

    public PathChooserVocabularyBuilder setSizeColumn(String value)
        { sizeColumn = validate(value, "sizeColumn"); return this; }

    public PathChooserVocabularyBuilder setModifiedColumn(String value)
        { modifiedColumn = validate(value, "modifiedColumn"); return this; }

    public PathChooserVocabularyBuilder setParentButton(String value)
        { parentButton = validate(value, "parentButton"); return this; }

    public PathChooserVocabularyBuilder setParentDescription(String value)
        { parentDescription = validate(value, "parentDescription"); return this; }

    public PathChooserVocabularyBuilder setNewFolderButton(String value)
        { newFolderButton = validate(value, "newFolderButton"); return this; }

    public PathChooserVocabularyBuilder setNewFolderDescription(String value)
        { newFolderDescription = validate(value, "newFolderDescription"); return this; }

    public PathChooserVocabularyBuilder setRenameButton(String value)
        { renameButton = validate(value, "renameButton"); return this; }

    public PathChooserVocabularyBuilder setRenameDescription(String value)
        { renameDescription = validate(value, "renameDescription"); return this; }

    public PathChooserVocabularyBuilder setDeleteButton(String value)
        { deleteButton = validate(value, "deleteButton"); return this; }

    public PathChooserVocabularyBuilder setDeleteDescription(String value)
        { deleteDescription = validate(value, "deleteDescription"); return this; }

    public PathChooserVocabularyBuilder setFileNameLabel(String value)
        { fileNameLabel = validate(value, "fileNameLabel"); return this; }

    public PathChooserVocabularyBuilder setFilterLabel(String value)
        { filterLabel = validate(value, "filterLabel"); return this; }

    public PathChooserVocabularyBuilder setOpenButton(String value)
        { openButton = validate(value, "openButton"); return this; }

    public PathChooserVocabularyBuilder setSaveButton(String value)
        { saveButton = validate(value, "saveButton"); return this; }

    public PathChooserVocabularyBuilder setChooseFolderButton(String value)
        { chooseFolderButton = validate(value, "chooseFolderButton"); return this; }

    public PathChooserVocabularyBuilder setCancelButton(String value)
        { cancelButton = validate(value, "cancelButton"); return this; }

    public PathChooserVocabularyBuilder setEntryListDescription(String value)
        { entryListDescription = validate(value, "entryListDescription"); return this; }

    public PathChooserVocabularyBuilder setBreadcrumbDescription(String value)
        { breadcrumbDescription = validate(value, "breadcrumbDescription"); return this; }

    /**
     * computerSegment is validated like any label, so a segment name with a trailing newline is
     * rejected rather than trimmed.
     */
    public PathChooserVocabularyBuilder setComputerSegment(String value)
        { computerSegment = validate(value, "computerSegment"); return this; }

    public PathChooserVocabularyBuilder setHiddenFoldersDescription(String value)
        { hiddenFoldersDescription = validate(value, "hiddenFoldersDescription"); return this; }

    public PathChooserVocabularyBuilder setFolderActionsDescription(String value)
        { folderActionsDescription = validate(value, "folderActionsDescription"); return this; }

    public PathChooserVocabularyBuilder setDecisionsDescription(String value)
        { decisionsDescription = validate(value, "decisionsDescription"); return this; }

    public PathChooserVocabularyBuilder setStatusDescription(String value)
        { statusDescription = validate(value, "statusDescription"); return this; }

    public PathChooserVocabularyBuilder setEmptyFolderStatus(String value)
        { emptyFolderStatus = validate(value, "emptyFolderStatus"); return this; }

    public PathChooserVocabularyBuilder setUnreadableFolderStatus(String value)
        { unreadableFolderStatus = validate(value, "unreadableFolderStatus"); return this; }

    public PathChooserVocabularyBuilder setTruncatedStatusSuffix(String value)
        { truncatedStatusSuffix = validate(value, "truncatedStatusSuffix"); return this; }

    public PathChooserVocabularyBuilder setOneItemStatus(String value)
        { oneItemStatus = validate(value, "oneItemStatus"); return this; }

    public PathChooserVocabularyBuilder setItemCountStatus(String value)
        { itemCountStatus = validate(value, "itemCountStatus"); return this; }

    public PathChooserVocabularyBuilder setNothingSelectedStatus(String value)
        { nothingSelectedStatus = validate(value, "nothingSelectedStatus"); return this; }

    public PathChooserVocabularyBuilder setReplaceButton(String value)
        { replaceButton = validate(value, "replaceButton"); return this; }

    public PathChooserVocabularyBuilder setCreateButton(String value)
        { createButton = validate(value, "createButton"); return this; }

    public PathChooserVocabularyBuilder setMoveToTrashButton(String value)
        { moveToTrashButton = validate(value, "moveToTrashButton"); return this; }

    public PathChooserVocabularyBuilder setDeletePermanentlyButton(String value)
        { deletePermanentlyButton = validate(value, "deletePermanentlyButton"); return this; }

    public PathChooserVocabularyBuilder setPromptDecisionsDescription(String value)
        { promptDecisionsDescription = validate(value, "promptDecisionsDescription"); return this; }

    public PathChooserVocabularyBuilder setReplaceTitle(String value)
        { replaceTitle = validate(value, "replaceTitle"); return this; }

    public PathChooserVocabularyBuilder setReplaceMessage(String value)
        { replaceMessage = validate(value, "replaceMessage"); return this; }

    public PathChooserVocabularyBuilder setNewFolderTitle(String value)
        { newFolderTitle = validate(value, "newFolderTitle"); return this; }

    public PathChooserVocabularyBuilder setNewFolderPrompt(String value)
        { newFolderPrompt = validate(value, "newFolderPrompt"); return this; }

    /** Overrides the new-folder suggested name. */
    public PathChooserVocabularyBuilder setNewFolderSuggestion(String value)
        { newFolderSuggestion = validate(value, "newFolderSuggestion"); return this; }

    public PathChooserVocabularyBuilder setRenameTitle(String value)
        { renameTitle = validate(value, "renameTitle"); return this; }

    public PathChooserVocabularyBuilder setRenameMessage(String value)
        { renameMessage = validate(value, "renameMessage"); return this; }

    public PathChooserVocabularyBuilder setDeleteTitle(String value)
        { deleteTitle = validate(value, "deleteTitle"); return this; }

    public PathChooserVocabularyBuilder setMoveToTrashMessage(String value)
        { moveToTrashMessage = validate(value, "moveToTrashMessage"); return this; }

    public PathChooserVocabularyBuilder setDeletePermanentlyMessage(String value)
        { deletePermanentlyMessage = validate(value, "deletePermanentlyMessage"); return this; }

    public PathChooserVocabularyBuilder setNameFieldDescription(String value)
        { nameFieldDescription = validate(value, "nameFieldDescription"); return this; }

    public PathChooserVocabularyBuilder setPromptMessageDescription(String value)
        { promptMessageDescription = validate(value, "promptMessageDescription"); return this; }

    public PathChooserVocabularyBuilder setNameAlreadyUsed(String value)
        { nameAlreadyUsed = validate(value, "nameAlreadyUsed"); return this; }

    public PathChooserVocabularyBuilder setNameNotAllowed(String value)
        { nameNotAllowed = validate(value, "nameNotAllowed"); return this; }

    public PathChooserVocabularyBuilder setFolderNotEmpty(String value)
        { folderNotEmpty = validate(value, "folderNotEmpty"); return this; }

    public PathChooserVocabularyBuilder setDeleteRefused(String value)
        { deleteRefused = validate(value, "deleteRefused"); return this; }

    public PathChooserVocabularyBuilder setCreateFolderRefused(String value)
        { createFolderRefused = validate(value, "createFolderRefused"); return this; }

    public PathChooserVocabularyBuilder setRenameRefused(String value)
        { renameRefused = validate(value, "renameRefused"); return this; }

    /**
     * The setter and field use the name nameNotAcceptedByRequest, which also becomes the label in
     * this entry's null and blank errors.
     */
    public PathChooserVocabularyBuilder setNameNotAcceptedByRequest(String value)
        { nameNotAcceptedByRequest = validate(value, "nameNotAcceptedByRequest"); return this; }

    public PathChooserVocabularyBuilder setFileDoesNotExist(String value)
        { fileDoesNotExist = validate(value, "fileDoesNotExist"); return this; }

    public PathChooserVocabularyBuilder setAllSupportedFormatsLabel(String value)
        { allSupportedFormatsLabel = validate(value, "allSupportedFormatsLabel"); return this; }

    public PathChooserVocabularyBuilder setAllFilesLabel(String value)
        { allFilesLabel = validate(value, "allFilesLabel"); return this; }

    public PathChooserVocabularyBuilder setFormatFilterLabel(String value)
        { formatFilterLabel = validate(value, "formatFilterLabel"); return this; }

    /** Builds the record; the builder closes on return. */
    public PathChooserStrings build() {
        // Checked before anything else, so a second call throws at once and does not build a
        // second record.
        if (built) {
            throw new IllegalStateException("a path chooser vocabulary builder builds exactly once");
        }
        // Set before the record is constructed, so if the PathChooserStrings constructor throws,
        // the builder is still closed and cannot be retried.
        built = true;
        // Passes the builder itself rather than copied values, so the record's constructor can
        // read every package-private field above.
        return new PathChooserStrings(this);
    }

    /**
     * Shared by all string setters. The checks run in a fixed order (closed state, null, blank,
     * length, control characters), so the first failing rule decides the exception type.
     */
    private String validate(String value, String name) {
        if (built) {
            throw new IllegalStateException("a closed path chooser vocabulary builder cannot be authored");
        }
        // requireNonNull uses the field name as the message, so a null for okButton throws
        // NullPointerException with the message okButton.
        String checked = Objects.requireNonNull(value, name);
        // isBlank is true for the empty string and for whitespace-only text, so both "" and three
        // spaces fail here.
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a path chooser vocabulary entry must not be blank: " + name);
        }
        // Counts UTF-16 chars, not code points: 512 chars pass and 513 fail, and a character
        // outside the Basic Multilingual Plane counts as two.
        if (checked.length() > 512) {
            throw new IllegalArgumentException("path chooser vocabulary entry length exceeds 512");
        }
        // Character.isISOControl matches U+0000 to U+001F and U+007F to U+009F, so tab, newline
        // and carriage return are all rejected wherever they appear.
        for (int index = 0; index < checked.length(); index++) {
            if (Character.isISOControl(checked.charAt(index))) {
                throw new IllegalArgumentException("a path chooser vocabulary entry must not contain control characters");
            }
        }
        // Returns the same reference it was given, with no trimming or normalization.
        return checked;
    }
}
