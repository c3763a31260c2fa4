/*
 * Returns the configured payment data source, or a new default implementation when none is set.
 */
package com.seldalor.activity;

public class PayDataSourceProvider {

    private static PayDataSource dataSource;

    public static PayDataSource getDataSource() {
        return dataSource == null ? new PayDataSourceImpl() : dataSource;
    }
}
