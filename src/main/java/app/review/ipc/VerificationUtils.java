/*
 * Holds one static Logger, created at class load, for shared use.
 */
package app.review.ipc;

import logging.Logger;

public abstract class VerificationUtils {
  public static final Logger log = new Logger("PhoneskyVerificationUtils", 7);
}
