/*
 * Gson adapter for a single coordinate. It reads JSON objects keyed either latitude/longitude or
 * lat/lng and always writes the short lat/lng form. Deserializing checks the object's key set
 * against both pairs and hands the chosen pair to a nested parser. The parser reads both values as
 * doubles and passes the first key's value first to the LatLng constructor.
 */
package app.geo.json

import geo.LatLng2 as LatLng
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LatLngTypeAdapter : JsonDeserializer<LatLng>, JsonSerializer<LatLng> {
    private val parser = LatLngObjectParser()

    companion object {
        private val shortKeys = listOf("lat", "lng")
        private val longKeys = listOf("latitude", "longitude")
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): LatLng? {
        return when {
            json.isJsonNull -> null
            json.isJsonObject -> {
                val jsonObject = json.asJsonObject
                val keys = jsonObject.keySet()
                when {
                    // Long keys are checked first, so {latitude:1, longitude:2, lat:3, lng:4}
                    // yields 1 and 2. Extra keys are ignored, and having only one key of a pair is
                    // an error.
                    keys.containsAll(longKeys) -> parser.create(longKeys[0], longKeys[1], jsonObject)
                    keys.containsAll(shortKeys) -> parser.create(shortKeys[0], shortKeys[1], jsonObject)
                    else -> throw JsonParseException("Unsupported keys for object: $keys")
                }
            }
            else -> throw JsonParseException("Object expected, but was: $json")
        }
    }

    override fun serialize(
        src: LatLng?,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement = when (src == null) {
        true -> JsonNull.INSTANCE
        false -> JsonObject().apply {
            // Output always uses the short keys, so a value read with long keys is written back as
            // lat/lng.
            addProperty(shortKeys[0], src.latitude)
            addProperty(shortKeys[1], src.longitude)
        }
    }

    private class LatLngObjectParser() {
        fun create(keyA: String, keyB: String, jsonObject: JsonObject): LatLng = parse(keyA, keyB, jsonObject)

        /**
         * asDouble throws if a value cannot be read as a number, so a present key with a null or
         * text value fails the parse.
         */
        private fun parse(keyA: String, keyB: String, jsonObject: JsonObject) = LatLng(
            jsonObject[keyA].asDouble,
            jsonObject[keyB].asDouble,
            )
    }
}
