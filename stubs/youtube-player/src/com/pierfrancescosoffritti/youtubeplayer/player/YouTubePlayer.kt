// A stand-in for the old YouTube player library (see YouTubePlayerView.kt): the members the app calls.
package com.pierfrancescosoffritti.youtubeplayer.player

interface YouTubePlayer {
    fun addListener(listener: AbstractYouTubePlayerListener): Boolean
    fun loadVideo(videoId: String, startSeconds: Float)
    fun pause()
}

fun interface YouTubePlayerInitListener {
    fun onInitSuccess(youTubePlayer: YouTubePlayer)
}

/** Player events; the app listens only for onReady. */
abstract class AbstractYouTubePlayerListener {
    open fun onReady() {}
}
