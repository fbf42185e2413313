/*
 * Drives the home screen as a user would under Robolectric. Its first start must schedule a
 * reminder alarm aimed at PhotoShowPhotoNotification, and a later start must not. Its editor
 * button must open PhotoChooseKeypadImageActivity with NotificationFlg set to false, and that
 * editor must give the Q key a nine-patch background within three seconds. Its online themes
 * button must open PhotoListThemeActivity.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoChooseKeypadImageActivity;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoShowPhotoNotification;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import photo.online.PhotoListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class AnimeStartHomeActivityTest {

    @Test
    public void homeButtonsOpenEditorWithKeyPreviewAndOnlineThemes() {
        AnimeStartHomeActivity home = Screens.home();
        // the first start sets the first reminder, once
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        assertEquals(PhotoShowPhotoNotification.class.getName(),
                shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        // Cancelling the alarm by hand lets the null check below show that the second start
        // scheduled nothing new, instead of finding the first alarm again.
        home.getSystemService(AlarmManager.class).cancel(reminder.operation);
        Screens.home();
        assertNull(alarms.getNextScheduledAlarm());

        home.editorButton.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoChooseKeypadImageActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this fails unless the extra was put explicitly as false.
        assertFalse(intent.getBooleanExtra("NotificationFlg", true));

        // The editor is built from the very intent home started, so it sees the same extras.
        PhotoChooseKeypadImageActivity editor =
                Robolectric.buildActivity(PhotoChooseKeypadImageActivity.class, intent).setup().get();
        // Advancing the fake clock three seconds lets the editor's delayed main-thread work run
        // before its views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(editor.findViewById(R.id.buttonq).getBackground() instanceof NinePatchDrawable);
        assertTrue(editor.findViewById(R.id.relativeChangeWight).getBackground() != null);

        home.onlineThemesButton.performClick();
        assertEquals(PhotoListThemeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
