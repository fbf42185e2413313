package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's listener: a colour was tapped (see
 * ColorPickerDialogBuilder).
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
