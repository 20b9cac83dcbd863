/*
 * Helpers for the paged reward-product test. One writes a copy of the default seed whose reward
 * products are rebuilt from every product SKU. The other feeds a RecyclerView a touch drag
 * upwards.
 */
package com.jalroza.queenofdreamerbuyer.reward

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** The seed with one 100-point reward product per SKU (15 of them: a page and a half). */
fun manyRewardsDataFile(): File {
    val json = JsonParser.parseString(File("stubs/shop-server/data.json").readText()).asJsonObject
    val rewards = JsonArray()
    for (p in json.getAsJsonArray("products").map { it.asJsonObject }) {
        for (s in p.getAsJsonArray("skus").map { it.asJsonObject }) {
            rewards.add(JsonObject().apply {
                // Ids run 1, 2, 3 and so on in SKU order, because the array grows by one with each
                // add. Every entry costs 100 points.
                addProperty("id", rewards.size() + 1)
                addProperty("productId", p["id"].asInt)
                addProperty("skuId", s["skuId"].asInt)
                addProperty("point", 100)
            })
        }
    }
    json.add("rewardProducts", rewards)
    // Each call writes a new temporary copy that is deleted when the JVM exits, so the shared seed
    // file is never changed.
    return File.createTempFile("rewards", ".json").apply { deleteOnExit(); writeText(json.toString()) }
}

/** A finger drag from the bottom of the list far upwards, in small moves. */
fun dragUp(rv: RecyclerView) {
    val t = SystemClock.uptimeMillis()
    val x = rv.width / 2f
    // The drag starts 2 px above the bottom edge. 80 moves of 40 px, 16 ms apart, travel 3,200 px
    // upwards, then the UP event comes at the last position.
    var y = rv.height - 2f
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    for (i in 1..80) {
        y -= 40f
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, MotionEvent.ACTION_MOVE, x, y, 0))
    }
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 81 * 16L, MotionEvent.ACTION_UP, x, y, 0))
}
