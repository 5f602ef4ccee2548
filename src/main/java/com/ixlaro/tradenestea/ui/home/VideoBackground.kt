/*
 * Plays a video full-screen through a VideoView hosted in Compose, looping, with both channels at
 * zero volume.
 */
package com.ixlaro.tradenestea.ui.home

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Plays the chosen video muted and looping behind the content.
 */
@Composable
fun VideoBackground(uri: Uri) {
    AndroidView(
        factory = { context ->
            VideoView(context).apply {
                // The listener is set before the URI, so it is in place when preparation finishes.
                // It starts every load, including loads from update.
                setOnPreparedListener { player ->
                    player.isLooping = true
                    player.setVolume(0f, 0f)
                    start()
                }
                setVideoURI(uri)
            }
        },
        update = { it.setVideoURI(uri) },
        modifier = Modifier.fillMaxSize()
    )
}
