package com.dratevel.thingjs2.demoserver.service;

import com.dratevel.license.sdk.license.License;

import java.io.File;
import java.util.List;

public interface ThingJS2Service {

  /**
   * 获取授权初始码，返回客户初始码，和最后一次版本号
   *
   * @return List<String>
   * @throws Exception
   */
  public List<String> getClientCode() throws Exception;

  /**
   * 授权
   *
   * @param authCode
   * @return License
   * @throws Exception
   */
  public License registerAuthCode(String authCode) throws Exception;

  /**
   * 获取授权信息
   *
   * @return License
   */
  public License getLicense();

  /**
   * 附加资源压缩包
   * @param resourceFile
   * @return boolean
   * @throws Exception
   */
  public boolean upLoadResource(File resourceFile) throws Exception;

  /**
   * 上传水印
   * @param waterMarkFile
   * @return
   * @throws Exception
   */
  public boolean uploadWaterMark(File waterMarkFile) throws Exception;

  /**
   * 处理请求
   *
   * @param request
   * @return byte[]
   */
  public byte[] processRequest(String request);

  /**
   * 处理请求
   *
   * @param request
   * @return
   */
  public String processRequest1(String request);
}
