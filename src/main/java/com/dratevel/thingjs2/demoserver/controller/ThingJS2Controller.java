/*
 * Exposes the licensing demo over HTTP. Most endpoints forward to the injected ThingJS2Service and
 * wrap its result in ApiResult. The two process endpoints instead write the service output
 * directly as the response body. The upload endpoints first copy each multipart file to disk:
 * watermarks go to a folder under the servlet context, and resources go to the configured resource
 * path. They then hand the saved File to the service. Exceptions inside the upload handlers become
 * error results carrying the exception message, while the other handlers let exceptions propagate
 * to Spring.
 */
package com.dratevel.thingjs2.demoserver.controller;

import com.dratevel.license.sdk.license.License;
import com.dratevel.thingjs2.demoserver.service.ThingJS2Service;
import com.dratevel.thingjs2.demoserver.util.ApiResult;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * ClassName ThingJS2Controller
 * <pre>
 * <b>说明：</b>
 * ThingJS2 api
 * </pre>
 */
@RestController
public class ThingJS2Controller {

  /**
   * A relative name, resolved through getRealPath against the web application's deployed directory
   * rather than the process working directory.
   */
  private static final String watermarkPath = "watermark";  //水印资源存放根路径

  /**
   * Falls back to ../resource when the property is absent; a relative value resolves against the
   * process working directory.
   */
  @Value("${demo.resource-path:../resource}")
  private String resourcePath;  //ThingJS2资源存放根路径

  @Autowired
  private ThingJS2Service thingJS2Service;

  /**
   * 获取授权初始码，返回客户初始码，和最后一次版本号
   *
   * @return
   * @throws Exception
   */
  @GetMapping("/getclientcode")
  @ResponseBody
  public ApiResult<List> getClientCode() throws Exception {
    List<String> listClientCode = thingJS2Service.getClientCode();
    // The list is passed through as-is: element 0 is the client version and element 1 is the
    // generated client code.
    return ApiResult.ok().data(listClientCode);
  }

  /**
   * 授权
   *
   * @param authCode
   * @return
   * @throws Exception
   */
  @PostMapping("/registerauthcode")
  @ResponseBody
  public ApiResult<License> registerAuthCode(@RequestBody String authCode) throws Exception {
    License license = thingJS2Service.registerAuthCode(authCode);
    // The service returns null for a code that fails verification, so callers then get a success
    // result with null data.
    return ApiResult.ok().data(license);
  }

  /**
   * 获取授权信息
   *
   * @return
   * @throws Exception
   */
  @GetMapping("/getlicense")
  @ResponseBody
  public ApiResult<License> getLicense() throws Exception {
    License license = thingJS2Service.getLicense();
    return ApiResult.ok().data(license);
  }

  /**
   * 上传水印，单个水印不能超过200K
   * @param request
   * @return
   * @throws Exception
   */
  @PostMapping("/uploadwatermark")
  @ResponseBody
  public ApiResult uploadWaterMark(HttpServletRequest request) throws Exception {
    try {
      //获取上传的水印文件路径
      String path = request.getSession().getServletContext().getRealPath(watermarkPath);
      //转型为MultipartHttpRequest
      CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(
              request.getSession().getServletContext());
      if (multipartResolver.isMultipart(request)) {
        // The cast needs the request to have already been wrapped as multipart by the framework; a
        // ClassCastException here is caught below and returned as an error message.
        MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
        //获取request中所有文件
        int fileCount = multiRequest.getFileMap().size();
        // Exactly one file is accepted, so the loop below handles that single entry and returns on
        // it.
        if (fileCount != 1) {
          return ApiResult.error().msgParam("只能传一个水印文件");
        }
        Iterator<String> iter = multiRequest.getFileNames();
        while (iter.hasNext()) {
          //取得上传文件
          MultipartFile file = multiRequest.getFile(iter.next());
          if (null != file) {
            // The limit is 200 * 1024 = 204800 bytes; a file of exactly 204800 bytes passes, and
            // 204801 is rejected.
            if (file.getSize() > 200 * 1024) {
              return ApiResult.error().msgParam("水印大小超过200K");
            }
            //只取文件名部分，防止路径穿越
            String originalName = file.getOriginalFilename();
            // getName keeps only the last path segment, so "a/b/logo.png" becomes "logo.png"; a
            // null original name stays null and would be concatenated as the text "null".
            String fileName = originalName == null ? null : new File(originalName).getName();
            File fileWaterMarkPath = new File(path);
            // mkdir creates only the last directory level; if a parent is missing, it fails and
            // the later transferTo throws, which ends up in the catch.
            if (!fileWaterMarkPath.exists()) {
              fileWaterMarkPath.mkdir();
            }
            // The millisecond prefix keeps repeated uploads of the same name apart, e.g. 1234 and
            // logo.png give "1234logo.png".
            long curMills = System.currentTimeMillis();
            //水印保存目标路径
            String sTargetFile = path + "/" + curMills + fileName;
            File fileTarget = new File(sTargetFile);
            // Any existing file with the target name is removed first so the transfer replaces it.
            if (fileTarget.exists()) {
              fileTarget.delete();
            }
            file.transferTo(fileTarget);
            //上传水印
            thingJS2Service.uploadWaterMark(fileTarget);
            // The service's boolean result is not checked; reaching this line counts as success.
            return ApiResult.ok().msgParam("上传水印成功");
          }
        }
      }
    } catch (Exception exp) {
      return ApiResult.error().msgParam(exp.getMessage());
    }
    // Reached when the request is not multipart or the single file entry is null.
    return ApiResult.error().msgParam("上传水印失败");
  }


  /**
   * 上传资源，自动加载到指定路径并加载压缩包内资源到资源库
   * @param request
   * @return
   * @throws Exception
   */

  @PostMapping("/uploadresource")
  @ResponseBody
  public ApiResult upLoadResource(HttpServletRequest request) throws Exception {
    try {
      //上传文件路径
      String path = this.resourcePath;
      //转型为MultipartHttpRequest
      CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(
              request.getSession().getServletContext());
      if (multipartResolver.isMultipart(request)) {
        //转换为文件请求包装器
        MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
        //获取request中所有文件
        Iterator<String> iter = multiRequest.getFileNames();
        // Unlike the watermark upload, any number of files is accepted; each is saved and unpacked
        // in turn.
        while (iter.hasNext()) {
          //取得上传文件
          MultipartFile file = multiRequest.getFile(iter.next());
          if (null != file) {
            //只取文件名部分，防止路径穿越
            String originalName = file.getOriginalFilename();
            String fileName = originalName == null ? null : new File(originalName).getName();
            File fileResourcePath = new File(path);
            if (!fileResourcePath.exists()) {
              fileResourcePath.mkdir();
            }

            //资源文件保存目标路径
            String sTargetFile = path + "/" + fileName;
            File fileTarget = new File(sTargetFile);
            if (fileTarget.exists()) {
              fileTarget.delete();
            }
            //转存文件
            file.transferTo(fileTarget.getAbsoluteFile());
            //服务器添加资源包
            if (!thingJS2Service.upLoadResource(fileTarget)) {
              // Stops at the first archive the service fails to unpack; archives already processed
              // earlier in the loop stay on disk.
              return ApiResult.error().msgParam("上传资源失败");
            }
          }
        }
      } else {
        return ApiResult.error().msgParam("上传资源失败");
      }
    } catch (Exception exp) {
      return ApiResult.error().msgParam(exp.getMessage());
    }
    // Also returned for a multipart request that contains no files.
    return ApiResult.ok().msgParam("上传资源成功");
  }

  /**
   * 处理请求
   *
   * @param request
   * @param response
   * @throws IOException
   */
  @PostMapping("/processrequest")
  @ResponseBody
  public void processRequest(@RequestBody String request, HttpServletResponse response)
          throws IOException {
    // Held outside the try so the finally block can close the stream only if it was obtained.
    ServletOutputStream os = null;
    try {
      byte[] ret = thingJS2Service.processRequest(request);
      // With a null or empty result, nothing is written and the response body stays empty.
      if (ret != null && ret.length > 0) {
        os = response.getOutputStream();
        os.write(ret);
        os.flush();
      }
    } finally {
      if (os != null)
        os.close();
    }
  }

  /**
   * 处理请求
   *
   * @param response
   * @param clientData
   */
  @PostMapping("/processrequest1")
  @ResponseBody
  public String processRequest1(HttpServletResponse response, @RequestParam(value = "clientData") String clientData) {
    // The content type is set before returning so the String written by Spring is labelled as
    // UTF-8 JSON.
    response.setContentType("application/json;charset=utf-8");
    return thingJS2Service.processRequest1(clientData);
  }

}
