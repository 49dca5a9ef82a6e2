/*
 * Wraps one LicenseAuthorityAdapter, created in the constructor and initialised by init after bean
 * construction, and routes every licensing call through it. The adapter and the stored authCode
 * are instance state of this Spring bean, so all requests share them. Registration verifies a code
 * before registering it and remembers it so getLicense can report it alongside the adapter's
 * current status. Resource archives are extracted into a fresh directory beside the archive. A
 * watermark file is turned into a base64 data URI and passed to the adapter.
 */
package com.dratevel.thingjs2.demoserver.service.impl;

import com.dratevel.license.sdk.LicenseAuthorityAdapter;
import com.dratevel.license.sdk.license.License;
import com.dratevel.thingjs2.demoserver.service.ThingJS2Service;
import com.dratevel.thingjs2.demoserver.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * ClassName ThingJS2ServiceImpl
 * <pre>
 * <b>说明：</b>
 * ThingJS2 service接口实现
 * </pre>
 */
@Service
public class ThingJS2ServiceImpl implements ThingJS2Service {

  /**
   * Stays null until the first code that passes verification is registered.
   */
  private String authCode;  //正式授权码

  private LicenseAuthorityAdapter licenseAdapter;  //声明式授权管理类

  public ThingJS2ServiceImpl() {
    licenseAdapter = new LicenseAuthorityAdapter();
  }

  /**
   * 初始化
   *
   * @throws Exception
   */
  @PostConstruct
  public void init() throws Exception {
    //初始化或重新初始化授权管理器
    licenseAdapter.init("", 0);
    //指定用时LogoText用于验证
    licenseAdapter.setLogoText("sample to set logo test!\0");
  }

  /**
   * 获取授权初始码，返回客户初始码，和最后一次版本号
   *
   * @return List<String>
   * @throws Exception
   */
  @Override
  public List<String> getClientCode() throws Exception {
    //目前版本号
    List<String> listClient = licenseAdapter.getClientId(); //返回客户端版本号和客户端标识
    // Element 1 of the adapter's list must be numeric; otherwise NumberFormatException propagates
    // to the caller.
    long clientId = Long.parseLong(listClient.get(1)); //客户端标识
    long authID = licenseAdapter.getAuthID(); //服务器端标识

    long[] clientIds = new long[]{clientId, authID};
    // The client id and the server auth id are sent together to the adapter; only element 1 of the
    // returned array is used below.
    String[] clientHashCode = licenseAdapter.createClientCode(clientIds, "T1"); //获取客户端初始授权码
    // The result has two entries in a fixed order: the version from element 0 of the adapter list,
    // then the client code.
    List<String> listClientCode = new ArrayList<>();
    listClientCode.add(listClient.get(0));
    listClientCode.add(clientHashCode[1]);
    return listClientCode;
  }

  /**
   * 授权
   *
   * @param authCode
   * @return License
   * @throws Exception
   */
  @Override
  public License registerAuthCode(String authCode) throws Exception {
    License license = null;
    // Registration runs only after verification succeeds; an invalid code leaves the adapter and
    // the stored code untouched and returns null.
    boolean isValid = licenseAdapter.verifyAuthCode(authCode);
    if (isValid) {
      license = licenseAdapter.registerAuthCode(authCode);
      this.authCode = authCode;
      license.setAuthCode(authCode);
    }
    return license;
  }

  /**
   * 获取授权信息
   *
   * @return License
   */
  @Override
  public License getLicense() {
    // A new License is built on every call from the adapter's current state, so it reflects any
    // registration made since the last call.
    License license = new License();
    license.setAuthCode(authCode);
    license.setValid(licenseAdapter.isValid()); //判断用户是否处于有效时间
    license.setAuthEndDate(licenseAdapter.getEffectiveDate()); //获取授权有效期截止日期
    license.setAuthUseDays(licenseAdapter.getEffectiveDays()); //获取授权有效使用天数
    license.setCustom1(licenseAdapter.getCustom1());
    license.setCustom2(licenseAdapter.getCustom2());
    license.setCustom3(licenseAdapter.getCustom3());
    license.setCustom4(licenseAdapter.getCustom4());
    license.setCustom5(licenseAdapter.getCustom5());
    license.setCustom6(licenseAdapter.getCustom6());
    license.setCustom7(licenseAdapter.getCustom7());
    license.setCustom8(licenseAdapter.getCustom8());
    license.setCustom9(licenseAdapter.getCustom9());
    license.setCustom10(licenseAdapter.getCustom10());
    license.setCustom11(licenseAdapter.getCustom11());
    license.setCustom12(licenseAdapter.getCustom12());
    license.setCustom13(licenseAdapter.getCustom13());
    license.setCustom14(licenseAdapter.getCustom14());
    license.setCustom15(licenseAdapter.getCustom15());
    license.setStrCustom1(licenseAdapter.getStrCustom1());
    license.setStrCustom2(licenseAdapter.getStrCustom2());
    license.setStrCustom3(licenseAdapter.getStrCustom3());
    license.setStrCustom4(licenseAdapter.getStrCustom4());
    license.setStrCustom5(licenseAdapter.getStrCustom5());
    return license;
  }

  /**
   * 附加资源压缩包
   *
   * @param resourceFile
   * @return boolean
   * @throws Exception
   */
  @Override
  public boolean upLoadResource(File resourceFile) throws Exception {
    //资源文件压缩包路径
    String strResourceFilePath = resourceFile.getAbsolutePath();
    //资源文件解析后路径
    String unZipDir;
    // The extension is stripped only when the last dot comes after the last separator, e.g.
    // /res/pack.zip extracts to /res/pack; otherwise unZipDir is the archive path itself.
    if (strResourceFilePath.lastIndexOf(".") > strResourceFilePath.lastIndexOf(File.separator)) {
      //去掉后缀
      unZipDir = strResourceFilePath.substring(0, strResourceFilePath.lastIndexOf("."));
    } else {
      unZipDir = strResourceFilePath;
    }
    //先删除解析后目录及文件
    File fileZipDir = new File(unZipDir);
    // Clearing the old extraction first keeps files from a previous archive of the same name from
    // mixing with the new contents.
    if (fileZipDir.exists()) {
      ZipUtil.deleteDir(fileZipDir);
    }
    // The directory is created before unzip so extraction writes into an existing folder.
    fileZipDir.mkdir();
    //解压资源文件
    return ZipUtil.unzip(unZipDir, resourceFile.getAbsolutePath());
  }

  /**
   * 上传水印
   *
   * @param waterMarkFile
   * @return
   * @throws Exception
   */
  @Override
  public boolean uploadWaterMark(File waterMarkFile) throws Exception {
    Base64.Encoder encoder = Base64.getEncoder();

    //读取水印图片字符串,组装数据源
    byte[] bytes;
    try (FileInputStream inputStream = new FileInputStream(waterMarkFile)) {
      // The buffer is sized from available() and filled by a single read call.
      int available = inputStream.available();
      bytes = new byte[available];
      inputStream.read(bytes);
    }
    String base64Str = encoder.encodeToString(bytes);
    //获取资源文件后缀
    String strFileName = waterMarkFile.getName();
    String strExt = "";
    // lastIndex > 0 leaves the extension empty for names with no dot or a leading dot;
    // "1234logo.png" gives "png" and the prefix "data:image/png;base64,".
    int lastIndex = strFileName.lastIndexOf(".");
    if (lastIndex > 0) {
      strExt = strFileName.substring(lastIndex + 1);
    }

    StringBuffer sb = new StringBuffer();
    sb.append("data:image/").append(strExt).append(";base64,");
    sb.append(base64Str);
    //设置水印数据源
    licenseAdapter.setWaterMark(0.3F, sb.toString());

    // Always true; failures surface only as exceptions from reading the file or from the adapter.
    return true;
  }

  /**
   * 处理请求
   *
   * @param request
   * @return byte[]
   */
  @Override
  public byte[] processRequest(String request) {
    // The adapter's raw bytes are returned unchanged; the controller writes them straight to the
    // response when they are non-empty.
    return licenseAdapter.processRequest(request, 1);
  }

  /**
   * 处理请求
   *
   * @param request
   * @return String
   */
  @Override
  public String processRequest1(String request) {
    return licenseAdapter.processRequest1(request, 1);
  }
}
