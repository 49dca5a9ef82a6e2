/*
 * Starts the application on a random port with demo.resource-path pointed at a temporary
 * directory, then calls each endpoint over HTTP and checks the returned ApiResult messages and
 * data and the files left on disk. Helpers write upload files into fresh temp subdirectories,
 * build uncompressed zip archives and post them as multipart parts. Every test shares tmp and the
 * running server, so files from one upload stay on disk for later tests.
 */
package com.dratevel.thingjs2.demoserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratevel.license.sdk.LicenseAuthorityAdapter;
import com.dratevel.thingjs2.demoserver.util.ApiResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.FileSystemResource;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 通过运行中的服务器测试 ThingJS2Controller 的各接口
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DemoServerApplicationTests {

  /**
   * Set once by resourcePath; work and resource are sibling folders under it.
   */
  private static Path tmp;  //临时目录：work 为工作目录，resource 为资源目录

  @Autowired
  private TestRestTemplate rest;

  /**
   * Must be static because it runs before the context is built, so tmp exists before any test or
   * helper uses it.
   */
  @DynamicPropertySource
  static void resourcePath(DynamicPropertyRegistry registry) throws IOException {
    tmp = Files.createTempDirectory("demoserver");
    Files.createDirectories(tmp.resolve("work"));
    //与默认值 ../resource 一样，相对工作目录
    registry.add("demo.resource-path", () -> tmp.resolve("work/../resource").toString());
  }

  @Test
  void getClientCode() throws Exception {
    LicenseAuthorityAdapter adapter = new LicenseAuthorityAdapter();
    adapter.init("", 0);
    List<String> client = adapter.getClientId();
    // The expected code uses the machine id from the second element of getClientId, parsed as a
    // long, plus the auth ID, with type "T1".
    long[] ids = new long[]{Long.parseLong(client.get(1)), adapter.getAuthID()};
    ApiResult<?> result = rest.getForObject("/getclientcode", ApiResult.class);
    assertTrue(result.isSuccess());
    // The endpoint must return the client id's first element and the second element of
    // createClientCode.
    assertEquals(Arrays.asList(client.get(0), adapter.createClientCode(ids, "T1")[1]), result.getData());
  }

  @Test
  void registerAuthCodeIsRefused() {
    // A refused registration gives null data, and afterwards the licence still reports valid false
    // and no auth code.
    assertNull(rest.postForObject("/registerauthcode", "some-auth-code", ApiResult.class).getData());
    Map<?, ?> license = (Map<?, ?>) rest.getForObject("/getlicense", ApiResult.class).getData();
    assertEquals(false, license.get("valid"));
    assertNull(license.get("authCode"));
  }

  @Test
  void uploadWaterMarkThenProcessRequest() throws IOException {
    // Arbitrary bytes: the answer must embed them unchanged as a base64 PNG data URI.
    byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    assertEquals("上传水印成功", upload("/uploadwatermark", "file", write("logo.png", png)).getMessage());
    String answer = rest.postForObject("/processrequest", "client request", String.class);
    assertTrue(answer.contains("data:image/png;base64," + Base64.getEncoder().encodeToString(png)), answer);
    assertTrue(answer.contains("0.3") && answer.contains("client request"), answer);
  }

  @Test
  void processRequest1() {
    MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
    form.add("clientData", "client-data-1");
    assertTrue(rest.postForObject("/processrequest1", form, String.class).contains("client-data-1"));
  }

  @Test
  void uploadWaterMarkErrors() throws IOException {
    File logo = write("logo.png", new byte[10]);
    // Two parts under different names break the single-file rule even though both send the same
    // file.
    assertEquals("只能传一个水印文件", upload("/uploadwatermark", "a", logo, "b", logo).getMessage());
    // 200 * 1024 + 1 = 204801 bytes, one byte over the limit.
    File big = write("big.png", new byte[200 * 1024 + 1]);
    assertEquals("水印大小超过200K", upload("/uploadwatermark", "file", big).getMessage());
    // A plain string body has no multipart file, so the request takes the generic failure path.
    assertEquals("上传水印失败", rest.postForObject("/uploadwatermark", "x", ApiResult.class).getMessage());
  }

  @Test
  void uploadResourceUnpacksAndReplaces() throws IOException {
    Path resource = tmp.resolve("resource");
    // The archive is kept as resource/pkg.zip and unpacked into resource/pkg.
    ApiResult<?> result = upload("/uploadresource", "file", zip("models/car.json", "{\"car\":1}", "info.txt", "info"));
    assertEquals("上传资源成功", result.getMessage());
    assertTrue(Files.exists(resource.resolve("pkg.zip")));
    assertEquals("{\"car\":1}", Files.readString(resource.resolve("pkg/models/car.json")));

    //3 MB 的资源包超过默认的上传大小限制
    String other = "o".repeat(3 << 20);
    assertEquals("上传资源成功", upload("/uploadresource", "file", zip("other.txt", other)).getMessage());
    // Files from the first package must be gone, so a second upload replaces the unpacked folder
    // rather than merging into it.
    assertFalse(Files.exists(resource.resolve("pkg/models/car.json")));
    assertFalse(Files.exists(resource.resolve("pkg/info.txt")));
    assertEquals(other, Files.readString(resource.resolve("pkg/other.txt")));
  }

  @Test
  void uploadResourceErrors() throws IOException {
    assertFalse(upload("/uploadresource", "file", write("bad.zip", "not a zip".getBytes())).isSuccess());
    assertEquals("上传资源失败", rest.postForObject("/uploadresource", "x", ApiResult.class).getMessage());
    //无后缀的文件不能清掉工作目录
    Path keep = Files.writeString(tmp.resolve("work/keep.txt"), "keep");
    assertFalse(upload("/uploadresource", "file", write("notes", "not a zip".getBytes())).isSuccess());
    // keep.txt must survive the failed upload, so the work directory must stay untouched.
    assertTrue(Files.exists(keep));
  }

  /**
   * Arguments alternate between part name and File; an odd count throws
   * ArrayIndexOutOfBoundsException.
   */
  private ApiResult<?> upload(String path, Object... namesAndFiles) {
    MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
    for (int i = 0; i < namesAndFiles.length; i += 2) {
      parts.add((String) namesAndFiles[i], new FileSystemResource((File) namesAndFiles[i + 1]));
    }
    return rest.postForObject(path, parts, ApiResult.class);
  }

  private static File write(String name, byte[] bytes) throws IOException {
    // A fresh subdirectory per call lets repeated names such as logo.png or pkg.zip coexist.
    Path dir = Files.createTempDirectory(tmp, "upload");
    return Files.write(dir.resolve(name), bytes).toFile();
  }

  private static File zip(String... namesAndTexts) throws IOException {
    // Every archive is named pkg.zip, and that name carries through as the stored upload's file
    // name.
    File file = write("pkg.zip", new byte[0]);
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
      // Without compression the upload is at least as large as its text, so the 3 MB string gives
      // an upload over 3 MB.
      out.setLevel(Deflater.NO_COMPRESSION);
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndTexts[i]));
        out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }
}
