package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import request.DeviceRequest
import response.DeviceResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 * This api is used to update or delete a registered device on the backend.
 */
interface MessagingApi {

    @PATCH("users/devices/{id}/")
    fun updateDevice(
        @Path("id") deviceId: String,
        @Body deviceRequest: DeviceRequest
    ): Single<DeviceResponse>

    /**
     * The Authorization header is passed explicitly here; Retrofit drops the header when the value
     * is null.
     */
    @DELETE("users/devices/{id}/")
    fun deleteDevice(
        @Header("Authorization") teamCitizenToken: String?,
        @Path("id") deviceId: String
    ): Completable
}
