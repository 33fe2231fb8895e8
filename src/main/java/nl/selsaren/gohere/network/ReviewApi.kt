/*
 * Declares the Retrofit endpoints for reviews: uploading images, creating, reading, partially
 * updating, listing with paging, and deleting. Images go up in their own multipart call that
 * returns ImageListResponse, separate from the JSON body sent by addReview.
 */
package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MultipartBody
import request.NewReviewBody
import request.PartialReviewUpdate
import response.ImageListResponse
import response.PagedResponse
import response.ReviewResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PATCH
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The api that is used for the review retrieval from the server.
 */
interface ReviewApi {

    @Multipart
    @POST("reviews/images/")
    fun addImages(@Part images: List<MultipartBody.Part>): Single<ImageListResponse>

    @POST("reviews/")
    fun addReview(@Body newReview: NewReviewBody): Single<ReviewResponse>

    @GET("reviews/{id}/")
    fun getReview(@Path("id") id: String): Single<ReviewResponse>

    /**
     * PATCH sends only what PartialReviewUpdate serializes, not a full review.
     */
    @PATCH("reviews/{id}/")
    fun partialUpdateReview(
        @Path("id") id: String,
        @Body review: PartialReviewUpdate
    ): Single<ReviewResponse>

    /**
     * Null values are left out of the query; a null offset typically means the first page.
     */
    @GET("reviews/")
    fun getReviews(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int?,
        @Query("user") userId: String?,
        @Query("place") placeId: String?,
        @Query("scope") scope: String?
    ): Single<PagedResponse<ReviewResponse>>

    /**
     * Completable, so success carries no body.
     */
    @DELETE("reviews/{id}/")
    fun deleteReview(@Path("id") id: String): Completable
}
