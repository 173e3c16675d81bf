/*
 * Runs the Play in-app review flow and reports the outcome through RatingManager.listener.
 * requestReview stops early if the fixed cutoff date has passed or RatingPreferences says this is
 * already a candidate day. Otherwise it marks the day, requests a ReviewInfo and launches the
 * review flow. Meanwhile a TopActivityWatcher polls the top activity on a background thread and
 * turns what it sees into IAR_SUCC or IAR_SKIP. Each failure path stops the polling, and polling
 * also stops itself after sixty seconds.
 */
package app.review

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.Task
import java.util.concurrent.Executors

 class InAppReview {

    /**
     * Read once when the object is built, so a listener set on RatingManager afterwards is not
     * seen by this instance; null means results are dropped.
     */
    private val callback = RatingManager.listener

    fun requestReview(activity: Activity) {
        if(DeadlineCheck.isDeadlinePassed())
        {
            consume("IAR feature disabled")
            return
        }

        if(RatingPreferences.INSTANCE.isCandidateToday())
        {
            consume("already asked for IAR today")
            return
        }

        // Marked before the request is sent, so an attempt that fails or is skipped still counts
        // for today.
        RatingPreferences.INSTANCE.markCandidate(true)

        val ratingWatcher = TopActivityWatcher(activity)
        try {
            consume("IAR sending request")
            val manager = ReviewManagerFactory.create(activity)
            // Polling starts before the flow is requested, so the dialog's activity is caught as
            // soon as it comes to the front.
            ratingWatcher.startPolling()
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
                override fun onComplete(task: Task<ReviewInfo>) {
                    if (task.isSuccessful) {
                        consume("IAR request success")
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        // A successful launch only logs; success or skip is reported by the
                        // watcher, not by this task.
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnFailureListener(object : OnFailureListener{
                            override fun onFailure(e: Exception) {
                                ratingWatcher.stopPolling()
                                consume("IAR error happened while launch")
                            }
                        })
                        flow.addOnCompleteListener(object :OnCompleteListener<Void?>{
                            override fun onComplete(task: Task<Void?>) {
                                ratingWatcher.stopPolling()

                                // On failure the failure listener only logs, so ERROR is sent
                                // once, from this complete listener.
                                if (!task.isSuccessful) {
                                    consume("IAR launch failure")
                                    callback?.onResult(RatingEvent.ERROR)
                                } else
                                    consume("IAR launch success")
                            }
                        })
                    } else {
                        // ERROR is sent here rather than in the request's failure listener, so a
                        // failed request reports it once.
                        ratingWatcher.stopPolling()
                        callback?.onResult(RatingEvent.ERROR)
                        consume("IAR request failure")
                    }
                }
            })
            request.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    ratingWatcher.stopPolling()
                    consume("IAR error happened while requesting")
                }
            })
        }catch (e:Exception)
        {
            // Covers exceptions thrown synchronously while creating the manager or registering
            // listeners.
            ratingWatcher.stopPolling()
            callback?.onResult(RatingEvent.ERROR)
            consume("IAR exception happened")
        }
    }

    private inner class TopActivityWatcher(private val hostActivity:Activity) : TopActivityPoller() {
        override fun getCurrentActivity(): String? {
            try {
                val activityManager = hostActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Takes the first entry of the running-task list as the frontmost task; any
                // exception yields null, which the poller skips.
                return activityManager.getRunningTasks(10).getOrNull(0)?.topActivity?.className
            }catch (e:Exception)
            {

            }
            return null
        }

        override fun onActivityChanged(name: String) {
            // When the review dialog's activity comes to the front, the top activity is checked
            // again one second later on the main thread. Example: the dialog appears at 0 s and
            // the user leaves it at 0.4 s, so at 1 s the top is no longer the dialog and IAR_SKIP
            // is sent. If it is still on top, completion is saved and IAR_SUCC is sent.
            if(name == "com.google.android.finsky.inappreviewdialog.InAppReviewActivity")
            {
                runDelayed(1000) {
                    if(getCurrentActivity() == "com.google.android.finsky.inappreviewdialog.InAppReviewActivity")
                    {
                        RatingPreferences.INSTANCE.setCompleted(true)
                        callback?.onResult(RatingEvent.IAR_SUCC)
                    }
                    else
                    {
                        callback?.onResult(RatingEvent.IAR_SKIP)
                    }
                }
            }
        }
    }

    private abstract class TopActivityPoller {

        @Volatile
        private var running = false
        /**
         * Used only by the polling thread; null readings never overwrite it.
         */
        private var lastActivity:String? = null

        fun startPolling() {
            // A second start while running is ignored, so the loop never runs twice at once.
            if (running) return
            running = true
            // Each start makes a new executor for its single polling loop.
            val executor = Executors.newCachedThreadPool()
            executor.execute {
                while (running) {
                    Thread.sleep(1L)
                    val currentActivity = getCurrentActivity()
                    currentActivity?.let {
                        // Fires only on a change; the first non-null reading always counts,
                        // because lastActivity starts as null.
                        if(lastActivity != it)
                        {
                            onActivityChanged(it)
                        }
                        lastActivity = it
                    }
                }
            }

            // Caps polling at sixty seconds, posted to the main thread; if polling was already
            // stopped, this changes nothing.
            runDelayed(60000) {
                stopPolling()
            }
        }

        fun stopPolling() {
            // The flag is volatile, so the polling thread sees the change and exits after its
            // current pass.
            running = false
        }

        abstract fun getCurrentActivity(): String?
        abstract fun onActivityChanged(name: String)
    }
    companion object DeadlineCheck{
        /**
         * True from local midnight of the fixed date onward, because isPastDate compares the
         * current time with the parsed day start.
         */
        fun isDeadlinePassed() = isPastDate("2021-12-31")
    }
}
