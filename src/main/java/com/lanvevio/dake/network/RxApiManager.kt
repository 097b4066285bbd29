package com.lanvevio.dake.network

import rx.Subscription

/**
 * Keeps running requests under a tag (an upload under its local file path), so that one can be
 * cancelled by its tag.
 */
class RxApiManager private constructor() {

    private val subscriptions = HashMap<String, Subscription>()

    fun add(tag: String, subscription: Subscription) {
        subscriptions[tag] = subscription
    }

    /**
     * Unsubscribes the request kept under tag, which drops its result, and forgets it.
     */
    fun cancel(tag: String) {
        subscriptions.remove(tag)?.unsubscribe()
    }

    companion object {
        private val instance = RxApiManager()

        @JvmStatic
        fun get(): RxApiManager = instance
    }
}
