/*
 * Maps RPID activity values between Java and native integers: swigValue() gives the number to
 * send, and swigToEnum gives the constant for a received number.
 */
package org.welrivel.jni;

/**
 * RPID activity published with the presence status.
 */
public enum pjrpid_activity {
  PJRPID_ACTIVITY_UNKNOWN(0),
  PJRPID_ACTIVITY_AWAY(1),
  PJRPID_ACTIVITY_BUSY(2);

  public final int swigValue() {
    return swigValue;
  }

  public static pjrpid_activity swigToEnum(int swigValue) {
    for (pjrpid_activity swigEnum : values())
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached when no constant carries the value, for example 3.
    throw new IllegalArgumentException("No enum " + pjrpid_activity.class + " with value " + swigValue);
  }

  private pjrpid_activity(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
