/*
 * Holds a key, index and label; two instances are equal when both key and index match, whatever
 * their labels.
 */
package app.battery;

public class KeyedValue {
	public String key;
	public int index;
	public String label;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyedValue)) return false;
		KeyedValue other = (KeyedValue) o;
		return key.equals(other.key) && index == other.index;
	}
}
