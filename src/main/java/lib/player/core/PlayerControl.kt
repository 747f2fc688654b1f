/*
 * Keeps one MediaPlayer behind the shared instance(). Each playSong swaps in a new player, and
 * pause acts only on the latest one. Preparation is asynchronous, so playback starts in the
 * prepared callback, and startWhenPrepared, set by playSong and cleared by pause, decides whether
 * it starts.
 */
package lib.player.core

import android.media.MediaPlayer
import com.lzx.starrysky.SongInfo

/**
 * The app's one player. playSong streams songInfo.songUrl through a new MediaPlayer, releasing the
 * one before it, so starting a clip stops the clip that was playing.
 */
class PlayerControl private constructor() {

    private var player: MediaPlayer? = null

    /** False once pause is called, so a clip paused while it was still preparing does not start. */
    private var startWhenPrepared = false

    fun playSong(songInfo: SongInfo) {
        player?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        startWhenPrepared = true
        mediaPlayer.setDataSource(songInfo.songUrl)
        // The flag is read when preparation ends, not now, so a pause in between keeps the clip
        // silent.
        mediaPlayer.setOnPreparedListener { if (startWhenPrepared) it.start() }
        mediaPlayer.prepareAsync()
    }

    fun pause() {
        startWhenPrepared = false
        val mediaPlayer = player ?: return
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    companion object {
        private val playerControl = PlayerControl()

        fun instance(): PlayerControl = playerControl
    }
}
