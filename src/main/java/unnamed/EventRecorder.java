/*
 * Request whose emit hands the event payload, with its code looked up through EventCodes, to
 * EventWriter under this request's context.
 */
package unnamed;

public final class EventRecorder extends DefaultRequest {
    public EventRecorder() {
    }

    public EventRecorder(RequestContext context) {
        super(context);
    }

    @Override
    public void emit(int code, Event2 event) {
        EventWriter.write(context, EventCodes.of(code), event.payload());
    }
}
