/*
 * Writes each insets entry to Logger2, passing the inherited builder, the integer level mapped
 * through LevelMapper, and the insets value.
 */
package unnamed;

public class EventLogWriter extends WindowInsetsBuilderImpl {
    public EventLogWriter() {}

    @Override
    public void writeEntry(int i, Insets2 insets) {
        Logger2.log(builder, LevelMapper.map(i), insets.getValue());
    }

    public EventLogWriter(InsetsSnapshot snapshot) {
        super(snapshot);
    }
}
