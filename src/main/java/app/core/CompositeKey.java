/*
 * A key made of a name and a version, equal only when both match. The hash is the name hash times
 * 31 plus ListUtils.mapInt of the version.
 */
package app.core;

public final class CompositeKey {
     public String name;
     public int version;

     @Override
     public final boolean equals(Object obj) {
          if (this == obj) {
               return true;
          }
          if (!(obj instanceof CompositeKey)) {
               return false;
          }
          CompositeKey other = (CompositeKey) obj;
          if (this.version != other.version) {
               return false;
          }
          // The version is compared first. The name must be non-null here and in hashCode, or a
          // NullPointerException is thrown.
          return this.name.equals(other.name);
     }

     @Override
     public final int hashCode() {
          int result = (this.name.hashCode() * 31) + ListUtils.mapInt(this.version);
          return result;
     }
}
