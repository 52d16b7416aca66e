/*
 * Immutable set with two modes picked by constructor. Kind 1 holds a single non-null element, and
 * kind 0 is a view over the entries of an EntryMultimap. Each override switches on kind, answering
 * for one mode and deferring to ImmutableBase otherwise. In kind 0, membership checks a Map.Entry
 * against the multimap's per-key collection, iteration uses EntryIterator and size is the
 * multimap's size field.
 */
package app.core;

import java.util.Collection;
import java.util.Map;

public final class SingletonImmutableSet extends ImmutableBase {

    public SingletonImmutableSet(Object o) {
        super();
        this.kind = 1;
        // getClass() throws NullPointerException for a null element before it is stored.
        o.getClass();
        this.value = o;
    }

    public SingletonImmutableSet(EntryMultimap multimap) {
        super();
        this.kind = 0;
        this.value =  multimap;}

    @Override
    public ImmutableEntryMap asImmutableList() {
        switch (this.kind) {

            case 1:
                final ListIteratorBase emptyIterator = ImmutableEntryMap.EMPTY_ITERATOR;
                Object[] marr = {this.value};
                // Builds the list from a fresh one-element array, passing count 1 to both the null
                // check and ofArray.
                WidgetHelper.requireNoNulls(1, marr);
                return
                        ImmutableEntryMap.ofArray(1,marr);

            default:
                return super.asImmutableList();
        }
    }

    @Override
    public int copyInto(Object[] dst) {
        switch (this.kind) {

            case 1:
                // dst must have at least one slot, otherwise ArrayIndexOutOfBoundsException is
                // thrown.
                dst[0] = this.value;
                return 1;

            default:
                return super.copyInto(dst);
        }
    }

    @Override
    public final boolean contains(Object o) {
        switch (this.kind) {

            case 0:
                // Only Map.Entry objects can match in kind 0; anything else is reported absent.
                if (o instanceof Map.Entry) {
                    final Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) o;
                    final MultimapBase multimap = (EntryMultimap) this.value;
                    final Object key = entry.getKey();
                    final Object value = entry.getValue();
                    // A missing key yields a null collection and thus false; e.g. entry (k, v)
                    // matches only if v is in the collection stored under k.
                    final Collection collection = (Collection) multimap.asMap().get(key);
                    return collection != null && collection.contains(value);
                }
                return false;
            default:

                // Kind 1 matches by the element's own equals, not by identity.
                return this.value.equals(o);
        }
    }

    @Override
    public int hashCode() {
        switch (this.kind) {

            case 1:
                // A one-element set's hash is its element's hash, matching the usual set hash as
                // the sum of element hashes.
                return this.value.hashCode();

            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean isPartialView() {
        switch (this.kind){

            case 0:
                return false;

            default:
                return false;
        }
    }

    @Override
    public final AbstractListBase createIterator() {
        // Kind 0 iterates the multimap's entries; every other kind falls through to a single-value
        // iterator.
        switch (this.kind) {

            case 0:
                final EntryMultimap multimap = (EntryMultimap) this.value;
                multimap.getClass();
                return new EntryIterator(multimap);
        }
        return new SingleValueIterator(this.value);
    }

    @Override
    public final int size() {
        switch (this.kind){

            case 0:
                return ((EntryMultimap) this.value).size;
        }
        return 1;
    }

    @Override
    public String toString() {
        switch (this.kind) {

            case 1:
                return "[" + this.value.toString() + "]";

            default:
                return super.toString();
        }


    }

    public final int kind;
    /**
     * Holds either the element or the multimap, depending on kind; transient excludes it from
     * default serialization.
     */
    public final transient Object value;

}
