package unnamed

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The voicemail greeting upload of the REST API (path guessed: not in the recovered sources;
 * "aspenconnect" is the appUrl string resource).
 */
interface ApiService {

    @Multipart
    @POST("post/aspenconnect/greeting/{username}")
    suspend fun uploadFile(@Path("username") username: String,
                           @Part file: MultipartBody.Part,
                           @Part("greetingType") greetingType: RequestBody,
                           @Part("expirationDate") expirationDate: RequestBody,
                           @Part("expirationHour") expirationHour: RequestBody,
                           @Part("expirationMinutes") expirationMinutes: RequestBody): Response<JSONObject>
}
