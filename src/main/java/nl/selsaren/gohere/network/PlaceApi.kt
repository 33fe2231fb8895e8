/*
 * Declares the Retrofit endpoints for places: recommendation imports, promoted, reviewed and
 * general place searches, external autocomplete, explore and import, and fetching one place. The
 * searches are form-encoded POSTs. Each argument becomes a form field and null arguments are
 * dropped, so callers can omit location, distance or filters. The external endpoints use query
 * parameters or JSON bodies instead.
 */
package nl.selsaren.gohere.network

import io.reactivex.Single
import request.ExploreRequest
import request.ImportPlaceRequest
import response.AutocompleteResponse
import response.ExplorePlace
import response.PagedResponse
import response.Place
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import user.dto.PromotedPlace

/**
 * The api that is used for the place calls to the server.
 */
interface PlaceApi {

    /**
     * The result is typed Any, so callers get no typed fields, only success or failure.
     */
    @FormUrlEncoded
    @POST("recommendation-requests/import/")
    fun createRecommendationRequest(
        @Field("query") query: String,
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double
    ): Single<Any>

    /**
     * All three fields are nullable. Passing nulls for all of them posts an empty form body.
     */
    @FormUrlEncoded
    @POST("places/promoted/")
    fun findPromotedPlaces(
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("distance") distance: Int?
    ): Single<List<PromotedPlace>>

    /**
     * Each element of a Set field is sent as its own repeated form field with the same name; a
     * null set sends nothing for that field.
     */
    @FormUrlEncoded
    @POST("places/reviewed/search/")
    fun findReviewedPlaces(
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("distance") distance: Int?,
        @Field("excluded_place_ids") ids: Set<String>?,
        @Field("categories") categories: Set<Int>?
    ): Single<PagedResponse<Place>>

    /**
     * Takes the same fields as findReviewedPlaces, and the Set comment there holds here too. Only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("places/search/")
    fun findPlaces(
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("distance") distance: Int?,
        @Field("excluded_place_ids") ids: Set<String>?,
        @Field("categories") categories: Set<Int>?
    ): Single<PagedResponse<Place>>

    /**
     * The coordinates are non-null, so they are always sent, written in decimal form such as
     * latitude=52.37.
     */
    @GET("places/external/autocomplete/")
    fun getAutocompletePlaces(
        @Query("query") query: String,
        @Query("latitude") lat: Double,
        @Query("longitude") long: Double,
        @Query("provider_id") providerId: Int
    ): Single<AutocompleteResponse>

    @GET("places/{id}/")
    fun getPlace(@Path("id") placeId: String): Single<Place>

    /**
     * Unlike the searches above, the request goes as a serialized JSON body.
     */
    @POST("places/external/explore/")
    fun getExplorePlaces(@Body explore: ExploreRequest): Single<List<ExplorePlace>>

    /**
     * Returns the Place from the reply, which callers can then use like a Place from getPlace.
     */
    @POST("places/external/import/")
    fun importPlace(@Body importRequest: ImportPlaceRequest): Single<Place>
}
