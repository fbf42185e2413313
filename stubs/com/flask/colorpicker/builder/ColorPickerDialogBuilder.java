/*
 * Unlike the library's drawn colour wheel, this builder shows rows of fixed colour swatches; a tap
 * selects one, and ok passes it on.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker library's dialog builder: a dialog with rows of colours to
 * choose; a tap selects one, and ok hands the selected colour to the ColorPickerClickListener.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int selectedColor;
    private int density = 12;
    private OnColorSelectedListener selectListener;
    private String okText;
    private ColorPickerClickListener okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private boolean showCode;
    private int codeColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /** The title. */
    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The colour selected at first. */
    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /** The wheel's look. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // The wheel type is ignored here, while the library uses it to choose how the wheel is
        // drawn.
        return this;
    }

    /** How many hues a row holds. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text,
                                                     ColorPickerClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text,
                                                     DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /** Whether the selected colour's code shows. */
    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showCode = show;
        return this;
    }

    /** The colour of that code's text. */
    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        codeColor = color;
        return this;
    }

    public AlertDialog build() {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        final TextView code = new TextView(context);
        code.setTextColor(codeColor);
        // The library's colour edit is an editable hex field, but here the code is read-only text.
        code.setVisibility(showCode ? View.VISIBLE : View.GONE);
        showCode(code);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        float[][] shades = {{1f, 1f}, {1f, 0.6f}, {0.4f, 1f}, {0f, 0f}};
        for (float[] shade : shades) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                final int color = shade[0] == 0f
                        ? Color.HSVToColor(new float[]{0f, 0f, i / (float) (density - 1)})
                        : Color.HSVToColor(new float[]{360f * i / density, shade[0], shade[1]});
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedColor = color;
                        showCode(code);
                        if (selectListener != null) {
                            selectListener.onColorSelected(color);
                        }
                    }
                });
                row.addView(swatch, size, size);
            }
            grid.addView(row);
        }
        grid.addView(code);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }

    private void showCode(TextView code) {
        code.setText(String.format("#%08X", selectedColor));
    }
}
