/*
 * Lists the files under a path and passes them to a callback; the results field carries the
 * listing from doInBackground to onPostExecute.
 */
package app.battery;

public final class MarkerLoadTask extends BackgroundTask<Void, Void> {
  public final String path;
  public final FileListCallback callback;
  public StorageFile[] results;

  public MarkerLoadTask(String path, FileListCallback callback) {
    super(10);
    this.path = path;
    this.callback = callback;
  }

  @Override
  public Void doInBackground(Void... params) {
    this.results = new FileLister().listFiles(this.path, true);
    return null;
  }

  @Override
  public void onPostExecute(Void result) {
    // The flag is false for a null or empty listing, but the array is passed either way.
    this.callback.onResult(this.results != null && this.results.length != 0, this.results);
  }
}
