package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoChooseKeypadImageActivity;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimeStartHomeActivityTest {

    @Test
    public void homeButtonOpensEditorWithKeyPreview() {
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        home.editorButton.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoChooseKeypadImageActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("NotificationFlg", true));

        PhotoChooseKeypadImageActivity editor =
                Robolectric.buildActivity(PhotoChooseKeypadImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View keyQ = editor.findViewById(R.id.buttonq);
        assertTrue(keyQ.getBackground() instanceof NinePatchDrawable);
        assertTrue(editor.findViewById(R.id.relativeChangeWight).getBackground() != null);
    }
}
