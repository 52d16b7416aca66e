/*
 * Holds a key's parameters, data, handle and ID requirement in final fields set once by the
 * constructor. The AbstractKey getters return the handle, parameters and ID requirement, while
 * keyData is read only through its public field.
 */
package app.core;

public final class KeyWrapper extends AbstractKey {
  public final KeyParameters parameters;
  public final ResponseInfo keyHandle;
  public final LinkedMapHolder keyData;
  public final Integer idRequirement;

  /**
   * Takes keyData before keyHandle, the reverse of the field order.
   */
  public KeyWrapper(
      KeyParameters parameters,
      LinkedMapHolder keyData,
      ResponseInfo keyHandle,
      Integer idRequirement) {
    this.parameters = parameters;
    this.keyData = keyData;
    this.keyHandle = keyHandle;
    this.idRequirement = idRequirement;
  }

  @Override
  public final ResponseInfo getKeyHandle() {
    return keyHandle;
  }

  @Override
  public final Pipeline getParameters() {
    return parameters;
  }

  @Override
  public final Integer getIdRequirement() {
    return idRequirement;
  }

}
