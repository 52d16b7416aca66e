package app.core;

/** An ASN.1 object identifier in dotted form, as the key and digest tables name algorithms. */
public class AlgorithmId {
    public final String id;

    public AlgorithmId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AlgorithmId && id.equals(((AlgorithmId) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
