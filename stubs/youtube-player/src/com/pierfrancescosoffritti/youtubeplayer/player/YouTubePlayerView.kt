// A stand-in for the old YouTube player library (package com.pierfrancescosoffritti.youtubeplayer.player),
// which no registry here serves: only the members the app calls. It plays nothing; it is a plain view that
// shows which clip it holds and whether it plays.
package com.pierfrancescosoffritti.youtubeplayer.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * initialize hands the player to the listener once the view is ready, then tells the player's
 * listeners onReady (both posted to the main thread, as the real player answers later). Observing a
 * lifecycle pauses the clip on stop and releases it on destroy.
 */
class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), LifecycleObserver {

    private val player = Player()

    /** The id of the clip loaded, null before any. */
    val videoId: String? get() = player.videoId
    val isPlaying: Boolean get() = player.playing

    init {
        show()
    }

    fun initialize(initListener: YouTubePlayerInitListener, handleNetworkEvents: Boolean) {
        Handler(Looper.getMainLooper()).post {
            initListener.onInitSuccess(player)
            player.listeners.forEach { it.onReady() }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = player.pause()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        player.listeners.clear()
        player.pause()
    }

    private fun show() {
        text = when {
            player.videoId == null -> "No clip"
            player.playing -> "Playing clip ${player.videoId}"
            else -> "Clip ${player.videoId} (paused)"
        }
    }

    private inner class Player : YouTubePlayer {
        val listeners = mutableListOf<AbstractYouTubePlayerListener>()
        var videoId: String? = null
        var playing = false

        override fun addListener(listener: AbstractYouTubePlayerListener): Boolean = listeners.add(listener)

        override fun loadVideo(videoId: String, startSeconds: Float) {
            this.videoId = videoId
            playing = true
            show()
        }

        override fun pause() {
            playing = false
            show()
        }
    }
}
