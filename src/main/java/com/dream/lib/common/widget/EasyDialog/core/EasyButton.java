package com.dream.lib.common.widget.EasyDialog.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button of EasyDialog: a flat text button that fills its share of the button row.
 */
public class EasyButton extends TextView {

    /**
     * Which button of the dialog was clicked.
     */
    public enum EasyButtonType {
        POSITIVE, NEGATIVE
    }

    public EasyButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }
}
