// Audio stand-in: Robolectric's MediaPlayer plays nothing and knows no media, so
// MediaPlayer.create(context, R.raw.x) returns null. This shadow makes each raw resource known
// media of its real length (read from the WAV file with javax.sound), then lets Robolectric's
// player run: prepared, start, pause, looping and completion follow the main looper's clock.
package com.cyrolia.realjigsawpuzzlesfree2.audio;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@Implements(MediaPlayer.class)
public class ShadowRawMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    protected static MediaPlayer create(Context context, int resId) {
        try (InputStream raw = new BufferedInputStream(context.getResources().openRawResource(resId));
             AudioInputStream audio = AudioSystem.getAudioInputStream(raw)) {
            int ms = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId),
                    new MediaInfo(ms, 0));
        } catch (Exception e) {
            // Not a readable sound: left unknown, so create returns null as on a device.
        }
        return ShadowMediaPlayer.create(context, resId);
    }

    /**
     * Robolectric's player schedules the next loop of a looping sound twice (once here, once more
     * after the completion event), so the pending events would double with every loop. Pending
     * events are dropped before each start, which keeps one loop scheduled.
     */
    @Override
    public void doStart() {
        getHandler().removeMessages(MEDIA_EVENT);
        super.doStart();
    }
}
