// Stands in for com.google.android.material.textfield.TextInputLayout, on LinearLayout: a row of
// the added EditText and an end icon, with an error line below.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    public static final int END_ICON_CUSTOM = -1;

    private final LinearLayout inputRow;
    private final ImageView endIcon;
    private final TextView errorView;
    private EditText editText;
    private int endIconMode;
    private int endIconResId;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inputRow = new LinearLayout(context);
        endIcon = new ImageView(context);
        endIcon.setVisibility(GONE);
        inputRow.addView(endIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
        super.addView(inputRow, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(errorView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** An added EditText goes into the row before the end icon and fills what the icon leaves. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second EditText replaces the kept one and also joins the row, whereas the Material
        // class throws IllegalArgumentException.
        if (child instanceof EditText field) {
            editText = field;
            inputRow.addView(field, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        } else {
            super.addView(child, index, params);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /** The end icon shows only in END_ICON_CUSTOM mode. */
    public void setEndIconMode(int endIconMode) {
        // Other modes, such as the password toggle, show no icon here, unlike Material, which
        // draws one for each mode.
        this.endIconMode = endIconMode;
        showEndIcon();
    }

    /** 0 removes the icon. */
    public void setEndIconDrawable(int resId) {
        endIconResId = resId;
        endIcon.setImageResource(resId);
        showEndIcon();
    }

    public void setEndIconTintList(ColorStateList tintList) {
        endIcon.setImageTintList(tintList);
    }

    public void setEndIconTintMode(PorterDuff.Mode mode) {
        endIcon.setImageTintMode(mode);
    }

    public void setError(CharSequence error) {
        // Only sets the text, whereas Material also turns the error on for non-empty text.
        errorView.setText(error);
    }

    public void setErrorEnabled(boolean enabled) {
        errorView.setVisibility(enabled ? VISIBLE : GONE);
    }

    private void showEndIcon() {
        endIcon.setVisibility(endIconMode == END_ICON_CUSTOM && endIconResId != 0 ? VISIBLE : GONE);
    }
}
