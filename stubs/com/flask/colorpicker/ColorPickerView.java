package com.flask.colorpicker;

/** Stand-in for the colour picker library's wheel settings (see ColorPickerDialogBuilder). */
public class ColorPickerView {
    /** The wheel's look; the stand-in draws every look as a grid of swatches. */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
