package com;

/**
 * Exception for data access operations.
 */
public final class DataAccessException
  extends Exception
{
  /**
   * Carries only an optional message; no cause can be attached.
   */
  public DataAccessException()
  {
    super();
  }
  public DataAccessException(String message)
  {
    super(message);
  }
}
