package app.pay.dialog;

import com.valrevia.sdk.ValreViaManager;
import com.yy.mobile.framework.revenuesdk.baseapi.IToken;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the revenue SDK's token by reading it from ValreViaManager on every update request.
 */
public final class ValreViaToken implements IToken {
    public static final ValreViaToken INSTANCE = new ValreViaToken();

    @NotNull
    public final String onUpdateToken() {
        // Fetched fresh on each call, so nothing is cached here.
        return ValreViaManager.getOpt();
    }
}
