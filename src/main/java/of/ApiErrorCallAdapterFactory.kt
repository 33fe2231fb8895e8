/*
 * Wraps each adapter the delegate factory makes, so that RxJava streams from Retrofit calls pass
 * their errors through map before subscribers see them. Values and the response type stay as the
 * delegate made them. When the delegate has no adapter, get returns null and Retrofit tries its
 * next factory.
 */
package of

import app.error.ApiException
import app.error.ValidationException
import app.network.ErrorResponseException
import app.network.TooManyRequestsException
import com.google.gson.Gson
import com.google.gson.JsonObject
import exceptions.InvalidCredentialsException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Turns the backend's error answers into the exceptions the app handles: 400 with a body of
 * field name to messages is a ValidationException, 401 on a login an InvalidCredentialsException
 * (with the backend's "detail"), 404 an ApiException, 429 a TooManyRequestsException, any other
 * an ErrorResponseException with the backend's "code".
 */
class ApiErrorCallAdapterFactory(
    private val delegate: CallAdapter.Factory,
    private val gson: Gson
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Any {
                // Results of any other type are returned as they are, and their errors are not
                // mapped.
                return when (val result = adapter.adapt(call)) {
                    is Single<*> -> result.onErrorResumeNext { e: Throwable -> Single.error(map(e)) }
                    is Completable -> result.onErrorResumeNext { e -> Completable.error(map(e)) }
                    is Observable<*> -> result.onErrorResumeNext { e: Throwable -> Observable.error(map(e)) }
                    is Maybe<*> -> result.onErrorResumeNext { e: Throwable -> Maybe.error(map(e)) }
                    is Flowable<*> -> result.onErrorResumeNext { e: Throwable -> Flowable.error(map(e)) }
                    else -> result
                }
            }
        }
    }

    private fun map(error: Throwable): Throwable {
        if (error !is HttpException) return error
        val response = error.response()
        // A missing, unreadable or non-object body gives null instead of throwing, so an exception
        // is still built from the status code.
        val body = try {
            response?.errorBody()?.string()?.let { gson.fromJson(it, JsonObject::class.java) }
        } catch (e: Exception) {
            null
        }
        // Only a primitive detail is used, e.g. {"detail":"Bad"} gives Bad, while an object under
        // detail gives null.
        val detail = body?.get("detail")?.takeIf { it.isJsonPrimitive }?.asString
        val path = response?.raw()?.request?.url?.encodedPath.orEmpty()
        // For any status not listed, the body's code is used, falling back to the status itself,
        // e.g. a 503 without a code gives "503".
        return when (error.code()) {
            400 -> ValidationException(detail ?: error.message(), fieldErrors(body))
            // With no response the path is empty, so a 401 then never counts as a login failure.
            401 -> if (path.contains("/users/auth/token")) InvalidCredentialsException(detail) else ApiException(detail ?: error.message())
            404 -> ApiException(detail ?: error.message())
            429 -> TooManyRequestsException()
            else -> ErrorResponseException(body?.get("code")?.takeIf { it.isJsonPrimitive }?.asString ?: error.code().toString(), detail)
        }
    }

    private fun fieldErrors(body: JsonObject?): Map<String, List<String>> {
        body ?: return emptyMap()
        // Only array-valued entries become field errors, e.g. {"email":["taken"],"detail":"x"}
        // gives email to [taken].
        return body.entrySet()
            .filter { it.value.isJsonArray }
            .associate { (field, messages) -> field to messages.asJsonArray.map { it.asString } }
    }
}
