package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRow;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRowBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FocusCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The toolkit's path chooser: the places of the file system, the entries of one directory, a
 * name field, a status line and the decisions. It lists directories through its file access,
 * asks before it replaces a file or moves an entry to the trash, and hands the chosen path, or
 * none, to its result listener once.
 */
final class PathChooserDialog {
    private final ChooserRequest request;
    private final ChooserFileSystem files;
    private final PathTrasher trasher;
    private final SemanticPath scope;
    private final ResultListener listener;
    private final ZoneId zone;
    private final Locale locale;
    private final ChooserStyle style;
    private final PathChooserStrings words;
    private final TextField nameField;
    private final TextLabel statusLabel;
    private final Command acceptCommand;
    private final Command cancelCommand;
    private final List<Command> commands = new ArrayList<>();
    private final BaseControl root;
    /** Shows the listing; the name field's edits mark its selection stale. */
    final PathChooserView entryList;
    /** Counts the entries of a listing for the status line. */
    final PathChooserView entryCounter;
    private Window2 window;
    private long revision;
    ChooserListing currentListing;
    /** The replace or trash prompt in progress; row activation waits for its answer. */
    ConfirmDialog pendingRequest;
    /** The new-folder prompt in progress. */
    ConfirmDialog activePrompt;
    boolean finished;
    /** The entry last shown in the name field by a selection. */
    PathEntry selectedEntry;
    /** Set while the chooser itself writes the name field, so the edit is not the user's. */
    boolean applyingSelection;
    /** The length of the name field's text, followed through its edits. */
    long entryLength;
    /** Whether the user edited the name field. */
    boolean entryEdited;

    PathChooserDialog(ChooserRequest request, ChooserFileSystem files, PathTrasher trasher, SemanticPath scope,
                      ResultListener listener, ZoneId zone, Locale locale, ChooserStyle style,
                      ArgbColor textColor, int iconSize) {
        this.request = Objects.requireNonNull(request, "request");
        this.files = Objects.requireNonNull(files, "files");
        this.trasher = Objects.requireNonNull(trasher, "trasher");
        this.scope = Objects.requireNonNull(scope, "scope");
        this.listener = Objects.requireNonNull(listener, "listener");
        this.zone = Objects.requireNonNull(zone, "zone");
        this.locale = Objects.requireNonNull(locale, "locale");
        this.style = Objects.requireNonNull(style, "style");
        this.words = request.words().orElseGet(PathChooserStrings::defaults);
        // The controls are built with the first listing, since a control takes writes only once
        // its window shows it.
        Path start = request.initialDirectory().filter(files::isDirectory).orElseGet(files::getRoot);
        currentListing = list(start);
        PathChooserView view = new PathChooserView(this);
        entryList = view;
        entryCounter = view;
        VirtualTable table = VirtualTable.builder(ChooserKey.ENTRIES.lookup(scope), words.entryListDescription(),
                        model(currentListing))
                .treeIntentHandler(new ResetListener(view))
                .dispatchIntentHandler(new PositionListener(view))
                .build();
        view.table = table;

        String initialName = request.initialFileName().orElse("");
        nameField = TextField.builder(ChooserKey.NAME_LABEL.lookup(scope), words.fileNameLabel(), initialName)
                .singleLine()
                .setCommitHandler(new CloseButtonHandler(this))
                .setEditHandler(new TextChangeHandler(this))
                .build();
        entryLength = initialName.length();
        statusLabel = new TextLabel(scope.child("status"), words.statusDescription(),
                statusText(entryCounter.count(currentListing)));

        acceptCommand = command("accept", this::commitEntry);
        cancelCommand = command("cancel", this::cancel);
        Command parentCommand = command("parent", this::openParent);
        Command newFolderCommand = command("newFolder", this::promptNewFolder);
        Command trashCommand = command("moveToTrash", this::promptTrash);

        List<BaseControl> placeLinks = new ArrayList<>();
        FileSystemView hints = files.getPathHints();
        for (ChooserLocation location : ChooserLocation.values()) {
            Path directory = hints.locations().get(location);
            if (directory != null) {
                placeLinks.add(placeLink(view, scope.child("places." + location.getMinOffset()), location.resolvePath(words),
                        location.createIcon(textColor, iconSize), directory));
            }
        }
        for (int index = 0; index < hints.roots().size(); index++) {
            Path drive = hints.roots().get(index);
            placeLinks.add(placeLink(view, scope.child("places.drive" + index), drive.toString(),
                    ChooserMark.createDrive(textColor, iconSize), drive));
        }

        List<BaseControl> tools = new ArrayList<>();
        tools.add(iconButton("parent", words.parentButtonLabel(), ChooserMark.createUpArrow(textColor, iconSize),
                parentCommand));
        if (request.mode().isSaveDialog() || request.mode().selectsDirectories()) {
            tools.add(iconButton("newFolder", words.newFolderButtonLabel(),
                    ChooserMark.createNewFolder(textColor, iconSize), newFolderCommand));
        }
        tools.add(textButton("moveToTrash", words.moveToTrashButtonLabel(), trashCommand));

        String acceptLabel = request.mode().isSaveDialog() ? words.saveButtonLabel()
                : request.mode().selectsDirectories() ? words.chooseFolderButtonLabel() : words.openButtonLabel();
        List<BaseControl> decisions = List.of(
                textButton(ChooserKey.ACCEPT_BUTTON.lookup(scope), acceptLabel, acceptCommand),
                textButton(ChooserKey.CANCEL_BUTTON.lookup(scope), words.cancelButtonLabel(), cancelCommand));

        NaturalWidthRowBuilder nameRow = NaturalWidthRow.builderWithId(scope.child("nameRow"), words.fileNameLabel(),
                List.of(new TextLabel(scope.child("nameRowLabel"), words.fileNameLabel(), words.fileNameLabel()),
                        nameField));
        nameRow.setFillingChild(nameField);
        NaturalWidthRowBuilder bottom = NaturalWidthRow.builderWithId(scope.child("decisions"),
                words.decisionsDescription(), List.of(statusLabel, decisions.get(0), decisions.get(1)));
        bottom.setFillingChild(statusLabel);
        BaseControl places = column(scope.child("places"), placeLinks);
        NaturalWidthRowBuilder middle = NaturalWidthRow.builderWithId(scope.child("listing"),
                words.entryListDescription(), List.of(places, table));
        middle.setFillingChild(table);
        BaseControl listing = middle.build();
        ColumnBuilder rows = ColumnLayout.builder(List.of(
                NaturalWidthRow.builderWithId(scope.child("tools"), words.folderActionsDescription(), tools).build(),
                listing, nameRow.build(), bottom.build()));
        rows.setSemanticId(scope.child("content"));
        rows.setSpacingRole(ThemeTokens.rowGap);
        rows.addGrowthWeight(listing, 1);
        root = rows.build();
    }

    private Command command(String name, Runnable action) {
        Command command = Command.of(new CommandName(scope + "." + name), action);
        commands.add(command);
        return command;
    }

    private Hyperlink placeLink(PathChooserView view, SemanticId id, String label,
                                ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource icon, Path directory) {
        view.addPlace(id, directory);
        return Hyperlink.newBuilder(id, label)
                .withText(label)
                .withActionHandler(new DirectoryOpenListener(this, directory))
                .withFactory(new ControlSkinInstance<>(Hyperlink.HYPERLINK_TYPE, new ChooserEntrySkin(icon)))
                .build();
    }

    private Button iconButton(String name, String label,
                              ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource icon, Command action) {
        var builder = Button.builder(scope.child(name), label);
        builder.setImage(icon);
        builder.setCommand(action);
        builder.setFactory(new ControlSkinInstance<>(Button.buttonType, new IconButtonSkin()));
        return builder.build();
    }

    private Button textButton(String name, String label, Command action) {
        return textButton(scope.child(name), label, action);
    }

    private static Button textButton(SemanticId id, String label, Command action) {
        var builder = Button.builder(id, label);
        builder.setText(label);
        builder.setCommand(action);
        return builder.build();
    }

    private static BaseControl column(SemanticId id, List<BaseControl> children) {
        ColumnBuilder builder = ColumnLayout.builder(children);
        builder.setSemanticId(id);
        return builder.build();
    }

    private FileChooserModel model(ChooserListing listing) {
        return new FileChooserModel(listing, revision++, zone, words, style.modifiedFormat(), style.sizeFormat(),
                style.columnFits());
    }

    BaseControl getRootControl() {
        return root;
    }

    /** The chooser's commands, which its window handles. */
    List<Command> getSemanticNodes() {
        return List.copyOf(commands);
    }

    /** Enter accepts and Escape cancels. */
    ControlTree getControlTree() {
        return ControlTree.of(acceptCommand, cancelCommand);
    }

    /** The chooser's window is open: the listing follows its directory and typing goes to the name. */
    void setWindow(Window2 window) {
        this.window = Objects.requireNonNull(window, "window");
        entryList.attach(window);
        window.getWindowContent().invokeSemanticRequest(new FocusCommand(nameField.semanticId()));
    }

    boolean savesFile() {
        return request.mode().isSaveDialog();
    }

    /** Lists a directory and shows it, with {@code name} in the name field. */
    void openDirectory(Path directory, String name) {
        if (finished) {
            return;
        }
        currentListing = list(directory);
        selectedEntry = null;
        entryList.show(model(currentListing));
        writeName(name);
        new StatusRefreshTask(this).run();
    }

    /** Lists the shown directory again, keeping the name field, when its entries changed. */
    void reload() {
        if (finished) {
            return;
        }
        ChooserListing again = list(currentListing.getDirectory());
        if (sameEntries(again, currentListing)) {
            return;
        }
        currentListing = again;
        entryList.show(model(currentListing));
        new StatusRefreshTask(this).run();
    }

    private ChooserListing list(Path directory) {
        try {
            PathFilter filter = request.filters().isEmpty() ? null : name -> request.accepts(name.toString());
            ChooserListing listing = ChooserListing.load(directory, files.listEntries(directory), filter,
                    request.mode().selectsFiles());
            return listing.sortedBy(FileChooserModel.COLUMN_NAME, true, words);
        } catch (IOException | RuntimeException unreadable) {
            return ChooserListing.empty(directory);
        }
    }

    private static boolean sameEntries(ChooserListing first, ChooserListing second) {
        if (first.isComplete() != second.isComplete() || first.count() != second.count()) {
            return false;
        }
        for (int index = 0; index < first.count(); index++) {
            PathEntry a = first.entryAt(index);
            PathEntry b = second.entryAt(index);
            if (!a.path().equals(b.path()) || a.sizeBytes() != b.sizeBytes()
                    || a.modifiedTimeMillis() != b.modifiedTimeMillis()) {
                return false;
            }
        }
        return true;
    }

    /** Shows the status line for a listing of {@code count} entries. */
    void updateStatus(long count) {
        statusLabel.animateText(TextSource.of(statusText(count)));
    }

    private String statusText(long count) {
        String text;
        if (!currentListing.isComplete()) {
            text = words.unreadableFolderStatus();
        } else if (count == 0L) {
            text = words.emptyFolderStatus();
        } else {
            text = words.itemCountText(count);
            if (currentListing.isTruncated()) {
                text = text + " " + words.truncatedStatusText(ChooserListing.MAX_ENTRIES);
            }
        }
        return text;
    }

    /** A selected row is shown in the name field, unless it is a folder the chooser cannot take. */
    void showSelection(PathEntry entry) {
        selectedEntry = entry;
        if (!entry.isDirectory() || request.mode().selectsDirectories()) {
            writeName(entry.name());
        }
    }

    private void writeName(String name) {
        applyingSelection = true;
        try {
            nameField.replaceAllText(name);
        } finally {
            applyingSelection = false;
        }
        entryLength = name.length();
        entryEdited = false;
    }

    /** The name field's text. */
    String currentName() {
        RunWriter buffer = nameField.getStorage();
        long length = Math.min(buffer.size(), ConfirmDialog.MAX_LENGTH + 1L);
        if (length <= 0L) {
            return "";
        }
        StringSink sink = new StringSink((int) length);
        buffer.write(0, (int) length, sink);
        return sink.text();
    }

    /**
     * Takes the name field: a folder opens, an existing file is chosen (after a replace prompt
     * when saving), a new name is chosen when saving, and an empty name takes the shown folder
     * when folders are chosen.
     */
    void commitEntry() {
        if (finished || pendingRequest != null) {
            return;
        }
        Path directory = currentListing.getDirectory();
        String name = currentName().strip();
        if (name.isEmpty()) {
            if (selectedEntry != null && !entryList.isSelectionStale()) {
                entryList.openEntry(selectedEntry, false);
            } else if (request.mode().selectsDirectories()) {
                finish(directory);
            } else {
                statusLabel.animateText(TextSource.of(words.nothingSelectedStatus()));
            }
            return;
        }
        Path target;
        try {
            target = directory.resolve(name).normalize();
        } catch (InvalidPathException notAllowed) {
            statusLabel.animateText(TextSource.of(words.nameNotAllowedMessage()));
            return;
        }
        if (files.isDirectory(target)) {
            if (request.mode().selectsDirectories() && !request.mode().selectsFiles()
                    && target.equals(directory)) {
                finish(target);
            } else {
                openDirectory(target, "");
            }
            return;
        }
        boolean exists = files.exists(target);
        if (request.mode().isSaveDialog()) {
            if (!request.accepts(name)) {
                statusLabel.animateText(TextSource.of(words.nameNotAcceptedMessage()));
            } else if (exists) {
                PathEntry entry = PathEntry.file(target, target.getFileName().toString(), 0L, 0L);
                pendingRequest = promptReplace(entry, new PromptResultListener(this, entry)::onComplete);
            } else {
                finish(target);
            }
        } else if (exists && request.mode().selectsFiles()) {
            if (request.accepts(name)) {
                finish(target);
            } else {
                statusLabel.animateText(TextSource.of(words.nameNotAcceptedMessage()));
            }
        } else {
            statusLabel.animateText(TextSource.of(words.fileDoesNotExistMessage()));
        }
    }

    /** Chooses an entry, or the entry's sibling of that name when one is given. */
    void select(PathEntry entry, String name) {
        finish(name == null || name.isEmpty() ? entry.path() : entry.path().resolveSibling(name));
    }

    /** Asks whether the file of the entry may be replaced; the answer goes to {@code answer}. */
    ConfirmDialog promptReplace(PathEntry entry, AnswerCallback answer) {
        ConfirmDialog prompt = ConfirmDialog.create(ChooserKey.OVERWRITE_PROMPT_KEY, ChooserKey.OVERWRITE_PROMPT_LABEL,
                words, words.replaceTitle(), words.replaceMessage(entry.name()), words.replaceButtonLabel(), answer);
        prompt.open(window, window.getWindowContent().getSkinSource());
        return prompt;
    }

    private void openParent() {
        Path parent = currentListing.getDirectory().getParent();
        if (!finished && pendingRequest == null && parent != null) {
            openDirectory(parent, entryEdited ? currentName() : "");
        }
    }

    private void promptNewFolder() {
        if (finished || activePrompt != null || window == null) {
            return;
        }
        activePrompt = ConfirmDialog.createWithName(scope.withSegment("newFolderPrompt"),
                new DialogModel(scope + ".newFolderPrompt"), words, words.newFolderTitle(), words.newFolderPrompt(),
                words.newFolderSuggestion(), words.createButtonLabel(), new CompletionHandler(this));
        activePrompt.open(window, window.getWindowContent().getSkinSource());
    }

    /** Makes the folder named in the new-folder prompt and opens it. */
    void applyAnswer(String answer) {
        Path directory = currentListing.getDirectory();
        String name = answer == null ? "" : answer.strip();
        try {
            Path folder = directory.resolve(name);
            if (name.isEmpty() || files.exists(folder)) {
                statusLabel.animateText(TextSource.of(words.nameAlreadyUsedMessage()));
                return;
            }
            files.createDirectory(folder);
            openDirectory(folder, entryEdited ? currentName() : "");
        } catch (IOException | InvalidPathException refused) {
            statusLabel.animateText(TextSource.of(words.createFolderRefusedMessage()));
        }
    }

    private void promptTrash() {
        PathEntry entry = selectedEntry;
        if (finished || pendingRequest != null || entry == null || window == null) {
            return;
        }
        pendingRequest = ConfirmDialog.create(scope.withSegment("trashPrompt"),
                new DialogModel(scope + ".trashPrompt"), words, words.deleteTitle(),
                words.moveToTrashMessage(entry.name()), words.moveToTrashButtonLabel(),
                (confirmed, name) -> {
                    pendingRequest = null;
                    if (confirmed && !trasher.trash(entry.path()).isMoved()) {
                        statusLabel.animateText(TextSource.of(words.deleteRefusedMessage()));
                    }
                    reload();
                });
        pendingRequest.open(window, window.getWindowContent().getSkinSource());
    }

    private void cancel() {
        if (finished) {
            return;
        }
        finished = true;
        entryList.dispose();
        listener.onResult(PathSelectionResult.empty());
    }

    private void finish(Path chosen) {
        if (finished) {
            return;
        }
        finished = true;
        entryList.dispose();
        listener.onResult(PathSelectionResult.of(chosen));
    }
}
