/*
 * Fetcher that ignores its input. On each fetch it reads a long and a string from reader, passes
 * them with the stored request and policy to repository.load, and returns the future that call
 * gives back.
 */
package unnamed;

public final class ResultSupplier implements Fetcher {

    public final int index;
    public final Repository repository;
    public final Request request;
    public final Policy policy;
    public final Reader reader;

    public ResultSupplier(Repository repository, Request request, Policy policy, Reader reader, int index) {
        this.index = index;
        this.repository = repository;
        this.request = request;
        this.policy = policy;
        this.reader = reader;
    }

    @Override
    public final ListenableFuture fetch(Object input) {

        int index = this.index;
        Reader reader = this.reader;
        // Any non-null input makes this cast throw ClassCastException, so only null passes.
        Void void_ = (Void) input;

        switch (index) {
            case 0: {

                // The long is read before the string, and both are read afresh on every call
                // rather than kept.
                long startKey = reader.readLong();
                String targetKey = reader.readString();

                return repository.load(
                        request,
                        policy,
                        startKey,
                        targetKey
                );
            }

            default: {
                long startKey = reader.readLong();
                String targetKey = reader.readString();

                return repository.load(
                        request,
                        policy,
                        startKey,
                        targetKey
                );
            }
        }
    }
}
