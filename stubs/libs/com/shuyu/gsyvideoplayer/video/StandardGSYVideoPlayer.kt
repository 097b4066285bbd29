// Stands in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video).
// Playing video is the device's job: this plain view holds the video's URL, title and cover,
// and reports the state a user's taps put it in (normal, playing, paused, full window).
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    companion object {
        /**
         * Only three of the library's states: GSYVideoPlayer also has preparing (1), buffering,
         * auto-complete and error states, which this stub never enters.
         */
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PLAYING = 2
        const val CURRENT_STATE_PAUSE = 5
    }

    var url: String? = null
        private set
    var isCacheWithPlay = false
        private set
    var currentState = CURRENT_STATE_NORMAL
        private set
    var isIfCurrentIsFullscreen = false
        private set

    /** Holds the cover view given by the option builder. */
    val thumbImageViewLayout = FrameLayout(context)
    var thumbImageView: View? = null
        set(value) {
            thumbImageViewLayout.removeAllViews()
            field = value
            if (value != null) thumbImageViewLayout.addView(value, LayoutParams(-1, -1))
        }
    val titleTextView = TextView(context)
    val backButton = ImageView(context)
    val startButton = ImageView(context)
    val fullscreenButton = ImageView(context)

    init {
        addView(thumbImageViewLayout, LayoutParams(-1, -1))
        addView(titleTextView, LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        backButton.setImageResource(android.R.drawable.ic_menu_revert)
        addView(backButton, LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
        startButton.setImageResource(android.R.drawable.ic_media_play)
        addView(startButton, LayoutParams(-2, -2, Gravity.CENTER))
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop)
        addView(fullscreenButton, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        startButton.setOnClickListener {
            when (currentState) {
                CURRENT_STATE_PLAYING -> onVideoPause()
                CURRENT_STATE_PAUSE -> onVideoResume()
                else -> startPlayLogic()
            }
        }
    }

    /** Takes the video to show; returns false without a URL. */
    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        release()
        this.url = url
        this.isCacheWithPlay = cacheWithPlay
        titleTextView.text = title
        return true
    }

    /**
     * Unlike GSYVideoPlayer, which prepares the media and passes through a preparing state, this
     * loads nothing and goes straight to playing, after making this the manager's current player,
     * which releases the previous one.
     */
    fun startPlayLogic() {
        if (url.isNullOrEmpty()) return
        GSYVideoManager.setCurrent(this)
        setState(CURRENT_STATE_PLAYING)
    }

    fun onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) setState(CURRENT_STATE_PAUSE)
    }

    fun onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING)
    }

    fun release() {
        exitFullscreen()
        setState(CURRENT_STATE_NORMAL)
    }

    /** Marks the player as shown in the full window until back (or release) leaves it. */
    fun startWindowFullscreen() {
        isIfCurrentIsFullscreen = true
        GSYVideoManager.setFullWindow(this)
    }

    fun exitFullscreen() {
        if (!isIfCurrentIsFullscreen) return
        isIfCurrentIsFullscreen = false
        GSYVideoManager.setFullWindow(null)
    }

    private fun setState(state: Int) {
        currentState = state
        thumbImageViewLayout.visibility = if (state == CURRENT_STATE_NORMAL) View.VISIBLE else View.GONE
        startButton.setImageResource(if (state == CURRENT_STATE_PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
}
