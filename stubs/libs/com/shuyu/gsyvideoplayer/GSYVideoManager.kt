// Stands in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): keeps the player
// that plays now and the one in the full window, for pause/resume/release and the back key.
package com.shuyu.gsyvideoplayer

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

object GSYVideoManager {

    private var current: StandardGSYVideoPlayer? = null
    private var fullWindow: StandardGSYVideoPlayer? = null

    internal fun setCurrent(player: StandardGSYVideoPlayer) {
        if (current != null && current !== player) current!!.release()
        current = player
    }

    internal fun setFullWindow(player: StandardGSYVideoPlayer?) {
        fullWindow = player
    }

    /** Leaves the full window when a player of this context is in it; false otherwise. */
    @JvmStatic
    fun backFromWindowFull(context: Context?): Boolean {
        val player = fullWindow ?: return false
        if (player.context !== context) return false
        player.exitFullscreen()
        return true
    }

    @JvmStatic
    fun releaseAllVideos() {
        val player = current
        current = null
        player?.release()
        fullWindow?.exitFullscreen()
    }

    @JvmStatic
    fun onPause() {
        current?.onVideoPause()
    }

    @JvmStatic
    fun onResume() {
        current?.onVideoResume()
    }
}
