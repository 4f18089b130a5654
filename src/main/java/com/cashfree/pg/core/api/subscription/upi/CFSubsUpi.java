/*
 * Holds a subscription's UPI mode and ID as an immutable value, created only through the nested
 * builder. Its build rejects a null mode or an empty ID before calling the private constructor.
 * getDescription formats both fields for Describable.
 */
package com.cashfree.pg.core.api.subscription.upi;

import util.StringUtil;

import com.cashfree.pg.base.Describable;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public final class CFSubsUpi implements Describable {

  public enum Mode {
    COLLECT, INTENT
  }

  private final Mode mode;
  private final String upiID;

  @Override
  public String getDescription() {
    return "Subs UPI DETAILS" + "\n" +
            "-----------" + "\n" +
            "Mode: " + mode.name() + "\n" +
            "UPI ID: " + upiID + "\n" +
            "-----------";
  }

  public Mode getMode() {
    return mode;
  }

  public String getUpiID() {
    return upiID;
  }

  private CFSubsUpi(Mode mode, String upiID) {
    this.mode = mode;
    this.upiID = upiID;
  }

  public static final class CFSubsUpiBuilder {
    private Mode mode;
    private String upiID;


    public CFSubsUpiBuilder setMode(Mode mode) {
      this.mode = mode;
      return this;
    }

    public CFSubsUpiBuilder setUPIID(String upiID) {
      this.upiID = upiID;
      return this;
    }

    /**
     * The mode is checked first, so when neither field is set the caller gets UPI_MODE_MISSING.
     */
    public CFSubsUpi build() throws CFInvalidArgumentException {

      if (mode == null) {
        throw CFError.UPI_MODE_MISSING.getException();
      }

      if (StringUtil.isEmpty(upiID)) {
        throw CFError.UPI_ID_MISSING.getException();
      }

      return new CFSubsUpi(mode, upiID);
    }
  }

}
