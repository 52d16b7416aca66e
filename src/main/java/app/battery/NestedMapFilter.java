/*
 * Wraps a map from outer string keys to inner string maps and, for a collection of wanted inner
 * keys, gathers the matching values under each outer key.
 */
package app.battery;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class NestedMapFilter
{
    public final Map<String, Map<String, String>> data;

    public NestedMapFilter( Map data )
    {
        this.data = (Map<String, Map<String, String>>)data;
    }

    /**
     * Every outer key gets an entry, which is an empty unmodifiable set when none of its inner
     * keys match; for example {a:{x:1, y:2}} with keys [x] gives {a:[1]}.
     */
    public final Map<String, Set<String>> valuesForKeys( Collection<String> keys )
    {
        HashMap<String, Set<String>> out = new HashMap<>();
        for ( String outerKey : data.keySet() )
        {
            Set<String> set;
            if ( !data.containsKey( outerKey ) ) set = Collections.emptySet();
            else
            {
                Map<String, String> m = data.get( outerKey );
                HashSet<String> s = new HashSet<>();
                for ( Map.Entry<String, String> entry : m.entrySet() ) if ( keys.contains( entry.getKey() ) ) s.add( entry.getValue() );
                set = Collections.unmodifiableSet( s );
            }
            out.put( outerKey, set );
        }
        return out;
    }
}
