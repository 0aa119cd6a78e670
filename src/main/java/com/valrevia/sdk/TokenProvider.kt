/*
 * Supplies the payment token: getOpt's bytes for the current uid, decoded as UTF-8.
 */
package com.valrevia.sdk

import com.yy.mobile.framework.revenuesdk.baseapi.IToken

class TokenProvider : IToken {
    override fun onUpdateToken(): String {
        return ValreViaManager.getOpt(ValreViaManager.uid).decodeToString()
    }
}
