package com.dratevel.license.sdk;

import com.dratevel.license.sdk.license.License;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/**
 * Stand-in of the licence SDK's licence manager (the SDK is served by no registry).
 * It refuses every licence: no auth code verifies or registers, and it holds what
 * an unlicensed SDK holds. Client codes and request answers are computed for real.
 */
public class LicenseAuthorityAdapter {

  private static final String VERSION = "stub-1.0";  //stand-in version

  private int authID;

  private String logoText;

  private float waterMarkOpacity;

  private String waterMarkImage;

  public void init(String config, int authID) {
    this.authID = authID;
  }

  public long getAuthID() {
    return authID;
  }

  public void setLogoText(String logoText) {
    this.logoText = logoText;
  }

  /**
   * @return [version, this machine's id computed from the host name]
   */
  public List<String> getClientId() throws Exception {
    String host = InetAddress.getLocalHost().getHostName();
    return Arrays.asList(VERSION, Long.toString(host.hashCode() & 0xFFFFFFFFL));
  }

  /**
   * @return [type and ids joined, SHA-256 hex of it]
   */
  public String[] createClientCode(long[] ids, String type) throws Exception {
    String plain = type + Arrays.toString(ids);
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
    return new String[]{plain, HexFormat.of().formatHex(digest)};
  }

  public boolean verifyAuthCode(String authCode) {
    return false;
  }

  public License registerAuthCode(String authCode) {
    throw new IllegalStateException("licence refused: stand-in of the licence SDK");
  }

  public boolean isValid() { return false; }
  public String getEffectiveDate() { return null; }
  public int getEffectiveDays() { return 0; }
  public int getCustom1() { return 0; }
  public int getCustom2() { return 0; }
  public int getCustom3() { return 0; }
  public int getCustom4() { return 0; }
  public int getCustom5() { return 0; }
  public int getCustom6() { return 0; }
  public int getCustom7() { return 0; }
  public int getCustom8() { return 0; }
  public int getCustom9() { return 0; }
  public int getCustom10() { return 0; }
  public int getCustom11() { return 0; }
  public int getCustom12() { return 0; }
  public int getCustom13() { return 0; }
  public int getCustom14() { return 0; }
  public int getCustom15() { return 0; }
  public String getStrCustom1() { return null; }
  public String getStrCustom2() { return null; }
  public String getStrCustom3() { return null; }
  public String getStrCustom4() { return null; }
  public String getStrCustom5() { return null; }

  public void setWaterMark(float opacity, String image) {
    this.waterMarkOpacity = opacity;
    this.waterMarkImage = image;
  }

  /**
   * Answers a client's request: unlicensed, with the logo text and the watermark.
   */
  public String processRequest1(String request, int type) {
    ObjectNode answer = new ObjectMapper().createObjectNode();
    answer.put("request", request);
    answer.put("valid", false);
    answer.put("logoText", logoText);
    answer.put("waterMarkOpacity", waterMarkOpacity);
    answer.put("waterMarkImage", waterMarkImage);
    return answer.toString();
  }

  public byte[] processRequest(String request, int type) {
    return processRequest1(request, type).getBytes(StandardCharsets.UTF_8);
  }
}
