// Stand-in for the app's servers, written from this app's calls: what an area class registers.
package standin;

public interface Endpoint {
	Reply serve(Request q) throws Exception;
}
