/*
 * Holds the single OkHttpClient that all printer requests share, with 20-second connect and
 * 30-second read/write timeouts.
 */
package bririnex

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientHolder {

    val client: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(20L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)
        writeTimeout(30L, TimeUnit.SECONDS)
    }.build()
}
