package com.melrera.newtp.utils;

import javax.sql.DataSource;

/**
 *
 * <code>DatasourceUtil</code> is a interface for fetching datasource
 */
public interface DatasourceUtil {

  /**
   * Wrapper for getting datasource
   * @param  lookUpName name to look the datasource up by
   * @return DataSource
   */
  public DataSource getDataSource(final String lookUpName);
}
