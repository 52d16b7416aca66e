/*
 * Maps a ResultValue by transforming its source with a CaseMapper, executed inline.
 */
package app.core;

public final class ResultMapper implements ValueMapper {

  @Override
  public final AsyncResult apply(Object input) {
    final ResultValue par = (ResultValue) input;
    return IconResources.transform(par.getSource(), new CaseMapper(0, par), InlineExecutor.INSTANCE);
  }

}
