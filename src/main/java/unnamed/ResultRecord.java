/*
 * Holds one result's header, status, kind, start time and end time, each cast from a RecordBuilder
 * field in the constructor.
 */
package unnamed;

public final class ResultRecord {
    public final Header header;
    public final Long startTime;
    public final Status2 status;
    public final Kind kind;
    public final Long endTime;

    public ResultRecord(RecordBuilder builder) {
        this.header = (Header) builder.f;
        this.startTime = (Long) builder.g;
        this.status = (Status2) builder.j;
        this.kind = (Kind) builder.h;
        this.endTime = (Long) builder.i;
    }
}
