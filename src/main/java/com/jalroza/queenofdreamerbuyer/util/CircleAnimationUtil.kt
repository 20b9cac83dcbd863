/*
 * Set it up with the chained setters, then call startAnimation. The copy is an ImageView added to
 * the window's decor view at the target's window position, so it draws over the content. If the
 * activity, target or destination is unset, startAnimation returns without doing anything. A
 * caller's listener is added after the one that removes the copy.
 */
package com.jalroza.queenofdreamerbuyer.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Flies a copy of the target view to the destination view (moving and shrinking it), then
 * removes the copy and notifies the listener.
 */
class CircleAnimationUtil {

    private var activity: Activity? = null
    private var targetView: View? = null
    private var destView: View? = null
    /**
     * The duration is in milliseconds and stays 1000 unless setMoveDuration changes it.
     */
    private var moveDuration: Long = 1000
    private var listener: Animator.AnimatorListener? = null

    fun attachActivity(activity: Activity): CircleAnimationUtil? {
        this.activity = activity
        return this
    }

    fun setTargetView(view: View): CircleAnimationUtil? {
        targetView = view
        return this
    }

    fun setMoveDuration(duration: Int): CircleAnimationUtil? {
        moveDuration = duration.toLong()
        return this
    }

    fun setDestView(view: View): CircleAnimationUtil? {
        destView = view
        return this
    }

    fun setAnimationListener(listener: Animator.AnimatorListener): CircleAnimationUtil? {
        this.listener = listener
        return this
    }

    fun startAnimation() {
        val act = activity ?: return
        val target = targetView ?: return
        val dest = destView ?: return
        val decor = act.window.decorView as ViewGroup

        val targetLoc = IntArray(2).also { target.getLocationInWindow(it) }
        val destLoc = IntArray(2).also { dest.getLocationInWindow(it) }
        // The size is at least 1 pixel, so a target that is not laid out yet still gives a valid
        // size and a nonzero divisor for the scale.
        val width = maxOf(target.width, 1)
        val height = maxOf(target.height, 1)

        val copy = ImageView(act)
        // Only an ImageView target's drawable is copied, so any other target flies as an empty
        // image.
        if (target is ImageView) copy.setImageDrawable(target.drawable)
        copy.scaleType = ImageView.ScaleType.CENTER_CROP
        copy.layoutParams = FrameLayout.LayoutParams(width, height)
        copy.x = targetLoc[0].toFloat()
        copy.y = targetLoc[1].toFloat()
        decor.addView(copy)

        // Scale around the centre, so move the centre of the copy onto the centre of the destination.
        val endX = destLoc[0] + dest.width / 2f - width / 2f
        val endY = destLoc[1] + dest.height / 2f - height / 2f
        // The copy shrinks to the width ratio and never grows. Example: a 200-pixel target with a
        // 50-pixel destination gives 0.25, a 400-pixel destination gives 1, and an unmeasured
        // destination gives 0.1.
        val endScale = if (dest.width > 0) minOf(1f, dest.width.toFloat() / width) else 0.1f

        val set = AnimatorSet()
        // All five animators run together over moveDuration, and the copy fades to half opacity.
        set.playTogether(
            ObjectAnimator.ofFloat(copy, View.X, copy.x, endX),
            ObjectAnimator.ofFloat(copy, View.Y, copy.y, endY),
            ObjectAnimator.ofFloat(copy, View.SCALE_X, 1f, endScale),
            ObjectAnimator.ofFloat(copy, View.SCALE_Y, 1f, endScale),
            ObjectAnimator.ofFloat(copy, View.ALPHA, 1f, 0.5f)
        )
        set.duration = moveDuration
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The copy is removed when the animation ends even if no listener was given, so
                // the decor view is left as it was.
                decor.removeView(copy)
            }
        })
        listener?.let { set.addListener(it) }
        set.start()
    }
}
