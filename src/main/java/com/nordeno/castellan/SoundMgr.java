/*
 * Plays numbered sound effects through one shared instance. All clips are loaded at construction
 * and held through soft references, so the collector may reclaim them. play checks the sound
 * preference and a 500 ms throttle, then reloads a clip whose reference was cleared and plays it.
 * An ID with no file name never gets a reference, so play beeps for it instead. The IDs index both
 * kClipFilename and the reference array, so the constants, kClipCnt and the name list must stay
 * aligned.
 */
package com.nordeno.castellan;

import java.applet.Applet;
import java.applet.AudioClip;
import java.lang.ref.SoftReference;
import java.net.URL;

//////////////////////////////////////////////////////////////////////
//                            SoundMgr

class SoundMgr
{
    static final int kUserError = 0;
    static final int kGate = 1;
    static final int kCollapse = 2;
    static final int kBladeHit = 3;
    static final int kArrowHit = 4;
    static final int kScareHit = 5;
    static final int kFireHit = 6;
    static final int kWaterHit = 7;
    static final int kOilHit = 8;
    static final int kRamHit = 9;
    static final int kWallHit = 10;
    static final int kWin = 11;
    static final int kBegin = 12;
    static final int kArrow = 13;
    static final int kUnsheath = 14;
    static final int kDefend = 15;
    static final int kMove = 16;
    static final int kAppear = 17;
    static final int kMovie = 18;

    /**
     * Must equal the number of IDs and the length of kClipFilename.
     */
    static final int kClipCnt = 19;

    /**
     * An empty name marks an ID with no audio file; loadClip skips it and play beeps for it.
     */
    static final String[] kClipFilename ={
        "",                 // 0: kUserError
        "gate.wav",         // 1: kGate
        "",                 // 2: kCollapse
        "bladehit.wav",     // 3: kBladeHit
        "arrowhit.wav",     // 4: kArrowHit
        "scare.wav",        // 5: kScareHit
        "fire.wav",         // 6: kFireHit
        "water.wav",        // 7: kWaterHit
        "oilhit.wav",       // 8: kOilHit
        "ramhit.wav",       // 9: kRamHit
        "wallhit.wav",      // 10: kWallHit
        "win.wav",          // 11: kWin
        "begin.wav",        // 12: kBegin
        "arrow.wav",        // 13: kArrow
        "unsheath.wav",     // 14: kUnsheath
        "defend.wav",       // 15: kDefend
        "march.wav",        // 16: kMove
        "appear.wav",       // 17: kAppear
        "movie.wav"         // 18: kMovie
        };

    /**
     * A request within this time of the last played clip is dropped, not queued; beeps and failed
     * loads do not reset the timer.
     */
    static final long kMinSoundDurationMillis = 500;

    private static SoundMgr itsInst = new SoundMgr();

    /**
     * A null entry means no file was loaded; a cleared reference means the clip was loaded and
     * later collected.
     */
    private SoftReference itsClips[] = new SoftReference[kClipCnt];
    private long lastSoundTime = 0;

    private AudioClip curMusicClip = null;
    private boolean playingMusic = false;

    public static SoundMgr inst()
    {
        return itsInst;
    }

    void play(int clip)
    {
        Assert.a(clip >= 0 && clip < kClipCnt , "Bad Clip ID.");

        if (!Prefs.inst().getPlaySounds())
            return;

        // throttle sound requests
        if (System.currentTimeMillis() - lastSoundTime < kMinSoundDurationMillis)
        {
            return;
        }

        if (itsClips[clip] == null)
            MyUtil.beep();
        else 
        {
            // The clip can be reclaimed again at any moment, so it is fetched once more and
            // null-checked below.
            if (itsClips[clip].get() == null)
            {
                loadClip(clip);
            }

            AudioClip audio = (AudioClip) itsClips[clip].get();

            if (audio != null)
            {
                audio.play();
                lastSoundTime = System.currentTimeMillis();
            }
            else
            {
                MyUtil.db("no clip");
            }
        }
    }

    private void loadClip(int clip)
    {
        if (kClipFilename[clip].length() == 0)
            return;
        // Clips are looked up under /audio on the class path and built with Applet.newAudioClip.
        URL url = getClass().getResource("/audio/" + kClipFilename[clip]);
        AudioClip audioClip = Applet.newAudioClip(url);
        itsClips[clip] = new SoftReference(audioClip);
    }

    private SoundMgr()
    {
        // pre-load all clips
        for (int i = 0; i < kClipCnt; ++i)
        {
            loadClip(i);
        }
    }
}
