/*
 * Request type that inherits all behaviour from ProgressReporter, with or without a RequestConfig.
 */
package unnamed;

public class DefaultRequest extends ProgressReporter {
    public DefaultRequest() {
    }

    public DefaultRequest(RequestConfig requestConfig) {
        super(requestConfig);
    }
}
