/*
 * Plays one audio file at a time and toggles it. Calling play with the index already playing stops
 * it, while any other index stops the current file and starts the new one. currentIndex and
 * mediaPlayer hold the shared state, with -1 meaning nothing is playing. Each start, stop,
 * completion or error reports an index and a playing flag through showAudioWave. A fresh
 * MediaPlayer is created for each start and freed through release.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles low-level audio playback and notifies interested listeners
 */
public final class AudioPlayer {

    public int currentIndex = -1;
    public MediaPlayer mediaPlayer;

    /**
     * Stops any currently playing audio; if the requested index was the one playing,
     * playback stays stopped, otherwise starts playing the audio file at the requested index
     *
     * @param index A value that uniquely identifies the audio file
     * @param file The audio file to play
     * @param showAudioWave To start or stop showing the playing wave
     */
    public final void play( final int index,  final File file,  final Function2<? super Integer, ? super Boolean, Unit> showAudioWave) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(showAudioWave, "showAudioWave");
        MediaPlayer currentPlayer = this.mediaPlayer;
        // Example: if index 2 is playing, play(2, …) stops it, reports (2, false) and returns with
        // currentIndex -1. play(5, …) instead reports (2, false) and goes on to start index 5.
        if (currentPlayer != null && currentPlayer.isPlaying() && this.currentIndex != -1) {
            currentPlayer.stop();
            this.release();
            // currentIndex still holds the old value here, so the stop is reported for the old
            // item before it is compared with the requested one.
            showAudioWave.invoke(this.currentIndex, Boolean.FALSE);
            if (this.currentIndex == index) {
                this.currentIndex = -1;
                return;
            }

            this.currentIndex = -1;
        }

         final MediaPlayer mediaPlayer = new MediaPlayer();

        MediaPlayer.OnCompletionListener completionListener = (mp) -> {
            onPlaybackComplete(AudioPlayer.this, showAudioWave, index, mp);
        };
        mediaPlayer.setOnCompletionListener(completionListener);
        MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
            return onPlaybackError(AudioPlayer.this, showAudioWave, index, mp, what, extra);
        };
        mediaPlayer.setOnErrorListener(errorListener);
        // Stored before prepare so that release can free this player if preparing fails.
        this.mediaPlayer = mediaPlayer;

        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
        } catch (IOException e) {
           // On a failed prepare no start is reported and currentIndex is left unchanged.
           e.printStackTrace();
           this.release();
           return;
        }

         MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.start();
        }

        showAudioWave.invoke(index, Boolean.TRUE);
        this.currentIndex = index;
    }

    /**
     * Resets and frees the current player and clears the field, so a second call finds null and
     * does nothing.
     */
    public final void release() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.reset();
            player.release();
        }

        this.mediaPlayer = null;
    }

    /**
     * Completion and error do the same cleanup: free the player, report (index, false) and mark
     * nothing playing. The index is the one captured when the listener was set.
     */
    public static final void onPlaybackComplete(AudioPlayer audioPlayer, Function2<? super Integer, ? super Boolean, Unit> showAudioWave, int index, MediaPlayer it) {
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        Intrinsics.checkNotNullParameter(showAudioWave, "$showAudioWave");
        audioPlayer.release();
        showAudioWave.invoke(index, Boolean.FALSE);
        audioPlayer.currentIndex = -1;
    }

    public static final boolean onPlaybackError(AudioPlayer audioPlayer, Function2<? super Integer, ? super Boolean, Unit> showAudioWave, int index, MediaPlayer mediaPlayer, int what, int extra) {
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        Intrinsics.checkNotNullParameter(showAudioWave, "$showAudioWave");
        audioPlayer.release();
        showAudioWave.invoke(index, Boolean.FALSE);
        audioPlayer.currentIndex = -1;
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }
}
