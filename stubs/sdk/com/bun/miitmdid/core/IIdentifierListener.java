// Stand-in for the MSA OAID SDK's result listener.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
