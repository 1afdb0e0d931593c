/*
 * Turns an Inspection into plain text in four separate forms: a one-line summary, a failure line,
 * an indented control listing and a frame history. Each entry method fills a StringBuilder and
 * passes it to private appenders that write into that same builder. appendRect is shared by
 * control lines and damage lists, so bounds read the same in both. No state is kept between calls,
 * so the methods can be called in any order.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Controls.InspectedControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Inspection;
import ApplicationFramework.UserInterface.Toolkit.Controls.InspectedFrame;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DamageRegion;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/// Formats an [Inspection] result into plain text for people to read.
final class InspectionText {

    /**
     * Two spaces per depth level in the control listing, and the single indent of every frame
     * detail line; depth 3 gives six spaces.
     */
    private static final String INDENT = "  ";
    /**
     * Used only by summarize for an absent focus; the list appenders write their own " none".
     */
    private static final String NONE = "none";

    private InspectionText() {
    }

    /// Says, in one line, what a result covers: its revision, how many
    /// controls it lists, whether that list was cut short, and where
    /// the keyboard focus is.
    static String summarize(Inspection inspection) {
        StringBuilder text = new StringBuilder();
        long revision = inspection.revision();
        text.append("Revision ").append(revision);
        // Counts only the controls the inspection lists, so a truncated result reports fewer than
        // the window holds.
        int total = inspection.controls().size();
        // Middle dots separate the parts, for example "Revision 7 · 12 controls (the first ones
        // only) · focus: none".
        text.append(" \u00b7 ").append(total).append(" controls");
        if (inspection.isTruncated()) {
            text.append(" (the first ones only)");
        }
        text.append(" \u00b7 focus: ");
        Optional<SemanticId> focus = inspection.focus();
        if (focus.isPresent()) {
            text.append(focus.get());
        } else {
            text.append(NONE);
        }
        return text.toString();
    }

    /// Says why an inspection could not run: the failure's kind and,
    /// when it has one, its message.
    static String describeFailure(Throwable failure) {
        String kind = failure.getClass().getSimpleName();
        String message = failure.getMessage();
        String text = "Inspection failed: " + kind;
        // A null or blank message is left out, so a message-less NullPointerException reads
        // "Inspection failed: NullPointerException".
        if (message != null && !message.isBlank()) {
            text = text + ": " + message;
        }
        return text;
    }

    /// Renders the hierarchy, one control per line, in the inspection's order.
    /// Each line is indented by its depth and says what the control is,
    /// where it is, whether it can be seen and used, how it draws, and
    /// whether it has the keyboard focus.
    static String describeControls(Inspection inspection) {
        StringBuilder text = new StringBuilder();
        for (InspectedControl control : inspection.controls()) {
            int depth = control.depth();
            // String.repeat throws on a negative count, so depth must be zero or more; depth 2
            // gives four spaces.
            text.append(INDENT.repeat(depth));
            appendControl(text, control);
            text.append('\n');
        }
        // The truncation note comes after every listed line, so it always ends the text.
        if (inspection.isTruncated()) {
            text.append("\u2026 more controls than an inspection lists\n");
        }
        return text.toString();
    }

    /**
     * Writes the parts of one line, separated by two spaces; optional parts (label, visibility,
     * disabled, purpose, accent, style, focus) add nothing when absent.
     */
    private static void appendControl(StringBuilder text, InspectedControl control) {
        String kind = control.kind();
        SemanticId id = control.id();
        text.append(kind).append("  ").append(id);
        String label = control.label();
        if (!label.isEmpty()) {
            text.append("  \"").append(label).append('"');
        }
        text.append("  ");
        appendRect(text, control.bounds());
        ControlVisibility visibility = control.visibility();
        // VISIBLE writes nothing; other states are lowercased with Locale.ROOT so the system
        // locale cannot change the letters.
        if (visibility != ControlVisibility.VISIBLE) {
            String word = visibility.displayName().toLowerCase(Locale.ROOT);
            text.append("  ").append(word);
        }
        if (!control.isEnabled()) {
            text.append("  disabled");
        }
        text.append("  skin: ").append(control.skin().name());
        String purpose = control.purpose();
        if (!purpose.isEmpty()) {
            text.append(' ').append(purpose);
        }
        String accent = control.accent();
        String customLabel = control.style();
        // The parentheses appear when either value is set, so an empty accent with style "bold"
        // gives " (, style bold)".
        if (!accent.isEmpty() || !customLabel.isEmpty()) {
            text.append(" (").append(accent);
            if (!customLabel.isEmpty()) {
                text.append(", style ").append(customLabel);
            }
            text.append(')');
        }
        if (control.isFocused()) {
            text.append("  \u25C0 focus");
        }
    }

    /// Renders the frame history, one entry per frame. Each entry says
    /// which kinds of work were renewed and what asked for each of them.
    static String describeFrames(Inspection inspection) {
        StringBuilder text = new StringBuilder();
        java.util.List<InspectedFrame> frames = inspection.frames();
        // An empty history yields only this line, since the loop below then does nothing.
        if (frames.isEmpty()) {
            text.append("No frame since the inspection began.\n");
        }
        for (InspectedFrame frame : frames) {
            appendFrame(text, frame);
        }
        return text.toString();
    }

    private static void appendFrame(StringBuilder text, InspectedFrame frame) {
        long number = frame.number();
        text.append('#').append(number).append("  renewed:");
        if (frame.renewedLayout()) {
            text.append(" layout");
        }
        if (frame.renewedPaint()) {
            text.append(" paint");
        }
        if (frame.renewedSemantics()) {
            text.append(" semantics");
        }
        // With all three flags false, the header reads "renewed: nothing" and no detail lines
        // follow.
        if (!frame.renewedLayout() && !frame.renewedPaint() && !frame.renewedSemantics()) {
            text.append(" nothing");
        }
        text.append('\n');
        if (frame.renewedLayout()) {
            // Popups-only is checked before whole-window, and the arranged list is written only
            // when neither holds; the requesters are listed in every case.
            if (frame.layoutPopupsOnly()) {
                text.append(INDENT).append("layout: the popups alone\n");
            } else if (frame.layoutWholeWindow()) {
                text.append(INDENT).append("layout: the whole window\n");
            } else {
                appendList(text, "arranged", frame.arranged());
            }
            appendList(text, "layout asked by", frame.layoutRequesters());
        }
        if (frame.renewedPaint()) {
            // The every-control line is added on top of the requester and damage lines, not in
            // place of them.
            if (frame.paintedAll()) {
                text.append(INDENT).append("paint: every control\n");
            }
            appendList(text, "paint asked by", frame.paintRequesters());
            if (frame.damagedWholeWindow()) {
                text.append(INDENT).append("damage: the whole window\n");
            } else {
                appendDamage(text, frame.damage());
            }
        }
        // The truncation note follows the details, and the trailing newline leaves a blank line
        // between frames.
        if (frame.isTruncated()) {
            text.append(INDENT).append("\u2026 and more\n");
        }
        text.append('\n');
    }

    /**
     * Writes " none" for an empty list; otherwise a space precedes the first id and ", " each
     * later one, so two ids give "  paint asked by: a, b".
     */
    private static void appendList(StringBuilder text, String heading, java.util.List<SemanticId> ids) {
        text.append(INDENT).append(heading).append(':');
        if (ids.isEmpty()) {
            text.append(" none");
        }
        boolean first = true;
        for (SemanticId id : ids) {
            text.append(first ? " " : ", ").append(id);
            first = false;
        }
        text.append('\n');
    }

    private static void appendDamage(StringBuilder text, java.util.List<DamageRegion> damage) {
        text.append(INDENT).append("damage:");
        if (damage.isEmpty()) {
            text.append(" none");
        }
        boolean first = true;
        for (DamageRegion repainted : damage) {
            SemanticId id = repainted.id();
            // Each region is its id followed by its bounds, for example "damage: x [0, 0, 10 ×
            // 20]".
            text.append(first ? " " : ", ").append(id).append(' ');
            appendRect(text, repainted.bounds());
            first = false;
        }
        text.append('\n');
    }

    /**
     * Writes left, top, width × height; left 5, top 8, width 100, height 40 gives "[5, 8, 100 ×
     * 40]".
     */
    private static void appendRect(StringBuilder text, Rect rect) {
        int left = rect.left();
        int top = rect.top();
        int width = rect.width();
        int height = rect.height();
        text.append('[').append(left).append(", ").append(top)
            .append(", ").append(width).append(" \u00D7 ").append(height).append(']');
    }
}
