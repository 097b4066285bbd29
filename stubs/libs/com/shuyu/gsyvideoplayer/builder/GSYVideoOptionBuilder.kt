// Stands in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer.builder): collects
// the player options; build(player) gives the player its URL, title and cover (the touch,
// rotation, lock and seek options have no effect on a player that plays nothing).
package com.shuyu.gsyvideoplayer.builder

import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {

    private var thumbImageView: View? = null
    private var url: String? = null
    private var cacheWithPlay = false
    private var videoTitle: String? = null

    fun setThumbImageView(view: View?) = apply { thumbImageView = view }
    fun setUrl(url: String?) = apply { this.url = url }
    fun setCacheWithPlay(cache: Boolean) = apply { cacheWithPlay = cache }
    fun setVideoTitle(title: String?) = apply { videoTitle = title }
    fun setIsTouchWiget(touch: Boolean) = this
    fun setRotateViewAuto(auto: Boolean) = this
    fun setLockLand(lock: Boolean) = this
    fun setShowFullAnimation(show: Boolean) = this
    fun setNeedLockFull(need: Boolean) = this
    fun setSeekRatio(ratio: Float) = this

    fun build(player: StandardGSYVideoPlayer) {
        player.thumbImageView = thumbImageView
        player.setUp(url, cacheWithPlay, videoTitle)
    }
}
