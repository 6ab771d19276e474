package unnamed

suspend fun SequenceScope<Any?>.walkFlow(stateOwner: StateRegistry) {
    val state = StateRegistry.DEFAULT_FLAG.get(stateOwner)
    when (state) {
        is ProtoSchemaHolderTask -> yield(state.owner)
        is Checkable2 -> {
            val head = state.value ?: return
            // Walk the list from the node after the head until it wraps back to the head
            var node = ListNode.NEXT.get(head) as ListNode
            while (node != head) {
                if (node is ProtoSchemaHolderTask) yield(node.owner)
                node = node.next()
            }
        }
        else -> {}
    }
}
