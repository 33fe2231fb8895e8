/*
 * Runs the onboarding screen: a looping Lottie animation whose progress switches the caption text,
 * and a start button that hands off to authentication. The view model is built with the onboarding
 * copies string array, and it publishes animation data (a composition plus text segments) and a
 * finished event. When data arrives, a listener for each segment is registered before the
 * composition plays, so each frame compares the animated value with each segment's range. Tapping
 * start asks the view model to complete onboarding, and its finished event opens authentication
 * with shouldFinishParent set.
 */
package nl.selsaren.gohere.ui.onboarding

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import com.airbnb.lottie.LottieDrawable
import app.gohere.content.AuthOptions
import app.ui.binding.FragmentOnboardingBinding
import dev.chrisbanes.insetter.applyInsetter
import app.util.onClick
import app.util.viewBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import app.onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    /**
     * Binds through requireView(), so reading it before the fragment's view exists would throw.
     */
    private val binding by viewBinding { FragmentOnboardingBinding.bind(requireView()) }

    /**
     * Koin passes the copies array from resources to the view model as its parameter.
     */
    private val viewModel by viewModel<OnboardingViewModel> {
        parametersOf(
            resources.getStringArray(R.array.onboarding_copies)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsets()
        setupViews()
        observeState()
    }

    private fun applyInsets() {
        binding.root.applyInsetter {
            type(
                navigationBars = true,
                statusBars = true
            ) {
                padding()
            }
        }
    }

    private fun setupViews() {
        startAnimationLoop()
        setupTextSwitcher()
        setupStartButton()
    }

    private fun startAnimationLoop() {
        // Only the repeat count is set here; playback starts in playAnimation once a composition
        // has arrived.
        binding.onboardingAnimationView.repeatCount = LottieDrawable.INFINITE
    }

    private fun setupStartButton() {
        binding.startButton.onClick {
            viewModel.completeOnboarding()
        }
    }

    private fun setupTextSwitcher() {
        binding.onboardingTextSwitcher.setFactory { createTextView() }
    }

    /**
     * attachToRoot is false because the TextSwitcher adds each view the factory returns by itself.
     */
    private fun createTextView(): View {
        return layoutInflater.inflate(
            R.layout.onboarding_text,
            binding.onboardingTextSwitcher,
            false
        ) as TextView
    }

    private fun openAuthentication() {
        AuthenticationActivity.start(
            context = requireContext(),
            config = AuthOptions(
                shouldFinishParent = true
            )
        )
    }

    private fun observeState() {
        observeAnimations()
        observeNavigation()
    }

    private fun observeAnimations() {
        viewModel.getAnimationLiveData().observe(
            viewLifecycleOwner,
            ::onAnimationsChanged
        )
    }

    private fun onAnimationsChanged(data: OnboardingViewModel.OnboardingData?) {
        if (data != null) {
            playAnimation(data)
        }
    }

    private fun playAnimation(data: OnboardingViewModel.OnboardingData) {
        addSegmentListeners(data.animationTextSegments)

        binding.onboardingAnimationView.apply {
            setComposition(data.composition)
            playAnimation()
        }
    }

    private fun addSegmentListeners(segments: List<OnboardingViewModel.AnimationTextSegment>) {
        // Clears the listeners from earlier data so old segments stop changing the text when new
        // data is emitted.
        binding.onboardingAnimationView.removeAllUpdateListeners()
        segments.forEach { addTextSegmentListener(it) }
    }

    private fun addTextSegmentListener(segment: OnboardingViewModel.AnimationTextSegment) {
        binding.onboardingAnimationView.addAnimatorUpdateListener {
            it.updateText(segment)
        }
    }

    private fun ValueAnimator.updateText(segment: OnboardingViewModel.AnimationTextSegment) {
        val value = animatedValue as Float

        // Both bounds are inclusive: a segment of 0.2..0.5 sets its text for any value from 0.2
        // through 0.5. If ranges overlap, every matching listener calls setText, so the last one
        // added decides that frame's text.
        if (value in segment.animatedValueStart..segment.animatedValueEnd) {
            binding.onboardingTextSwitcher.setText(segment.text)
        }
    }

    private fun observeNavigation() {
        viewModel.getFinishedEvent().observe(viewLifecycleOwner) {
            openAuthentication()
        }
    }
}
