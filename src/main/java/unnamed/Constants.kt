/*
 * Builds request URLs and wraps the two API calls, the agreement list and feedback. Both post JSON
 * through NetworkApi and parse the reply with its shared Gson into ApiResult. getUrl prefixes the
 * host for a type, so NEW_URL with AGREEMENT_LIST_URL gives newUrl followed by that path. Both
 * functions suspend, and the network part runs on the IO dispatcher inside postJson.
 */
package unnamed

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.bean.AgreementResponse
import com.welmeno.smallwidget.mihoa.bean.ApiResult
import java.lang.reflect.Type

// Only NEW_URL resolves to a host; any other type leaves it unset and throws on access
fun getHost(type : Int) : String {
    lateinit var host : String
    when (type) {
        NEW_URL -> host = newUrl
    }
    return host
}

/**
 * Plain concatenation, so a path must not start with a slash; the host constant already ends with
 * one.
 */
fun getUrl(type : Int,url : String) : String {
    return getHost(type) + url
}

const val APP_THEME = "widgetstudio"
const val APP_SOURCE = "mhxzj"
/**
 * 协议列表接口地址
 */
const val AGREEMENT_LIST_URL = "ntyyap/agmbrv/protocol/config/getConfig.json"

/**
 * 提交反馈接口地址
 */
const val FEEDBACK_URL = "ntyyap/agmbrv/feedback/add.json"

const val NEW_URL = 1

//是否是测试环境
const val IS_DEBUG = false

//正式地址
const val newUrl = "https://app-api.widgetstudio.example/"

//测试地址
const val debugUrl = "https://t-app-api.widgetstudio.example/"

/**
 * 获取协议列表
 */
suspend fun getProtocolList(): ApiResult<List<AgreementResponse>>? {
    // The body is an empty string, not an empty JSON object.
    val json = NetworkApi.postJson(getUrl(NEW_URL,AGREEMENT_LIST_URL), "")
    val type: Type =
        object : TypeToken<ApiResult<List<AgreementResponse>>>() {}.type
    var baseResDTO: ApiResult<List<AgreementResponse>>? = null
    // Malformed JSON becomes null for the caller, but any other exception from the request or
    // parsing still propagates.
    baseResDTO = try {
        NetworkApi.getGson().fromJson(json, type)
    } catch (e: JsonSyntaxException) {
        null
    }
    return baseResDTO
}

/**
 * 通用的提交反馈接口
 *
 * @param feedbackType 反馈类型
 * @param content 反馈内容
 * @param contactInformation 联系方式
 */
suspend fun postFeedBack(
    feedbackType: Int,
    content: String,
    contactInformation: String
): ApiResult<Any>? {
    // 公共参数
    val params = mutableMapOf<String, Any?>(
        "feedbackType" to feedbackType,
        "content" to content,
        "contactInformation" to contactInformation,
        "deviceId" to DeviceUtils.getDeviceId(),
        "appVersion" to AppUtils.getAppVersionName(MyApplication.getInstance())
    )

    // Gson turns the map into one flat JSON object with these five keys; deviceId is empty when
    // ANDROID_ID is unavailable.
    val json = NetworkApi.postJson(getUrl(NEW_URL,FEEDBACK_URL), NetworkApi.toJson(params))

    val type: Type =
        object : TypeToken<ApiResult<Any>>() {}.type
    var baseResDTO: ApiResult<Any>? = null
    // Same rule as the protocol list: only a JsonSyntaxException becomes null.
    baseResDTO = try {
        NetworkApi.getGson().fromJson(json, type)
    } catch (e: JsonSyntaxException) {
        null
    }
    return baseResDTO
}
