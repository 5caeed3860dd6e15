/*
 * Plays the game's short sound effects through a SoundPool and loops background music through a
 * MediaPlayer. The constructor builds both but leaves effects and music off; loadSounds or
 * setSoundEnabled(true) must run before playSound does anything. setMusicEnabled records whether
 * music should play, onPause and onResume stop and restart it with the activity lifecycle, and
 * onDestroy releases both players, after which the object cannot be reused.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;

public class SoundManager {
/*	Sonidos
0: Join
1: Rotate(clockwise)
2: Rotate(Anticlockwise)
3: Shuffle
4: applause
*/
    private final SoundPool sp;
    private final MediaPlayer music;
    private boolean music_enabled;
    private boolean sound_enabled;
    /**
     * Holds SoundPool sample IDs indexed by the SOUND_ constants; only slots 0 to 4 are filled.
     */
    private final int[] soundIds = new int[10];
    public static final int SOUND_JOIN=0;
    public static final int SOUND_ROTATION1=1;
    public static final int SOUND_ROTATION2=2;
    public static final int SOUND_SHUFFLE=3;
    public static final int SOUND_APPLAUSE=4;

    @SuppressWarnings("deprecation")
    public SoundManager(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older Android versions need the legacy constructor: at most 5 simultaneous streams
            // on the music stream.
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            sp = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(audioAttributes).build();
        }
        music_enabled=sound_enabled=false;
        // MediaPlayer.create returns null if the resource cannot be prepared, so the music methods
        // guard against a null player.
        music = MediaPlayer.create(context, R.raw.musica);
        if (music != null) {
            music.setLooping(true);
            music.setVolume(80.0f, 80.0f);
        }
    }

    public void loadSounds(Context context){
        soundIds[SOUND_JOIN] = sp.load(context, R.raw.join1, 1);
        soundIds[SOUND_ROTATION1] = sp.load(context, R.raw.rotation1, 1);
        soundIds[SOUND_ROTATION2] = sp.load(context, R.raw.rotation2, 1);
        soundIds[SOUND_SHUFFLE] = sp.load(context, R.raw.mix, 1);
        soundIds[SOUND_APPLAUSE] = sp.load(context, R.raw.applause, 1);

        sound_enabled=true;
    }

    public void playSound(int soundID)
    {
        if(!sound_enabled)return;
        try{
            // Plays at full left and right volume, priority 1, no loop and normal rate. An
            // out-of-range index throws, and the catch swallows it silently.
            sp.play(soundIds[soundID], 1, 1, 1, 0, 1.0f);
        }catch( Exception localException )
        {
        }
    }

    /**
     * Reloads every sample when enabled and unloads them when disabled, so toggling frees memory
     * but makes new IDs that may not be ready right after loading.
     */
    public void setSoundEnabled(boolean enabled, Context context)
    {
        if(enabled){
            soundIds[SOUND_JOIN] = sp.load(context, R.raw.join1, 1);
            soundIds[SOUND_ROTATION1] = sp.load(context, R.raw.rotation1, 1);
            soundIds[SOUND_ROTATION2] = sp.load(context, R.raw.rotation2, 1);
            soundIds[SOUND_SHUFFLE] = sp.load(context, R.raw.mix, 1);
            soundIds[SOUND_APPLAUSE] = sp.load(context, R.raw.applause, 1);
        }else{
            sp.unload(soundIds[SOUND_APPLAUSE]);
            sp.unload(soundIds[SOUND_SHUFFLE]);
            sp.unload(soundIds[SOUND_ROTATION2]);
            sp.unload(soundIds[SOUND_ROTATION1]);
            sp.unload(soundIds[SOUND_JOIN]);
        }
        sound_enabled=enabled;
    }

    public void setMusicEnabled(boolean enabled)
    {
        if (music != null)
        {
            // Pausing only a playing player and starting only a stopped one avoids redundant state
            // changes when the setting is reapplied.
            if(!enabled&&music.isPlaying())music.pause();
            else if(enabled&&!music.isPlaying())music.start();
            music_enabled=enabled;
        }
    }

    /**
     * Leaves music_enabled unchanged, so onResume can restart the music; a null player throws here
     * and is recorded in Crashlytics instead of crashing.
     */
    public void onPause()
    {
        try{
            if(music.isPlaying())
             music.pause();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onResume()
    {
        try{
            if(music_enabled&&(!music.isPlaying())){
                music.start();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onDestroy()
    {
        if (music != null)
        {
            music.stop();
            music.release();
        }
        if (this.sp != null) {
            this.sp.release();
        }
    }
}
