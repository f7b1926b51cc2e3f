// Stand-in for com.commonsware.cwac.richtextutils (CWAC-RichEdit, not served by any registry),
// written from this app's callers.
package com.commonsware.cwac.richtextutils;

import android.text.Spannable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A range of text, start <= end. Lines are the runs of text between '\n' characters.
 */
public class Selection {

    private final int start;
    private final int end;

    /**
     * The editor's current selection; the start of the text when it has none.
     */
    public Selection(EditText editor) {
        this(Math.max(0, editor.getSelectionStart()), Math.max(0, editor.getSelectionEnd()));
    }

    public Selection(int start, int end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The end of the line that holds this selection's end, found again in the text as it is now
     * (it may have changed since the selection was taken).
     */
    public int getNewEnd(Spannable text) {
        return lineEnd(text, Math.min(end, text.length()));
    }

    /**
     * This selection grown to whole lines: from the start of its first line to the end of its
     * last line (the '\n' left out).
     */
    public Selection extendToFullLine(Spannable text, EditText editor) {
        int length = text.length();
        return new Selection(lineStart(text, Math.min(start, length)),
                lineEnd(text, Math.min(end, length)));
    }

    /**
     * One selection per line that this selection touches, each covering its line without the
     * '\n'.
     */
    public List<Selection> buildSelectionsForLines(Spannable text, EditText editor) {
        List<Selection> result = new ArrayList<Selection>();
        int length = text.length();
        int lineStart = lineStart(text, Math.min(start, length));
        int last = Math.min(end, length);
        while (true) {
            int lineEnd = lineEnd(text, lineStart);
            result.add(new Selection(lineStart, lineEnd));
            if (lineEnd >= last || lineEnd >= length) {
                break;
            }
            lineStart = lineEnd + 1;
        }
        return result;
    }

    private static int lineStart(CharSequence text, int position) {
        int i = position;
        while (i > 0 && text.charAt(i - 1) != '\n') {
            i--;
        }
        return i;
    }

    private static int lineEnd(CharSequence text, int position) {
        int i = position;
        while (i < text.length() && text.charAt(i) != '\n') {
            i++;
        }
        return i;
    }

    @Override
    public String toString() {
        return "Selection{start=" + start + ", end=" + end + "}";
    }
}
