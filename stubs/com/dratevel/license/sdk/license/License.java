/*
 * Holds licence fields as a plain bean: each getter returns its field and each setter stores its
 * argument as given, with no validation.
 */
package com.dratevel.license.sdk.license;

/**
 * Stand-in of the licence SDK's License (the SDK is served by no registry):
 * a plain bean holding what the service reads off the licence manager.
 */
public class License {
  private String authCode;
  private boolean valid;
  private String authEndDate;
  private int authUseDays;
  private int custom1;
  private int custom2;
  private int custom3;
  private int custom4;
  private int custom5;
  private int custom6;
  private int custom7;
  private int custom8;
  private int custom9;
  private int custom10;
  private int custom11;
  private int custom12;
  private int custom13;
  private int custom14;
  private int custom15;
  private String strCustom1;
  private String strCustom2;
  private String strCustom3;
  private String strCustom4;
  private String strCustom5;

  public String getAuthCode() {
    return authCode;
  }

  public void setAuthCode(final String authCode) {
    this.authCode = authCode;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(final boolean valid) {
    this.valid = valid;
  }

  public String getAuthEndDate() {
    return authEndDate;
  }

  public void setAuthEndDate(final String authEndDate) {
    this.authEndDate = authEndDate;
  }

  public int getAuthUseDays() {
    return authUseDays;
  }

  public void setAuthUseDays(final int authUseDays) {
    this.authUseDays = authUseDays;
  }

  public int getCustom1() {
    return custom1;
  }

  public void setCustom1(final int custom1) {
    this.custom1 = custom1;
  }

  public int getCustom2() {
    return custom2;
  }

  public void setCustom2(final int custom2) {
    this.custom2 = custom2;
  }

  public int getCustom3() {
    return custom3;
  }

  public void setCustom3(final int custom3) {
    this.custom3 = custom3;
  }

  public int getCustom4() {
    return custom4;
  }

  public void setCustom4(final int custom4) {
    this.custom4 = custom4;
  }

  public int getCustom5() {
    return custom5;
  }

  public void setCustom5(final int custom5) {
    this.custom5 = custom5;
  }

  public int getCustom6() {
    return custom6;
  }

  public void setCustom6(final int custom6) {
    this.custom6 = custom6;
  }

  public int getCustom7() {
    return custom7;
  }

  public void setCustom7(final int custom7) {
    this.custom7 = custom7;
  }

  public int getCustom8() {
    return custom8;
  }

  public void setCustom8(final int custom8) {
    this.custom8 = custom8;
  }

  public int getCustom9() {
    return custom9;
  }

  public void setCustom9(final int custom9) {
    this.custom9 = custom9;
  }

  public int getCustom10() {
    return custom10;
  }

  public void setCustom10(final int custom10) {
    this.custom10 = custom10;
  }

  public int getCustom11() {
    return custom11;
  }

  public void setCustom11(final int custom11) {
    this.custom11 = custom11;
  }

  public int getCustom12() {
    return custom12;
  }

  public void setCustom12(final int custom12) {
    this.custom12 = custom12;
  }

  public int getCustom13() {
    return custom13;
  }

  public void setCustom13(final int custom13) {
    this.custom13 = custom13;
  }

  public int getCustom14() {
    return custom14;
  }

  public void setCustom14(final int custom14) {
    this.custom14 = custom14;
  }

  public int getCustom15() {
    return custom15;
  }

  public void setCustom15(final int custom15) {
    this.custom15 = custom15;
  }

  public String getStrCustom1() {
    return strCustom1;
  }

  public void setStrCustom1(final String strCustom1) {
    this.strCustom1 = strCustom1;
  }

  public String getStrCustom2() {
    return strCustom2;
  }

  public void setStrCustom2(final String strCustom2) {
    this.strCustom2 = strCustom2;
  }

  public String getStrCustom3() {
    return strCustom3;
  }

  public void setStrCustom3(final String strCustom3) {
    this.strCustom3 = strCustom3;
  }

  public String getStrCustom4() {
    return strCustom4;
  }

  public void setStrCustom4(final String strCustom4) {
    this.strCustom4 = strCustom4;
  }

  public String getStrCustom5() {
    return strCustom5;
  }

  public void setStrCustom5(final String strCustom5) {
    this.strCustom5 = strCustom5;
  }
}
