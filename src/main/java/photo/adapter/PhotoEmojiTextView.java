package photo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of a hint in the keyboard's hint strip. */
public class PhotoEmojiTextView extends TextView {

    public PhotoEmojiTextView(Context context) {
        super(context);
    }

    public PhotoEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
