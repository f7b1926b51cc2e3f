// Stand-in for com.commonsware.cwac.richedit (CWAC-RichEdit, not served by any registry),
// written from this app's callers.
package com.commonsware.cwac.richedit;

/**
 * A formatting effect on the selection of a RichEditText, with a value of type T (for example
 * Boolean for on/off effects).
 */
public abstract class Effect<T> {

    /**
     * true when the effect is found in the current selection.
     */
    public abstract boolean existsInSelection(RichEditText editor);

    public abstract T valueInSelection(RichEditText editor);

    public abstract void applyToSelection(RichEditText editor, T newValue);
}
