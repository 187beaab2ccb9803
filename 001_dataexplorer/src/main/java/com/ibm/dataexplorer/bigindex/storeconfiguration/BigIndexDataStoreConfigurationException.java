/*
 * Unchecked exception for store configuration failures, so callers need no throws clause; each
 * constructor passes its message, cause, both or neither straight to RuntimeException.
 */
package com.ibm.dataexplorer.bigindex.storeconfiguration;

public class BigIndexDataStoreConfigurationException extends RuntimeException {

  /**
   * Fixed serialization version for this exception type.
   */
  private static final long serialVersionUID = 1L;

  public BigIndexDataStoreConfigurationException() {
    super();
  }

  public BigIndexDataStoreConfigurationException(String message) {
    super(message);
  }

  public BigIndexDataStoreConfigurationException(Throwable cause) {
    super(cause);
  }

  public BigIndexDataStoreConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }

}
