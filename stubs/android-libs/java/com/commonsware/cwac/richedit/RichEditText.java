// Stand-in for com.commonsware.cwac.richedit (CWAC-RichEdit, not served by any registry),
// written from this app's callers.
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that tells an OnSelectionChangedListener about every selection change, with the
 * effects found in the new selection.
 */
public class RichEditText extends EditText {

    /**
     * The effects looked for in a selection.
     */
    private static final List<Effect<?>> EFFECTS = new ArrayList<Effect<?>>();

    static {
        EFFECTS.add(new QuoteEffect());
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end, List<Effect<?>> effects);
    }

    private OnSelectionChangedListener mSelectionListener;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mSelectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // also called from the EditText constructor, before the listener can be set
        if (mSelectionListener != null) {
            List<Effect<?>> found = new ArrayList<Effect<?>>();
            for (Effect<?> effect : EFFECTS) {
                if (effect.existsInSelection(this)) {
                    found.add(effect);
                }
            }
            mSelectionListener.onSelectionChanged(selStart, selEnd, found);
        }
    }
}
