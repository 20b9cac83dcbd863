package com.jalroza.queenofdreamerbuyer.ui.productdetail

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.R
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import java.util.regex.Pattern

/**
 * Plays the clip of the extra "url" (a YouTube link) full screen, once the player is ready.
 */
class VideoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        val videoId = youTubeId(intent.getStringExtra("url").orEmpty())
        val player = findViewById<YouTubePlayerView>(R.id.youtubePlayerView)
        lifecycle.addObserver(player)
        player.initialize(YouTubePlayerInitListener { initializedYouTubePlayer ->
            initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                override fun onReady() {
                    initializedYouTubePlayer.loadVideo(videoId, 0f)
                }
            })
        }, true)
    }

    companion object {
        /**
         * The id after youtu.be/, watch?v=, /videos/ or embed/, up to the first #, & or ? (the rule
         * ProductDetailFragment uses for its thumbnail); a text with none of these is taken as the id.
         */
        fun youTubeId(url: String): String {
            val matcher = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(url)
            return if (matcher.find()) matcher.group() else url.trim()
        }
    }
}
