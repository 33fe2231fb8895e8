/*
 * Declares the Retrofit endpoints for bucket lists: listing, fetching one, creating, updating,
 * deleting, and removing or adding places. Single calls emit the parsed body, while Completable
 * calls only signal success or error. The request DTOs are imported under aliases, so the names in
 * these signatures differ from the real class names.
 */
package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Path
import user.dto.BucketList
import user.dto.BucketListDetail
import user.dto.UpdateBucketListsRequest as BucketListPlaceRequest
import user.dto.CreateBucketListRequest
import user.dto.RenameBucketListRequest as UpdateBucketListRequest

/**
 * The Api destinations for the BucketList network calls.
 */
interface BucketListApi {

    @GET("bucket-lists/")
    fun getBucketLists(): Single<List<BucketList>>

    @GET("bucket-lists/{id}/")
    fun getBucketListDetail(@Path("id") bucketListId: String): Single<BucketListDetail>

    @POST("bucket-lists/")
    fun addBucketList(@Body bucketListRequest: CreateBucketListRequest): Single<BucketList>

    /**
     * UpdateBucketListRequest here is the RenameBucketListRequest DTO under its import alias.
     */
    @PUT("bucket-lists/{id}/")
    fun updateBucketList(
        @Path("id") bucketListId: String,
        @Body bucketListRequest: UpdateBucketListRequest
    ): Single<BucketList>

    @DELETE("bucket-lists/{id}/")
    fun deleteBucketList(@Path("id") bucketListId: String): Completable

    /**
     * Both path values are needed: the place is removed only from the list given by bucketListId.
     */
    @DELETE("bucket-lists/{id}/place/{placeId}/")
    fun removeBucketListPlace(
        @Path("id") bucketListId: String,
        @Path("placeId") placeId: String
    ): Completable

    /**
     * BucketListPlaceRequest is the UpdateBucketListsRequest DTO. It goes to one shared action
     * endpoint instead of a per-list path.
     */
    @POST("bucket-lists/action-requests/")
    fun updateBucketListsWithPlace(@Body bucketListRequest: BucketListPlaceRequest): Completable
}
