/*
 * Shows a full-screen five-star rating card and reports a single result to RatingManager.listener
 * before closing. onCreate inflates the layout, wires the star views and reads a RatingConfig from
 * the launching intent, ending at once with ERROR if it is absent. onResume plays a staggered
 * intro animation over all five stars and allows back-cancel only after a two-second delay.
 * Tapping a star refills stars up to it, expands the footer, and sets what a content tap does: the
 * fifth star leads to the store or the in-app-review path, and any lower star records never-ask
 * and reports FEEDBACK. Every result passes through finishWith.
 */
package com.mivelor.lib.rating

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.review.ColorRes
import app.review.DrawableRes
import app.review.InAppReview
import app.review.RatingEvent
import app.review.RatingManager
import app.review.RatingManager.RatingConfig
import app.review.RatingManager.Theme
import app.review.RatingPreferences
import app.review.StringRes
import app.review.ViewAnimator
import app.review.getColor
import app.review.getScreenHeight
import app.review.hide
import app.review.reset
import app.review.resize
import app.review.runDelayed
import app.review.margin
import app.review.setRenderCallback
import app.review.show
import app.ui.ratingcard.ScreenBinding

internal class RatingActivity : AppCompatActivity() {
    
    private lateinit var binding: ScreenBinding
    
    private lateinit var config: RatingConfig
    
    private lateinit var stars: List<View>
    
    private lateinit var solid: List<View>
    
    private lateinit var ripples: List<View>
    /**
     * Stays false until two seconds after onResume, so an early back press does nothing.
     */
    private var cancelable = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reset on each creation so back stays blocked until onResume's delayed task sets it
        // again.
        cancelable = false
        // Runs before the config is read so the star lists that onResume animates are always
        // assigned.
        setupViews()
        try {
            // If the extra is missing or of another type, the cast throws, the catch swallows it,
            // and config stays uninitialized for the check below.
            config = intent?.getSerializableExtra(
                "arg_rater_config"
            ) as RatingConfig
        } catch (error: Exception) {
        }
    
        // isInitialized is the only signal that the extra was read; without it, applyTheme would
        // throw on an unassigned lateinit.
        if (this::config.isInitialized) {
            applyTheme(config)
        } else {
            finishWith(RatingEvent.ERROR)
        }
    }
    
    override fun onResume() {
        super.onResume()
    
        runDelayed(2000L) {
            cancelable = true
        }
    
        // Intro pass over all five stars with a 160 ms stagger; hide=true turns the filled stars
        // back into outlines once the sweep ends.
        runDelayed(320L) {
            animateStars(stars.size, 160L, true)
        }
    }
    
    private fun applyTheme(config: RatingConfig) {
        // Only LIGHT gets the light palette; every other theme value falls through to the dark
        // one.
        when (config.theme) {
            Theme.LIGHT -> {
                val lightColorPrimaryDark = getColor(this, ColorRes.lightBackground)
                window.navigationBarColor = lightColorPrimaryDark
                window.statusBarColor = lightColorPrimaryDark
                binding.root.setBackgroundColor(lightColorPrimaryDark)
    
                binding.buttonRow.setBackgroundColor(getColor(this, ColorRes.lightButtonRow))
                binding.actionsLayout.setBackgroundColor(getColor(this, ColorRes.lightDialog))
                binding.footerLayout.setBackgroundColor(getColor(this, ColorRes.lightDialog))
    
                binding.logoImage.setColorFilter(
                    getColor(this, ColorRes.lightIcon), PorterDuff.Mode.SRC_IN
                )
                binding.logoImage.setBackgroundResource(DrawableRes.lightBackground)
                binding.subtitleText.setTextColor(getColor(this, ColorRes.lightText))
                binding.contentLayout.setBackgroundResource(DrawableRes.lightBackground)
            }
            else -> {
                val colorPrimaryDark = getColor(this, ColorRes.darkBackground)
                window.navigationBarColor = colorPrimaryDark
                window.statusBarColor = colorPrimaryDark
                binding.root.setBackgroundColor(colorPrimaryDark)
    
                binding.buttonRow.setBackgroundColor(getColor(this, ColorRes.darkButtonRow))
                binding.actionsLayout.setBackgroundColor(getColor(this, ColorRes.darkDialog))
                binding.footerLayout.setBackgroundColor(getColor(this, ColorRes.darkDialog))
    
                binding.logoImage.setColorFilter(
                    getColor(this, ColorRes.darkIcon), PorterDuff.Mode.SRC_IN
                )
                binding.logoImage.setBackgroundResource(DrawableRes.darkBackground)
                binding.subtitleText.setTextColor(getColor(this, ColorRes.darkText))
                binding.contentLayout.setBackgroundResource(DrawableRes.darkBackground)
            }
        }
        // The divider tint comes from config.color in both branches, so it is set once after the
        // when.
        binding.divider.backgroundTintList = ColorStateList.valueOf(
            getColor(this, config.color)
        )
    }
    
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // super is not called, so a press before the flag is set is simply consumed.
        if (cancelable) {
            finishWith(RatingEvent.CANCEL)
        }
    }
    
    private fun finishWith(event: RatingEvent) {
        // IAR_CANDIDATE shows a toast and clears the candidate preference before the listener
        // hears of it.
        if (event == RatingEvent.IAR_CANDIDATE) {
            Toast.makeText(this, StringRes.laterButton, Toast.LENGTH_LONG).show()
            RatingPreferences.INSTANCE.resetCandidate()
        }
    
        // With no listener set, the result is dropped but the activity still finishes with the
        // exit animation.
        RatingManager.listener?.onResult(event)
        finish()
        overridePendingTransition(0, R.anim.lib_rating_anim_exit)
    }
    
    private fun setupViews() {
        binding.logoImage.setOnClickListener {
            finishWith(RatingEvent.CANCEL)
        }
    
        binding.iconPanel.run {
            // Index i in stars, solid and ripples always refers to the same position, so
            // animations and clicks can address all three lists by one index.
            stars = listOf(icon1, icon2, icon3, icon4, icon5)
            solid = listOf(icon6, icon7, icon8, icon9, icon10)
            ripples = listOf(areaView1, areaView2, areaView3, areaView4, areaView5)
        
            group1.show()
        
            group2.hide()
            group3.hide()
        }
    
        // Position the dialog card once the layout has been measured
        binding.actionsLayout.setRenderCallback {
            val screenHeight = getScreenHeight(this@RatingActivity)
            val actionHeight = binding.actionsLayout.measuredHeight
            val footerHeight = binding.footerLayout.measuredHeight
            // With a screen height of 0, the top margin falls back to half the card's own height.
            // Otherwise it is a third of the leftover space: 1800 screen, 600 actions, 300 footer
            // gives 300.
            if (screenHeight == 0) {
                binding.cardView.margin(
                    top = (actionHeight + footerHeight) / 2
                )
            } else {
                binding.cardView.margin(
                    top = (screenHeight - actionHeight - footerHeight) / 3
                )
            }
        }
    }
    
    private fun animateStars(count: Int, delay: Long, hide: Boolean = false) {
        resetStars()
        // Total is delay × (count + 5), which is when the last star's filled icon finishes
        // scaling. For count 5 at 160 ms: the last star starts at 640, its filled icon starts 320
        // later and runs 640, ending at 1600 = 160 × 10.
        val duration = delay * (count - 1 + 4 + 2)
        for (index in 0 until count) {
            val sDuration = 4L * delay
            val sDelay = delay * index
            ViewAnimator.INSTANCE.rotate(stars[index], 360f, sDuration, sDelay)
            ViewAnimator.INSTANCE.scale(stars[index], 1f, 0f, sDuration, sDelay, false)
            ViewAnimator.INSTANCE.fadeAlpha(ripples[index], 0.5f, 0f, sDuration, sDelay + 2 * delay)
            ViewAnimator.INSTANCE.scale(ripples[index], 0f, 1f, sDuration, sDelay + 2 * delay, false)
            ViewAnimator.INSTANCE.scale(solid[index], 0f, 1f, sDuration, sDelay + 2 * delay, true)
            // After the sweep, each filled icon fades out and its outline star scales back in over
            // 2 × delay.
            if (hide) runDelayed(duration) {
                ViewAnimator.INSTANCE.fadeAlpha(solid[index], 1F, 0F, 2L * delay, 0L)
                ViewAnimator.INSTANCE.scale(stars[index], 0f, 1f, 2L * delay, 0L, true)
            }
        }
        // Click listeners are attached only once all motion has ended, including the hide phase
        // (1600 + 320 = 1920 ms for the intro). Each call replaces the previous listeners.
        runDelayed(duration + if (hide) 2L * delay else 0L) {
            stars.forEach { star ->
                star.setOnClickListener {
                    onStarSelected(stars.indexOf(star))
                }
            }
            solid.forEach { star ->
                star.setOnClickListener {
                    onStarSelected(solid.indexOf(star))
                }
            }
        }
    }
    
    private fun onStarSelected(index: Int) {
        // index is zero-based, so tapping the third star fills three. Without hide the stars stay
        // filled; at an 80 ms stagger, three stars take 80 × 8 = 640 ms.
        animateStars(index + 1, 80L)
    
        // Only the first selection shows the footer. Its height is known only after layout, so the
        // bottom area grows from the actions height to actions plus footer over 320 ms.
        if (binding.footerLayout.visibility == View.GONE) {
            binding.footerLayout.show()
            binding.footerLayout.setRenderCallback {
                binding.bottomLayout.animate()
                val animator = ValueAnimator.ofInt(
                    binding.actionsLayout.measuredHeight,
                    binding.actionsLayout.measuredHeight + binding.footerLayout.measuredHeight
                )
                animator.addUpdateListener {
                    binding.bottomLayout.resize(
                        height = it.animatedValue as Int
                    )
                }
                animator.duration = 320L
                animator.start()
            }
        }
    
        // The top star offers rating. A content tap opens the store once InAppReview's deadline
        // has passed, and otherwise ends as an in-app-review candidate.
        if (index == stars.size - 1) {
            binding.titleText.text = getString(StringRes.rateButton)
            binding.contentLayout.setOnClickListener {
                val check = InAppReview.isDeadlinePassed()
                if (check) {
                    openStore()
                } else {
                    finishWith(RatingEvent.IAR_CANDIDATE)
                }
            }
        } else {
            binding.titleText.text = getString(StringRes.title)
            binding.contentLayout.setOnClickListener {
                // Any lower rating stores never-ask before reporting FEEDBACK.
                RatingPreferences.INSTANCE.setNeverAsk(true)
                finishWith(RatingEvent.FEEDBACK)
            }
        }
    }
    
    /**
     * Clears leftover animation state and restores the group visibility so each animateStars run
     * starts from the same layout.
     */
    private fun resetStars() {
        stars.forEach { it.reset() }
        solid.forEach { it.reset() }
        ripples.forEach { it.reset() }
        binding.iconPanel.run {
            group1.show()
            group2.hide()
            group3.hide()
        }
    }
    
    private fun openStore() {
        // Tries the market: scheme first and falls back to the web store page when no app handles
        // it.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName"),
            )
            //noinspection WrongConstant
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            startActivity(intent)
        }
        // Marked completed as soon as the store intent has been sent, before the activity closes.
        RatingPreferences.INSTANCE.setCompleted(true)
    
        // The 320 ms delay gives the store launch time to start before this screen finishes with
        // PLAY_RATED.
        runDelayed(320L) {
            finishWith(RatingEvent.PLAY_RATED)
        }
    }
}
