/*
 * A basic block: its label, its instructions, the labels of its successors and its primary
 * successor (-1 for none).
 */
package unnamed;

public final class BasicBlock {
    public final int label;
    public final InsnSequence insns;
    public final IntList successors;
    public final int primarySuccessor;

    public BasicBlock(int label, InsnSequence insns, IntList successors, int primarySuccessor) {
        this.label = label;
        this.insns = insns;
        this.successors = successors;
        this.primarySuccessor = primarySuccessor;
    }
}
