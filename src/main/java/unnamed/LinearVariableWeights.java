/*
 * Stores the weighted variables of one linear row as a singly linked list threaded through three
 * parallel arrays, kept in ascending variable id order. addVariable adds to an entry's weight, put
 * overwrites it, and remove unlinks it; each insert or removal also updates the variable's
 * usageCount and its row membership through addToRow and removeFromRow on the owner row. New
 * entries take slots from tail upward; once the arrays are full, slots freed with id -1 are
 * reused, and the arrays double when none is free. Every traversal stops after size steps as well
 * as at a -1 link.
 */
package unnamed;

import java.util.Arrays;

public final class LinearVariableWeights {

    /**
     * Number of linked entries, which can be smaller than the number of array slots already used
     * once entries are removed.
     */
    public int size;
    /**
     * Current length of all three arrays; starts at 8 and doubles on growth.
     */
    public int capacity;
    public int[] variableIds;
    /**
     * Array index of the next entry in id order, or -1 at the end of the list.
     */
    public int[] nextIndices;
    public float[] weights;
    /**
     * Array index of the entry with the lowest id, or -1 when the list is empty.
     */
    public int head;
    /**
     * Highest slot index handed out so far; a new entry normally goes at tail + 1.
     */
    public int tail;
    /**
     * Set once tail reaches the end of the arrays; after that, new slots come from freed positions
     * instead of tail + 1.
     */
    public boolean wrapped;

    public final LinearRow system;
    /**
     * Supplies the variables array that ids are resolved against when a LinearVariable must be
     * returned or unregistered.
     */
    public final VariableCache cache;

    public LinearVariableWeights(LinearRow owner, VariableCache row) {
        this.size = 0;
        this.capacity = 8;
        this.variableIds = new int[8];
        this.nextIndices = new int[8];
        this.weights = new float[8];
        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.system = owner;
        this.cache = row;
    }

    /**
     * Adds weight to the variable's existing weight, or inserts a new entry when the variable is
     * absent. If the sum falls within 0.001 of zero the entry is unlinked, and the row is detached
     * from the variable only when isFirstVariableInRow is true. Example: an entry holding -0.5
     * that receives 0.5 sums to 0 and is removed, decrementing usageCount and size.
     */
    public final void addVariable(LinearVariable variable, float weight, boolean isFirstVariableInRow) {
        // Weights with magnitude below 0.001 count as zero and are ignored, so no entry is ever
        // created for them.
        if ((weight > -0.001f) && (weight < 0.001f)) return;

        // After clear, head and tail are both -1, so the first entry lands in slot 0 and tail
        // advances to 0.
        if (this.head == -1) {
            this.head = 0;
            this.weights[0] = weight;
            this.variableIds[0] = variable.id;
            this.nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToRow(this.system);
            this.size++;
            if (!wrapped) {
                this.tail++;
                if (tail >= variableIds.length) {
                    this.wrapped = true;
                    this.tail = variableIds.length - 1;
                }
            }
            return;
        }

        // find existing variable if it exists, otherwise find insertion point
        int last = 0;
        int previous = -1;
        int current = head;
        while ((current != -1) && (last < size)) {
            if (variableIds[current] == variable.id) {
                float v = weights[current] + weight;
                if (v > -0.001f && v < 0.001f) v = 0;
                weights[current] = v;
                if (v == 0) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }

                    if (isFirstVariableInRow) {
                        variable.removeFromRow(system);
                    }

                    if (wrapped) {
                        tail = current;
                    }

                    variable.usageCount--;
                    size--;
                }
                return;
            }
            // Since the list is ascending, previous ends as the last entry with a smaller id, and
            // the new entry is linked right after it; with no smaller id it becomes the new head.
            // Example: for ids 2 -> 5, inserting 4 leaves previous at the slot holding 2.
            if (variableIds[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
            last++;
        }

        // not found, insert it as a new element
        int currentSize = tail + 1;
        if (wrapped) currentSize = variableIds[tail] == -1 ? tail : variableIds.length;

        // end of the arrays reached: reuse a freed slot if there is one
        if (currentSize >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    currentSize = i;
                    break;
                }
            }
        }

        // if currentSize is too big, then we need to add some space
        // and we choose next power of 2.
        if (currentSize >= variableIds.length) {
            currentSize = variableIds.length;
            capacity *= 2;
            wrapped = false;
            tail = currentSize - 1;
            weights    = Arrays.copyOf(weights,    capacity);
            variableIds    = Arrays.copyOf(variableIds,    capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        // first fill the currentSize slot
        variableIds[currentSize] = variable.id;
        weights[currentSize] = weight;

        // and the slot before it to reference it in the linked list
        if (previous != -1) {
            nextIndices[currentSize] = nextIndices[previous];
            nextIndices[previous] = currentSize;
        } else {
            nextIndices[currentSize] = head;
            head = currentSize;
        }

        variable.usageCount++;
        variable.addToRow(system);
        size++;
        // tail only advances while slots are still being taken from the top of the arrays.
        if (!wrapped) {
            tail++;
        }

        if (tail >= variableIds.length) {
            wrapped = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Unregisters every linked variable from the owner row, then resets the list pointers; array
     * contents stay in place and are overwritten by later inserts.
     */
    public final void clear() {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            // Ids index directly into the cache's variables array; a null entry there is skipped.
            LinearVariable variable = ((LinearVariable[]) cache.variables)[variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(system);
            }
            current = nextIndices[current];
        }

        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.size = 0;
    }

    /**
     * Linear search by id; an absent variable reads as weight 0.
     */
    public final float getVariableWeight(LinearVariable variable) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (variableIds[current] == variable.id) {
                return weights[current];
            }
            current = nextIndices[current];
        }
        return 0F;
    }

    public final int size() {
        return size;
    }

    /**
     * Returns the entry at a position in id order, not an array slot, walking from head on every
     * call; a position past the end gives null.
     */
    public final LinearVariable getVariable(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (i == index) {
                return ((LinearVariable[]) cache.variables)[variableIds[current]];
            }
            current = nextIndices[current];
        }
        return null;
    }

    /**
     * Same positional walk as getVariable, giving 0 for positions past the end.
     */
    public final float getWeight(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (i == index) {
                return weights[current];
            }
            current = nextIndices[current];
        }
        return 0f;
    }

    /**
     * Sets the weight exactly instead of adding. Only a value of exactly 0 removes the entry and
     * detaches the row; tiny non-zero values are kept, unlike in addVariable.
     */
    public final void put(LinearVariable variable, float value) {
        if (value == 0) {
            remove(variable, true);
            return;
        }

        if (head == -1) {
            this.head = 0;
            weights[0] = value;
            this.variableIds[0] = variable.id;
            this.nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToRow(this.system);
            size++;
            if (!wrapped) {
                tail++;
                if (tail >= variableIds.length) {
                    wrapped = true;
                    tail = variableIds.length - 1;
                }
            }
        } else {
            // find existing variable if it exists, otherwise find insertion point
            int last = 0;
            int previous = -1;
            int current = head;
            while ((current != -1) && (last < size)) {
                if (variableIds[current] == variable.id) {
                    // An existing entry keeps its slot and links; only its weight changes, so
                    // usageCount is untouched.
                    weights[current] = value;
                    return;
                }
                if (variableIds[current] < variable.id) {
                    previous = current;
                }
                current = nextIndices[current];
                last++;
            }

            // not found, insert it
            int currentSize = tail + 1;
            if (wrapped) currentSize = variableIds[tail] == -1 ? tail : variableIds.length;

            // end of the arrays reached: reuse a freed slot if there is one
            if (currentSize >= variableIds.length && size < variableIds.length) {
                for (int i = 0; i < variableIds.length; i++) {
                    if (variableIds[i] == -1) {
                        currentSize = i;
                        break;
                    }
                }
            }

            // if currentSize is too big, then we need to add some space
            // and we choose next power of 2.
            if (currentSize >= variableIds.length) {
                currentSize = variableIds.length;
                capacity *= 2;
                wrapped = false;
                tail = currentSize - 1;
                weights    = Arrays.copyOf(weights,    capacity);
                variableIds    = Arrays.copyOf(variableIds,    capacity);
                nextIndices = Arrays.copyOf(nextIndices, capacity);
            }

            // first fill the currentSize slot
            variableIds[currentSize] = variable.id;
            weights[currentSize] = value;

            // and the slot before it to reference it in the linked list
            if (previous != -1) {
                nextIndices[currentSize] = nextIndices[previous];
                nextIndices[previous] = currentSize;
            } else {
                nextIndices[currentSize] = head;
                head = currentSize;
            }

            variable.usageCount++;
            variable.addToRow(system);
            size++;
            if (!wrapped) {
                tail++;
            }
            // Marks the arrays as full once linked entries fill every slot, so the next insert
            // looks for a freed slot or grows.
            if (size >= variableIds.length) {
                wrapped = true;
            }

            if (tail >= variableIds.length) {
                wrapped = true;
                tail = variableIds.length - 1;
            }
        }
    }

    /**
     * Returns the removed weight, or 0 when the variable is absent. The slot's id is set to -1 so
     * insertion can reuse it, and in wrapped mode tail points at that slot as the next candidate.
     */
    public final float remove(LinearVariable variable, boolean removeFromDefinition) {
        int current = head;
        int last = 0;
        int previous = -1;
        while (current != -1 && last < size) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.removeFromRow(system);
                }
                variable.usageCount--;
                size--;
                variableIds[current] = -1;
                if (wrapped) {
                    tail = current;
                }
                // The weight can still be read here because only the id was cleared.
                return weights[current];
            }
            previous = current;
            current = nextIndices[current];
            last++;
        }
        return 0f;
    }

    /**
     * Lists entries in id order as " -> weight : variable" segments appended one after another.
     */
    @Override
    public final String toString() {
        String representation = "";
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            representation = TextUtil.builder(TextUtil.builder(representation.concat(" -> "))
                    .append(weights[current]).append(" : ").toString())
                    .append(((LinearVariable[]) cache.variables)[variableIds[current]]).toString();
            current = nextIndices[current];
            i++;
        }
        return representation;
    }
}
