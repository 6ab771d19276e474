/*
 * Finds the child at a 1-based index in a composite node passed as the first argument and returns
 * its name paired with its slot value. It returns EmptyValue.EMPTY when the node is not composite
 * or no child is found.
 */
package unnamed;

public final class IndexedValueEvaluator extends BaseEvaluator {

    @Override
    public final Args evaluate(Args args) {

        BaseNode rawTable = args.get(1).unwrap();
        int index = args.getInt(2);

        if (rawTable instanceof CompositeNode) {

            CompositeNode table = (CompositeNode) rawTable;

            NamedDescriptor key =
                    NodeUtils.findChild(table, index);

            if (key != null) {

                // Pair the found name with the value held in its slot
                Slot leaf = table.slots[index - 1];
                // Index 1 reads slots[0]; the slot's values array is then read at the slot's own
                // index.
                LuaValue value =
                        ((LuaValue[]) leaf.values)[leaf.index];

                return LuaValue.wrap(key, value);
            }
        }

        return EmptyValue.EMPTY;
    }
}
