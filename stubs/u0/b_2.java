package u0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import t0.c_2;
import t0.e_2;

/**
 * Stand-in for the colour picker library's dialog builder: a dialog with rows of colours to
 * choose; a tap selects one, and ok hands the selected colour to the a_2 listener.
 */
public class b_2 {

    private final Context context;
    private String title;
    private int selectedColor;
    private int density = 12;
    private e_2 selectListener;
    private String okText;
    private a_2 okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private boolean showCode;
    private int codeColor = Color.BLACK;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 p(Context context) {
        return new b_2(context);
    }

    /** The title. */
    public b_2 m(String title) {
        this.title = title;
        return this;
    }

    /** The colour selected at first. */
    public b_2 g(int color) {
        selectedColor = color;
        return this;
    }

    /** The wheel's look. */
    public b_2 o(c_2.c_3 type) {
        return this;
    }

    /** How many hues a row holds. */
    public b_2 c(int density) {
        this.density = density;
        return this;
    }

    public b_2 k(e_2 listener) {
        selectListener = listener;
        return this;
    }

    public b_2 l(String text, a_2 listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public b_2 j(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /** Whether the selected colour's code shows. */
    public b_2 n(boolean show) {
        showCode = show;
        return this;
    }

    /** The colour of that code's text. */
    public b_2 i(int color) {
        codeColor = color;
        return this;
    }

    public AlertDialog b() {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        final TextView code = new TextView(context);
        code.setTextColor(codeColor);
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
                            selectListener.a(color);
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
                        okListener.a(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }

    private void showCode(TextView code) {
        code.setText(String.format("#%08X", selectedColor));
    }
}
