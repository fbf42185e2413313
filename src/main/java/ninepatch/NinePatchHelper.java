package ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Makes a NinePatchDrawable from a raw .9.png bitmap, whose one-pixel border marks in black the
 * stretchable parts (top and left) and the content area (bottom and right).
 */
public class NinePatchHelper {

    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap, String srcName) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        ArrayList<Integer> xDivs = marks(bitmap, true, 0);
        ArrayList<Integer> yDivs = marks(bitmap, false, 0);
        ArrayList<Integer> xContent = marks(bitmap, true, bitmap.getHeight() - 1);
        ArrayList<Integer> yContent = marks(bitmap, false, bitmap.getWidth() - 1);
        Rect padding = new Rect();
        if (!xContent.isEmpty()) {
            padding.left = xContent.get(0);
            padding.right = width - xContent.get(xContent.size() - 1);
        }
        if (!yContent.isEmpty()) {
            padding.top = yContent.get(0);
            padding.bottom = height - yContent.get(yContent.size() - 1);
        }
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // Res_png_9patch: four counts, two offsets, the padding, one offset, then the divs and
        // the colours, in the platform's byte order.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        chunk.putInt(0);
        for (int div : xDivs) {
            chunk.putInt(div);
        }
        for (int div : yDivs) {
            chunk.putInt(div);
        }
        for (int i = 0; i < colors; i++) {
            chunk.putInt(NO_COLOR);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, srcName);
    }

    /**
     * Start and end (exclusive) of each run of black pixels along one border line, counted inside
     * the border.
     */
    private static ArrayList<Integer> marks(Bitmap bitmap, boolean horizontal, int line) {
        ArrayList<Integer> divs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inside = false;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length && (horizontal ? bitmap.getPixel(i + 1, line)
                    : bitmap.getPixel(line, i + 1)) == Color.BLACK;
            if (black != inside) {
                divs.add(i);
                inside = black;
            }
        }
        return divs;
    }
}
