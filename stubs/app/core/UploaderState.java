// Stand-in for the transport runtime's uploader (Google datatransport, which Maven Central does
// not serve) as its store updates read it: the event store and the client-health store. This
// build makes no uploader (FormInjector), so nothing fills these.
package app.core;

public final class UploaderState {
    public Object eventStore;
    public Object store;
}
