package com.dratevel.thingjs2.demoserver.util;

/**
 * ClassName ApiResult
 * <pre>
 * <b>说明：</b>
 * 用于http json消息返回
 * </pre>
 */
public class ApiResult<T> {
  //操作是否成功
  private boolean success;
  //消息（参数化）代码
  private String msgCode = "";
  //消息内容
  private String message = "";
  //返回码
  private Integer code;
  //返回的数据对象
  private T data;


  /**
   * 请求成功
   *
   * @return ApiResult
   */
  public static ApiResult ok() {
    ApiResult result = new ApiResult();
    result.setSuccess(true);
    return result;
  }

  /**
   * 请求失败
   *
   * @return ApiResult
   */
  public static ApiResult error() {
    ApiResult result = new ApiResult();
    result.setSuccess(false);
    return result;
  }

  /**
   * 传入的数据
   *
   * @param data 数据
   * @return ApiResult<T>
   */
  public ApiResult<T> data(T data) {
    this.setData(data);
    return this;
  }

  /**
   * 消息根据code查找对应消息
   *
   * @param msgCode 消息代码
   * @return ApiResult
   */
  public ApiResult msgCode(String msgCode) {
    this.setMsgCode(msgCode);
    return this;
  }

  /**
   * 消息内容
   *
   * @param msgParam 消息内容
   * @return ApiResult
   */
  public ApiResult msgParam(String msgParam) {
    this.setMessage(msgParam);
    return this;
  }

  /**
   * 返回码
   *
   * @param code 返回码
   * @return ApiResult
   */
  public ApiResult code(Integer code) {
    this.setCode(code);
    return this;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getMsgCode() {
    return msgCode;
  }

  public String getMessage() {
    return message;
  }

  public Integer getCode() {
    return code;
  }

  public T getData() {
    return data;
  }

  public void setSuccess(final boolean success) {
    this.success = success;
  }

  public void setMsgCode(final String msgCode) {
    this.msgCode = msgCode;
  }

  public void setMessage(final String message) {
    this.message = message;
  }

  public void setCode(final Integer code) {
    this.code = code;
  }

  public void setData(final T data) {
    this.data = data;
  }
}
