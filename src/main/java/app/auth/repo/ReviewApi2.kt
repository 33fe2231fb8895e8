/*
 * Declares review reads and writes. The three list reads stream Paging library PagingData through
 * a Flowable, so pages load on demand. Single-review calls return a Single, and deletion returns a
 * Completable.
 */
package app.auth.repo

import io.reactivex.Single

import io.reactivex.Completable

import androidx.paging.PagingData

import io.reactivex.Flowable

import app.gohere.content.Image
import app.gohere.content.Review

interface ReviewApi2 {
    fun getReviewsForPlace(placeId: String): Flowable<PagingData<Review>>
    fun getReviews(): Flowable<PagingData<Review>>
    fun getReviewsByUser(userId: String): Flowable<PagingData<Review>>

    fun deleteReview(id: String): Completable

    fun addReview(
        labelIds: Set<String>,
        placeId: String,
        categoryLabels: Set<String>?,
        rating: Int,
        text: String?
    ): Single<Review>

    /**
     * Unlike addReview, every value here except id is nullable, and a locale can also be passed.
     */
    fun updateReview(
        id: String,
        placeIds: Set<String>?,
        content: String?,
        categories: Set<String>?,
        rating: Int?,
        locale: String?
    ): Single<Review>

    fun getReview(id: String): Single<Review?>
    /**
     * Uploads the images at the given content URIs.
     */
    fun uploadImages(imageUris: List<String>): Single<List<Image>>
}
