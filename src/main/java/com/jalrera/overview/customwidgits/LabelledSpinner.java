/*
 * Compound widget built in code: a vertical LinearLayout holding a label, a Spinner and a red
 * error line, added in that order at full width. Callers fill the spinner with setItemsArray or
 * reach it through getSpinner, and drive the error line with setDefaultErrorText and
 * setDefaultErrorEnabled.
 */
package com.jalrera.overview.customwidgits;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A label (android:text of the layout tag, if any) above a Spinner, with an error line below it
 * that is hidden until setDefaultErrorEnabled(true).
 */
public class LabelledSpinner extends LinearLayout {

    private TextView labelText = null;
    private Spinner spinner = null;
    private TextView errorText = null;

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The one-entry attribute array makes index 0 android:text; recycle comes after the read
        // because a recycled TypedArray must not be used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = typedArray.getText(0);
        typedArray.recycle();

        labelText = new TextView(context);
        labelText.setText(label);
        // With no android:text the label is GONE and takes no space.
        labelText.setVisibility(label == null ? View.GONE : View.VISIBLE);
        addView(labelText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        errorText.setVisibility(View.GONE);
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setItemsArray(String[] items) {
        // Each call replaces the adapter, so an earlier item list is discarded.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        errorText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the text does not show it; setDefaultErrorEnabled(true) does.
     */
    public void setDefaultErrorText(String text) {
        errorText.setText(text);
    }
}
