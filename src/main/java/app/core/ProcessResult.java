/*
 * An immutable result holding the request config, params, response and code. The overrides expose
 * config, response and code; params is reached only through its field.
 */
package app.core;

public final class ProcessResult extends ResultBase {

  public final RequestConfig config;
  public final LinkedMapHolder params;
  public final ResponseInfo response;
  public final Integer code;

  public ProcessResult(RequestConfig config, LinkedMapHolder params, ResponseInfo response, Integer code) {
    super();
    this.config = config;
    this.params = params;
    this.response = response;
    this.code = code;
  }

  @Override
  public ResponseInfo getResponse() {
    return response;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public ConfigBase getConfig() {
    return config;
  }

}
