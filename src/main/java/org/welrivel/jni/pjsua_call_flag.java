/*
 * Maps call flags to the integers that the native layer reports through pjsuaJNI, and converts
 * such integers back into constants. Each constant reads its value from a native getter when the
 * class loads, and swigToEnum resolves an integer to the constant holding it.
 */
package org.welrivel.jni;

public enum pjsua_call_flag {
  PJSUA_CALL_UNHOLD(pjsuaJNI.PJSUA_CALL_UNHOLD_get()),
  PJSUA_CALL_UPDATE_CONTACT(pjsuaJNI.PJSUA_CALL_UPDATE_CONTACT_get()),
  PJSUA_CALL_INCLUDE_DISABLED_MEDIA(pjsuaJNI.PJSUA_CALL_INCLUDE_DISABLED_MEDIA_get());

  public final int swigValue() {
    return swigValue;
  }

  public static pjsua_call_flag swigToEnum(int swigValue) {
    pjsua_call_flag[] swigValues = pjsua_call_flag.class.getEnumConstants();
    // Try the ordinal first, then fall back to a linear search
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (pjsua_call_flag swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Any value that no constant holds throws here, so callers never get null back.
    throw new IllegalArgumentException("No enum " + pjsua_call_flag.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private pjsua_call_flag() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private pjsua_call_flag(int swigValue) {
    this.swigValue = swigValue;
    // Keeps the shared counter one past this value, so a constant built with the no-argument
    // constructor would take the next integer.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private pjsua_call_flag(pjsua_call_flag swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
