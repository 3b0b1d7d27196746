/*
 * Declares the Retrofit calls for the server phonebook: listing, reading, creating, updating and
 * deleting entries, the favourites list, corporate directory search and profile lookups. Each call
 * is a suspend function that returns the raw Response, so callers check the status and body
 * themselves. Most paths start with an app segment marked encoded = true, which Retrofit inserts
 * without URL-encoding, so a value such as "a/b" keeps its slash as a path separator. The
 * favourites and corporate search calls have no app segment.
 */
package unnamed

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The phonebook REST API (paths as in ApiRequest and BaseRequest; put/delete go as POST).
 */
interface ContactApi {

    /**
     * The page number goes as a string query parameter, and the body is parsed straight into a
     * list of Contact rather than a ContactListResponse.
     */
    @GET("get/{app}/phonebook/")
    suspend fun getContacts(@Path(value = "app", encoded = true) appUrl: String,
                            @Query("page") pageNo: String): Response<List<Contact>>

    /**
     * All three paging values are sent as query parameters: for example start 0, limit 50 and page
     * 1 give ?start=0&limit=50&page=1.
     */
    @GET("get/{app}/profile/")
    suspend fun getUchatContacts(@Path(value = "app", encoded = true) appUrl: String,
                                 @Query("start") start: Int,
                                 @Query("limit") limit: Int,
                                 @Query("page") page: Int): Response<ContactListResponse>

    /**
     * FormUrlEncoded sends the fields as a form body. Every parameter is a non-null String, so all
     * sixteen keys are always sent, and blank fields go as empty values.
     */
    @FormUrlEncoded
    @POST("post/{app}/phonebook/")
    suspend fun saveContact(@Path(value = "app", encoded = true) appUrl: String,
                            @Field("firstname") firstName: String,
                            @Field("lastname") lastName: String,
                            @Field("firstname_p") firstNamePronunciation: String,
                            @Field("lastname_p") lastNamePronunciation: String,
                            @Field("othername") otherName: String,
                            @Field("nametitle") nameTitle: String,
                            @Field("phone_number") phoneNumber: String,
                            @Field("mobile_number") mobileNumber: String,
                            @Field("other_number") otherNumber: String,
                            @Field("sms_number") smsNumber: String,
                            @Field("fax") fax: String,
                            @Field("email") email: String,
                            @Field("company") company: String,
                            @Field("jobTitle") jobTitle: String,
                            @Field("department") department: String,
                            @Field("location") location: String): Response<ContactListResponse>

    /**
     * Sends the same sixteen form fields as saveContact. Unlike the app segment, the id is
     * URL-encoded by Retrofit, so a "/" in it becomes %2F and stays one path segment.
     */
    @FormUrlEncoded
    @POST("put/{app}/phonebook/{id}")
    suspend fun updateContact(@Path(value = "app", encoded = true) appUrl: String,
                              @Path("id") id: String,
                              @Field("firstname") firstName: String,
                              @Field("lastname") lastName: String,
                              @Field("firstname_p") firstNamePronunciation: String,
                              @Field("lastname_p") lastNamePronunciation: String,
                              @Field("othername") otherName: String,
                              @Field("nametitle") nameTitle: String,
                              @Field("phone_number") phoneNumber: String,
                              @Field("mobile_number") mobileNumber: String,
                              @Field("other_number") otherNumber: String,
                              @Field("sms_number") smsNumber: String,
                              @Field("fax") fax: String,
                              @Field("email") email: String,
                              @Field("company") company: String,
                              @Field("jobTitle") jobTitle: String,
                              @Field("department") department: String,
                              @Field("location") location: String): Response<ContactListResponse>

    /**
     * Only the two path values identify the entry. No form body is sent.
     */
    @POST("delete/{app}/phonebook/{id}")
    suspend fun deleteContact(@Path(value = "app", encoded = true) appUrl: String,
                              @Path("id") id: String): Response<ContactListResponse>

    /**
     * The whole favourites list travels as one form field, in whatever string form the caller
     * builds.
     */
    @FormUrlEncoded
    @POST("put/phonebook/favorite")
    suspend fun updateFavoriteList(@Field("favorites") favorites: String): Response<ContactListResponse>

    @GET("get/phonebook/favorite")
    suspend fun getFavoriteList(): Response<ContactListResponse>

    /**
     * The single entry is parsed as a Contact.
     */
    @GET("get/{app}/phonebook/{id}")
    suspend fun getContact(@Path(value = "app", encoded = true) appUrl: String,
                           @Path("id") id: String): Response<Contact>

    /**
     * start and limit page through the matches for the query text.
     */
    @GET("get/phonebook/corporatephonebook/view/list")
    suspend fun searchCorporateContacts(@Query("query") query: String,
                                        @Query("start") start: Int,
                                        @Query("limit") limit: Int): Response<ContactListResponse>

    /**
     * Returns the body as an unparsed JsonObject, leaving the caller to read its fields.
     */
    @GET("get/{app}/profile/{id}")
    suspend fun getExactMatch(@Path(value = "app", encoded = true) appUrl: String,
                              @Path("id") id: String): Response<JsonObject>
}
