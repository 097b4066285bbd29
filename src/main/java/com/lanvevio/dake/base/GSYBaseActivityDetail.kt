package com.lanvevio.dake.base

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * A page with a video player in it: the subclass gives the player and its options, and
 * initVideoBuilderMode applies them. The video pauses, resumes and is released with the page;
 * the player's full-screen button opens the full window (back leaves it, see BaseActivity).
 */
abstract class GSYBaseActivityDetail<T : StandardGSYVideoPlayer> : BaseActivity() {

    abstract fun getGSYVideoPlayer(): T

    abstract fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder

    /** Called after the player went to the full window. */
    abstract fun clickForFullScreen()

    /** Whether the full window may follow the device's rotation. */
    abstract fun getDetailOrientationRotateAuto(): Boolean

    fun initVideoBuilderMode() {
        val player = getGSYVideoPlayer()
        getGSYVideoOptionBuilder().build(player)
        player.fullscreenButton.setOnClickListener {
            player.startWindowFullscreen()
            clickForFullScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}
