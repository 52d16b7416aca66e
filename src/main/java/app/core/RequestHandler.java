/*
 * Base for handlers that receive dispatched messages and handle requests.
 */
package app.core;

public abstract class RequestHandler {
	
	
	public static final DefaultRequestHandler DEFAULT_HANDLER = new DefaultRequestHandler();
	public void handle(RequestContext context, RequestCallback callback) {
		// Throws NullPointerException when callback is null, and otherwise does nothing.
		callback.getClass();
	}
	
	
	public abstract void dispatch(RequestMessage message);

}
