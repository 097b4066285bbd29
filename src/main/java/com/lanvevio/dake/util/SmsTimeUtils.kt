package com.lanvevio.dake.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Countdown on the "send SMS code" button: 60 s, one tick a second, the button disabled meanwhile.
 */
object SmsTimeUtils {
    const val COUNTDOWN_MS = 60_000L

    private var mType = 0
    private var timer: CountDownTimer? = null

    /**
     * Picks the timer of a screen (type). reset stops a countdown that is still running.
     * Returns true while a countdown of that type runs.
     */
    fun check(type: Int, reset: Boolean): Boolean {
        if (reset || type != mType) {
            timer?.cancel()
            timer = null
        }
        mType = type
        return timer != null
    }

    /** Shows "Ns" on the view for 60 s, then gives back its label and enables it again. */
    fun startCountdown(view: TextView) {
        val label = view.text
        timer?.cancel()
        view.isEnabled = false
        timer = object : CountDownTimer(COUNTDOWN_MS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                timer = null
                view.text = label
                view.isEnabled = true
            }
        }.start()
    }
}
