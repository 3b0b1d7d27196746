package unnamed;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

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
    public final void play( final int index,  final File file,  final fi1<? super Integer, ? super Boolean, nj4> showAudioWave) {
        x02.f(file, "file");
        x02.f(showAudioWave, "showAudioWave");
        MediaPlayer currentPlayer = this.mediaPlayer;
        if (currentPlayer != null && currentPlayer.isPlaying() && this.currentIndex != -1) {
            currentPlayer.stop();
            this.release();
            showAudioWave.o(this.currentIndex, Boolean.FALSE);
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
        this.mediaPlayer = mediaPlayer;

        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
        } catch (IOException e) {
           e.printStackTrace();
        }

         MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.start();
        }

        showAudioWave.o(index, Boolean.TRUE);
        this.currentIndex = index;
    }

    public final void release() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.reset();
            player.release();
        }

        this.mediaPlayer = null;
    }

    public static final void onPlaybackComplete(AudioPlayer audioPlayer, fi1 showAudioWave, int index, MediaPlayer it) {
        x02.f(audioPlayer, "this$0");
        x02.f(showAudioWave, "$showAudioWave");
        audioPlayer.release();
        showAudioWave.o(index, Boolean.FALSE);
        audioPlayer.currentIndex = -1;
    }

    public static final boolean onPlaybackError(AudioPlayer audioPlayer, fi1 showAudioWave, int index, MediaPlayer mediaPlayer, int what, int extra) {
        x02.f(audioPlayer, "this$0");
        x02.f(showAudioWave, "$showAudioWave");
        audioPlayer.release();
        showAudioWave.o(index, Boolean.FALSE);
        audioPlayer.currentIndex = -1;
        return false;
    }
}
