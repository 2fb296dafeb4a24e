/*
 * Callback that receives a TransactionObjectManager through handleTransactionDelete.
 */
package com.cr.compass.pool.transaction;

public interface TransactionDeleteListener
{
    public void handleTransactionDelete(TransactionObjectManager trans);
}
