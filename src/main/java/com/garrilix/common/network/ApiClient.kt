/*
 * Posts JSON to the backend from a coroutine and turns each answer into an ApiResource. post runs
 * on the IO dispatcher, so callers may start it from the main thread. Network and JSON parse
 * failures come back as error results instead of exceptions.
 */
package com.garrilix.common.network

import com.garrilix.common.app.CommonApp
import com.garrilix.common_ui.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * JSON over HTTP to the backend: each call posts its parameters as a JSON object to baseUrl + path
 * and reads back `{"code": 0, "msg": "...", "data": ...}`; a code other than 0 is an error.
 */
object ApiClient {
    private val gson = Gson()

    /**
     * Null means the api_base_url string resource is used. Setting a value overrides it for every
     * later call.
     */
    var baseUrl: String? = null
        get() = field ?: CommonApp.appContext.getString(R.string.api_base_url)

    suspend fun <T> post(path: String, params: Map<String, Any?>, type: Type): ApiResource<T> =
        withContext(Dispatchers.IO) {
            try {
                // Trailing slashes are trimmed and exactly one is added, so a base ending in
                // "api/" and the path "withdraw/info" join as "api/withdraw/info".
                val connection = URL(baseUrl!!.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(gson.toJson(params).toByteArray()) }
                // Status codes of 400 and above are read from the error stream, so a server error
                // body still reaches the code check below.
                val body = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)
                    .bufferedReader().use { it.readText() }
                val answer = gson.fromJson(body, JsonObject::class.java)
                // A missing or JSON-null msg gives a null message.
                val message = answer.get("msg")?.takeUnless { it.isJsonNull }?.asString
                // A missing code counts as an error, as does any code other than 0.
                if (answer.get("code")?.asInt == 0) {
                    // data is parsed into the caller's type. A missing data key gives a success
                    // with null data.
                    ApiResource.success(gson.fromJson<T>(answer.get("data"), type))
                } else {
                    ApiResource.error(message)
                }
            } catch (e: IOException) {
                // Connection and stream failures become an error result that carries the
                // exception's message.
                ApiResource.error(e.message)
            } catch (e: JsonParseException) {
                ApiResource.error(e.message)
            }
        }
}
