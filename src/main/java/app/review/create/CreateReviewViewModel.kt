package app.review.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import app.gohere.tanzania.R
import app.gohere.content.Review
import app.gohere.content.Image as UploadedImage
import app.gohere.content.User
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.auth.repo.ReviewApi2
import app.auth.repo.UserApi
import app.resource.Resource
import review.DraftImage
import review.DraftReview
import review.DraftReviewItem

/**
 * Holds one review draft in `_draft` and derives every screen field from it. Each setter replaces
 * the draft with a modified copy, and submitReview uploads pending images before it sends an add
 * or an update request, chosen by the kind of `source`.
 */
class CreateReviewViewModel(
    private val source: DraftReviewItem,
    private val editing: Boolean,
    userRepository: UserApi,
    private val reviewRepository: ReviewApi2
) : ViewModel() {

    /**
     * Seeded once from `source`: a new review starts from the place and the given rating, while an
     * edit starts from the existing review.
     */
    private val _draft = MutableLiveData(
        when (source) {
            is DraftReviewItem.NewFromPlace -> DraftReview.fromPlace(source.place, source.rating)
            is DraftReviewItem.EditReview -> DraftReview.fromReview(source.review)
        }
    )

    val draft: LiveData<DraftReview> = _draft

    val rating = draft.map { it.rating }

    val placeName = liveData {
        emit(source.placeName)
    }

    val text = draft.map { it.text }

    val images = draft.map { draft -> draft.toItems() }

    /**
     * `&&` binds tighter than `||`, so while editing the button needs a rating, and otherwise it
     * needs non-empty text; a null text counts as empty through orEmpty.
     */
    val submitEnabled = draft.map {
        editing && it.rating != null || !editing && it.text.orEmpty().isNotEmpty()
    }

    /**
     * Emits a single fixed value, since `editing` never changes after construction.
     */
    val ratingEnabled = liveData {
        emit(editing)
    }

    val screenTitle = liveData {
        emit(if (editing) R.string.rate_and_review else R.string.review)
    }

    /**
     * Carries the current user loaded in init, or the load error.
     */
    private val _uploadResult = MutableLiveData<Resource<User>>()
    val uploadResult: LiveData<Resource<User>> = _uploadResult

    /**
     * On success it carries a string resource id for the message to show.
     */
    private val _submitResult = MutableLiveData<Resource<Int>>()
    val submitResult: LiveData<Resource<Int>> = _submitResult

    private val disposables = CompositeDisposable()
    /**
     * Starts out disposed so the first submitReview passes its in-flight check; a live value means
     * a submit is running.
     */
    private var submitDisposable = Disposables.disposed()

    /**
     * The load starts at construction, and its subscription is kept in `disposables` so onCleared
     * can stop it.
     */
    init {
        userRepository.loadCurrentUser().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _uploadResult.value = Resource.error(it)
                }
            ) {
                _uploadResult.value = Resource.success(it)
            }
            .addTo(disposables)
    }

    /**
     * All pending URIs go up in one call. The merged draft is pushed to `_draft` before the
     * request is built, so the screen shows the uploaded images even if the later request fails.
     * With no pending URIs the draft passes through unchanged.
     */
    private fun uploadImages(draft: DraftReview): Single<DraftReview> {
        return if (draft.pendingImageUris.isNotEmpty()) {
            reviewRepository.uploadImages(draft.pendingImageUris.toList())
                .map { uploadedImages -> draft.withUploadedImages(uploadedImages) }
                // Runs on the upload thread, so the draft is posted rather than set.
                .doOnSuccess { updatedDraft -> _draft.postValue(updatedDraft) }
        } else {
            Single.just(draft)
        }
    }

    /**
     * Appends the uploads to any existing images, treating null as empty, and clears the pending
     * set; for example, 2 existing images plus 3 uploads give 5 images and 0 pending URIs.
     */
    private fun DraftReview.withUploadedImages(uploadedImages: List<UploadedImage>): DraftReview {
        return copy(
            images = images.orEmpty() + uploadedImages,
            pendingImageUris = emptySet()
        )
    }

    /**
     * setValue must be called on the main thread; the upload path posts instead.
     */
    private fun applyDraft(draft: DraftReview) {
        _draft.value = draft
    }

    /**
     * Image ids are read only after uploadImages finishes, so newly uploaded images are included
     * in the request.
     */
    private fun buildReviewRequest(draft: DraftReview): Single<Review> {
        return uploadImages(draft).flatMap { finalDraft ->
            createReviewRequest(finalDraft)
        }
    }

    private fun createReviewRequest(finalDraft: DraftReview): Single<Review> {
        // Labels and image ids are sent as sets, so duplicates collapse.
        val labels = finalDraft.labels.map { it.id }.toSet()
        val imageIds = finalDraft.images.orEmpty().map { it.id }.toSet()
        val text = finalDraft.text

        return when (source) {
            is DraftReviewItem.NewFromPlace -> {
                // A new review needs a placeId and a rating. requireNotNull throws inside the
                // flatMap, and that reaches onError as a failed submit.
                reviewRepository.addReview(
                    labelIds = labels,
                    placeId = requireNotNull(finalDraft.placeId),
                    categoryLabels = imageIds,
                    rating = requireNotNull(finalDraft.rating),
                    text = text
                )
            }
            is DraftReviewItem.EditReview -> {
                // An update passes placeId and rating as they are, nulls included, keyed by the
                // original review id.
                reviewRepository.updateReview(
                    source.review.id,
                    labels,
                    finalDraft.placeId,
                    imageIds,
                    finalDraft.rating,
                    text
                )
            }
        }
    }

    fun setRating(rating: Int) {
        // Every mutator does nothing while the draft is null; otherwise the new copy makes all the
        // derived LiveData emit again.
        val currentDraft = _draft.value ?: return
        val updatedDraft = currentDraft.copy(rating = rating)
        applyDraft(updatedDraft)
    }

    fun setText(text: String) {
        val currentDraft = _draft.value ?: return
        val updatedDraft = currentDraft.copy(text = text)
        applyDraft(updatedDraft)
    }

    /**
     * A RemovedImage drops an uploaded image from `images`; an AddedImage drops its URI from the
     * pending set.
     */
    fun removeImage(image: DraftImage) {
        val currentDraft = _draft.value ?: return
        val updatedDraft = when (image) {
            is DraftImage.RemovedImage -> currentDraft.copy(images = currentDraft.images?.minus(image.image))
            is DraftImage.AddedImage -> currentDraft.copy(pendingImageUris = currentDraft.pendingImageUris - image.uri)
        }
        applyDraft(updatedDraft)
    }

    /**
     * The pending URIs form a set, so adding the same URI twice keeps one entry.
     */
    fun addImage(imageUri: String) {
        val currentDraft = _draft.value ?: return
        val updatedDraft = currentDraft.copy(pendingImageUris = currentDraft.pendingImageUris + imageUri)
        applyDraft(updatedDraft)
    }

    fun submitReview() {
        // Ignores repeated taps while a submit is in flight.
        if (!submitDisposable.isDisposed) return
        val draft = _draft.value ?: return

        _submitResult.value = Resource.loading()
        // Once the Single succeeds or fails, its observer reports itself disposed, so a later
        // submitReview can run again. The message depends on the kind of `source`, not on
        // `editing`.
        submitDisposable = buildReviewRequest(draft)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    _submitResult.value = Resource.error(error)
                },
                onSuccess = {
                    val messageRes = if (source is DraftReviewItem.EditReview) {
                        R.string.review_updated
                    } else {
                        R.string.review_posted
                    }
                    _submitResult.value = Resource.success(messageRes)
                }
            )
    }

    /**
     * Stops the user load and cancels any submit in progress.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        submitDisposable.dispose()
    }
}
