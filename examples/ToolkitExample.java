import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.CloseResponder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ProviderSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackends;

import java.time.Duration;
import java.util.List;

/**
 * The toolkit as a library: a window with a label, a text field, a button and a list, opened
 * through DesktopPrimary and WindowBackends. It presses its own button, prints what it did, closes.
 */
public final class ToolkitExample implements ProviderSource, CloseResponder {

    static final SemanticId BUTTON_KEY = key("toolkitExample.greet");
    static final Duration TIMEOUT = Duration.ofSeconds(30);

    private final TextLabel greeting =
            new TextLabel(key("toolkitExample.greeting"), "Greeting", "Who is there?");
    private final TextField name = new TextField(key("toolkitExample.name"), "Name", "Ada");
    private Window2 window;

    @Override
    public DialogProvider provide() {
        Command greet = Command.of(new CommandName("toolkitExample.greet"), this::greet);
        Button button = Button.builder(BUTTON_KEY, "Greet").setText("Greet").setCommand(greet)
                .build();
        VirtualList fruits = new VirtualList(key("toolkitExample.fruits"), "Fruits",
                new Names(List.of("Apples", "Pears", "Plums")));
        ColumnLayout column = new ColumnLayout(key("toolkitExample.column"), "Toolkit example",
                List.of(greeting, name, button, fruits));
        // The window registers the commands it is handed; the button runs greet through it.
        return new DialogProvider(column, List.of(greet), ControlTree.empty());
    }

    @Override
    public void handle(Window2 shownWindow, UiBatch setupBatch) {
        window = shownWindow;
    }

    /** The button's command: greets the name in the field, on the label and on stdout. */
    private void greet() {
        String text = "Hello, " + name.getText() + "!";
        greeting.animateText(TextSource.of(text));
        System.out.println("Greet pressed: " + text);
    }

    public static void main(String[] args) throws Exception {
        ToolkitExample example = new ToolkitExample();
        DesktopPrimary primary = DesktopPrimary.create(key("toolkitExample"), "Toolkit example",
                "Toolkit example", example, BuiltInThemes.defaultTheme())
                .withConstraints(WindowSizeConstraints.ofPreferredSize(360, 240))
                .contentSource(example).build();
        if (!WindowBackends.launch(primary).await(TIMEOUT).succeeded()) {
            throw new IllegalStateException("the toolkit example window did not open");
        }
        // BlurCommand is the semantic "activate" action: a button runs its command on it.
        example.window.getWindowContent().invokeSemanticRequest(new BlurCommand(BUTTON_KEY))
                .await(TIMEOUT);
        example.window.close().await(TIMEOUT);
        System.exit(0);
    }

    private static SemanticId key(String segment) {
        return SemanticPath.parse(segment).getId();
    }

    /** A fixed list of names; an item's key is its index. */
    record Names(List<String> names) implements ItemSource {
        @Override public long size() { return names.size(); }
        @Override public long keyAt(long index) { return index; }
        @Override public long indexOf(long key) { return key >= 0L && key < size() ? key : -1L; }
        @Override
        public void writeLabel(long index, TextSink sink) {
            sink.begin();
            sink.appendSequence(names.get(Math.toIntExact(index)));
        }
    }
}
