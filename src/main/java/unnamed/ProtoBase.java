/*
 * An abstract subclass of AbstractProtoBase that adds no members.
 */
package unnamed;

public abstract class ProtoBase extends AbstractProtoBase {
}
