/*
 * Models the entries of a feed page for Gson. The class-level JsonAdapter sends every FeedItemDto
 * read through Deserializer, which picks the subclass from the "type" string. Gson's context then
 * reads the content into that subclass's Content type, or into ReviewResponse for reviews. Each
 * subclass wraps one such content object, and the nested classes take their JSON names from
 * SerializedName. Entries of an unknown or incomplete shape come back as null, so a list of these
 * can hold nulls.
 */
package app.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import response.ReviewResponse

/**
 * One entry of a feed page. Its "type" says which kind it is; the content sits under "content" or
 * under the type's own name. An entry of an unknown type is read as null.
 */
@JsonAdapter(FeedItemDto.Deserializer::class)
sealed class FeedItemDto {

    /**
     * Reviews reuse the shared ReviewResponse model rather than a Content class of their own.
     */
    data class ReviewDto(val content: ReviewResponse) : FeedItemDto()

    data class TweetDto(val content: Content) : FeedItemDto() {
        /**
         * Gson does not call the Kotlin constructor, so a key absent from the JSON, such as
         * author, arrives as null even though the type is non-null.
         */
        data class Content(
            @SerializedName("id") val id: Long,
            @SerializedName("text") val text: String?,
            @SerializedName("author") val author: Author,
            @SerializedName("media") val media: List<MediaDto>?,
            @SerializedName("entities") val entities: List<EntityDto>?
        )

        data class Author(
            @SerializedName("name") val name: String,
            @SerializedName("handle") val handle: String,
            @SerializedName("avatar_url") val avatarUrl: String
        )

        data class MediaDto(
            @SerializedName("type") val type: String,
            @SerializedName("url") val url: String,
            @SerializedName("thumbnail_url") val thumbnailUrl: String
        )

        /** A mention or link in the text, its offsets counted in code points. */
        data class EntityDto(
            @SerializedName("start") val start: Int,
            @SerializedName("end") val end: Int,
            @SerializedName("kind") val kind: String,
            @SerializedName("value") val value: String
        )
    }

    data class FacebookDto(val content: Content) : FeedItemDto() {
        data class Content(
            @SerializedName("id") val id: String,
            @SerializedName("avatar_url") val avatarUrl: String,
            @SerializedName("author") val author: Author,
            @SerializedName("attachments") val attachments: List<AttachmentDto>?,
            @SerializedName("message") val message: String?
        )

        data class Author(
            @SerializedName("name") val name: String,
            @SerializedName("handle") val handle: String,
            @SerializedName("url") val url: String
        )

        data class AttachmentDto(
            @SerializedName("title") val title: String?,
            @SerializedName("url") val url: String,
            @SerializedName("type") val type: String?,
            @SerializedName("image_url") val imageUrl: String?,
            @SerializedName("description") val description: String?
        )
    }

    data class InstagramDto(val content: Content) : FeedItemDto() {
        data class Content(
            @SerializedName("user_id") val userId: Long,
            @SerializedName("author") val author: Author,
            @SerializedName("text") val text: String?,
            @SerializedName("media") val media: List<MediaDto>
        )

        data class Author(
            @SerializedName("avatar_url") val avatarUrl: String,
            @SerializedName("username") val username: String,
            @SerializedName("full_name") val fullName: String
        )

        data class MediaDto(
            @SerializedName("type") val type: String,
            @SerializedName("url") val url: String
        )
    }

    data class AdvertorialDto(val content: Content) : FeedItemDto() {
        data class Content(
            @SerializedName("id") val id: String,
            @SerializedName("images") val images: List<ImageDto>?,
            @SerializedName("title") val title: String?,
            @SerializedName("summary") val summary: String?,
            @SerializedName("link") val link: String?,
            @SerializedName("author") val author: String?,
            @SerializedName("source") val source: String?
        )

        /**
         * A missing ratio is read as 0.0, because Gson leaves primitive fields at their default.
         */
        data class ImageDto(
            @SerializedName("url") val url: String,
            @SerializedName("ratio") val ratio: Double
        )
    }

    class Deserializer : JsonDeserializer<FeedItemDto?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FeedItemDto? {
            // asJsonObject throws when the entry is not an object, for example a bare string. Only
            // a missing or non-primitive type, or missing content, comes back as null.
            val item = json.asJsonObject
            // A type that is missing, an object or an array gives null. A number such as 3 is a
            // primitive, so it is read as the string "3" and then matches no case.
            val type = item.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            // "content" is preferred when both keys exist. {"type":"tweet","tweet":{…}} reads the
            // "tweet" key, while an entry that also has "content" reads "content".
            val content = item.get("content") ?: item.get(type) ?: return null
            // Matching is case-sensitive, so any other string, such as "Tweet" or "video", gives
            // null rather than an error.
            return when (type) {
                "review" -> ReviewDto(context.deserialize(content, ReviewResponse::class.java))
                "tweet" -> TweetDto(context.deserialize(content, TweetDto.Content::class.java))
                "facebook" -> FacebookDto(context.deserialize(content, FacebookDto.Content::class.java))
                "instagram" -> InstagramDto(context.deserialize(content, InstagramDto.Content::class.java))
                "advertorial" -> AdvertorialDto(context.deserialize(content, AdvertorialDto.Content::class.java))
                else -> null
            }
        }
    }
}
