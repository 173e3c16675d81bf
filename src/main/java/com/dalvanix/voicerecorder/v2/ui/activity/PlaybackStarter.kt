/*
 * Starts playback as soon as a media player finishes preparing.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.media.MediaPlayer

object PlaybackStarter : MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer) {
        player.start()
    }
}
