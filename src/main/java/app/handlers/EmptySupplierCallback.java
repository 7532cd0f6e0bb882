/*
 * No-op supplier callback for callers that must pass one but do nothing with the supplier list
 * result.
 */
package app.handlers;

import com.nordedor.receiptbot.interfaces.supplierCallBack;

import org.json.JSONArray;

/**
 * Supplier callback that does nothing with the result.
 */
public final class EmptySupplierCallback implements supplierCallBack {

    public static final EmptySupplierCallback instance = new EmptySupplierCallback();

    /**
     * The success flag, supplier array and message code are all discarded.
     */
    @Override
    public final void callback(final boolean isSuccess, final JSONArray supplierslist, final int messageCode) {
    }
}
