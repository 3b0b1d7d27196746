/*
 * Creates a fresh OkHttp client and Retrofit instance on each call, with 15-second connect and
 * read timeouts, JSON through Gson and an interceptor that stamps every outgoing request.
 */
package unnamed

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client of the REST API of a server, with the headers every request carries.
 */
object ApiClientProvider {

    @JvmStatic
    fun getClient(context: Context, server: String): Retrofit {
        val appContext = context.applicationContext
        // Headers are computed per request: a clock reading of 1234567 ms sends X-Client-Timestamp
        // 1234, and a null app token sends an empty header.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", AddressUtils.getUserAgent(appContext))
                    .header("X-Client-Timestamp", "" + (AppUtils.currentTimeMillis() / 1000))
                    .header("X-frSIP-App-Token", AddressUtils.getInstance(appContext).appToken ?: "")
                    .build())
            }
            .build()
        // The base URL ends in a slash, as Retrofit requires.
        return Retrofit.Builder()
            .baseUrl("https://$server/RESTful/index.php/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
