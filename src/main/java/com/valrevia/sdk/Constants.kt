/*
 * Gathers the SDK's shared keys and values in one object. These cover the SharedPreferences name
 * and its entry keys, intent extra names, remote switch config keys, terms and payment URL
 * templates, and APK channel names. Nested groups hold account operations, account types, login
 * channels, revenue parameters, extension field keys and payment types. All entries are read
 * directly as members of the object.
 */
package com.valrevia.sdk

import tv.athena.annotation.ProguardKeepClass
import tv.athena.thirdparty.api.ThirdPartyProduct

@ProguardKeepClass
object Constants {
    // 越南语所使用的国家代码
    const val VIETNAM_COUNTRY_CODE = "0084"

    // 越南语所使用的测试环境的国家代码
    const val VIETNAM_COUNTRY_CODE_TEST = "0086"

    /**
     * 游戏信息缓存使用的SharePreference
     */
    internal const val GAME_PUBLISH_SP_NAME = "game_publish_sp"

    /**
     * SharePreference缓存的游戏账户信息key
     */
    internal const val KEY_GAME_USER_INFO = "game_user_info"

    /**
     * SharePreference缓存的账户操作key
     */
    internal const val KEY_ACCOUNT_OPERATION = "account_operation"

    /**
     * SharePreference缓存的是否实名认证成功key
     */
    internal const val KEY_HAS_VERIFIED_IDENTIFY = "has_verified_identify"

    const val EXTRA_TARGET_URL = "target_url"

    /**
     * 测试使用的额外数据，带着这个数据打开webview会使用该url进行支付
     */
    const val DEBUG_EXTRA_PAY_URL = "debug_pay_url"

    /**
     * Boss的支付方式开关配置Key
     */
    internal const val BOSS_PAY_WAY_SWITCH_KEY = "pay_channel_switch"
    /**
     * The pay-way switch uses short generic version and value keys. The identify switch below
     * prefixes its own keys with the switch name.
     */
    internal const val BOSS_PAY_WAY_SWITCH_VERSION = "version"
    internal const val BOSS_PAY_WAY_SWITCH_VALUE = "value"

    /**
     * Boss的实名认证开关配置
     */
    internal const val BOSS_VERIFY_IDENTIFY_SWITCH_KEY = "verify_identify_switch"
    internal const val BOSS_VERIFY_IDENTIFY_SWITCH_VERSION = "verify_identify_switch_version"
    internal const val BOSS_VERIFY_IDENTIFY_SWITCH_VALUE = "verify_identify_switch_value"

    const val URL_TERM_USER = "https://www.playhouse.example/a/playhouse-license/register-user-android.html"
    const val URL_TERM_PRIVACY = "https://www.playhouse.example/a/playhouse-license/register-policy-android.html"
    /**
     * Nine %s placeholders are filled by position with String.format. The dev and release
     * templates differ only in host, so both need the same argument order.
     */
    const val DEV_PAY_URL = "https://pay-test.playhouse.example/newpay?id=%s&a=1&c=%s&m=13*6&lid=%s&gameid=%s&t=%s&d=%s&coid=%s&iid=%s&in=%s"
    const val RELEASE_PAY_URL = "https://pay.playhouse.example/newpay?id=%s&a=1&c=%s&m=13*6&lid=%s&gameid=%s&t=%s&d=%s&coid=%s&iid=%s&in=%s"
    /**
     * Both payment templates above begin with this prefix, because the test host name also starts
     * with the same letters.
     */
    const val PREFIX_PAY_URL = "https://pay"
    const val APK_CHANNEL_GP = "channel_google_play_flipped_games" // google play 渠道
    const val APK_CHANNEL_SHARP = "channel_sharp_flipped_games"
    const val APK_CHANNEL_OPPO = "channel_oppo_flipped_games"
    const val APK_CHANNEL_REVIEW = "channel_review_flipped_games"   // 内购审核渠道
    const val REQUEST_CODE_START_WEB_VIEW_ACTIVITY: Int = 10_000


    /**
     * 账号操作
     */
    object Operation {
        /**
         * The values 1, 2 and 3 are distinct, so a stored operation identifies exactly one of
         * login, bind or switch.
         */
        const val OPERATION_LOGIN: Int = 0x01
        const val OPERATION_BIND: Int = 0x02
        const val OPERATION_SWITCH: Int = 0x03
    }

    /**
     * 账号类型
     */
    object Account {
        /**
         * Do not mix these with Operation codes: 1 means login there but binding here.
         */
        const val TYPE_LOGIN: Int = 0
        const val TYPE_BINDING: Int = 1
    }

    /**
     * 登录渠道
     */
    object LoginChannel {
        /**
         * These are plain vals, not const, because the Facebook and Google entries are read from
         * ThirdPartyProduct keys at runtime.
         */
        val CHANNEL_TYPE_PHONE_NUMBER = "PhoneNumber"
        val CHANNEL_TYPE_FB = ThirdPartyProduct.FACEBOOK.key
        val CHANNEL_TYPE_GP = ThirdPartyProduct.GOOGLE.key
        val CHANNEL_GUEST = "hd"
    }

    /**
     * 营收相关的参数
     */
    object RevenueConstant {
        const val REVENUE_APP_ID = 1819
        const val REVENUE_USE_CHANNEL = 10002
        const val REVENUE_CURRENCY_TYPE = 3
        /**
         * This is a letter code, unlike the digit country codes at the top of this object.
         */
        const val REVENUE_COUNTRY_CODE = "VN"
    }

    /**
     * 扩展字段key
     */
    object ExpandKey {
        /**
         * The keys mix camelCase and snake_case, as in product_id. Keep each spelling exactly,
         * since they are matched as strings.
         */
        const val KEY_GAME_ID = "gameId"
        const val KEY_PACKAGE_NAME = "packageName"
        const val KEY_PRODUCT_ID = "product_id"
        const val KEY_COMPANY_ORDER_ID = "companyOrderId"
        const val KEY_ITEM_ID = "itemId"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_CID = "cid"
    }

    object PayType {
        /**
         * 充值类型
         */
        const val PAY_TYPE_NONE = -1
        const val PAY_TYPE_GOOGLE = 1
        const val PAY_TYPE_THIRD = 2
    }

}
