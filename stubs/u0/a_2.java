package u0;

import android.content.DialogInterface;

/** Stand-in for the colour picker library's ok listener: the chosen colour (see u0.b_2). */
public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
