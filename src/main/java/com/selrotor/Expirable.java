package com.selrotor;

/**
 * Expirable provides entries with a payload and tells whether an entry is expired
 */
interface Expirable {
  /**
   * @return the label
   */
  String getLabel();
  
  /**
   * @return the payload of the entry
   */
  Settings2 getPayload();

  /**
   * @return true if the entry is expired
   */
  boolean isExpired();

}
