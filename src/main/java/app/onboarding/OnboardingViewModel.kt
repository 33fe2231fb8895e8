/*
 * Loads the onboarding Lottie animation on a background thread, turns three named marker pairs in
 * it into text segments on a 0-to-1 scale, and publishes the result through getAnimationLiveData.
 * The constructor starts the load at once, so observers may attach before or after the data
 * arrives. completeOnboarding records through UserApi that onboarding was seen and, once that
 * completes, sets the finished event on the main thread. Both subscriptions go into one composite
 * that onCleared disposes.
 */
package app.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieComposition as Composition
import app.auth.repo.UserApi
import app.gohere.tanzania.R
import app.livedata.SingleLiveEvent as LiveEvent
import io.reactivex.Single as Single2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import io.reactivex.schedulers.Schedulers as IoSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import com.airbnb.lottie.LottieCompositionFactory

/**
 * copies must hold at least three strings. Entries 0 to 2 become the texts of the first, second
 * and third segment, and a shorter array throws when the markers are built.
 */
class OnboardingViewModel(
    copies: Array<String>,
    application: Application,
    private val userRepository: UserApi) : AndroidViewModel(application) {


    /**
     * Names the start and end markers in the animation that bound one text, before their frames
     * are looked up.
     */
    class AnimationTextMarkers(
        val fromMarker: String,
        val toMarker: String,
        val text: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnimationTextMarkers) return false

            if (fromMarker != other.fromMarker) return false
            if (toMarker != other.toMarker) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = fromMarker.hashCode()
            result = 31 * result + toMarker.hashCode()
            result = 31 * result + text.hashCode()
            return result
        }

        override fun toString(): String {
            return "AnimationTextMarkers(fromMarker=$fromMarker, toMarker=$toMarker, text=$text)"
        }
    }

    /**
     * Pairs a text with its start and end positions, each expressed as a fraction of the frame of
     * the last end marker.
     */
    class AnimationTextSegment(
        val animatedValueStart: Float,
        val animatedValueEnd: Float,
        val text: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnimationTextSegment) return false

            if (animatedValueStart != other.animatedValueStart) return false
            if (animatedValueEnd != other.animatedValueEnd) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = animatedValueStart.hashCode()
            result = 31 * result + animatedValueEnd.hashCode()
            result = 31 * result + text.hashCode()
            return result
        }

        override fun toString(): String {
            return "AnimationTextSegment(animatedValueStart=$animatedValueStart, animatedValueEnd=$animatedValueEnd, text=$text)"
        }
    }

    class OnboardingData(
        val composition: Composition,
        val animationTextSegments: List<AnimationTextSegment>
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnboardingData) return false

            if (composition != other.composition) return false
            if (animationTextSegments != other.animationTextSegments) return false

            return true
        }

        override fun hashCode(): Int {
            var result = composition.hashCode()
            result = 31 * result + animationTextSegments.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnboardingData(composition=$composition, animationTextSegments=$animationTextSegments)"
        }
    }

    private val finishedEvent = LiveEvent<Unit>()
    private val animationData = MutableLiveData<OnboardingData>()
    private val disposables = DisposableBag()

    /**
     * Must stay below the property declarations, because initializers run in source order. Moved
     * above them, it would leave disposables and animationData unset when loadAnimation uses them.
     */
    init {
        loadAnimation(copies)
    }

    private fun createMarkers(copies: Array<String>): Array<AnimationTextMarkers> {
        return arrayOf(
            AnimationTextMarkers(
                "StartCopy-1",
                "EndCopy-1",
                copies[0]),
            AnimationTextMarkers(
                "StartCopy-2",
                "EndCopy-2",
                copies[1]),
            AnimationTextMarkers(
                "StartCopy-3",
                "EndCopy-3",
                copies[2]))
    }

    // Marker frames are scaled so that the start frame of the last end marker maps to 1.
    private fun buildTextSegments(copies: Array<String>, composition: Composition): List<AnimationTextSegment> {
        val textSegmentMarkers = createMarkers(copies)

        // Throws IllegalArgumentException if the animation has no EndCopy-3, the reference frame
        // for the scaling.
        val maxFrame = requireNotNull(composition.getMarker(textSegmentMarkers.last().toMarker))

        // Example: EndCopy-3 at frame 120 gives a factor of 1/120, so StartCopy-1 at frame 30 and
        // EndCopy-1 at frame 60 become 0.25 and 0.5.
        val maxValue = 1 / maxFrame.startFrame

        // Segments keep the order of createMarkers, and any missing marker throws.
        return textSegmentMarkers.map {
            val from = requireNotNull(composition.getMarker(it.fromMarker))
            val to = requireNotNull(composition.getMarker(it.toMarker))
            AnimationTextSegment(
                from.startFrame * maxValue,
                to.startFrame * maxValue,
                it.text)
        }
    }

    private fun loadAnimation(copies: Array<String>) {
        // fromCallable defers parsing and scaling until subscription, which runs them on the io
        // scheduler. The result is then set on animationData on the main thread.
        val subscription = Single2.fromCallable {
            buildOnboardingData(this, copies)
        }
            .subscribeOn(IoSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    animationData.value = it
                }
            )
        disposables += subscription
    }

    private fun buildOnboardingData(viewModel: OnboardingViewModel, copies: Array<String>): OnboardingData {
        // The synchronous factory returns a result whose value is null when loading fails, and
        // requireNotNull turns that into an exception inside the callable.
        val composition = requireNotNull(
            LottieCompositionFactory.fromRawResSync(
                viewModel.getApplication<Application>(),
                R.raw.onboarding_animation
            ).value
        )
        val textSegments = viewModel.buildTextSegments(copies, composition)
        return OnboardingData(composition, textSegments)
    }

    /**
     * Disposing stops a pending load or onboarding update from writing to LiveData after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun getAnimationLiveData(): LiveData<OnboardingData> = animationData

    fun getFinishedEvent(): LiveData<Unit> = finishedEvent

    /**
     * Each call starts its own request, so repeated calls each set the finished event when they
     * complete.
     */
    fun completeOnboarding() {
        val subscription = userRepository.setHasSeenOnboarding(true)
            .subscribeOn(IoSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    finishedEvent.value = Unit
                }
            )
        disposables += subscription
    }

}
